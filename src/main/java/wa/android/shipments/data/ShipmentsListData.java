/*
 * Holds the shipment list screen's state in one process-wide instance and fills it from a server
 * response: group choices, a search condition text, grouped list rows and a map from dispatch id
 * to local database position. getInstance must be called before parseWAComponentInstancesVO, which
 * reads the static instance field directly, and setContext before matchDBMapData, which opens the
 * database with the static context. Pages of rows are appended, and a group split across two pages
 * is merged back into one. The map ties each dispatch id to the stored row whose focus flag marks
 * the item as followed.
 */
package wa.android.shipments.data;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.dispatch.DispatchGroupsVO;
import nc.vo.wa.component.dispatch.DispatchInfoVO;
import nc.vo.wa.component.dispatch.DispatchListVO;
import nc.vo.wa.component.order.GroupInfoVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.crm.constants.ActionTypes;
import wa.android.shipments.itemviewdata.ShipmentDatabaseUtil;

public class ShipmentsListData {

	private static Context context;
	private static ShipmentsListData ordersListData;

	private int currentResultCount = 0;

	private String currentGroupName = "date";
	private List<OPListItemViewData> orderGroups = new ArrayList<OPListItemViewData>();
	private String searchCondition;

	private List<String> orderListGroupsName = new ArrayList<String>();
	private List<List<OPListItemViewData>> orderListChild = new ArrayList<List<OPListItemViewData>>();
	/**
	 * Dispatch id to 1-based database position, passed to fetchOrder and updateOrder; getDBMap
	 * returns this same object, so puts made through it change this field.
	 */
	private Map<String, Integer> DBMap = new HashMap<String, Integer>();
	private ShipmentsListData() {
	}

	public static void setContext(Context context) {
		ShipmentsListData.context = context;
	}

	public static ShipmentsListData getInstance() {
		if (ordersListData == null) {
			ordersListData = new ShipmentsListData();
		}
		return ordersListData;
	}

	public void setOrderGroups(List<OPListItemViewData> orderGroups) {
		this.orderGroups = orderGroups;
	}

	public List<OPListItemViewData> getOrderGroups() {
		return this.orderGroups;
	}

	public void setSearchCondition(String searchCondition) {
		this.searchCondition = searchCondition;
	}

	public String getSearchCondition() {
		return this.searchCondition;
	}

	/**
	 * Appends rather than replaces, so names from successive pages accumulate; it must run before
	 * setOrderListChild, which reads the appended names.
	 */
	public void setOrderListGroupsName(List<String> list) {
		this.orderListGroupsName.addAll(list);

	}

	public List<String> getOrderListGroupsName() {
		return this.orderListGroupsName;
	}

	/**
	 * If the last name already held equals the first newly appended name, the page continues that
	 * group: its first child list is merged into the last existing one and the duplicate name
	 * dropped. Example: names [A,B] with two child lists, then [B,C] appended gives [A,B,B,C];
	 * groupsSize is 2, names 1 and 2 are both B, so the new B rows join group 1, leaving [A,B,C]
	 * with three child lists. The caller's child list loses its first entry.
	 */
	public void setOrderListChild(List<List<OPListItemViewData>> child) {
		int groupsSize = orderListChild.size();
		if (groupsSize != 0
				&& orderListGroupsName.size() > groupsSize
						&& orderListGroupsName.get(groupsSize - 1).equals(
								orderListGroupsName.get(groupsSize))) {
			orderListChild.get(groupsSize - 1).addAll(child.get(0));
			child.remove(0);
			orderListGroupsName.remove(groupsSize);
		}
		this.orderListChild.addAll(child);
	}

	public List<List<OPListItemViewData>> getOrderListChild() {
		return this.orderListChild;
	}

	public void setDBMap(Map<String, Integer> dbMap) {
		this.DBMap = dbMap;
	}

	public Map<String, Integer> getDBMap() {
		return this.DBMap;
	}

	public void setCurrentGroupName(String name) {
		currentGroupName = name;
	}

	public String getCurrentGroupName() {
		return this.currentGroupName;
	}

	public void setCurrentResultCount(int count) {
		this.currentResultCount = count;
	}

	public int getCurrentResultCount() {
		return this.currentResultCount;
	}

