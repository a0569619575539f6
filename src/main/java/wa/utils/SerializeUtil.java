/*
 * Turns objects into bytes and back with Java serialization, optionally passing the bytes through
 * DES encryption and GZip compression in an order chosen by DataProcessOrder. It also saves a
 * single object to a file path or loads one from it. encode serializes first, then applies the two
 * steps in the chosen order; both decode overloads buffer their input into an array and undo the
 * steps in reverse before deserializing. The three codec methods are static synchronized, so they
 * share the class lock and run one at a time, while the file helpers take no lock. Every method
 * prints caught exceptions instead of throwing them.
 */
package wa.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import wa.framework.component.network.VOHttpHandler;

/**
 * 序列化工具类，使用Serializable接口对对象进行编码，（反编码）
 * 序列化的时候要注意内部类即所有类对象都要进行实现该接口
 * 用transient关键字修饰，则不可进行序列化存储
 * 反序列化，如果该对象的类定义中有serialVersionUID这个版本号，
 * 则该版本号与序列化的版本号必须一致
 */
public class SerializeUtil {
    /**
     * Picks which transform encode applies first, and decode must be given the same value because
     * it uses it to reverse the steps. Example: ENCRYPT_FIRST encodes as DES then GZip, and
     * decodes as unGZip then DES.
     */
    public static enum DataProcessOrder {
        ENCRYPT_FIRST, COMPRESS_FIRST
    }

