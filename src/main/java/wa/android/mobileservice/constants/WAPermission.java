/*
 * Holds permission and capability codes for the mobile service screens, plus a singleton that
 * caches which codes the logged-in user holds. get builds the singleton either from a fresh
 * comma-separated permission string, which it also saves to preferences, or, when none is given
 * and no instance exists, from the saved string and the saved ability values. setAilityMap and
 * setAilityFlagMap fill the ability maps and can persist each value through a BaseActivity.
 * Per-object rights are answered by the session user for a built CRMOBJECT code, while
 * setDyPersion saves raw Y/N strings and parses them into a list. clear wipes the saved values and
 * drops the singleton so the next get rebuilds it.
 */
package wa.android.mobileservice.constants;

import android.content.Context;
import android.text.TextUtils;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;

import wa.android.common.activity.WABaseActivity;
import wa.android.mobileservice.activity.BaseActivity;

public class WAPermission {

	public static final String DPMOD_93D68FF3 = "DPMOD_93D68FF3-EB1F-4ABC-96F7-51D557439012.VIEW";

	public static final String WA_AU_ORDERR_PAY = "MA0103"; // 支付订单
	public static final String WA_AU_ORDERR_ADD = "SA03010101"; // 订单添加

	// 工单权限
	public static final String WA_AU_WORKSHEET_LIST = "TCS0103_04"; // 工单列表
	/**
	 * Shares its code with the list constant above, so checking list or detail gives the same
	 * answer; the same pairing holds for the other LIST/DETAIL constants below.
	 */
	public static final String WA_AU_WORKSHEET_DETAIL = "TCS0103_04"; // 工单详细
	public static final String WA_AU_WORKSHEET_EDIT = "TCS0103_01"; // 工单编辑
	public static final String WA_AU_WORKSHEET_ADD = "TCS0103_10"; // 工单新建
	public static final String WA_AU_WORKSHEET_CHANGE = "TCS0103_18"; // 工单更改负责人
	public static final String WA_AU_WORKSHEET_SUBMIT = "TCS0103_20"; // 工单提交
	public static final String WA_AU_WORKSHEET_UPDATESTAGE = "TCS0103_07"; // 修改阶段

	// 服务换件单（备件申请）权限
	public static final String WA_AU_ACCAPPLY_LIST = "TCS0108_01";
	public static final String WA_AU_ACCAPPLY_DETAIL = "TCS0108_01";
	public static final String WA_AU_ACCAPPLY_CREATE = "TCS0108_03";
	public static final String WA_AU_ACCAPPLY_EDIT = "TCS0108_02";
	public static final String WA_AU_ACCAPPLY_DELETE = "TCS0108_04";

	// 配单
	public static final String WA_AU_DISPATCH_LSIT = "TCS0180_02";
	public static final String WA_AU_DISPATCH_DETAIL = "TCS0180_02";
	public static final String WA_AU_DISPATCH_CREATE = "TCS0180_01";
	public static final String WA_AU_DISPATCH_EDIT = "TCS0180_03";

	// 备件消耗记录
	public static final String WA_AU_ACCCON_LSIT = "TCS0115_01";
	public static final String WA_AU_ACCCON_DETAIL = "TCS0115_01";
	public static final String WA_AU_ACCCON_CREATE = "TCS0115_03";
	public static final String WA_AU_ACCCON_EDIT = "TCS0115_02";
	public static final String WA_AU_ACCCON_DELETE = "TCS0115_04";

	// 服务结算
	public static final String WA_AU_SERVICESET_LSIT = "TCS0110_04";
	public static final String WA_AU_SERVICESET_DETAIL = "TCS0110_04";
	public static final String WA_AU_SERVICESET_CREATE = "TCS0110_09";
	public static final String WA_AU_SERVICESET_EDIT = "TCS0110_01";
	public static final String WA_AU_SERVICESET_DELETE = "TCS0110_10";
	public static final String WA_AU_SERVICESET_PAY = "TCS0110_30";
	public static final String WA_AU_SERVICESET_REABANDON = "TCS0110_23";
	public static final String WA_AU_SERVICESET_RECHECK = "TCS0110_22";

