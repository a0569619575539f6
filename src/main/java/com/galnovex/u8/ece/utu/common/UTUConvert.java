package com.galnovex.u8.ece.utu.common;

import java.util.Date;

/**
 * 提供常用类型间转换的静态方法。
 */
public class UTUConvert {
	/**
	 * @param value  需要转换的对象
	 * @param type   需要转换为的类型
	 * @param defaultValue 默认返回值  
	 * @return 如果转换成功，则返回转换成功的对象，否则返回默认值
	 */
	public static Object ChangeType(Object value,Class<?> type,Object defaultValue)
	{
		// A null value yields the default even for a primitive target, so a null default with
		// int.class returns null.
		if (value==null)
		{
			return defaultValue;
		}
		else if(value.getClass() == type)
		{
			return value;
		}
		else
		{
			// UTUConvertException, NumberFormatException from string parsing and ArithmeticException
			// thrown by the rounding helpers all become the default value.
			try {
				 if (type==boolean.class || type==java.lang.Boolean.class)
				{
					return UTUConvert.ToBoolean(value);
				}
				else if (type==byte.class || type==java.lang.Byte.class)
				{
					return UTUConvert.ToByte(value);
				}
				else if (type==float.class || type==java.lang.Float.class)
				{
					return UTUConvert.ToFloat(value);
				}
				else if (type==double.class || type==java.lang.Double.class)
				{
					return UTUConvert.ToDouble(value);
				}
				else if (type==short.class || type==java.lang.Short.class)
				{
					return UTUConvert.ToInt16(value);
				}
				else if (type==int.class || type==java.lang.Integer.class)
				{
					return UTUConvert.ToInt32(value);
				}
				else if (type==long.class || type==java.lang.Long.class)
				{
					return UTUConvert.ToInt64(value);
				}
				else if (type==String.class)
				{
					// value is declared Object, so this always binds to ToString(Object), not the
					// wrapper overloads; value is non-null here.
					return UTUConvert.ToString(value);
				}
				else
				{
					// Character, Date and any other target type get the default value without any
					// conversion attempt.
					return defaultValue;
				}
			}
			catch (UTUConvertException | NumberFormatException | ArithmeticException e)
			{
				return defaultValue;
			}
		}
	}
	
	/**
	 * 将指定的对象转换为Boolean值。
	 * @param value - 要转换的对象
	 * @return 如果不能转换为布尔值则抛出异常
	 * @throws UTUConvertException
	 */
	static Boolean ToBoolean(Object value) throws UTUConvertException
	{
		if (value==null) throw new UTUConvertException("null", "Boolean");
		// getClass() on a non-null object never returns a primitive class, so only the wrapper
		// comparisons below can match. The test is on the exact class: Character, Date and other
		// types fall through to the final throw.
		Class<?> type= value.getClass();
		// The Boolean case binds to ToBoolean(Boolean), which returns the same object.
		if (type==boolean.class || type==java.lang.Boolean.class) return UTUConvert.ToBoolean((Boolean)value);
		else if (type==byte.class || type==java.lang.Byte.class) return UTUConvert.ToBoolean((Byte)value);
		else if (type==float.class || type==java.lang.Float.class) return UTUConvert.ToBoolean((float)value);
		else if (type==double.class || type==java.lang.Double.class) return UTUConvert.ToBoolean((double)value);
		else if (type==short.class || type==java.lang.Short.class) return UTUConvert.ToBoolean((short)value);
		else if (type==int.class || type==java.lang.Integer.class) return UTUConvert.ToBoolean((int)value);
		else if (type==long.class || type==java.lang.Long.class) return UTUConvert.ToBoolean((long)value);
		else if (type==String.class) return UTUConvert.ToBoolean((String)value);
		else
		{
			throw new UTUConvertException("Object", "Boolean");
		}
	}
	
	/**
	 * @param value - 要转换的char值
	 * @throws UTUConvertException
	 * @return 转换后的布尔值
	 */
	public static Boolean ToBoolean(char value) throws UTUConvertException
	{
		throw new UTUConvertException("char", "Boolean");
	}
	
	/**
	 * @param value - 要转换的Date值
	 * @throws UTUConvertException
	 * @return 转换后的布尔值
	 */
	public static Boolean ToBoolean(java.util.Date value) throws UTUConvertException
	{
		throw new UTUConvertException("Date", "Boolean");
	}
	
	/**
	 * 将单精度浮点值的值，转换为等效的布尔值。
	 * @param value - 要转换的单精度浮点数
	 * @return 参数不为0时返回true，否则返回false
	 */
	public static Boolean ToBoolean(float value)
	{
		// Any non-zero value is true, including NaN, since NaN != 0 holds. -0.0 equals 0 and gives
		// false.
		return value!=0;
	}
	
	/**
	 * 将双精度浮点值的值，转换为等效的布尔值。
	 * @param value - 要转换的双精度浮点数
	 * @return 参数不为0时返回true，否则返回false
	 */
	public static Boolean ToBoolean(double value)
	{
		// Same rule as the float overload: NaN gives true, while 0.0 and -0.0 give false.
		return value!=0;
	}
	
