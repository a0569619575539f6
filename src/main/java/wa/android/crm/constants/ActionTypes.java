/*
 * Defines a flat table of string names that the CRM client uses as action identifiers, grouped
 * loosely by business area: messages, salary, attachments, activities, orders, reference lists,
 * leads, contacts, sale chances, sales documents, tasks, comments and cell checks. Each field only
 * binds a Java name to a string. Nothing in the class reads or changes those strings. Several
 * names share the same string, so such names are interchangeable wherever the string is compared.
 * Inherited names from WABaseActionTypes are reachable through this class as well.
 */
package wa.android.crm.constants;

import wa.android.constants.WABaseActionTypes;

/**
 * Fields are static, so callers read them as ActionTypes.NAME without creating an instance.
 * Because it extends WABaseActionTypes, one import of this class also exposes the base set.
 */
public class ActionTypes extends WABaseActionTypes{
	
	/**
	 * Apart from ADD_DEFINE_RELATED_OBJECT, every field here is public static but not final. Any
	 * code may reassign one, and all later readers then see the new value. For the same reason
	 * these are not compile-time constants and cannot appear as switch case labels.
	 */
	public static String SEARCHSCHEDULE="searchSchedule";	//日程查询
	
	/**
	 * The home variant and the related variant carry different strings, "getMessageList" versus
	 * "getRelatedMessageList". Swapping the two names selects a different action.
	 */
	public static String MESSAGE_GETMESSAGELIST_HOME="getMessageList";	//全部消息
	public static String MESSAGE_GETMESSAGELIST="getRelatedMessageList";	//数据项关联的消息列表
	public static String MESSAGE_GETMESSAGEDETAIL="getMessageDetail";	//消息明细
	public static String MESSAGE_GETMESSAGEBUTTONLIST="getMessageButtonList";	//消息主按钮列表
	
	//工资服务
	//查询员工工资
	public static String SALARY_GETSALARY="getSalary";
	//modify salary password
	public static String SALARY_PASSCHANGE="modifySalaryPswd";
	//查询员工工资
	public static String SALARY_GET="getSalary";
	//查询工资口令标志
	public static String SALARY_PASSFLAG="getSalaryPswdFlag";
	
	/**
	 * The three attachment actions cover upload, list and delete. The list field's name is spelled
	 * ACCACHMENT and must be used as it stands.
	 */
	public static String WA_ACTION_UPLOAD_ATTACHMENT  = "uploadAttachment";//上传附件
	public static String WA_ACTION_ACCACHMENT_GET_LIST  = "getAttachmentList";//获取附件列表
	public static String WA_ACTION_DELETE_ATTACHMENT  = "delAttachment";//删除附件
	
	/**
	 * In this activity group, the names map to only five distinct strings.
	 * WA_ACTION_EDIT_SUBMIT_GETCREATE_AT and WA_ACTION_EDIT_SUBMIT_DETAIL both hold
	 * "editSubmitActionDetail". WA_ACTION_CREATE_GETCREATE_AT and WA_ACTION_ADD_DETAIL both hold
	 * "addActionDetail".
	 */
	public static String WA_ACTION_EDIT  = "editActionDetail";
	public static String WA_ACTION_EDIT_SUBMIT_GETCREATE_AT  = "editSubmitActionDetail";
	public static String WA_ACTION_CREATE_GETCREATE_AT  = "addActionDetail";
	public static String WA_ACTION_ADD_DETAIL  = "addActionDetail";
	public static String WA_ACTION_DELETE_DETAIL  = "delActionDetail";
	public static String WA_ACTION_EDIT_SUBMIT_DETAIL  = "editSubmitActionDetail";
	/**
	 * Only the add-submit string, "addSubmitActionDetail", has a single name in this group.
	 */
	public static String WA_ACTION_ADD_SUBMIT_DETAIL  = "addSubmitActionDetail";
	
