/*
 * Gives every contract a binary and a Base64 form. serialize takes the shared helper's bytes,
 * optionally encrypts and compresses them, and prefixes one flag byte. getInstance reads that flag
 * to undo the steps in reverse before deserializing into the requested type. Three overridable
 * hooks choose caching, encryption and compression, and all return false here. So by default the
 * output is flag byte 0 followed by the plain serialized bytes.
 */
package com.galnovex.u8.ece.utu.common.Contracts;

import android.util.Base64;

import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.common.serializer.ByteConvert;
import com.galnovex.u8.ece.utu.common.serializer.UTUSerializerHelper;

import java.io.Serializable;

public class ContractBase implements Serializable {

    // / 使用加密的时候使用到加密key
    final static String Key = "CONTRACT_ENCRYPTION_KEY";

    /**
     * One shared helper does the object-to-bytes and bytes-to-object conversion for all contracts.
     */
    static final UTUSerializerHelper helper = UTUSerializerHelper.getInstance();

    /**
     * Used only when getIsCacheSerializeResult returns true; isCache also marks a cached null
     * result.
     */
    boolean isCache;
    byte[] SerializResult;

    /**
     * Call this after changing fields of a caching instance; otherwise serialize keeps returning
     * the earlier bytes.
     */
    public void ClearSerializeResultCache() {
        this.isCache = false;
        this.SerializResult = null;
    }

    // / <summary>
    // / 序列化对象
    // / </summary>
    // / <returns></returns>
    public byte[] serialize() {
        if (this.getIsCacheSerializeResult() && this.isCache) {
            return this.SerializResult;
        }

        byte[] serializerResult = this.GetSerializeBytes();
        // An empty or null payload yields null, and with caching on that null is remembered as
        // well.
        if (null == serializerResult || serializerResult.length == 0) {
            // 当前序列化对象为空，不序列化
            if (this.getIsCacheSerializeResult()) {
                this.isCache = true;
                this.SerializResult = null;
            }

            return null;
        }

        // 数据类型
        byte dataType = 0;
        byte[] data;

        // 先判断是否加密
        if (this.getIsSerializeEncrypt()) {// 如果需要加密
            // Encryption runs before compression, which is why getInstance decompresses before
            // decrypting.
            serializerResult = Utils.Encrypt(serializerResult, Key);
            dataType |= 1;
        }

        // 再判断是否压缩
        if (this.getIsSerializeCompress()) {
            data = Utils.Compress(serializerResult);

            // 验证优化结果：压缩后不比未压缩大时使用压缩结果
            if (serializerResult.length >= data.length) {
                dataType |= 2;
                data = this.CopyByteInfo(data, dataType);

                if (this.getIsCacheSerializeResult()) {
                    this.isCache = true;
                    this.SerializResult = data;
                }

                return data;
            } else //压缩后反倒变大
            {
                // 之前没加密，则改为加密
                if (!this.getIsSerializeEncrypt()) {
                    // When compression grows the data, the uncompressed bytes are sent, encrypted
                    // here if that had not happened yet, so bit 1 gets set.
                    serializerResult = Utils.Encrypt(serializerResult, Key);
                    dataType |= 1;
                }
            }
        }

        data = ContractBase.CopyByteInfo(serializerResult, dataType);

        if (this.getIsCacheSerializeResult()) {
            this.isCache = true;
            this.SerializResult = data;
        }

        return data;
    }

    protected boolean getIsCacheSerializeResult() {
        return false;
    }

    protected boolean getIsSerializeEncrypt() {
        return false;
    }

    protected boolean getIsSerializeCompress() {
        return false;
    }

    /**
     * Prepends the flag byte, where bit 1 means encrypted and bit 2 means compressed. For example,
     * 4 payload bytes with flag 1 become 5 bytes starting with 1. Empty input gives null.
     */
    static byte[] CopyByteInfo(byte[] data, byte type) {
        if (null == data || data.length == 0) {
            return null;
        }

        // 长度多一个字节，存储类型
        byte[] result = new byte[data.length + 1];
        result[0] = type;
        ByteConvert.BlockCopy(data, 0, result, 1, data.length);
        return result;
    }

    protected byte[] GetSerializeBytes() {
        return helper.serializer(this);
    }

    // / <summary>
    // / 序列化对象为字符串
    // / </summary>
    // / <returns></returns>
    public String serializeToString() {
        // Encodes the flagged bytes with Android's DEFAULT Base64 flags, which insert line breaks.
        return Base64.encodeToString(this.serialize(), Base64.DEFAULT);
    }

    // / <summary>
    // / 从字符数据中解码出指定Type的对象
    // / </summary>
    // / <param name="type"></param>
    // / <param name="data"></param>
    // / <returns></returns>
    public static <T extends ContractBase> T getInstance(Class<T> type, byte[] data) {
        // A null type or empty data yields null; a one-byte input leaves an empty payload for the
        // helper.
        if (null == data || data.length == 0 || null == type) {
            return null;
        }

        // 先找类型，首字节是编码类型
        byte dataTypeFlag = data[0];

        byte[] serializedData = new byte[data.length - 1];
        ByteConvert.BlockCopy(data, 1, serializedData, 0, serializedData.length);

        // Undoes serialize in reverse order: decompress first, then decrypt.
        if ((dataTypeFlag & 2) == 2) {// 如果需要反解压缩
            serializedData = Utils.Decompress(serializedData);
        }

        byte[] instanceBuffer;
        if ((dataTypeFlag & 1) == 1) {// 如果需要解密
            instanceBuffer = Utils.Decrypt(serializedData, Key);
        } else {
            instanceBuffer = serializedData;
        }

        return helper.Deserialize(instanceBuffer, type);
    }

    // / <summary>
    // / 从字符串中解析出指定Type的对象
    // / </summary>
    // / <param name="type"></param>
    // / <param name="data"></param>
    // / <returns></returns>
    public static <T extends ContractBase> T getInstanceFromString(
            Class<T> type, String data) {
        // Reverses serializeToString by Base64-decoding with the same DEFAULT flags.
        return getInstance(type, Base64.decode(data, Base64.DEFAULT));
    }
}
