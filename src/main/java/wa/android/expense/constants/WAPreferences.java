/*
 * Preference key strings and debug switches, all declared final so none can be reassigned.
 */
package wa.android.expense.constants;

public class WAPreferences {

	public static final String SESSION_ID_SP = "SESSION_ID_SP";

	/**
	 * The SERVICE_CODE field stores under the key SERVICE_ID, so stored entries carry that
	 * spelling rather than the field name.
	 */
	public static final String SERVICE_CODE = "SERVICE_ID";
	public static final String SESSION_ID_HEADER = "SESSION_ID_HEADER";

	/**
	 * These four switches are compile-time constants set to false, so Java inlines them into
	 * referencing classes, which must be recompiled after a change.
	 */
	public static final boolean WA_ISDEBUG = false;
	public static final boolean WA_ISOPEN_LOG = false;
	
	public static final boolean WA_ISDEBUG_NETWORK = false;
	
	public static final boolean WA_ISDEBUG_SIMULATOR = false;
	
	public static final String NAME_COMMON = "COMMON";
	public static final String SERVER_ADDRESS = "SERVER_ADDRESS";
	public static final String IS_AUTOLOGIN = "IS_AUTOLOGIN";
	public static final String SEARCH_HISTORY = "SEARCH_HISTORY";
	/**
	 * Unlike the keys around it, this value is StartFromNotify in mixed case.
	 */
	public static final String STARTFROMNOTIFY = "StartFromNotify";
	public final static String LOGIN_DATE = "LOGIN_DATE";
	public static final String USER_NAME = "USER_NAME";
	public static final String USER_PASS = "USER_PASS";
	public final static String USER_ID = "USER_ID";
	public final static String GROUP_ID = "GROUP_ID";
	public final static String GROUP_CODE = "GROUP_CODE";
	public final static String GROUP_NAME = "GROUP_NAME";
	public final static String PRODUCT_ID = "PRODUCT_ID";
	
	// Saves the audit voucher types returned by getAuditVoucherTypes
	public final static String AUDIT_VOUCHER_TYPES = "AUDIT_VOUCHER_TYPES";
}