	//选择活动
	public static String WA_CREATEEDIT_SELECTACTION_AT  = "getActionReferList";
	//活动状态
	public static String WA_CREATEEDIT_SELECTACTIONSTATUS_AT  = "getStatusReferList";
	//引用根据条件查询
	public static String WA_REFERENCE_CONDITION_AT = "getConditionHint";
	//查询订单行列表
	public static String WA_ORDER_SHORROWLIST_AT = "getOrderLineList";
	//明细——新建 表头
	public static String WA_ORDER_CREATE_GETCREATE_AT  = "addOrderHeaderDetail";
	//明细——修改 表头
	public static String WA_ORDER_EDIT_GETEDIT_AT  = "editOrderHeaderDetail";
	//明细——新建 保存
	public static String WA_ORDER_CREATE_SAVE_AT  = "submitOrder";
	//明细——新建 add Line
	public static String WA_ORDER_ADDROW_AT  = "addOrderLineDetail";
	//明细——新建 修改表头字段 触发改行 附加显示字段到行
	public static String WA_ORDER_CALCHEAD_AT  = "calcOrderHead";
	//明细——新建 修改行字段  触发改值 附加显示字段到行
	public static String WA_ORDER_CELLCHECK_AT  = "cellCheck";
	//明细——修改 Line	
	public static String WA_ORDER_EDITROW_AT  = "editOrderLineDetail";
	//明细——修改提交
	public static String WA_ORDER_SUBROWEDIT_AT  = "submitOrderLineDetail";
	//获取个人用户列表
	public static String WA_CREATEEDIT_SELECTSALES_AT  = "getPersonReferList";
	//获取部门列表
	public static String WA_CREATEEDIT_SELECTPARTMENT_AT  = "getDepartmentReferList";
	//获取部门列表
	public static String WA_CREATEEDIT_SELECTDEPARTMENT_AT  = "getDepartmentReferList";
	//获取商机阶段
	public static String WA_CREATEEDIT_OBJECT_AT  = "getOppStageReferList";
	//获取潜在客户
	public static String WA_CREATEEDIT_SELECTDC_AT  = "getDCReferList";
	//获取报价单号
	public static String WA_CREATEEDIT_DCREFER_AT  = "getDCReferList";
	//获取客户
	public static String WA_CREATEEDIT_SELECTCUSTOMER_AT  = "getCustomerReferList";
	//获取联系人
	public static String WA_CREATEEDIT_SELECTCONTACT_AT  = "getContactReferList";
	//获取枚举
	public static String WA_CREATEEDIT_SELECTENUM_AT  = "getEnumReferList";
	//获取线索状态
	public static String WA_CREATEEDIT_SELECTCLUESTATUS_AT  = "getLeadStatusReferList";
	//获取机会类型
	public static String WA_CREATEEDIT_SELECTSALECHANCETYPE_AT  = "getTypeReferList";
	//获取区
	public static String WA_CREATEEDIT_DISTRICT_AT  = "getDistrictReferList";
	//获取币种
	public static String WA_CREATEEDIT_SELECTCURRENCE_AT  = "getCurrencyReferList";
	//selectClueSaluation
	public static String WA_CREATEEDIT_SELECTCLUESTUATION_AT  = "getLeadSalutationReferList";
	//select clue 客户来源
	public static String WA_CREATEEDIT_SELECTCLUESOURCE_AT  = "getLeadSourceReferList";
	//getfree
	public static String WA_CREATEEDIT_SELECTFREE_AT  = "getFreeReferList";
	/**
	 * Like WA_CREATEEDIT_SELECTPARTMENT_AT and WA_CREATEEDIT_SELECTDEPARTMENT_AT
	 * ("getDepartmentReferList"), or WA_CREATEEDIT_SELECTDC_AT and WA_CREATEEDIT_DCREFER_AT
	 * ("getDCReferList"), several reference-list names above share a string. This one,
	 * "getSaleTypeReferList", is held by no other name.
	 */
	public static String WA_CREATEEDIT_SELESALETYPE_AT  = "getSaleTypeReferList";
	//relvendor
	public static String WA_CREATEEDIT_SELECTRELVENDOR_AT  = "getRelVendorReferList";
	//行业分类
	public static String WA_CREATEEDIT_SELECT_TRADECLASS  = "getTradeClassReferList";
	//行业
	public static String WA_CREATEEDIT_SELECTTRADE_AT  = "getTradeReferList";
	//客户类别
	public static String WA_CREATEEDIT_SELECTCUSTOMERCLASS_AT  = "getCustomerClassReferList";
	//获取自定义列表
	public static String WA_CREATEEDIT_SELECTFREETERM_AT = "getuserdefinelist";
	//客户等级
	public static String WA_CREATEEDIT_SELECTCUSRANK_AT  = "getCusRankReferList";
	//客户经理类型
	public static String WA_CREATEEDIT_SELECTCUSMANGERTYPE_AT  = "getCusMangerTypeReferList";
	//获取人力资源列表
	public static String WA_CREATEEDIT_SELECTPERSON_AT  = "getHRPersonReferList";
	//获取职务列表
	public static String WA_CREATEEDIT_SELECTJOB_AT  = "getJobReferList";
	//获取产品
	public static String WA_CREATEEDIT_SELECTPRODUCE_AT  = "getProductReferList";
	//新建线索
	public static String WA_CLUE_GETCREATE_AT  = "addLeadDetail";
	