	/**
	 * 将16位有符号整数的值，转换为等效的布尔值。
	 * @param value - 要转换的16位有符号整数。
	 * @return 参数不为0时返回true，否则返回false
	 */
	public static Boolean ToBoolean(short value)
	{
		return value!=0;
	}
	
	/**
	 * 将32位有符号整数的值，转换为等效的布尔值。
	 * @param value - 要转换的32位有符号整数。
	 * @return 参数不为0时返回true，否则返回false
	 */
	public static Boolean ToBoolean(int value)
	{
		return value!=0;
	}
	
	/**
	 * 将64位有符号整数的值，转换为等效的布尔值。
	 * @param value - 要转换的64位有符号整数。
	 * @return 参数不为0时返回true，否则返回false
	 */
	public static Boolean ToBoolean(long value)
	{
		return value!=0;
	}
	
	/**
	 * 将指定字节的值转换为等效的布尔值。
	 * @param value - 要转换的8位整数。
	 * @return 参数不为0时返回true，否则返回false
	 */
	public static Boolean ToBoolean(Byte value)
	{
		// The comparison unboxes the Byte, so a null argument throws NullPointerException.
		return value!=0;
	}
	
	/**
	 * 将指定的字符串的等效布尔值。
	 * @param value - 包含值true或false的字符串。
	 * @return 参数为true时返回true，否则返回false
	 */
	public static Boolean ToBoolean(String value)
	{
		// A null string gives false rather than throwing.
		if (value==null) return false;
		// Only "true" in any letter case gives true; "1", "yes" and the empty string give false.
		return Boolean.parseBoolean(value);
	}
	
	/**
	 * 将指定的值转换为Byte
	 * @param value - 要转换的对象
	 * @return 如果不能转换为Byte则抛出异常
	 * @throws UTUConvertException
	 */
	static Byte ToByte(Object value) throws UTUConvertException
	{
		if (value==null) throw new UTUConvertException("null", "Boolean");
		Class<?> type= value.getClass();
		if (type==boolean.class || type==java.lang.Boolean.class) return UTUConvert.ToByte((Boolean)value);
		else if (type==byte.class || type==java.lang.Byte.class) return UTUConvert.ToByte((byte)value);
		else if (type==float.class || type==java.lang.Float.class) return UTUConvert.ToByte((float)value);
		else if (type==double.class || type==java.lang.Double.class) return UTUConvert.ToByte((double)value);
		else if (type==short.class || type==java.lang.Short.class) return UTUConvert.ToByte((short)value);
		else if (type==int.class || type==java.lang.Integer.class) return UTUConvert.ToByte((int)value);
		else if (type==long.class || type==java.lang.Long.class) return UTUConvert.ToByte((long)value);
		else if (type==String.class) return UTUConvert.ToByte((String)value);
		else
		{
			throw new UTUConvertException("Object", "Byte");
		}
	}
	
	/**
	 * 将指定的布尔值的值，转换为等效的8位整数。
	 * @param value - 要转换的布尔值
	 * @return value如果为false,则返回字节0，如果为true则返回字节1
	 */
	public static byte ToByte(Boolean value)
	{
		// The comparison unboxes, so a null Boolean throws NullPointerException; true gives 1.
		return value==false?(byte)0:(byte)1;
	}
	
	/**
	 * 将指定的Unicode字符值，转换为等效的8位整数。
	 * @param value - 要转换的Unicode字符
	 * @return 转换后的8位整数
	 */
	public static byte ToByte(char value)
	{
		if (value>'\u00FF') throw new java.lang.ArithmeticException("Overflow_Byte");
		return (byte)value;
	}
	
	/**
	 * 将指定的日期和时间的值，转换为等效的8位整数。
	 * @param value - 要转换的日期和时间值。
	 * @return 转换后的8位整数
	 */
	public static byte ToByte(java.util.Date value) throws UTUConvertException
	{
		throw new UTUConvertException("Date", "byte");
	}
	
	/**
	 * 将指定的单精度浮点值的值，转换为等效的8位整数。
	 * @param value - 要转换的单精度浮点值
	 * @return 转换后的8位整数
	 */
	public static byte ToByte(float value)
	{
		return ToByte(UTUConvert.ToInt32(value));
	}
	
	/**
	 * 将指定的双精度浮点值的值，转换为等效的8位整数。
	 * @param value - 要转换的双精度浮点值
	 * @return 转换后的8位整数
	 */
	public static byte ToByte(double value)
	{
		// Rounds with ToInt32(double) first, then keeps the low 8 bits: 300.0 gives 300, then
		// (byte) 44. Doubles outside int range throw from ToInt32.
		return ToByte(UTUConvert.ToInt32(value));
	}
	
	/**
	 * 将指定的字符串值，转换为等效的8位整数
	 * @param value - 包含要转换的数字的字符串
	 * @return 转换后的8位整数
	 */
	public static byte ToByte(String value)
	{
		if (value==null) return 0;
		// Throws NumberFormatException for text that is not a decimal number in -128..127: "200"
		// fails and "-5" gives -5.
		return Byte.parseByte(value);
	}
	
