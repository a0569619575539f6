package com.brinemex.u8ma.utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * JSON工具。
 * <p>toJson/toObject按协议处理根节点：带@JsonRootName的类写出时包一层根名，读取时去掉根名；
 * toCommonJson/toCommonObject/parse不处理根节点。
 */
public class JsonUtils {

	private static final ObjectMapper common = new ObjectMapper();
	private static final ObjectMapper rooted = new ObjectMapper();
	static {
		common.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		common.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		rooted.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		rooted.configure(SerializationFeature.WRAP_ROOT_VALUE, true);
		rooted.configure(SerializationFeature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED, false);
	}

	public static JsonNode parse(String json) {
		try {
			return common.readTree(json);
		} catch (IOException e) {
			throw new IllegalArgumentException("不是有效的JSON", e);
		}
	}

	public static String toJson(Object value) {
		boolean hasRoot = value != null && value.getClass().isAnnotationPresent(JsonRootName.class);
		return write(hasRoot ? rooted : common, value);
	}

	public static String toCommonJson(Object value) {
		return write(common, value);
	}

	private static String write(ObjectMapper mapper, Object value) {
		try {
			return mapper.writeValueAsString(value);
		} catch (IOException e) {
			throw new IllegalArgumentException("无法转换为JSON", e);
		}
	}

	public static <T> T toCommonObject(String json, Class<T> cls) {
		try {
			return common.readValue(json, cls);
		} catch (IOException e) {
			throw new IllegalArgumentException("JSON无法转换为" + cls.getSimpleName(), e);
		}
	}

	public static <T> T toCommonObject(JsonNode node, Class<T> cls) {
		try {
			return common.treeToValue(node, cls);
		} catch (IOException e) {
			throw new IllegalArgumentException("JSON无法转换为" + cls.getSimpleName(), e);
		}
	}

	/**
	 * @return 解析失败时返回null
	 */
	public static <T> T toObject(String json, Class<T> cls) {
		return toObject(json, null, cls);
	}

	/**
	 * @param classMaps resdata.struct中名称对应的类
	 * @return 解析失败时返回null
	 */
	public static <T> T toObject(String json, HashMap<String, Class<?>> classMaps, Class<T> cls) {
		WAObjectMapper mapper = new WAObjectMapper();
		if (classMaps != null) {
			for (Map.Entry<String, Class<?>> entry : classMaps.entrySet())
				mapper.addUserDefineClass(entry.getKey(), entry.getValue());
		}
		try {
			return cls.isAnnotationPresent(JsonRootName.class) ? mapper.readValue(json, cls)
					: mapper.reader().without(DeserializationFeature.UNWRAP_ROOT_VALUE).forType(cls).readValue(json);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 线索转换的值：不带根节点的 JSON
	 * @return 解析失败时返回null
	 */
	public static <T> T toClueChangeObject(String json, Class<T> cls) {
		return toObject(json, cls);
	}

	/**
	 * A plain object from JSON by its fields (no root name); null when the text is no such JSON.
	 */
	public static <T> T json2Bean(String json, Class<T> cls) {
		try {
			return new Gson().fromJson(json, cls);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