	/**
	 * The lead conversion pair works as two steps. WA_CLUE_CHANGE holds "getLeadCovertDetail" and
	 * WA_CLUE_CHANGE_SUBMIT holds "submitLeadConvertion". The spelling of each string must be kept
	 * exactly, since comparisons are character for character.
	 */
	public static String WA_CLUE_CHANGE = "getLeadCovertDetail";
	
	public static String WA_CLUE_CHANGE_SUBMIT = "submitLeadConvertion";
	//删除线索
	public static String WA_CLUE_GETDELETE_AT  = "delLeadDetail";
	//修改线索——提交
	public static String WA_CLUE_SUBEDIT_AT  = "editSubmitLeadDetail";
	//修改线索
	public static String WA_CLUE_GETEDIT_AT  = "editLeadDetail";
	//新建线索——提交
	public static String WA_CLUE_SUBCREATE_AT  = "addSubmitLeadDetail";
	//新建联系人
	public static String WA_CONTACT_ADD_DETAIL  = "addContactDetail";
	//删除	
	public static String WA_CONTACT_DELETE_DETAIL  = "delContactDetail";
	//编辑	
	public static String WA_CONTACT_EDIT_DETAIL  = "editContactDetail";
	//编辑提交
	public static String WA_CONTACT_EDIT_SUBMIT_DETAIL  = "editSubmitContactDetail";
	//创建提交
	public static String WA_CONTACT_SUBMIT_DETAIL  = "addSubmitContactDetail";
	//联系人图片
	public static String WA_CONTACT_PICTURE  = "getContactPicture";
	//新建商机
	public static String WA_SALECHANCE_CREATE_GETCREATE_AT  = "addSaleChanceDetail";
	/**
	 * The sale-chance create, edit, submit and delete names below each carry a distinct string,
	 * even though all of them end in GETCREATE_AT.
	 */
	public static String WA_SALECHANCE_EDIT_GETCREATE_AT  = "editSaleChanceDetail";
	public static String WA_SALECHANCE_EDITSUBMIT_GETCREATE_AT  = "editSubmitSaleChanceDetail";
	public static String WA_SALECHANCE_ADDSUBMIT_GETCREATE_AT  = "addSubmitSaleChanceDetail";
	/**
	 * WA_SALECHANCE_EDIT_REFERENCE_GETCREATE_AT, a few lines down, holds "getProductReferList",
	 * the same string as WA_CREATEEDIT_SELECTPRODUCE_AT.
	 */
	public static String WA_SALECHANCE_DELETE_GETCREATE_AT  = "delSaleChanceDetail";
	//获取商机行列表
	public static String WA_SALECHANCE_LINE_GETCREATE_AT  = "getSaleChanceLineList";
	//获取商机实时引用列表
	public static String WA_SALECHANCE_EDIT_REFERENCE_GETCREATE_AT  = "getProductReferList";
	//添加商机头一行
	public static String WA_SALECHANCE_ADD_LINE_GETCREATE_AT  = "addSaleChanceLineDetail";
	//修改商机头数值
	public static String WA_SALECHANCE_EDIT_LINE_GETCREATE_AT  = "editSaleChanceLineDetail";
	//删除商机头数值
	public static String WA_SALECHANCE_DEL_LINE_GETCREATE_AT  = "delSaleChanceLine";
	//保存 修改商机头行数据
	public static String WA_SALECHANCE_EDIT_ROW_GETCREATE_AT  = "submitSaleChanceLineDetail";
	
