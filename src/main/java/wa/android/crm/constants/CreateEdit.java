/*
 * Holds the string keys that name the reference lookups used by the create and edit screens. They
 * are compile-time constants that Java copies into each class that reads them, so a changed value
 * needs those classes recompiled. Most values take one of two forms, get…ReferList or get…Detail,
 * with the lookup's subject in between. The keys are not unique: WA_ReferType_Department and
 * WA_ReferType_PartMentType both hold getDepartmentReferList. WA_ReferType_Salesman holds
 * getPersonReferList, while WA_ReferType_Person holds the different getHRPersonReferList, so a
 * constant's name does not reliably show which lookup it selects.
 */
package wa.android.crm.constants;

/**
 * 新建修改界面参照文件名
 */

public class CreateEdit {
	/** 客户参照文件1 */
	public static final String WA_ReferType_Customer = "getCustomerReferList";
	/** 客户参照文件2 */
	public static final String WA_ReferType_SaleType = "getSaleTypeReferList";
	/** 客户参照文件3 */
	public static final String WA_ReferType_Type = "getTypeReferList";
	/** 客户参照文件4 */
	public static final String WA_ReferType_CustomerClass = "getCustomerClassReferList";
	/** 客户参照文件5 */
	public static final String WA_ReferType_TradeClass = "getTradeClassReferList";
	/** 客户参照文件6 */
	public static final String WA_ReferType_DC = "getDCReferList";
	/** 客户参照文件7 */
	public static final String WA_ReferType_Trade = "getTradeReferList";
	/** 客户参照文件8 */
	public static final String WA_ReferType_CusRank = "getCusRankReferList";
	/** 客户参照文件9 */
	public static final String WA_ReferType_Salesman = "getPersonReferList";
	/** 客户参照文件10 */		
	public static final String WA_ReferType_Department = "getDepartmentReferList";
	/** 客户参照文件11 */
	public static final String WA_ReferType_Status = "getStatusReferList";
	/** 客户参照文件12 */
	public static final String WA_ReferType_Currence = "getCurrencyReferList";
	/** 客户参照文件13 */
	public static final String WA_ReferType_RelVendor = "getRelVendorReferList";
	/** 客户详情参照文件 */
	public static final String WA_ReferCustomerDetail_Type = "getCustomerDetail";
    
	/** 客户经理参照文件1 */
	public static final String WA_ReferType_CusMangerType = "getCusMangerTypeReferList";

	/** 联系人参照文件1 */
	public static final String WA_ReferType_Contact = "getContactReferList";
	/** 联系人详情参照文件 */
	public static final String WA_ReferContactDetail_Type = "getContactDetail";
	
	
	/** 订单参照文件 */
	public static final String WA_ReferOrderDetail_Type = "getOrderDetail";

	/** 发货单参照文件 */
	public static final String WA_ReferDispatchDetail_Type = "getDispatchDetail";

	/** 报价单参照文件 */
	public static final String WA_ReferQuotationDetail_Type = "getQuotationDetail";
	
	/** 产品详情参照文件 */
	public static final String WA_ReferProductDetail_Type = "getProductDetail";
	
	/** 收款单参照文件 */
	public static final String WA_ReferReceiptDetail_Type = "getReceiptDetail";
	
	/** 全部数据类型参照文件1 */
	public static final String WA_AllReferType_Customer = "getAllCustomerReferList";

	/** 人员类型参照文件1 */
	public static final String WA_ReferType_Job = "getJobReferList";
	/** 人员类型参照文件2 */
	public static final String WA_ReferType_PartMentType = "getDepartmentReferList";
	/** 人员类型参照文件3 */
	public static final String WA_ReferType_Person = "getHRPersonReferList";
	/** 人员类型参照文件4 */
	public static final String WA_ReferType_EnumeType = "getEnumReferList";
	
	/** 人员详情参照文件 */
	public static final String WA_ReferPersonDetail_Type = "getPersonDetail";

	/** 联系历史参照文件1 */
	public static final String WA_ReferAction_Type = "getActionReferList";
	/** 联系历史参照文件2 */
	public static final String WA_ReferActionObject_Type = "getOppStageReferList";
	
	/** 联系历史详情参照文件 */
	public static final String WA_ReferActionDetail_Type = "getActionDetail";
	
	/**
	 * getSex ends in neither ReferList nor Detail; it is one of two keys in this class, with
	 * getCRMObject, that fit neither form.
	 */
	public static final String WA_ReferSex_Type = "getSex";
	/** 线索参照文件1 */
	public static final String WA_ReferClue_Type = "getLeadSourceReferList";
	/** 线索参照文件2 */
	public static final String WA_ReferClueStatuc_Type = "getLeadStatusReferList";
	/** 线索参照文件3 */
	public static final String WA_ReferClueSatuation_Type = "getLeadSalutationReferList";
	
	/** 线索详情参照文件 */
	public static final String WA_ReferClueDetail_Type = "getLeadDetail";
	
	
	/** CRM对象详情参照文件*/
	public static final String WA_ReferCRMDetail_Type = "getCRMObject";

	/** 机会对象 */
	public static final String WA_OBJECT_STAGE_REFERLIST_Type = "getObjectStageReferList";
	/** 行动 */
	public static final String WA_OBJECT_ACTION_REFER_Type = "getObjectActionReferList";
	
	/** 机会详情参照文件 */
	public static final String WA_ReferSaleChanceDetail_Type = "getSaleChanceDetail";
	
	/**
	 * These three names are upper-case, unlike most of the class, but their values keep the
	 * get…ReferList form.
	 */
	public static final String WA_GET_TASTE_REFER_LIST_TYPE = "getTasteReferList"; //爱好
	public static final String WA_GET_MARRIAGE_REFER_LIST_TYPE = "getMarriageReferList"; //婚姻状况
	/**
	 * This name ends in _Type while the two above end in _TYPE; Java names are case-sensitive, so
	 * references must copy each name exactly.
	 */
	public static final String WA_GET_CRMCLASS_REFER_LIST_Type = "getCRMClassReferList"; //CRM分类
	
	
	/** 自由参照 */
	public static final String WA_ReferFree_Type = "getFreeReferList";
	
	/**
	 * The last key, also in the get…ReferList form; like every field here it is public and static,
	 * so it is read directly without creating a CreateEdit instance.
	 */
	public static final String WA_GET_DISTRICT_REFER_TYPE = "getDistrictReferList";
}
