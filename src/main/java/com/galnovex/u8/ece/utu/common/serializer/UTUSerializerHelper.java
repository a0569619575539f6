/*
 * Converts supported values to byte arrays and back, tagging each top-level payload with one
 * leading byte that holds the ordinal of its SerializerTypeEnum kind. GetSerializerTypeEnumByClass
 * picks the kind for a class, and serializer and getBytes dispatch on that kind to ByteConvert,
 * ListSerializer, DictionarySerializer or ClassSerializer. SerializerToString wraps the tagged
 * bytes in Base64. Deserialize reads the tag, then GetObject reads the payload through a shared
 * SerializerOffset, converting through UTUConvert when the stored kind differs from the requested
 * class. Most failures inside getBytes and GetObject are caught and returned as null.
 */
package com.galnovex.u8.ece.utu.common.serializer;

import android.util.Base64;

import com.galnovex.u8.ece.utu.common.UTUConvert;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class to serialize/deserialize data to bytes.
 * This class is simple class to help convert "Int", "Double", "Short", "Long", "Float", "Char", "Bool", "Date", "bytes", "String", "List", "Map" values.
 * This class converts all data to byte arrays.
 */
public class UTUSerializerHelper {
	//The bytes array first byte is type of byte.
	static UTUSerializerHelper instance = new UTUSerializerHelper();

	/**
	 * The constructor is package-private, so code outside this package shares the single eagerly
	 * created instance through getInstance.
	 */
	UTUSerializerHelper()
	{
		
	}
	
	public static UTUSerializerHelper getInstance()
	{
		return UTUSerializerHelper.instance;
	}
	
	public String SerializerToString(Object value)
    {
		byte[] bytes = serializer(value);
		if (bytes == null) return null;
		// Android's Base64.DEFAULT output includes line breaks; DeserializeFromString decodes with
		// the same flag, so these strings round-trip.
		return 	(Base64.encodeToString( bytes, Base64.DEFAULT));    
    }
	
	public static byte[] getSerializerTypeEnumByteByObject(Object obj)
    {
        if (obj == null)
            return new byte[] { (byte)SerializerTypeEnum.NotSuport.ordinal() };
        return getSerializerTypeEnumByteByClass(obj.getClass());
    }

    public static byte[] getSerializerTypeEnumByteByClass(Class<?> type)
    {
        // The tag is the enum ordinal cast to a byte, so reordering SerializerTypeEnum changes the
        // meaning of every stored payload.
        return new byte[] { (byte)GetSerializerTypeEnumByClass(type).ordinal() };
    }

    public static SerializerTypeEnum getSerializerTypeEnum(byte[] bytes, SerializerOffset offset)
    {
        // Indexes values() directly with the byte at the current offset, then advances the offset
        // by one so the next reader starts at the payload; a byte outside the ordinal range throws
        // here rather than giving NotSuport.
        SerializerTypeEnum temp = SerializerTypeEnum.values()[bytes[offset.getOffset()]];
            offset.addOffset(1);
        return temp;
    }

	/// <summary>
    /// 将一个可序列化实例转化为Bytes类型
    /// </summary>
    /// <param name="value">可以序列化实例</param>
    /// <returns>Bytes值</returns>
	public byte[] serializer(Object value)
	{
        if (value == null) return null;
        
        SerializerTypeEnum typeEnum = GetSerializerTypeEnumByClass(value.getClass());
        if (typeEnum == SerializerTypeEnum.NotSuport) return null;

        byte[] bytes = getBytes(value, typeEnum);
        // A null or zero-length payload counts as failure, so the caller gets null rather than a
        // lone tag byte.
        if (bytes == null || bytes.length == 0) return null;

        // Example: a 4-byte payload yields a 5-byte array with the tag at index 0 and the payload
        // copied to indices 1 to 4.
        byte[] tempBytes = new byte[bytes.length + 1];
        tempBytes[0] = (byte)typeEnum.ordinal();
        
        for (int i = 0; i < bytes.length; ++i)
            tempBytes[i + 1] = bytes[i];

        return tempBytes;
	}
	
	public byte[] getBytes(Object value)
    {
        if (value == null) return null;

        SerializerTypeEnum typeEnum = GetSerializerTypeEnumByClass(value.getClass());
        if (typeEnum == SerializerTypeEnum.NotSuport)
            return null;
        
        return getBytes(value, typeEnum);
    }