	/**
	 * 将指定的值转换为char
	 * @param value - 要转换的对象
	 * @return 如果不能转换为char则抛出异常
	 * @throws UTUConvertException
	 */
	static char ToChar(Object value) throws UTUConvertException
	{
		if (value==null) throw new UTUConvertException("null", "Boolean");
		Class<?> type= value.getClass();
		if (type==boolean.class || type==java.lang.Boolean.class) return UTUConvert.ToChar((boolean)value);
		else if (type==byte.class || type==java.lang.Byte.class) return UTUConvert.ToChar((byte)value);
		else if (type==float.class || type==java.lang.Float.class) return UTUConvert.ToChar((float)value);
		else if (type==double.class || type==java.lang.Double.class) return UTUConvert.ToChar((double)value);
		else if (type==short.class || type==java.lang.Short.class) return UTUConvert.ToChar((short)value);
		else if (type==int.class || type==java.lang.Integer.class) return UTUConvert.ToChar((int)value);
		else if (type==long.class || type==java.lang.Long.class) return UTUConvert.ToChar((long)value);
		else if (type==String.class) return UTUConvert.ToChar((String)value);
		else
		{
			throw new UTUConvertException("Object", "Char");
		}
	}
	
	/**
	 * 布尔值不支持转换为Unicode字符，总是抛出异常。
	 * @param value - 要转换的布尔值。
	 * @return 不会正常返回
	 * @throws UTUConvertException
	 */
	public static char ToChar(boolean value) throws UTUConvertException
	{
		throw new UTUConvertException("boolean", "char");
	}
	
	/**
	 * 将指定的值转换为char
	 * @param value - 要转换的值
	 * @return 如果不能转换为char则抛出异常
	 * @throws UTUConvertException
	 */
	public static char ToChar(Date value) throws UTUConvertException
	{
		throw new UTUConvertException("Date", "char");
	}
	
	/**
	 * 将指定的值转换为char
	 * @param value - 要转换的值
	 * @return 如果不能转换为char则抛出异常
	 * @throws UTUConvertException 
	 */
	public static char ToChar(float value) throws UTUConvertException
	{
		throw new UTUConvertException("float", "char");
	}
	
	/**
	 * 将指定的值转换为char
	 * @param value - 要转换的值
	 * @return 如果不能转换为char则抛出异常
	 * @throws UTUConvertException 
	 */
	public static char ToChar(double value) throws UTUConvertException
	{
		throw new UTUConvertException("double", "char");
	}
	
	/**
	 * 将指定的字符串值，转换为等效的Unicode字符。
	 * @param value - 要转换的字符串
	 * @return 转换后的Unicode字符
	 */
	public static char ToChar(String value)
	{
		// Only the first character is used. An empty string throws StringIndexOutOfBoundsException
		// and null throws NullPointerException.
		return value.charAt(0);
	}

	
	/**
	 * 将指定的值转换为Date
	 * @param value - 要转换的值
	 * @return 如果不能转换为Date则抛出异常
	 * @throws UTUConvertException
	 */
	static java.util.Date ToDateTime(Object value) throws UTUConvertException
	{
		if (value==null) throw new UTUConvertException("null", "Boolean");
		Class type= value.getClass();
		if (type==boolean.class || type==java.lang.Boolean.class) return UTUConvert.ToDateTime((boolean)value);
		else if (type==byte.class || type==java.lang.Byte.class) return UTUConvert.ToDateTime((byte)value);
		else if (type==float.class || type==java.lang.Float.class) return UTUConvert.ToDateTime((float)value);
		else if (type==double.class || type==java.lang.Double.class) return UTUConvert.ToDateTime((double)value);
		else if (type==short.class || type==java.lang.Short.class) return UTUConvert.ToDateTime((short)value);
		else if (type==int.class || type==java.lang.Integer.class) return UTUConvert.ToDateTime((int)value);
		else if (type==long.class || type==java.lang.Long.class) return UTUConvert.ToDateTime((long)value);
		else if (type==String.class) return UTUConvert.ToDateTime((String)value);
		else
		{
			throw new UTUConvertException("Object", "Date");
		}
	}
	
	
	/**
	 * 将指定值转换为Date日期类型。
	 * @param value - 要转换的值
	 * @return 转换后的Date
	 * @throws UTUConvertException
	 */
	public static Date ToDateTime(boolean value) throws UTUConvertException
	{
		throw new UTUConvertException("boolean", "Date");
	}
	
	/**
	 * 将指定值转换为Date日期类型。
	 * @param value - 要转换的值
	 * @return 转换后的Date
	 * @throws UTUConvertException
	 */
	public static Date ToDateTime(byte value) throws UTUConvertException
	{
		throw new UTUConvertException("byte", "Date");
	}
	
	/**
	 * 将指定值转换为Date日期类型。
	 * @param value - 要转换的值
	 * @return 转换后的Date
	 * @throws UTUConvertException
	 */
	public static Date ToDateTime(char value) throws UTUConvertException
	{
		throw new UTUConvertException("char", "Date");
	}
	
	/**
	 * 将指定值转换为Date日期类型。
	 * @param value - 要转换的值
	 * @return 转换后的Date
	 * @throws UTUConvertException 
	 */
	public static Date ToDateTime(float value) throws UTUConvertException
	{
		throw new UTUConvertException("float", "Date");
	}
	