	/**
	 * From here on, most names are the uppercased string with no separators. For example,
	 * GETCONTACTMAP is "getContactMap".
	 */
	public static String GETCONTACTMAP="getContactMap";
	public static String GETACTIONDETAIL="getActionDetail";//获取活动明细
	public static String GETCONTACTDETAIL="getContactDetail";//获取联系人明细
	public static String GETCUSTOMERDETAIL="getCustomerDetail";
	public static String GETCUSTOMERSIMPLEDETAIL="getCustomerSimpleDetail";
	public static String GETCUSTOMERRELATEDCONTACTLIST="getCustomerRelatedContactList";
	public static String GETSALESMANDETAIL="getSalesmanDetail";
	public static String GETHEADRELATEDCUSTOMERLIST="getHeadRelatedCustomerList";	//获取客户分布列表
	public static String GETHEADRELATEDCONTACTLIST="getHeadRelatedContactList";	//获取中心负责人相关联系人列表
	/**
	 * GETPERSONNELSUMMARYLIST, GETPERSONNELSUMMARYDETAIL and GETLEADLIST all hold "getLeadList".
	 * All three names therefore resolve to one action.
	 */
	public static String GETPERSONNELSUMMARYLIST="getLeadList";
	public static String GETPERSONNELSUMMARYDETAIL="getLeadList";
	public static String GETCUSTOMERRELATEDACTIONLIST="getCustomerRelatedActionList";
	public static String GETCONTACTRELATEDACTIONLIST="getContactRelatedActionList";	//联系人查询营销日志列表
	public static String GETLEADRELATEDACTIONLIST="getLeadRelatedActionList";	//线索查询营销日志列表
	public static String GETLEADLIST="getLeadList";
	public static String GETPRODUCTLIST="getProductList";
	public static String GETPROATTACHMENTLIST="getProAttachmentList";
	public static String GETPRORELATEFILE="getProRelateFile";
	public static String GETPRODETAIPIC="getProPicture";
	public static String GETPROSALEDISPATCH="getProSaleDispatch";
	public static String GETPROSALEORDER="getProSaleOrder";
	public static String GETKNOWLEDGECLASSLISTBYGRADE="getKnowledgeClassListByGrade";
	public static String GETKNOWLEDGELIST="getKnowledgeList";
	public static String GETKNOWLEDGEDETAIL="getKnowledgeDetail";
	public static String GETPRODUCTCLASSLISTBYGRADE="getProductClassListByGrade";
	public static String GETKNOWLEDGECONDITION="getKnowledgeCondition";
	public static String GETSALECACTIONLIST="getSaleCActionList";
	public static String GETTASKCOUNT="getTaskCount";
	public static String GETPRODUCTCONDITION="getProductCondition";
	public static String GETPRODUCTDETAIL="getProductDetail";
	public static String GETLEADCONDITION="getLeadCondition";
	public static String GETLEADDETAIL="getLeadDetail";
	public static String GETACTIONPICLIST="getActionPicList";
	public static String GETATTACHMENT="getAttachment";
	public static String GETCONTACTRELATEDCUSTOMERDETAIL="getContactRelatedCustomerDetail";
	public static String GETCONTACTRELATEDLEADDETAIL="getContactRelatedLeadDetail";
	public static String GETACTIONRELATEDCUSTOMERDETAIL="getActionRelatedCustomerDetail";
	public static String GETACTIONRELATEDLEADDETAIL="getActionRelatedLeadDetail";
	public static String GETCONTACTLIST="getContactList";
	public static String GETACTIONCONDITION="getActionCondition";
	public static String GETACTIONLIST="getActionList";
	public static String GETCUSTOMERCONDITION="getCustomerCondition";
	public static String GETCONTACTCONDITION="getContactCondition";
	public static String GETCUSTOMERLIST="getCustomerList";
	public static String GETCAMPAIGNRELATEDSALECHANCELIST="getCampaignRelatedSaleChanceList";
	/**
	 * This add, edit, submit and delete set for customers and potential customers gives each name
	 * its own string.
	 */
	public static String ADDCUSTOMERRELATEDSALECHANCEDETAIL="addCustomerRelatedSaleChanceDetail";
	public static String ADDPOTENTIALCUSTOMERDETAIL="addPotentialCustomerDetail";
	public static String ADDCUSTOMERRELATEDACTIONDETAIL="addCustomerRelatedActionDetail";
	public static String ADDCUSTOMERDETAIL="addCustomerDetail";
	public static String ADDSUBMITCUSTOMERDETAIL="addSubmitCustomerDetail";
	public static String ADDSUBMITPOTENTIALCUSTOMERDETAIL="addSubmitPotentialCustomerDetail";
	public static String EDITCUSTOMERDETAIL="editCustomerDetail";
	public static String EDITPOTENTIALCUSTOMERDETAIL="editPotentialCustomerDetail";
	public static String DELCUSTOMERDETAIL="delCustomerDetail";
	public static String EDITSUBMITCUSTOMERDETAIL="editSubmitCustomerDetail";
	public static String EDITSUBMITPOTENTIALCUSTOMERDETAIL="editSubmitPotentialCustomerDetail";
	/**
	 * This is the only final field in the class. It is also the only value here that starts with
	 * an uppercase letter, "AddDefineRelatedObject", which String.equals treats as different from
	 * "addDefineRelatedObject".
	 */
	public static final String ADD_DEFINE_RELATED_OBJECT = "AddDefineRelatedObject";
	public static String GETPRINTDATA="getPrintData";
	