	// 审批
	// 工单
	public static final String WA_AU_WORKSHEET_AUDIT_TCS0103_22 = "CRMOBJECT.Worksheet.APPROVE";
	public static final String WA_AU_WORKSHEET_ABANDON_TCS0103_23 = "CRMOBJECT.Worksheet.REMOVE";
	public static final String WA_PER_WORKSHEET_APPROVAL_EDIT = "CRMOBJECT.Worksheet.MODIFY";

	// 备件申请
	public static final String WA_AU_ACCAPPLY_SUBMIT = "CRMOBJECT.PartApply.SUBMIT";
	public static final String WA_AU_ACCAPPLY_AUDIT_TCS0108_07 = "CRMOBJECT.PartApply.APPROVE";
	public static final String WA_AU_ACCAPPLY_ABANDON_TCS0108_09 = "CRMOBJECT.PartApply.REMOVE";

	// 备件消耗
	public static final String WA_AU_ACCCON_AUDIT_TCS0115_07 = "CRMOBJECT.PartConsume.APPROVE";
	public static final String WA_AU_ACCCON_ABANDON_TCS0115_09 = "CRMOBJECT.PartConsume.REMOVE";

	// 直接退出权限
	public static final String WA_APPABLLITY_QUIT_WORKSHEET = "TCS0103_21";
	public static final String WA_APPABLLITY_QUIT_PARTAPPLY = "TCS0108_06";
	public static final String WA_APPABLLITY_QUIT_CONSUME = "TCS0115_06";
	public static final String WA_APPABLLITY_QUIT_WORKSHEET_2 = "CRMOBJECT.Worksheet.UNCOMMIT";
	public static final String WA_APPABLLITY_QUIT_PARTAPPLY_2 = "CRMOBJECT.PartApply.UNCOMMIT";
	public static final String WA_APPABLLITY_QUIT_CONSUME_2 = "CRMOBJECT.PartConsume.UNCOMMIT";

	public static final String WA_AU_ACTION = "CB08_03"; // 活动权限
	public static final String WA_AU_ACTIONVIEW = "CB08_03";
	public static final String WA_AU_ACTION_EDIT = "CB08_01"; // 活动权限
	public static final String WA_AU_ACTION_ADD = "CB08_07"; // 活动添加权限
	public static final String WA_AU_ACTION_DELETE = "CB08_08"; // 活动删除权限
	public static final String WA_PER_ACTION_CREATE = "CB08_07";

	public static final String WA_AU_PRO = "CB050601"; // 产品权限
	public static final String WA_AU_LIST_PRO = "CB050601";
	public static final String WA_AU_PRODETAIL = "CB050601";
	public static final String WA_AU_PROINVAQ = "CB0401_17"; // 产品库存查询权限
	public static final String WA_AU_PROORDER = "CB050601";
	public static final String WA_AU_PROSALEAQ = "CB0401_17"; // 产品库存查询权限

	// 是否允许更改密码
	public static final String WA_APPABILITY_CHANGEPASSWORD = "changepassword";

	// 是否拥有CRM4级分类
	public static final String WA_APPABILITY_HAVECRMCLASS = "crmclass";

	// 权限id
	public static final int WA_DYNAMIC_ADD = 1;
	/**
	 * These ids pick the action word used in the per-object check near the end of the class; an
	 * int outside 1 to 5 leaves the action null and the check returns false.
	 */
	public static final int WA_DYNAMIC_DEl = 2;
	public static final int WA_DYNAMIC_SUB = 3;
	public static final int WA_DYNAMIC_EDIT = 4;
	public static final int WA_DYNAMIC_REVIEW = 5;

	/**
	 * Preference keys used to save and wipe the raw permission string and the six comma-separated
	 * dynamic-right strings.
	 */
	private static final String SAVED_PERMISSION_STR = "SAVED_PERMISSION_STR";
	private static final String SAVE_CLASSID_STR = "persion_class";
	private static final String SAVE_ADD_STR = "persion_add";
	private static final String SAVE_DEL_STR = "persion_delete";
	private static final String SAVE_SUB_STR = "persion_submit";
	private static final String SAVE_EDIT_STR = "persion_edit";
	private static final String SAVE_REVIEW_STR = "persion_review";

