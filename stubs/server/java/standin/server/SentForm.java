// Stand-in for the mobile server, module side: a record's values as the app sends a whole voucher
// in JSON parameters (an action's "sent", see ModuleData and modules/expense.json's "_about"): each field
// by its name (a text, or a reference as {Code, Name}; it also sets the record's plain field of that
// name in any case), its lines in lists, each line with its ID
// and SysState (1 added, 2 changed, 3 deleted).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;

import static standin.server.ModuleData.array;
import static standin.server.ModuleData.text;

class SentForm {

	/**
	 * form: param (the parameters holding the JSON, in order), lines (the names of their line lists),
	 * into (the record's field whose "line" list holds the lines), id (the extend item that holds a
	 * line's id), keep (fields kept as the record's plain fields, e.g. a file id it has no item
	 * for). A line not there is added as a copy of the template's first line; a line without an id
	 * (the template's own) is dropped.
	 */
	static void store(JsonObject record, Map<String, String> params, JsonObject form, JsonObject template) {
		String into = text(form, "into"), idKey = text(form, "id");
		JsonArray lines = line(record, into);
		for (int i = lines.size() - 1; i >= 0; i--)
			if (text(extend(lines.get(i).getAsJsonObject(), idKey), "value").isEmpty())
				lines.remove(i);
		for (JsonElement param : array(form.get("param"))) {
			JsonObject sent;
			try {
				sent = JsonParser.parseString(params.getOrDefault(param.getAsString(), "")).getAsJsonObject();
			} catch (RuntimeException e) {
				continue;
			}
			for (Map.Entry<String, JsonElement> f : sent.entrySet()) {
				if (!array(form.get("lines")).contains(new JsonPrimitive(f.getKey()))) {
					for (Map.Entry<String, JsonElement> part : record.entrySet())
						if (part.getKey().equalsIgnoreCase(f.getKey()) && part.getValue().isJsonPrimitive() && shown(f.getValue()) != null)
							part.setValue(new JsonPrimitive(shown(f.getValue())));
						else if (!part.getKey().equals(into))
							set(part.getValue(), f.getKey(), f.getValue());
					if (array(form.get("keep")).contains(new JsonPrimitive(f.getKey())) && shown(f.getValue()) != null)
						record.addProperty(f.getKey(), shown(f.getValue()));
					continue;
				}
				for (JsonElement l : array(f.getValue())) {
					JsonObject sentLine = l.getAsJsonObject();
					String id = text(sentLine, "ID"), state = text(sentLine, "SysState");
					JsonObject line = null;
					for (JsonElement have : lines)
						if (id.equals(text(extend(have.getAsJsonObject(), idKey), "value")))
							line = have.getAsJsonObject();
					if (state.equals("3")) {
						lines.remove(line);
						continue;
					} else if (line == null && !state.isEmpty() && line(template, into).size() > 0) {
						line = line(template, into).get(0).getAsJsonObject().deepCopy();
						extend(line, idKey).addProperty("value", id);
						lines.add(line);
					}
					if (line != null)
						for (Map.Entry<String, JsonElement> lf : sentLine.entrySet())
							set(line, lf.getKey(), lf.getValue());
				}
			}
		}
	}

	private static JsonArray line(JsonObject o, String into) {
		JsonElement part = o.get(into);
		if (part == null || !part.isJsonObject())
			return new JsonArray();
		if (!part.getAsJsonObject().has("line"))
			part.getAsJsonObject().add("line", new JsonArray());
		return part.getAsJsonObject().getAsJsonArray("line");
	}

	/** the line's extend item with the key (a new one, not kept, when there is none) */
	private static JsonObject extend(JsonObject line, String key) {
		JsonElement e = line.get("extenditems");
		for (JsonElement item : e != null && e.isJsonObject() ? array(e.getAsJsonObject().get("extenditem")) : new JsonArray())
			if (item.isJsonObject() && key.equalsIgnoreCase(text(item.getAsJsonObject(), "key")))
				return item.getAsJsonObject();
		return new JsonObject();
	}

	/** a sent value's text: a reference's Name */
	private static String shown(JsonElement sent) {
		return sent.isJsonObject() ? text(sent.getAsJsonObject(), "Name") : sent.isJsonPrimitive() ? sent.getAsString() : null;
	}

	/**
	 * Sets the items named as the field (value, and id for a reference) and the extend items with
	 * its key (in any case) inside the tree.
	 */
	private static void set(JsonElement e, String field, JsonElement sent) {
		String value = shown(sent);
		if (value == null)
			return;
		if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			if (field.equals(text(o, "name")) && o.has("value") && o.get("value").isJsonArray() && o.has("mode")) {
				JsonArray one = new JsonArray();
				one.add(value);
				o.add("value", one);
				if (sent.isJsonObject())
					o.addProperty("id", text(sent.getAsJsonObject(), "Code"));
			} else if (field.equalsIgnoreCase(text(o, "key")) && o.has("value") && o.get("value").isJsonPrimitive()) {
				o.addProperty("value", value);
			}
			for (Map.Entry<String, JsonElement> c : o.entrySet())
				set(c.getValue(), field, sent);
		} else if (e.isJsonArray()) {
			for (JsonElement c : e.getAsJsonArray())
				set(c, field, sent);
		}
	}
}
