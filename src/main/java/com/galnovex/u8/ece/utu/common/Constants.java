/*
 * Central set of string and flag constants shared across the app: broadcast action names with the
 * extra keys that go with them, short storage key names, login and action type values, and
 * notification and update settings. Many extra keys are built by appending a suffix to their
 * action, so renaming an action also renames its key. Other keys are written out in full and must
 * be kept in step by hand. The suffixes differ from pair to pair (".key", ".Key", "_msg",
 * "_islogining"), and a receiver finds an extra only with the exact string, case included.
 */
package com.galnovex.u8.ece.utu.common;

public class Constants 
{

	/**
	 * 是设置是否为测试版的常量
	 */
	public static final boolean BUILD_DEBUG = false;
	/**
	 * Both build flags are static final booleans set to constants, so Java inlines their value
	 * into any class that reads them; changing one means recompiling those readers too.
	 */
	public static final boolean BUILD_UUUP = false;
	
	
	public static final String INIT_GUID = "00000000-0000-0000-0000-000000000000";
	public static final String ACTION = "com.galnovex.u8.ece.utu.message";
	public static final String BROADCASTACTION = "com.galnovex.u8.ece.utu.broadcastmessage";
	public static final String GET_LOCATION = "com.galnovex.u8.ece.utu.getlocation";
	/**
	 * This gives "com.galnovex.u8.ece.utu.broadcastmessage.key". Senders and receivers must both use
	 * the constant for the extra to be found.
	 */
	public static final String BROADCASTACTIONKEY = BROADCASTACTION + ".key";
	/**
	 * Yields "com.galnovex.u8.ece.utu.message.key"; renaming ACTION renames this key as well.
	 */
	public static final String MSGKEY = ACTION + ".key";
	public static final String ENGINE_DISCONNECTED_ACTION = "com.galnovex.u8.ece.utu.base.ClientEngineBase.ConnectionInterruptedListener";
	/**
	 * Appends ".Key" with a capital K, unlike the ".key" suffix used elsewhere; matching is
	 * case-sensitive.
	 */
	public static final String ENGINE_DISCONNECTED_ACTION_KEY = ENGINE_DISCONNECTED_ACTION + ".Key";
	public static final String ENGINE_CONNECTED_ACTION = "com.galnovex.u8.ece.utu.base.ClientEngineBase.EngineConnected";
	/**
	 * A bare "isManual", not derived from its action, so it stays the same if the action string
	 * changes.
	 */
	public static final String ENGINE_CONNECTED_ACTION_KEY = "isManual";
	public static final String ACTION_UPDATE = "com.galnovex.u8.ece.utu.update";
	public static final String MSG_NOTIFICATION_ACTION = "com.galnovex.u8.ece.utu.common.notification";
	public static final String MSG_NOTIFICATION_KEY = MSG_NOTIFICATION_ACTION + ".key";
	public static final String MSG_PROCESS_ACTION = "com.galnovex.u8.ece.utu.common.messageprocess";
	public static final String MSG_PROCESS_KEY = MSG_PROCESS_ACTION + ".key";
	public static final String MSG_SOUND_NOTIFICATION_ACTION = "com.galnovex.u8.ece.utu.common.notification_sound";
	public static final String USERCONFIG_CHANGED = "com.galnovex.u8.ece.utu.userconfig_changed";
	
	/**
	 * Short names without the package prefix, unlike the broadcast actions above.
	 */
	public static final String DEVICEINFO ="DeviceInfo"; 
	public static final String Manufacturer ="Manufacturer"; 
	public static final String OSVersion ="OSVersion"; 
	public static final String DeviceType ="DeviceType"; 
	/**
	 * The field name differs from its value; whatever stores or reads it uses "versionCode".
	 */
	public static final String LastVersionCode ="versionCode"; 
	public static final String Display_width = "Display_width";
	public static final String Display_height = "Display_height";
	public static final String DEFAULT_SERVER = "default_server";
	public static final String DEFAULT_USERID = "default_userid";
	public static final String DEFAULT_PWD = "default_pwd";
	public static final String LOGIN_DEFAULT = "Login_Default";
	public static final String LOGIN_USERS_LIST = "Login_Users_List";
	public static final String LOGIN_START_RIGHT_NOW = "com.galnovex.u8.ece.utu.login_right_now";
	
	// 登录信息被禁用的广播
	public static final String LOGIN_INFO_DISABLED = "com.galnovex.u8.ece.utu.login_info_disabled";
	/**
	 * Written out in full rather than built from LOGIN_INFO_DISABLED, so it equals that action
	 * plus ".msg" only as long as both literals are edited together.
	 */
	public static final String LOGIN_INFO_DISABLED_KEY = "com.galnovex.u8.ece.utu.login_info_disabled.msg";
	