	/**
	 * These are the three availability-quantity actions. A fourth, GETFREETERMSALEAVAQUANTITY,
	 * appears further down with the free-term names.
	 */
	public static String GETINVAVAQUANTITY="getInvAvaQuantity";
	public static String GETSALEAVAQUANTITY="getSaleAvaQuantity";
	public static String GETFREESALEAVAQUANTITY="getFreeSaleAvaQuantity";
	
	public static String GETSALEMANRECEIPTLIST="getSalemanReceiptList";
	public static String GETDATERECEIPTLIST="getDateReceiptList";
	
	public static String GETCUSTOMERCREDITSTATUS="getCustomerCreditStatus";
	public static String GETCUSTOMERRECEIPTLIST="getCustomerReceiptList";
	/**
	 * The name and the value differ here. GETCUSTOMERPRODUCTDETAIL holds
	 * "getCustomerQuotationList" and GETPERSONPRODUCTDETAIL holds "getPersonQuotationList", so go
	 * by the string.
	 */
	public static String GETCUSTOMERPRODUCTDETAIL="getCustomerQuotationList";
	public static String GETPERSONPRODUCTDETAIL="getPersonQuotationList";
	
	public static String GETRECEIPTLINEDETAIL="getReceiptLineDetail";
	
	public static String GETQUOTATIONCONDITION="getQuotationCondition";
	/**
	 * GETQUOTATIONLIST holds "getDateQuotationList", not "getQuotationList".
	 */
	public static String GETQUOTATIONLIST="getDateQuotationList";
	public static String GETQUOTATIONDETAIL="getQuotationDetail";
	public static String GETQUOTATIONPRODUCTDETAIL="getQuotationProductDetail";
	/**
	 * These strings are spelled "Ralated", for example "getCustomerRalatedOrderList". They must
	 * stay exactly as written to keep equal to themselves elsewhere.
	 */
	public static String GETCUSTOMERRELATEDORDERLIST="getCustomerRalatedOrderList";
	public static String GETSALECHANCERALATEDORDERLIST="getSaleChanceRalatedOrderList";
	public static String GETORDERCONDITION="getOrderCondition";
	public static String GETORDERLIST="getOrderList";
	public static String GETORDERDETAIL="getOrderDetail";
	public static String GETORDERPRODUCTDETAIL="getOrderProductDetail";
	public static String GETORDERPRODUCTEXECUTE="getOrderProductExecute";
	
