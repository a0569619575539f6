package wa.android.common.crm;

import wa.android.common.WABaseApp;

/**
 * CRM 模块的应用常量：当前用户、账套与服务器地址（草稿等本地数据按它们区分）
 */
public class App extends WABaseApp {
	public static String APP_USERID = "";
	public static String APP_GROUPID = "";
	public static String APP_URL = "";
}