	/*
	 * 登录状态更改的广播，目前状态有：	
	 * 1.正在登录（断线等状态） 
	 */
	
	public static final String LOGIN_STATE_CHANGED_ACTION = "com.galnovex.u8.ece.utu_login_state_change";
	/**
	 * Joined with an underscore, giving "com.galnovex.u8.ece.utu_login_state_change_islogining".
	 */
	public static final String LOGIN_STATE_CHANGED_ACTION_KEY = LOGIN_STATE_CHANGED_ACTION + "_islogining";
	
	/*
	 * 登录失败的广播，错误信息等通过：LOGIN_FAILED_ACTION_KEY
	 */
	
	public static final String LOGIN_FAILED_ACTION = "com.galnovex.u8.ece.utu_login_failed";
	/**
	 * Likewise gives "com.galnovex.u8.ece.utu_login_failed_msg".
	 */
	public static final String LOGIN_FAILED_ACTION_KEY = LOGIN_FAILED_ACTION + "_msg";
	
	/*
	 * user config 的参数键，用户识别具体参数
	 */
	public static final String HEART_TIME = "heart_beat_time";
	public static final String MAC_ADDRESS = "mac_address";
	
		
	public static final String PORTAL_LOGIN_UU = "com.galnovex.u8.ece.utu.portal.login.uu";
	public static final String PORTAL_LOGIN_UU_ERROR = "com.galnovex.u8.ece.utu.portal.login.uu.error";
	/**
	 * Lacks the ".uu" segment, so it is not an extension of PORTAL_LOGIN_UU and is a separate
	 * string.
	 */
	public static final String PORTAL_LOGIN_UU_IS_SUCCESS = "com.galnovex.u8.ece.utu.portal.login.is.success";

	/*
	 * 动作类型
	 */
	public static final String MOBILE_ACTIONTYPE_PUBLICGROUP = "publicGroup";
	public static final String MOBILE_ACTIONTYPE_LOGIN = "login";
	public static final String MOBILE_ACTIONTYPE_LOGOUT = "logout";
	public static final String MOBILE_ACTIONTYPE_OTHERAPP= "intentToOtherApp";
	
	/*
	 * 后台运行的广播
	 */
	public static final String BACK_GROUD_RUNNING="com.galnovex.u8.ece.utu.back_groud_running";
	/*
	 * 关键字参数（自定义，分享入口）
	 */
	public static final String MSG_SHARE = "UTUShare:";
    public static final String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";
    
    // 通知窗口ID
    public static final int NOTIFY_ID = 2321;
    public static final String PUSH_NOTIFICATION = "UTU_PUSH_MESSAGE_NOTIFY_ACTION";
    
	// 版本号
	public static final String VERSIONUPDATEDATE = "VersionRequestDate";
	public static final String UPDATEVERSIONCODE = "UpdateVersionCode";
	public static final String UPDATEVERSION = "UpdateVersion";
	public static final String UPDATEINFO = "UpdateInfo";
	/**
	 * The value starts with a lowercase letter ("updateUrl"), unlike its neighbours.
	 */
	public static final String UPDATEURL = "updateUrl";
	
	/**
	 * Two URL pairs, each a version description XML followed by the package to download; the UUUP
	 * pair matches the standard pair apart from its directory.
	 */
	public static final String UPDATE_VERSION_URL_STANDARD = "http://updates.example/resource/apps/uu/android10/UUVersion.xml";
	public static final String UPDATE_URL_STANDARD = "http://updates.example/resource/apps/uu/android10/uu.apk";
	public static final String UPDATE_VERSION_URL_UUUP = "http://updates.example/resource/apps/uu/androidall/UUVersion.xml";
	public static final String UPDATE_URL_UUUP = "http://updates.example/resource/apps/uu/androidall/uu.apk";
	
	// 消息广播接受，接收到消息广播，并且传参
	public static final String BroadCast_Release = "com.galnovex.u8.ece.utu.base.MessageProcess.BroadcastMessageProcess.BroadcastMessageHandler";
	// ClientEngine连接成功
	public static final String CoreService_Connected = "com.galnovex.u8.ece.utu.base.CoreService_Connected";
	
	public static final String ACTION_Voucher_Relatives = "com.galnovex.u8.ece.utu.voucher_relatives_group";
	
	// 群组解散的广播标识
	public static final String ACTION_GROUP_DISSOLVED = "com.galnovex.u8.ece.utu.group_dissolved";
	/**
	 * Spelled out in full, ending in "_args" rather than a suffix derived from the action.
	 */
	public static final String ACTION_GROUP_DISSOLVED_KEY = "com.galnovex.u8.ece.utu.group_dissolved_args";
	 
}
