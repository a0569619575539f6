/*
 * Collects string component ids, codes such as WACRMOBJECT or WA00013; several ids can be reached
 * through two field names.
 */
package wa.android.constants;

public class WABaseComponentIds {
	/** 映射视图 **/ 
	public static final String DISPATCH = "WASADISPATCHVIEW";
	/** 映射视图返回 **/ 
	public static final String RETURN = "WASADISPATCHRETURNVIEW";
	
	/**
	 * Same value as WA_CRMOBJECT, so either field matches the same id.
	 */
	public static final String WA_DYNAMICOBJECT="WACRMOBJECT";

	public static final String WA_CRMOBJECT = "WACRMOBJECT";

	public static final String WA_CLUE_CREATEEDIT = "WACRMLEAD";
	/** 动作 */
	public static final String WA_ACTION="WACRMACTION";
	
	public static final String WA_SALSECHANCE_CREATEEDIT = "WACRMSALECHANCE";//销售机会
	
	public static final String WA_ATTACHEMENT = "WACRMATTACHMENT";//附件

	public static final String WA_ORDER_CREATEEDIT = "WASAORDER";
	
	public static final String WA_ASCUSTOMERUSER="WAASCUSTOMERUSER";//动态对象相关人员


	
	public static final String WA_CREATEEDIT_WACRMREF ="WACRMREF";
	public static final String WA_CREATEEDIT_WAASARCHIVEREF ="WAASARCHIVEREF";
	
	public static final String WA_PRODUCT_REFER = "WA00015";

	public static final String WA_CONTACT_REFER="WA00025";
	/**
	 * Same value as WA00013 below, just as WA_TASKINFO shares WA00002.
	 */
	public static final String WA_CUSTOMER_REFER="WA00013";

	public static final String WA_CUSTOMER_CREATEDIT="WAASCUSTOMER";
	public static final String WA_CONTACT_EDIT = "WAASCONTACT";
	//动态对象打开相关对象创建
	public static final String WA_RELATED="WARELATED";
	//考勤
	public static final String WA_HRATTENDANCE = "WAHRATTENDANCE";
	//费用管理
	public static final String WA_NEVOUCH = "WANEVOUCH";

	// 查看任务详情的componentId
	public static final String WA_TASKINFO="WA00002";

	//云注册
	public static final String WA_CLOUDREGISTER = "WACloudRegister";

	/**评论**/
	public static final String WACOMMENT = "WACOMMON";
	//销售机会评论
	public static final String WACRMCOMMENT = "WACRMCOMMENT";

	public static final String WAMOBILESERVICE = "WACRMSERVICEQUERY";//工单管理
	public static final String WA00028 = "WA00028";
	public static final String WA00013 = "WA00013";
	public static final String WA00002 = "WA00002";

	/**
	 * Equal to WACRMServiceEdit, as both are WACRMSERVICEEDIT, while WAMOBILESERVICE above holds
	 * the separate WACRMSERVICEQUERY.
	 */
	public static final String WACRMSERVICE="WACRMSERVICEEDIT";
	public static final String WACRMServiceEdit="WACRMSERVICEEDIT";

}
