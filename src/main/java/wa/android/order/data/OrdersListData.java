/*
 * Holds order-list state in one process-wide instance: group options, the search condition text,
 * group names with a parallel list of child rows, a result count and a map from order id to a row
 * position in a local order table. parseWAComponentInstancesVO reads a server response, dispatches
 * each action by type and fills these fields; for order-list actions it also inserts unseen orders
 * into the table and updates known ones, keeping their stored focus flag. Pages accumulate until
 * clear() runs, and setContext must come before any list is parsed, since the table helpers use
 * that static context.
 */
package wa.android.order.data;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.order.GroupInfoVO;
import nc.vo.wa.component.order.OrderGroupsVO;
import nc.vo.wa.component.order.OrderInfoVO;
import nc.vo.wa.component.order.OrderListVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.ui.item.OPListItemViewData;
import wa.android.crm.constants.ActionTypes;
import wa.android.order.itemviewdata.OrderDatabaseUtil;

public class OrdersListData {
	private static OrdersListData ordersListData = new OrdersListData();
	private String searchCondition;
	/**
	 * Number of orders in the latest list response; reset to 0 at the start of every parse.
	 */
	private int currentResultCount = 0;
	private String currentGroupName = "date";
	private static Context context;

	private List<OPListItemViewData> orderGroups = new ArrayList<OPListItemViewData>();
	private List<String> orderListGroupsName = new ArrayList<String>();
	private List<List<OPListItemViewData>> orderListChild = new ArrayList<List<OPListItemViewData>>();
	/**
	 * Maps an order id to its position in the order table, counted from 1 in the order the ids
	 * were added.
	 */
	private Map<String, Integer> DBMap = new HashMap<String, Integer>();

	private OrdersListData() {
	}

	public static void setContext(Context context) {
		OrdersListData.context = context;
	}

	public static OrdersListData getInstance() {
		return ordersListData;
	}

	public void setOrderGroups(List<OPListItemViewData> groups) {
		orderGroups = groups;
	}

	public List<OPListItemViewData> getOrderGroups() {
		return orderGroups;
	}

	public void setSearchCondition(String searchCondition) {
		this.searchCondition = searchCondition;
	}

	public String getSearchCondition() {
		return searchCondition;
	}

	public void setOrderListGroupsName(List<String> list) {
		// Appends instead of replacing, so names from earlier pages stay until clear().
		orderListGroupsName.addAll(list);

	}

	public List<String> getOrderListGroupsName() {
		return orderListGroupsName;
	}

	public void setOrderListChild(List<List<OPListItemViewData>> list) {
		// Must run after the same page's names were appended, since index size-1 is the last old
		// group and index size the first new one. Example: names [A, B] with 2 child lists and a
		// new page [B, C] give names [A, B, B, C]; B equals B, so the first new child list joins
		// child 1, the duplicate name at index 2 is dropped and the C list is appended, leaving
		// [A, B, C].
		int size = orderListChild.size();
		// When the first new group continues the last loaded group, merge it into that group
		if (size == 0 || orderListGroupsName.size() <= size || !orderListGroupsName
						.get(size - 1).equals(orderListGroupsName.get(size))) {
			orderListChild.addAll(list);
		} else {
			orderListChild.get(size - 1).addAll(list.get(0));
			// This removes from the caller's list as well.
			list.remove(0);
			orderListGroupsName.remove(size);
			orderListChild.addAll(list);
		}
	}

	public List<List<OPListItemViewData>> getOrderListChild() {
		return orderListChild;
	}

	public void setDBMap(Map<String, Integer> DBMap) {
		this.DBMap = DBMap;
	}

	public Map<String, Integer> getDBMap() {
		return DBMap;
	}

	public void setCurrentGroupName(String currentGroupName) {
		this.currentGroupName = currentGroupName;
	}

	public String getCurrentGroupName() {
		return currentGroupName;
	}

	public void setCurrentResultCount(int currentResultCount) {
		this.currentResultCount = currentResultCount;
	}

	public int getCurrentResultCount() {
		return currentResultCount;
	}