	/**
	 * Reads only the first component instance, and only when its id is WASADISPATCHVIEW. For each
	 * action, flag 0 means success and the first service result is handled by action type; any
	 * other flag shows the action's description in a dialog, or an empty message when it is null.
	 * A missing result tag or an empty result list returns from the whole method, so later actions
	 * are not handled.
	 */
	public static void parseWAComponentInstancesVO(
			WAComponentInstancesVO componentInstancesVO, WABaseActivity activity) {
		if (componentInstancesVO == null) {
			return;
		}
		// Reset first so a response without a list action leaves a count of 0.
		ordersListData.setCurrentResultCount(0);
		List<WAComponentInstanceVO> componentInstanceVOList = componentInstancesVO
				.getWaci();
		// Read again once matchDBMapData reloads DBMap, so lookups and new ids use the same map.
		Map<String, Integer> oldDBMap = ordersListData.getDBMap();
		int oldDBSize = 0;
		if (oldDBMap != null) {
			oldDBSize = oldDBMap.size();
		}
		if (componentInstanceVOList != null
				&& componentInstanceVOList.size() > 0) {
			WAComponentInstanceVO vo = componentInstanceVOList.get(0);
			if (vo == null
					|| !"WASADISPATCHVIEW".equals(vo.getComponentid())) {
				return;
			}
			List<Action> actionlist = vo.getActions().getActions();
			for (Action action : actionlist) {
				String actiontype = action.getActiontype();
				if(action.getResresulttags()==null){
					return;
				}
				int flag = action.getResresulttags().getFlag();
				String desc = action.getResresulttags().getDesc();
				switch (flag) {
				case 0:
					ServiceCodeRes servcieCodesRes = action.getResresulttags()
							.getServcieCodesRes().getScres().get(0);
					ResDataVO resdata = servcieCodesRes.getResdata();
					Log.d("OrdersListDetail-ResDataVO:", resdata + "");
					if (resdata.getList().isEmpty()) {
						return;
					}
					if (ActionTypes.GETDISPATCHGROUPS.equals(actiontype)) {
						// 返回的第一项
						Object listobj = resdata.getList().get(0);
						List<GroupInfoVO> groupinfo = ((DispatchGroupsVO) listobj)
								.getGroupinfolist();

						List<OPListItemViewData> orderGroups = new ArrayList<OPListItemViewData>();
						for (GroupInfoVO vo1 : groupinfo) {
							OPListItemViewData orderGroupItem = new OPListItemViewData();
							orderGroupItem.setTwoText(vo1.getGroupcode(),
									vo1.getGroupname());
							orderGroups.add(orderGroupItem);
						}
						ordersListData.setOrderGroups(orderGroups);

					} else if (ActionTypes.GETDISPATCHCONDITION
							.equals(actiontype)) {

						Object listobj = resdata.getList().get(0);
						String searchCondition = ((SearchConditionVO) listobj)
								.getConditiondesc();
						ordersListData.setSearchCondition(searchCondition);

					} else if (ActionTypes.GETDISPATCHLIST.equals(actiontype)
							|| ActionTypes.GETPROSALEDISPATCH
									.equals(actiontype)
							|| ActionTypes.GETCUSTOMERRELATEDDISPATCHLIST
									.equals(actiontype)
							|| ActionTypes.GETSALECHANCERALATEDDISPATCHLIST
									.equals(actiontype)) {


						// 获取数据库数据
						ordersListData.matchDBMapData();
						oldDBMap = ordersListData.getDBMap();
						oldDBSize = oldDBMap == null ? 0 : oldDBMap.size();
						ShipmentDatabaseUtil dbUtil = new ShipmentDatabaseUtil(
								activity);
						dbUtil.open();
						int currentResultCount = 0;
						Object listobj = resdata.getList().get(0);
						List<WAGroup> actionSourceList = ((DispatchListVO) listobj)
								.getDispatchlist();
						List<String> orderListGroupsName = new ArrayList<String>();
						List<List<OPListItemViewData>> orderListChild = new ArrayList<List<OPListItemViewData>>();
						Map<String, Integer> newDBMap = new HashMap<String, Integer>();
						int newItemIndex = 0;
						for (WAGroup orderList : actionSourceList) {
							orderListGroupsName.add(orderList.getName());

							List<DispatchInfoVO> orderList_Child = orderList
									.getDispatchlist();

							List<OPListItemViewData> orderItemList = new ArrayList<OPListItemViewData>();

							// The count sums the rows of every group, e.g. groups of 3 and 2 rows
							// give 5.
							currentResultCount += orderList_Child.size();

							for (DispatchInfoVO orderListItem_Child : orderList_Child) {
								// 得到resultVO(ListView子项)
								OPListItemViewData orderItem = new OPListItemViewData();

								String dispatchId = orderListItem_Child
										.getDispatchid();
								String dispatchCode = orderListItem_Child
										.getDispatchcode();
								String dispatchOrderNo = orderListItem_Child
										.getAmount();
								String customer = orderListItem_Child
										.getCustomer();
								String date = orderListItem_Child.getDate();
								// Null fields become empty strings before they are shown and
								// stored; dispatchId is passed on unchanged and used as the map
								// key.
								if (dispatchCode == null) {
									dispatchCode = "";
								}
								if (dispatchOrderNo == null) {
									dispatchOrderNo = "";
								}
								if (customer == null) {
									customer = "";
								}
								if (date == null) {
									date = "";
								}
								orderItem.setAllText(dispatchCode,
										dispatchOrderNo, customer, date,
										dispatchId);
								orderItem.setUiview(orderListItem_Child
										.getUiview());

								// 关注状态处理
								if (oldDBSize == 0) {
									// An empty reloaded map means no stored rows: each item gets
									// the next position in newDBMap, 1 for the first and 2 for the
									// second, and a new row with focus false.
									orderItem.setIsFocus(false);
									// 创建ListItem数据库
									int newDBMapSize = newDBMap.size();
									newItemIndex = newDBMapSize + 1;
									newDBMap.put(dispatchId, newItemIndex);

									dbUtil.createOrder(
											dispatchId, dispatchCode,
											dispatchOrderNo, customer, date,
											"false");

								} else {

									// findDBPosById scans the DBMap field, which is the oldDBMap
									// object here, so ids added earlier in this pass are found
									// too.
									Integer pos = ordersListData
											.findDBPosById(dispatchId);
									if (null == pos || pos == -1) {
										orderItem.setIsFocus(false);
										// 创建ListItem数据库
										int oldDBMapSize = oldDBMap.size();
										// An id unknown to the map gets position size plus one,
										// e.g. 6 after five entries, and a new row with focus
										// false.
										newItemIndex = oldDBMapSize + 1;
										oldDBMap.put(dispatchId, newItemIndex);

										dbUtil.createOrder(
												dispatchId, dispatchCode,
												dispatchOrderNo, customer,
												date, "false");

									} else {
										// A known row keeps its stored focus flag from column 6,
										// and the update rewrites the other fields with this
										// response's values; when no cursor comes back, the flag
										// stays false and that value is written.
										String focusStatus = "false";
										Cursor cur = dbUtil.fetchOrder(pos);
										if (cur != null) {
											focusStatus = cur.getString(6);
											if ("true".equals(focusStatus)) {
												orderItem.setIsFocus(true);
											} else {
												orderItem.setIsFocus(false);
											}
										}

										dbUtil.updateOrder(pos,
												dispatchId, dispatchCode,
												dispatchOrderNo, customer,
												date, focusStatus);
										if (cur != null) {
											cur.close();
										}
									}
								}

								orderItemList.add(orderItem);

							}

							orderListChild.add(orderItemList);

						}
						ordersListData.setCurrentResultCount(currentResultCount);
						ordersListData.setOrderListGroupsName(orderListGroupsName);
						ordersListData.setOrderListChild(orderListChild);

						// 关闭数据库
						dbUtil.close();
						// When the reloaded map was not empty, it is stored back with the new ids.
						if (oldDBSize != 0) {
							// Here oldDBMap is already the DBMap field holding the added ids;
							// newDBMap is stored only when the reloaded map was empty.
							ordersListData.setDBMap(oldDBMap);
						} else {
							ordersListData.setDBMap(newDBMap);
						}

					}
					break;
				}
				if ((Integer) flag != 0) {

					if (desc == null) {
						desc = "";
					}
					activity.showMsgDialog(desc, false);
				}
			}
		}
	}

