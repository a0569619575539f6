/*
 * Shows the user's expense vouchers as an always-expanded grouped list, reloaded from the server
 * whenever a filter, search or pull-to-refresh changes the query. The three spinners set the time
 * range, grouping and completion filter, and the search bar sets the text condition. Every load
 * clears the group and child lists held by the ExpensesListData singleton and resets
 * searchStartline to "1". The request is then built from these fields, and updateExpenseListView
 * renders whatever the parsed response leaves in the singleton. The flags bIsRefresh and
 * bIsLoadMore say whether the list stays on screen during a load and which indicator to close
 * afterwards. The action bar drop-down switches to other menu screens, the add button fetches
 * operation types and offers them in a popup, and onStart and onDestroy move the singleton's DB
 * map to and from SharedPreferences.
 */
package wa.android.expenses.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.brinemex.u8.expense.R;
import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.ExtendItem;
import nc.vo.wa.component.crm.CommonList;
import nc.vo.wa.component.crm.ListGroup;
import nc.vo.wa.component.crm.ListItem;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.view.SearchBarView;
import wa.android.common.view.WAEXLoadListView;
import wa.android.common.view.poupmenu.WAMenuItem;
import wa.android.common.view.poupmenu.WAPoupWindowMenu;
import wa.android.constants.PortalMessageInfo;
import wa.android.expense.common.MenuConfig;
import wa.android.expense.common.activity.BaseActivity;
import wa.android.expense.common.audit.activity.AuditActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.expense.constants.ActionTypes;
import wa.android.constants.Servers;
import wa.android.expense.constants.WAPermission;
import wa.android.expenses.adapter.ExpensesListViewAdapter;
import wa.android.expenses.data.ExpensesListData;
import wa.android.expenses.data.OperationTypeData;
import wa.android.expenses.itemviewdata.MyAttentionStorageData;
import wa.android.uiframework.MADialog;
import wa.android.uiframework.MAListDialog;
import wa.android.uiframework.MAListDialogListener;
import wa.framework.component.network.VOHttpResponse;

/**
 * Depends on members it does not declare, such as progressDlg, requestVO, readPreference,
 * toastMsg, actionBar, isRequesting and the ACT_EXPENSE result codes.
 */
public class ExpensesListActivity extends BaseActivity {

	private static final long TWO_SECOND = 2000L;

	long preTime;

	/**
	 * A list view with pull-to-refresh and load-more; rows are a header, then each group followed
	 * by its children.
	 */
	private WAEXLoadListView expandableListView;

	/**
	 * onCreate declares a local named adapter for the first spinner, so listeners inside onCreate
	 * reach this field as ExpensesListActivity.this.adapter.
	 */
	private ExpensesListViewAdapter adapter;

	/**
	 * Cached reference to the ExpensesListData singleton, assigned in updateExpenseConditionView
	 * and updateExpenseListView before being read by click handlers.
	 */
	private ExpensesListData expensesListData;

	private SearchBarView searchEditText;

	/**
	 * Defaults for the grouping, paging and time-range request parameters; the spinner listeners
	 * compare against "date", "thisweek" and "uncompleted" to recognise the untouched starting
	 * state.
	 */
	private String groupCode = "date";

	private String searchCondition = "";

	private String searchStartline = "1";

	/**
	 * Page size sent as the count parameter of list requests.
	 */
	private String searchCount = "25";

	private String timeRanger = "thisweek";


	/**
	 * Sent as iscompleted; true only when the completion spinner's value is "all".
	 */
	private boolean isCompleted = false;

	private String completedValue = "uncompleted";

	/**
	 * Compared with the last response's result count, so 9 returned rows turn load-more off and 10
	 * or more turn it on.
	 */
	private final int COUNT = 10; // 返回条数少于该值时不再允许加载更多

	/**
	 * Starts true, so only the first onStart of this instance clears the singleton lists and loads
	 * the DB map; nothing sets it back to true.
	 */
	private boolean bIsNotReStart = true; // onRestart后置为false，onStart中据此跳过数据重置

	private String hint;

	private boolean bIsRefresh = false; // 表示正在处于刷新中，当刷新完成后，将值改为false

	/**
	 * Starts true, so the first getExpenseListData keeps the list visible and the first
	 * updateExpenseListView closes the indicator and clears it.
	 */
	private boolean bIsLoadMore = true; // 表示正在处于加载中，当刷新完成后，将值改为false

	/**
	 * True while the search bar is in its foreground state; onBackPressed then leaves search mode
	 * instead of closing the screen.
	 */
	private boolean bIsSearchStatus = false;
	
	private int selecteditem;
	
    /**
     * Intent extra key holding the drop-down index, read in initActionBar and written when
     * navigating to another menu screen.
     */
    private final String SELECTED_ITEM  = "menuIndex";
    
    private String[] actions;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initProgressDlg();
		// Called before isPermissible here, as before every other permission check in this class.
		WAPermission.get(this, null);
		if(WAPermission.isPermissible("NE060401")){
        	initialData();
		}else{
			// Without the permission no request is sent, so updateExpenseConditionView never runs
			// and searchEditText stays unset.
			toastMsg(getResources().getString(R.string.no_permission));
		}

		setContentView(R.layout.layout_activity_expenseslist_expense);