	public static void parseWAComponentInstancesVO(
			WAComponentInstancesVO wacisvo) {

		if (wacisvo == null) {
			return;
		} else {
			ordersListData.setCurrentResultCount(0);
			List<WAComponentInstanceVO> instancVOs = wacisvo.getWaci();
			Map<String, Integer> map = ordersListData.getDBMap();
			// flag is the count of known table positions; 0 sends every order down the insert-only
			// path below.
			int flag = 0;
			if (map != null) {
				flag = map.size();
			}

			if (instancVOs != null && instancVOs.size() > 0) {
				WAComponentInstanceVO instanceVO = instancVOs.get(0);
				// Only the first instance is read, and only when its component id is WA00016.
				if (instanceVO != null && "WA00016".equals(instanceVO.getComponentid())) {
					List<Action> action = instanceVO.getActions().getActions();
					OrderDatabaseUtil db = null;
					for (Action action2 : action) {
						String type = action2.getActiontype();
						// A missing result tag ends the whole parse, so later actions in the list
						// are not processed.
						if (action2.getResresulttags() == null) {
							return;
						}
						// Only flag 0 carries data; 1 and any other value leave the state as it
						// is.
						switch (action2.getResresulttags().getFlag()) {
						case 0:
							ResDataVO ordersResDataVO = action2.getResresulttags()
									.getServcieCodesRes().getScres().get(0)
									.getResdata();
							Log.d("OrdersListDetail-ResDataVO:"
									, "" + ordersResDataVO);
							List<Object> list = ordersResDataVO.getList();
							// An empty result list also returns from the whole method rather than
							// moving to the next action.
							if (list.isEmpty()) {
								return;
							}

							if (ActionTypes.GETORDERGROUPS.equals(type)) {

								OrderGroupsVO groupsVO = (OrderGroupsVO) list
										.get(0);

								List<GroupInfoVO> groupInfoVOs = groupsVO
										.getGroupinfolist();

								List<OPListItemViewData> groups = new ArrayList<OPListItemViewData>();

								for (GroupInfoVO groupInfoVO : groupInfoVOs) {

									OPListItemViewData itemViewData = new OPListItemViewData();
									itemViewData.setTwoText(
													groupInfoVO.getGroupcode(),
													groupInfoVO.getGroupname());
									groups.add(itemViewData);

								}

								ordersListData.setOrderGroups(groups);

							} else if (ActionTypes.GETORDERCONDITION.equals(type)) {

								SearchConditionVO searchconditionVO = (SearchConditionVO) list
										.get(0);
								String orderconditiondesc = searchconditionVO
										.getConditiondesc();

								ordersListData
										.setSearchCondition(orderconditiondesc);

							} else if (ActionTypes.GETORDERLIST.equals(type)
									|| ActionTypes.GETPROSALEORDER.equals(type)
									|| ActionTypes.GETCUSTOMERRELATEDORDERLIST
											.equals(type)
									|| ActionTypes.GETSALECHANCERALATEDORDERLIST
											.equals(type)) {

								// Rebuilds DBMap from the table; lookups and new ids both use
								// that rebuilt map.
								ordersListData.matchDBMapData();
								// flag is recomputed from the rebuilt map, so an empty table again
								// means the insert-only path.
								map = ordersListData.getDBMap();
								flag = map == null ? 0 : map.size();
								// One connection serves every insert, fetch and update of this
								// page and is closed after the lists are stored.
								db = new OrderDatabaseUtil(context);
								db.open();
								OrderListVO orderlistvo = (OrderListVO) list
										.get(0);
								List<String> orderGroupsName = new ArrayList<String>();
								List<List<OPListItemViewData>> orderlistChild = new ArrayList<List<OPListItemViewData>>();
								Map<String, Integer> dbMap = new HashMap<String, Integer>();
								int allResultCount = 0;
								for (WAGroup wagroup : orderlistvo
										.getOrderlist()) {
									orderGroupsName.add(wagroup.getName());
									List orderlist = wagroup.getOrderlist();

									List<OPListItemViewData> itemViewDatas = new ArrayList<OPListItemViewData>();
									allResultCount += orderlist.size();

									for (OrderInfoVO orderInfoVO : (List<OrderInfoVO>) orderlist) {

										OPListItemViewData itemViewData = new OPListItemViewData();
										String orderId = orderInfoVO
												.getOrderid();
										String ordercode = orderInfoVO
												.getOrdercode();
										String orderamount = orderInfoVO
												.getAmount();
										String ordercustomer = orderInfoVO
												.getCustomer();
										String orderdate = orderInfoVO
												.getDate();
										// Missing fields become empty strings before they are
										// shown and written to the table.
										if (ordercode == null) {
											ordercode = "";
										}
										if (orderamount == null) {
											orderamount = "";
										}
										if (ordercustomer == null) {
											ordercustomer = "";
										}
										if (orderdate == null) {
											orderdate = "";
										}
										itemViewData.setAllText(ordercode,
												orderamount, ordercustomer,
												orderdate, orderId);

										itemViewData.setUiview(orderInfoVO
												.getUiview());
										// With no known positions each order is inserted unfocused
										// and numbered in a fresh map by arrival: ids a, b, c map
										// to 1, 2, 3.
										if (flag == 0) {
											itemViewData.setIsFocus(false);
											int tmp = dbMap.size();
											dbMap.put(orderId, tmp + 1);
											db.createOrder(orderId, ordercode,
													orderamount,
													ordercustomer, orderdate,
													"false");
										} else {
											Integer DBPos = ordersListData
													.findDBPosById(orderId);
											String flagDB = "false";
											if (DBPos == null
													|| DBPos == -1) {
												itemViewData
														.setIsFocus(false);
												// map is the same object as DBMap, so the new id
												// gets the next number and a repeat of it later in
												// this page is found by findDBPosById.
												int tmp = map.size();
												map.put(orderId, tmp + 1);
												db.createOrder(orderId,
														ordercode, orderamount,
														ordercustomer,
														orderdate, flagDB);
											} else {
												// The stored row's column 6 is read as the focus
												// flag; only the string "true" marks the order as
												// focused, and if no row comes back the flag stays
												// "false". The update below writes that flag back.
												Cursor temp = db
														.fetchOrder(DBPos);
												if (temp != null) {
													flagDB = temp
															.getString(6);
													if ("true".equals(flagDB)) {
														itemViewData
																.setIsFocus(true);
													} else {
														itemViewData
																.setIsFocus(false);
													}
													temp.close();
												}
												db.updateOrder(DBPos, orderId,
														ordercode, orderamount,
														ordercustomer,
														orderdate, flagDB);
											}
										}

										itemViewDatas.add(itemViewData);
									}
									orderlistChild.add(itemViewDatas);
								}
								// Names are stored before children because setOrderListChild
								// compares them to decide on merging.
								ordersListData
										.setCurrentResultCount(allResultCount);
								ordersListData
										.setOrderListGroupsName(orderGroupsName);
								ordersListData
										.setOrderListChild(orderlistChild);
								db.close();
								// Keeps whichever map this pass filled: the shared one when
								// positions were known, the fresh one otherwise.
								if (flag != 0) {
									ordersListData.setDBMap(map);
								} else {
									ordersListData.setDBMap(dbMap);
								}
							}

							break;

						case 1:
						default:
							break;
						}
					}

				}

			}
		}

	}