	public static final String WA_APPABILITY_GPS = "gps"; // 权限id
	public static final String WA_APPABILITY_RECORD = "record";
	public static final String WA_APPABILITY_CAMERA = "camera";
	public static final String WA_APPABILITY_VIDEO = "video";
	public static final String WA_APPABILITY_BLUETOOTH = "bluetooth";
	public static final String WA_APPABILITY_TELEPHONE = "telephone";
	public static final String WA_APPABILITY_SHORTMESSAGE = "shortmessage";
	public static final String WA_APPABILITY_EMAIL = "email";

	public static final String WA_APPABILITY_SHOWCUSTOM = "showcustom";
	public static final String WA_APPABILITY_SHOWLINKMAN = "showlinkman";
	public static final String WA_APPABILITY_SHOWSALECHANCE = "showsalechance";
	public static final String WA_APPABILITY_SHOWACTION = "showaction";
	public static final String WA_APPABILITY_SHOWCLUE = "showclue";
	public static final String WA_APPABILITY_SHOWORDER = "showorder";
	public static final String WA_APPABILITY_SHOWPRODUCT = "showproduct";
	public static final String WA_APPABILITY_SHOWKNOWLEDGE = "showknowledge";
	public static final String WA_APPABILITY_SHOWSHDEULE = "showshdeule";

	public static final String WA_APPABILITY_EDITCUSTOM = "editcustom";
	public static final String WA_APPABILITY_EDITLINKMAN = "editlinkman";
	public static final String WA_APPABILITY_EDITSALECHANCE = "editsalechance";
	public static final String WA_APPABILITY_EDITACTION = "editaction";
	public static final String WA_APPABILITY_EDITCLUE = "editclue";
	public static final String WA_APPABILITY_EDITORDER = "editorder";
	public static final String WA_APPABILITY_EDITPRODUCT = "editproduct";
	public static final String WA_APPABILITY_EDITKNOWLEDGE = "editknowledge";
	public static final String WA_APPABILITY_EDITSHDEULE = "editshdeule";
	public static final String WA_APPABILITY_COMMENT = "crmcomment";

	// 派工
	public static final String WA_APPABILITY_DISPATCH = "dispatchorder";
	// 退货
	public static final String WA_APPABILITY_RETURN = "returnorder";
	// 是否具有产品有有效期
	public static final String WA_APPABILITY_HAVEFREETERM = "prosaleavafreeterm";
	// 是否具有服务结算编辑权限
	public static final String WA_APPABILITY_SERVICESETEDIT = "servicesettleedit";
	// 是否具有服务结算模板权限
	public static final String WA_APPABILITY_TEMPLATE = "crmobjecttypetemplate";

	/**
	 * The order here defines the meaning of the saved permission string: the constructor pairs the
	 * entry at index i with the i-th comma-separated value. Codes repeat, so a later position
	 * overwrites an earlier one in the map. Changing the order changes which value each code
	 * receives.
	 */
	public static String[] getCodeArray() {

		String[] codeArray = new String[] { "TCS0103_04", "TCS0103_04",
				"TCS0108_01", "TCS0108_01", "TCS0108_02", "TCS0108_03",
				"TCS0108_04", "TCS0115_01", "TCS0115_01", "TCS0115_02",
				"TCS0115_03", "TCS0115_04", "TCS0110_04", "TCS0110_04",
				"TCS0110_01", "TCS0110_09", "TCS0110_10", "TCS0180_02",
				"TCS0180_02", "TCS0180_03", "TCS0180_01", "CB050601",
				"CB050601", "CB050601", "CB0401_17", "CB0401_17", "CB050601",
				"SA03010101", "CB08_01", "CB08_03", "CB08_03", "CB08_07",
				"CB08_08", };
		return codeArray;
	}

	/**
	 * Ability names restored from preferences in get and reset to "N" in clear; the array length
	 * also sizes the ability map.
	 */
	public static String[] getAbilityArray() {

		String[] abilityArray = new String[] { "gps", "record", "camera",
				"video", "bluetooth", "telephone", "shortmessage", "email",
				"showcustom", "showlinkman", "showsalechance", "showaction",
				"showclue", "showorder", "showproduct", "showknowledge",
				"showshdeule", "editcustom", "editlinkman", "editsalechance",
				"editaction", "editclue", "editorder", "editproduct",
				"editknowledge", "editshdeule", "prosaleavafreeterm",
		};
		return abilityArray;
	}

