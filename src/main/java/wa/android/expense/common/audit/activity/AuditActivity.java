/*
 * Shows the user's approval tasks for a fixed set of expense voucher types, grouped and paged from
 * a remote service, and lets the user approve or reject checked tasks in batches. Lists are
 * fetched in one of two ways. getFirstTaskButtonAndList sends the button-list, task-list and
 * search-condition actions in one request. getTaskList sends the task list alone. Each response
 * goes to a MyOnVoRequestListener whose action tag decides whether rows replace, append to, or
 * rebuild the shared taskGroupList and adapter. Filters live in shared fields (vourcherType,
 * currentStatusCode, currentStatusKey, searchStr, currentPageStart) that the popups, search box
 * and refresh gestures set before re-requesting. onCreate must run initView before the other init
 * methods, because they use the views and adapter it creates.
 */
package wa.android.expense.common.audit.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinemex.u8.expense.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.common.VoucherType;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.taskcenter.AuditResult;
import nc.vo.wa.component.taskcenter.AuditResultList;
import nc.vo.wa.component.taskcenter.TaskButtonInfoVO;
import nc.vo.wa.component.taskcenter.TaskButtonVO;
import nc.vo.wa.component.taskcenter.TaskGroupVO;
import nc.vo.wa.component.taskcenter.TaskListVO;
import nc.vo.wa.component.taskcenter.TaskVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.view.WAButtonGroupView;
import wa.android.common.view.WAEXLoadListView;
import wa.android.common.view.WAEditText;
import wa.android.constants.WABaseServers;
import wa.android.constants.WAMessageText;
import wa.android.expense.common.MenuConfig;
import wa.android.expense.common.activity.BaseActivity;
import wa.android.expense.constants.ActionTypes;
import wa.android.constants.Servers;
import wa.android.expenses.adapter.TaskListAdapter;
import wa.android.expenses.data.TaskGroupData;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;

public class AuditActivity extends BaseActivity implements WAButtonGroupView.OnActionListener {

	private Drawable mIconSearchClear;
	private Drawable miconSearchDrawable;
	/**
	 * Backs the search history overlay; refreshSearchList fills it with up to five saved entries
	 * followed by a final "全部" row.
	 */
	private ArrayAdapter<String> searchListAdapter;

	/**
	 * Tags handed to MyOnVoRequestListener; each selects how a response is merged into the task
	 * list.
	 */
	private final String ACTION_FIRST_TASKLIST = "firstTaskListAction";
	private final String ACTION_CHANGE_TASKLIST = "changeTaskListAction";
	private final String ACTION_UPREFRESH_TASKLIST = "upRefreshTaskListAction";
	private final String ACTION_DOWNLOAD_TASKLIST = "downLoadTaskListAction";
	private final String ACTION_VOUCHERTYPE_TASKLIST = "voucherTypeListAction";
	/**
	 * Comma-joined codes of every audit voucher type, built in initVoucherType, e.g.
	 * "NE01,NE02,NE03,U870_0010,BMAudit01"; sent as vouchertype when the "全部" filter is chosen.
	 */
	private String allVoucherTypes = "";
	/**
	 * Request code for TaskDetailActivity; onActivityResult reloads the list when that screen
	 * returns RESULT_OK.
	 */
	public static final int REQUEST_DETAIL = 0;
	/**
	 * Window in milliseconds for the double back-press exit in onKeyDown.
	 */
	private static final long TWO_SECOND = 2000;
	private static String PROGRESSDLG_MESSAGE;
	private static String TASK_NAME;
	/**
	 * Sentinel sent as vouchertype when the chosen popup title matches no type, or when the type
	 * list is empty.
	 */
	private static String NO_VOUCHERTYPE = "$$$$NOVOUCHERTYPE$$$$";

	private View noDataView;
	private WAEXLoadListView taskExListView;

	private TaskListAdapter adapter;
	private List<TaskGroupData> taskGroupList;
	private List<VoucherType> voucher;
	/**
	 * User name plus group code; with toString() it prefixes every search-history preference key,
	 * so each user and group keeps separate history.
	 */
	private String identification_pref;
	private ListView searchListView;
	private WAEditText searchEditText;
	/**
	 * True while the search history overlay is open; the back key and cancel button test and reset
	 * it.
	 */
	private boolean isSearching;
	/**
	 * Committed search text; getTaskList sends it as "condition" only when it is non-empty.
	 */
	private String searchStr;
	private PopupMenu popupMenu;
	private Button btnShow;
	private PopupMenu popupMenuHandleType;
	private Button btnHandleType;
	/**
	 * Status code sent as statuscode. "unhandled" shows the batch buttons and checkboxes;
	 * "handled" hides them.
	 */
	private String currentStatusCode = "";
	/**
	 * Sent as status and statuskey in every request; no code in this class reassigns it.
	 */
	private String currentStatusKey = "ishandled";

	/**
	 * One-based start line of the last page loaded. A down refresh asks for currentPageStart +
	 * pageSize and advances only when that page has rows, e.g. 1 then 26 then 51.
	 */
	private int currentPageStart = 1;
	private int pageSize = 25;
	private Button btnAgree = null;
	private Button btnRegect = null;

	private LinearLayout taskMain_bottom_panel;

	/**
	 * Read from the "StartFromNotify" extra and consumed once by handleSessionTimeout.
	 */
	private boolean bootFromNotify = false;
	/**
	 * Active voucher filter: a single type code, allVoucherTypes, or NO_VOUCHERTYPE.
	 */
	private String vourcherType;
	/**
	 * Status names and codes from the button-list response, filled in step so doAction can map a
	 * button index to its code.
	 */
	private ArrayList<String> buttonNameArray;
	private ArrayList<String> buttonStatusArray;
	private String[] actions;
	/**
	 * Lets the first onResume skip a reload, because initData already issued the first request
	 * from onCreate.
	 */
	private boolean isFirstLoad = true;
	private final String SELECTED_ITEM = "menuIndex";
	private int selecteditem;

