/*
 * Holds the action-type names that requests put into each component action and that replies are
 * matched against by equal string. The fields are public static and not final.
 */
package wa.android.salary.constants;

/**
 * Action列表
 * 
 */
public class ActionTypes {
	/** 登录功能Funcs */
	public static String LOGIN = "login";
	public static String GET_ACCOUNT = "getAccount";
	public static String LOGOUT = "logout";

	/** 获取用户权限 */
	public static String PERMISSION = "getfuncauthor";
	/** 获取功能标识 */
	public static String ABILITYFLAG = "getAppAbilityFlag";
	/** 获取薪资密码标识 */
	public static String SALARY_PASSFLAG = "getSalaryPswdFlag";
	/** 薪资密码初始化提交 */
	public static String SALARY__INIT_PSWD_APP = "setSalaryInitPswdApp";
	
	/**查询人员信息*/
	public static String SALARY__CHECK_PSNINFO_APP ="checkPsnInfoApp";

	/** 修改薪资密码 */
	public static String SALARY_PASSCHANGE = "modifySalaryPswd";

	/** 薪资界面 */
	public static String SALARY_GET = "getSalary";
	/**
	 * Holds the same name as SALARY_GET, so either constant addresses the same server action.
	 */
	public static String SALARY_GETSALARY = "getSalary";
}
