package com.brinemex.u8ma.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.struct.ItemVO;
import nc.vo.wa.component.struct.ResDataVO;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;

/**
 * 读取服务器响应的ObjectMapper。
 * <p>resdata.struct的每个元素形如{"名称": 值}，按名称取注册的类解析：对象值得到一个实例，
 * 数组值每个元素得到一个实例，依次加入ResDataVO的list。未注册的名称跳过。
 */
public class WAObjectMapper extends ObjectMapper {

	private final HashMap<String, Class<?>> userDefineClassMap = new HashMap<String, Class<?>>();

	public WAObjectMapper() {
		configure(DeserializationFeature.UNWRAP_ROOT_VALUE, true);
		configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
		configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		SimpleModule module = new SimpleModule("resdata");
		module.addDeserializer(ResDataVO.class, new ResDataDeserializer());
		registerModule(module);
	}

	public void addUserDefineClass(String name, Class<?> cls) {
		userDefineClassMap.put(name, cls);
	}

	public HashMap<String, Class<?>> getUserDefineClassMap() {
		return userDefineClassMap;
	}

	private class ResDataDeserializer extends StdDeserializer<ResDataVO> {

		ResDataDeserializer() {
			super(ResDataVO.class);
		}

		@Override
		public ResDataVO deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
			JsonNode node = ctxt.readTree(p);
			ResDataVO vo = new ResDataVO();
			JsonNode item = node.get("item");
			if (item != null && !item.isNull()) {
				JavaType type = ctxt.getTypeFactory().constructCollectionType(List.class, ItemVO.class);
				vo.setItem((List<ItemVO>) read(p, ctxt, item, type));
			}
			ArrayList list = new ArrayList();
			JsonNode struct = node.get("struct");
			if (struct != null && !struct.isNull()) {
				for (JsonNode element : struct.isArray() ? struct : ctxt.getNodeFactory().arrayNode().add(struct)) {
					Iterator<Map.Entry<String, JsonNode>> fields = element.fields();
					while (fields.hasNext()) {
						Map.Entry<String, JsonNode> field = fields.next();
						Class<?> cls = userDefineClassMap.get(field.getKey());
						if (cls == null)
							continue;
						JavaType type = ctxt.constructType(cls);
						if (field.getValue().isArray()) {
							for (JsonNode value : field.getValue())
								list.add(read(p, ctxt, value, type));
						} else {
							list.add(read(p, ctxt, field.getValue(), type));
						}
					}
				}
			}
			vo.setList(list);
			return vo;
		}

		private Object read(JsonParser p, DeserializationContext ctxt, JsonNode value, JavaType type) throws IOException {
			JsonParser sub = value.traverse(p.getCodec());
			sub.nextToken();
			return ctxt.readValue(sub, type);
		}
	}
}