	private WAMessageText waMessageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taskGroupList = new ArrayList<TaskGroupData>();
		// Key prefix for search history; concatenating both preferences keeps one user's history
		// apart from another's in the same group.
		identification_pref = readPreference("USER_NAME")
				+ readPreference("GROUP_CODE");
		buttonNameArray = new ArrayList<String>();
		buttonStatusArray = new ArrayList<String>();
		bootFromNotify = getIntent().getBooleanExtra(
				"StartFromNotify", false);
		setContentView(R.layout.activity_audit_expense);
		waMessageText = new WAMessageText();
		taskMain_bottom_panel = (LinearLayout) findViewById(R.id.taskMain_bottom_panel);
		// Set before initData so the first request asks for unhandled tasks, matching the visible
		// bottom panel.
		currentStatusCode = "unhandled";
		// Order matters: initView creates the adapter, list views and search box that the
		// following init calls use.
		initView();
		initSearchList();
		initVoucherType();
		initAuditBtn();
		initData();
	}

	/**
	 * Builds the taskid parameter for batch actions. Each CheckedItemList entry is a "group,child"
	 * position string; entries without a comma are skipped. For example, ["0,2","1,0"] becomes the
	 * id at group 0, child 2, then "$$$$", then the id at group 1, child 0. With no checked
	 * entries the result is "".
	 */
	private String GetCheckedId() {
		StringBuilder taskIds = new StringBuilder();
		for (int i = 0; i < adapter.CheckedItemList.size(); i++) {
			String checkedDescription = adapter.CheckedItemList.get(i);
			if (checkedDescription.split(",").length > 1) {
				int groupPos = Integer.parseInt(checkedDescription.split(",")[0]);
				int itemPos = Integer.parseInt(checkedDescription.split(",")[1]);
				String item = taskGroupList.get(groupPos).getItemValue(itemPos, "taskId");
				if (taskIds.length() == 0)
					taskIds.append(item);
				else
					taskIds.append("$$$$" + item);
			}
		}
		return taskIds.toString();
	}

	/**
	 * Wires the approve and reject buttons. Each sends one batch action for the checked task ids
	 * and, on success, shows a per-task summary through showBatchProcessResult.
	 */
	private void initAuditBtn() {
		btnAgree = (Button) findViewById(R.id.taskMain_bottom_firstBtn);
		btnRegect = (Button) findViewById(R.id.taskMain_bottom_regectBtn);
		btnAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing checked, no request is sent; a warning toast is shown instead.
				if (adapter.CheckedItemList.size() <= 0) {
					toastMsg(WAMessageText.RESPONSE_AUDIT_WARN);
					return;
				}
				
				// The progress dialog is dismissed in both the success and the failure callback,
				// so every path closes it.
				progressDlg.show();
				WAComponentInstancesVO comp = new WAComponentInstancesVO();
				// Only the approve action carries a note parameter, and it is sent empty.
				comp.appendComponent("WA00002")
						.appendAction(ActionTypes.TASK_DOAGREEBATCH)
						.appendParameter("taskid", GetCheckedId())
						.appendParameter("note", "");
				requestVO(WABaseServers.getServerAddress(AuditActivity.this) + WABaseServers.SERVER_SERVLET_WA,
						comp, new WABaseActivity.OnVORequestedListener() {

							@Override
							public void onVORequested(VOHttpResponse response) {
								progressDlg.dismiss();
								WAComponentInstancesVO weiVO = response.getmWAComponentInstancesVO();
								// Each level of the response is null-checked. If any level is
								// missing, the dialog just closes with no message.
								if (null != weiVO) {
									WAComponentInstanceVO ciVO = weiVO.getComponent("WA00002");
									if (null != ciVO) {
										Action action = ciVO.getAction(ActionTypes.TASK_DOAGREEBATCH);
										if (null != action) {
											ResResultVO resultvo = action.getResresulttags();
											if (null != resultvo) {
												// Flag 0 takes the result path and casts the result
												// object to AuditResultList; any other flag shows
												// the action's desc text in a dialog.
												if (resultvo.getFlag() == 0) {
													AuditResultList result = (AuditResultList) (resultvo
															.getResultObject());
													showBatchProcessResult(result, "审批");
												} else {
													showMsgDialog(action.getResresulttags().getDesc(), false);
												}
											}
										}
									}
								}
							}

							@Override
							public void onVORequestFailed(VOHttpResponse response) {
								progressDlg.dismiss();
							}
						});
			}
		});
		// Same flow as approve, but it sends the disagree-to-submit batch action with only the
		// task ids.
		btnRegect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter.CheckedItemList.size() <= 0) {
					toastMsg(WAMessageText.RESPONSE_AUDIT_WARN);
					return;
				}
				
				progressDlg.show();
				WAComponentInstancesVO comp = new WAComponentInstancesVO();
				comp.appendComponent("WA00002")
						.appendAction(ActionTypes.TASK_DODISAGREETOSUBMITBATCH)
						.appendParameter("taskid", GetCheckedId());
				requestVO(WABaseServers.getServerAddress(AuditActivity.this) + WABaseServers.SERVER_SERVLET_WA,
						comp, new WABaseActivity.OnVORequestedListener() {

							@Override
							public void onVORequested(VOHttpResponse response) {
								progressDlg.dismiss();
								WAComponentInstancesVO weiVO = response.getmWAComponentInstancesVO();
								if (null != weiVO) {
									WAComponentInstanceVO ciVO = weiVO.getComponent("WA00002");
									if (null != ciVO) {
										Action action = ciVO.getAction(ActionTypes.TASK_DODISAGREETOSUBMITBATCH);
										if (null != action) {
											ResResultVO resultvo = action.getResresulttags();
											if (null != resultvo) {
												if (resultvo.getFlag() == 0) {
													AuditResultList result = (AuditResultList) (resultvo
															.getResultObject());
													showBatchProcessResult(result, "驳回");
												} else {
													showMsgDialog(action.getResresulttags().getDesc(), false);
												}
											}
										}
									}
								}
							}

							@Override
							public void onVORequestFailed(VOHttpResponse response) {
								progressDlg.dismiss();
							}
						});
			}
		});
	}

	/**
	 * Counts results whose success field is "1" as successes and any other value as failures,
	 * keeping only the first failure message. For example, results "1","0","1" give "2项任务审批成功。"
	 * then a newline and "1项任务审批失败：" followed by the first message. With an empty list both counts
	 * are zero and the dialog body is blank.
	 */
	private void showBatchProcessResult(AuditResultList result, String auditOper) {
		StringBuilder shownResult = new StringBuilder();
		int totalCount = result.getAuditresultlist().size();
		int successCount = 0, failCount = 0;
		String failDesc = null;
		for (AuditResult auditResult : result.getAuditresultlist()) {
			if (auditResult.getSuccess().equals("1")) {
				successCount++;
			} else {
				failCount++;
				if (failDesc == null) {
					failDesc = auditResult.getMessage();
				}
			}
		}
		
		if (successCount > 0) {
			shownResult.append(String.format("%s项任务%s成功。", successCount, auditOper));
		}
		if (failCount > 0) {
			if (shownResult.length() > 0) {
				shownResult.append("\n");
			}
			shownResult.append(String.format("%s项任务%s失败：%s", failCount, auditOper, failDesc));
		}
		
		// Pressing the dialog button reloads the list through getTaskListWithCondition so
		// processed tasks drop out; cancelling leaves the list as it is.
		MADialog.show("审批完成", shownResult.toString(), new String[]{"确定"}, this, new MADialog.DialogListener() {

			@Override
			public void onButtonClick(MADialog.ButtonFlag buttonFlag) {
				getTaskListWithCondition();
			}

			@Override
			public void onCancel() {
				
			}
		});
	}

	/**
	 * Fixed name-to-code table. Its order sets the popup order, and the popup matches a selection
	 * back to its code by display name, so names must stay unique.
	 */
	private ArrayList<VoucherType> getAuditVoucherType() {
		ArrayList<VoucherType> result = new ArrayList<VoucherType>();
		VoucherType tmp = new VoucherType();
		tmp.setName("借款");
		tmp.setType("NE01");
		result.add(tmp);
		
		tmp = new VoucherType();
		tmp.setName("收入报销"); 
		tmp.setType("NE02");
		result.add(tmp);
		
		tmp = new VoucherType();
		tmp.setName("费用报销");
		tmp.setType("NE03");
		result.add(tmp);
		
		tmp = new VoucherType();
		tmp.setName("费用申请");
		tmp.setType("U870_0010");
		result.add(tmp);
		
		tmp = new VoucherType();
		tmp.setName("超预算审批");
		tmp.setType("BMAudit01");
		result.add(tmp);

		return result;
	}

	/**
	 * Joins all codes into allVoucherTypes and starts with that as the active filter. It then
	 * wires the voucher-type and handled-status popups.
	 */
	private void initVoucherType() {
		voucher = getAuditVoucherType();
		allVoucherTypes = "";
		for (VoucherType vt : voucher) {
			allVoucherTypes += vt.getType() + ",";
		}
		// Removes the trailing comma left by the join loop, e.g. "NE01,NE02," becomes "NE01,NE02".
		if (allVoucherTypes.endsWith(",")) {
			allVoucherTypes = allVoucherTypes.substring(0, allVoucherTypes.length() - 1);
		}
		
		// Only reached when the type table is empty.
		if (TextUtils.isEmpty(allVoucherTypes)) {
			allVoucherTypes = NO_VOUCHERTYPE;
		}
		vourcherType = allVoucherTypes;

		btnShow = (Button) findViewById(R.id.btnShowType);
		btnHandleType = (Button) findViewById(R.id.btnHandleType);

		btnShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh PopupMenu is built on every click, so its entries always reflect the
				// current voucher list.
				popupMenu = new PopupMenu(getSupportActionBar().getThemedContext(), v);
				// Inflate a menu to be displayed in the popup
				popupMenu.getMenuInflater().inflate(R.menu.audit, popupMenu.getMenu());

				// Add the "all" entry followed by one entry per voucher type
				popupMenu.getMenu().add("全部");

				for (VoucherType vt : voucher) {
					popupMenu.getMenu().add(vt.getName());
				}

				// Finally show the PopupMenu
				popupMenu.show();

				// Setup a listener for when the user clicks a menu item
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						// Selecting a type first drops any pending search overlay and committed
						// search string.
						clearCondition();
						String menuString = menuItem.getTitle().toString();
						btnShow.setText(menuString);

						// Defaults to the sentinel; it stays that way if no voucher name equals
						// the chosen title.
						vourcherType = NO_VOUCHERTYPE;

						if (!menuString.equals("全部")) {
							for (VoucherType vt : voucher) {
								if (menuString.equals(vt.getName())) {
									vourcherType = vt.getType();
									break;
								}
							}
						} else {
							vourcherType = allVoucherTypes;
						}
						// Reloads page 1 with the new filter; getTaskListWithCondition re-reads
						// the search box as the condition.
						getTaskListWithCondition();
						// Returns false, so the item click is not reported as consumed.
						return false;
					}
				});
			}
		});
		btnHandleType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMenuHandleType = new PopupMenu(getSupportActionBar().getThemedContext(), v);
				// Inflate a menu to be displayed in the popup
				popupMenuHandleType.getMenuInflater().inflate(R.menu.audit_showhandeltype, popupMenuHandleType.getMenu());

				popupMenuHandleType.show();

				// Setup a listener for when the user clicks a menu item
				popupMenuHandleType.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						clearCondition();
						String menuString = menuItem.getTitle().toString();
						btnHandleType.setText(menuString);
						// These titles come from the audit_showhandeltype menu resource. A title
						// other than these two leaves the status and panel unchanged.
						if (menuString.equals("未处理")) {
							taskMain_bottom_panel.setVisibility(View.VISIBLE);
							currentStatusCode = "unhandled";
						} else if (menuString.equals("已处理")) {
							taskMain_bottom_panel.setVisibility(View.GONE);
							currentStatusCode = "handled";
						}
						progressDlg.show();
						// Uses the full three-action request, so the button list and search hint
						// are parsed again along with the task list.
						getFirstTaskButtonAndList(vourcherType, new MyOnVoRequestListener(
								ACTION_VOUCHERTYPE_TASKLIST));

						return false;
					}
				});

			}
		});

	}

	private void initSearchList() {
		final Button cancelbtn = (Button) findViewById(R.id.search_cancelbtn_order);
		searchListAdapter = new ArrayAdapter<String>(this, R.layout.layout_searchhistorylist_expense);

		// searchListView is found in initView, which must run first.
		searchListView.setAdapter(searchListAdapter);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				resetSearch();
				taskExListView.setAdapter(adapter);
				// The last row is always the "全部" entry added by refreshSearchList, so picking it
				// clears the search filter.
				if (position == searchListAdapter.getCount() - 1) {
					searchStr = "";
					searchEditText.setText("");
				} else {
					searchStr = ((TextView) v).getText().toString();
					searchEditText.setText(searchStr);
				}
				// Clears the visible rows before the request so stale results are not shown while
				// it runs.
				taskGroupList.clear();
				adapter.notifyDataSetChanged();

				searchListView.setVisibility(View.GONE);
				btnHandleType.setVisibility(View.VISIBLE);
				btnShow.setVisibility(View.VISIBLE);
				cancelbtn.setVisibility(View.GONE);

				((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText
						.getWindowToken(), 0);
				currentPageStart = 1;
				getTaskList(currentPageStart, pageSize, currentStatusKey, currentStatusCode, getCurrentDate(),
						new MyOnVoRequestListener(ACTION_UPREFRESH_TASKLIST));

			}
		});

	}

	/**
	 * Puts the last committed search text back in the box, then clears searchStr so the next
	 * request sends no condition.
	 */
	private void clearCondition() {
		searchEditText.setText(searchStr);
		searchStr = null;
		isSearching = false;
		searchListView.setVisibility(View.GONE);
	}

	/**
	 * First load: shows progress and requests buttons, tasks and conditions for all voucher types.
	 */
	private void initData() {
		progressDlg.show();
		getFirstTaskButtonAndList(allVoucherTypes, new MyOnVoRequestListener(ACTION_FIRST_TASKLIST));
	}

	/**
	 * Sends one component carrying three actions: the button list for currentStatusKey, page 1 of
	 * the task list for the given voucher type, and the search condition with no parameters.
	 * MyOnVoRequestListener later finds each action's result by its action type.
	 */
	private void getFirstTaskButtonAndList(String vouchertype, WABaseActivity.OnVORequestedListener listener) {
		WAComponentInstancesVO compoensVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> componentlist = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO compoensInstance = new WAComponentInstanceVO();
		compoensInstance.setComponentid("WA00002");

		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();
		Action action = new Action();

		action.setActiontype(ActionTypes.TASK_GETTASKBUTTONLIST);
		ReqParamsVO reqparamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		String groupid = readPreference("GROUP_ID");
		String userid = readPreference("USER_ID");

		paramlist.add(new ParamTagVO("groupid", groupid));
		paramlist.add(new ParamTagVO("usrid", userid));
		paramlist.add(new ParamTagVO("status", currentStatusKey));

		reqparamsVO.setParamlist(paramlist);
		action.setParamstags(reqparamsVO);
		actionlist.add(action);

		Action action_1 = new Action();
		action_1.setActiontype(ActionTypes.TASK_GETTASKLIST);
		ReqParamsVO reqparamsVO_1 = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist_1 = new ArrayList<ParamTagVO>();
		paramlist_1.add(new ParamTagVO("groupid", groupid));
		paramlist_1.add(new ParamTagVO("usrid", userid));
		paramlist_1.add(new ParamTagVO("statuscode", currentStatusCode));
		paramlist_1.add(new ParamTagVO("statuskey", currentStatusKey));
		paramlist_1.add(new ParamTagVO("date", getCurrentDate()));
		currentPageStart = 1;
		paramlist_1.add(new ParamTagVO("startline", String.valueOf(currentPageStart)));
		paramlist_1.add(new ParamTagVO("count", String.valueOf(pageSize)));
		// Uses the argument rather than vourcherType. initData passes allVoucherTypes, which
		// equals vourcherType at that point.
		paramlist_1.add(new ParamTagVO("vouchertype", vouchertype));

		reqparamsVO_1.setParamlist(paramlist_1);
		Log.i("Jordan Test Info:", paramlist_1.get(0).getValue() + "__" + paramlist_1.get(1).getValue() + "__"
				+ paramlist_1.get(2).getValue() + "__" + paramlist_1.get(3).getValue() + "__"
				+ paramlist_1.get(4).getValue() + "__" + paramlist_1.get(5).getValue() + "__"
				+ paramlist_1.get(6).getValue() + "__" + paramlist_1.get(7).getValue() + "__");

		action_1.setParamstags(reqparamsVO_1);
		actionlist.add(action_1);

		Action action_2 = new Action();
		action_2.setActiontype(ActionTypes.TASK_GETTASKCONDITION);
		ReqParamsVO reqparamsVO_2 = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist_2 = new ArrayList<ParamTagVO>();
		reqparamsVO_2.setParamlist(paramlist_2);
		action_2.setParamstags(reqparamsVO_2);
		actionlist.add(action_2);

		actions.setActions(actionlist);
		compoensInstance.setActions(actions);
		componentlist.add(compoensInstance);

		compoensVO.setWaci(componentlist);

		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, compoensVO, listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from a detail screen with RESULT_OK rebuilds the list under the change tag,
		// which also installs a new adapter.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_DETAIL) {
			progressDlg.show();
			getFirstTaskButtonAndList(vourcherType, new MyOnVoRequestListener(ACTION_CHANGE_TASKLIST));
		}

	}

	private void initView() {
		// Loads the shared message strings and creates the progress dialog that every request path
		// shows.
		PROGRESSDLG_MESSAGE = getResources().getString(R.string.progressDlgMsg);
		TASK_NAME = getResources().getString(R.string.approval);
		initProgressDlg();

		noDataView = findViewById(R.id.taskMain_nodataPanel);
		taskExListView = (WAEXLoadListView) findViewById(R.id.taskMain_taskListExListView);
		adapter = new TaskListAdapter(this, taskGroupList);
		taskExListView.setAdapter(adapter);
		// Pull up reloads page 1 with the current filters; pull down asks for the page after
		// currentPageStart.
		taskExListView.setOnRefreshListener(new WAEXLoadListView.OnRefreshListener() {

			@Override
			public void onUpRefresh() {
				currentPageStart = 1;
				getTaskList(currentPageStart, pageSize, currentStatusKey, currentStatusCode, getCurrentDate(),
						new MyOnVoRequestListener(ACTION_UPREFRESH_TASKLIST));
			}

			@Override
			public void onDownRefresh() {
				getTaskList(currentPageStart + pageSize, pageSize, currentStatusKey, currentStatusCode,
						getCurrentDate(), new MyOnVoRequestListener(ACTION_DOWNLOAD_TASKLIST));

			}
		});
		// Returning true consumes group clicks, so groups are not collapsed and stay expanded
		// after expandListView.
		taskExListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}

		});
		// Opens the task detail screen with the task id and current status code, expecting a
		// result for REQUEST_DETAIL.
		taskExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				String taskid = taskGroupList.get(groupPosition).getItemValue(childPosition, "taskId");
				Intent intent = new Intent(AuditActivity.this, TaskDetailActivity.class);
				intent.putExtra("taskId", taskid);
				intent.putExtra("statusCode", currentStatusCode);
				startActivityForResult(intent, REQUEST_DETAIL);
				return true;
			}
		});

		Resources res = getResources();

		searchEditText = (WAEditText) findViewById(R.id.taskMain_searchEditText);
		searchListView = (ListView) findViewById(R.id.searchListView);
		final Button cancelbtn = (Button) findViewById(R.id.search_cancelbtn_order);
		// The edit text reports UI events by number: 1 opens the history overlay, 2 commits the
		// typed text as a search, and 3 reloads through getTaskListWithCondition.
		searchEditText.getView(new WAEditText.OnRefreshUI() {

			@Override
			public void onRefreshmainUI(int msgflag) {
				switch (msgflag) {
				case 1:
					cancelbtn.setVisibility(View.VISIBLE);
					btnHandleType.setVisibility(View.GONE);
					btnShow.setVisibility(View.GONE);
					// The history is reloaded only when the overlay first opens, not on every
					// repeat of event 1.
					if (!isSearching) {
						isSearching = true;
						searchListView.setVisibility(View.VISIBLE);
						refreshSearchList();
					}
					// Entering search mode empties the box so the user starts with a blank query.
					if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
						searchEditText.setText("");
					}
					break;
				case 2:
					resetSearch();
					searchStr = searchEditText.getText().toString();
					taskExListView.setAdapter(adapter);
					// Typing "全部" is treated like choosing the history's "全部" row and clears the
					// condition.
					if (searchStr.equals("全部")) {
						searchStr = "";
						searchEditText.setText("");
					} else {
						searchEditText.setText(searchStr);
					}
					// Only non-empty queries are saved to history.
					if (!"".equals(searchStr)) {
						addSearchHistory(searchStr);
						resetSearch();
					}
					taskGroupList.clear();
					adapter.notifyDataSetChanged();

					searchListView.setVisibility(View.GONE);
					btnHandleType.setVisibility(View.VISIBLE);
					btnShow.setVisibility(View.VISIBLE);
					cancelbtn.setVisibility(View.GONE);

					searchEditText.clearSearchState();
					currentPageStart = 1;
					getTaskList(currentPageStart, pageSize, currentStatusKey, currentStatusCode, getCurrentDate(),
							new MyOnVoRequestListener(ACTION_UPREFRESH_TASKLIST));
					break;
				case 3:
					getTaskListWithCondition();
					break;
				default:
					break;
				}
			}
		});

		// Cancel closes the overlay and restores the filter buttons without issuing a request.
		cancelbtn.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				btnHandleType.setVisibility(View.VISIBLE);
				btnShow.setVisibility(View.VISIBLE);
				cancelbtn.setVisibility(View.GONE);
				clearCondition();
				isSearching = false;
				((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText
						.getWindowToken(), 0);

			}
		});
		mIconSearchClear = res.getDrawable(R.drawable.commonkit_cancel);
		miconSearchDrawable = res.getDrawable(R.drawable.audit_search_left_style);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skips the first resume, which follows onCreate's own request; later resumes reload page
		// 1 under the change tag.
		if (isFirstLoad) {
			isFirstLoad = false;
		} else
			getFirstTaskButtonAndList(vourcherType, new MyOnVoRequestListener(ACTION_CHANGE_TASKLIST));

	}

	/**
	 * Reads the ring of five history slots. The base key holds the index of the newest slot, and
	 * reading walks forward mod 5 until an empty slot. For example, with the index at 3 it reads
	 * slots 3, 4, 0, 1, 2, which is newest first. "全部" is always appended last.
	 */
	private void refreshSearchList() {
		searchListAdapter.clear();
		searchListAdapter.notifyDataSetChanged();

		if (!readPreference("SEARCH_HISTORY", identification_pref + toString()).equals("")) {
			int i = Integer.parseInt(readPreference("SEARCH_HISTORY", identification_pref + toString()));
			for (int j = 0; j < 5; j++) {
				String temp = readPreference("SEARCH_HISTORY", identification_pref + toString() + i);
				if (temp == null || temp.equals(""))
					break;
				searchListAdapter.add(temp);
				i = (i + 1) % 5;

			}
		}
		searchListAdapter.add("全部");
		searchListAdapter.notifyDataSetChanged();
	}

	private void resetSearch() {
		isSearching = false;
		searchListView.setVisibility(View.GONE);
		taskExListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Writes history newest-first by walking backward from the newest index to the first empty
	 * slot and pointing the index there. Only the newest entry is checked for duplicates. Example:
	 * after A, B and C the slots are 0=A, 4=B, 3=C with the index at 3.
	 */
	private void addSearchHistory(String value) {
		if (readPreference("SEARCH_HISTORY", identification_pref + toString()).equals("")) {
			writePreference("SEARCH_HISTORY", identification_pref + toString() + "0", value);
			writePreference("SEARCH_HISTORY", identification_pref + toString(), "0");
		} else {
			int i = Integer.parseInt(readPreference("SEARCH_HISTORY", identification_pref + toString()));
			String pre = readPreference("SEARCH_HISTORY", identification_pref + toString() + i);
			if (pre.equals(value))
				return;
			int latest = i;
			for (int j = 0; j < 5; j++) {
				String temp = readPreference("SEARCH_HISTORY", identification_pref + toString() + i);
				if (temp.equals("")) {
					writePreference("SEARCH_HISTORY", identification_pref + toString() + i, value);
					writePreference("SEARCH_HISTORY", identification_pref + toString(), (i + "") + "");
					break;
				}
				i = (i + 5 - 1) % 5;
			}
			// every slot is taken: overwrite the one before the latest entry
			if (i == latest) {
				writePreference("SEARCH_HISTORY", identification_pref + toString()
						+ ((i + 5 - 1) % 5),
						value);
				writePreference("SEARCH_HISTORY", identification_pref + toString(),
						((i + 5 - 1) % 5) + "");
			}
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("");
		// Fills the action-bar navigation list from MenuConfig and preselects an item from the
		// launching intent.
		actions = MenuConfig.getMenuString(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_dropdown_actionbar_item_title_expense,
				actions);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_actionbar_item_nav_expense);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(adapter,
				navigationListener);

		Intent intent = getIntent();
		if (intent != null) {
			// A single-sign-on launch always selects item 1; otherwise the caller's menuIndex is
			// used, defaulting to 0.
			if (intent.getBooleanExtra("singlesign", false)) {// 单点登录
				selecteditem = 1;
			} else {
				selecteditem = intent.getIntExtra("menuIndex", 0); // 菜单----调用
			}
			getSupportActionBar().setSelectedNavigationItem(selecteditem);
		}
		actionBar.showUpButton(true);
	}

	ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {

		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {

			// The item id is used as the MenuConfig index for the target screen.
			int selectedItem = (int) itemId;

			Class<?> clazz = MenuConfig.getMenuClass(selectedItem);
			// 当前为该菜单
			if (clazz == AuditActivity.class) {
				return false;
			}
			// 无该权限
			if (clazz == null) {
				toastMsg(getResources().getString(R.string.no_permission));
				return false;
			}
			//设置菜单
			Intent i = new Intent();
			i.putExtra(SELECTED_ITEM, selectedItem);
			Class clazzto = MenuConfig.getMenuClass(selectedItem);
			i.setClass(AuditActivity.this, clazzto);
			startActivity(i);
			finish();
			return true;
		}
	};

	@SuppressLint("NewApi")
	private String getCurrentDate() {

		Date d = new Date();

		// Today's date as zero-padded year-month-day; sent as the date parameter of every
		// task-list request.
		CharSequence s = DateFormat.format("yyyy-MM-dd", d.getTime());
		return s.toString();

	}

	/* 按钮组中已经被按下的按钮会在这里回调 */
	@Override
	public boolean doAction(String actionStr, int mid) {
		// mid indexes buttonStatusArray, which parseTaskButtonListVO fills in the same order as
		// the button names.
		currentStatusCode = buttonStatusArray.get(mid);
		currentPageStart = 1;
		progressDlg.show();
		getTaskList(currentPageStart, pageSize, currentStatusKey, currentStatusCode, getCurrentDate(),
				new MyOnVoRequestListener(ACTION_CHANGE_TASKLIST));
		return true;
	}

	private void showNoDataImageView() {
		noDataView.setVisibility(View.VISIBLE);
		taskExListView.setVisibility(View.GONE);
	}

	/**
	 * Sends the task-list action alone with the given paging and status. The parameter order is
	 * fixed except that condition, when present, comes before vouchertype.
	 */
	private void getTaskList(int start, int size_count, String statuskey, String statuscode, String date,
			WABaseActivity.OnVORequestedListener listener) {
		String groupid = readPreference("GROUP_ID");
		String userid = readPreference("USER_ID");
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		paramlist.add(new ParamTagVO("groupid", groupid));
		paramlist.add(new ParamTagVO("usrid", userid));
		paramlist.add(new ParamTagVO("statuscode", statuscode));
		paramlist.add(new ParamTagVO("statuskey", statuskey));
		paramlist.add(new ParamTagVO("date", getCurrentDate()));
		paramlist.add(new ParamTagVO("startline", String.valueOf(start)));
		paramlist.add(new ParamTagVO("count", String.valueOf(size_count)));
		// An empty or null searchStr sends no condition at all, so the server applies no text
		// filter.
		if (!TextUtils.isEmpty(searchStr)) {
			paramlist.add(new ParamTagVO("condition", searchStr));

		}
		paramlist.add(new ParamTagVO("vouchertype", vourcherType));
		Log.i("Jordan Test Info:", paramlist.get(0).getValue() + "__" + paramlist.get(1).getValue() + "__"
				+ paramlist.get(2).getValue() + "__" + paramlist.get(3).getValue() + "__" + paramlist.get(4).getValue()
				+ "__" + paramlist.get(5).getValue() + "__" + paramlist.get(6).getValue() + "__"
				+ paramlist.get(7).getValue() + "__");
		requestVOex(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, "WA00002",
				ActionTypes.TASK_GETTASKLIST, listener, paramlist.toArray(new ParamTagVO[paramlist.size()]));

	}

	/**
	 * One listener per request. Its action tag, fixed at construction, decides how the response
	 * changes taskGroupList, the adapter and the load-more state.
	 */
	class MyOnVoRequestListener implements WABaseActivity.OnVORequestedListener {

		private String action;

		public MyOnVoRequestListener(String action) {
			this.action = action;
		}

		@Override
		public void onVORequested(VOHttpResponse response) {
			// A null response or body shows the no-data view and, for pull gestures, ends the
			// refresh animation.
			if (response != null && response.getmWAComponentInstancesVO() != null) {
				progressDlg.dismiss();
				showTaskListView();
				// First load parses all three actions and appends rows, since taskGroupList is
				// still empty from onCreate.
				if (action.equals(ACTION_FIRST_TASKLIST)) {
					parseTaskButtonListVO(response.getmWAComponentInstancesVO());
					List<TaskGroupData> list = parseTaskListVO(response.getmWAComponentInstancesVO());
					parseConditionVO(response.getmWAComponentInstancesVO());

					// 当任务数据为空时显示notaskimageview
					if (list == null || list.size() <= 0) {
						showNoDataImageView();
					} else {
						// A page with fewer than pageSize tasks is the last one. For example, 18
						// tasks against 25 turns load-more off.
						if (calTaskListSize(list) < pageSize) {
							taskExListView.setCanLoad(false);
						} else {
							taskExListView.setCanLoad(true);
						}
						taskGroupList.addAll(list);
						// Checkboxes are shown for every status except "handled", matching the
						// bottom panel's visibility.
						adapter.displayCheckBox(!currentStatusCode.equals("handled"));
						adapter.notifyDataSetChanged();
						expandListView();
					}
				} else if (action.equals(ACTION_CHANGE_TASKLIST)) {
					List<TaskGroupData> list = parseTaskListVO(response.getmWAComponentInstancesVO());
					if (list == null || list.size() <= 0) {
						showNoDataImageView();
					} else {
						if (calTaskListSize(list) < pageSize) {
							taskExListView.setCanLoad(false);
						} else {
							taskExListView.setCanLoad(true);
						}
						taskGroupList.clear();
						taskGroupList.addAll(list);
						// A change reload installs a new adapter, so checked items held by the
						// previous adapter are dropped.
						adapter = new TaskListAdapter(AuditActivity.this, taskGroupList);
						adapter.displayCheckBox(!currentStatusCode.equals("handled"));
						taskExListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						expandListView();
					}
				} else if (action.equals(ACTION_UPREFRESH_TASKLIST)) {
					// A pull-up or search reload clears all checked items before the rows are
					// replaced.
					adapter.CheckedItemList.clear();
					List<TaskGroupData> list = parseTaskListVO(response.getmWAComponentInstancesVO());
					if (list == null || list.size() <= 0) {
						showNoDataImageView();
					} else {
						if (calTaskListSize(list) < pageSize) {
							taskExListView.setCanLoad(false);
						} else {
							taskExListView.setCanLoad(true);
						}
						taskGroupList.clear();
						taskGroupList.addAll(list);
						adapter.displayCheckBox(!currentStatusCode.equals("handled"));
						adapter.notifyDataSetChanged();
						expandListView();
					}
					taskExListView.onRefreshComplete();
				} else if (action.equals(ACTION_DOWNLOAD_TASKLIST)) {
					// An empty next page keeps the rows already shown and turns off further
					// loading.
					List<TaskGroupData> list = parseTaskListVO(response.getmWAComponentInstancesVO());
					if (list == null || list.size() <= 0) {
						taskExListView.setCanLoad(false);
					} else {
						if (calTaskListSize(list) < pageSize) {
							taskExListView.setCanLoad(false);
						} else {
							taskExListView.setCanLoad(true);
						}
						getNewList(list);
						adapter.displayCheckBox(!currentStatusCode.equals("handled"));
						// currentPageStart advances only after a non-empty next page arrives, so a
						// failed or empty load can be retried from the same point.
						currentPageStart += pageSize;
						expandListView();
						adapter.notifyDataSetChanged();
					}
					taskExListView.onRefreshComplete();
				} else if (action.equals(ACTION_VOUCHERTYPE_TASKLIST)) {
					// The voucher-type or status popup path re-parses buttons and the search hint
					// as well as replacing the rows.
					parseTaskButtonListVO(response.getmWAComponentInstancesVO());
					List<TaskGroupData> list = parseTaskListVO(response.getmWAComponentInstancesVO());
					parseConditionVO(response.getmWAComponentInstancesVO());
					// 当任务数据为空时显示notaskimageview
					if (list == null || list.size() <= 0) {
						showNoDataImageView();
					} else {
						if (calTaskListSize(list) < pageSize) {
							taskExListView.setCanLoad(false);
						} else {
							taskExListView.setCanLoad(true);
						}
						taskGroupList.clear();
						taskGroupList.addAll(list);
						adapter.displayCheckBox(!currentStatusCode.equals("handled"));
						adapter.notifyDataSetChanged();
						expandListView();
					}
				}
			} else {
				showNoDataImageView();
				if (action.equals(ACTION_UPREFRESH_TASKLIST) || action.equals(ACTION_DOWNLOAD_TASKLIST)) {
					taskExListView.onRefreshComplete();
				}
			}
			// Dismisses the dialog again on every path, including the no-data branch.
			progressDlg.dismiss();
		}

		/**
		 * Reads only the first service result's first TaskButtonInfoVO. It appends each button's
		 * name and status code in step, keeping the two lists index-aligned.
		 */
		private void parseTaskButtonListVO(WAComponentInstancesVO weiVO) {
			for (WAComponentInstanceVO ciVO : weiVO.getWaci()) {
				if ("WA00002".equals(ciVO.getComponentid())) {
					Actions actions = ciVO.getActions();
					List<Action> actionlist = actions.getActions();
					for (Action a : actionlist) {
						if (ActionTypes.TASK_GETTASKBUTTONLIST.equals(a.getActiontype())) {
							ResResultVO resvo = a.getResresulttags();
							int flag = resvo.getFlag();
							if (flag == 0) {
								List<ServiceCodeRes> schlist = resvo.getServcieCodesRes().getScres();
								ServiceCodeRes sch = schlist.get(0);
								TaskButtonInfoVO vo = (TaskButtonInfoVO) sch.getResdata().getList().get(0);
								List<TaskButtonVO> buttonlist = vo.getButtonlist();
								for (TaskButtonVO tbv : buttonlist) {
									buttonNameArray.add(tbv.getStatusname());
									buttonStatusArray.add(tbv.getStatuscode());
								}
								if (buttonNameArray.size() > 0) {
									String[] btnNames = new String[buttonNameArray.size()];
									for (int i = 0; i < buttonNameArray.size(); i++) {
										btnNames[i] = buttonNameArray.get(i);
									}
								}
							}
						}
					}
					break;
				}
			}

		}

		/**
		 * Appends the next page's groups after the existing ones; groups are not merged by name.
		 */
		private void getNewList(List<TaskGroupData> newDatas) {
			int beforeSize = taskGroupList.size();
			int afterSize = newDatas.size();

			taskGroupList.addAll(newDatas);
		}

		/**
		 * Turns the first TaskListVO with a non-null group list into TaskGroupData rows. Each task
		 * becomes a map with taskId, title and date. It returns null when the component or action
		 * is absent, the flag is non-zero, or no group list exists.
		 */
		private List<TaskGroupData> parseTaskListVO(WAComponentInstancesVO weiVO) {
			for (WAComponentInstanceVO ciVO : weiVO.getWaci()) {
				if ("WA00002".equals(ciVO.getComponentid())) {
					Actions actions = ciVO.getActions();
					List<Action> actionlist = actions.getActions();
					for (Action a : actionlist) {
						if (ActionTypes.TASK_GETTASKLIST.equals(a.getActiontype())) {
							ResResultVO resvo = a.getResresulttags();
							// Task-list actions without a result block are skipped rather than
							// failing the parse.
							if (resvo == null) {
								continue;
							}
							int flag = resvo.getFlag();
							if (flag == 0) {
								List<ServiceCodeRes> schlist = resvo.getServcieCodesRes().getScres();
								ServiceCodeRes sch = schlist.get(0);
								ArrayList<TaskListVO> datalist = (ArrayList<TaskListVO>) sch.getResdata().getList();
								for (final TaskListVO vo : datalist) {
									List<TaskGroupVO> list = vo.getGroup();
									if (list != null) {
										List<TaskGroupData> result = new ArrayList<TaskGroupData>();
										for (TaskGroupVO groupVO : list) {
											TaskGroupData groupData = new TaskGroupData();
											groupData.setGroupName(groupVO.getGroupname());
											List<TaskVO> taskList = groupVO.getTask();
											List<Map<String, String>> tasks = new ArrayList<Map<String, String>>();
											for (TaskVO task : taskList) {
												Map<String, String> item = new HashMap<String, String>();
												item.put("taskId", task.getTaskid());
												item.put("title", task.getTitle());
												item.put("date", task.getDate());
												tasks.add(item);
											}
											groupData.setItems(tasks);
											result.add(groupData);
										}
										return result;
									}
								}
							}
						}
					}
					break;
				}
			}
			return null;
		}

		/**
		 * Counts every task across all groups for comparison with pageSize. Groups of 10 and 15
		 * give 25, which leaves load-more on.
		 */
		private int calTaskListSize(List<TaskGroupData> data) {
			int count = 0;
			for (TaskGroupData groupVo : data) {
				count += groupVo.size();
			}
			return count;
		}

		private void showTaskListView() {
			noDataView.setVisibility(View.GONE);
			taskExListView.setVisibility(View.VISIBLE);
		}

		/**
		 * Expands every group, since group clicks are consumed and the user cannot expand groups
		 * by tapping.
		 */
		private void expandListView() {
			for (int i = 0; i < taskGroupList.size(); i++) {
				taskExListView.expandGroup(i);
			}
		}

		/**
		 * Network failure shows the no-data view. A failed pull-down also turns off load-more
		 * until the next full reload.
		 */
		@Override
		public void onVORequestFailed(VOHttpResponse response) {
			progressDlg.dismiss();
			showNoDataImageView();
			if (action.equals(ACTION_UPREFRESH_TASKLIST) || action.equals(ACTION_DOWNLOAD_TASKLIST)) {
				taskExListView.onRefreshComplete();
			}
			if (action.equals(ACTION_DOWNLOAD_TASKLIST)) {
				taskExListView.setCanLoad(false);
			}
		}
	}

	/**
	 * Sets the search box hint from each SearchConditionVO in the condition result, so the last
	 * one found wins. The action type is matched without regard to case.
	 */
	private void parseConditionVO(WAComponentInstancesVO weiVO) {
		for (WAComponentInstanceVO ciVO : weiVO.getWaci()) {
			if ("WA00002".equals(ciVO.getComponentid())) {
				Actions actions = ciVO.getActions();
				List<Action> actionlist = actions.getActions();
				for (Action a : actionlist) {
					if (a != null && (ActionTypes.TASK_GETTASKCONDITION.equalsIgnoreCase(a.getActiontype()))) {
						ResResultVO resvo = a.getResresulttags();
						if (resvo == null) {
							continue;
						}
						int flag = resvo.getFlag();
						switch (flag) {
						case 0:
							List<ServiceCodeRes> schlist = resvo.getServcieCodesRes().getScres();
							for (ServiceCodeRes sch : schlist) {
								List list = sch.getResdata().getList();
								for (Object o : list) {
									if (o != null && (o instanceof SearchConditionVO)) {
										SearchConditionVO vo = (SearchConditionVO) o;
										searchEditText.setHint(vo.getConditiondesc());
									}
								}
							}
							break;
						default:
							break;
						}
					}
				}

				break;
			}
		}
	}

	/**
	 * Reports a notification launch once; any later session timeout returns false.
	 */
	@Override
	protected boolean handleSessionTimeout() {
		Boolean result = bootFromNotify;
		bootFromNotify = false;
		return result;
	}

	/**
	 * Splits the inherited toString at "@" and keeps the first part. With Object's default format
	 * that is the class name, which keeps the history keys the same across instances.
	 */
	@Override
	public String toString() {
		String[] ts = super.toString().split("@");
		return ts[0];
	}

	public void getTaskListWithCondition() {
		final Button cancelbtn = (Button) findViewById(R.id.search_cancelbtn_order);
		// The search box text becomes the condition, so a popup filter change keeps the text
		// currently in the box.
		searchStr = searchEditText.getText().toString();
		if (!"".equals(searchStr)) {
			addSearchHistory(searchStr);
			resetSearch();
		}

		// Clears rows and checked items before reloading page 1, then scrolls to the top.
		taskGroupList.clear();
		adapter.CheckedItemList.clear();
		adapter.notifyDataSetChanged();
		taskExListView.setAdapter(adapter);
		searchEditText.clearSearchState();

		cancelbtn.setVisibility(View.GONE);
		btnShow.setVisibility(View.VISIBLE);
		btnHandleType.setVisibility(View.VISIBLE);
		currentPageStart = 1;
		progressDlg.show();
		getTaskList(currentPageStart, pageSize, currentStatusKey, currentStatusCode, getCurrentDate(),
				new MyOnVoRequestListener(ACTION_UPREFRESH_TASKLIST));
		taskExListView.setSelection(0);

	}
	
	@Override
	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled here; repeats fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			final Button cancelbtn = (Button) findViewById(R.id.search_cancelbtn_order);
			// While searching, back only closes the overlay and keyboard, and returns false.
			if (isSearching) {
				isSearching = false;
				((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText
						.getWindowToken(), 0);
				cancelbtn.setVisibility(View.GONE);
				btnShow.setVisibility(View.VISIBLE);
				btnHandleType.setVisibility(View.VISIBLE);
				clearCondition();
				return false;
			} else {
				long currentTime = new Date().getTime();
				// Exit needs two presses within TWO_SECOND. A press 1500 ms after the last one
				// goes to super, while one after 2500 ms shows the tip again and resets preTime.
				if (currentTime - preTime > TWO_SECOND) {
					Toast.makeText(this, getResources().getString(R.string.exit_tip), Toast.LENGTH_SHORT).show();
					preTime = currentTime;
					return true;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Time of the last back press that showed the exit tip; it starts at 0, so the first press
	 * always shows the tip.
	 */
	long preTime;

}
