/*
 * Collects string constants whose values are operation names, such as getAllAttachments or
 * addCRMObject. The inline comments group them into attachments, refer lists, dynamic-object
 * editing, related people, comments and task filters. Nothing here is computed and only each
 * string value matters, so fields that share a value are interchangeable under equals. Final and
 * non-final fields are mixed: a non-final one can be reassigned at run time, and every class that
 * reads it afterwards sees the change.
 */
package wa.android.constants;

public class WABaseActionTypes {
	//工单任务操作
	public static String GET_WORKSHEET_TASK_OPERATION="getWorksheetTaskOperation";
	public static final String DEL_REL_USE_RDETAIL="delRelUserDetail";//删除关联人员
	public static final String ADD_SUBMIT_RELUSER_DETAIL="addSubmitRelUserDetail";//添加关联人员
	/**
	 * These two values start with an upper-case letter, unlike most here; String comparison is
	 * case-sensitive, so the spelling must match exactly.
	 */
	public static final String GET_VERIFICATIONCODE="GetVerificationCode";//验证
	public static final String CHECK_VERIFICATECODE="CheckVerificateCode";//验证

	//附件
	public static final String GET_ALLATTACHMENTS="getAllAttachments";//获取所有附件函数，
	public static final String ADD_ATTACHMENT="addAttachment";//添加附件
	public static final String DELETE_ATTACHMENT="deleteAttachment";//删除附件
	public static final String GET_ATTACHMENTLIST="getAttachmentList";//获取附件列表
	//refer
	public final static String WA_AllReferType_Customer = "getAllCustomerReferList";

	public static final String WA_MODULE_UNSELECTLIST = "getUnselectedModuleList";//获取产品未选列表信息（客户端）
	public static final String WA_MODULE_CLASSLIST = "getModuleList";//获取产品所有信息（客户端）
	public static final String WA_MODULE_SAVELIST = "saveModuleList";//修改绑定关系

	public final static String WA_REFERENCE_CONDITION_AT="getConditionHint";//信息参照搜索条件
	/**
	 * Same value as WA_DYOBJECT_GETCLASSSEARCHINFO further down, so the two are equal strings.
	 */
	public final static String WA_CRMREFERENCE_CONDITION_AT="getCRMClassSearchInfo";//动态对象信息参照搜索条件


	public static final String WA_DYOBJECT_GETCRM_WORK_FLOW_FLAG = "getWorkflowFlag";//获取动态对象工作流按钮控件信息

