/*
 * Holds, in one shared instance, the state of a returns list: group choices, search condition
 * text, group names with their child rows, a result count, and a map from dispatch id to a 1-based
 * database position. parseWAComponentInstancesVO reads a server response into that state, and for
 * list actions it mirrors each row into a local table through ReturnsDatabaseUtil, taking each
 * row's focus flag from the stored copy. Names and rows are appended across calls, so successive
 * results pile up until clear() empties them. setContext must be called first, as both database
 * paths open the helper with that static context.
 */
package wa.android.returns.data;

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

import wa.android.common.ui.item.OPListItemViewData;
import wa.android.crm.constants.ActionTypes;
import wa.android.returns.itemviewdata.ReturnsDatabaseUtil;

public class ReturnsListData {
	private static ReturnsListData ordersListData = new ReturnsListData();

	/**
	 * Static and shared by every caller; ReturnsDatabaseUtil is built with it in both parsing and
	 * matchDBMapData.
	 */
	private static Context context = null;

	public static void setContext(Context cont) {
		context = cont;
	}

	private ReturnsListData() {

	}

	public static ReturnsListData getInstance() {
		return ordersListData;
	}

	private int currentResultCount = 0;
	private String searchCondition;
	/**
	 * Starts as "date" and is only changed through the setter.
	 */
	private String currentGroupName = "date";
	private List<OPListItemViewData> orderGroups = new ArrayList<OPListItemViewData>();
	private List<String> orderListGroupsName = new ArrayList<String>();
	private List<List<OPListItemViewData>> orderListChild = new ArrayList<List<OPListItemViewData>>();
	/**
	 * Maps a dispatch id to its 1-based position among the rows read from the database;
	 * findDBPosById looks positions up here, and the parse passes them to fetchOrder and
	 * updateOrder.
	 */
	private Map<String, Integer> DBMap = new HashMap<String, Integer>();