	/**
	 * 将指定值转换为Date日期类型。
	 * @param value - 要转换的值
	 * @return 转换后的Date
	 * @throws UTUConvertException 
	 */
	public static Date ToDateTime(double value) throws UTUConvertException
	{
		throw new UTUConvertException("double", "Date");
	}
	
	/**
	 * 将指定值转换为Date日期类型。
	 * @param value - 要转换的值
	 * @return 转换后的Date
	 * @throws UTUConvertException
	 */
	public static Date ToDateTime(short value) throws UTUConvertException
	{
		throw new UTUConvertException("short", "Date");
	}
	
	/**
	 * 将指定值转换为Date日期类型。
	 * @param value - 要转换的值
	 * @return 转换后的Date
	 * @throws UTUConvertException
	 */
	public static Date ToDateTime(int value) throws UTUConvertException
	{
		throw new UTUConvertException("int", "Date");
	}
	
	/**
	 * 将指定值转换为Date日期类型。
	 * @param value - 要转换的值
	 * @return 转换后的Date
	 * @throws UTUConvertException
	 */
	public static Date ToDateTime(long value) throws UTUConvertException
	{
		throw new UTUConvertException("long", "Date");
	}
	
	/**
	 * 将指定时间的字符串表示形式，等价的Date时间值。
	 * @param value - 包含日期和时间的字符串。
	 * @return 等效的Date时间
	 */
	public static Date ToDateTime(String value)
	{
		// A null string maps to time value 0 instead of failing.
		if (value==null) return new Date(0);
		// The Date(String) parser throws IllegalArgumentException for text it cannot read.
		return new Date(value);
	}
	
	/**
	 * 将指定的值转换为float
	 * @param value - 要转换的对象
	 * @return 如果不能转换为float则抛出异常
	 * @throws UTUConvertException
	 */
	static float ToFloat(Object value) throws UTUConvertException
	{
		if (value==null) throw new UTUConvertException("null", "Boolean");
		Class type= value.getClass();
		if (type==boolean.class || type==java.lang.Boolean.class) return UTUConvert.ToFloat((boolean)value);
		else if (type==byte.class || type==java.lang.Byte.class) return UTUConvert.ToFloat((byte)value);
		else if (type==float.class || type==java.lang.Float.class) return UTUConvert.ToFloat((float)value);
		else if (type==double.class || type==java.lang.Double.class) return UTUConvert.ToFloat((double)value);
		else if (type==short.class || type==java.lang.Short.class) return UTUConvert.ToFloat((short)value);
		else if (type==int.class || type==java.lang.Integer.class) return UTUConvert.ToFloat((int)value);
		else if (type==long.class || type==java.lang.Long.class) return UTUConvert.ToFloat((long)value);
		else if (type==String.class) return UTUConvert.ToFloat((String)value);
		else
		{
			throw new UTUConvertException("Object", "Float");
		}
	}
	
	/**
	 * 将指定的值转换为float
	 * @param value - 要转换的值
	 * @return 如果不能转换为float则抛出异常
	 * @throws UTUConvertException
	 */
	public static float ToFloat(char value) throws UTUConvertException
	{
		throw new UTUConvertException("char", "float");
	}
	
	/**
	 * 将指定的值转换为float
	 * @param value - 要转换的值
	 * @return 如果不能转换为float则抛出异常
	 * @throws UTUConvertException
	 */
	public static float ToFloat(Date value) throws UTUConvertException
	{
		throw new UTUConvertException("Date", "float");
	}
	
	/**
	 * 将指定的字符串的值，转换为等效的单精度浮点数。
	 * @param value - 包含要转换的数字的字符串
	 * @return 转换后的单精度浮点数
	 */
	public static float ToFloat(String value)
	{
		// A null string gives 0. Other text goes to Float.parseFloat, which throws
		// NumberFormatException on empty or malformed input.
		if (value==null) return (float)0;
		return Float.parseFloat(value);
	}
	
	
	/**
	 * 将指定的值转换为double
	 * @param value - 要转换的对象
	 * @return 如果不能转换为double则抛出异常
	 * @throws UTUConvertException
	 */
	static double ToDouble(Object value) throws UTUConvertException
	{
		if (value==null) throw new UTUConvertException("null", "Boolean");
		Class type= value.getClass();
		if (type==boolean.class || type==java.lang.Boolean.class) return UTUConvert.ToDouble((boolean)value);
		else if (type==byte.class || type==java.lang.Byte.class) return UTUConvert.ToDouble((byte)value);
		else if (type==float.class || type==java.lang.Float.class) return UTUConvert.ToDouble((float)value);
		else if (type==double.class || type==java.lang.Double.class) return UTUConvert.ToDouble((double)value);
		else if (type==short.class || type==java.lang.Short.class) return UTUConvert.ToDouble((short)value);
		else if (type==int.class || type==java.lang.Integer.class) return UTUConvert.ToDouble((int)value);
		else if (type==long.class || type==java.lang.Long.class) return UTUConvert.ToDouble((long)value);
		else if (type==String.class) return UTUConvert.ToDouble((String)value);
		else
		{
			throw new UTUConvertException("Object", "Double");
		}
	}
	
	/**
	 * 将指定的值转换为double
	 * @param value - 要转换的值
	 * @return 如果不能转换为double则抛出异常
	 * @throws UTUConvertException 
	 */
	public static double ToDouble(char value) throws UTUConvertException
	{
		throw new UTUConvertException("char", "double");
	}
	