	/**
	 * getCRMObject is also the value of WA_ReferCRMDetail_Type.
	 */
	public static final String WA_DYOBJECT_GETOBJECT="getCRMObject";//动态对象详情
	public static final String WA_DYOBJECT_GETRELATEOBJECT="getCRMRelatedClassList";//相关对象列表
	public static final String WA_OBJECT_STAGE_REFERLIST_Type="getObjectStageReferList";//动态对象阶段信息
	public static final String WA_OBJECT_ACTION_REFER_Type="getObjectActionReferList";//动态对象活动变更状态信息
	public static final String WA_GET_CRMCLASS_REFER_LIST_Type="getCRMClassReferList";//获取crm分类参照信息
	/**
	 * The value getCRMEnumReferList is distinct from the getEnumReferList held by
	 * WA_CREATEEDIT_SELECTENUM_AT and WA_ReferType_EnumeType.
	 */
	public static final String WA_IS_CHANGE="getCRMEnumReferList";//CRM枚举参照
	public static final String WA_DYOBJECT_DELETECRMSUBOBJECT="deleteCRMSubObject";//动态对象子表删除
	public static final String WA_DYOBJECT_GETCRMSUBOBJECTLIST="getCRMSubObjectList";//动态对象获取子表列表
	public static final String WA_DYOBJECT_GETCRMSUBOBJECTSUMMARY="getCRMSubObjectSummary";//动态对象获取子表编辑需要的相关信息和传的参数
	public static final String WA_DYOBJECT_GETCRMSUBOBJECTLISTFOREDIT="getCRMSubObjectListForEdit";//动态对象获取子表编辑需要的信息
	public static final String WA_DYOBJECT_GETCRMSUBOBJECTSUMMARYFOREDIT="getCRMSubObjectSummaryForEdit";//动态对象子表编辑需要传的当前数据ID
	public static final String WA_DYOBJECT_SUBEDITOBJECT="editSubmitCRMObject";//动态对象编辑提交
	public static final String WA_DYOBJECT_EDITOBJECT="editCRMObject";//动态对象编辑传的参数
	public static final String WA_DYOBJECT_ADDOBJECT="addCRMObject";//动态对象添加动态对象
	public static final String WA_DYOBJECT_ADDRELATEOBJECT="addCRMRelatedObject";//动态对象添加相关对象
	public static final String WA_DYOBJECT_SUBADDOBJECT="addSubmitCRMObject";//动态对象提交添加动态对象的信息
	/**
	 * WA_CREATEEDIT_FINALCUS and WA_ReferFinalCus_Type also hold getCRMObjectList, so all three
	 * are equal strings.
	 */
	public static final String WA_DYOBJECT_GETOBJECTLIST="getCRMObjectList";//动态对象关联客户创建编辑，和复合参照相关对象条件限制参照过滤
	public static final String WA_DYOBJECT_CLASSLIST="getCRMClassList";//动态对象分类列表
	public static final String WA_DYOBJECT_TYPELIST="getObjectTypeList";//动态对象分类类型列表
	/**
	 * Same value as WA_DYOBJECT_GETCLASSAUTHORIZATION further down.
	 */
	public static final String WA_DYOBJECT_AUTHORIZATION = "getCRMClassAuthorization";//获取动态对象当前用户对class的权限
	/**
	 * The WA_CREATEEDIT_ fields from here on are non-final, unlike the static final fields around
	 * them. Many repeat a WA_ReferType_ value: WA_CREATEEDIT_SELECTPERSON_AT and
	 * WA_ReferType_Person are both getHRPersonReferList.
	 */
	public static String WA_CREATEEDIT_FINALCUS = "getCRMObjectList";									//弹出最终客户订单初始化加载数据
	public static String WA_CREATEEDIT_SELECTSALECHANCETYPE_AT="getTypeReferList"; //参照界面加载
	public static String WA_CREATEEDIT_SELECTCUSTOMER_AT="getCustomerReferList"; //客户参照界面加载
	public static String WA_CREATEEDIT_SELECTSETWAY_AT="getSettleStyleReferList";										//结算方式参照
	public static String WA_CREATEEDIT_SELECTCONTACT_AT="getContactReferList";//选择联系人参照
	public static String WA_CREATEEDIT_OBJECT_AT="getOppStageReferList";//商机阶段参照
	public static String WA_CREATEEDIT_SELECTPERSON_AT="getHRPersonReferList";								//人员参照
	public static String WA_CREATEEDIT_SELECTDEPARTMENT_AT="getDepartmentReferList";							//部门参照
	public static String WA_CREATEEDIT_SELECTCURRENCE_AT="getCurrencyReferList";								//币种参照
	public static String WA_CREATEEDIT_SELECTACTION_AT="getActionReferList";
	public static String WA_CREATEEDIT_SELECTACTIONSTATUS_AT="getStatusReferList";
	public static String WA_CREATEEDIT_SELECTJOB_AT="getJobReferList";
	/**
	 * Final, unlike the WA_CREATEEDIT_ fields around it.
	 */
	public static final String WA_SCANCODE="getSNDetail";//获取序列号详情
	public static String WA_CREATEEDIT_SELECTENUM_AT="getEnumReferList";	//枚举参照
	public static String WA_CREATEEDIT_SELECTPRODUCE_AT="getProductReferList";
	public static String WA_CREATEEDIT_SELECTSHEETSERVICEPRODUCT="getFilterAsset";//选择资产
	public static String WA_CREATEEDIT_SELECTCLUESOURCE_AT="getLeadSourceReferList";
	public static String WA_CREATEEDIT_SELECTCLUESTATUS_AT="getLeadStatusReferList";
	public static String WA_CREATEEDIT_SELECTCLUESTUATION_AT="getLeadSalutationReferList";
	/**
	 * getDepartmentReferList is held by four fields: this one, WA_CREATEEDIT_SELECTDEPARTMENT_AT,
	 * WA_ReferType_Department and WA_ReferType_PartMentType.
	 */
	public static String WA_CREATEEDIT_SELECTPARTMENT_AT="getDepartmentReferList";
	
	
	
	
	public final static String WA_ReferType_Customer = "getCustomerReferList";
	public final static String WA_ReferType_Person = "getHRPersonReferList";
	public final static String WA_ReferType_Department = "getDepartmentReferList";
	public final static String WA_ReferType_Contact = "getContactReferList";
	public final static String WA_ReferType_RelVendor = "getRelVendorReferList";
	public final static String WA_ReferSex_Type = "";
	public final static String WA_ReferType_Type = "getTypeReferList";
	public final static String WA_ReferType_Currence = "getCurrencyReferList";
	public final static String WA_ReferType_EnumeType = "getEnumReferList";
	public final static String WA_PRODUCTREF_TYPE = "getProductReferList";
	public final static String WA_ReferFree_Type = "getFreeReferList";
	/**
	 * getPersonReferList, which is a different value from the getHRPersonReferList in
	 * WA_ReferType_Person.
	 */
	public final static String WA_ReferType_Salesman = "getPersonReferList";/*业务员*/
	public final static String WA_ReferType_SaleType = "getSaleTypeReferList";
	public final static String WA_ReferType_PartMentType = "getDepartmentReferList";
	public final static String WA_ReferType_CusMangerType = "getCusMangerTypeReferList";
	public final static String WA_ReferType_CusRank = "getCusRankReferList";
	public final static String WA_ReferType_CustomerClass = "getCustomerClassReferList";
	public final static String WA_ReferType_Job = "getJobReferList";
	//客戶參照
	public final static String WA_ReferType_DC = "getDCReferList";//收發貨地址
	public final static String WA_ReferType_Status = "getStatusReferList";//状态
	public final static String WA_ReferType_Trade = "getTradeReferList";//所属行业
	public final static String WA_SETWAY_Type = "getSettleStyleReferList";//结算方式
	//終端客戶
	public final static String WA_ReferFinalCus_Type = "getCRMObjectList";
	
