/*
 * Holds shared constants for the dynamic object screens: submit/back flags, document status codes
 * and ability keys. It also holds static state set by callers: the top activity, a first-login
 * listener and an ability flag map. Its helpers build drawable name strings from a status code.
 * Because the state is static, anything set here is seen by every screen in the process until it
 * is replaced.
 */
package wa.android.common.dynamicobject.objectutil;

import java.util.HashMap;

import wa.android.common.activity.WABaseActivity;

public class WAObjectUtil {
	/**
	 * 用于动态对象间的提交,保存功能
	 */
	public static final String FLAG_BACK ="back";

	/**
	 * 用于动态对象间的提交,保存功能
	 */
	public static final String FLAG_SUBMIT ="submit";	

	/**
	 * 当前单据保存的并提交审批的状态
	 * */
	public static final String STATUS_CURRENT_SAVE_AND_SUBMIT="1";

	/**
	 * 当前单据重新提交的状态
	 * */
	public static final String STATUS_CURRENT_REPEAT_SUBMIT="2";

	/**
	 * 当前单据单据等于-1的状态
	 * */
	public static final String STATUS_CAN_NOT_SUBMIT="-1";

	/**
	 * 当前单据是保存不提交的状态
	 * */
	public static final String STATUS_CURRENT_SAVE_NOT_SUBMIT="0";

	/**
	 * 当前单据是放弃的的状态
	 * */
	public static final String STATUS_CURRENT_ABANDON="8";

	/**
	 * 当前单据是审核的状态
	 * */
	public static final String STATUS_CURRENT_AUDIT="7";

	/**
	 * WAObjectEditActivity 到 WAObjectDetailActivity
	 * */
	public static final String INTENT_KEY_OBJECT_EDIT_TO_DETAIL="editToDetail";


	public static WABaseActivity referActivity; // 动态对象底层引用的最上层activity

	interface OldCacheListener {
		/** 表明是否是第一次登录 **/
		public boolean isFirstLogin();
	}

	public static OldCacheListener oldCacheListener;

	public static OldCacheListener getOldCacheListener() {
		return oldCacheListener;
	}

	public static void setOldCacheListener(OldCacheListener oldCacheListener) {
		WAObjectUtil.oldCacheListener = oldCacheListener;
	}

	public static final String WA_APPABILITY_DYNAMICOBJECT_SAVE_SUBMIT = "crmobjectsubmitworkflow";
	public static final String WA_APPABILITY_TEMPLATE = "crmobjecttypetemplate";
	public static final String WA_APPABILITY_RETURN = "returnorder";
	public static final String WA_APPABILITY_DISPATCH = "dispatchorder";
	public static final String WA_APPABILITY_HAVECRMCLASS = "crmclass";
	public static final String WA_APPABILITY_CHANGEPASSWORD = "changepassword";

	/**
	 * When the map is null, isHaveFlagAbility returns true for any ability. Once the map is set,
	 * only an exact "Y" counts, so a missing key or a value such as "y" or "N" returns false.
	 */
	public static HashMap<String, String> abilityFlagMap;
	public static boolean isHaveFlagAbility(String ability) {
		if (abilityFlagMap != null) {
			String flag = abilityFlagMap.get(ability);
			return "Y".equals(flag);
		}
		return true;
	}

    /**
     * 用于处理，动态图标的名字
     * @param status
     * @param available
     * @return
     */
    public static  String getDyIconName(String status,boolean available) {
        // A null or exactly empty status falls back to "01", but a blank status such as " " is
        // kept. For example, status "03" with available true gives "dyicon_03_per", and a null
        // status with available false gives "dyicon_01_noper".
        String staStr = "01";
        if (status != null && !status.equalsIgnoreCase("")) {
            staStr = status;
        }
        return "dyicon_" + staStr + (available ? "_per":"_noper");
    }

    /**
     * 用于处理，动态图标的名字
     * @param status
     * @param available
     * @return
     */
    public static  String getCreateDyIconName(String status,boolean available) {
        String staStr = "01";
        if (status != null && !status.equalsIgnoreCase("")) {
            staStr = status;
        }
        // The status is appended directly after "menu_label_add" with no separator. For example,
        // "02" with available true gives "menu_label_add02_normal", and with available false gives
        // "menu_label_add02_pressed".
        return "menu_label_add" + staStr + (available ? "_normal":"_pressed");
    }

    /**
     * 用于处理，动态图标的名字
     * @param status
     * @return
     */
    public static  String getCreateDyIconRes(String status) {
        String staStr = "01";
        if (status != null && !status.equalsIgnoreCase("")) {
            staStr = status;
        }
        // Same name as getCreateDyIconName but without a state suffix. For example, a null status
        // gives "menu_label_add01".
        return "menu_label_add" + staStr ;
    }


}
