// Stand-in for the mobile server: its data (stubs/server/data.json, which a user may edit, joined by
// each module's stubs/server/modules/*.json) and its
// answers to the app's portal components (the module components: ModuleData). Changes that the app sends (module configuration, a new
// password, a passed verification, sessions) are kept in memory while the stand-in runs.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import static standin.server.ModuleData.array;
import static standin.server.ModuleData.text;

public class MobileData {

	// The client's classes for the answers below, and their JSON root names (the names in "struct"
	// and "resvos").
	private static final String GROUPDATA = "groupdata", GROUPDATA_CLASS = "nc.vo.wa.component.login.GroupData";
	private static final String LOGINVO = "loginvo", LOGINVO_CLASS = "nc.vo.wa.component.login.LoginVO";
	private static final String ABILITY = "appabilityflagdata", ABILITY_CLASS = "nc.vo.wa.component.struct.AppAbilityFlagVO";
	private static final String APPS = "apps", APPS_CLASS = "nc.vo.wa.app.AppsVO";
	private static final String DATAVALUE = "datavalue", DATAVALUE_CLASS = "nc.vo.wa.component.common.DataValue";
	private static final String AUTHORFLAG = "authorflagdata", AUTHORFLAG_CLASS = "nc.vo.wa.component.login.AuthorFlagData";

	private final JsonObject data;
	private final ModuleData modules;
	/** session id -> {usrcode, groupid} of a logged-in user */
	private final Map<String, String[]> sessions = new HashMap<>();
	/** usrcode@groupid -> the user modules saved by the app */
	private final Map<String, JsonArray> savedModules = new HashMap<>();
	/** users (usrcode) who passed the SMS verification */
	private final Set<String> verified = new HashSet<>();

