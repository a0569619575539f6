// Stand-in for the mobile server, module side: answers the module components (reference lists,
// dynamic objects and their lines, attachments, comments, ...) from the data file's "components",
// "collections" and "vos" (stubs/server/data.json, whose "_about" describes them). Records that the
// app adds, saves or deletes change the in-memory copy while the stand-in runs.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ModuleData {

	/** {name}, {name|filter} (FILTERS) or {name|default}; names beginning with $ are the answer's own values ($id, $records, ...) */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\$?\\w+)(?:\\|(\\w+))?\\}");
	private static final String FILTERS = "ext|date|days|monthend|kb";
	/** a named group of a pattern, (?<name>...) */
	private static final Pattern GROUP = Pattern.compile("\\(\\?<([a-zA-Z][a-zA-Z0-9]*)>");
	/** a date as yyyyMMdd or yyyy-MM-dd, with or without a time after it */
	private static final Pattern DAY = Pattern.compile("(\\d{4})-?(\\d{2})-?(\\d{2})(?: [\\d:.]+)?");

	private final JsonObject components;
	private final JsonObject collections;
	private final JsonObject vos;
	private int lastId;

	ModuleData(JsonObject data) {
		components = object(data, "components");
		collections = object(data, "collections");
		vos = object(data, "vos");
		for (String name : collections.keySet()) { // a record's texts may name its own fields, e.g. {offset|days}
			JsonArray records = new JsonArray();
			for (JsonElement r : array(object(collections, name).get("records"))) {
				Context ctx = new Context(new HashMap<>());
				ctx.record = r;
				records.add(render(r, ctx));
			}
			object(collections, name).add("records", records);
		}
	}

	/**
	 * The component's context struct, as the stand-in gives it (the parameters of the action that
	 * began an add or edit, e.g. {"classid":"Opportunity","objectid":"op001"}): empty for another one.
	 */
	static JsonObject context(String contextstruct) {
		try {
			JsonElement e = JsonParser.parseString(contextstruct);
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	/**
	 * The result ({flag, desc, servicecodesres}) of one action of a component; the names of the VOs it
	 * answers go into resvos with their classes. The context struct gives the parameters that the
	 * request leaves out or empty, and takes the action's "context" (for the next requests of the
	 * add or edit it begins). user: the logged-in user of the session, or null.
	 */
	JsonObject answer(String component, String type, Map<String, String> params, JsonObject context, JsonObject user,
			Map<String, String> resvos) {
		JsonObject action = object(object(components, component), type);
		if (action.size() == 0)
			return result(1, "移动服务器不支持组件" + component + "的操作" + type + "。", null);
		for (String name : context.keySet()) {
			if (params.getOrDefault(name, "").isEmpty())
				params.put(name, text(context, name));
		}
		standsFor(object(action, "standsfor"), params);
		action = chosen(action, params);
		Context ctx = new Context(params);
		JsonObject login = object(user, "login");
		ctx.values.put("user", new JsonPrimitive(text(login, "usrname")));
		ctx.values.put("usrid", new JsonPrimitive(text(login, "usrid")));
		ctx.values.put("operatorid", new JsonPrimitive(text(login, "operatorid")));
		ctx.values.put("now", new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())));
		ctx.values.put("id", new JsonPrimitive(""));
		LocalDate today = LocalDate.now(); // the first and last days of this week and this month, e.g. for what is new in them
		ctx.values.put("week", new JsonPrimitive(today.with(DayOfWeek.MONDAY).toString()));
		ctx.values.put("weekend", new JsonPrimitive(today.with(DayOfWeek.SUNDAY).toString()));
		ctx.values.put("month", new JsonPrimitive(today.withDayOfMonth(1).toString()));
		ctx.values.put("monthend", new JsonPrimitive(today.withDayOfMonth(today.lengthOfMonth()).toString()));
		// preview: the fields of the form that the request sends in that parameter ({name: {field: ...}}) are the
		// answer's own values ({$group}, ...), e.g. a settlement head answered as the app holds it (see check for a checked form)
		if (action.has("preview"))
			try {
				for (JsonElement form : JsonParser.parseString(params.getOrDefault(text(action, "preview"), "")).getAsJsonObject().asMap().values())
					ctx.values.putAll(object(form, null).asMap());
			} catch (RuntimeException e) {
				// no form sent
			}
		String missing = action.has("missing") ? plain(render(action.get("missing"), ctx)) : null;
		if (action.has("require") && !held(object(action, "require"), params))
			return result(1, plain(render(object(action, "require").get("desc"), ctx)), null);
		if (action.has("unique") && clash(object(action, "unique"), action, ctx))
			return result(Integer.parseInt(text(object(action, "unique"), "flag")), plain(render(object(action, "unique").get("desc"), ctx)), null);
		String kind = text(action, "do");
		JsonArray worked = new JsonArray(); // the records that an action with split worked on
		if (!kind.isEmpty()) {
			if (!kind.equals("add")) // an add joins each record's own parameters (see below); the others before the record is sought, so that a joined field may name it
				join(action, params);
			String name = of(action, ctx);
			if (!collections.has(name) && kind.equals("list")) // a list of what there is none of is empty
				collections.add(name, new JsonObject());
			if (!collections.has(name))
				return result(1, "移动服务器没有" + name + "的数据。", null);
			JsonObject collection = object(collections, name);
			ctx.values.put("name", new JsonPrimitive(text(collection, "name")));
			if (!collection.has("records"))
				collection.add("records", new JsonArray());
			String key = key(collection);
			String id = id(action, collection, ctx);
			JsonArray records = collection.getAsJsonArray("records");
			JsonObject record = null;
			// from ({"of": collection, "by": parameter}): the record of that collection that the parameter names, whose
			// fields the placeholders reach after the record's and the request's (e.g. the quotation an order is made from)
			JsonObject from = object(action, "from");
			if (from.size() > 0) {
				JsonObject source = object(collections, text(from, "of"));
				String sourceId = params.getOrDefault(text(from, "by"), "");
				ctx.from = find(array(source.get("records")), key(source), sourceId);
				if (ctx.from == null)
					return result(1, missing != null ? missing : "记录[" + sourceId + "]不存在或已被删除。", null);
			}
			if (kind.equals("form")) // the record's form, a new one when the request names none that is there
				kind = id != null && find(records, key, id) != null ? "detail" : "new";
			else if (kind.equals("put")) // the sent values saved into the record, or added as a new one
				kind = id != null && find(records, key, id) != null ? "save" : "add";
			switch (kind) {
			case "list":
				list(action, collection, ctx);
				if (missing != null && "0".equals(plain(ctx.values.get("count"))))
					return result(1, missing, null);
				break;
			case "near": // with radius, the metres that replace each record's own; with else, the action that answers a point near none
				record = near(records, params.getOrDefault(text(action, "from"), ""), text(action, "radius"));
				if (record == null && action.has("else"))
					return answer(component, text(action, "else"), params, context, user, resvos);
				if (record == null)
					return result(1, missing, null);
				break;
			case "new": // its {$id} is kept free for the add that follows (e.g. in the context)
				ctx.values.put("id", new JsonPrimitive(newId(records, key)));
				record = build(action, collection, ctx, false);
				break;
			case "add": // the id the request gives, when no record has it yet, else a new one
				// each: one record for each entry of a list the request sends, its fields joining the parameters
				for (Map<String, String> one : each(action, params)) {
					Context entry = new Context(one);
					entry.values.putAll(ctx.values);
					entry.from = ctx.from;
					ctx = entry;
					join(action, one);
					String given = action.has("each") ? null : id;
					boolean free = given != null && !given.isEmpty() && find(records, key, given) == null;
					ctx.values.put("id", new JsonPrimitive(free ? given : newId(records, key)));
					record = build(action, collection, ctx, true);
					record.add(key, ctx.values.get("id"));
					JsonArray added = new JsonArray();
					added.add(record);
					added.addAll(collection.getAsJsonArray("records"));
					collection.add("records", added);
					records = added;
					adopt(action, record.get(key));
					set(action, record, ctx);
				}
				break;
			default: // detail, save, delete: a record by its id (with split: each of the ids the parameter joins)
				JsonArray done = new JsonArray();
				for (String one : action.has("split") && id != null ? id.split(text(action, "split")) : new String[] { id }) {
					record = find(records, key, one);
					if (record == null)
						return result(1, missing != null ? missing : "记录[" + one + "]不存在或已被删除。", null);
					if (kind.equals("save"))
						save(collection, record, key, ctx);
					else if (kind.equals("delete"))
						records.remove(record);
					set(action, record, ctx);
					worked.add(record);
					Context lineCtx = new Context(ctx.params);
					lineCtx.record = record;
					lineCtx.values.putAll(ctx.values);
					done.add(action.has("line") ? render(action.get("line"), lineCtx) : record);
				}
				ctx.values.put("records", done);
			}
			if (record != null && action.has("sent") && (kind.equals("add") || kind.equals("save"))) {
				SentForm.store(record, params, object(action, "sent"), object(collection, "new"));
				save(collection, record, key, ctx);
			}
			if (record != null) {
				ctx.record = record;
				ctx.values.put("record", record);
			}
		}
		if (action.has("check"))
			check(object(action, "check"), ctx, user);
		if (!"list".equals(text(action, "do")))
			count(action, ctx, null);
		fill(action, params, ctx);
		// html: the template (e.g. a task's bill) as an HTML page, Base64 of its UTF-16 text as the app's HTML screen reads it: $html
		if (action.has("html"))
			ctx.values.put("html", new JsonPrimitive(Base64.getEncoder().encodeToString(html(render(action.get("html"), ctx),
					new StringBuilder("<html><body>")).append("</body></html>").toString().getBytes(StandardCharsets.UTF_16))));
		// also: other actions ({component, type, and parameters that replace the request's}) done with the request
		// (one with "when", as a case's, only when the request matches it); a parameter's text may name the
		// fields of the record the action worked on (e.g. {objectid} of a record just added; with split, once for each record)
		final Context done = ctx;
		Iterable<JsonElement> each = action.has("split") ? worked : Arrays.asList(done.record);
		for (JsonElement also : array(action.get("also"))) {
			Map<String, String> groups = when(object(also, "when"), params);
			if (groups == null)
				continue;
			Map<String, String> base = new HashMap<>(params);
			base.putAll(groups);
			for (JsonElement one : each) {
				done.record = one;
				JsonObject result = ask(base, object(also, null), done, user);
				if (result.get("flag").getAsInt() != 0)
					return result;
			}
		}
		// none: the struct of a list that matched no record (e.g. a day without check-ins)
		String answer = action.has("none") && new JsonPrimitive("0").equals(ctx.values.get("count")) ? "none" : "struct";
		JsonArray struct = action.has(answer) ? array(render(action.get(answer), ctx)) : new JsonArray();
		JsonObject own = object(action, "vos"); // the action's own classes for names that others use otherwise
		for (JsonElement vo : struct) {
			for (String name : object(vo, null).keySet()) {
				if (own.has(name) || vos.has(name))
					resvos.put(name, text(own.has(name) ? own : vos, name));
			}
		}
		JsonObject keep = object(render(action.get("context"), ctx), null);
		for (String name : keep.keySet())
			context.add(name, keep.get(name));
		int flag = action.has("flag") ? Integer.parseInt(plain(render(action.get("flag"), ctx))) : 0; // a number, or a placeholder ({flag}: the record's)
		return result(flag, plain(render(action.get("desc"), ctx)), struct);
	}

	/**
	 * The action's "standsfor" ({"param": name, "of": collection or a list of them, "field": name, "when":
	 * {parameter: pattern}}): when the request matches "when", a parameter that names a record of one of
	 * those collections names the record in its field instead (e.g. an activity's or an order's id its
	 * opportunity's, for the related opportunity's parts).
	 */
	private void standsFor(JsonObject standsfor, Map<String, String> params) {
		if (standsfor.size() == 0 || when(object(standsfor, "when"), params) == null)
			return;
		String param = text(standsfor, "param");
		for (JsonElement name : array(standsfor.get("of"))) {
			JsonObject of = object(collections, plain(name));
			JsonObject found = find(array(of.get("records")), key(of), params.getOrDefault(param, ""));
			if (found != null) {
				params.put(param, text(found, text(standsfor, "field")));
				return;
			}
		}
	}

	/**
	 * The action's "cases" (actions, each with "when": {parameter: pattern}): the first whose patterns
	 * all match the request's parameters (an absent one is empty) answers, the named groups of its
	 * patterns joining the parameters (e.g. a name='value' pair inside a text); else the action itself.
	 * A case with "held" ({"of": collection, "match": {parameter: field}}, as require's) answers only
	 * when that collection holds a record that the request matches (e.g. an audit's checks of a voucher).
	 */
	private JsonObject chosen(JsonObject action, Map<String, String> params) {
		for (JsonElement c : array(action.get("cases"))) {
			Map<String, String> groups = when(object(c, "when"), params);
			if (groups != null && (!c.getAsJsonObject().has("held") || held(object(c, "held"), params))) {
				params.putAll(groups);
				return c.getAsJsonObject();
			}
		}
		return action;
	}

	/** The named groups of the patterns ({parameter: pattern}) when all match the parameters (an absent one is empty), else null. */
	private static Map<String, String> when(JsonObject when, Map<String, String> params) {
		Map<String, String> groups = new HashMap<>();
		for (String name : when.keySet()) {
			Matcher m = Pattern.compile(text(when, name), Pattern.DOTALL).matcher(params.getOrDefault(name, ""));
			if (!m.matches())
				return null;
			for (Matcher g = GROUP.matcher(text(when, name)); g.find();)
				groups.put(g.group(1), m.group(g.group(1)));
		}
		return groups;
	}

	/**
	 * The collection the action works on: "of" (a text with placeholders), or a list of them, the
	 * first whose collection holds the record that the request names (else the last).
	 */
	private String of(JsonObject action, Context ctx) {
		JsonArray names = array(action.get("of"));
		if (names.size() == 0)
			return "";
		for (int i = 0; i < names.size() - 1; i++) {
			JsonObject collection = object(collections, plain(render(names.get(i), ctx)));
			String id = id(action, collection, ctx);
			if (id != null && find(array(collection.get("records")), key(collection), id) != null)
				return plain(render(names.get(i), ctx));
		}
		return plain(render(names.get(names.size() - 1), ctx));
	}

	/**
	 * The id of the record the request names: its parameter of the collection's key, or by the
	 * action's "by": the parameter that holds the id, or several (the first one that the request
	 * sends), or a text with placeholders (e.g. the session user's).
	 */
	private static String id(JsonObject action, JsonObject collection, Context ctx) {
		String id = ctx.params.get(key(collection));
		if (action.has("by")) {
			id = null;
			for (JsonElement by : array(action.get("by")))
				if (id == null || id.isEmpty())
					id = by.getAsString().contains("{") ? plain(render(by, ctx)) : ctx.params.get(by.getAsString());
		}
		return id;
	}

	/**
	 * The parameters of each record that an add makes: the request's own, or with "each" ({"param":
	 * name, "list": field}: the parameter holds a JSON object, keys quoted or not, whose field is a list
	 * of objects) the request's joined by each entry's fields, one set for each entry (the request's
	 * own when the parameter holds no such list; a parameter that holds a list itself gives its entries).
	 */
	private static Iterable<Map<String, String>> each(JsonObject action, Map<String, String> params) {
		java.util.List<Map<String, String>> sets = new java.util.ArrayList<>();
		JsonObject each = object(action, "each");
		JsonElement list = null;
		try {
			JsonElement sent = JsonParser.parseString(params.getOrDefault(text(each, "param"), ""));
			list = sent.isJsonObject() ? sent.getAsJsonObject().get(text(each, "list")) : sent;
		} catch (RuntimeException e) {
			// not JSON: the request's own parameters
		}
		if (list == null || !list.isJsonArray()) {
			sets.add(params);
			return sets;
		}
		for (JsonElement entry : list.getAsJsonArray()) {
			Map<String, String> one = new HashMap<>(params);
			one.remove(text(each, "param"));
			for (Map.Entry<String, JsonElement> f : object(entry, null).entrySet())
				one.put(f.getKey(), f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : f.getValue().toString());
			sets.add(one);
		}
		return sets;
	}

	/**
	 * The action's "join" ({"of": collection, "by": parameter}, or a list of them): the plain fields of
	 * that collection's record whose key the parameter names join the parameters that the request leaves
	 * out (e.g. a chosen product's name for the line it becomes, an activity's lead for its related
	 * lead); then its "as".
	 */
	private void join(JsonObject action, Map<String, String> params) {
		for (JsonElement each : array(action.get("join"))) {
			JsonObject join = object(each, null);
			JsonObject of = object(collections, text(join, "of"));
			JsonObject found = find(array(of.get("records")), key(of), params.getOrDefault(text(join, "by"), ""));
			for (Map.Entry<String, JsonElement> f : object(found, null).entrySet())
				if (f.getValue().isJsonPrimitive() && params.getOrDefault(f.getKey(), "").isEmpty())
					params.put(f.getKey(), f.getValue().getAsString());
		}
		// as: {parameter: name}, the parameter's value also under that name (e.g. a form item's)
		JsonObject as = object(action, "as");
		for (String from : as.keySet())
			if (params.containsKey(from) && params.getOrDefault(text(as, from), "").isEmpty())
				params.put(text(as, from), params.get(from));
	}

	/**
	 * The action's "adopt" ({"of": collection, "field": name}): the records of that collection whose
	 * field is empty (lines made before their head was saved) become the added record's.
	 */
	private void adopt(JsonObject action, JsonElement id) {
		JsonObject adopt = object(action, "adopt");
		for (JsonElement line : array(object(collections, text(adopt, "of")).get("records")))
			if (text(line.getAsJsonObject(), text(adopt, "field")).isEmpty())
				line.getAsJsonObject().add(text(adopt, "field"), id);
	}

	/**
	 * The action's "set" and "push" on the record it adds, saves or reads: set gives fields ({field: text
	 * with placeholders}), push appends to list fields (e.g. a line of a task's history).
	 */
	private static void set(JsonObject action, JsonObject record, Context ctx) {
		JsonObject set = object(action, "set");
		JsonObject push = object(action, "push");
		ctx.record = record;
		for (String field : set.keySet())
			record.add(field, render(set.get(field), ctx));
		for (String field : push.keySet()) {
			JsonArray list = record.get(field) != null && record.get(field).isJsonArray() ? record.getAsJsonArray(field) : new JsonArray();
			list.add(render(push.get(field), ctx));
			record.add(field, list);
		}
	}

	/**
	 * The records whose fields equal the request's "match" parameters (with "group": counted by that
	 * field, see group), each shown as the "line" (of the action, else of the collection; else the
	 * record itself), narrowed to the lines holding the text of the "search" parameters (default:
	 * condition), one page (startline from 1, count) of them: $records, and how many lines there are: $count.
	 * With "days" (a parameter holding a month, yyyyMM) the records are that month's days ({"day": yyyy-MM-dd}).
	 */
	private void list(JsonObject action, JsonObject collection, Context ctx) {
		JsonElement line = action.has("line") ? action.get("line") : collection.get("line");
		JsonArray lines = new JsonArray();
		JsonArray matched = new JsonArray();
		JsonArray records = collection.getAsJsonArray("records");
		if (action.has("days")) {
			records = new JsonArray();
			String month = ctx.params.getOrDefault(text(action, "days"), "");
			YearMonth days = month.matches("\\d{6}") ? YearMonth.parse(month, DateTimeFormatter.ofPattern("yyyyMM")) : YearMonth.now();
			for (int d = 1; d <= days.lengthOfMonth(); d++) {
				JsonObject day = new JsonObject();
				day.addProperty("day", days.atDay(d).toString());
				records.add(day);
			}
		}
		Map<String, String> filter = filter(action, ctx);
		for (JsonElement r : records)
			if (matches(action, r.getAsJsonObject(), ctx.params) && filter.entrySet().stream().allMatch(f -> {
				JsonElement value = field(r, f.getKey());
				return value != null && plain(value).toLowerCase(Locale.ROOT).contains(f.getValue());
			}))
				matched.add(r);
		if (action.has("group"))
			matched = group(matched, text(action, "group"));
		// latest: the records by that field's date, the latest first (e.g. a person's medals)
		String latest = text(action, "latest");
		if (!latest.isEmpty())
			matched.asList().sort((a, b) -> day(text(b.getAsJsonObject(), latest)).compareTo(day(text(a.getAsJsonObject(), latest))));
		// groups ({"by": field, "line": template}): the records of each value of the field together (in the order each
		// value first comes); the page's lines in groups of that value, each shown as the template (its placeholders:
		// the group's first record, and its lines as $lines): $groups (e.g. receipts by customer)
		JsonObject groups = object(action, "groups");
		if (groups.size() > 0) {
			JsonArray together = new JsonArray();
			byValue(matched, text(groups, "by")).values().forEach(together::addAll);
			matched = together;
		}
		JsonArray owners = new JsonArray(); // the record of each line
		for (JsonElement r : matched) {
			JsonObject record = r.getAsJsonObject();
			Context lineCtx = new Context(ctx.params);
			lineCtx.record = record;
			lineCtx.values.putAll(ctx.values);
			JsonElement shown = line == null ? record : render(line, lineCtx);
			if (line != null && shown.isJsonObject())
				count(action, ctx, shown.getAsJsonObject());
			String texts = texts(shown, new StringBuilder()).toString().toLowerCase(Locale.ROOT);
			boolean found = true;
			JsonElement search = action.has("search") ? action.get("search") : new JsonPrimitive("condition");
			for (JsonElement param : array(search)) {
				String text = ctx.params.getOrDefault(param.getAsString(), "").trim().toLowerCase(Locale.ROOT);
				found &= texts.contains(text);
			}
			if (found) {
				lines.add(shown);
				owners.add(record);
			}
		}
		JsonArray page = lines, pageOwners = owners;
		String count = ctx.params.getOrDefault("count", "");
		if (count.matches("\\d+")) {
			String startline = ctx.params.getOrDefault(action.has("start") ? text(action, "start") : "startline", "1");
			int from = Math.max(1, startline.matches("\\d+") ? Integer.parseInt(startline) : 1) - 1;
			page = new JsonArray();
			pageOwners = new JsonArray();
			for (int i = from; i < lines.size() && i < from + Integer.parseInt(count); i++) {
				page.add(lines.get(i));
				pageOwners.add(owners.get(i));
			}
		}
		ctx.values.put("records", page);
		if (groups.size() > 0) {
			JsonArray shown = new JsonArray();
			int at = 0;
			for (JsonArray members : byValue(pageOwners, text(groups, "by")).values()) {
				Context groupCtx = new Context(ctx.params);
				groupCtx.record = members.get(0);
				groupCtx.values.putAll(ctx.values);
				JsonArray groupLines = new JsonArray();
				for (int i = 0; i < members.size(); i++)
					groupLines.add(page.get(at++));
				groupCtx.values.put("lines", groupLines);
				shown.add(render(groups.get("line"), groupCtx));
			}
			ctx.values.put("groups", shown);
		}
		ctx.values.put("count", new JsonPrimitive(String.valueOf(lines.size())));
		// distinct ({name: {"match": ..., "by": field, "line": template}}): one line for each value of the field
		// among the records that match the request on the entry's own "match" (e.g. a product's voucher types): $name
		JsonObject distinct = object(action, "distinct");
		for (String name : distinct.keySet()) {
			JsonObject entry = object(distinct, name);
			Map<String, JsonElement> seen = new java.util.LinkedHashMap<>();
			for (JsonElement r : records) {
				if (!matches(entry, r.getAsJsonObject(), ctx.params))
					continue;
				Context lineCtx = new Context(ctx.params);
				lineCtx.record = r;
				seen.putIfAbsent(text(r.getAsJsonObject(), text(entry, "by")), render(entry.get("line"), lineCtx));
			}
			JsonArray one = new JsonArray();
			seen.values().forEach(one::add);
			ctx.values.put(name, one);
		}
	}

	/**
	 * The action's "count" ({name: {"of": collection, "match": {parameter: field}, "with": {parameter: value}}}):
	 * how many records of the collection match the parameters (the request's, the answer's values as $name,
	 * the entry's "with" and, in a list, the line's fields). A list's lines get it as their field name, another
	 * answer as $name, with the ids of those records, comma-separated, as $nameids.
	 */
	private void count(JsonObject action, Context ctx, JsonObject line) {
		JsonObject count = object(action, "count");
		for (String name : count.keySet()) {
			Map<String, String> params = new HashMap<>(ctx.params);
			ctx.values.forEach((k, v) -> params.put("$" + k, plain(v)));
			object(count.get(name), "with").entrySet().forEach(f -> params.put(f.getKey(), plain(f.getValue())));
			if (line != null)
				line.entrySet().forEach(f -> params.put(f.getKey(), plain(f.getValue())));
			JsonObject of = object(collections, text(object(count, name), "of"));
			StringBuilder ids = new StringBuilder();
			int n = 0;
			for (JsonElement r : array(of.get("records"))) {
				if (matches(object(count, name), r.getAsJsonObject(), params)) {
					n++;
					ids.append(ids.length() > 0 ? "," : "").append(text(r.getAsJsonObject(), key(of)));
				}
			}
			if (line != null) {
				line.addProperty(name, String.valueOf(n));
			} else {
				ctx.values.put(name, new JsonPrimitive(String.valueOf(n)));
				ctx.values.put(name + "ids", new JsonPrimitive(ids.toString()));
			}
		}
	}

	/**
	 * The action's "check" ({"form": parameter, "of": collection, "by": parameter, "answer": {component, type,
	 * parameters}}): a form checked after a reference is chosen on it, as its template lays it out (groups and
	 * titles): a copy of the action's record (with answer: of the first group list that action answers the
	 * request with, its parameters replaced as also's, e.g. the form's new answer), holding the values of the
	 * form sent in that parameter, then each item named as a plain field of the chosen record (the record of
	 * that collection that the parameter names, e.g. a department's region) set to it: the answer's record.
	 */
	private void check(JsonObject check, Context ctx, JsonObject user) {
		JsonObject form = ctx.record != null && ctx.record.isJsonObject() ? ctx.record.getAsJsonObject().deepCopy() : new JsonObject();
		if (check.has("answer"))
			form.add("group", groups(ask(ctx.params, object(check, "answer"), ctx, user)));
		Map<String, String> sent = new HashMap<>();
		sent.put(text(check, "form"), ctx.params.getOrDefault(text(check, "form"), ""));
		store(form, sent, "");
		JsonObject of = object(collections, plain(render(check.get("of"), ctx)));
		for (Map.Entry<String, JsonElement> f : object(find(array(of.get("records")), key(of), ctx.params.getOrDefault(text(check, "by"), "")), null).entrySet()) {
			if (!f.getValue().isJsonPrimitive())
				continue;
			JsonObject item = new JsonObject();
			item.addProperty("name", f.getKey());
			item.add("value", f.getValue());
			setItem(form, item);
		}
		ctx.record = form;
		ctx.values.put("record", form);
	}

	/** the answer of another action ({component, type, and parameters that replace the sent ones, rendered in ctx}; "when" aside) */
	private JsonObject ask(Map<String, String> sent, JsonObject spec, Context ctx, JsonObject user) {
		Map<String, String> with = new HashMap<>(sent);
		spec.entrySet().stream().filter(p -> !p.getKey().equals("when")).forEach(p -> with.put(p.getKey(), plain(render(p.getValue(), ctx))));
		return answer(with.get("component"), with.get("type"), with, new JsonObject(), user, new HashMap<>());
	}

	/** the first list named group inside a JSON tree, else an empty one */
	private static JsonArray groups(JsonElement e) {
		JsonElement own = e.isJsonObject() ? e.getAsJsonObject().get("group") : null;
		if (own != null && own.isJsonArray())
			return own.getAsJsonArray();
		for (JsonElement c : e.isJsonObject() ? e.getAsJsonObject().asMap().values() : array(e.isJsonArray() ? e : null)) {
			JsonArray found = groups(c);
			if (found.size() > 0)
				return found;
		}
		return new JsonArray();
	}

	/** the records by their field's value (in the order each value first comes) */
	private static Map<String, JsonArray> byValue(JsonArray records, String field) {
		Map<String, JsonArray> by = new java.util.LinkedHashMap<>();
		for (JsonElement r : records)
			by.computeIfAbsent(text(r.getAsJsonObject(), field), value -> new JsonArray()).add(r);
		return by;
	}

	/**
	 * The action's "fill" ({"form": parameter, "from": parameter, "items": {item: field}}): the form
	 * that the request sends as JSON with each named item's value set from the first plain field of
	 * that name inside the other parameter's JSON (e.g. a new customer's name from a company's
	 * business information), as $form (its JSON text; empty when the form is not JSON).
	 */
	private static void fill(JsonObject action, Map<String, String> params, Context ctx) {
		JsonObject fill = object(action, "fill");
		if (fill.size() == 0)
			return;
		JsonElement form, from;
		try {
			form = JsonParser.parseString(params.getOrDefault(text(fill, "form"), ""));
			from = JsonParser.parseString(params.getOrDefault(text(fill, "from"), ""));
		} catch (RuntimeException e) {
			return;
		}
		if (!form.isJsonObject())
			return;
		JsonObject items = object(fill, "items");
		for (String item : items.keySet()) {
			JsonElement value = first(from, text(items, item));
			if (value == null)
				continue;
			JsonObject sent = new JsonObject();
			sent.addProperty("name", item);
			sent.add("value", value);
			setItem(form, sent);
		}
		ctx.values.put("form", new JsonPrimitive(form.toString()));
	}

	/** the first plain field of that name inside a JSON tree, else null */
	private static JsonElement first(JsonElement e, String field) {
		if (e.isJsonArray())
			for (JsonElement c : e.getAsJsonArray())
				if (first(c, field) != null)
					return first(c, field);
		if (!e.isJsonObject())
			return null;
		JsonElement own = e.getAsJsonObject().get(field);
		if (own != null && own.isJsonPrimitive())
			return own;
		for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet())
			if (first(c.getValue(), field) != null)
				return first(c.getValue(), field);
		return null;
	}

	/** the records counted by a field's value: one record for each value (in their order) with that field and its count */
	private static JsonArray group(JsonArray records, String field) {
		Map<String, JsonObject> groups = new java.util.LinkedHashMap<>();
		for (JsonElement r : records) {
			JsonObject g = groups.computeIfAbsent(text(r.getAsJsonObject(), field), value -> new JsonObject());
			g.addProperty(field, text(r.getAsJsonObject(), field));
			g.addProperty("count", String.valueOf(g.has("count") ? g.get("count").getAsInt() + 1 : 1));
		}
		JsonArray out = new JsonArray();
		groups.values().forEach(out::add);
		return out;
	}

	/**
	 * A template as HTML: a text is a heading, a list of rows (objects with an item list, as a bill's head
	 * and body rows) a table, each row a table row of its items' values, followed by its child rows; a
	 * list of others its entries in turn.
	 */
	private static StringBuilder html(JsonElement e, StringBuilder out) {
		if (e.isJsonPrimitive())
			return out.append("<h3>").append(escape(e.getAsString())).append("</h3>");
		if (e.isJsonArray() && e.getAsJsonArray().size() > 0 && e.getAsJsonArray().get(0).isJsonObject()) {
			out.append("<table border=\"1\">");
			e.getAsJsonArray().forEach(r -> row(object(r, null), out));
			return out.append("</table>");
		}
		if (e.isJsonArray())
			e.getAsJsonArray().forEach(c -> html(c, out));
		return out;
	}

	private static void row(JsonObject row, StringBuilder out) {
		out.append("<tr>");
		for (JsonElement item : array(row.get("item")))
			out.append("<td>").append(escape(texts(array(object(item, null).get("value")), new StringBuilder()).toString().trim())).append("</td>");
		out.append("</tr>");
		array(row.get("child")).forEach(c -> row(object(c, null), out));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** the texts inside a JSON tree, one a line */
	private static StringBuilder texts(JsonElement e, StringBuilder out) {
		if (e.isJsonPrimitive())
			out.append(e.getAsString()).append('\n');
		else if (e.isJsonObject())
			e.getAsJsonObject().entrySet().forEach(f -> texts(f.getValue(), out));
		else if (e.isJsonArray())
			e.getAsJsonArray().forEach(c -> texts(c, out));
		return out;
	}

	/**
	 * true when each "match" parameter (request parameter: record field) that the request sends equals the
	 * record's field; a value listed in the action's "any" (e.g. "" or "ALL") matches every record
	 */
	private static boolean matches(JsonObject action, JsonObject record, Map<String, String> params) {
		JsonArray any = array(action.get("any"));
		for (Map.Entry<String, String> m : match(action).entrySet()) {
			String value = params.get(m.getKey());
			String field = m.getValue();
			// a field named with a closing ? matches any record when the parameter is empty
			if (field.endsWith("?") && (value == null || value.isEmpty()))
				continue;
			field = field.endsWith("?") ? field.substring(0, field.length() - 1) : field;
			// a field named with a closing >months holds the records whose date lies within the parameter's number of months
			// up to today (e.g. the medals of the last 12 months); a parameter that is no number holds them all
			if (field.endsWith(">months") && value != null && value.matches("\\d+") && day(text(record, field.substring(0, field.length() - 7)))
					.compareTo(day(LocalDate.now().minusMonths(Integer.parseInt(value)).toString())) < 0)
				return false;
			if (field.endsWith(">months"))
				continue;
			// a field named with a closing >= or <= holds the records whose field is at least or at most the parameter (e.g. dates)
			int order = field.endsWith("=") && value != null ? day(text(record, field.substring(0, field.length() - 2))).compareTo(day(value)) : 0;
			if (field.endsWith(">=") ? order < 0 : field.endsWith("<=") && order > 0)
				return false;
			if (field.endsWith("="))
				continue;
			// a field named with a closing * holds the records whose field begins with the parameter (e.g. a category's code)
			if (field.endsWith("*") && value != null && !text(record, field.substring(0, field.length() - 1)).startsWith(value))
				return false;
			if (field.endsWith("*"))
				continue;
			// a field named with a closing ~ holds the records whose field, comma-separated values, holds the parameter (e.g. an order's products)
			if (field.endsWith("~") && value != null && !Arrays.asList(text(record, field.substring(0, field.length() - 1)).split(",")).contains(value))
				return false;
			if (field.endsWith("~"))
				continue;
			// a field named with a closing , holds the records whose field is one of the parameter's comma-separated values (e.g. ids)
			if (field.endsWith(",") && value != null && !Arrays.asList(value.split(",")).contains(text(record, field.substring(0, field.length() - 1))))
				return false;
			if (value != null && !field.endsWith(",") && !any.contains(new JsonPrimitive(value)) && !day(value).equals(day(text(record, field))))
				return false;
		}
		return true;
	}

	/** a date (see DAY) as yyyyMMdd, so that its forms compare as dates (a time after it aside); another text as it is */
	private static String day(String text) {
		Matcher m = DAY.matcher(text);
		return m.matches() ? m.group(1) + m.group(2) + m.group(3) : text;
	}

	/**
	 * The action's "filter" ({"of": collection, "by": text with placeholders}): the list screen's filter
	 * (parameter filteritems, [{name, defaultvalue: {text}}]) as {field: text}, each item that holds a text
	 * giving the "field" of the item of that name among the "items" of the record of that collection that
	 * "by" names (e.g. the list's getFilterMeta answer); a list keeps the records whose field (or item)
	 * holds each text, in any case.
	 */
	private Map<String, String> filter(JsonObject action, Context ctx) {
		Map<String, String> filter = new HashMap<>();
		if (!action.has("filter"))
			return filter;
		JsonObject of = object(collections, text(object(action, "filter"), "of"));
		JsonObject meta = find(array(of.get("records")), key(of), plain(render(object(action, "filter").get("by"), ctx)));
		JsonElement sent;
		try {
			sent = JsonParser.parseString(ctx.params.getOrDefault("filteritems", ""));
		} catch (RuntimeException e) {
			return filter;
		}
		for (JsonElement item : array(sent)) {
			String text = text(object(item, "defaultvalue"), "text").trim().toLowerCase(Locale.ROOT);
			for (JsonElement m : array(object(meta, null).get("items")))
				if (!text.isEmpty() && text(m.getAsJsonObject(), "name").equals(text(object(item, null), "name")))
					filter.put(text(m.getAsJsonObject(), "field"), text);
		}
		return filter;
	}

	/**
	 * The action's "unique" ({"when": {parameter: pattern}, "of": collection, "match": {name: field}, "flag",
	 * "desc"}): true when the request matches "when" and the collection holds a record other than the one
	 * the request names whose fields equal the sent values (a parameter, else the item of that name in a
	 * form the request sends), e.g. a customer of the same name; that record fills the desc.
	 */
	private boolean clash(JsonObject unique, JsonObject action, Context ctx) {
		if (when(object(unique, "when"), ctx.params) == null)
			return false;
		JsonObject of = object(collections, text(unique, "of"));
		String own = id(action, of, ctx);
		for (JsonElement r : array(of.get("records"))) {
			boolean all = !text(r.getAsJsonObject(), key(of)).equalsIgnoreCase(own == null ? "" : own);
			for (Map.Entry<String, String> m : match(unique).entrySet()) {
				JsonElement have = field(r, m.getValue());
				all &= have != null && !plain(have).isEmpty() && plain(have).equals(sent(ctx.params, m.getKey()));
			}
			if (all) {
				ctx.record = r;
				return true;
			}
		}
		return false;
	}

	/** the request's parameter of that name, else the value of the item of that name in a form (a JSON object) it sends */
	private static String sent(Map<String, String> params, String name) {
		if (params.containsKey(name))
			return params.get(name);
		for (String value : params.values()) {
			try {
				JsonElement found = value.trim().startsWith("{") ? field(JsonParser.parseString(value), name) : null;
				if (found != null)
					return plain(found);
			} catch (RuntimeException e) {
				// not JSON
			}
		}
		return null;
	}

	/** true when the collection "of" holds a record whose fields equal the request parameters of "match" (an absent one is empty) */
	private boolean held(JsonObject require, Map<String, String> params) {
		for (JsonElement r : array(object(collections, text(require, "of")).get("records"))) {
			boolean all = true;
			for (Map.Entry<String, String> m : match(require).entrySet())
				all &= params.getOrDefault(m.getKey(), "").equals(text(r.getAsJsonObject(), m.getValue()));
			if (all)
				return true;
		}
		return false;
	}

	/**
	 * The nearest record to the point in the parameter ("lat,lng") that lies within its "radius" metres
	 * (or the given ones) of its "lat" and "lng"; null when there is none.
	 */
	private static JsonObject near(JsonArray records, String point, String radius) {
		String[] xy = point.split(",");
		double lat, lng;
		try {
			lat = Double.parseDouble(xy[0].trim());
			lng = Double.parseDouble(xy[1].trim());
		} catch (RuntimeException e) {
			return null;
		}
		JsonObject nearest = null;
		double least = Double.MAX_VALUE;
		for (JsonElement r : records) {
			JsonObject record = r.getAsJsonObject();
			double dLat = Math.toRadians(Double.parseDouble(text(record, "lat")) - lat);
			double dLng = Math.toRadians(Double.parseDouble(text(record, "lng")) - lng);
			double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
					* Math.cos(Math.toRadians(Double.parseDouble(text(record, "lat")))) * Math.pow(Math.sin(dLng / 2), 2);
			double metres = 2 * 6378137.0 * Math.asin(Math.sqrt(a));
			if (metres <= Double.parseDouble(radius.isEmpty() ? text(record, "radius") : radius) && metres < least) {
				least = metres;
				nearest = record;
			}
		}
		return nearest;
	}

	private static Map<String, String> match(JsonObject action) {
		Map<String, String> match = new HashMap<>();
		JsonElement m = action.get("match");
		if (m != null && m.isJsonObject()) {
			for (String param : m.getAsJsonObject().keySet())
				match.put(param, text(m.getAsJsonObject(), param));
		} else {
			for (JsonElement param : array(m))
				match.put(param.getAsString(), param.getAsString());
		}
		return match;
	}

	/**
	 * A record from the "new" template (the action's, else the collection's): its deeper texts (a form's
	 * rows) filled in from the request, the sent values stored into it (see store), the fields that the
	 * action matches on taken from the request (so that the list it belongs to shows it), then the
	 * template's own texts with placeholders filled in.
	 */
	private JsonObject build(JsonObject action, JsonObject collection, Context ctx, boolean stored) {
		JsonObject template = object(action.has("new") ? action : collection, "new");
		JsonObject record = new JsonObject();
		ctx.record = null;
		for (String field : template.keySet()) {
			// what lies deeper (a form's rows) is filled in from the request and the answer's values
			if (!placeholder(template.get(field)))
				record.add(field, render(template.get(field), ctx));
		}
		ctx.record = record;
		if (stored) {
			store(record, ctx.params, "");
			for (Map.Entry<String, String> m : match(action).entrySet()) {
				if (ctx.params.containsKey(m.getKey()))
					record.addProperty(m.getValue(), ctx.params.get(m.getKey()));
			}
		}
		for (String field : template.keySet()) {
			if (placeholder(template.get(field)))
				record.add(field, render(template.get(field), ctx));
		}
		return record;
	}

	private static boolean placeholder(JsonElement e) {
		return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && PLACEHOLDER.matcher(e.getAsString()).find();
	}

	/** The sent values stored into a record; its template's texts from fields and parameters are filled in again where they can be. */
	private void save(JsonObject collection, JsonObject record, String key, Context ctx) {
		store(record, ctx.params, key);
		ctx.record = record;
		JsonObject template = object(collection, "new");
		for (String field : template.keySet()) {
			// texts filled from the answer's own values ($now, $user, ...) keep what they were given
			if (field.equals(key) || !placeholder(template.get(field)) || template.get(field).getAsString().contains("{$"))
				continue;
			ctx.missing = false;
			JsonElement filled = render(template.get(field), ctx);
			if (!ctx.missing)
				record.add(field, filled);
		}
	}

	/**
	 * A parameter named as one of the record's plain fields sets that field; a parameter holding a JSON
	 * object (a form the app sends, e.g. {"crmobject":{"group":[{"row":[{"item":[...]}]}]}}) sets the
	 * value and id of each item of the record (an object with a name and a value: the field and its
	 * value; a reference's id is the chosen record's) that has the name of an item it holds.
	 */
	private static void store(JsonObject record, Map<String, String> params, String key) {
		for (Map.Entry<String, String> p : params.entrySet()) {
			JsonElement field = record.get(p.getKey());
			if (p.getKey().equals(key)) {
				continue;
			} else if (field != null && (field.isJsonPrimitive() || field.isJsonNull())) {
				record.addProperty(p.getKey(), p.getValue());
			} else if (field == null && !p.getValue().trim().startsWith("{")) {
				// a text for the record's item of that name
				JsonObject item = new JsonObject();
				item.addProperty("name", p.getKey());
				item.addProperty("value", p.getValue());
				setItem(record, item);
			} else if (p.getValue().trim().startsWith("{")) {
				Map<String, JsonObject> sent = new HashMap<>();
				try {
					items(JsonParser.parseString(p.getValue()), sent);
				} catch (RuntimeException e) {
					continue;
				}
				for (JsonObject item : sent.values())
					setItem(record, item);
			}
		}
	}

	/** an item's name (the field it holds), or null for another object */
	private static String itemName(JsonObject o) {
		return o.has("value") && o.has("name") && o.get("name").isJsonPrimitive() ? o.get("name").getAsString() : null;
	}

	/** the items inside a JSON tree, by name */
	private static void items(JsonElement e, Map<String, JsonObject> items) {
		if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			if (itemName(o) != null)
				items.put(itemName(o), o);
			for (String k : o.keySet())
				items(o.get(k), items);
		} else if (e.isJsonArray()) {
			for (JsonElement c : e.getAsJsonArray())
				items(c, items);
		}
	}

	private static void setItem(JsonElement e, JsonObject sent) {
		if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			if (itemName(sent).equals(itemName(o))) {
				JsonElement value = sent.get("value");
				// the record's form of the value stays: a list of texts or one text
				if (o.get("value").isJsonArray() && !value.isJsonArray()) {
					JsonArray one = new JsonArray();
					one.add(value);
					value = one;
				} else if (!o.get("value").isJsonArray() && value.isJsonArray()) {
					value = value.getAsJsonArray().size() > 0 ? value.getAsJsonArray().get(0) : new JsonPrimitive("");
				}
				o.add("value", value);
				if (sent.has("id") && sent.get("id").isJsonPrimitive())
					o.add("id", sent.get("id"));
			}
			for (String k : o.keySet())
				setItem(o.get(k), sent);
		} else if (e.isJsonArray()) {
			for (JsonElement c : e.getAsJsonArray())
				setItem(c, sent);
		}
	}

	private String newId(JsonArray records, String key) {
		String id;
		do {
			id = "N" + (++lastId);
		} while (find(records, key, id) != null);
		return id;
	}

	/** the field that holds a collection's record ids ("key", else id) */
	private static String key(JsonObject collection) {
		return collection.has("key") ? text(collection, "key") : "id";
	}

	private static JsonObject find(JsonArray records, String key, String id) {
		for (JsonElement r : records) {
			if (text(r.getAsJsonObject(), key).equalsIgnoreCase(id))
				return r.getAsJsonObject();
		}
		return null;
	}

	/** A template with its placeholders filled in: a text that is one placeholder takes the value whole. */
	private static JsonElement render(JsonElement template, Context ctx) {
		if (template == null || template.isJsonNull())
			return new JsonPrimitive("");
		if (template.isJsonObject()) {
			JsonObject out = new JsonObject();
			for (String k : template.getAsJsonObject().keySet())
				out.add(k, render(template.getAsJsonObject().get(k), ctx));
			return out;
		}
		if (template.isJsonArray()) {
			JsonArray out = new JsonArray();
			for (JsonElement e : template.getAsJsonArray())
				out.add(render(e, ctx));
			return out;
		}
		if (!template.getAsJsonPrimitive().isString())
			return template;
		String text = template.getAsString();
		Matcher m = PLACEHOLDER.matcher(text);
		if (m.matches()) {
			JsonElement value = resolve(m.group(1), m.group(2), ctx);
			return value == null ? new JsonPrimitive("") : value;
		}
		StringBuilder out = new StringBuilder();
		m.reset(); // a failed matches() leaves the search past a placeholder that begins the text
		while (m.find()) {
			JsonElement value = resolve(m.group(1), m.group(2), ctx);
			m.appendReplacement(out, Matcher.quoteReplacement(value == null ? "" : plain(value)));
		}
		m.appendTail(out);
		return new JsonPrimitive(out.toString());
	}

	/** a value of the answer ($name), else the record's field or item of that name, else the request's parameter, else the from record's */
	private static JsonElement resolve(String name, String filter, Context ctx) {
		JsonElement value;
		if (name.startsWith("$")) {
			value = ctx.values.get(name.substring(1));
		} else {
			value = field(ctx.record, name);
			if (value == null && ctx.params.containsKey(name))
				value = new JsonPrimitive(ctx.params.get(name));
			if (value == null && ctx.from != null)
				value = field(ctx.from, name);
		}
		if (value == null && filter != null && !filter.matches(FILTERS))
			value = new JsonPrimitive(filter); // {name|default}
		if (value == null) {
			ctx.missing = true;
			return null;
		}
		if ("ext".equals(filter)) { // a file name's extension
			String text = plain(value);
			return new JsonPrimitive(text.substring(text.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
		}
		if ("date".equals(filter)) { // the date of a "yyyy-MM-dd HH:mm:ss" time
			String text = plain(value);
			return new JsonPrimitive(text.indexOf(' ') > 0 ? text.substring(0, text.indexOf(' ')) : text);
		}
		if ("days".equals(filter)) { // the date that many days from today (e.g. a schedule's day)
			long day = 24L * 60 * 60 * 1000;
			return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd", Locale.US)
					.format(new Date(System.currentTimeMillis() + Long.parseLong(plain(value).trim()) * day)));
		}
		if ("monthend".equals(filter)) // the last day of the month that many months from this one (e.g. a month's ranking)
			return new JsonPrimitive(YearMonth.now().plusMonths(Long.parseLong(plain(value).trim())).atEndOfMonth().toString());
		if ("kb".equals(filter)) { // the size of content (Base64, else text) in KB
			int bytes;
			try {
				bytes = Base64.getMimeDecoder().decode(plain(value)).length;
			} catch (IllegalArgumentException e) {
				bytes = plain(value).getBytes(StandardCharsets.UTF_8).length;
			}
			return new JsonPrimitive(String.format(Locale.US, "%.1f", bytes / 1024.0));
		}
		return value;
	}

	/** a record's own field, else the value of the first item in it with that name (an item's value list gives its first text) */
	private static JsonElement field(JsonElement e, String name) {
		if (e == null || !e.isJsonObject() && !e.isJsonArray())
			return null;
		if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(name) && !o.get(name).isJsonNull())
				return o.get(name);
			for (String k : o.keySet()) {
				JsonElement found = item(o.get(k), name);
				if (found != null)
					return found;
			}
			return null;
		}
		return item(e, name);
	}

	private static JsonElement item(JsonElement e, String name) {
		if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			if (name.equals(itemName(o))) {
				JsonElement value = o.get("value");
				if (value.isJsonArray())
					return value.getAsJsonArray().size() > 0 ? value.getAsJsonArray().get(0) : new JsonPrimitive("");
				return value;
			}
			for (String k : o.keySet()) {
				JsonElement found = item(o.get(k), name);
				if (found != null)
					return found;
			}
		} else if (e.isJsonArray()) {
			for (JsonElement c : e.getAsJsonArray()) {
				JsonElement found = item(c, name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** the protocol's result: flag (not 0: an error that the app shows with desc) and the VOs under their names */
	static JsonObject result(int flag, String desc, JsonArray struct) {
		JsonObject result = new JsonObject();
		result.addProperty("flag", flag);
		result.addProperty("desc", desc);
		JsonObject resdata = new JsonObject();
		resdata.add("struct", struct == null ? new JsonArray() : struct);
		JsonObject code = new JsonObject();
		code.add("resdata", resdata);
		JsonArray codes = new JsonArray();
		codes.add(code);
		JsonObject holder = new JsonObject();
		holder.add("servicecoderes", codes);
		result.add("servicecodesres", holder);
		return result;
	}

	private static String plain(JsonElement e) {
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** o's object under key (key null: o itself); an empty object when there is none */
	private static JsonObject object(JsonElement o, String key) {
		JsonElement e = o == null || !o.isJsonObject() ? null : key == null ? o : o.getAsJsonObject().get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	static JsonArray array(JsonElement e) {
		if (e == null || e instanceof JsonNull)
			return new JsonArray();
		if (e.isJsonArray())
			return e.getAsJsonArray();
		JsonArray one = new JsonArray();
		one.add(e);
		return one;
	}

	static String text(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	/** what placeholders are filled from: the record, the request's parameters and the answer's values */
	private static class Context {
		final Map<String, String> params;
		final Map<String, JsonElement> values = new HashMap<>();
		JsonElement record;
		JsonObject from; // the action's from record, if any
		boolean missing;

		Context(Map<String, String> params) {
			this.params = params;
		}
	}
}