	/**
	 * 将指定的值转换为double
	 * @param value - 要转换的值
	 * @return 如果不能转换为double则抛出异常
	 * @throws UTUConvertException 
	 */
	public static double ToDouble(Date value) throws UTUConvertException
	{
		throw new UTUConvertException("Date", "double");
	}
	
	/**
	 * 将指定的字符串的值，转换为等效的双精度浮点数。
	 * @param value - 包含要转换的数字的字符串
	 * @return 转换后的双精度浮点数
	 */
	public static double ToDouble(String value)
	{
		if (value==null) return 0.0;
		return Double.parseDouble(value);
	}
	
	/**
	 * 将指定的值转换为双字节有符号整数
	 * @param value - 要转换的对象
	 * @return 如果不能转换则抛出异常
	 * @throws UTUConvertException
	 */
	static short ToInt16(Object value) throws UTUConvertException
	{
		if (value==null) throw new UTUConvertException("null", "Boolean");
		Class type= value.getClass();
		if (type==boolean.class || type==java.lang.Boolean.class) return UTUConvert.ToInt16((boolean)value);
		else if (type==byte.class || type==java.lang.Byte.class) return UTUConvert.ToInt16((byte)value);
		else if (type==float.class || type==java.lang.Float.class) return UTUConvert.ToInt16((float)value);
		else if (type==double.class || type==java.lang.Double.class) return UTUConvert.ToInt16((double)value);
		else if (type==short.class || type==java.lang.Short.class) return UTUConvert.ToInt16((short)value);
		else if (type==int.class || type==java.lang.Integer.class) return UTUConvert.ToInt16((int)value);
		else if (type==long.class || type==java.lang.Long.class) return UTUConvert.ToInt16((long)value);
		else if (type==String.class) return UTUConvert.ToInt16((String)value);
		else
		{
			throw new UTUConvertException("Object", "Int16");
		}
	}
	
	/**
	 * 将指定值转换为双字节有符号整数
	 * @param value - 要转换的值
	 * @return 转换后的双字节有符号整数
	 * @throws UTUConvertException
	 */
	public static short ToInt16(Date value) throws UTUConvertException
	{
		throw new UTUConvertException("Date", "short");
	}
	
	/**
	 * 将指定值转换为双字节有符号整数
	 * @param value - 要转换的值
	 * @return 转换后的双字节有符号整数
	 */
	public static short ToInt16(double value)
	{
		// Same path as ToByte(double): 40000.0 rounds to 40000, then narrows to -25536.
		return ToInt16(UTUConvert.ToInt32(value));
	}
	
	/**
	 * 将指定值转换为双字节有符号整数
	 * @param value - 要转换的值
	 * @return 转换后的双字节有符号整数
	 */
	public static short ToInt16(float value)
	{
		// Widening to double is exact, so the result matches ToInt16(double) for the same number.
		return ToInt16(UTUConvert.ToDouble(value));
	}
	
	/**
	 * 将指定值转换为双字节有符号整数
	 * @param value - 要转换的值
	 * @return 转换后的双字节有符号整数
	 */
	public static short ToInt16(String value)
	{
		if (value==null) return (short)0;
		// Text outside -32768..32767 throws NumberFormatException; a null string gives 0.
		return Short.parseShort(value);
	}
	
	/**
	 * 将指定的值转换为Int32
	 * @param value - 要转换的对象
	 * @return 如果不能转换则抛出异常
	 * @throws UTUConvertException
	 */
	static int ToInt32(Object value) throws UTUConvertException
	{
		if (value==null) throw new UTUConvertException("null", "Boolean");
		Class type= value.getClass();
		if (type==boolean.class || type==java.lang.Boolean.class) return UTUConvert.ToInt32((boolean)value);
		else if (type==byte.class || type==java.lang.Byte.class) return UTUConvert.ToInt32((byte)value);
		else if (type==float.class || type==java.lang.Float.class) return UTUConvert.ToInt32((float)value);
		else if (type==double.class || type==java.lang.Double.class) return UTUConvert.ToInt32((double)value);
		else if (type==short.class || type==java.lang.Short.class) return UTUConvert.ToInt32((short)value);
		else if (type==int.class || type==java.lang.Integer.class) return UTUConvert.ToInt32((int)value);
		else if (type==long.class || type==java.lang.Long.class) return UTUConvert.ToInt32((long)value);
		else if (type==String.class) return UTUConvert.ToInt32((String)value);
		else
		{
			throw new UTUConvertException("Object", "Int32");
		}
	}
	
	/**
	 * 将指定值转换为Int32
	 * @param value - 要转换的值
	 * @return 转换后的Int32
	 * @throws UTUConvertException
	 */
	public static int ToInt32(Date value) throws UTUConvertException
	{
		throw new UTUConvertException("Date", "int");
	}
	
