/*
 * Defines the string names of server actions for this module, on top of the set inherited from
 * WABaseActionTypes. Each field holds only a string, and many distinct fields hold the same
 * string, so they are interchangeable wherever only the value is compared. Most fields lack final:
 * they are read at run time, and a reassignment anywhere is seen by every later reader. The few
 * final fields are compile-time constants copied into callers when those are compiled.
 */
package wa.android.mobileservice.constants;

import wa.android.constants.WABaseActionTypes;

/**
 * Extending WABaseActionTypes lets inherited static names be reached through ActionTypes as well.
 * A field declared here with the same name as an inherited one hides it when accessed as
 * ActionTypes.NAME.
 */
public class ActionTypes extends WABaseActionTypes {
	
	
	/**
	 * Without final, this and the other non-final fields can be reassigned at run time, which
	 * changes the value every later reader gets. Final fields such as ADD_DEFINE_RELATED_OBJECT
	 * are instead inlined into calling classes at compile time.
	 */
	public static String GETPRODUCTLIST = "getProductList";
	public static String GETPRODUCTDETAIL = "getProductDetail";
	public static String GETACTIONLIST = "getActionList";
	public static String GETACTIONDETAIL = "getActionDetail";
	public static String GETACTIONCONDITION = "getActionCondition";
	public static String GETACTIONPICLIST = "getActionPicList";
	public static String GETSALEAVAQUANTITY = "getSaleAvaQuantity";//销售可用量
	public static String GETINVAVAQUANTITY = "getInvAvaQuantity";//库存可用量
	public static String GETFREETERMSALEAVAQUANTITY = "getFreeTermSaleAvaQuantity";//不订货清单的物料库存support
	public static String GETPROATTACHMENTLIST = "getProAttachmentList";// 产品附件列表
	public static String GETPROFREETERM = "getProFreeTerm";//产品的三个自定义项support
	public static String GETPROFREETERMVALUE = "getProFreeTermValue";//产品自定义值的描述support
	/**
	 * The string is getProPicture, which differs from the field name, so a search for the value
	 * will not turn up this name.
	 */
	public static String GETPRODETAIPIC = "getProPicture";//下载大图support
	
	
	public static String GETATTACHMENT = "getAttachment";// 附件列表
	
	public static String GETCUSTOMERLIST = "getCustomerList";
	public static String MESSAGE_GETMESSAGECOUNT = "getMessageCount";
	public static String MESSAGE_GETMESSAGELIST = "getMessageList";
	public static String MESSAGE_GETMESSAGEDETAIL = "getMessageDetail";
	public static String MESSAGE_GETMESSAGEBUTTONLIST = "getMessageButtonList";
	public static final String ADD_DEFINE_RELATED_OBJECT = "AddDefineRelatedObject";//添加相关对象
	
	public static String LOGIN = "login";
	public static String LOGOUT = "logout";
	
	public static String GETPRODUCTCONDITION = "getProductCondition";
	
	
	
	public static String GETCUSTOMERCONDITION= "getCustomerCondition";
	
	//任务修改状态获取是否可以撤销support
    public static String GETISCANREVOKEFLAG ="getIsCanRevokeFlag";
	/**
	 * Holds the same string as addCRMRelatedObject further down. Because this field is final,
	 * reassigning that non-final field leaves this one unchanged.
	 */
	public static final String WA_ADDCRMRELATEDOBJECT = "addCRMRelatedObject";
	
	//获取爱签
	public static String GET_ACCOUNT="getAccount";
	
	public static String DOREVOKE = "dorevoke";
	
	
	public static String GETCOMMENTCOUNT = "getCommentCount";
	public static String GETCOMMENTLIST = "getCommentList";
	public static String ADDCOMMENT = "addComment";
	public static String DELETECOMMENT = "deleteComment";
	
