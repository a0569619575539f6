/*
 * Carries three values and encodes them as a leading count byte plus one entry for each non-null
 * item, written by serializeBytes under index 1, 2 or 3. Decoding reads the count and loops that
 * many times, choosing the target field from each entry's index byte, so absent items take no
 * bytes and stay null. Deserialize resumes at a caller-owned offset and looks up classes with
 * getFieldClass. The static getInstance preprocesses the bytes, skips one byte and uses the three
 * classes passed in.
 */
package com.galnovex.u8.ece.utu.common.Contracts.Tuple;

import com.galnovex.u8.ece.utu.common.serializer.ByteConvert;
import com.galnovex.u8.ece.utu.common.serializer.IUTUCustomSerializer;
import com.galnovex.u8.ece.utu.common.serializer.SerializerOffset;

import java.io.ByteArrayOutputStream;

public class UTUTuple3<T1, T2, T3>  extends  UTUTupleBase  implements IUTUCustomSerializer
{
    public  T1 Item1;
    public  T2 Item2;
    public  T3 Item3;

    public   UTUTuple3(){

    }

    public   UTUTuple3(T1 item1, T2 item2, T3 item3){
        this.Item1 = item1;
        this.Item2 = item2;
        this.Item3 = item3;
    }

    public   byte[]  Serialize()
    {
        ByteArrayOutputStream  bytes    =  new ByteArrayOutputStream();

        // Counts only items that serializeBytes reports as written; with Item1 and Item3 set and
        // Item2 null, the count ends at 2.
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


        if (Item3 != null)
        {
            if(serializeBytes(bytes, Item3, (byte)3 ))
            { 
                count++;
            }
        }

        byte[] tmpBs = bytes.toByteArray();
        // An all-null tuple produces null instead of any bytes.
        if (tmpBs == null || tmpBs.length <= 0 || count == 0)
        {
            return null;
        }

        // Allocates one byte more than the entries need and copies them in from index 1, leaving
        // index 0 for the count.
        byte[] allBs = new byte[tmpBs.length + 1];
        allBs[0] = count; 
        ByteConvert.BlockCopy(tmpBs, 0, allBs, 1,  tmpBs.length);
        return  allBs;
    }

    public  Object   Deserialize(byte[] data,  SerializerOffset offset){
        if(data == null || data.length == 0)
            return null;

        // The count is taken from the offset's current position, and the entries must follow it
        // directly.
        byte count = data[offset.getOffset()];

        offset.addOffset(1);

        for (int i = 0; i < count; i++)
        {
            byte index = data[offset.getOffset()];

            offset.addOffset(1);

            // For the Item1 and Item3 example, the two passes see indexes 1 and 3 and Item2 keeps
            // its existing value; an index outside 1 to 3 is ignored.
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
            case 3: 
                Object item3 = deserializeObject(getFieldClass("Item3"), data, offset); 
                if (item3 != null) Item3 = (T3)item3;  
                break;
            default:
                break;
            }
        }

        return  this;
    }

    public static UTUTuple3 getInstance(byte[] data, Class<?> class_Item1, Class<?> class_Item2,  Class<?> class_Item3)
    {
        return getInstance(data, new SerializerOffset(), class_Item1, class_Item2, class_Item3);
    }


    private static UTUTuple3 getInstance(byte[] data, SerializerOffset offset, Class<?> class_Item1, Class<?> class_Item2, Class<?> class_Item3)
    {
        data = processDesializerBytes(data);

        if(data == null || data.length == 0)
            return  null;

        UTUTuple3 utuTuple3 = new UTUTuple3(); 
        // Skips one byte before reading the count, a byte that Deserialize does not skip.
        offset.addOffset(1);
        byte count = data[offset.getOffset()];

        offset.addOffset(1);

        for (int i = 0; i < count; i++)
        {
            byte index = data[offset.getOffset()];

            offset.addOffset(1);

            // The results are assigned to a new raw-typed tuple, so the casts to T1, T2 and T3
            // that Deserialize makes are not needed here.
            switch (index)
            {
            case 1: 
                Object item1 = deserializeObject(class_Item1, data, offset);
                if (item1 != null) utuTuple3.Item1 = item1;
                break;
            case 2: 
                Object item2 = deserializeObject(class_Item2, data, offset);
                if (item2 != null) utuTuple3.Item2 = item2;
                break;
            case 3: 
                Object item3 = deserializeObject(class_Item3, data, offset); 
                if (item3 != null) utuTuple3.Item3 = item3;  
                break;
            }
        }

        return utuTuple3;
    }


}