	public static String GETCUSTOMERRELATEDDISPATCHLIST="getCustomerRalatedDispatchList";
	public static String GETSALECHANCERALATEDDISPATCHLIST="getSaleChanceRalatedDispatchList";
	public static String GETDISPATCHCONDITION="getDispatchCondition";
	public static String GETDISPATCHLIST="getDispatchList";
	public static String GETDISPATCHDETAIL="getDispatchDetail";
	public static String GETDISPATCHRELATEDSALECHANCEDETAIL="getDispatchRelatedSaleChanceDetail";
	/**
	 * GETORDERRELATEDSALECHANCEDETAIL and SALECHANCE_GETORDERRELATEDSALECHANCEDETAIL further down
	 * both hold "getOrderRelatedSaleChanceDetail".
	 */
	public static String GETORDERRELATEDSALECHANCEDETAIL="getOrderRelatedSaleChanceDetail";
	public static String GETDISPATCHPRODUCTDETAIL="getDispatchProductDetail";
	public static String GETDISPATCHPRODUCTEXECUTE="getDispatchProductExecute";
	
	/**
	 * The RETURN names map to strings containing "DispatchReturn". For example, GETRETURNLIST is
	 * "getDispatchReturnList".
	 */
	public static String GETCUSTOMERRELATEDRETURNLIST="getCustomerRalatedDispatchReturnList";
	public static String GETSALECHANCERALATEDRETURNLIST="getSaleChanceRalatedDispatchReturnList";
	public static String GETRETURNCONDITION="getDispatchReturnCondition";
	public static String GETRETURNLIST="getDispatchReturnList";
	public static String GETRETURNDETAIL="getDispatchReturnDetail";
	public static String GETRETURNPRODUCTDETAIL="getDispatchReturnProductDetail";
	public static String GETRETURNPRODUCTEXECUTE="getDispatchReturnProductExecute";
	public static String GETPROSALERETURN="getProSaleDispatchReturn";
	
	public static String GETRECEIPTDETAIL="getReceiptDetail";
	public static String GETRECEIPTCONDITION="getReceiptCondition";
	
	/**
	 * There is one groups action per document kind: quotation, order, dispatch, dispatch return
	 * and receipt.
	 */
	public static String GETQUOTATIONGROUPS="getQuotationGroups";
	public static String GETORDERGROUPS="getOrderGroups";
	public static String GETDISPATCHGROUPS="getDispatchGroups";
	public static String GETRETURNGROUPS="getDispatchReturnGroups";
	public static String GETRECEIPTGROUPS="getReceiptGroups";
	