	public static String GETOBJECTTYPELIST = "getObjectTypeList";
	public static String WA_ACTION_ADD_DETAIL = "addActionDetail";
	public static String WA_ACTION_EDIT = "editActionDetail";
	public static String WA_ACTION_EDIT_SUBMIT_DETAIL = "editSubmitActionDetail";
	public static String WA_ACTION_ADD_SUBMIT_DETAIL = "addSubmitActionDetail";
	/**
	 * Same value, editSubmitActionDetail, as WA_ACTION_EDIT_SUBMIT_DETAIL, so both fields select
	 * one action. They are still separate fields, and changing one does not change the other.
	 */
	public static String WA_ACTION_EDIT_SUBMIT_GETCREATE_AT = "editSubmitActionDetail";
	public static String WA_REFERENCE_CONDITION_AT = "getConditionHint";
	public static String WA_CONTACT_ADD_ACTION = "addContactRelatedActionDetail";//查询字段固定值
	public static String SALECHANCE_ADD_ACTION = "addSaleChanceRelatedActionDetail";//查询字段固定值
	public static String WA_CLUE_ADD_ACTION = "addLeadRelatedActionDetail";//查询字段固定值
	public static String ADDCUSTOMERRELATEDACTIONDETAIL = "addCustomerRelatedActionDetail";
	
	//销售机会明细行添加和修改界面
	public static String WA_SALECHANCE_ADD_LINE_GETCREATE_AT = "addSaleChanceLineDetail";//查询字段固定值
	public static String GETPRODUCTCLASSLISTBYGRADE = "getProductClassListByGrade";//根据等级查询产品分类列表support
	public static String WA_SALECHANCE_EDIT_ROW_GETCREATE_AT = "submitSaleChanceLineDetail";//查询字段固定值
	
	
	public static String WA_CREATEEDIT_SELECTCONTACT_AT = "getContactReferList";//查询字段固定值
	public static String WA_CREATEEDIT_SELECTCUSTOMER_AT = "getCustomerReferList";//查询字段固定值
	
	public static String WA_CREATEEDIT_SELECTCLUESOURCE_AT = "getLeadSourceReferList";//查询字段固定值
	public static String WA_CREATEEDIT_SELECTCLUESTUATION_AT = "getLeadSalutationReferList";//查询字段固定值
	public static String WA_CREATEEDIT_SELECTCLUESTATUS_AT = "getLeadStatusReferList";//查询字段固定值
	
	public static String WA_CREATEEDIT_SELECTACTION_AT = "getActionReferList";//查询字段固定值
	public static String WA_CREATEEDIT_SELECTACTIONSTATUS_AT = "getStatusReferList";//查询字段固定值
	
	public static String WA_CREATEEDIT_SELECTSALECHANCETYPE_AT = "getTypeReferList";//查询字段固定值
	public static String WA_CREATEEDIT_SELECTSETWAY_AT = "getSettleStyleReferList";//查询字段固定值
	public static String WA_CREATEEDIT_SELECTPRODUCE_AT = "getProductReferList";//查询字段固定值
	public static String WA_CREATEEDIT_OBJECT_AT = "getOppStageReferList";//查询字段固定值
	public static String WA_CREATEEDIT_SELECTCURRENCE_AT = "getCurrencyReferList";//查询字段固定值
	public static String WA_CREATEEDIT_SELECTPERSON_AT = "getHRPersonReferList";//查询字段固定值
	/**
	 * Both WA_CREATEEDIT_SELECTPARTMENT_AT and WA_CREATEEDIT_SELECTDEPARTMENT_AT hold
	 * getDepartmentReferList. CreateEdit also holds this string twice, in its own final fields.
	 */
	public static String WA_CREATEEDIT_SELECTPARTMENT_AT = "getDepartmentReferList";//查询字段固定值
	/**
	 * Holds plain getCRMObjectList, the same string as CreateEdit.WA_ReferFinalCus_Type.
	 * getCRMObjectList_FinalUser and the other suffixed names are separate literals, not built
	 * from this value.
	 */
	public static String WA_CREATEEDIT_FINALCUS = "getCRMObjectList";

