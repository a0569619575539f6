/*
 * Base for tuple contracts that read and write values in a tagged binary form through the shared
 * serializer helper. serializeBytes writes a two-byte header, the caller's tag and then the
 * serializer type chosen from the value's class, followed by the encoded bytes. On input,
 * processDesializerBytes removes the flag byte and reverses compression and encryption.
 * deserializeObject then decodes the value, using a class that getFieldClass can derive from a
 * field.
 */
package com.galnovex.u8.ece.utu.common.Contracts.Tuple;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.common.serializer.SerializerOffset;
import com.galnovex.u8.ece.utu.common.serializer.SerializerTypeEnum;
import com.galnovex.u8.ece.utu.common.serializer.UTUSerializerHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

@SuppressWarnings("rawtypes")
public abstract class UTUTupleBase extends ContractBase {

	/**
	 * 解密Key
	 */
	final static String Key = "CONTRACT_KEY_PLACEHOLDER";

	protected static UTUSerializerHelper helper = UTUSerializerHelper.getInstance();

	protected boolean serializeBytes(ByteArrayOutputStream ms, Object value, byte tag) {
		if (value == null)
			return false;

		SerializerTypeEnum serializerTypeEnum = UTUSerializerHelper.GetSerializerTypeEnumByClass(value.getClass());
		if (serializerTypeEnum == SerializerTypeEnum.NotSuport)
			return false;

		byte[] bs = helper.getBytes(value, serializerTypeEnum);
		// Null, unsupported or empty values return false before anything is written, so the stream
		// is left unchanged.
		if (bs == null || bs.length == 0)
			return false;

		boolean reslut = true;

		try {
			ms.write(new byte[] { tag, (byte) serializerTypeEnum.ordinal() });
			ms.write(bs);
		} catch (IOException e) {
			reslut = false;
			e.printStackTrace();
		}

		return reslut;
	}

	// #region 辅助方法

	protected static Object deserializeObject(Class<?> clazz, byte[] buff, SerializerOffset so) {
		SerializerTypeEnum serializerTypeEnum = UTUSerializerHelper.getSerializerTypeEnum(buff, so);
		return UTUSerializerHelper.GetObject(serializerTypeEnum, clazz, buff, so);
	}

	/**
	 * 获取反序列化数据的加密，解密方式 [0]标志位: <br>
	 * 0：表示原始数据， 1: 表示加密,2：表示压缩,3：表示加密又压缩
	 */
	protected static byte[] processDesializerBytes(byte[] bytes) {
		if (bytes == null || bytes.length == 0)
			return null;

		byte first = bytes[0];

		// Drops the flag byte; a one-byte input yields an empty array.
		byte[] result = new byte[bytes.length - 1];
		System.arraycopy(bytes, 1, result, 0, result.length);

		// 压缩
		if ((first & 2) == 2) {
			result = Utils.Decompress(result);
		}

		// 加密
		if ((first & 1) == 1) {
			// Decompression runs first, so flag 3 means decompress then decrypt; flag 0 returns
			// the payload unchanged.
			result = Utils.Decrypt(result, Key);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	protected Class<?> getFieldClass(String propertieName) {
		Class clazz = this.getClass();

		Field field;
		try {
			field = clazz.getDeclaredField(propertieName);

			Type type = field.getGenericType();

			if (type instanceof ParameterizedType) {
				ParameterizedType t1 = (ParameterizedType) type;
				// For a List<DeptInfo> field this is DeptInfo, the first type argument; plain
				// fields return their own type, and a name not declared on the runtime class
				// returns null.
				return (Class<?>) t1.getActualTypeArguments()[0];
			}

			return field.getType();

		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	// #endregion
}
