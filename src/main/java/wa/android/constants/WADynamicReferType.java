package wa.android.constants;

import java.util.HashMap;

/**
 * 动态参照：参照的actiontype对应的参照组件及参照界面是否带搜索栏
 */
public class WADynamicReferType {
	private static final HashMap<String, String> componentIds = new HashMap<String, String>();
	private static final HashMap<String, Boolean> searchBars = new HashMap<String, Boolean>();

	private static void put(String actionType, String componentId, boolean haveSearchBar) {
		componentIds.put(actionType, componentId);
		searchBars.put(actionType, haveSearchBar);
	}

	static {
		// CRM参照
		put(WABaseActionTypes.WA_ReferType_Type, WABaseComponentIds.WA_CREATEEDIT_WACRMREF, false);
		put(WABaseActionTypes.WA_ReferType_Status, WABaseComponentIds.WA_CREATEEDIT_WACRMREF, false);
		put(WABaseActionTypes.WA_ReferAction_Type, WABaseComponentIds.WA_CREATEEDIT_WACRMREF, false);
		put(WABaseActionTypes.WA_ReferActionObject_Type, WABaseComponentIds.WA_CREATEEDIT_WACRMREF, false);
		put(WABaseActionTypes.WA_ReferClue_Type, WABaseComponentIds.WA_CREATEEDIT_WACRMREF, false);
		put(WABaseActionTypes.WA_ReferClueStatuc_Type, WABaseComponentIds.WA_CREATEEDIT_WACRMREF, false);
		put(WABaseActionTypes.WA_ReferClueSatuation_Type, WABaseComponentIds.WA_CREATEEDIT_WACRMREF, false);
		put(WABaseActionTypes.WA_GET_CRMCLASS_REFER_LIST_Type, WABaseComponentIds.WA_CREATEEDIT_WACRMREF, false);
		put(WABaseActionTypes.WA_OBJECT_STAGE_REFERLIST_Type, WABaseComponentIds.WA_CREATEEDIT_WACRMREF, false);
		put(WABaseActionTypes.WA_OBJECT_ACTION_REFER_Type, WABaseComponentIds.WA_CREATEEDIT_WACRMREF, false);
		put(WABaseActionTypes.WA_IS_CHANGE, WABaseComponentIds.WA_CREATEEDIT_WACRMREF, false);
		// 档案参照，带搜索
		put(WABaseActionTypes.WA_ReferType_Person, WABaseComponentIds.WA_CREATEEDIT_WAASARCHIVEREF, true);
		put(WABaseActionTypes.WA_ReferType_Salesman, WABaseComponentIds.WA_CREATEEDIT_WAASARCHIVEREF, true);
		put(WABaseActionTypes.WA_ReferType_Department, WABaseComponentIds.WA_CREATEEDIT_WAASARCHIVEREF, true);
		put(WABaseActionTypes.WA_ReferType_CustomerClass, WABaseComponentIds.WA_CREATEEDIT_WAASARCHIVEREF, true);
		put(WABaseActionTypes.WA_ReferType_RelVendor, WABaseComponentIds.WA_CREATEEDIT_WAASARCHIVEREF, true);
		put(WABaseActionTypes.WA_ReferType_DC, WABaseComponentIds.WA_CREATEEDIT_WAASARCHIVEREF, true);
		put(WABaseActionTypes.WA_ReferFree_Type, WABaseComponentIds.WA_CREATEEDIT_WAASARCHIVEREF, true);
		put("getDistrictReferList", WABaseComponentIds.WA_CREATEEDIT_WAASARCHIVEREF, true);
		put("getTradeClassReferList", WABaseComponentIds.WA_CREATEEDIT_WAASARCHIVEREF, true);
		// 档案参照，不带搜索
		put(WABaseActionTypes.WA_ReferType_Currence, WABaseComponentIds.WA_CREATEEDIT_WAASARCHIVEREF, false);
		put(WABaseActionTypes.WA_ReferType_EnumeType, WABaseComponentIds.WA_CREATEEDIT_WAASARCHIVEREF, false);
		put(WABaseActionTypes.WA_ReferType_SaleType, WABaseComponentIds.WA_CREATEEDIT_WAASARCHIVEREF, false);
		put(WABaseActionTypes.WA_ReferType_CusMangerType, WABaseComponentIds.WA_CREATEEDIT_WAASARCHIVEREF, false);
		put(WABaseActionTypes.WA_ReferType_CusRank, WABaseComponentIds.WA_CREATEEDIT_WAASARCHIVEREF, false);
		put(WABaseActionTypes.WA_ReferType_Job, WABaseComponentIds.WA_CREATEEDIT_WAASARCHIVEREF, false);
		put(WABaseActionTypes.WA_ReferType_Trade, WABaseComponentIds.WA_CREATEEDIT_WAASARCHIVEREF, false);
		put(WABaseActionTypes.WA_SETWAY_Type, WABaseComponentIds.WA_CREATEEDIT_WAASARCHIVEREF, false);
		put("getMarriageReferList", WABaseComponentIds.WA_CREATEEDIT_WAASARCHIVEREF, false);
		put("getTasteReferList", WABaseComponentIds.WA_CREATEEDIT_WAASARCHIVEREF, false);
		// 考勤的参照(假别、出差类别、签卡原因)
		put("getLeaveTypeReferlist", "WAHRATTENDANCE", false);
		put("getAnnulLeaveTypeReferlist", "WAHRATTENDANCE", false);
		put("getTravelTypeReferList", "WAHRATTENDANCE", false);
		put("getCheckInReasonReferList", "WAHRATTENDANCE", false);
		// 客户、联系人、商品、终端客户
		put(WABaseActionTypes.WA_ReferType_Customer, WABaseComponentIds.WA_CUSTOMER_REFER, true);
		put(WABaseActionTypes.WA_AllReferType_Customer, WABaseComponentIds.WA_CUSTOMER_REFER, true);
		put(WABaseActionTypes.WA_ReferType_Contact, WABaseComponentIds.WA_CONTACT_REFER, true);
		put(WABaseActionTypes.WA_PRODUCTREF_TYPE, WABaseComponentIds.WA_PRODUCT_REFER, true);
		put(WABaseActionTypes.WA_ReferFinalCus_Type, WABaseComponentIds.WA_CRMOBJECT, true);
	}

	/**
	 * @return 参照组件id；未知的参照类型返回null
	 */
	public static String getReferComponetId(String referActionType) {
		return componentIds.get(referActionType);
	}

	public static boolean getIsHaveSearchBar(String referActionType) {
		Boolean res = searchBars.get(referActionType);
		return res != null && res;
	}
}
