/*
 * Final component id strings whose values equal their field names, so they are inlined where used.
 */
package wa.android.hr.constants;

/**
 * 1.确定componentId
 *
 */
public class ComponentIds {
	public final static String WA00012 = "WA00012"; //WA00012 用户注册
	public final static String WA00001 = "WA00001"; //WA00001 用户管理
	public final static String WA00002 = "WA00002"; //WA00002 设置

	public static final String WAASARCHIVEREF = "WAASARCHIVEREF";
	public static final String WA00000 = "WA00000";

	public static final String WAHRATTENDANCE = "WAHRATTENDANCE";
}
