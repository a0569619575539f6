package wa.android.salary.constants;

/**
 * Component Id列表
 * 
 */
public class ComponentIds {

	/** 登录与退出 Component */
	public static final String WA00000 = "WA00000";
	/** 权限 **/
	public static final String WA00001 = "WA00001";
	/** 薪资初始密码设置 */
	public static final String WA00008 = "WA00008";
	/** 薪资密码判断*/
	public static final String WA00012 = "WA00012";


}