	/**
	 * Flag ability names, handled the same way as the abilities but kept in a separate map.
	 */
	public static String[] getAbilityFlagArray() {

		String[] abilityFlagArray = new String[] { "changepassword",
				"crmclass", "dispatchorder", "returnorder",
				"servicesettleedit", "crmobjecttypetemplate", };
		return abilityFlagArray;
	}

	/**
	 * Static check that bypasses the cached maps and asks the current session user directly for
	 * the given code.
	 */
	public static boolean isPermissible(String permission) {
		return App.context().getSession().getUser().hasAuthority(permission);
	}

	/**
	 * Filled only by the constructor; keyed by the codes of getCodeArray.
	 */
	private HashMap<String, String> permissionMap = null;
	private HashMap<String, String> abilityMap = null; // crm activity中的编辑等权限
	private HashMap<String, String> abilityFlagMap = null; // 权限文字判断

	/**
	 * Shared by every caller of get; replaced when get receives a non-null string and set to null
	 * by clear.
	 */
	private static WAPermission instance = null;

	// 动态权限实体
	public class dynamicPersion {
		/**
		 * One entry of this list comes from each comma-separated class id in setDynamicArray;
		 * every flag stays false unless the matching position holds "Y" in any letter case.
		 */
		String classid = ""; // 情况名或业务ID
		boolean isCanAdd = false; // 新建/添加
		boolean isCanDelete = false; // 删除
		boolean isCanSubmit = false; // 提交/办理
		boolean isCanEdit = false;// 编辑
		boolean isCanReview = false; // 审核
	}

	// 动态权限数组
	private ArrayList<dynamicPersion> dyPersions = null;

	private boolean updated = false;

	/**
	 * A non-null value goes into the map and, when an activity is given, into preferences. A null
	 * value is not put in the map, but "N" is saved when an activity is given. get passes a null
	 * activity, so restoring from preferences never writes back.
	 */
	public void setAilityMap(String key, String value, BaseActivity dothis) {

		// Created lazily on the first call, with the ability count as initial capacity.
		if (null == abilityMap) {
			String[] abilityArray = getAbilityArray();
			abilityMap = new HashMap(abilityArray.length);
		}
		if (key != null && value != null) {
			abilityMap.put(key, value);
			if (dothis != null) {
				dothis.writePreference(key, value);
			}
		} else if (key != null && value == null) {

			if (dothis != null) {
				dothis.writePreference(key, "N");
			}
		}

	}

	/**
	 * Same rules as setAilityMap, applied to the flag map and the flag names.
	 */
	public void setAilityFlagMap(String key, String value, BaseActivity dothis) {
		if (null == abilityFlagMap) {
			String[] abilityFlagArray = getAbilityFlagArray();
			abilityFlagMap = new HashMap(abilityFlagArray.length);
		}
		if (key != null && value != null) {
			abilityFlagMap.put(key, value);
			if (dothis != null)
				dothis.writePreference(key, value);
		} else if (key != null && value == null) {
			if (dothis != null)
				dothis.writePreference(key, "N");

		}
	}

	// 能力判断（gps、record、camera 等），目前始终返回 true
	public boolean isHaveAbility(String ability) {
		return true;
	}

	// 标志能力判断（changepassword、crmclass 等），目前始终返回 true
	public boolean isHaveFlagAbility(String ability) {
		return true;
	}

