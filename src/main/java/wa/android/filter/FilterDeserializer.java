/*
 * Converts one JSON filter object into a Filter bean, and is registered with Gson as the type
 * adapter for Filter. The operator string decides which value slot gets filled: a plain or
 * reference value for equality, a reference array for in, or a string array for between.
 * parseReferFilterVO reads one id/value object for both the equality and in branches.
 */
package wa.android.filter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import wa.android.filter.bean.Filter;
import wa.android.filter.bean.ReferFilterVO;

public class FilterDeserializer implements JsonDeserializer<Filter> {

	@Override
	public Filter deserialize(JsonElement json, Type type,
			JsonDeserializationContext context) throws JsonParseException {
		// Field and operator are set at the end, so even operators with no value branch return a
		// Filter carrying both.
		Filter f = new Filter();
		JsonObject jsonObject = json.getAsJsonObject();
		// Both keys must be present: get returns null for an absent key, and the getAsString call
		// would then fail.
		String field = jsonObject.get("field").getAsString();
		String operatior = jsonObject.get("operatior").getAsString();
		
		JsonElement element = jsonObject.get("value");
		if(Operators.EQUAL.equals(operatior)){
			// For "=", an object value is a single reference with id and value; otherwise it is
			// read with getAsString, so a numeric primitive becomes its text.
			if(element.isJsonObject()){
				f.setReferValue(parseReferFilterVO(element));
			}else{
				f.setValue(element.getAsString());
			}
		}else if(Operators.IN.equals(operatior)){
			JsonArray values = element.getAsJsonArray();
			Iterator<JsonElement> iterator = values.iterator();
			// Sized from the JSON count, so an empty list gives a zero-length array, not null;
			// each element must be an object with id and value.
			ReferFilterVO[] vos = new ReferFilterVO[values.size()];
			int i = 0;
			while(iterator.hasNext()){
				JsonElement jsonElement = iterator.next();
				vos[i++] = parseReferFilterVO(jsonElement);
			}
			f.setInReferValue(vos);
		}else if(Operators.BETWEEN.equals(operatior)){
			// Unlike in, elements are read as strings; ["test1","test2"] yields a two-element
			// betweenValue, with no pair length enforced.
			JsonArray values = element.getAsJsonArray();
			Iterator<JsonElement> iterator = values.iterator();
			String[] vos = new String[values.size()];
			int i = 0;
			while(iterator.hasNext()){
				JsonElement jsonElement = iterator.next();
				vos[i++] = jsonElement.getAsString();
			}
			f.setBetweenValue(vos);
		}
		f.setField(field);
		f.setOperatior(operatior);
		
		return f;
	}
	
	public ReferFilterVO parseReferFilterVO(JsonElement element){
		ReferFilterVO vo = new ReferFilterVO();
		JsonObject jsonObject = element.getAsJsonObject();
		String id = jsonObject.get("id").getAsString();
		String value = jsonObject.get("value").getAsString();
		vo.setValue(value);
		vo.setId(id);
		return vo;
	}
	/**
	 * Registers the deserializer and parses a sample list with one entry for each value shape
	 * handled above.
	 */
	public static void main(String[] args){
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(Filter.class, new FilterDeserializer());
		Gson gson = builder.create();
		ArrayList<Filter> filters = gson.fromJson("[\n"+
		  "{\n"+
		    "\"field\": \"单值字段\",\n"+
		    "\"operatior\": \"=\",\n"+
		    "\"value\": \"test\u00a0string\"\n"+
		  "},\n"+
		  "{\n"+
		    "\"field\": \"区间字段\",\n"+
		    "\"operatior\": \"between\",\n"+
		    "\"value\": [\n"+
		      "\"test1\",\n"+
		      "\"test2\"\n"+
		    "]\n"+
		  "},\n"+
		  "{\n"+
		    "\"field\": \"单选参照\",\n"+
		    "\"operatior\": \"=\",\n"+
		    "\"value\": {\n"+
		      "\"id\": \"参照返回编码\",\n"+
		      "\"value\": \"参照返回名称\"\n"+
		    "}\n"+
		  "},\n"+
		  "{\n"+
		    "\"field\": \"多选参照\",\n"+
		    "\"operatior\": \"in\",\n"+
		    "\"value\": [\n"+
		      "{\n"+
		        "\"id\": \"参照返回编码\",\n"+
		        "\"value\": \"参照返回名称\"\n"+
		      "},\n"+
		      "{\n"+
		        "\"id\": \"参照返回编码\",\n"+
		        "\"value\": \"参照返回名称\"\n"+
		      "}\n"+
		    "]\n"+
		  "}\n"+
		"]",new TypeToken<ArrayList<Filter>>(){}.getType());
		System.out.println("");
	}

}