    /**
     * The caller's typeEnum decides the cast, so a value whose class does not fit the chosen case
     * throws ClassCastException, which the catch turns into null. Uint, Ushort and Ulong are
     * written exactly like Int, Short and Long.
     */
    public byte[] getBytes(Object value, SerializerTypeEnum typeEnum)
    {
        if (value == null) return null;
        try
        {
            switch (typeEnum)
            {
                case Class:
                	// The helper itself is refused as a Class value and yields null.
                	if(value instanceof UTUSerializerHelper) return null;
                    return ClassSerializer.getBytes(value);
                case Int:
                    return ByteConvert.getBytes((Integer)value);
                case Uint:
                    return ByteConvert.getBytes((Integer)value);
                case Short:
                    return ByteConvert.getBytes((Short)value);
                case Ushort:
                    return ByteConvert.getBytes((Short)value);
                case Long:
                	return ByteConvert.getBytes((Long)value);
                case Ulong:
                	return ByteConvert.getBytes((Long)value);
                case Float:
                    return ByteConvert.getBytes((Float)value);
                case Char:
                    return ByteConvert.getBytes((Character)value);
                case Bool:
                	return ByteConvert.getBytes((Boolean)value);
                case DateTime:
                	return ByteConvert.getBytes((Date)value);
                case String:
                	return ByteConvert.getBytes((String)value);
                case List:
                    return ListSerializer.getBytes((List<?>)value);
                case Dictionary:
                    return DictionarySerializer.getBytes((Map<?,?>)value);
                case ByteArray:
                    return ByteConvert.getBytes((byte[])value);
                case Enum:
                    return ByteConvert.getBytes((Enum<?>)value);
                // These kinds have no writer here, so values of class Double or Byte serialize to
                // null.
                case Double:
                case Decimal:
                case Byte:
                case Sbyte:
                case ClassHeader:
                case NotSuport:
                    return null;
                default:
                    return null;
            }
        }
        catch (Exception error)
        {
        	// Unlike the readers below, the writer prints the stack trace before returning null.
        	error.printStackTrace();
            return null;
        }
    }

    public Object DeserializeFromString(String base64String, Class<?> type)
    {
    	// The decoded bytes still start with the type tag, which Deserialize reads first.
    	byte[] data = Base64.decode(base64String, Base64.DEFAULT);
        return Deserialize(data, type);
    }

    /// <summary>
    /// 反序化成目标类型
    /// </summary>
    /// <param name="bytes">字节数组</param>
    /// <param name="type">目标类型，例如：Int类型传入int.class</param>
    /// <returns>返回指定类型实例，例如：int.class则返回int值</returns>
    @SuppressWarnings("unchecked")

    public <T> T Deserialize(byte[] bytes, Class<T> type)
    {
        // Null or empty input gives null; a lone tag byte with no payload is still passed on to
        // the reader.
        if (bytes == null || bytes.length < 1)
            return null;
        byte flag = bytes[0];
        SerializerTypeEnum typeEnum = SerializerTypeEnum.NotSuport;
        // The tag is matched by linear search instead of indexing, so a byte matching no ordinal,
        // including any negative byte, leaves NotSuport and returns null rather than throwing.
        for(SerializerTypeEnum find : SerializerTypeEnum.values())
        {
        	if(find.ordinal() == flag)
        	{
        		typeEnum = find;
        		break;
        	}
        }

        if (typeEnum == SerializerTypeEnum.NotSuport)
            return null;

        SerializerOffset offset = new SerializerOffset();
        // Reading starts at index 1, just past the tag byte.
        offset.setOffset(1);
        // The cast to T is unchecked, so if conversion yields another class, the
        // ClassCastException appears at the caller's assignment.
        return (T) GetObject(typeEnum, type, bytes, offset);
    }

    /// <summary>
    /// 读取指定字节数组
    /// </summary>
    /// <param name="valueType">值类型，如 Int, Date, Bool</param>
    /// <param name="type">缓存的转化目标类型，如 Int-&gt;Int，Bool-&gt;Int，Date-&gt;Int</param>
    /// <param name="bytes">字节数组</param>
    /// <param name="offset">字节偏移量</param>
    /// <returns>返回类型实例</returns>
    public static Object GetObject(SerializerTypeEnum valueType, Class<?> type, byte[] bytes, SerializerOffset offset)
    {
        try
        {
            SerializerTypeEnum typeEnum = GetSerializerTypeEnumByClass(type);
            if (typeEnum == SerializerTypeEnum.NotSuport)
                return null;

            // When the requested class maps to the stored kind, the payload is read directly with
            // no conversion.
            if (valueType == typeEnum)
                return GetObject(type, bytes, offset);

            // Otherwise the payload is read as the boxed class of the stored kind and passed to
            // UTUConvert.ChangeType with the boxed class of the requested kind. Example: stored
            // Int, requested long.class gives typeEnum Long, fromType Integer and toType Long, so
            // an Integer is read and then converted toward Long.
            Class<?> fromType = GetTypeByTypeEnum(valueType);
            Class<?> toType = GetTypeByTypeEnum(typeEnum);
            // Enum, List, Dictionary and Class have no boxed class, so a mismatch involving any of
            // them returns null.
            if (fromType == null || toType == null)
                return null;

            return UTUConvert.ChangeType(GetObject(fromType, bytes, offset), toType, null);
        }
        catch (Exception error)
        {
            // Any exception, including reading past the end of the array, returns null without
            // logging.
            return null;
        }
    }