	public MobileData(Path file) throws IOException {
		data = read(file);
		// each module's data lies beside the file in modules/NAME.json and joins it
		Path dir = file.toAbsolutePath().getParent().resolve("modules");
		if (Files.isDirectory(dir))
			try (Stream<Path> files = Files.list(dir)) {
				for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".json")).sorted()::iterator)
					join(data, read(f));
			}
		modules = new ModuleData(data);
	}

	private static JsonObject read(Path file) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** Objects join key by key, lists are appended, other values replaced. */
	private static void join(JsonObject into, JsonObject from) {
		for (Map.Entry<String, JsonElement> e : from.entrySet()) {
			JsonElement have = into.get(e.getKey());
			if (have != null && have.isJsonObject() && e.getValue().isJsonObject())
				join(have.getAsJsonObject(), e.getValue().getAsJsonObject());
			else if (have != null && have.isJsonArray() && e.getValue().isJsonArray())
				have.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
			else
				into.add(e.getKey(), e.getValue());
		}
	}

	byte[] desKey() {
		return text(data, "desKey").getBytes(StandardCharsets.US_ASCII);
	}

	/** the settings uu.svcip and uu.svcport, when given, point the app at another IM server than the data's */
	synchronized JsonObject serverInfo() {
		JsonObject info = data.getAsJsonObject("serverinfo").deepCopy();
		for (String key : new String[] { "svcip", "svcport" })
			if (System.getProperty("uu." + key) != null)
				info.getAsJsonObject("uu").addProperty(key, System.getProperty("uu." + key));
		return info;
	}

	synchronized boolean hasCompany(String code) {
		return data.getAsJsonObject("companies").has(code);
	}

	/** /eisstatus/CODE: where the public cloud reaches the company's server; no lines for an unknown code */
	synchronized JsonObject companyStatus(String code) {
		if (hasCompany(code))
			return data.getAsJsonObject("companies").getAsJsonObject(code);
		JsonObject none = new JsonObject();
		none.addProperty("transportcount", 0);
		return none;
	}

	/** /eislogin/CODE, the public cloud's licence check: always refused */
	synchronized JsonObject publicPermission(String code) {
		JsonObject answer = new JsonObject();
		answer.addProperty("succ", false);
		answer.addProperty("desc", text(data, "permission"));
		return answer;
	}

	/** /eisexternallogin/APP with the code of a single sign-on; null for an unknown app */
	synchronized JsonObject ssoLogin(String app, String code) {
		boolean known = false;
		for (JsonElement e : array(data.get("sso"))) {
			JsonObject sso = e.getAsJsonObject();
			if (!app.equals(text(sso, "app")))
				continue;
			known = true;
			if (text(sso, "code").equals(code)) {
				JsonObject answer = new JsonObject();
				answer.addProperty("success", true);
				answer.addProperty("desc", "");
				answer.add("user", sso.get("user"));
				return answer;
			}
		}
		if (!known)
			return null;
		JsonObject answer = new JsonObject();
		answer.addProperty("success", false);
		answer.addProperty("desc", "单点登录验证码无效或已过期。");
		return answer;
	}

	/** the cloud's app configuration of a user ({serviceid, accountid, userid, appid}) */
	synchronized JsonObject cloudConfig(JsonObject app) {
		JsonObject config = data.getAsJsonObject("cloudconfig").deepCopy();
		JsonObject user = userByOperator(text(app, "userid"));
		if (user != null) {
			JsonObject userconfig = new JsonObject();
			userconfig.add("usermodules", userModules(user, text(app, "accountid")));
			config.add("userconfig", userconfig);
		}
		return config;
	}

	synchronized JsonObject saveCloudConfig(JsonObject config) {
		JsonObject answer = new JsonObject();
		JsonObject user = userByOperator(text(config, "userid"));
		answer.addProperty("success", user != null);
		answer.addProperty("desc", user != null ? "" : "用户不存在。");
		if (user != null) {
			JsonObject modules = config.getAsJsonObject("usermodules");
			saveModules(text(user, "usrcode"), text(config, "accountid"), modules.get("module"), modules.get("widget"));
		}
		return answer;
	}

	/** Answers every action of every component of a request ("wacomponents"), in order. */
	public synchronized JsonObject answer(String servlet, JsonObject request) {
		Reply reply = new Reply();
		JsonObject session = request.getAsJsonObject("session");
		reply.session = session != null && session.has("id") ? text(session, "id") : null;
		JsonArray components = new JsonArray();
		for (JsonElement c : array(request.get("wacomponent"))) {
			JsonObject component = c.getAsJsonObject();
			String id = text(component, "componentid");
			JsonObject context = ModuleData.context(text(component, "contextstruct"));
			JsonArray actions = new JsonArray();
			JsonObject actionsHolder = component.getAsJsonObject("actions");
			for (JsonElement a : array(actionsHolder == null ? null : actionsHolder.get("action"))) {
				String type = text(a.getAsJsonObject(), "actiontype");
				JsonObject reqparams = a.getAsJsonObject().getAsJsonObject("reqparams");
				Map<String, String> params = new LinkedHashMap<>();
				if (reqparams != null) {
					for (JsonElement p : array(reqparams.get("Params")))
						params.put(text(p.getAsJsonObject(), "id"), text(p.getAsJsonObject(), "value"));
				}
				JsonObject result = action(reply, id, type, params, context);
				System.out.println("POST " + servlet + " " + id + "." + type + " " + params.keySet() + ": flag "
						+ result.get("flag") + (text(result, "desc").isEmpty() ? "" : " " + text(result, "desc")));
				JsonObject action = new JsonObject();
				action.addProperty("actiontype", type);
				action.add("resresult", result);
				actions.add(action);
			}
			JsonObject holder = new JsonObject();
			holder.add("action", actions);
			JsonObject out = new JsonObject();
			out.addProperty("componentid", id);
			if (context.size() > 0)
				out.addProperty("contextstruct", context.toString());
			out.add("actions", holder);
			components.add(out);
		}
		JsonObject answer = new JsonObject();
		if (reply.session != null) {
			JsonObject out = new JsonObject();
			out.addProperty("id", reply.session);
			answer.add("session", out);
		}
		answer.add("wacomponent", components);
		JsonArray resvos = new JsonArray();
		for (Map.Entry<String, String> vo : reply.resvos.entrySet()) {
			JsonObject entry = new JsonObject();
			entry.addProperty("name", vo.getKey());
			entry.addProperty("class", vo.getValue());
			resvos.add(entry);
		}
		answer.add("resvos", resvos);
		return answer;
	}

	private JsonObject action(Reply reply, String component, String type, Map<String, String> params, JsonObject context) {
		switch (component + "." + type) {
		case "WA00000.getAccount":
			return getAccount(reply, params);
		case "WA00001.login":
			return login(reply, params);
		case "WA00001.logout":
			sessions.remove(reply.session);
			return ok(reply, null, null, null);
		case "WA00012.getAppAbilityFlag":
		case "WA00012.getAppAbility":
			return abilityFlags(reply, params);
		case "WA00012.getfuncauthor":
			return funcAuthor(reply, params);
		case "WAPORTAL.getPermission":
			return error(1, text(data, "permission"));
		case "WAPORTAL.getProductList": {
			JsonObject apps = new JsonObject();
			apps.add("app", data.get("apps"));
			return ok(reply, APPS, APPS_CLASS, apps);
		}
		case "WAPORTAL.getUserAuth": {
			JsonObject user = sessionUser(reply);
			if (user == null)
				return error(1, "会话已失效，请重新登录。");
			JsonObject value = new JsonObject();
			value.addProperty("value", text(user.getAsJsonObject("login"), "userauth"));
			return ok(reply, DATAVALUE, DATAVALUE_CLASS, value);
		}
		case "WAPORTAL.saveUserModuleConfig": {
			String[] login = sessions.get(reply.session);
			if (login == null)
				return error(1, "会话已失效，请重新登录。");
			// {"module": [...], "widget": [...]}, or the cloud's form {"usermodules": {"module": ..., "widget": ...}, ...}
			JsonObject config = JsonParser.parseString(params.get("config")).getAsJsonObject();
			if (config.has("usermodules"))
				config = config.getAsJsonObject("usermodules");
			saveModules(login[0], login[1], config.get("module"), config.get("widget"));
			return ok(reply, null, null, null);
		}
		case "WACloudRegister.GetVerificationCode":
		case "WACloudRegister.CheckVerificateCode":
			return verification(reply, type, params);
		default:
			return modules.answer(component, type, params, context, sessionUser(reply), reply.resvos);
		}
	}

	private JsonObject getAccount(Reply reply, Map<String, String> params) {
		JsonObject user = user(params.get("usrcode"));
		String refused = checkPassword(user, params);
		if (refused != null)
			return error(1, refused);
		JsonArray groups = new JsonArray();
		for (JsonElement id : array(user.get("accounts"))) {
			JsonObject account = account(id.getAsString());
			if (account != null)
				groups.add(account);
		}
		return ok(reply, GROUPDATA, GROUPDATA_CLASS, groups);
	}

	private JsonObject login(Reply reply, Map<String, String> params) {
		String usrcode = params.get("usrcode");
		JsonObject user = user(usrcode);
		String refused = checkPassword(user, params);
		if (refused != null)
			return error(1, refused);
		String groupid = params.get("groupid");
		JsonObject account = account(groupid);
		if (account == null || !array(user.get("accounts")).contains(new JsonPrimitive(groupid)))
			return error(1, "账套[" + groupid + "]不存在或用户无权登录该账套。");
		if (user.has("cloudinfo") && !verified.contains(text(user, "usrcode"))) {
			JsonObject vo = new JsonObject();
			vo.add("cloudinfo", user.get("cloudinfo"));
			JsonObject result = ok(reply, LOGINVO, LOGINVO_CLASS, vo);
			result.addProperty("flag", 12);
			result.addProperty("desc", "新设备登录需要短信验证。");
			return result;
		}
		if (params.containsKey("newpwd"))
			user.addProperty("password", params.get("newpwd"));
		JsonObject vo = user.getAsJsonObject("login").deepCopy();
		for (String key : account.keySet())
			vo.add(key, account.get(key));
		vo.add("apps", data.get("apps"));
		vo.add("usermodules", userModules(user, groupid));
		reply.session = UUID.randomUUID().toString();
		sessions.put(reply.session, new String[] { text(user, "usrcode"), groupid });
		return ok(reply, LOGINVO, LOGINVO_CLASS, vo);
	}

	/** null when the user may in, else the message why not; single sign-on sends its key as the password */
	private String checkPassword(JsonObject user, Map<String, String> params) {
		if (user == null)
			return "用户[" + params.get("usrcode") + "]不存在。";
		String password = params.get("password");
		String external = params.get("externalapp");
		if (external != null && !external.isEmpty()) {
			for (JsonElement e : array(data.get("sso"))) {
				JsonObject sso = e.getAsJsonObject().getAsJsonObject("user");
				if (external.equals(text(sso, "appname")) && text(user, "usrcode").equals(text(sso, "userid"))
						&& text(sso, "password").equals(password))
					return null;
			}
			return "单点登录的密钥无效。";
		}
		return text(user, "password").equals(password) ? null : "用户名或密码错误，请重新输入。";
	}

	/** Y or N for each function asked (authorcode, comma-separated): whether the session user's authorities (login's userauth) hold it */
	private JsonObject funcAuthor(Reply reply, Map<String, String> params) {
		JsonObject user = sessionUser(reply);
		if (user == null)
			return error(1, "会话已失效，请重新登录。");
		Set<String> held = new HashSet<>(java.util.Arrays.asList(text(user.getAsJsonObject("login"), "userauth").split(",")));
		JsonArray flags = new JsonArray();
		for (String code : params.getOrDefault("authorcode", "").split(",")) {
			JsonObject flag = new JsonObject();
			flag.addProperty("authorflag", held.contains(code.trim()) ? "Y" : "N");
			flags.add(flag);
		}
		return ok(reply, AUTHORFLAG, AUTHORFLAG_CLASS, flags);
	}

	private JsonObject abilityFlags(Reply reply, Map<String, String> params) {
		JsonArray abilities = array(data.get("abilities")).deepCopy();
		String[] login = sessions.get(reply.session); // an account's own abilities ("accountabilities": groupid -> list) join them
		if (login != null)
			abilities.addAll(array(data.has("accountabilities") ? data.getAsJsonObject("accountabilities").get(login[1]) : null));
		StringBuilder flags = new StringBuilder();
		for (String key : params.getOrDefault("abilitykeys", "").split(",")) {
			if (flags.length() > 0)
				flags.append(',');
			flags.append(abilities.contains(new JsonPrimitive(key)) ? 'Y' : 'N');
		}
		JsonObject vo = new JsonObject();
		vo.addProperty("appabilityflag", flags.toString());
		return ok(reply, ABILITY, ABILITY_CLASS, vo);
	}

	/** the SMS check of a user who logs in from a new device: the code is the user's "smscode" */
	private JsonObject verification(Reply reply, String type, Map<String, String> params) {
		for (JsonElement e : array(data.get("users"))) {
			JsonObject user = e.getAsJsonObject();
			JsonObject cloud = user.getAsJsonObject("cloudinfo");
			if (cloud == null || !text(cloud, "UserCloudId").equals(params.get("yhtid")))
				continue;
			if (!text(cloud, "Mobile").equals(params.get("mobile")))
				return error(1, "手机号与云账号不符。");
			if (type.equals("GetVerificationCode")) {
				System.out.println("SMS to " + params.get("mobile") + ": verification code " + text(user, "smscode"));
				return ok(reply, null, null, null);
			}
			if (!text(user, "smscode").equals(params.get("smscode")))
				return error(1, "验证码错误，请重新输入。");
			verified.add(text(user, "usrcode"));
			return ok(reply, null, null, null);
		}
		return error(1, "云账号不存在。");
	}

	private JsonArray userModules(JsonObject user, String groupid) {
		JsonArray saved = savedModules.get(text(user, "usrcode") + "@" + groupid);
		return saved != null ? saved : array(user.get("usermodules"));
	}

	private void saveModules(String usrcode, String groupid, JsonElement modules, JsonElement widgets) {
		JsonArray all = new JsonArray();
		for (JsonElement m : array(modules))
			all.add(m);
		for (JsonElement w : array(widgets))
			all.add(w);
		savedModules.put(usrcode + "@" + groupid, all);
	}

	private JsonObject sessionUser(Reply reply) {
		String[] login = sessions.get(reply.session);
		return login == null ? null : user(login[0]);
	}

	private JsonObject user(String usrcode) {
		for (JsonElement e : array(data.get("users"))) {
			if (text(e.getAsJsonObject(), "usrcode").equalsIgnoreCase(String.valueOf(usrcode)))
				return e.getAsJsonObject();
		}
		return null;
	}

	private JsonObject userByOperator(String operatorid) {
		for (JsonElement e : array(data.get("users"))) {
			if (text(e.getAsJsonObject().getAsJsonObject("login"), "operatorid").equals(operatorid))
				return e.getAsJsonObject();
		}
		return null;
	}

	private JsonObject account(String groupid) {
		for (JsonElement e : array(data.get("accounts"))) {
			if (text(e.getAsJsonObject(), "groupid").equals(groupid))
				return e.getAsJsonObject();
		}
		return null;
	}

	/** flag 0 with one value (an object: one VO, an array: one VO each) under the VO's name */
	private static JsonObject ok(Reply reply, String name, String cls, JsonElement value) {
		if (name == null)
			return error(0, "");
		JsonObject item = new JsonObject();
		item.add(name, value);
		JsonArray struct = new JsonArray();
		struct.add(item);
		reply.resvos.put(name, cls);
		return ModuleData.result(0, "", struct);
	}

	/** the protocol's own result form; a flag other than 0 is an error that the app shows with desc */
	private static JsonObject error(int flag, String desc) {
		JsonObject result = new JsonObject();
		result.addProperty("flag", flag);
		result.addProperty("desc", desc);
		return result;
	}

	private static class Reply {
		String session;
		final Map<String, String> resvos = new LinkedHashMap<>();
	}
}
