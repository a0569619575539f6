package com.galnovex.u8.ece.utu.common.serializer;

/**
 * The kinds of value the serializer knows. The ordinal is the type byte on the wire, so the order
 * stays as it is.
 */
public enum SerializerTypeEnum {
	NotSuport, Class, ClassHeader, Bool, Char, Byte, Sbyte, Short, Ushort, Int, Uint, Long, Ulong, Float, Double,
	Decimal, DateTime, String, ByteArray, Enum, List, Dictionary
}