	public static String WA_ACTION_UPLOAD_ATTACHMENT = "uploadAttachment";
	public static String WA_ACTION_GETWRITERESULT="editEmpDispatchResult";//工单撰写反馈
	public static String WA_ACTION_SAVEWRITERESULT="submitDispatchResult";//工单撰写反馈保存
	public static String WA_ACTION_DELETE_ATTACHMENT = "delAttachment";
	public static String WA_ACTION_DELETE_DETAIL = "delActionDetail";
	
	
	
	//worksheet
	
	 public static  String getMonthDispatch="getMonthDispatchList";
	 public static  String getDayDispatchList="getDayDispatchList";
	 public static  final String WA_MODULE_CLASSLIST = "getModuleList";
	 public static  final String WA_MODULE_UNSELECTLIST = "getUnselectedModuleList";
	 public static  final String WA_MODULE_SAVELIST = "saveModuleList";
	 	//修改状态
	 public static  String editDispatchState="editDispatchState";
	 public static  String getCRMObjectList_FinalUser="getCRMObjectList_FinalUser";
	 public static  String getCRMEmpDispatchList="getCRMEmpDispatchList"; 
	 
	 public static  String getCRMObject_FinalUser="getCRMObject_FinalUser"; 
	 public static  String getCRMObject_EmpDispatch="getCRMObject_EmpDispatch";//工单撰写反馈查询详情
	 
	 public static  String getCRMSubObjectListForEdit="getCRMSubObjectListForEdit";
	 /**
	  * WA_DYOBJECT_GETRELATEOBJECT and getCRMRelatedClassList both hold getCRMRelatedClassList.
	  * The first is final and inlined into callers, while the second is read at run time and can
	  * be reassigned.
	  */
	 public static  final String WA_DYOBJECT_GETRELATEOBJECT="getCRMRelatedClassList";
	 public static  final String WA_DYOBJECT_GETRELATEDCREATE="getCRMRelatedCreationClassList";
	 public static  String getCRMRelatedClassList="getCRMRelatedClassList";
	 /**
	  * The value has no _Worksheet suffix, unlike the field name and unlike
	  * getCRMObjectList_Worksheet below.
	  */
	 public static  String getCRMClassSearchInfo_Worksheet="getCRMClassSearchInfo"; 
	 public static  String subCalcHead = "calcHead";
	 public static  String subCellCheck = "CellCheck";
	 
	 public static  String getCRMSubObjectList_Worksheet_WorksheetItem="getCRMSubObjectList_Worksheet_WorksheetItem";
	 
	 
	 public static String WA_CREATEEDIT_SELECTENUM_AT = "getEnumReferList";//通用参照//查询字段固定值
	 
	 public static String WA_CREATEEDIT_SELECTDEPARTMENT_AT = "getDepartmentReferList";//通用参照
	 public static String WA_CREATEEDIT_SELECTJOB_AT = "getJobReferList";
	  
