/*
 * Wraps a single value of type T1 and converts it to bytes and back through the shared tuple
 * helpers. Serialize hands Item1 to serializeBytes under index 1 and writes no count byte, unlike
 * the larger tuples. Deserialize fills this instance at a caller-owned offset and gets Item1's
 * class from getFieldClass. The static factories first pass the bytes through
 * processDesializerBytes and use the class the caller gives.
 */
package com.galnovex.u8.ece.utu.common.Contracts.Tuple;

import com.galnovex.u8.ece.utu.common.serializer.IUTUCustomSerializer;
import com.galnovex.u8.ece.utu.common.serializer.ListSerializer;
import com.galnovex.u8.ece.utu.common.serializer.SerializerOffset;
import com.galnovex.u8.ece.utu.common.serializer.UTUSerializerHelper;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class UTUTuple1<T1>  extends  UTUTupleBase  implements IUTUCustomSerializer
{
    public  T1  Item1;
    public  UTUTuple1(){
    }

    public  UTUTuple1(T1 item1){
        this.Item1 = item1;
    }

    public   byte[]  Serialize()
    {
        ByteArrayOutputStream  bytes    =  new ByteArrayOutputStream();

        serializeBytes(bytes, Item1, (byte)1);

        byte[] tmpBs = bytes.toByteArray();
        // Returns null rather than an empty array when nothing was written, so callers must check
        // for null.
        if (tmpBs == null || tmpBs.length <= 0)
        {
            return null;
        }

        return tmpBs;
    }

    public   Object  Deserialize(byte[] data, SerializerOffset offset){
        if(data == null || data.length == 0)
            return  null;

        Class class_Item1 = getFieldClass("Item1");

        // Steps over one byte before the type marker, then hands the same offset object to the
        // helper so reading continues from there.
        offset.addOffset(1);
        Object item1 = UTUSerializerHelper.GetObject(UTUSerializerHelper.getSerializerTypeEnum(data, offset), class_Item1, data, offset);
        // A null read leaves Item1 unchanged instead of clearing it.
        if (item1!= null)
        {
            this.Item1 = (T1)item1;
        }
        return this;
    }

    public  static  UTUTuple1  getInstance( byte[]  data , Class<?> class_Item1)
    {
        return   getInstance(data, new SerializerOffset(), class_Item1);
    }

    public static UTUTuple1 getInstanceForList(byte[] data, Class<?> class_Item1_List) {
        data = processDesializerBytes(data);

        if ((data == null) || (data.length == 0)) {
            return null;
        }

        UTUTuple1 utuTuple1 = new UTUTuple1();

        SerializerOffset offset = new SerializerOffset();
        // Skips three bytes, one more than getInstance, then lets ListSerializer build a list
        // whose elements are of the class given.
        offset.addOffset(3);

        List item1 = ListSerializer.getObject(class_Item1_List, data, offset);
        if (item1 != null) {
            utuTuple1.Item1 = item1;
        }

        return utuTuple1;
    }


    private static  UTUTuple1 getInstance( byte[]  data ,  SerializerOffset offset,   Class<?> class_Item1)
    {
        data = processDesializerBytes(data);

        if(data == null || data.length == 0)
            return  null;

        UTUTuple1  utuTuple1  =  new  UTUTuple1();

        // Skips two bytes, one more than Deserialize does, before reading the type marker that
        // tells GetObject how to decode Item1.
        offset.addOffset(2);

        Object item1 = UTUSerializerHelper.GetObject(UTUSerializerHelper.getSerializerTypeEnum(data, offset), class_Item1, data, offset);
        if (item1!= null)
        {
            utuTuple1.Item1 = item1;
        }

        return  utuTuple1;
    }


}
