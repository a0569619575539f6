/*
 * User-facing message texts in Chinese; the fields are not final, so they can be replaced at
 * runtime.
 */
package wa.android.hr.constants;

public class MessageText {
	public static String RESPONSE_NO_DATA = "服务器未返回有效数据。";
	public static String RESPONSE_AUDIT_OK = "审批成功";
	public static String RESPONSE_AUDIT_WARN = "请选择审批单据";

    public static String RESPONSE_SUBMIT_OK = "提交成功";
}