	/**
	 * Scans every entry in turn, skipping null keys, and returns the stored position, or -1 when
	 * the id is null or absent.
	 */
	public Integer findDBPosById(String id) {
		Integer pos = -1;
		if (id == null) {
			return pos;
		}
		for (Map.Entry<String, Integer> entry : DBMap.entrySet()) {

			String vid = entry.getKey();
			if (vid == null) {
				continue;
			}
			if (id.equals(vid)) {
				pos = entry.getValue();
				return pos;
			}
		}
		return pos;
	}

	/**
	 * Empties the list data and the id map but keeps the search condition, current group name and
	 * result count.
	 */
	public void clear() {
		orderGroups.clear();
		orderListGroupsName.clear();
		orderListChild.clear();
		DBMap.clear();

	}

	/**
	 * Rebuilds DBMap from every stored row, keyed on column 1 and numbered from 1 in cursor order,
	 * e.g. three rows get 1, 2 and 3; when no cursor comes back, the old map stays.
	 */
	public void matchDBMapData() {
		// 拉取数据库的数据，完成对DBMap重新赋值
		Map<String, Integer> newDBMap = new HashMap<String, Integer>();
		int newOrderIndex;
		ShipmentDatabaseUtil dbUtil = new ShipmentDatabaseUtil(context);
		dbUtil.open();

		Cursor dbOrderCur = dbUtil.fetchAllOrders();

		if (dbOrderCur != null) {
			while (dbOrderCur.moveToNext()) {
				int DBMapSize = newDBMap.size();
				newOrderIndex = DBMapSize;
				newOrderIndex++;
				newDBMap.put(dbOrderCur.getString(1), newOrderIndex);
			}

			setDBMap(newDBMap);
			dbOrderCur.close();
		}
		dbUtil.close();
	}

}