	public void setOrderGroups(List<OPListItemViewData> orderGroups) {
		this.orderGroups = orderGroups;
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

	public void setOrderListGroupsName(List<String> orderListGroupsName) {
		// Appends rather than replaces, so names from a new page follow the earlier ones.
		this.orderListGroupsName.addAll(orderListGroupsName);
	}

	public List<String> getOrderListGroupsName() {
		return orderListGroupsName;
	}

	/**
	 * Must run after setOrderListGroupsName for the same page, because the merge check compares
	 * the last old name with the first newly appended one. Example: names A,B with two child
	 * lists, then page names B,C appended gives A,B,B,C and size 2; names 1 and 2 are both B, so
	 * the first new child list joins list 1, is dropped from the argument, and the duplicate name
	 * goes, leaving A,B,C with three child lists.
	 */
	public void setOrderListChild(List<List<OPListItemViewData>> orderListChild) {
		int size = this.orderListChild.size();
		if (size != 0 && this.orderListGroupsName.size() > size) {
			// merge the first new group into the last one when they share a name
			if (this.orderListGroupsName.get(size - 1).equals(
					this.orderListGroupsName.get(size))) {
				this.orderListChild.get(size - 1).addAll(orderListChild.get(0));
				// Removes from the caller's list, so the argument is changed by this call.
				orderListChild.remove(0);
				this.orderListGroupsName.remove(size);
			}
		}

		this.orderListChild.addAll(orderListChild);
	}

	public List<List<OPListItemViewData>> getOrderListChild() {
		return orderListChild;
	}

	public void setDBMap(Map<String, Integer> dbMap) {
		DBMap = dbMap;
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

	public static void parseWAComponentInstancesVO(WAComponentInstancesVO vo) {

		if (vo == null) {
			return;
		}
		
		// Reset before parsing, so a response without a list action leaves the count at 0.
		ReturnsListData.getInstance().setCurrentResultCount(0);
		List<WAComponentInstanceVO> listWACI = vo.getWaci();
		Map<String, Integer> dBMap = ReturnsListData.getInstance().getDBMap();
		int databaseSource = 0;

		if (dBMap != null) {
			// A non-empty map means the table already holds rows, which selects the
			// lookup-and-update path rather than the create-all path below.
			databaseSource = dBMap.size();
		}

		if (listWACI == null || listWACI.size() <= 0) {
			return;
		}

		WAComponentInstanceVO waci = listWACI.get(0);
		// Only responses whose first component is the returns view are read; any other component
		// id leaves the state untouched apart from the reset count.
		if (waci == null
				|| !"WASADISPATCHRETURNVIEW".equals(waci.getComponentid())) {
			return;
		}

		List<Action> listActions = waci.getActions().getActions();
		for (Action action : listActions) {
			String actionType = action.getActiontype();

			if (action.getResresulttags() == null) {
				// Returns from the whole method, so actions after one without result tags are not
				// processed.
				return;
			}

			int flag = action.getResresulttags().getFlag();

			// Only flag 0 is handled; every other flag is skipped.
			switch (flag) {
			case 0: {
				ServiceCodeRes scRes = action.getResresulttags()
						.getServcieCodesRes().getScres().get(0);
				ResDataVO rds = scRes.getResdata();
				Log.d("OrdersListDetail-ResDataVO:", rds + "");

				// An empty result list ends parsing for all remaining actions, not just this one.
				if (rds.getList().isEmpty())
					return;

				if (ActionTypes.GETRETURNGROUPS.equals(actionType)) {
					DispatchGroupsVO dgvo = (DispatchGroupsVO) rds.getList()
							.get(0);
					List<GroupInfoVO> listinfo = dgvo.getGroupinfolist();
					List<OPListItemViewData> groups = new ArrayList<OPListItemViewData>();
					OPListItemViewData data = null;

					for (GroupInfoVO groupInfoVO : listinfo) {
						data = new OPListItemViewData();
						String groupcode = groupInfoVO.getGroupcode();
						String groupname = groupInfoVO.getGroupname();
						data.setTwoText(groupcode, groupname);
						groups.add(data);
					}

					ReturnsListData.getInstance().setOrderGroups(groups);
				} else if (ActionTypes.GETRETURNCONDITION.equals(actionType)) {
					SearchConditionVO scvo = (SearchConditionVO) rds.getList()
							.get(0);
					String conditiondesc = scvo.getConditiondesc();
					ReturnsListData.getInstance().setSearchCondition(
							conditiondesc);
				} else if (ActionTypes.GETRETURNLIST.equals(actionType)
						|| ActionTypes.GETPROSALERETURN.equals(actionType)
						|| ActionTypes.GETCUSTOMERRELATEDRETURNLIST
								.equals(actionType)
						|| ActionTypes.GETSALECHANCERALATEDRETURNLIST
								.equals(actionType)) {

					// Lookups and new ids below go through the map rebuilt here, which becomes
					// the stored map once the loop ends.
					ReturnsListData.getInstance().matchDBMapData();
					dBMap = ReturnsListData.getInstance().getDBMap();
					// Recomputed from the rebuilt map so the create-all path is chosen only when
					// the table held no rows.
					databaseSource = dBMap == null ? 0 : dBMap.size();

					ReturnsDatabaseUtil helper = new ReturnsDatabaseUtil(
							context);
					helper.open();

					DispatchListVO dlvo = (DispatchListVO) rds.getList().get(0);
					List<String> groupName = new ArrayList<String>();
					List<List<OPListItemViewData>> listChild = new ArrayList<List<OPListItemViewData>>();
					Map<String, Integer> addDBMap = new HashMap<String, Integer>();
					int total = 0;

					for (WAGroup g : dlvo.getDispatchlist()) {
						groupName.add(g.getName());

						List<DispatchInfoVO> orderInfoList = g
								.getDispatchlist();
						OPListItemViewData data = null;
						List<OPListItemViewData> child = new ArrayList<OPListItemViewData>();
						// Counts every row of every group, including rows that end up merged into
						// an earlier group by setOrderListChild.
						total += orderInfoList.size();
						for (DispatchInfoVO orderInfoVO : orderInfoList) {
							data = new OPListItemViewData();
							String dispatchid = orderInfoVO.getDispatchid();
							String dispatchcode = orderInfoVO.getDispatchcode();
							String amount = orderInfoVO.getAmount();
							String customer = orderInfoVO.getCustomer();
							String date = orderInfoVO.getDate();
							data.setUiview(orderInfoVO.getUiview());

							// Null fields become empty strings before they are shown and written
							// to the table.
							if (dispatchcode == null) {
								dispatchcode = "";
							}
							if (amount == null) {
								amount = "";
							}
							if (customer == null) {
								customer = "";
							}
							if (date == null) {
								date = "";
							}

							data.setAllText(dispatchcode, amount, customer,
									date, dispatchid);

							if (databaseSource == 0) {
								data.setIsFocus(false);
								// Positions run 1, 2, 3 in arrival order, e.g. three new ids get
								// 1, 2 and 3, matching the order createOrder adds them.
								addDBMap.put(dispatchid, addDBMap.size() + 1);
								helper.createOrder(dispatchid, dispatchcode,
										amount, customer, date, "false");
							} else {
								Integer findId = ReturnsListData.getInstance()
										.findDBPosById(dispatchid);
								// findDBPosById gives -1 for an unknown id, and -1 or null both
								// lead to the create branch.
								if (findId != null && findId.intValue() != -1) {
									Cursor c = helper.fetchOrder(findId);
									String type = "false";
									if (c != null) {
										// The seventh column holds the stored focus flag as "true"
										// or "false", and the same value is written back by
										// updateOrder so the flag survives the refresh.
										type = c.getString(6);
										if ("true".equals(type)) {
											data.setIsFocus(true);
										} else {
											data.setIsFocus(false);
										}
										c.close();
									}
									helper.updateOrder(findId, dispatchid,
											dispatchcode, amount, customer,
											date, type);
								} else {
									data.setIsFocus(false);

									// A new id takes the next position after the map's current
									// entries, e.g. position 5 when four ids are already mapped.
									dBMap.put(dispatchid, dBMap.size() + 1);
									helper.createOrder(dispatchid, dispatchcode,
											amount, customer, date, "false");
								}
							}
							child.add(data);
						}

						listChild.add(child);
					}

					ReturnsListData.getInstance().setCurrentResultCount(total);
					ReturnsListData.getInstance().setOrderListGroupsName(
							groupName);
					ReturnsListData.getInstance().setOrderListChild(listChild);

					helper.close();

					// Whichever map received the new ids is kept: the rebuilt map when the table
					// had rows, otherwise the freshly built one.
					if (databaseSource != 0) {
						ReturnsListData.getInstance().setDBMap(dBMap);
					} else {
						ReturnsListData.getInstance().setDBMap(addDBMap);
					}

				}
				break;
			}
			default:
				break;
			} // end-switch
		}
	}

	/**
	 * Scans the map linearly; returns -1 when id is null or not present, otherwise the stored
	 * 1-based position.
	 */
	public Integer findDBPosById(String id) {

		if (id == null) {
			return -1;
		}

		Integer findId = -1;

		for (Map.Entry<String, Integer> entry : DBMap.entrySet()) {
			if (id.equals(entry.getKey())) {
				findId = entry.getValue();
				break;
			}
		}

		return findId;
	}

	/**
	 * Empties all lists and the map in place, so any adapter still holding these same list objects
	 * sees them empty too.
	 */
	public void clear() {
		orderGroups.clear();
		orderListGroupsName.clear();
		orderListChild.clear();
		DBMap.clear();
	}

	/**
	 * Rebuilds the id-to-position map from every row in the table, numbering rows 1, 2, 3 in
	 * cursor order and reading the id from the second column. If fetchAllOrders returns null, the
	 * stored map is left as it was.
	 */
	public void matchDBMapData() {
		Map<String, Integer> map = new HashMap<String, Integer>();
		// get database
		ReturnsDatabaseUtil helper = new ReturnsDatabaseUtil(context);
		helper.open();
		Cursor orderList = helper.fetchAllOrders();
		String orderid = "";
		if (orderList != null) {
			while (orderList.moveToNext()) {
				int size = map.size();
				orderid = orderList.getString(1);
				map.put(orderid, size + 1);
			}
			ReturnsListData.getInstance().setDBMap(map);
			orderList.close();
		}
		helper.close();
	}

}
