/*
 * Holds the receipt list screen's state in one lazily created shared instance: the search hint,
 * the grouping choices, the result count, the group titles with their item lists, and a map from
 * voucher id to a stored row number. parseWAComponentInstancesVO reads a server response and, by
 * action type, replaces the grouping choices or the search hint, or appends a page of grouped
 * vouchers. While appending it writes each voucher to the local receipt table through
 * ReceiptDatabaseUtil and reads back a stored focus flag. Before that parse runs, getInstance must
 * have created the instance, and setContext must have supplied the Context that matchDBMapData
 * opens the database with.
 */
package wa.android.receipt.data;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.dispatch.DispatchGroupsVO;
import nc.vo.wa.component.order.GroupInfoVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;
import nc.vo.wa.component.voucher.VoucherInfoVO;
import nc.vo.wa.component.voucher.VoucherListVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.crm.constants.ActionTypes;
import wa.android.receipt.itemviewdata.ReceiptDatabaseUtil;

public class ReceiptListData {

	private String searchCondition; // 搜索条件默认显示为"客户简称/单据号/业务员/部门"
	private int currentResultCount; //聚合搜索结果数量
	private String currentGroupName; //当前的聚合名称
	
	private List<OPListItemViewData> orderGroups; //聚合分组，如：客户、业务员
	private List<String> orderListGroupsName; // 一级TableGroup
	private List<List<OPListItemViewData>> orderListChild; // 二级TableItem(ItemView)
	/**
	 * Voucher id to a 1-based position; that position is passed to fetchOrder and updateOrder as
	 * the _id of the stored row.
	 */
	private Map<String,Integer> DBMap;
	
	/**
	 * Created once by getInstance; the static parser and the instance methods all work on this
	 * object.
	 */
	private static ReceiptListData ordersListData;
	
	/**
	 * Kept statically because matchDBMapData is called with no activity and needs it to open the
	 * database.
	 */
	private static Context context;
	
	public static void setContext(Context dContext){
		context = dContext;
	}
	
	
	public static ReceiptListData getInstance(){
		if (ordersListData==null) {
			ordersListData = new ReceiptListData();
		}
		return ordersListData;
	}
	
	public void setOrderGroups(List<OPListItemViewData> orderGroups){
		this.orderGroups = orderGroups;
	}
	
	public List<OPListItemViewData> getOrderGroups(){
		return this.orderGroups;
	}
	
	public void setSearchCondition(String searchCondition){
		this.searchCondition = searchCondition;
	}
	
	public String getSearchCondition(){
		return this.searchCondition ;
	}
	
	/**
	 * Appends instead of replacing, so titles build up page by page until clear is called; call it
	 * before setOrderListChild, which compares against the titles just appended.
	 */
	public void setOrderListGroupsName(List<String> groupsName){
		this.orderListGroupsName.addAll(groupsName);
	}
	
	public List<String> getOrderListGroupsName(){
		return this.orderListGroupsName;
	}

	
	/**
	 * Joins a group split across two pages. Example: titles [A, B] with two child lists, and a new
	 * page brings titles [B, C], so the titles become [A, B, B, C]. Here size is 2 and titles 1
	 * and 2 are both B, so the new B items go onto the old B list, the repeated B title is
	 * dropped, and only the C list is appended.
	 */
	public void setOrderListChild(List<List<OPListItemViewData>> orderListsChild){
		
		int size =  orderListChild.size();
		
		if (size!=0&&this.orderListGroupsName.size()>size
				&&this.orderListGroupsName.get(size-1).equals(orderListGroupsName.get(size))) {
			this.orderListChild.get(size-1).addAll(orderListsChild.get(0));
			// This removes the entry from the list the caller passed in.
			orderListsChild.remove(0);
			this.orderListGroupsName.remove(size);
		}
		
		this.orderListChild.addAll(orderListsChild);
	}
	
	public List<List<OPListItemViewData>> getOrderListChild(){
		return this.orderListChild;
	}
	
	public void setDBMap(Map<String,Integer> DBMap){
		this.DBMap = DBMap;
	}
	
	public Map<String,Integer> getDBMap(){
		return this.DBMap;
	}
	
	public void setCurrentGroupName(String currentGroupName){
		this.currentGroupName = currentGroupName;
	}
	
	public String getCurrentGroupName(){
		return this.currentGroupName;
	}
	
	public void setCurrentResultCount(int currentResultCount){
		this.currentResultCount = currentResultCount;
	}
	
	public int getCurrentResultCount(){
		return this.currentResultCount;
	}
	
	private void addOrderGroups(String groupId, String groupName){
		OPListItemViewData orderGroup = new OPListItemViewData();
		orderGroup.setTwoText(groupId, groupName);
		this.orderGroups.add(orderGroup);
	}
	
