/*
 * Holds two values and encodes them as a count byte followed by indexed entries, so either item
 * may be absent. Serialize writes each non-null item through serializeBytes with index 1 or 2. The
 * decoders read the count and then dispatch on each index byte, so entries are matched by index
 * rather than by position. Deserialize resumes at a caller-owned offset and takes classes from
 * getFieldClass, while getInstance preprocesses the bytes and uses the classes passed in.
 */
package com.galnovex.u8.ece.utu.common.Contracts.Tuple;

import com.galnovex.u8.ece.utu.common.serializer.ByteConvert;
import com.galnovex.u8.ece.utu.common.serializer.IUTUCustomSerializer;
import com.galnovex.u8.ece.utu.common.serializer.SerializerOffset;

import java.io.ByteArrayOutputStream;

public class UTUTuple2<T1, T2>  extends  UTUTupleBase implements IUTUCustomSerializer
{
    public  T1 Item1;
    public  T2 Item2;

    public   UTUTuple2(){

    }

    public   UTUTuple2(T1 item1, T2 item2){
        this.Item1 = item1;
        this.Item2 = item2;
    }

    public   byte[]  Serialize()
    {
        ByteArrayOutputStream  bytes    =  new ByteArrayOutputStream();

        // Rises only for items that serializeBytes reports as written; with only Item2 set, the
        // count is 1.
        byte count = 0;
        if (Item1 != null)
        {
            if(serializeBytes(bytes, Item1, (byte)1 ))
            { 
                count++;
            }
        }

        if (Item2 != null)
        {
            if(serializeBytes(bytes, Item2, (byte)2 ))
            { 
                count++;
            }
        }


        byte[] tmpBs = bytes.toByteArray();
        // A tuple with no written items yields null, not a lone count byte.
        if (tmpBs == null || tmpBs.length <= 0 || count == 0)
        {
            return null;
        }

        // Prepends the count and shifts the entries right by one, so 10 entry bytes become an
        // 11-byte array with the count at index 0.
        byte[] allBs = new byte[tmpBs.length + 1];
        allBs[0] = count; 
        ByteConvert.BlockCopy(tmpBs, 0, allBs, 1,  tmpBs.length);
        return  allBs;
    }

    public  Object   Deserialize(byte[] data,  SerializerOffset offset){
        if(data == null || data.length == 0)
            return null;

        // The count is read at the offset's current position, not at zero.
        byte count = data[offset.getOffset()];

        offset.addOffset(1);

        for (int i = 0; i < count; i++)
        {
            byte index = data[offset.getOffset()];

            offset.addOffset(1);

            // With only Item2 written, the single pass sees index 2 and Item1 keeps its prior
            // value; any other index is ignored.
            switch (index)
            {
            case 1: 
                Object item1 = deserializeObject(getFieldClass("Item1"), data, offset); 
                if (item1 != null) Item1 = (T1)item1;  
                break;
            case 2: 
                Object item2 = deserializeObject(getFieldClass("Item2"), data, offset); 
                if (item2 != null) Item2 = (T2)item2;  
                break;
            default:
                break;
            }
        }

        return  this;
    }

    public static UTUTuple2 getInstance(byte[] data, Class<?> class_Item1, Class<?> class_Item2)
    {
        return getInstance(data, new SerializerOffset(), class_Item1, class_Item2);
    }


    private static UTUTuple2 getInstance(byte[] data, SerializerOffset offset, Class<?> class_Item1, Class<?> class_Item2)
    {
        data = processDesializerBytes(data);

        if(data == null || data.length == 0)
            return  null;

        UTUTuple2 utuTuple2 = new UTUTuple2(); 
        // Skips one byte ahead of the count, a byte Deserialize does not expect.
        offset.addOffset(1);
        byte count = data[offset.getOffset()];

        offset.addOffset(1);

        for (int i = 0; i < count; i++)
        {
            byte index = data[offset.getOffset()];

            offset.addOffset(1);

            switch (index)
            {
            case 1:
                Object item1 = deserializeObject(class_Item1, data, offset);
                if (item1 != null) utuTuple2.Item1 = item1;
                break;
            case 2:
                Object item2 = deserializeObject(class_Item2, data, offset);
                if (item2 != null) utuTuple2.Item2 = item2;
                break;
            }
        }

        return utuTuple2;
    }


}
