/*
 * Holds string constants shared across the app: keys such as SERVER_COMPANY_CODE whose value
 * equals the field's own name, and fixed values such as PUBLIC and COMPANY.
 */
package wa.android.constants;

public class Constants {
	
	/**
	 * This field is not final, so any code can reassign it and every later reader sees the new
	 * value.
	 */
	public static String isExperienceLogin = "isExperienceLogin";
	
	/**
     * Bundle存入是哪个公司
     */
    public static final String SERVER_COMPANY_CODE= "SERVER_COMPANY_CODE";
    
    /**
	 * 网络测试类型
	 */
	public static final String TEST_CONNECTION_TYPE="TEST_CONNECTION_TYPE";
	
	/**
	 *  此company非彼company
	 *   公有云的的登录类型是PUBLIC
	 *   私有云的的登录类型是COMPANY
	 */
	public static final String TEST_CONNECTION_PUBLIC="PUBLIC";
	public static final String TEST_CONNECTION_COMPANY="COMPANY";
    
    public static final String SUCCESS_CONNECTION_TYPE="SUCCESS_CONNECTION_TYPE";

	public static final String IS_FROM_PRODUCT="isFromProduct";
	public static final String IS_SALES="sales";
	public static final String IS_CRM="crm";

}