    /**
     * 编码
     *
     * @param obj      需要编码的对象
     * @param encrypt  是否需要加密
     * @param mode     加密方式，1或2，其他值不加密
     * @param compress 是否需要压缩
     * @return 如果是异常停止，可能是已经有问题的字节数组
     */
    public static synchronized byte[] encode(Object obj, boolean encrypt, int mode, boolean compress, DataProcessOrder order) {
        // 创建对象输出流对象
        ByteArrayOutputStream byteOut = null;
        try {
            byteOut = new ByteArrayOutputStream();

            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(obj);// 写到内存中
            out.close();
            byteOut.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This still runs after a serialization failure, because byteOut is created before
        // anything that can throw. The bytes then hold only what was written before the failure,
        // such as the stream header, and they still go through the steps below.
        byte[] data = byteOut.toByteArray();
        // 使用加密算法
        try {
            if (order == DataProcessOrder.ENCRYPT_FIRST) {
                if (encrypt) {
                    // Modes 1 and 2 differ only in the flag passed to DESEncrypt. Any other mode
                    // leaves data unencrypted even when encrypt is true, so decode must then get a
                    // mode that also skips decryption.
                    switch (mode) {
                        case 1:
                            data = DESEncrypt.getInstance().encode(data, true);
                            break;
                        case 2:
                            data = DESEncrypt.getInstance().encode(data, false);
                            break;
                        default:
                    }
                }

                if (compress) {
                    data = GZipCompress.gZip(data);
                }
            } else {
                if (compress) {
                    data = GZipCompress.gZip(data);
                }

                if (encrypt) {
                    switch (mode) {
                        case 1:
                            data = DESEncrypt.getInstance().encode(data, true);
                            break;
                        case 2:
                            data = DESEncrypt.getInstance().encode(data, false);
                            break;
                        default:
                    }
                }
            }
        } catch (Exception e) {
            // A failing step leaves data as the output of the last stage that succeeded, for
            // example encrypted but not compressed under ENCRYPT_FIRST, and that is returned with
            // no signal.
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 解码
     *
     * @param buf       待解码数据
     * @param encrypted 是否经过加密
     * @param mode      解密方式，1或2，其他值不解密
     * @param compress  是否经过压缩
     * @return 对应的对象 如果是null,则解析异常
     */
    public static synchronized Object decode(byte[] buf, boolean encrypted, int mode, boolean compress, DataProcessOrder order) {
        // This stays null on any caught exception, so a null result means either a failure or a
        // serialized null, and the two cannot be told apart.
        Object object = null;

        ByteArrayInputStream byteIn;
        try {
            // A null buf throws here and ends in the catch, giving null.
            byteIn = new ByteArrayInputStream(buf);

            // 将InputStream读为数组，以满足解包与解压缩的需要
            ByteArrayOutputStream cache = new ByteArrayOutputStream();
            int b;
            // Copies buf byte by byte into a fresh array, so the steps below work on a copy rather
            // than on the caller's array.
            while ((b = byteIn.read()) != -1) {
                cache.write(b);
            }
            byte[] data = cache.toByteArray();
            cache.close();

            // 缓存buffer结束
            if (order == DataProcessOrder.ENCRYPT_FIRST) {
                // 解压缩
                if (compress) {
                    // Reverses ENCRYPT_FIRST encoding: compression was applied last, so it is
                    // undone first, and DES after it.
                    data = GZipCompress.unGZip(data);
                }

                // 使用解密算法
                if (encrypted) {
                    switch (mode) {
                        case 1:
                            data = DESEncrypt.getInstance().decode(data, true);
                            break;
                        case 2:
                            data = DESEncrypt.getInstance().decode(data, false);
                            break;
                        default:
                    }

                }
            } else {
                // 使用解密算法
                if (encrypted) {
                    // Reverses COMPRESS_FIRST encoding: DES came last in encode, so it is undone
                    // before unGZip.
                    switch (mode) {
                        case 1:
                            data = DESEncrypt.getInstance().decode(data, true);
                            break;
                        case 2:
                            data = DESEncrypt.getInstance().decode(data, false);
                            break;
                        default:
                    }

                }

                // 解压缩
                if (compress) {
                    data = GZipCompress.unGZip(data);
                }
            }

            // 将data封装到ByteArrayInputStream里面，用于创建基础流
            byteIn = new ByteArrayInputStream(data);
            // With no steps enabled, an empty array makes this constructor fail on the missing
            // stream header, and the catch returns null.
            ObjectInputStream in = new ObjectInputStream(byteIn);
            object = in.readObject();
            in.close();
            byteIn.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * 解码
     *
     * @param stream    输入流
     * @param encrypted 是否经过加密
     * @param mode      解密方式，1或2，其他值不解密
     * @param compress  是否经过压缩
     * @return 对应的对象 如果是null,则解析异常
     */
    public static synchronized Object decode(InputStream stream, boolean encrypted, int mode, boolean compress, DataProcessOrder order) {
        // Follows the same pipeline as decode(byte[]), but reads from a stream that it closes
        // itself and logs through VOHttpHandler.
        Object object = null;
        try {
            // 将InputStream读为数组，以满足解包与解压缩的需要
            ByteArrayOutputStream cache = new ByteArrayOutputStream();
            int b;
            // Reads the whole stream into memory one byte at a time before any processing, because
            // unGZip and DES decode take whole arrays.
            while ((b = stream.read()) != -1) {
                cache.write(b);
            }
            byte[] data = cache.toByteArray();
            cache.close();
            stream.close();

            // The received size is logged at level 0, while an empty stream is logged at level 1
            // below.
            VOHttpHandler.Log(0, SerializeUtil.class,
                    "get " + data.length + " bytes.");
            // 缓存buffer结束
            if (data.length > 0) {// 存在反馈
                // An empty stream returns null explicitly here, unlike decode(byte[]), which
                // reaches null only through a caught exception.
                if (order == DataProcessOrder.ENCRYPT_FIRST) {
                    // 解压缩
                    if (compress) {
                        data = GZipCompress.unGZip(data);
                    }

                    // 使用解密算法
                    if (encrypted) {
                        switch (mode) {
                            case 1:
                                data = DESEncrypt.getInstance().decode(data, true);
                                break;
                            case 2:
                                data = DESEncrypt.getInstance().decode(data, false);
                                break;
                            default:
                        }

                    }
                } else {
                    // 使用解密算法
                    if (encrypted) {
                        switch (mode) {
                            case 1:
                                data = DESEncrypt.getInstance().decode(data, true);
                                break;
                            case 2:
                                data = DESEncrypt.getInstance().decode(data, false);
                                break;
                            default:
                        }

                    }

                    // 解压缩
                    if (compress) {
                        data = GZipCompress.unGZip(data);
                    }
                }
            } else {// 没有任何反馈
                VOHttpHandler.Log(1, SerializeUtil.class,
                        "no content, return null");
                return null;
            }

            // 将data封装到ByteArrayInputStream里面，用于创建基础流
            ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
            // As in decode(byte[]), a decoded null object and a failure both leave object null.
            ObjectInputStream in = new ObjectInputStream(byteIn);
            object = in.readObject();
            in.close();
            byteIn.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * 将一个实作Serializable接口的物件写到指定档案
     *
     * @param obj  需要序列化的对象
     * @param path 保存的路径
     */
    public static boolean writeObjectToFile(Object obj, String path) {
        try {
            // 建立档案
            File file = new File(path);
            // A missing parent directory makes createNewFile throw, so the method returns false.
            if (!file.exists()) {
                file.createNewFile();
            }

            // An existing file is truncated, so the previous object is replaced rather than
            // appended to.
            FileOutputStream out = new FileOutputStream(file);
            ObjectOutputStream objOut = new ObjectOutputStream(out);

            // 写物件入档案
            objOut.writeObject(obj);
            objOut.flush();
            objOut.close();
            // true is returned only after close has flushed the object to the file.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 从指定档案读出物件
     *
     * @param path 序列化文件路径
     * @return 如果未正反序列化正确，则返回null
     */
    public static Object readObjectFromFile(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            // The path must hold plain ObjectOutputStream bytes, as writeObjectToFile writes.
            // Bytes from encode that went through GZip or DES fail here.
            ObjectInputStream objIn = new ObjectInputStream(in);
            // 读取一个物件
            return objIn.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // null covers a missing or unreadable file as well as a stored null.
            return null;
        } finally {
            // Closing the FileInputStream here also covers the case where the ObjectInputStream
            // constructor threw before objIn existed.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
