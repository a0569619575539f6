/*
 * Encodes a map as a 4-byte entry count, a key type byte, a value type byte, then one tagged
 * record per entry, and decodes that layout back into a HashMap. The tag says what follows: 1 for
 * key and value, 2 for a key only with a null value, 0 for nothing. Key and value types come from
 * the first non-null key and value. Every key and every value must therefore share one
 * serializable type.
 */
package com.galnovex.u8.ece.utu.common.serializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DictionarySerializer {

    public static byte[] getBytes(Map<?, ?> data) {
        // An empty map yields null, which ClassSerializer treats as an absent field.
        if (data == null || data.size() <= 0) {
            return null;
        }
        // The count is the map size, including entries later written with tag 0, so the reader
        // loops over those too.
        int len = data.size();
        Iterator<?> it = data.entrySet().iterator();
        ByteArrayOutputStream desc_b = new ByteArrayOutputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        UTUSerializerHelper h = UTUSerializerHelper.getInstance();
        Object firstKey = null;
        Object firstVal = null;
        while (it.hasNext()) {
            @SuppressWarnings("unchecked")
            Map.Entry<Object, Object> entry = (Map.Entry<Object, Object>) it.next();
            Object key = entry.getKey();
            if (firstKey == null) {
                if (key != null) {
                    firstKey = key;
                }
            }
            Object val = entry.getValue();
            if (firstVal == null && val != null) {
                firstVal = val;
            }
            byte[] keyb = h.getBytes(key);
            byte[] valb = h.getBytes(val);
            if (keyb != null) {
                // A value whose bytes come back null, such as a null value, is written as tag 2
                // and read back as null.
                if (valb != null) {
                    try {
                        desc_b.write(1);//键不为空,值不为空
                        desc_b.write(keyb);
                        desc_b.write(valb);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        desc_b.write(2);//键不为空,值为空
                        desc_b.write(keyb);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A key whose bytes come back null drops the whole entry, leaving only the 0 tag.
                // The reader consumes that tag and adds nothing.
                desc_b.write(0);//键为空
                continue;
            }
        }
        try {
            bos.write(ByteConvert.getBytes(len));//数量
            bos.write(UTUSerializerHelper.getSerializerTypeEnumByteByObject(firstKey));//键类型
            bos.write(UTUSerializerHelper.getSerializerTypeEnumByteByObject(firstVal));//值类型
            bos.write(desc_b.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    public static Map<?, ?> getObject(Class<?> keyType, Class<?> valType, byte[] data, SerializerOffset offset) {
        int len = ByteConvert.readInt(data, offset);
        SerializerTypeEnum keyT = UTUSerializerHelper.getSerializerTypeEnum(data, offset);
        SerializerTypeEnum valT = UTUSerializerHelper.getSerializerTypeEnum(data, offset);
        Map<Object, Object> m = new HashMap<Object, Object>();
        // A negative count yields an empty map. A tag other than 1 or 2 reads no further bytes.
        if (len > -1) {
            for (int i = 0; i < len; i++) {
                try {
                    byte tag = ByteConvert.readByte(data, offset);
                    if (tag == 1) {
                        Object key = UTUSerializerHelper.GetObject(keyT, keyType, data, offset);
                        Object val = UTUSerializerHelper.GetObject(valT, valType, data, offset);
                        // Keys that decode equal overwrite earlier ones, so the map can hold fewer
                        // entries than the count.
                        m.put(key, val);
                    } else if (tag == 2) {
                        Object key = UTUSerializerHelper.GetObject(keyT, keyType, data, offset);
                        m.put(key, null);
                    }
                } catch (Exception ex) {
                    // Any decoding failure stops the whole map and propagates unchecked.
                    throw new RuntimeException(ex);
                }
            }
        }
        return m;

    }

}