	/**
	 * Starts with grouping by "date" and three built-in grouping choices; a GETRECEIPTGROUPS
	 * response later replaces those choices.
	 */
	private ReceiptListData (){
		this.searchCondition = "客户简称/单据号/业务员/部门";
		this.currentResultCount = 0;
		this.currentGroupName = "date";
		this.orderGroups = new ArrayList<OPListItemViewData>();
		addOrderGroups("data", "日期");
		addOrderGroups("customer", "客户");
		addOrderGroups("salesman", "业务员");
		this.orderListGroupsName = new ArrayList<String>();
		this.orderListChild = new ArrayList<List<OPListItemViewData>>();
		this.DBMap = new HashMap<String, Integer>();
	}
	
	/**
	 * Reads the response into the shared instance, so getInstance must already have run. A null
	 * response changes nothing; any other response first resets the result count to 0.
	 */
	public static void parseWAComponentInstancesVO(WAComponentInstancesVO returnData, WABaseActivity activity) {
		if (returnData == null) {
			return;
		}
		
		ordersListData.setCurrentResultCount(0);//初始化聚合结果数量为0，每次查询请求都重新计算结果数量
		
		List<WAComponentInstanceVO> listWACI = returnData.getWaci();

		// Sampled again after matchDBMapData rebuilds the map. Zero means no known rows, so every
		// voucher in this response is inserted as a new row.
		int DBMapSize = 0;
		Map<String,Integer> DBMap = ordersListData.getDBMap();
		if(DBMap != null){
			DBMapSize = DBMap.size();
		}
		
		if (listWACI != null && listWACI.size() > 0) {
			WAComponentInstanceVO comVO = listWACI.get(0);
			if (comVO != null) {
				String componentID = comVO.getComponentid();
				// Receipt组件
				if ("WAARRECEIPT".equals(componentID)) {
					// Each action is handled in turn. A missing result tag, or an empty data list,
					// returns from the whole method and skips every later action.
					List<Action> action_list = comVO.getActions().getActions();
					for (Action action : action_list) {
						String actiontype = action.getActiontype();
						if(action.getResresulttags() == null){
							return;
						}
						int resultFlag = action.getResresulttags().getFlag();
						String resultDesc = action.getResresulttags().getDesc();
						// Only flag 0 carries data; any other flag skips the switch and shows its
						// description in the dialog below.
						switch (resultFlag) {
						case 0:
							// Only the first service result of the action is read.
							ServiceCodeRes sc_res = action.getResresulttags().getServcieCodesRes().getScres().get(0);
							
							ResDataVO data = sc_res.getResdata();

							Log.d("OrdersListDetail-ResDataVO:", data + "");
							if (data.getList().isEmpty()) {
								return;
							}
						
							if (ActionTypes.GETRECEIPTGROUPS.equals(actiontype)) {
								DispatchGroupsVO dgvo= (DispatchGroupsVO)data.getList().get(0); 
								List<GroupInfoVO> listginfo = dgvo.getGroupinfolist();
								List<OPListItemViewData> orderGroups = new ArrayList<OPListItemViewData>();
								for (GroupInfoVO groupinfo : listginfo) {									
									OPListItemViewData orderGroup = new OPListItemViewData();
									orderGroup.setTwoText(groupinfo.getGroupcode(), groupinfo.getGroupname());
									orderGroups.add(orderGroup);
								}
								ordersListData.setOrderGroups(orderGroups);
							} else if (ActionTypes.GETRECEIPTCONDITION.equals(actiontype)) {
								SearchConditionVO searchCondition = (SearchConditionVO) data.getList().get(0);
								String searchSentence = searchCondition.getConditiondesc();
								ordersListData.setSearchCondition(searchSentence);
							} else if (ActionTypes.GETDATERECEIPTLIST.equals(actiontype)
									||ActionTypes.GETCUSTOMERRECEIPTLIST.equals(actiontype)
									|| ActionTypes.GETSALEMANRECEIPTLIST.equals(actiontype)) {
								
								// Rebuilds the id map from the rows already stored, so the size
								// checked below counts known rows rather than what was held in
								// memory.
								ordersListData.matchDBMapData();
								DBMap = ordersListData.getDBMap();
								DBMapSize = DBMap == null ? 0 : DBMap.size();
								ReceiptDatabaseUtil receiptDbHelper = new ReceiptDatabaseUtil(activity);
								receiptDbHelper.open();
								
								VoucherListVO vlvo = (VoucherListVO) data
										.getList().get(0);
								List<String> orderListGroupsName = new ArrayList<String>();
								List<List<OPListItemViewData>> orderListsChild = new ArrayList<List<OPListItemViewData>>();
								
								Map<String,Integer> DBMapTemp = new HashMap<String, Integer>();
								
								// Sum of the vouchers across all groups on this page; it becomes
								// the result count.
								int count = 0;
								
								// 每个WAGroup是每个Group分组的结果
								for (WAGroup wagroup : vlvo.getVoucherlist()) {
									
									orderListGroupsName.add(wagroup.getName());
									// 每个WAGroup对应的VoucherInfo是对应那个分组的数据
									List<VoucherInfoVO> voucherInfoList = wagroup
											.getVoucherinfo();
									
									List<OPListItemViewData> orderListChild = new ArrayList<OPListItemViewData>();
									
									// Count统计
									count += voucherInfoList.size();
									
									for (VoucherInfoVO voucherInfo : voucherInfoList) {
										
										String id;
										String code;
										String amount;
										String customer;
										String date;
										
										OPListItemViewData orderList = new OPListItemViewData();

										id = voucherInfo.getVoucherid();
										customer = voucherInfo.getCustomer();
										amount = voucherInfo.getAmount();
										code = voucherInfo.getPerson();
										date = voucherInfo.getDate();
										
										// Missing values become empty strings because every column
										// of the receipt table is declared not null.
										customer = customer == null ? ""
												: customer;
										amount = amount == null ? "" : amount;
										code = code == null ? "" : code;
										date = date == null ? "" : date;

										orderList.setUiview(voucherInfo.getUiview());
										orderList.setAllText(customer, amount, code, date, id);
										
										// With no known rows, each voucher is inserted and
										// numbered 1, 2, 3… in the order it arrives, matching the
										// row order matchDBMapData will read back later.
										if (DBMapSize==0) {
											orderList.setIsFocus(false);
											DBMapTemp.put(id, DBMapTemp.size()+1);
											receiptDbHelper.createOrder(id, customer, amount, code, date, "false");
										}else {
											Integer DBPos = ordersListData.findDBPosById(id);
											String isFocus;
											Cursor orderCursor = null;
											// A known voucher keeps the focus flag stored in its
											// row while its other fields are rewritten with the
											// new values.
											if (DBPos!=null&&DBPos!=-1) {
												orderCursor = receiptDbHelper.fetchOrder(DBPos);
												if (orderCursor!=null){
													// Column 6 is focus, going by the column order
													// fetchOrder requests.
													isFocus = orderCursor.getString(6);
													if ("true".equals(isFocus)) {
														orderList.setIsFocus(true);
													}else {
														orderList.setIsFocus(false);
													}
												}else {
													// With no row found, the flag written back is
													// "false".
													isFocus = "false";
												}
												
												receiptDbHelper.updateOrder(DBPos,id, customer, amount, code, date, isFocus);
												
												if (orderCursor!=null) {
													orderCursor.close();
												}
											}else {
												orderList.setIsFocus(false);
												// A new voucher takes the next number after the
												// current map size and is added to the table with
												// focus "false".
												DBMap.put(id, DBMap.size()+1);
												receiptDbHelper.createOrder(id, customer, amount, code, date, "false");
											}
										}
										
										orderListChild.add(orderList);
									}
									orderListsChild.add(orderListChild);
								}
								// Titles are set before the item lists because setOrderListChild
								// merges by comparing the last title and the new one.
								ordersListData.setCurrentResultCount(count);
								ordersListData.setOrderListGroupsName(orderListGroupsName);
								ordersListData.setOrderListChild(orderListsChild);
								
								receiptDbHelper.close();
								
								// The map that was filled in this pass is stored: the rebuilt map
								// with any additions, or the new one when no rows were known.
								if (DBMapSize!=0) {
									ordersListData.setDBMap(DBMap);
								}else {
									ordersListData.setDBMap(DBMapTemp);
								}
							}
							break;
						}
						
						// Shown once for each action that carries a non-zero flag.
						if (resultFlag != 0) {
							if (resultDesc == null) {
								resultDesc = "";
							}
							activity.showMsgDialog(resultDesc,false);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Searches the map entries one by one; returns -1 for a null id or an id that is not in the
	 * map.
	 */
	public Integer findDBPosById(String id) {
		if (id==null) {
			return -1;
		}
		
		Integer DBPos = -1;
		for(Map.Entry<String, Integer> i: this.DBMap.entrySet()){
			if(id.equals(i.getKey())){
				DBPos=i.getValue();	
				break;
			}
		}
		return DBPos;
	}
	
	/**
	 * Only the collections are emptied; the search hint, result count and current group name stay
	 * as they were.
	 */
	public void clear(){
		this.orderGroups.clear();
		this.orderListGroupsName.clear();
		this.orderListChild.clear();
		this.DBMap.clear();
	}
	
	
	/**
	 * Numbers the stored rows 1, 2, 3… in the order the cursor returns them, keyed by voucher id.
	 * If the query returns no cursor, the previous map is left in place.
	 */
	public void matchDBMapData(){
		Map<String,Integer> DBMap = new HashMap<String, Integer>();
		
		ReceiptDatabaseUtil receiptDbHelper = new ReceiptDatabaseUtil(context);
		receiptDbHelper.open();
		Cursor orderCursor = receiptDbHelper.fetchAllOrders();
		if (orderCursor != null) {
			while (orderCursor.moveToNext()) {
				int pos = DBMap.size();
				// Column 1 is the voucher id in fetchAllOrders' column order.
				DBMap.put(orderCursor.getString(1),pos+1);
			}
			this.setDBMap(DBMap);
			orderCursor.close();
		}
		receiptDbHelper.close();
	}
}