	/** 
	 * 将指定值转换为Int32，按银行家舍入法取整
	 * @param value - 要转换的值
	 * @return 转换后的Int32
	 */
	public static int ToInt32(double value)
	{
		if (value >= 0)
		{
			// The upper bound is exclusive because 2147483647.5 would round up past
			// Integer.MAX_VALUE: 2147483647 is odd, so the tie goes up.
			if (value < 2147483647.5)
				{
				int i = (int) value;
				double temp=value - (double)i;
				// Banker's rounding. The cast truncates toward zero, then the fraction decides:
				// 2.5 gives i=2, temp=0.5 and an even i, so 2; 3.5 gives 4; 2.6 gives 3.
				if (temp > 0.5 || temp==0.5 && (i & 1)!=0) i++;
				return i;
				}
		}
		else
		{
			// The lower bound is inclusive: -2147483648.5 truncates to Integer.MIN_VALUE with temp
			// -0.5 and an even i, so no decrement happens. NaN fails both tests and falls through
			// to the throw.
			if (value >= -2147483648.5)
			{
				int i = (int) value;
				double temp=value - (double)i;
				// Mirrors the positive case: -2.5 stays -2, -3.5 becomes -4, and -2.6 becomes -3.
				if (temp < -0.5 || temp==-0.5 && (i & 1)!=0) i--;
				return i;
			}
		}
		// Reached for NaN and for values outside the rounding range. This is an ArithmeticException,
		// which the catch in ChangeType turns into the default value.
		throw new java.lang.ArithmeticException("double_ToInt32");
	}
	
	/**
	 * 将指定值转换为Int32
	 * @param value - 要转换的值
	 * @return 转换后的Int32
	 */
	public static int ToInt32(float value)
	{
		// A float widens exactly, so rounding follows ToInt32(double): 2.5f gives 2 and 3.5f gives
		// 4.
		return UTUConvert.ToInt32((double)value);
	}
	
	/**
	 * 将指定值转换为Int32
	 * @param value - 要转换的值
	 * @return 转换后的Int32
	 */
	public static int ToInt32(String value)
	{
		// Integer.parseInt does not trim, so " 5" throws NumberFormatException; a null string
		// gives 0.
		if (value==null) return 0;
		return Integer.parseInt(value);
	}
	
	/**
	 * 将指定的值转换为Int64
	 * @param value - 要转换的对象
	 * @return 如果不能转换则抛出异常
	 * @throws UTUConvertException
	 */
	static long ToInt64(Object value) throws UTUConvertException
	{
		if (value==null) throw new UTUConvertException("null", "Boolean");
		Class type= value.getClass();
		if (type==boolean.class || type==java.lang.Boolean.class) return UTUConvert.ToInt64((boolean)value);
		else if (type==byte.class || type==java.lang.Byte.class) return UTUConvert.ToInt64((byte)value);
		else if (type==float.class || type==java.lang.Float.class) return UTUConvert.ToInt64((float)value);
		else if (type==double.class || type==java.lang.Double.class) return UTUConvert.ToInt64((double)value);
		else if (type==short.class || type==java.lang.Short.class) return UTUConvert.ToInt64((short)value);
		else if (type==int.class || type==java.lang.Integer.class) return UTUConvert.ToInt64((int)value);
		else if (type==long.class || type==java.lang.Long.class) return UTUConvert.ToInt64((long)value);
		else if (type==String.class) return UTUConvert.ToInt64((String)value);
		else
		{
			throw new UTUConvertException("Object", "long");
		}
	}
	
	/**
	 * 将指定的值转换为long
	 * @param value - 要转换的值
	 * @return 如果不能转换成long则抛出异常
	 * @throws UTUConvertException
	 */
	public static long ToInt64(Date value) throws UTUConvertException
	{
		throw new UTUConvertException("Date", "long");
	}
	
	/**
	 * 将指定的值转换为long
	 * @param value - 要转换的值
	 * @return 如果不能转换成long则抛出异常
	 */
	public static long ToInt64(double value)
	{
		// Math.round rounds halves up, unlike ToInt32(double): 2.5 gives 3 and -2.5 gives -2. NaN
		// gives 0, and out-of-range values clamp to Long.MIN_VALUE or Long.MAX_VALUE instead of
		// throwing.
		return Math.round(value);
	}
	
	/**
	 * 将指定的值转换为long
	 * @param value - 要转换的值
	 * @return 如果不能转换成long则抛出异常
	 */
	public static long ToInt64(float value)
	{
		// Widening is exact, so rounding follows Math.round: 2.5f gives 3 here but 2 in ToInt32.
		return UTUConvert.ToInt64((double)value);
	}
	
	/**
	 * 将指定字符串的数字转换为long
	 * @param value - 要转换的值
	 * @return 如果不能转换成long则抛出异常
	 */
	public static long ToInt64(String value)
	{
		if (value==null) return (long)0;
		return Long.parseLong(value);
	}
	


	
	public static String ToString(Boolean value)
	{
		// The wrapper overloads dereference their argument directly, so null throws
		// NullPointerException. Only ToString(Object) maps null to null.
		return value.toString();
	}
	
	public static String ToString(Byte value) 
	{
		return value.toString();
	}
	
	public static String ToString(Character value) 
	{
		return Character.toString(value);
	}
	
	public static String ToString(java.util.Date value) 
	{
		return value.toString();
	}
	
	public static String ToString(Double value)
	{
		return value.toString();
	}
	
	public static String ToString(Short value)
	{
		return value.toString();
	}
	
	public static String ToString(Integer value)
	{
		return value.toString();
	}
	