		// Parallel to expense_date_names: the selected row id indexes this array to get the
		// pubtimerange value sent to the server.
		final String[] dateField = getResources().getStringArray(
				R.array.expense_date_values);
		final String[] groupcodeValues = getResources().getStringArray(
				R.array.expense_groupcode_values);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this,
						R.array.expense_date_names,
						R.layout.expense_spinner_item_expense);
		adapter.setDropDownViewResource(R.layout.expense_spinner_dropdown_actionbar_item_expense);
		spinner1.setAdapter(adapter);
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The previous value is kept so a selection that leaves every filter at its
				// default can be told apart from a real change.
				String oldTimeRanger = timeRanger;
				timeRanger = dateField[(int) id];
				// When both old and new range are thisweek and the other two filters are at their
				// defaults, the query equals the one initialData already issues, so no request is
				// sent.
				if (oldTimeRanger.equals("thisweek")
						&& timeRanger.equals("thisweek")
						&& groupCode.equals("date") && completedValue.equals("uncompleted")) {
					return;
				}
				// Restarts paging and empties the shared lists so groups from the previous range
				// are not shown with the new results.
				searchStartline = "1";
				ExpensesListData.getInstance().getExpenseListChild().clear();
				ExpensesListData.getInstance().getExpenseListGroupsName()
						.clear();
				getExpenseListData(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spinner2 = (Spinner) findViewById(R.id.spinner2);
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter
				.createFromResource(this, R.array.expense_groupcode_names,
						R.layout.expense_spinner_item_expense);
		adapter2.setDropDownViewResource(R.layout.expense_spinner_dropdown_actionbar_item_expense);
		spinner2.setAdapter(adapter2);
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String oldGroupCode = groupCode;
				// Maps the selected row of expense_groupcode_names to the groupcode request value
				// by position.
				groupCode = groupcodeValues[(int) id].toString();
				// Same default-state guard as the time-range spinner, keyed on the previous
				// grouping.
				if (oldGroupCode.equals("date")
						&& timeRanger.equals("thisweek")
						&& groupCode.equals("date")
						&& completedValue.equals("uncompleted")) {
					return;
				}
				ExpensesListData.getInstance().getExpenseListChild().clear();
				ExpensesListData.getInstance().getExpenseListGroupsName()
						.clear();
				searchStartline = "1";
				getExpenseListData(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The list adapter is created here but attached only when the first non-empty result
		// reaches updateExpenseListView.
		expandableListView = (WAEXLoadListView) findViewById(R.id.expenseslist_expandablelistview);
		this.adapter = new ExpensesListViewAdapter(this);

		expandableListView.setVerticalScrollBarEnabled(true);

		// Long-press deletion is wired only when the server reports the nedeletevoucher ability;
		// otherwise long presses do nothing here.
		if (App.context().getServer()
				.hasAbility("nedeletevoucher")) {
			expandableListView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(
								AdapterView<?> parent, View view, int position,
								long id) {

							int index = position - 1; // ExpandableListView长按计算position时会自动加上一个头部
													// 所以position需要减去1
							int groupOridinalPosition = 0;
							int groupCount = 0;
							int lastChildCount = 0;
							int isGroupOridinalPosition = -1;
							// Walks groups to turn the flat row index into a group and child. For
							// groups of sizes 2 and 3, position 5 gives index 4; group 0 spans
							// indexes 0 to 2, so 4 fails 4 < 3, the start moves to 3 and
							// groupCount to 1. Group 1 spans 3 to 6, offset 4 - 3 = 1 is not the
							// group row, so child 0 of group 1. This relies on every group being
							// expanded.
							for (int i = 0; i < expensesListData
									.getExpenseListChild().size(); i++) {
								List<OPListItemViewData> tems = expensesListData
										.getExpenseListChild().get(i);
								if (index < groupOridinalPosition + 1
										+ tems.size()) {
									// 位置落在当前分组内时退出循环
									// 否则groupOridinalPosition加上tems的size+1，分组下标加1

									isGroupOridinalPosition = index
											- groupOridinalPosition;

									if (isGroupOridinalPosition == 0) {
										// 表示该项是group,不用进行任何操作，可以直接返回
										return false;
									}

									// 当项不是group时 需要child的下标，即需要从group下的child下标加1，即从0开始
									lastChildCount = isGroupOridinalPosition - 1;

									break;
								} else {
									groupOridinalPosition += 1 + tems.size();
									groupCount++;

									continue;
								}
							}

							// 表示该项为child，需要进行点击事件
							final int groupIndex = groupCount;
							// Copied into finals so the dialog listeners can use them after the
							// loop variables go out of scope.
							final int childIndex = lastChildCount;
							final List<String> dataList = new ArrayList<String>();
							// The dialog offers exactly one entry, and the selection handler
							// compares against the same literal.
							dataList.add("删除");

							MAListDialog.show(
									"我的单据",
									dataList.toArray(new String[dataList
											.size()]),
									ExpensesListActivity.this,
									new MAListDialogListener() {

										@Override
										public void onListItemSelected(
												String item, int index) {

											if ("删除".equals(item)) {
												// The ternary reduces to the permission check:
												// deletion goes ahead only when isPermissible
												// returns true.
												if ((WAPermission
														.isPermissible("NE03030102") ? View.VISIBLE
														: View.GONE) == View.VISIBLE) {
													// text5 is the value this class sends as vouchid,
													// both when deleting and when opening the detail
													// screen.
													final String vouchid = expensesListData
															.getExpenseListChild()
															.get(groupIndex)
															.get(childIndex)
															.getText5();

													// Deletion is sent only when the confirm dialog
													// returns POSITIVE; cancel and dismiss leave the
													// list unchanged.
													MADialog.showOkCancel(
															"确定删除该数据?",
															ExpensesListActivity.this,
															new MADialog.DialogListener() {
																@Override
																public void onButtonClick(
																		MADialog.ButtonFlag buttonFlag) {
																	if (buttonFlag
																			.equals(MADialog.ButtonFlag.POSITIVE)) {
																		deleteData(vouchid);
																	}
																}

																@Override
																public void onCancel() {
																}
															});

												} else {
													toastMsg(getResources()
															.getString(
																	wa.android.common.R.string.no_permission));
												}

											}

										}
									});

							// Returning true consumes the long press, so it does not also count as
							// a normal click.
							return true;
						}

					});
		}

		expandableListView
				.setOnRefreshListener(new WAEXLoadListView.OnRefreshListener() {

					@Override
					public void onUpRefresh() {
						ExpensesListActivity.this.adapter.notifyDataSetChanged();
						ExpensesListData.getInstance().getExpenseListChild()
								.clear();
						ExpensesListData.getInstance()
								.getExpenseListGroupsName().clear();
						ExpensesListActivity.this.adapter.notifyDataSetChanged();
						// Setting bIsRefresh keeps the list visible during the load and lets
						// updateExpenseListView close the pull indicator; false skips the progress
						// dialog because the pull indicator is already shown.
						bIsRefresh = true;
						searchStartline = "1";
						getExpenseListData(false);

					}

					@Override
					public void onDownRefresh() {
						// The load-more gesture sends no request: it closes the indicator at once
						// and clears bIsRefresh.
						expandableListView.onRefreshComplete();
						bIsRefresh = false;
					}

				});
		final String[] completedValues = getResources().getStringArray(
				R.array.expense_completed_values);
		spinner3 = (Spinner) findViewById(R.id.spinner3);
		ArrayAdapter<CharSequence> adapter3 = ArrayAdapter
				.createFromResource(this,
						R.array.expense_completed_names,
						R.layout.expense_spinner_item_expense);
		adapter3.setDropDownViewResource(R.layout.expense_spinner_dropdown_actionbar_item_expense);
		spinner3.setAdapter(adapter3);
		spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String oldCompletedValue = completedValue;
				// Maps the selected row of expense_completed_names to its value; only "all" makes
				// isCompleted true.
				completedValue = completedValues[(int) id].toString();
				// Same default-state guard, skipping the request while all filters keep their
				// starting values.
				if (oldCompletedValue.equals("uncompleted")
						&& timeRanger.equals("thisweek")
						&& groupCode.equals("date")
						&& completedValue.equals("uncompleted")) {
					return;
				}
				if (completedValue.equals("all")) {
					isCompleted = true;
				} else {
					isCompleted = false;
				}
				ExpensesListActivity.this.adapter.notifyDataSetChanged();
				ExpensesListData.getInstance().getExpenseListChild().clear();
				ExpensesListData.getInstance().getExpenseListGroupsName()
						.clear();
				ExpensesListActivity.this.adapter.notifyDataSetChanged();
				bIsRefresh = true;
				searchStartline = "1";
				// The list is hidden until updateExpenseListView makes it visible again on a
				// response.
				expandableListView.setVisibility(View.GONE);
				getExpenseListData(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		objectdetail_top_view = findViewById(R.id.objectdetail_top_view);
	}
	
	/**
	 * Handles the action bar drop-down: a missing menu class shows a no-permission toast, this
	 * screen's own entry does nothing, the audit entry hands over to a public module, and any
	 * other entry starts that activity.
	 */
	ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {
			int index= (int) itemId;
			
			Class<?> menuClass = MenuConfig.getMenuClass(index);
			
			if(menuClass == null){
				toastMsg(getResources().getString(R.string.no_permission));
				return false;
			}
			
			if(menuClass == ExpensesListActivity.class){
				return false;
			}
			
			if(menuClass == AuditActivity.class){
				// Puts the drop-down back to its first entry before handing over, because this
				// screen stays open behind the audit module.
				getSupportActionBar().setSelectedNavigationItem(0);
				Map<String, String> extras = new HashMap<String, String>();
				extras.put("fromExpenses", "Y");
				// The extras mark the module launch as coming from this screen with fromExpenses
				// set to "Y".
				PortalMessageInfo pmi = new PortalMessageInfo("TaskMainActivity", PortalMessageInfo.PRODUCTFROMEXPENSE,extras);
				App.productManager().loadPublicModule(ExpensesListActivity.this, PortalMessageInfo.PRODUCTFROMMTR,"TaskList",PortalMessageInfo.PRODUCTFROMEXPENSE,pmi); 
				return true;
			}
			
			Intent intent = new Intent();
			// Passes the chosen index on so the target screen's drop-down can select the same
			// entry.
			intent.putExtra(SELECTED_ITEM, index);
			intent.setClass(ExpensesListActivity.this, MenuConfig.getMenuClass(index));
			startActivity(intent);
			// finish makes menu screens replace each other rather than stack up behind the new
			// one.
			finish();
			return true;
		}
	};
	
	/**
	 * Sends one WANEVOUCH DELETEVOUCH action with the voucher id and a terminal description; a
	 * model "X1" on release "9" gives "X1 Android 9".
	 */
	private void deleteData(String vouchId) {
		progressDlg.show();
		String terminalcode = Build.MODEL + " Android " + Build.VERSION.RELEASE;
		WAComponentInstancesVO commentinstancevo = new WAComponentInstancesVO();
		commentinstancevo.appendComponent("WANEVOUCH")
				.appendAction(ActionTypes.DELETEVOUCH)
				.appendParameter("vouchid", vouchId)
				.appendParameter("terminalcode", terminalcode);
		String url = Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA;
		requestVO(url, commentinstancevo, new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				WAComponentInstancesVO componentinstancesVO = response
						.getmWAComponentInstancesVO();
				ResResultVO resVO = getResResultVOByComponentIdAndActionType(
						componentinstancesVO, "WANEVOUCH",
						ActionTypes.DELETEVOUCH);
				// A null result means the response lacked a WANEVOUCH DELETEVOUCH result, so a
				// generic error toast is shown.
				if (null != resVO) {
					int flag = resVO.getFlag();
					String desc = resVO.getDesc();

					// Flag 0 counts as success and reloads the list from the first line; the
					// server's description is toasted whatever the flag.
					if (flag == 0) {
						ExpensesListData.getInstance().getExpenseListChild()
								.clear();
						ExpensesListData.getInstance()
								.getExpenseListGroupsName().clear();
						adapter.notifyDataSetChanged();
						bIsRefresh = true;
						searchStartline = "1";
						getExpenseListData(true);

					}
					toastMsg(desc);

				} else {
					toastMsg("请求数据错误");
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
				toastMsg("请求失败");
			}
		});
	}

	// 如果正在筛选中则返回时将搜索状态清空
	private void clearCondition() {
		searchEditText.setText("");
		searchCondition = "";
		searchStartline = "1";
	}

	/**
	 * Issues the first load using the groups request; on success the parsed data fills the
	 * singleton, then the search bar is built and the list rendered. searchEditText is assigned
	 * only through this path.
	 */
	public void initialData() {
		progressDlg.show();
		String url = Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA;
		requestVO(url, createGetExpenseGroupsRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						if (null == response) {
							wa.android.expense.common.App.Log('e', ExpensesListActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
						} else {
							// The context is set before parsing, as in every response handler
							// here.
							ExpensesListData.setContext(getApplicationContext());
							ExpensesListData.parseWAComponentInstancesVO(
									response.getmWAComponentInstancesVO(),
									ExpensesListActivity.this);
							updateExpenseConditionView();
							updateExpenseListView();
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						wa.android.expense.common.App.Log('d', ExpensesListActivity.class,
								"getExpenseGroupsAndGetExpenseCondition fail responsed");
						progressDlg.dismiss();
						// The flags are left set, so the next successful update still closes the
						// indicator and clears them.
						if (bIsLoadMore || bIsRefresh) {
							expandableListView.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * Loads one page using the current filters and condition. Outside refresh or load-more, the
	 * no-data placeholder is removed and the list hidden behind the progress dialog; during a
	 * refresh the list stays visible under the pull indicator.
	 */
	public void getExpenseListData(boolean bIsShowProgressDialog) {
		if (!(bIsRefresh || bIsLoadMore)) {
			((LinearLayout) findViewById(R.id.expenseslist_nulllinearlayout_expense))
					.removeAllViews();
			expandableListView.setVisibility(View.GONE);
		}

		if (bIsShowProgressDialog) {
			progressDlg.show();
		}
		String url = Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA;
		requestVO(url, createGetExpenseListRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						// The progress dialog is dismissed after either branch, including a null
						// response.
						if (null == response) {
							wa.android.expense.common.App.Log('e', ExpensesListActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
						} else {
							ExpensesListData.setContext(getApplicationContext());
							ExpensesListData.parseWAComponentInstancesVO(
									response.getmWAComponentInstancesVO(),
									ExpensesListActivity.this);
							updateExpenseListView();
						}
						progressDlg.dismiss();
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						wa.android.expense.common.App.Log('d', ExpensesListActivity.class,
								"getExpenseList fail responsed");
						progressDlg.dismiss();
						if (bIsLoadMore || bIsRefresh) {
							expandableListView.onRefreshComplete();
						}
					}
				});
	}

	private Spinner spinner1;
	private Spinner spinner2;
	private Spinner spinner3;
	View objectdetail_top_view;

	/**
	 * Sets up the search bar with the server's search condition as its hint and a history key
	 * built from the filtered login values, plus the history list's click handling.
	 */
	public void updateExpenseConditionView() {
		expensesListData = ExpensesListData.getInstance();
		hint = expensesListData.getSearchCondition();
		searchEditText = (SearchBarView) findViewById(R.id.show_searchbar_expense);
		final ListView searchhistorylistview = (ListView) findViewById(R.id.search_listview_expense);
		final FrameLayout framelayout = (FrameLayout) findViewById(R.id.expenseslist_framelayout_expense);
		List<String> message = new ArrayList<String>();
		getResources().getString(R.string.searchSolidResult);
		String groupid = strfilter(readPreference("GROUP_ID"));
		String userid = strfilter(readPreference("USER_ID"));
		String groupcode = strfilter(readPreference("GROUP_CODE"));
		String usrname = strfilter(readPreference("USER_NAME"));
		// Each strfilter result starts with "_", so user "u1", group "g1", code "c" and name "n"
		// give "_u1__g1__c__nexpensesearchhistory".
		String savetxtstr = userid + "_" + groupid + "_" + groupcode + "_"
				+ usrname + "expensesearchhistory";
		searchEditText.init(savetxtstr, hint,
				new SearchBarView.OnMyCancelClick() {
					@Override
					public void onCancelEditState(int SearchState,
							ArrayList<String> onSearchListList,
							String searchContent) { // 查询条件列表
						// State 0 cancels editing and restores the filters without reloading;
						// states 1 and 2 submit searchContent as the new condition and reload;
						// state 3 enters search mode and shows the history list in place of the
						// filters and list.
						switch (SearchState) {
						case 0:
							// SearchBarView 前景>背景
							clearCondition();
							framelayout.setVisibility(View.VISIBLE);
							searchhistorylistview.setVisibility(View.GONE);
							spinner1.setVisibility(View.VISIBLE);
							spinner2.setVisibility(View.VISIBLE);
							spinner3.setVisibility(View.VISIBLE);
							bIsSearchStatus = false;
							break;
						case 1:
						case 2:
							// 查询
							searchCondition = searchContent;
							bIsSearchStatus = false;
							searchStartline = "1";
							bIsSearchStatus = false;
							framelayout.setVisibility(View.VISIBLE);
							searchhistorylistview.setVisibility(View.GONE);
							spinner1.setVisibility(View.VISIBLE);
							spinner2.setVisibility(View.VISIBLE);
							spinner3.setVisibility(View.VISIBLE);
							ExpensesListData.getInstance()
									.getExpenseListGroupsName().clear();
							ExpensesListData.getInstance()
									.getExpenseListChild().clear();
							expandableListView.setVisibility(View.GONE);
							// Marked as a refresh so the completion path in updateExpenseListView
							// clears the flag.
							bIsRefresh = true;
							getExpenseListData(true);
							break;
						case 3:
							// 前景
							bIsSearchStatus = true;
							framelayout.setVisibility(View.GONE);
							searchhistorylistview.setVisibility(View.VISIBLE);
							spinner1.setVisibility(View.GONE);
							spinner2.setVisibility(View.GONE);
							spinner3.setVisibility(View.GONE);
							searchhistorylistview.setAdapter(new ArrayAdapter<String>(
									getBaseContext(),
									R.layout.layout_searchhistorylist_expense,
									message));
							break;
						}
					}
				});

		searchhistorylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Hands the tapped history position back to the search bar and leaves search mode.
				searchEditText.clearSearchState(position, 1);
				bIsSearchStatus = false;
			}
		});

	}

	/**
	 * 执行更新ExpenseVoucherList视图
	 */
	public void updateExpenseListView() {
		// Re-reads the singleton so the rendered data is whatever the last parse left there.
		expensesListData = ExpensesListData.getInstance();

		List<String> groupsNameList = expensesListData
				.getExpenseListGroupsName();
		List<List<OPListItemViewData>> childList = expensesListData
				.getExpenseListChild();

		expandableListView.setVisibility(View.VISIBLE);
		// Either list being empty counts as no data: the placeholder replaces the list and any
		// pending indicator is closed.
		if (groupsNameList.isEmpty() || childList.isEmpty()) { // 如果数据为空，就显示“暂无单据”页面。
			loadNullLayout(true);
			if (bIsRefresh || bIsLoadMore) {
				expandableListView.onRefreshComplete();
				bIsRefresh = false;
				bIsLoadMore = false;
			}
		} else {
			loadNullLayout(false);
			// && binds tighter than ||, so the lists are re-attached when no adapter is set yet or
			// when neither a refresh nor a load-more is in progress; otherwise the adapter is only
			// notified.
			if (expandableListView.getAdapter() == null || !bIsRefresh
					&& !bIsLoadMore) { // 尚未设置适配器或非刷新/加载时重新设置数据，否则只通知刷新。
				adapter.setGroupList(expensesListData
						.getExpenseListGroupsName());
				adapter.setChildList(expensesListData.getExpenseListChild());
				expandableListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Every group is expanded and group clicks are swallowed below, so groups never
			// collapse; the long-press row arithmetic depends on this.
			for (int i = 0; i < expensesListData.getExpenseListGroupsName()
					.size(); i++) {
				expandableListView.expandGroup(i);

			}
			expandableListView
					.setSelector(android.R.color.transparent);
			expandableListView
					.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

						@Override
						public boolean onGroupClick(ExpandableListView parent,
								View v, int groupPosition, long id) {
							return true;
						}
					});
			expandableListView
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

						@Override
						public boolean onChildClick(ExpandableListView parent,
								View v, int groupPosition, int childPosition,
								long id) {
							// Opening a voucher needs its own permission; the detail screen
							// receives the voucher id from text5, the code from text1 and the
							// current focus flag.
							WAPermission.get(ExpensesListActivity.this, null);
							if(WAPermission.isPermissible("NE03030103")){
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("vouchid", expensesListData
										.getExpenseListChild().get(groupPosition)
										.get(childPosition).getText5());
								bundle.putString("ExpenseCode", expensesListData
										.getExpenseListChild().get(groupPosition)
										.get(childPosition).getText1());
								bundle.putBoolean("Focus", expensesListData
										.getExpenseListChild().get(groupPosition)
										.get(childPosition).getIsFocus());
								intent.putExtras(bundle);
								intent.setClass(ExpensesListActivity.this, ExpenseDetailActivity.class);
								// Request code 1; onActivityResult acts on the result code only.
								startActivityForResult(intent, 1);
							}else{
								toastMsg(getString(R.string.no_permission));
							}
							
							return false;
						}
					});
			// Closes whichever indicator started this load and clears its flag so the next plain
			// load hides the list again.
			if (bIsRefresh) {
				expandableListView.onRefreshComplete();
				bIsRefresh = false;
			}

			if (bIsLoadMore) {
				expandableListView.onRefreshComplete();
				bIsLoadMore = false;
			}

			// A short page disables load-more; see COUNT.
			if (expensesListData.getCurrentResultCount() < COUNT) {
				expandableListView.setCanLoad(false);
			} else {
				expandableListView.setCanLoad(true);
			}
			expandableListView.setVisibility(View.VISIBLE);
		}
	}

	// ******************************************通讯VO*****************************************************

	/**
	 * 创建获取单据分组与条件数据的VO
	 */
	public WAComponentInstancesVO createGetExpenseGroupsRequestVO() {
		// Builds one WANEVOUCH component with one GETEXPENSEVOUCHERLIST action; unlike the list
		// request it sends an empty condition and no iscompleted flag, so the first load ignores
		// any search text and the completion filter.
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();

		ArrayList<WAComponentInstanceVO> waCIList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO instanceVO = new WAComponentInstanceVO();
		instanceVO.setComponentid("WANEVOUCH");

		Actions aActions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETEXPENSEVOUCHERLIST);

		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		String groupid = readPreference("GROUP_ID");
		String userid = readPreference("USER_ID");
		paramList.add(new ParamTagVO("groupid", groupid));
		paramList.add(new ParamTagVO("userid", userid));
		paramList.add(new ParamTagVO("groupcode", groupCode));
		paramList.add(new ParamTagVO("condition", ""));
		paramList.add(new ParamTagVO("startline", searchStartline));
		paramList.add(new ParamTagVO("count", searchCount));
		paramList.add(new ParamTagVO("pubtimerange", timeRanger));
		reqParamsVO.setParamlist(paramList);
		action.setParamstags(reqParamsVO);
		actionList.add(action);
		aActions.setActions(actionList);
		instanceVO.setActions(aActions);
		waCIList.add(instanceVO);
		componentinstancesVO.setWaci(waCIList);

		return componentinstancesVO;
	}

	/**
	 * 创建获取单据列表数据的VO
	 */
	public WAComponentInstancesVO createGetExpenseListRequestVO() {
		// Same envelope as the groups request, adding the current search condition and iscompleted
		// "true" or "false" taken from isCompleted.
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();

		ArrayList<WAComponentInstanceVO> waCIList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO instanceVO = new WAComponentInstanceVO();
		instanceVO.setComponentid("WANEVOUCH");

		Actions aActions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETEXPENSEVOUCHERLIST);

		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		String groupid = readPreference("GROUP_ID");
		String userid = readPreference("USER_ID");
		paramList.add(new ParamTagVO("groupid", groupid));
		paramList.add(new ParamTagVO("userid", userid));
		paramList.add(new ParamTagVO("condition", searchCondition));
		paramList.add(new ParamTagVO("startline", searchStartline));
		paramList.add(new ParamTagVO("count", searchCount));
		paramList.add(new ParamTagVO("pubtimerange", timeRanger));
		paramList.add(new ParamTagVO("groupcode", groupCode));
		if (this.isCompleted) {
			paramList.add(new ParamTagVO("iscompleted", "true"));
		} else {
			paramList.add(new ParamTagVO("iscompleted", "false"));
		}

		reqParamsVO.setParamlist(paramList);
		action.setParamstags(reqParamsVO);
		actionList.add(action);
		aActions.setActions(actionList);
		instanceVO.setActions(aActions);
		waCIList.add(instanceVO);
		componentinstancesVO.setWaci(waCIList);

		return componentinstancesVO;
	}

	// ******************************************生命周期部分*****************************************************

	@Override
	protected void onRestart() {
		super.onRestart();
		bIsNotReStart = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		String groupid = strfilter(readPreference("GROUP_ID"));
		String userid = strfilter(readPreference("USER_ID"));
		String groupcode = strfilter(readPreference("GROUP_CODE"));
		String usrname = strfilter(readPreference("USER_NAME"));
		groupid = userid + "_" + groupid + "_" + groupcode + "_" + usrname
				+ "expensedb";
		Map<String, Integer> dbnamemap = new HashMap<String, Integer>();
		dbnamemap = ExpensesListData.getInstance().getDBMap();
		// 取得SharedPreferences对象
		SharedPreferences choiceSettings = this.getSharedPreferences(groupid,
				MODE_PRIVATE);
		// 取得编辑对象
		SharedPreferences.Editor editor = choiceSettings.edit();
		editor.clear();

		Iterator<Map.Entry<String, Integer>> entryIterator = dbnamemap.entrySet()
				.iterator();
		Map.Entry<String, Integer> entry;
		while (entryIterator.hasNext()) {
			entry = entryIterator.next();
			// 将数据添加到编辑对象中
			editor.putInt(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (bIsNotReStart) {
			String groupid = strfilter(readPreference("GROUP_ID"));
			String userid = strfilter(readPreference("USER_ID"));
			String groupcode = strfilter(readPreference("GROUP_CODE"));
			String usrname = strfilter(readPreference("USER_NAME"));
			MyAttentionStorageData.readExpenseAttentionXML(getBaseContext());
			SharedPreferences db = this.getSharedPreferences(userid + "_" + groupid + "_" + groupcode + "_" + usrname + "expensedb", MODE_PRIVATE);
			if(ExpensesListData.getInstance().getExpenseListChild() != null) {
				ExpensesListData.getInstance().getExpenseListChild().clear();
			}
			if(ExpensesListData.getInstance().getExpenseListGroupsName() != null) {
				ExpensesListData.getInstance().getExpenseListGroupsName().clear();
			}
			Map<String, Integer> dbmap;
			if(ExpensesListData.getInstance().getDBMap().isEmpty()) {
				dbmap =  new HashMap<String, Integer>();
				// The cast assumes the file holds only Integer values, which holds for data
				// written by onDestroy with putInt.
				dbmap = (HashMap<String,Integer>)db.getAll();
				ExpensesListData.getInstance().setDBMap(dbmap);
			}
		}
	}

	// ******************************************显示加载项*****************************************************
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only the show and add result codes are handled, and the request code is ignored;
		// reRefresh runs first, then reLocate for returns from the detail screen.
		if (resultCode == ACT_EXPENSESHOW || resultCode == ACT_EXPENSEADD) {
			reRefresh(intent);
			if (resultCode == ACT_EXPENSESHOW) {
				reLocate(intent);
			}
		}
	}

	/**
	 * 定位到关注状态改变的项
	 */
	private void reLocate(Intent intent) {
		// When isRefresh is set the list has already been reloaded, so the in-place focus update
		// is skipped.
		if (intent.getBooleanExtra("isRefresh", false))
			return;
		boolean focus = intent.getBooleanExtra("Focus", false);
		String vouchId = intent.getStringExtra("vouchid");
		int num = ExpensesListData.getInstance().getExpenseListChild().size();
		int tems = 0;
		// Updates every item whose text5 matches the returned voucher id, not only the first, then
		// redraws without a server request.
		for (int i = 0; i < num; i++) {
			tems = ExpensesListData.getInstance().getExpenseListChild().get(i).size();
			for (int j = 0; j < tems; j++) {
				if (vouchId.equals(ExpensesListData.getInstance().getExpenseListChild()
						.get(i).get(j).getText5())) {
					ExpensesListData.getInstance().getExpenseListChild().get(i).get(j)
							.setIsFocus(focus);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 刷新数据
	 */
	private void reRefresh(Intent intent) {
		if (intent.getBooleanExtra("isRefresh", false)) {
			adapter.notifyDataSetChanged();
			ExpensesListData.getInstance().getExpenseListChild().clear();
			ExpensesListData.getInstance().getExpenseListGroupsName().clear();
			adapter.notifyDataSetChanged();
			bIsRefresh = true;
			searchStartline = "1";
			getExpenseListData(true);
		}
	}

	/**
	 * true swaps the list for an inflated no-data view; false shows the list. The container is
	 * emptied first so repeated calls never stack placeholders.
	 */
	public void loadNullLayout(boolean flag) {
		LinearLayout lndl = (LinearLayout) findViewById(R.id.expenseslist_nulllinearlayout_expense);
		lndl.removeAllViews();
		if (flag) {
			expandableListView.setVisibility(View.GONE);
			View view = View.inflate(this,
					R.layout.layout_nulldata_expense, null);
			lndl.addView(view);
		} else {
			expandableListView.setVisibility(View.VISIBLE);
			lndl.removeAllViews();
		}
	}

	/**
	 * 转换特殊字符
	 */
	private String strfilter(String s) {
		StringBuilder sb = new StringBuilder();
		char c;
		int lenth = s.length();
		sb.append("_");
		for (int i = 0; i < lenth; i++) {
			c = s.charAt(i);
			if (c <= '9' && c >= '0') {
				sb.append(String.valueOf(c));
			} else if (c <= 'z' && c >= 'a') {
				sb.append(String.valueOf(c));
			} else if (c <= 'Z' && c >= 'A') {
				sb.append(String.valueOf(c));
			} else if (c <= '@' && c >= ':') {
				sb.append('_');
			}
		}
		return sb.toString();
	}

	@Override
	public void onBackPressed() {

		// Outside search mode back behaves as usual; in search mode the block below runs instead.
		if (!bIsSearchStatus) {
			super.onBackPressed();
		}

		// Runs instead of super.onBackPressed() in search mode. It restores the filters and list
		// header and hides the keyboard when leaving search mode.
		if (bIsSearchStatus) {
			final ListView searchhistorylistview = (ListView) findViewById(R.id.search_listview_expense);
			final FrameLayout framelayout = (FrameLayout) findViewById(R.id.expenseslist_framelayout_expense);
			bIsSearchStatus = false;
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			framelayout.setVisibility(View.VISIBLE);
			searchhistorylistview.setVisibility(View.GONE); // 控制两个headerView的显示隐藏
			spinner1.setVisibility(View.VISIBLE);
			spinner2.setVisibility(View.VISIBLE);
			searchEditText.clearSearchState(-1, 0);
			spinner3.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Prints the key code to standard output and otherwise keeps the default key handling.
		System.out.println(keyCode);
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void initActionBar(){
		super.initActionBar();
		actionBar.setTitle("");
		actions = MenuConfig.getMenuString(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_dropdown_actionbar_item_title_expense, actions);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_actionbar_item_nav_expense);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(adapter, navigationListener);
		
		Intent intent = getIntent();
		if(intent != null){
			if(intent.getBooleanExtra("singlesign", false)){
				selecteditem = 1;	
			}else{
				selecteditem = intent.getIntExtra(SELECTED_ITEM, 0);
			}
			// When the selected entry maps to this class, navigationListener returns false and
			// starts nothing.
			getSupportActionBar().setSelectedNavigationItem(selecteditem);
		}
		actionBar.showUpButton(true);		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_menu, menu);
				WAPermission.get(this, null);
				if(WAPermission.isPermissible("NE03030101")){
					menu.getItem(0).setVisible(true);
				}else{
					menu.getItem(0).setVisible(false);
				}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id == R.id.action_add){
			onAddVoucherBtnClicked();
			return true;
		}
		super.onOptionsItemSelected(item);
		return true;
	}

	/**
	 * Operation types from the last fetch keyed by their subscript, which is also the label shown
	 * in the popup.
	 */
	HashMap<String, OperationTypeData>    operationTypeInfos = null;
	OperationTypeData                     curOperationTypeData = null;
	/**
	 * Opens the edit screen for a new voucher: empty vouchid, the chosen operation type, Focus
	 * true and IsAddVoucher true, with request code 1.
	 */
	private void add_expense(OperationTypeData operationTypeData) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String vouchid = "";
		bundle.putString("vouchid", vouchid);
		bundle.putSerializable("operationtype", operationTypeData);
		bundle.putBoolean("Focus", true);
		//被点击的数据是新增项
		bundle.putBoolean("IsAddVoucher", true);
		intent.putExtras(bundle);
		intent.setClass(this, ExpenseEditDetailActivity.class);
		startActivityForResult(intent, 1);
	}
	/**
	 * Ignored while a request is running. Otherwise it fetches the operation types, reads the
	 * first action result of the first component, builds one OperationTypeData per list item and
	 * shows the distinct subscripts in a popup.
	 */
	private void onAddVoucherBtnClicked() {
		if(isRequesting){
			return;
		}
		fetchAccountsetList(new WABaseActivity.OnVORequestedListener(){

			@Override
			public void onVORequested(VOHttpResponse resVO) {
				ResResultVO resResultVO = null;
				try {
					WAComponentInstancesVO wacis= resVO.getmWAComponentInstancesVO();
					// A null anywhere along this chain is caught as NullPointerException, reported
					// with a toast and the dialog dismissed.
					resResultVO = wacis.getWaci().get(0).getActions()
					.getActions().get(0).getResresulttags();
				} catch (NullPointerException e) {
					e.printStackTrace();
					toastMsg(getString(R.string.fail_login_withErrorRespons));
					progressDlg.dismiss();
					return;
				}
				if (resResultVO.getFlag() == 0) {
					CommonList commList = (CommonList)resResultVO.getResultObject();
					List<ListGroup> lgs = commList.getGroups();
					operationTypeInfos = new  HashMap<String, OperationTypeData>();
					List<String>  strList = new ArrayList<String>();
					for(ListGroup lg : lgs){
						for(ListItem li : lg.getItems()){
							OperationTypeData opd =new OperationTypeData();
							opd.setSubscript(li.getData());
							opd.setCode(li.getTitle());
							opd.setName(li.getSubtitle());
							opd.setShowTemplateCode(li.getSuperscript());
							opd.setEditTemplateCode(li.getSubscript());
							// strList keeps first-seen order while the map keeps the last item per
							// subscript; data "A", "B", "A" lists A and B, with A mapped to the
							// third item.
							if (!strList.contains(opd.getSubscript())) {
								strList.add(opd.getSubscript());
							}
							// Extension keys are matched ignoring case; keys other than the four
							// column codes are ignored.
							for(ExtendItem ei : li.getExtend().getItems()){
								if(ei.getKey().equalsIgnoreCase("headeditcol")){
									opd.setHeadEditColumnCode(ei.getValue());
								}else if(ei.getKey().equalsIgnoreCase("bodyeditcol")){
									opd.setBodyEditColumnCode(ei.getValue());
								}else if(ei.getKey().equalsIgnoreCase("headshowcol")){
									opd.setHeadShowColumnCode(ei.getValue());
								}else if(ei.getKey().equalsIgnoreCase("bodyshowcol")){
									opd.setBodyShowColumnCode(ei.getValue());
								}
							}
							operationTypeInfos.put(opd.getSubscript(), opd);
						}
					}
					if(operationTypeInfos!=null&&operationTypeInfos.size()>0){
						// Map size equals strList size because both are keyed on the same
						// subscript, so the array is filled exactly.
						String[] setArray = new String[operationTypeInfos.size()];
						strList.toArray(setArray);
						getResources().getString(R.string.operation_type);
						showPopupWindow(setArray);
					}else{
						toastMsg("没有可用的业务类型");
					}
				}else{
					toastMsg("获取业务类型失败:"+resResultVO.getDesc());
				}
				// Dismisses the dialog fetchAccountsetList showed, on both the success and the
				// flag-error path.
				progressDlg.dismiss();
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
			}});

	}
	ArrayList<WAMenuItem> firstListMenu;
	WAPoupWindowMenu wapopupWindowMenu;
	/**
	 * Shows one popup entry per subscript in strList order, anchored below objectdetail_top_view.
	 */
	private void showPopupWindow(final String[] setArray) {
		firstListMenu = new ArrayList<WAMenuItem>();
		for(int i=0;i<setArray.length;i++){
			firstListMenu.add(new WAMenuItem(setArray[i], false, false));	
			Log.e("ExpensesListActivity", "setArray[i]+"+setArray[i]);
		}
		wapopupWindowMenu = new WAPoupWindowMenu(ExpensesListActivity.this,
				firstListMenu);
		wapopupWindowMenu
				.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {

					@Override
					public void clickMenuItemPre() {}

					@Override
					public void clickMenuItemSelected(int indexItem) {
						Log.e("ExpensesListActivity", "indexItem=="+indexItem);
						// indexItem is treated as one-based: the first entry arrives as 1 and maps
						// to setArray[0].
						Log.e("ExpensesListActivity", "setArray[indexItem]=="+setArray[indexItem-1]);
						Log.e("ExpensesListActivity", "curOperationTypeData=="+operationTypeInfos.get(setArray[indexItem-1]));
						curOperationTypeData = operationTypeInfos.get(setArray[indexItem-1]);
						add_expense(curOperationTypeData);
					}

					private WAMenuItem clickmenuItem;
					@Override
					public void clickMenuItemNext(int indexItem) {}

				});
		wapopupWindowMenu
				.showAsDropDown(objectdetail_top_view, 0, 0);
	}
	/**
	 * Sends the GETOPERATIONTYPELIST action with groupid and usrid and shows the progress dialog
	 * first, so the caller's listener must dismiss it on every path.
	 */
	private void fetchAccountsetList(WABaseActivity.OnVORequestedListener orl) {
		WAComponentInstancesVO componentinstancevo = new WAComponentInstancesVO();

		ArrayList<WAComponentInstanceVO> components = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO component = new WAComponentInstanceVO();
		component.setComponentid("WANEVOUCH");

		Actions actions = new Actions();
		Action action = new Action();
		ArrayList<Action> actionList = new ArrayList<Action>();

		action.setActiontype(ActionTypes.GETOPERATIONTYPELIST);
		ReqParamsVO reqpara = new ReqParamsVO();

		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();

		String groupid = readPreference("GROUP_ID");
		String userid = readPreference("USER_ID");
		paramList.add(new ParamTagVO("groupid", groupid));
		paramList.add(new ParamTagVO("usrid", userid));

		reqpara.setParamlist(paramList);
		action.setParamstags(reqpara);
		actionList.add(action);
		actions.setActions(actionList);
		component.setActions(actions);
		components.add(component);
		componentinstancevo.setWaci(components);
		progressDlg.show();
		String url = Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA;
		requestVO(url, componentinstancevo, orl);
	}

}