	public static String GETORDERATTACHMENTLIST="getOrderAttachmentList";
	public static String GETORDERPRODUCTATTACHMENTLIST="getOrderProductAttachmentList";
	public static String GETDISPATCHATTACHMENTLIST="getDispatchAttachmentList";
	public static String GETDISPATCHPRODUCTATTACHMENTLIST="getDispatchProductAttachmentList";
	public static String GETRETURNATTACHMENTLIST="getDispatchReturnAttachmentList";
	public static String GETRETURNPRODUCTATTACHMENTLIST="getDispatchReturnProductAttachmentList";
	/**
	 * The voucher-line name is spelled GETVOUCHERATTLINEACHMENTLIST, while its value reads
	 * "getVoucherLineAttachmentList".
	 */
	public static String GETVOUCHERATTACHMENTLIST="getVoucherAttachmentList";
	public static String GETVOUCHERATTLINEACHMENTLIST="getVoucherLineAttachmentList";
	public static String GETVOUCHEROFTASK="getVoucherOfTask";
	
	public static String GETFREETERMSALEAVAQUANTITY="getFreeTermSaleAvaQuantity";
	public static String GETPROFREETERM="getProFreeTerm";
	public static String GETPROFREETERMVALUE="getProFreeTermValue";

	/**
	 * The account and session names follow. LOGIN and LOGOUT hold plain "login" and "logout".
	 */
	public static String GET_MODIFY_AUTH_ID = "getModifyAuthID";
	// get resource info 
	public static String GET_ACCOUNT = "getAccount";
	public static String GET_UF_CODE_STYLE = "getUfcodeStyle";
	public static String UPDATE_ACCOUNT_TRANSFER = "submitAccountTransfer";
	public static String LOGIN = "login";
	public static String LOGOUT = "logout";
	/**
	 * ABILITY and ABILITYFLAG are two separate strings, "getAppAbility" and "getAppAbilityFlag".
	 */
	public static String ABILITY="getAppAbility";
	public static String ABILITYFLAG="getAppAbilityFlag";
	public static String GETMESSAGECOUNT="getMessageCount";
	public static String TASK_GETTASKBUTTONLIST = "getTaskButtonList";
	public static String TASK_GETTASKACTION = "getTaskAction";
	/**
	 * This mirrors the message pair. TASK_GETTASKLIST holds "getRelatedTaskList", while
	 * TASK_GETTASKLISTHOME holds "getTaskList".
	 */
	public static String TASK_GETTASKLIST="getRelatedTaskList";
	public static String TASK_GETTASKLISTHOME="getTaskList";
	public static String TASK_GETTASKBILL="getTaskBill";
	public static String TASK_GETUSERLIST="getUserlist";
	public static String TASK_DODISAGREE="doDisAgree";
	public static String TASK_DOAGREE="doAgree";
	public static String TASK_DO_ABANDON="doAbandon"; 
	/**
	 * TASK_GETTASKCONDITION and TASK_GETREASSIGNCONDITION both hold "getConditionDescription".
	 * WA_REFERENCE_CONDITION_AT holds the different string "getConditionHint".
	 */
	public static String TASK_GETTASKCONDITION="getConditionDescription";
	public static String TASK_GETREJECTNOLELIST="getRejectNoleList";
	public static String TASK_GETREASSIGNCONDITION="getConditionDescription";
	/**
	 * These are the batch forms of agree and disagree. Their single forms are TASK_DOAGREE and
	 * TASK_DODISAGREE above.
	 */
	public static String TASK_DOAGREEBATCH="doAgreeBatch";
	public static String TASK_DODISAGREETOSUBMITBATCH="doDisagreeToSubmitBatch"; 
	public static String TASK_GETAPPROVEDDETAIL="getApprovedDetail";
	public static String TASK_GET_APPROVAL_ACTIVITIES = "getApprovalActivities";
	public static String TASK_GETATTACHMENT="getMessageAttachment";
	public static String TASK_GETATTACHMENTLIST="getMessageAttachmentList";
	public static String TASK_GETPSNDETAIL="getPsnDetail";
	/**
	 * QUOTATIONPUSHORDER holds the all-lowercase "quopushorder".
	 */
	public static String QUOTATIONPUSHORDER="quopushorder";
	
	public static String GETISCANREVOKEFLAG="getIsCanRevokeFlag";	
	/**
	 * DOREVOKE is also all lowercase, "dorevoke". It pairs with GETISCANREVOKEFLAG on the line
	 * before.
	 */
	public static String DOREVOKE="dorevoke";		
	public static String SALECHANCE_UPDATE_STAGE = "updateStage";