	// 单例类
	public static WAPermission get(Context context, String __PERMISSION_STR) {
		// A fresh string always replaces the cached instance. In this branch the ability maps
		// start empty, because saved ability values are only reloaded in the restore branch below.
		if (__PERMISSION_STR != null) {
			instance = new WAPermission(__PERMISSION_STR);
			// The context must be a BaseActivity, or this cast throws ClassCastException.
			BaseActivity baseContext = (BaseActivity) context;
			baseContext.writePreference(SAVED_PERMISSION_STR,
					__PERMISSION_STR);

		} else if (null == instance) {
			// Restore path, taken only when no string was passed and no instance is cached; if an
			// instance exists, it is returned unchanged.
			BaseActivity baseContext = (BaseActivity) context;
			String _PERMISSION_STR = baseContext
					.readPreference(SAVED_PERMISSION_STR);
			instance = new WAPermission(_PERMISSION_STR);

			// Each saved ability value goes through setAilityMap with no activity, so null values
			// are skipped in memory and nothing is written back.
			String[] abilityArray = getAbilityArray();
			for (int i = 0; i < abilityArray.length; i++) {
				String ability = abilityArray[i];
				String value = baseContext.readPreference(ability);
				instance.setAilityMap(ability, value, null);
			}

			String[] abilityFlagArray = getAbilityFlagArray();
			for (int i = 0; i < abilityFlagArray.length; i++) {
				String abilityflag = abilityFlagArray[i];
				String value = baseContext.readPreference(abilityflag);
				instance.setAilityFlagMap(abilityflag, value, null);
			}

		}
		return instance;
	}

	/**
	 * Requires a non-null string, since contains is called on it directly.
	 */
	private WAPermission(String uP_STR) {
		String[] codeArray = getCodeArray();
		permissionMap = new HashMap<String, String>(codeArray.length);
		// A string without a comma, such as the empty string that clear saves, leaves the map
		// empty.
		if (uP_STR.contains(",")) {
			String[] arrayValue = uP_STR.split(",");
			int ArrayValue_POS = 0;
			for (String code : codeArray) {
				// Values missing at the end become "N". Example: "Y,N" splits into ["Y","N"]; code
				// TCS0103_04 gets "Y" at index 0, then "N" at index 1 overwrites it, and indices 2
				// to 32 all get "N".
				String value = ArrayValue_POS < arrayValue.length ? arrayValue[ArrayValue_POS]
						: "N";

				permissionMap.put(code, value);
				ArrayValue_POS++;

			}
		}
	}

	/**
	 * Must be called on a live singleton, because the loops use the static instance, and a null
	 * instance throws. Ability values are set to "N" in memory and in preferences, then the
	 * instance is dropped so the next get rebuilds it.
	 */
	public void clear(Context context) {
		BaseActivity baseContext = (BaseActivity) context;
		// Saving an empty string means a later restore builds an instance whose permission map
		// stays empty.
		baseContext.writePreference(SAVED_PERMISSION_STR, "");
		{

			String[] abilityArray = getAbilityArray();

			for (int i = 0; i < abilityArray.length; i++) {
				String ability = abilityArray[i];
				instance.setAilityMap(ability, "N", baseContext);
			}

			String[] abilityFlagArray = getAbilityFlagArray();
			for (int i = 0; i < abilityFlagArray.length; i++) {
				String abilityflag = abilityFlagArray[i];
				instance.setAilityFlagMap(abilityflag, "N", baseContext);
			}

		}

		// 动态
		baseContext.writePreference(SAVE_CLASSID_STR, "");
		baseContext.writePreference(SAVE_ADD_STR, "");
		baseContext.writePreference(SAVE_DEL_STR, "");
		baseContext.writePreference(SAVE_SUB_STR, "");
		baseContext.writePreference(SAVE_EDIT_STR, "");
		baseContext.writePreference(SAVE_REVIEW_STR, "");

		// Dropping the instance makes the next get with a null string restore from the values
		// saved above.
		instance = null;
	}

	// 获取动态权限
	public static WAPermission getDyPersion(Context context) {
		// Returns the cached singleton or restores it; the dynamic right strings saved by
		// setDyPersion are not read back here.
		return WAPermission.get(context, null);
	}