	  public static  String  addCRMObject = "addCRMObject";
	  public static  String  addCRMRelatedObject = "addCRMRelatedObject";
	  public static  String  deleteCRMObject = "deleteCRMObject";
	  public static  String  getCRMObjectList_Worksheet = "getCRMObjectList_Worksheet";
	  public static  String  getCRMObject_Worksheet = "getCRMObject_Worksheet";
	  public static  String  editCRMObject = "editCRMObject";
	  public static  String  addSubmitCRMObject = "addSubmitCRMObject";
	  public static  String  editSubmitCRMObject = "editSubmitCRMObject";
	  public static  String  getWorksheetTaskOperation = "getWorksheetTaskOperation";
	  /**
	   * The four worksheet fields starting here reuse the generic values addCRMObject,
	   * editCRMObject, addSubmitCRMObject and editSubmitCRMObject. Each therefore equals the
	   * generic field of the same value above it.
	   */
	  public static  String  getWorkSheetTemplate = "addCRMObject";
	  public static  String  editWorkSheet = "editCRMObject";
	  public static  String  addSaveWorkSheet = "addSubmitCRMObject";
	  public static  String  editSaveWorkSheet = "editSubmitCRMObject";
	  /**
	   * Also addSubmitCRMObject, making a third field with this exact string.
	   */
	  public static  String  addSubmitCRMObject_DISPATCHPERSON = "addSubmitCRMObject";//指派任务用到的
	  public static  String  getCRMObject_WorksheetItem = "getCRMObject_WorksheetItem";//获取子工单详细信息
	  public static  String  getCRMObject_WorksheetTask = "getCRMObject_WorksheetTask";//获取任务单详细信息
	  public static  String  addCRMSubObject = "addCRMSubObject";
	  public static  String  getCRMSubObjectSummaryForEdit ="getCRMSubObjectSummaryForEdit";//获取任务单详细信息  一对一
	  public static  String  addSubmitCRMSubObject = "addSubmitCRMSubObject";//提交一对一
	  public static  String  editCRMSubObject = "editCRMSubObject";//获取任务单详细信息 一对多
	  public static  String  editSubmitCRMSubObject = "editSubmitCRMSubObject";//提交一对多
	  public static  String  getCRMSubObjectSummary = "getCRMSubObjectSummary";//查看一对一详情
	  /**
	   * Same string as getCRMSubObjectSummaryForEdit above, so both names yield
	   * getCRMSubObjectSummaryForEdit.
	   */
	  public static  String  getAddEditSummary = "getCRMSubObjectSummaryForEdit";//一对一获取summary
	  public static  String  deleteCRMSubObject = "deleteCRMSubObject";//删除子表明细
	  public static  String  getCRMObject_PartApply = "getCRMObject_PartApply";//获取配件申请表详细信息
	  public static  String  getCRMObject_PartConsume = "getCRMObject_PartConsume";//获取配件消耗表详细信息
	  public static  String  getCRMObject_ServiceSettle = "getCRMObject_ServiceSettle";//获取服务结算表详细信息
	  /**
	   * Sub-object list names follow getCRMSubObjectList_<Parent>_<Item>. For example, PartApply
	   * with PartApplyItem gives getCRMSubObjectList_PartApply_PartApplyItem. Each string is
	   * written out in full rather than assembled at run time.
	   */
	  public static  String  getCRMSubObjectList_PartApply_PartApplyItem  = "getCRMSubObjectList_PartApply_PartApplyItem";//获取配件申请明细
	  public static  String  getCRMSubObjectList_PartConsume_PartConsumeItem = "getCRMSubObjectList_PartConsume_PartConsumeItem";//获取配件消耗
	  public static  String  getCRMSubObjectList_ServiceSettle_ServiceSettleItem = "getCRMSubObjectList_ServiceSettle_ServiceSettleItem";//获取服务结算明细
	  public static  String  getCRMObjectList_ServiceSettle = "getCRMObjectList_ServiceSettle"; //获取服务结算表列表
	  public static  String  getCRMObjectList_PartApply = "getCRMObjectList_PartApply";//配件申请列表
	  public static  String  getCRMObjectList_PartConsume = "getCRMObjectList_PartConsume";//获取配件消耗列表
	  
	  public static  String  getCRMObject_PartApplyItem = "getCRMObject_PartApplyItem";//获取配件申请明细详细信息
	  public static  String  getCRMObject_PartConsumeItem = "getCRMObject_PartConsumeItem";//获取配件消耗明细详细信息
	  public static  String  getCRMObject_ServiceSettleItem = "getCRMObject_ServiceSettleItem";//获取服务结算明细详细信息
	  
	
	  
	  public static  String editBatchSubmitCRMSubObject = "editBatchSubmitCRMSubObject";
	  
	  
	  public static  String  WA_CREATEEDIT_SELECTSHEETSERVICEPRODUCT = "getFilterAsset";//查询资产
	  
	  /**
	   * The string is closeVoucher, and the field name does not appear in it.
	   */
	  public static  String closeTask="closeVoucher";//关闭任务单
}