	public static String ToString(Long value)
	{
		return value.toString();
	}
	
	public static String ToString(Object value)
	{
		// A null value comes back as null, not as the text "null".
		if (value==null) return null;
		return value.toString();
	}
	
	public static String ToString(String value)
	{
		return value;
	}
	
	public static String ToString(Float value)
	{
		return value.toString();
	}
	
	public static Boolean ToBoolean(Boolean value)
	{
		return value;
	}
	
	/**
	 * 将指定的值转换为Byte
	 * @param value - 要转换的值
	 * @return 如果不能转换为Byte则抛出异常
	 */
	public static byte ToByte(byte value)
	{
		return value;
	}
	
	/**
	 * 将指定的值转换为Byte
	 * @param value - 要转换的值
	 * @return 如果不能转换为Byte则抛出异常
	 */
	public static byte ToByte(int value)
	{
		// Keeps the low 8 bits: 200 gives -56 and 256 gives 0.
		return (byte)value;
	}
	
	/**
	 * 将指定的值转换为Byte
	 * @param value - 要转换的值
	 * @return 如果不能转换为Byte则抛出异常
	 */
	public static byte ToByte(long value)
	{
		return (byte)value;
	}
	
	/**
	 * 将指定的值转换为Byte
	 * @param value - 要转换的值
	 * @return 如果不能转换为Byte则抛出异常
	 */
	public static byte ToByte(short value)
	{
		return (byte)value;
	}
	
	/**
	 * 将指定的值转换为char
	 * @param value - 要转换的值
	 * @return 如果不能转换为char则抛出异常
	 */
	public static char ToChar(byte value)
	{
		return (char)value;
	}
	
	/**
	 * 将指定的值转换为char
	 * @param value - 要转换的值
	 * @return 如果不能转换为char则抛出异常
	 */
	public static char ToChar(char value)
	{
		return value;
	}
	
	/**
	 * 将指定的值转换为char
	 * @param value - 要转换的值
	 * @return 如果不能转换为char则抛出异常
	 */
	public static char ToChar(int value)
	{
		// Keeps the low 16 bits: 65601 gives 'A'.
		return (char)value;
	}
	
	/**
	 * 将指定的值转换为char
	 * @param value - 要转换的值
	 * @return 如果不能转换为char则抛出异常
	 */
	public static char ToChar(long value)
	{
		return (char)value;
	}
	
	/**
	 * 将指定的值转换为char
	 * @param value - 要转换的值
	 * @return 如果不能转换为char则抛出异常
	 */
	public static char ToChar(short value)
	{
		return (char)value;
	}
	
	
	/**
	 * 将指定的值转换为Date
	 * @param value - 要转换的值
	 * @return 如果不能转换为Date则抛出异常
	 */
	public static Date ToDateTime(Date value)
	{
		return value;
	}
	
	/**
	 * 将指定的值转换为double
	 * @param value - 要转换的值
	 * @return 如果不能转换为double则抛出异常
	 */
	public static double ToDouble(byte value)
	{
		return (double)value;
	}
	
	
	/**
	 * 将指定的值转换为double
	 * @param value - 要转换的值
	 * @return 如果不能转换为double则抛出异常
	 */
	public static double ToDouble(double value)
	{
		return value;
	}
	
	/**
	 * 将指定的值转换为double
	 * @param value - 要转换的值
	 * @return 如果不能转换为double则抛出异常
	 */
	public static double ToDouble(float value)
	{
		return (double)value;
	}
	
	/**
	 * 将指定的值转换为double
	 * @param value - 要转换的值
	 * @return 如果不能转换为double则抛出异常
	 */
	public static double ToDouble(int value)
	{
		return (double)value;
	}
	
	/**
	 * 将指定的值转换为double
	 * @param value - 要转换的值
	 * @return 如果不能转换为double则抛出异常
	 */
	public static double ToDouble(long value)
	{
		// Longs above 2^53 may not be exact as a double.
		return (double)value;
	}
	
	/**
	 * 将指定的值转换为double
	 * @param value - 要转换的值
	 * @return 如果不能转换为double则抛出异常
	 */
	public static double ToDouble(short value)
	{
		return (double)value;
	}
	
	/**
	 * 将指定的值转换为double
	 * @param value - 要转换的值
	 * @return 如果不能转换为double则抛出异常
	 */
	public static double ToDouble(boolean value)
	{
		return (value==false)?0.0:1.0;
	}
	
	
	/**
	 * 将指定的值转换为float
	 * @param value - 要转换的值
	 * @return 如果不能转换为float则抛出异常
	 */
	public static float ToFloat(byte value)
	{
		return (float)value;
	}
	
	/**
	 * 将指定的值转换为float
	 * @param value - 要转换的值
	 * @return 如果不能转换为float则抛出异常
	 */
	public static float ToFloat(double value)
	{
		// Values beyond float range become infinity, and very small values may round to 0.
		return (float)value;
	}
	
	/**
	 * 将指定的值转换为float
	 * @param value - 要转换的值
	 * @return 如果不能转换为float则抛出异常
	 */
	public static float ToFloat(float value)
	{
		return value;
	}
	