	/**
	 * Saves the raw strings, then replaces the in-memory list with freshly parsed entries. Returns
	 * true only when the parse ran.
	 */
	public boolean setDyPersion(WABaseActivity context, String classid,
			String add, String delete, String submit, String edit, String review) {

		boolean reVa = false;

		// The instanceof checks act as null checks on the first five strings. If any is null,
		// nothing is written and false is returned. A null review string means no review rights.
		if (classid instanceof String && add instanceof String
				&& delete instanceof String && submit instanceof String
				&& edit instanceof String) {

			context.writePreference(SAVE_CLASSID_STR, classid);
			context.writePreference(SAVE_ADD_STR, add);
			context.writePreference(SAVE_DEL_STR, delete);
			context.writePreference(SAVE_SUB_STR, submit);
			context.writePreference(SAVE_EDIT_STR, edit);
			context.writePreference(SAVE_REVIEW_STR, review);

			// Clearing instead of appending keeps entries from an earlier call from mixing with
			// the new ones.
			if (null == dyPersions) {
				dyPersions = new ArrayList<dynamicPersion>();
			} else {
				dyPersions.clear();
			}
			setDynamicArray(classid, add, delete, submit, edit, review);

			reVa = true;
		}

		return reVa;
	}

	/**
	 * Each right string is a list running parallel to classid, matched by position. Example:
	 * classid "A,B" and add "Y" give A isCanAdd true, while B keeps false because adds has only
	 * one element. String.split drops trailing empty elements, so "Y,," behaves like "Y".
	 */
	private void setDynamicArray(String classid, String add, String delete,
			String submit, String edit, String review) {

		String[] classids = classid.split(",");
		String[] adds = add.split(",");
		String[] deletes = delete.split(",");
		String[] submits = submit.split(",");
		String[] edits = edit.split(",");
		// review may be null; an empty array then leaves every isCanReview false.
		String[] reviews = review != null ? review.split(",") : new String[0];
		int ArrayValue_POS = 0;

		dynamicPersion persion = null;
		for (String classId : classids) {

			persion = new dynamicPersion();

			persion.classid = classId;

			// The length check guards shorter lists; a missing position keeps the field's default
			// of false.
			if (adds.length - 1 >= ArrayValue_POS) {
				persion.isCanAdd = (adds[ArrayValue_POS].equalsIgnoreCase("Y")) ? true
						: false;
			}

			if (deletes.length - 1 >= ArrayValue_POS) {
				persion.isCanDelete = (deletes[ArrayValue_POS]
						.equalsIgnoreCase("Y")) ? true : false;
			}

			if (submits.length - 1 >= ArrayValue_POS) {
				persion.isCanSubmit = (submits[ArrayValue_POS]
						.equalsIgnoreCase("Y")) ? true : false;
			}

			if (edits.length - 1 >= ArrayValue_POS) {
				persion.isCanEdit = (edits[ArrayValue_POS]
						.equalsIgnoreCase("Y")) ? true : false;
			}

			if (reviews.length - 1 >= ArrayValue_POS) {
				persion.isCanReview = (reviews[ArrayValue_POS]
						.equalsIgnoreCase("Y")) ? true : false;
			}

			dyPersions.add(persion);

			ArrayValue_POS++;
		}
	}

	// 获取是否有指定的权限
	public boolean getDyPersion(WABaseActivity context, String classid,
			final int perid) {

		// Answered by the session user, not by the parsed dynamic list. Example: classid
		// "Worksheet" with perid 4 asks for "CRMOBJECT.Worksheet.EDIT". A null classid returns
		// false.
		boolean reVa = false;
		if (classid instanceof String) {
			String action = null;
			switch (perid) {

			case WA_DYNAMIC_ADD:
				action = "ADD";
				break;
			case WA_DYNAMIC_DEl:
				action = "DELETE";
				break;
			case WA_DYNAMIC_SUB:
				action = "SUBMIT";
				break;
			case WA_DYNAMIC_EDIT:
				action = "EDIT";
				break;
			case WA_DYNAMIC_REVIEW:
				action = "REVIEW";
				break;
			}

			// An unknown perid leaves action null, TextUtils.isEmpty reports it as empty, and
			// false is returned without asking the session.
			if(!TextUtils.isEmpty(action))
				reVa = App.context().getSession().getUser().hasAuthority(String.format("CRMOBJECT.%s.%s", classid, action));
		}

		return reVa;
	}

	/**
	 * Returns the field itself, so callers share the live map; it is null until setAilityFlagMap
	 * has run on this instance.
	 */
	public HashMap<String, String> getAilituFlagMap() {
		return abilityFlagMap;
	}
}