	//线索參照
	public final static String WA_ReferClue_Type="getLeadSourceReferList";
	public final static String WA_ReferClueStatuc_Type="getLeadStatusReferList";
	public final static String WA_ReferClueSatuation_Type="getLeadSalutationReferList";
	//動作參照
	public final static String WA_ReferAction_Type="getActionReferList";
	
	/**
	 * getActionDetail is a detail operation, not a refer list, although it sits with the refer
	 * types.
	 */
	public final static String WA_ReferActionDetail_Type="getActionDetail";
	//销售机会参照
	public final static String WA_ReferActionObject_Type="getOppStageReferList";
	
	public final static String WA_ReferCRMDetail_Type="getCRMObject";
	
	public static final String WA_SALSECHANCE_CLOSE="editSubmitSaleChanceDetail";//销售机会关闭
	
	/**
	 * The value is submitWorkflow, which matches the inline comment rather than the ADDOBJECT in
	 * the name; code goes by the value.
	 */
	public static final String WA_DYOBJECT_SAVE_SUBMIT_ADDOBJECT = "submitWorkflow";//提交工作流
	public static final String WA_DYOBJECT_LOCKCRMATTACHMENTOBJECT = "lockCRMObjectAttachment";//锁定附件
	
	
	//动态对象相关人员和附件
	public static final String GET_CUSTOMER_USER_LIST = "getCustomerUserList";
	public static final String GET_OBJECT_REL_USER_LIST = "getObjectRelUserList";
	public static final String GET_USER_REFER_LIST = "getUserReferList";
	public static final String ADD_REFER_PERSON = "addSubmitCustomerUserDetail";
	public static final String DELETE_REFER_PERSON = "delCustomerUserDetail";
	public static final String WA_DYOBJECT_ADDCRMATTACHMENTOBJECT="addCRMObjectAttachment";
	public static final String WA_DYOBJECT_DELETECRMATTACHMENTOBJECT="deleteCRMObjectAttachment";//删除附件
	/**
	 * This value, getAttachment, is distinct from getCRMObjectAttachment two lines down and from
	 * getAllAttachments and getAttachmentList at the top.
	 */
	public static final String WA_DYOBJECT_ATTACHMENT_CONTENT="getAttachment";//获取某个附件
	public static final String WA_DYOBJECT_CRMATTACHMENTOBJECTCONTENT = "getCRMObjectAttachment";
	public static final String WA_DYOBJECT_GETCRMATTACHMENT = "getCRMObjectAttachmentList";