	public static String SALECHANCE_GETSALECHANCELIST="getSaleChanceList";//商机列表
	public static String SALECHANCE_GETSALECHANCEDETAIL="getSaleChanceDetail";//商机明细
	public static String SALECHANCE_ADD_ACTION="addSaleChanceRelatedActionDetail";//添加活动
	public static String SALECHANCE_GETACTIONRELATEDSALECHANCEDETIAL="getActionRelatedSaleChanceDetail";//活动相关的商机明细
	public static String SALECHANCE_GETCUSTOMERRELATEDSALECHANCELIST="getCustomerRelatedSaleChanceList";//历史相关商机列表
	public static String SALECHANCE_RELATECONTACT="getSaleChanceRelatedContactList";//商机相关联系人列表
	public static String SALECHANCE_GETSALECHANCECONDITION="getSaleChanceCondition";//商机查询条件
	/**
	 * SALECHANCE_MOVE_UP holds "getStageList". The move name does not match the value.
	 */
	public static String SALECHANCE_MOVE_UP="getStageList";//商机阶段选择
	public static String SALECHANCE_GETORDERRELATEDSALECHANCEDETAIL="getOrderRelatedSaleChanceDetail";//订单相关的商机明细
	public static String SALECHANCE_GETSALECHANCEFLOWCHART="getSaleChanceFlowChart";//商机流程图
	/**
	 * SALECHANCE_GETFLOWCJART and SALECHANCE_GETSALECHANCEFLOWCHART both hold
	 * "getSaleChanceFlowChart".
	 */
	public static String SALECHANCE_GETFLOWCJART="getSaleChanceFlowChart";//商机流程图
	
	/**
	 * PERMISSION holds the lowercase "getfuncauthor".
	 */
	public static String PERMISSION = "getfuncauthor";  //查询权限
	/**
	 * This field's name is camelCase and identical to its string, unlike its neighbours.
	 */
	public static String getWorksheetTaskOperation = "getWorksheetTaskOperation";  //查询动作
	
	//评论
	public static String GETCOMMENTCOUNT = "getCommentCount";  //评论数量
	/**
	 * The comment actions are count, list, add and delete, each with its own string.
	 */
	public static String GETCOMMENTLIST = "getCommentList";  //评论列表
	public static String ADDCOMMENT = "addComment";  //添加评论
	public static String DELETECOMMENT = "deleteComment";  //删除评论
	
	public static String GETOBJECTTYPELIST = "getObjectTypeList";
	/**
	 * subCellCheck holds "CellCheck" with an uppercase C. WA_ORDER_CELLCHECK_AT holds "cellCheck".
	 * Under case-sensitive comparison these are two different actions.
	 */
	public static String subCellCheck="CellCheck";
	/**
	 * The six subCellCheck variants pair edit and add for activity, sale chance and lead. The lead
	 * strings use "Lead", for example "editCellCheckLeadDetail".
	 */
	public static String subCellCheck_action_edit="editCellCheckActionDetail";
	public static String subCellCheck_action_add="addCellCheckActionDetail";
	public static String subCellCheck_salechance_edit="editCellCheckSaleChanceDetail";
	public static String subCellCheck_salechance_add="addCellCheckSaleChanceDetail";
	public static String subCellCheck_clue_edit="editCellCheckLeadDetail";
	public static String subCellCheck_clue_add="addCellCheckLeadDetail";
	/**
	 * These add an activity related to a lead or a contact. They match the customer form
	 * ADDCUSTOMERRELATEDACTIONDETAIL and the sale-chance form SALECHANCE_ADD_ACTION.
	 */
	public static String WA_CLUE_ADD_ACTION = "addLeadRelatedActionDetail";
	public static String WA_CONTACT_ADD_ACTION = "addContactRelatedActionDetail";
}
