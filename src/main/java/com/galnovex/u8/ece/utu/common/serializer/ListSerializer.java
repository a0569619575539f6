/*
 * Encodes a list as a 4-byte element count, one element type byte, then the element encodings back
 * to back, and decodes that layout into an ArrayList.
 */
package com.galnovex.u8.ece.utu.common.serializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListSerializer {
    public static byte[] getBytes(List<?> obj) {
        if (obj == null || obj.size() <= 0) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        UTUSerializerHelper h = UTUSerializerHelper.getInstance();
        int count = 0;
        Object line = null;
        for (Object o : obj) {
            try {
                // Elements whose bytes come back null are skipped and not counted, so the count
                // matches the encodings actually written.
                byte[] b = h.getBytes(o);
                if (b != null) {
                    bos.write(b);
                    count++;
                    if (line == null) {
                        line = o;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // A list with no encodable elements gives null, as an empty list does.
        if (count <= 0) {
            return null;
        }
        ByteArrayOutputStream desc_b = new ByteArrayOutputStream();
        try {
            desc_b.write(ByteConvert.getBytes(count));
        } catch (IOException e) {
            return null;
        }
        // The type byte comes from the first written element, and getObject decodes every element
        // with it, so a list must hold one kind of element.
        SerializerTypeEnum ste = UTUSerializerHelper.GetSerializerTypeEnumByClass(line.getClass());
        try {
            desc_b.write(new byte[]{(byte) ste.ordinal()});
            desc_b.write(bos.toByteArray());
        } catch (IOException e) {
            return null;
        }
        return desc_b.toByteArray();
    }
    public static List<?> getObject(Class<?> clas, byte[] data, SerializerOffset offset) {
        int len = ByteConvert.readInt(data, offset);
        // The type byte is an ordinal into SerializerTypeEnum.values(), as getBytes wrote it.
        int idx = data[offset.getOffset()];
        offset.addOffset(1);
        SerializerTypeEnum type = SerializerTypeEnum.values()[idx];
        ArrayList<Object> result = new ArrayList<Object>();
        if (len > -1) {
            for (int i = 0; i < len; i++) {
                Object val = UTUSerializerHelper.GetObject(type, clas, data, offset);
                // Elements that decode to null are left out, so the result can be shorter than the
                // count.
                if(val!=null){
                    result.add(val);
                }
            }
        }
        return result;
    }

}
