/*
 * Holds one process-wide expense-list state and fills it from server list responses, keeping a
 * local database of list rows in step. parseWAComponentInstancesVO turns each group of items into
 * row view data and appends group names and child lists through setters that merge a group split
 * across pages. For each voucher id it records a 1-based database position in DBMap. setContext
 * must be called before a voucher list is parsed, because matchDBMapData rebuilds DBMap from every
 * stored row using that static context. Known ids keep the focus flag read from their stored row.
 */
package wa.android.expenses.data;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import nc.vo.wa.component.crm.CommonList;
import nc.vo.wa.component.crm.ListGroup;
import nc.vo.wa.component.crm.ListItem;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.expense.constants.ActionTypes;
import wa.android.expenses.itemviewdata.ExpenseDatabaseUtil;

public class ExpensesListData {

	/**
	 * Static and shared; only matchDBMapData reads it.
	 */
	private static Context context;
	
	private String searchCondition = "单号/用途";
	private int currentResultCount = 0;
	private String currentGroupName = "date";
	private List<OPListItemViewData> expenseGroups = new ArrayList<OPListItemViewData>();
	private List<String> expenseListGroupsName = new ArrayList<String>();
	private List<List<OPListItemViewData>> expenseListChild = new ArrayList<List<OPListItemViewData>>();
	
	/**
	 * Maps a voucher id to the 1-based position passed to fetchExpense and updateExpense; it is
	 * rebuilt from the database before each list is parsed.
	 */
	private Map<String, Integer> DBMap = new HashMap<String, Integer>();
	
	private ExpensesListData() {
	}
	
	/**
	 * Created eagerly; the private constructor makes this the only instance, and the static parse
	 * method works on it directly.
	 */
	private static ExpensesListData expensesListData = new ExpensesListData();
	
	public static void setContext(Context ctx) {
		context = ctx;
	}
	
	public static ExpensesListData getInstance() {
		return expensesListData;
	}
	
	public void setExpenseGroups(List<OPListItemViewData> expenseGroups) {
		this.expenseGroups = expenseGroups;
	}

	public List<OPListItemViewData> getExpenseGroups() {
		return this.expenseGroups;
	}
	
	public void setSearchCondition(String searchCondition) {
		this.searchCondition = searchCondition;
	}
	
	public String getSearchCondition() {
		return this.searchCondition;
	}
	
	/**
	 * Appends rather than replaces, so names pile up page after page until clear is called.
	 */
	public void setExpenseListGroupsName(List<String> expenseListGroupsName) {
		this.expenseListGroupsName.addAll(expenseListGroupsName);
	}

	public List<String> getExpenseListGroupsName() {
		return this.expenseListGroupsName;
	}
	
	/**
	 * Example: with children stored for [Mar, Apr] and names now [Mar, Apr, Apr, May], length is 2
	 * and names 1 and 2 match. The first new list then joins the Apr list and is removed from the
	 * argument, and the duplicate name is dropped, leaving three names and three lists. The
	 * caller's list is changed.
	 */
	public void setExpenseListChild(List<List<OPListItemViewData>> expenseListChild) {
		int length = this.expenseListChild.size();
		// merge the first new group into the last one when both have the same name
		if(length != 0 && this.expenseListGroupsName.size() > length) {
			if(this.expenseListGroupsName.get(length - 1).equals(this.expenseListGroupsName.get(length))) {
				this.expenseListChild.get(length - 1).addAll(expenseListChild.get(0));
				expenseListChild.remove(0);
				this.expenseListGroupsName.remove(length);
			}
		}
		this.expenseListChild.addAll(expenseListChild);
	}

	public List<List<OPListItemViewData>> getExpenseListChild() {
		return this.expenseListChild;
	}
	
	public void setDBMap(Map<String, Integer> dbMap) {
		this.DBMap = dbMap;
	}
	
	public Map<String, Integer> getDBMap() {
		return this.DBMap;
	}

	public void setCurrentGroupName(String currentGroupName) {
		this.currentGroupName = currentGroupName;
	}

	public String getCurrentGroupName() {
		return this.currentGroupName;
	}

	public void setCurrentResultCount(int currentResultCount) {
		this.currentResultCount = currentResultCount;
	}

	public int getCurrentResultCount() {
		return this.currentResultCount;
	}
	