	/**
	 * 将指定的值转换为float
	 * @param value - 要转换的值
	 * @return 如果不能转换为float则抛出异常
	 */
	public static float ToFloat(int value)
	{
		// A float holds 24 significant bits, so 16777217 becomes 16777216.0f.
		return (float)value;
	}
	
	/**
	 * 将指定的值转换为float
	 * @param value - 要转换的值
	 * @return 如果不能转换为float则抛出异常
	 */
	public static float ToFloat(long value)
	{
		// Same precision limit as the int overload; larger longs lose their low digits.
		return (float)value;
	}
	
	/**
	 * 将指定的值转换为float
	 * @param value - 要转换的值
	 * @return 如果不能转换为float则抛出异常
	 */
	public static float ToFloat(short value)
	{
		return (float)value;
	}
	
	/**
	 * 将指定的值转换为float
	 * @param value - 要转换的值
	 * @return 如果不能转换为float则抛出异常
	 */
	public static float ToFloat(boolean value)
	{
		return (value==false)?(float)0:(float)1;
	}
	
	/**
	 * 将指定的值转换为Int16
	 * @param value - 要转换的值
	 * @return 如果不能转换为Int16则抛出异常
	 */
	public static short ToInt16(byte value)
	{
		return (short) value;
	}
	
	/**
	 * 将指定的值转换为Int16
	 * @param value - 要转换的值
	 * @return 如果不能转换为Int16则抛出异常
	 */
	public static short ToInt16(char value)
	{
		return (short) value;
	}
	
	/**
	 * 将指定的值转换为Int16
	 * @param value - 要转换的值
	 * @return 如果不能转换为Int16则抛出异常
	 */
	public static short ToInt16(int value)
	{
		// Keeps the low 16 bits: 40000 gives -25536.
		return (short)value;
	}
	
	/**
	 * 将指定的值转换为Int16
	 * @param value - 要转换的值
	 * @return 如果不能转换为Int16则抛出异常
	 */
	public static short ToInt16(long value)
	{
		return (short)value;
	}
	
	/**
	 * 将指定的值转换为Int16
	 * @param value - 要转换的值
	 * @return 如果不能转换为Int16则抛出异常
	 */
	public static short ToInt16(short value)
	{
		return value;
	}
	
	/**
	 * 将指定的值转换为Int16
	 * @param value - 要转换的值
	 * @return 如果不能转换为Int16则抛出异常
	 */
	public static short ToInt16(boolean value)
	{
		return (short)((value==false)?0:1);
	}
	
	/**
	 * 将指定的值转换为Int32
	 * @param value - 要转换的值
	 * @return 如果不能转换为Int32则抛出异常
	 */
	public static int ToInt32(byte value)
	{
		return (int) value;
	}
	
	/**
	 * 将指定的值转换为Int32
	 * @param value - 要转换的值
	 * @return 如果不能转换为Int32则抛出异常
	 */
	public static int ToInt32(char value)
	{
		return (int) value;
	}
	
	/**
	 * 将指定的值转换为Int32
	 * @param value - 要转换的值
	 * @return 如果不能转换为Int32则抛出异常
	 */
	public static int ToInt32(int value)
	{
		return value;
	}
	
	/**
	 * 将指定的值转换为Int32
	 * @param value - 要转换的值
	 * @return 如果不能转换为Int32则抛出异常
	 */
	public static int ToInt32(long value)
	{
		// Keeps the low 32 bits: 4294967297L gives 1.
		return (int)value;
	}
	
	/**
	 * 将指定的值转换为Int32
	 * @param value - 要转换的值
	 * @return 如果不能转换为Int32则抛出异常
	 */
	public static int ToInt32(short value)
	{
		return (int)value;
	}
	
	/**
	 * 将指定的值转换为Int32
	 * @param value - 要转换的值
	 * @return 如果不能转换为Int32则抛出异常
	 */
	public static int ToInt32(boolean value)
	{
		return (value==false)?0:1;
	}
	
		
	/**
	 * 将指定的值转换为Int64
	 * @param value - 要转换的值
	 * @return 如果不能转换为Int64则抛出异常
	 */
	public static long ToInt64(byte value)
	{
		return (long)value;
	}
	
	/**
	 * 将指定的值转换为Int64
	 * @param value - 要转换的值
	 * @return 如果不能转换为Int64则抛出异常
	 */
	public static long ToInt64(char value)
	{
		return (long)value;
	}
	
	/**
	 * 将指定的值转换为Int64
	 * @param value - 要转换的值
	 * @return 如果不能转换为Int64则抛出异常
	 */
	public static long ToInt64(int value)
	{
		return (long)value;
	}
	
	/**
	 * 将指定的值转换为Int64
	 * @param value - 要转换的值
	 * @return 如果不能转换为Int64则抛出异常
	 */
	public static long ToInt64(long value)
	{
		return value;
	}
	
	/**
	 * 将指定的值转换为Int64
	 * @param value - 要转换的值
	 * @return 如果不能转换为Int64则抛出异常
	 */
	public static long ToInt64(short value)
	{
		return (long)value;
	}
	
	/**
	 * 将指定的值转换为Int64
	 * @param value - 要转换的值
	 * @return 如果不能转换为Int64则抛出异常
	 */
	public static long ToInt64(boolean value)
	{
		return (value==false)?(long)0:(long)1;
	}
}