	/**
	 * Scans the map for the id; null or an unknown id gives -1, which the parser treats the same
	 * as null.
	 */
	public Integer findDBPosById(String orderId) {
		if (orderId == null) {
			return -1;
		}
		Integer DBpos = -1;
		Map.Entry<String, Integer> entry;
		String key;
		for (Map.Entry<String, Integer> entry_tmp : DBMap.entrySet()) {
			entry = entry_tmp;
			key = entry.getKey();
			if (orderId.equals(key)) {
				DBpos = entry.getValue();
				break;
			}
		}
		return DBpos;
	}

	/**
	 * Empties the four collections; search condition, result count and current group name keep
	 * their values.
	 */
	public void clear() {
		orderGroups.clear();
		orderListGroupsName.clear();
		orderListChild.clear();
		DBMap.clear();
	}

	/**
	 * Rebuilds DBMap from every table row, keying each by its column 1 and numbering rows 1, 2, 3
	 * in cursor order. When no cursor comes back the existing map is left untouched.
	 */
	public void matchDBMapData() {
		int tmp;
		Map<String, Integer> dbMap = new HashMap<String, Integer>();
		OrderDatabaseUtil db = new OrderDatabaseUtil(context);
		db.open();
		Cursor cursor = db.fetchAllOrders();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				tmp = dbMap.size();
				dbMap.put(cursor.getString(1), tmp + 1);
			}
			cursor.close();
			ordersListData.setDBMap(dbMap);
		}
		db.close();
	}
}