	public static final String WA_DYOBJECT_GETCLASSAUTHORIZATION="getCRMClassAuthorization";//是否有创建的权限
	//动态对象页面跳转
	public static final String  WA_DYOBJECT_GETRELATEDCREATE = "getCRMRelatedCreationClassList";//动态对象新建
	public static final String  WA_DYOBJECT_GETCLASSSEARCHINFO = "getCRMClassSearchInfo";//筛选
	public static final String  WA_DELETECRMOBJECT = "deleteCRMObject";
	public static final String  WA_ReferType_ProductDetail = "getProductDetail";
	
	
	
	//动态对象相关对象相关动作
	public static final String WA_SYS_ACTIONTYPE_VIEWMAP = "WA_SYS_ACTIONTYPE_VIEWMAP";
	
	public static final String WA_ADDSUBMITCRMSUBOBJECT="addSubmitCRMSubObject";//动态对象添加子表提交
	public static final String WA_EDITSUBMITCRMSUBOBJECT="editSubmitCRMSubObject";//动态对象编辑子表提交
	public static final String WA_ADDCRMSUBOBJECT="addCRMSubObject";//动态对象添加子表
	public static final String WA_EDITCRMSUBOBJECT = "editCRMSubObject";//动态对象编辑子表
	
	/**
	 * Every field from here to the end is non-final, so each value can be replaced at run time for
	 * all readers.
	 */
	public static String GET_ORDER_AUDIT = "verifyVoucher";
	public static String GET_TASK_INFO = "getTaskInfo";
	
	//TASK审批
	public static String GETCOMMENTLIST = "getCommentList";
	public static String GETCOMMENTCOUNT = "getCommentCount";
	public static String ADDCOMMENT = "addComment";
	public static String DELETECOMMENT = "deleteComment";
	public static String UPDATESTAGE = "updateStage";
	public static String GETSTAGELIST = "getStageList";
	
	public static String GETISCANREVOKEFLAG = "getIsCanRevokeFlag";

	public static String GETWORKSUMMARYINFO = "getWorkSummaryInfo";

	/**
	 * The value is the all-lower-case dorevoke; matching is exact, so a different casing would not
	 * equal it.
	 */
	public static String DOREVOKE = "dorevoke";

	/**
	 * The value is CellCheck, without the sub prefix that the name carries.
	 */
	public static String subCellCheck = "CellCheck";

    public static String BUSINESSINFOTRANSFER = "businessInfoTransfer";

	public static String TASK_GET_VOUCHER_HTML="getVoucherHtml";
	public static String TASK_GET_GETFILTERS="getFilters";
	public static String TASK_GETFILTERMETA="getFilterMeta";
	public static String TASK_SAVEFILTER="saveFilter";
	
}
