/*
 * Serializes an object's public fields into a self-describing block and rebuilds an object from
 * one, sending each field value through UTUSerializerHelper, ListSerializer or
 * DictionarySerializer. Objects implementing IUTUCustomSerializer skip this and handle their own
 * bytes in both directions. The block is a 4-byte length of everything after it, a 4-byte field
 * count, one ClassHeader type byte, a header table of start, type and name per field, then the
 * field data in header order. getObject reads the header table first, then seeks each field's data
 * at the table end plus that field's start.
 */
package com.galnovex.u8.ece.utu.common.serializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ClassSerializer {
    /**
     * Caches getFields results per class; all access goes through the synchronized getFields, so
     * concurrent callers do not race on the HashMap.
     */
    static HashMap<Class<?>, Field[]> FieldCache = new HashMap<>();

    static synchronized Field[] getFields(Class<?> clas) {
        if (!FieldCache.containsKey(clas)) {
            Field[] fs = clas.getFields();
            FieldCache.put(clas, fs);
            return fs;
        }
        return FieldCache.get(clas);
    }

    static String CustomSerializerName = IUTUCustomSerializer.class.getName();

    public static byte[] getBytes(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof IUTUCustomSerializer) {
            byte[] bs = ((IUTUCustomSerializer) obj).Serialize();
            if (bs == null || bs.length == 0) {
                return null;
            }
            return bs;
        }
        Field[] fields = getFields(obj.getClass());
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        UTUSerializerHelper h = UTUSerializerHelper.getInstance();
        ByteArrayOutputStream headBos = new ByteArrayOutputStream();
        int start = 0;
        int idx = 0;
        for (Field f : fields) {
            if (!Modifier.isPublic(f.getModifiers())) {
                continue;
            }
            try {
                byte[] b = h.getBytes(f.get(obj));
                // A field whose value encodes to null or nothing gets no header entry, so on
                // reading it keeps whatever the no-argument constructor gave it.
                if (b == null || b.length == 0) {
                    continue;
                }
                idx++;
                // start is the field's byte offset within the data area: with fields of 4 and 6
                // bytes the headers hold 0 and 4, and start ends at 10.
                headBos.write(ByteConvert.getBytes(start));
                byte typ = (byte) UTUSerializerHelper.GetSerializerTypeEnumByClass(f.getType()).ordinal();
                headBos.write(new byte[]{typ});
                headBos.write(ByteConvert.getBytes(f.getName()));
                start += b.length;
                bos.write(b);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // start stays 0 only when no field was written, since each written value has at least one
        // byte.
        if (start == 0) {
            return null;
        }
        //总数据存储
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] len = ByteConvert.getBytes(idx);
        byte[] dt = bos.toByteArray();
        byte[] head = headBos.toByteArray();
        // The leading length counts the field count, the type byte, the header table and the data,
        // but not itself, so a reader can skip the whole block.
        byte[] all = ByteConvert.getBytes(len.length + dt.length + head.length + 1);
        try {
            result.write(all);
            result.write(len);
            result.write(new byte[]{(byte) SerializerTypeEnum.ClassHeader.ordinal()});
            result.write(head);
            result.write(dt);
        } catch (IOException e) {
            return null;
        }
        return result.toByteArray();

    }

    /**
     * Needs a class with an accessible no-argument constructor; null is returned when it cannot be
     * created.
     */
    public static Object getObject(Class<?> clas, byte[] data, SerializerOffset offset) {
        Object obj = null;
        try {
            obj = clas.newInstance();
        } catch (InstantiationException ex) {
            return null;
        } catch (IllegalAccessException ex) {
            return null;
        }
        if(obj instanceof IUTUCustomSerializer){
            return ((IUTUCustomSerializer) obj).Deserialize(data,offset);
        }
        int headlen = ByteConvert.readInt(data, offset);
        int idx = offset.getOffset();
        SerializerOffset tmpoffset = new SerializerOffset(idx);
        // The caller's offset jumps past the whole block at once, while tmpoffset walks inside it.
        // The caller's next read then starts after this object, whichever fields were decoded.
        offset.addOffset(headlen);
        int hlen = ByteConvert.readInt(data, tmpoffset);
        if (hlen <= 0) {
            return null;
        }
        // Skips the ClassHeader type byte written after the field count.
        tmpoffset.addOffset(1);
        Map<String, UTUClassHeader> headers = new HashMap<String, UTUClassHeader>();
        for (int i = 0; i < hlen; i++) {
            UTUClassHeader hd = UTUClassHeader.getInstance(data, tmpoffset);
            headers.put(hd.PropName, hd);
        }
        Field[] fields = getFields(clas);

        for (Field f : fields) {
            if (!Modifier.isPublic(f.getModifiers())) {
                continue;
            }
            if (!headers.containsKey(f.getName())) {
                continue;
            }
            UTUClassHeader hd = headers.get(f.getName());
            // After the header loop, tmpoffset sits at the end of the header table, where the data
            // area begins.
            SerializerOffset pOffset = new SerializerOffset(tmpoffset.getOffset() + hd.StartIndex);

            Object val = null;
            if (hd.Type == SerializerTypeEnum.List) {
                // List and dictionary fields take their element types from the field's generic
                // declaration, so such fields must declare concrete class arguments such as
                // List<String>.
                ParameterizedType pt = (ParameterizedType) f.getGenericType();
                Class<?> cls = (Class<?>) pt.getActualTypeArguments()[0];
                val = ListSerializer.getObject(cls, data, pOffset);
            } else if (hd.Type == SerializerTypeEnum.Dictionary) {
                ParameterizedType pt = (ParameterizedType) f.getGenericType();
                Type[] typs = pt.getActualTypeArguments();
                Class<?> keyType = (Class<?>) typs[0];
                Class<?> valType = (Class<?>) typs[1];
                val = DictionarySerializer.getObject(keyType, valType, data, pOffset);
            } else {

                val = UTUSerializerHelper.GetObject(hd.Type, f.getType(), data, pOffset);
            }
            // If the value cannot be assigned, the exception is dropped and the field keeps its
            // constructed value.
            try {
                f.set(obj, val);
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }
        }
        return obj;
    }
}
