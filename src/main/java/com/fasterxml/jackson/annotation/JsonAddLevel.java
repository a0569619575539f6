package com.fasterxml.jackson.annotation;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;
import com.fasterxml.jackson.databind.util.NameTransformer;

/**
 * Puts a property one level down, under an object of the given name: a property {@code listrow}
 * marked {@code @JsonAddLevel("taskheader")} goes out as {@code "taskheader": {"listrow": ...}} in
 * place of {@code "listrow": ...}, and is read back from there. A level given as an array (as the
 * server writes single objects) is read from its first element. A null property writes no level.
 * <p>
 * Joined to Jackson as an unwrapped property whose own (de)serializers write and read the level,
 * so any ObjectMapper honours it.
 */
@Target({ ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@JacksonAnnotationsInside
@JsonUnwrapped
@JsonSerialize(using = JsonAddLevel.LevelSerializer.class)
@JsonDeserialize(using = JsonAddLevel.LevelDeserializer.class)
public @interface JsonAddLevel {

	/**
	 * The name of the added level.
	 */
	String value();

	/**
	 * Writes the level and, inside it, the property under its own name.
	 */
	class LevelSerializer extends JsonSerializer<Object> implements ContextualSerializer {
		private final String level;
		private final String name;

		public LevelSerializer() {
			this(null, null);
		}

		LevelSerializer(String level, String name) {
			this.level = level;
			this.name = name;
		}

		@Override
		public JsonSerializer<?> createContextual(SerializerProvider prov, BeanProperty property) {
			JsonAddLevel ann = property.getAnnotation(JsonAddLevel.class);
			return new LevelSerializer(ann.value(), property.getName());
		}

		/**
		 * The property's own name is written here, inside the level, so the bean must not write
		 * it.
		 */
		@Override
		public boolean isUnwrappingSerializer() {
			return true;
		}

		@Override
		public void serialize(Object value, JsonGenerator gen, SerializerProvider provider) throws IOException {
			gen.writeFieldName(level);
			gen.writeStartObject();
			provider.defaultSerializeField(name, value, gen);
			gen.writeEndObject();
		}
	}

	/**
	 * Reads the property from inside the level. As an unwrapped property it is handed the fields
	 * of the enclosing object that no other property took.
	 */
	class LevelDeserializer extends JsonDeserializer<Object> implements ContextualDeserializer {
		private final String level;
		private final String name;
		private final JavaType type;

		public LevelDeserializer() {
			this(null, null, null);
		}

		LevelDeserializer(String level, String name, JavaType type) {
			this.level = level;
			this.name = name;
			this.type = type;
		}

		@Override
		public JsonDeserializer<?> createContextual(DeserializationContext ctxt, BeanProperty property) {
			JsonAddLevel ann = property.getAnnotation(JsonAddLevel.class);
			return new LevelDeserializer(ann.value(), property.getName(), property.getType());
		}

		/**
		 * A new instance, as Jackson only treats the property as unwrapped when this differs from
		 * the one it holds.
		 */
		@Override
		public JsonDeserializer<Object> unwrappingDeserializer(NameTransformer unwrapper) {
			return new LevelDeserializer(level, name, type);
		}

		@Override
		public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
			JsonNode fields = ctxt.readTree(p);
			JsonNode levelNode = fields.get(level);
			if (levelNode != null && levelNode.isArray()) {
				levelNode = levelNode.get(0);
			}
			JsonNode valueNode = levelNode == null ? null : levelNode.get(name);
			if (valueNode == null || valueNode.isNull()) {
				return null;
			}
			JsonParser valueParser = valueNode.traverse(p.getCodec());
			JsonToken first = valueParser.nextToken();
			if (first == null) {
				return null;
			}
			return ctxt.readValue(valueParser, type);
		}
	}
}
