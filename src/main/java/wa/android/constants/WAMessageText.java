package wa.android.constants;

/**
 * 框架的提示文字
 */
public class WAMessageText {
	public static String RESPONSE_NO_DATA = "服务器未返回有效数据。";
	public static String RESPONSE_AUDIT_OK = "审批成功";
	public static String RESPONSE_AUDIT_WARN = "请选择审批单据";
}
