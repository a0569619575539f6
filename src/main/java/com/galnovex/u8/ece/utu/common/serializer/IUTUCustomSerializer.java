package com.galnovex.u8.ece.utu.common.serializer;

/**
 * A class that writes and reads its own bytes instead of field by field.
 */
public interface IUTUCustomSerializer {

	byte[] Serialize();

	Object Deserialize(byte[] data, SerializerOffset offset);
}
