/*
 * One entry of a ClassSerializer header table: the field's data offset from the end of the table,
 * its serializer type and its name. getInstance reads them as a 4-byte int, one type-ordinal byte
 * and a length-prefixed string.
 */
package com.galnovex.u8.ece.utu.common.serializer;

public class UTUClassHeader {
     public int StartIndex;
     
     public SerializerTypeEnum Type;
   
    public String PropName;

    public static UTUClassHeader getInstance(byte[] data, SerializerOffset offset){
    	UTUClassHeader result = new UTUClassHeader();
    	result.StartIndex = ByteConvert.readInt(data, offset);
    	result.Type = SerializerTypeEnum.values()[data[offset.getOffset()]];
     	offset.addOffset(1);
     	result.PropName = ByteConvert.readString(data, offset);
    	return result;
    }
}
