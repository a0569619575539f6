/*
 * Collects the refer-list and detail action strings for create and edit screens. Every field is a
 * final compile-time constant, copied into each caller when that caller is compiled. Many values
 * equal fields in ActionTypes, such as getActionReferList, getStatusReferList and
 * getDepartmentReferList, and the two stay equal only if both are edited together.
 */
package wa.android.mobileservice.constants;

public class CreateEdit {


    /**
     * Same string as ActionTypes.WA_CREATEEDIT_SELECTACTION_AT and WA_ReferAction_Type, but held
     * as a separate copy here.
     */
    public static  final  String WA_ReferAction_Type = "getActionReferList"; //工作记录，联系人，客户，销售机会，销售机会下添加活动，下次活动
    public static  final  String WA_GET_CRMCLASS_REFER_LIST_Type = "getCRMClassReferList";
    public static  final  String WA_ReferActionDetail_Type = "getActionDetail";
    public static  final  String WA_OBJECT_ACTION_REFER_Type = "getObjectActionReferList";


    public static  final  String WA_OBJECT_STAGE_REFERLIST_Type = "getObjectStageReferList";// 获取当前销售机会动作定义的阶段

    public static  final  String WA_ReferActionObject_Type = "getOppStageReferList"; //销售机会阶段
    public static  final  String WA_ReferType_Status = "getStatusReferList"; //阶段状态，阶段百分比

    public static  final  String WA_ReferType_Currence = "getCurrencyReferList"; //币种
    public static  final  String WA_ReferType_Type = "getTypeReferList"; //销售机会类型

    //客户信息
    public static  final  String WA_ReferType_Customer = "getCustomerReferList"; //客户
    /**
     * Differs from WA_ReferType_Customer only in the value's All prefix: getAllCustomerReferList
     * against getCustomerReferList.
     */
    public static  final  String WA_AllReferType_Customer = "getAllCustomerReferList"; //全局客户
    public static  final  String WA_ReferType_Salesman = "getPersonReferList"; //销售员
    public static  final  String WA_ReferType_CustomerClass = "getCustomerClassReferList"; //客户分类
    public static  final  String WA_ReferType_SaleType = "getSaleTypeReferList"; //销售类型   不使用
    public static  final  String WA_ReferType_CusRank = "getCusRankReferList"; //客户等级
    public static final  String WA_ReferType_Person = "getHRPersonReferList"; //负责人

    /**
     * WA_ReferType_Department and WA_ReferType_PartMentType both hold getDepartmentReferList, so
     * either name yields the same string.
     */
    public static  final  String WA_ReferType_Department = "getDepartmentReferList"; //部门
    public static  final  String WA_ReferType_PartMentType = "getDepartmentReferList"; //部门
    public static  final  String WA_ReferType_CusMangerType = "getCusMangerTypeReferList"; //客户经理类型

    //线索参照
    public static  final  String WA_ReferClue_Type = "getLeadSourceReferList"; //线索来源
    public static  final  String WA_ReferClueSatuation_Type = "getLeadSalutationReferList"; //线索称谓
    public static  final  String WA_ReferClueStatuc_Type = "getLeadStatusReferList"; //线索状态
    public static  final  String WA_PRODUCTREF_TYPE ="getProductReferList"; //产品参照
    public static  final  String WA_ReferType_Contact = "getContactReferList"; //联系人参照  (contact)

    //    销售机会列表，已赢单列表，已输单列表的查询
    public static  final  String WA_ReferFree_Type = "getFreeReferList";
    public static  final  String WA_ReferType_ProductDetail = "getProductDetail"; //产品详情
    public static  final  String WA_ReferFinalCus_Type = "getCRMObjectList"; //最终用户

    /**
     * The value getCRMEnumReferList is distinct from WA_ReferType_EnumeType below, which holds
     * getEnumReferList.
     */
    public static  final  String WA_IS_CHANGE ="getCRMEnumReferList"; // 表示是否改变收支状态


    //***************************************CRMadd*********************************************//
    public static final String WA_ReferType_Job ="getJobReferList";
    public static final String WA_ReferType_EnumeType ="getEnumReferList";
    public static final String WA_ReferType_Trade ="getTradeReferList"; //行业
    public static final String WA_ReferType_DC ="getDCReferList";// 借贷方向
    public static final String WA_ReferType_RelVendor = "getRelVendorReferList";       // 供应商参照


    public static final String WA_SETWAY_Type ="getSettleStyleReferList";

    /**
     * Holds bare getCRMObject, with none of the suffixes used by the getCRMObject_ names in
     * ActionTypes.
     */
    public static final String WA_ReferCRMDetail_Type = "getCRMObject"; //行动详情


    public static final String WA_ReferSex_Type = "";


}