    static public Object GetObject(Class<?> type, byte[] bytes, SerializerOffset offset)
    {
        if (type == null || bytes == null)
            return null;
        try
        {

            // Dispatch depends only on the target class, not the stored tag; the same offset
            // object is passed to each reader so reads can continue from one position.
            SerializerTypeEnum typeEnum = GetSerializerTypeEnumByClass(type);
            if (typeEnum == SerializerTypeEnum.NotSuport)
                return null;

            switch (typeEnum)
            {
                case Class:
                    return ClassSerializer.getObject(type, bytes, offset);
                case Int:
                    return ByteConvert.readInt(bytes, offset);
                case Uint:
                    return ByteConvert.readInt(bytes, offset);
                case Short:
                    return ByteConvert.readShort(bytes, offset);
                case Ushort:
                    return ByteConvert.readShort(bytes, offset);
                case Long:
                    return ByteConvert.readLong(bytes, offset);
                case Ulong:
                    return ByteConvert.readLong(bytes, offset);
                case Float:
                    return ByteConvert.readFloat(bytes, offset);
                case Char:
                    return ByteConvert.readChar(bytes, offset);
                case Bool:
                    return ByteConvert.readBool(bytes, offset);
                case DateTime:
                    return ByteConvert.readDate(bytes, offset);
                case String:
                    return ByteConvert.readString(bytes, offset);
                case ByteArray:
                    return ByteConvert.readBytes(bytes, offset);
                case Enum:
                    // Enum reading needs the concrete enum class, so type is passed along.
                    return ByteConvert.readEnum(type, bytes, offset);
                // List and Dictionary payloads cannot be read back through this method and yield
                // null.
                case List:
                case Dictionary:
                case Double:
                case Decimal:
                case Byte:
                case Sbyte:
                case ClassHeader:
                case NotSuport:
                    return null;
                default:
                    return null;
            }
        }
        catch (Exception error)
        {
            return null;
        }
    }
	
	
	
	/**
	 * Maps a kind to the boxed class used as the intermediate in conversions; signed and unsigned
	 * variants share a class, and Decimal maps to Double.
	 */
	static Class<?> GetTypeByTypeEnum(SerializerTypeEnum value)
    {
        switch (value)
        {
            case Int:
                return Integer.class;
            case Uint:
                return Integer.class;
            case Short:
                return Short.class;
            case Ushort:
                return Short.class;
            case Long:
                return Long.class;
            case Ulong:
                return Long.class;
            case Float:
                return Float.class;
            case Double:
                return Double.class;
            case Decimal:
                return Double.class;
            case DateTime:
                return Date.class;
            case String:
                return String.class;
            case Char:
                return Character.class;
            case Bool:
                return Boolean.class;
            case Byte:
                return Byte.class;
            case Sbyte:
                return Byte.class;
            case Enum:
            case List:
            case Dictionary:
            case Class:
            case ClassHeader:
            case NotSuport:
                return null;
            default:
                return null;
        }
    }
	
	/**
	 * Check order matters: enums are caught before the Class fallback, and byte arrays before the
	 * isArray test. The List and Map tests match List, Map and any of their implementations,
	 * such as LinkedList or LinkedHashMap. The type must not be null.
	 */
	public static SerializerTypeEnum GetSerializerTypeEnumByClass(Class<?> type)
    {
        if (type == Integer.class || type == int.class)
            return SerializerTypeEnum.Int;
        else if (type == Double.class || type == double.class)
            return SerializerTypeEnum.Double;
        else if(type == Short.class || type == short.class)
            return SerializerTypeEnum.Short;   
        else if (type == Long.class || type == long.class)
            return SerializerTypeEnum.Long;
        else if (type == Float.class || type == float.class )
            return SerializerTypeEnum.Float;
        else if (type == Byte.class || type == byte.class)
            return SerializerTypeEnum.Byte;
    	else if (type == Character.class || type == char.class)
            return SerializerTypeEnum.Char;    
        else if (type == Boolean.class || type == boolean.class)
        	return SerializerTypeEnum.Bool;
        else if (type == Date.class)
        	return SerializerTypeEnum.DateTime;
        else if (type == String.class)
            return SerializerTypeEnum.String;
        else if (type.isEnum())
            return SerializerTypeEnum.Enum;
        else if (type == byte[].class || type == Byte[].class)
            return SerializerTypeEnum.ByteArray;
        else if (List.class.isAssignableFrom(type))
            return SerializerTypeEnum.List;
        else if (Map.class.isAssignableFrom(type))
            return SerializerTypeEnum.Dictionary;
        else if (type.isArray())
            return SerializerTypeEnum.NotSuport;
        // Any other class, including interfaces and Object, falls through to Class and is handled
        // by ClassSerializer.
        return SerializerTypeEnum.Class;
    }
}