	/**
	 * Processes only the first component instance, and only when its id is WANEVOUCH; a null
	 * argument leaves all state untouched. For each action, flag 0 with the voucher-list type
	 * appends the page, any non-zero flag shows the description in a dialog, and flag 0 with
	 * another type does nothing.
	 */
	public static void parseWAComponentInstancesVO(WAComponentInstancesVO waComponentInstancesVO, WABaseActivity expensesBaseActivity) {
		if(waComponentInstancesVO == null) {
			return;
		}
		// Reset first, so a response without a voucher-list action reports zero.
		expensesListData.setCurrentResultCount(0);
		List<WAComponentInstanceVO> waciList = waComponentInstancesVO.getWaci();
		
		Map<String, Integer> DBMap = expensesListData.getDBMap();
		int len = 0;
		if(DBMap != null) {
			len = DBMap.size();
		} 
		if (waciList != null && waciList.size() > 0) {
			WAComponentInstanceVO wac = waciList.get(0);	
			if (wac != null && "WANEVOUCH".equals(wac.getComponentid())) {
				for (Action action : wac.getActions().getActions()) {
					String actionType = action.getActiontype();
					ResResultVO resultVO = action.getResresulttags();
					// A missing result ends the whole method, so later actions are skipped as
					// well.
					if(resultVO == null) return;
					int flag = resultVO.getFlag();
					String desc = resultVO.getDesc();
					switch (flag) {
					case 0:
						if (ActionTypes.GETEXPENSEVOUCHERLIST.equals(actionType)) {
							// Reloads DBMap from storage; len becomes the stored row count and
							// decides below whether every item is treated as new. If no cursor
							// comes back, the previous map stays.
							expensesListData.matchDBMapData();
							DBMap = expensesListData.getDBMap();
							len = DBMap == null ? 0 : DBMap.size();
							Object object = null;
							object = resultVO.getResultObject();
							CommonList commonList = (CommonList)object;
							List<ListGroup> groups = commonList.getGroups();							
							ExpenseDatabaseUtil util = new ExpenseDatabaseUtil(expensesBaseActivity);
							util.open();
							
							List<String> groupsName = new ArrayList<String>();
							List<List<OPListItemViewData>> childrenList = new ArrayList<List<OPListItemViewData>>();
							Map<String, Integer> newDBMap = new HashMap<String, Integer>();
							int itemsNum = 0;
							// itemsNum sums the items over all groups, so currentResultCount holds
							// this page's total, not a running total.
							for (ListGroup group : groups) {
								String groupname = group.getGroupname();
								groupsName.add(groupname);
								List<ListItem> items = group.getItems();
								List<OPListItemViewData> childs = new ArrayList<OPListItemViewData>();
								itemsNum += items.size();
								for (ListItem item : items) {
									OPListItemViewData data = new OPListItemViewData();
									String id = item.getData();
									String title = item.getTitle();
									String superscript = item.getSuperscript();
									String subscript = item.getSubscript();
									String subtitle = item.getSubtitle();
									
									// Null text fields become empty strings, so neither the view
									// data nor the database row receives null.
									if(title == null) {
										title = "";
									} 
									if(superscript == null) {
										superscript = "";
									} 
									// A subscript longer than 20 characters keeps its first 20
									// plus "...": a 25-character value becomes 23 characters, and
									// that shortened text is what gets stored.
									if(subscript == null) {
										subscript = "";
									} else if (subscript.length() > 20) {
										subscript = subscript.substring(0, 20) + "...";
									} 
									if(subtitle == null) {
										subtitle = "";
									}
									data.setAllText(title, superscript,
											subscript, subtitle, id);
									
									// With no stored rows, every item gets the next position in a
									// fresh map (1, 2, 3, ...) and a new row with focus "false".
									if(len == 0) {
										data.setIsFocus(false);
										newDBMap.put(id, newDBMap.size() + 1);
										util.createExpense(id, title, superscript, subscript, subtitle, "false");
									} else {
										Integer i = expensesListData.findDBPosById(id);
										// Unknown ids take the next position in the shared DBMap
										// and get a new row. Known ids rewrite their row with the
										// stored focus flag, so the flag survives the refresh.
										if(i == null || i == -1) {
											data.setIsFocus(false);
											DBMap.put(id, DBMap.size() + 1);
											util.createExpense(id, title, superscript, subscript, subtitle, "false");
										} else {
											// Stays "false" when the fetch returns no cursor, so
											// the row is then rewritten unfocused.
											String isFocus = "false";
											Cursor c = util.fetchExpense(i);
											if(c!=null){
												// column 6 holds the focus flag
												isFocus = c.getString(6);
												if("true".equals(isFocus)) {
													data.setIsFocus(true);
												} else {
													data.setIsFocus(false);
												}
												c.close();
											}
											util.updateExpense(i, id, title, superscript, subscript, subtitle, isFocus);
										} 
									}
									childs.add(data);
								}
								childrenList.add(childs);
							}
							
							// Names are set before children because setExpenseListChild compares
							// the newly appended names with the stored child lists.
							expensesListData.setCurrentResultCount(itemsNum);
							expensesListData.setExpenseListGroupsName(groupsName);
							expensesListData.setExpenseListChild(childrenList);
							// A failing close is only printed; DBMap is still replaced below.
							try {
								util.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// newDBMap holds only this page's ids; in the other case, this page's
							// new ids were already added to DBMap in place.
							if(len == 0) {
								expensesListData.setDBMap(newDBMap);
							} else {
								expensesListData.setDBMap(DBMap);
							}
						}
					}
					if (flag != 0) {
						expensesBaseActivity.showMsgDialog(desc == null ? "" : desc, false);
					}
				}
			}
		}	
	}
	
	/**
	 * Scans DBMap entry by entry; returns -1 for a null or absent id, otherwise the stored
	 * position.
	 */
	public Integer findDBPosById(String id) {
		if(id == null) return -1;
		Integer ret = -1;
		Iterator<Entry<String, Integer>> it = DBMap.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<String, Integer> entry = it.next();
			if(id.equals(entry.getKey())) {
				ret = entry.getValue();
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Empties the lists and DBMap but leaves the search condition, group name and result count
	 * unchanged.
	 */
	public void clear() {
		expensesListData.expenseGroups.clear();
		expensesListData.expenseListGroupsName.clear();
		expensesListData.expenseListChild.clear();
		expensesListData.DBMap.clear();
	}
	
	/**
	 * Positions count rows from 1 in the order fetchAllExpenses returns them.
	 */
	public void matchDBMapData() {
		Map<String, Integer> map = new HashMap<String, Integer>();
		ExpenseDatabaseUtil util = new ExpenseDatabaseUtil(context);
		util.open();
		Cursor cursor = util.fetchAllExpenses();
		if(cursor!=null){
			while(cursor.moveToNext()) {
				int len = map.size();
				// column 1 holds the voucher id
				map.put(cursor.getString(1), len + 1);
			}
			expensesListData.setDBMap(map);
			cursor.close();
		}
		util.close();
	}
}
