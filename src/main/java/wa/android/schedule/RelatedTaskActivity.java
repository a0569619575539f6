/*
 * Shows the tasks tied to the date chosen in ScheduleActivity as an expandable, grouped list, with
 * a status filter menu, a search box with saved history, and paging by pull-to-refresh. Each
 * onResume rebuilds the lists and views, then sends one combined request for the status buttons,
 * the first page and the search hint. Later loads go through getTaskList. Every request carries a
 * MyOnVoRequestListener tagged with an action string, and its reply handler decides whether the
 * new page replaces, swaps out or extends taskGroupList, which TaskListAdapter displays. Search
 * history is kept in preferences under keys built from the user name, group code and class name.
 */
package wa.android.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.taskcenter.TaskButtonInfoVO;
import nc.vo.wa.component.taskcenter.TaskButtonVO;
import nc.vo.wa.component.taskcenter.TaskGroupVO;
import nc.vo.wa.component.taskcenter.TaskListVO;
import nc.vo.wa.component.taskcenter.TaskVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.view.WAEXLoadListView;
import wa.android.common.view.WAEditText;
import wa.android.constants.PortalMessageInfo;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.task.adapter.TaskListAdapter;
import wa.android.task.data.TaskGroupData;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class RelatedTaskActivity extends BaseActivity {

	/**
	 * Action tags handed to MyOnVoRequestListener; the reply handlers compare them with equals to
	 * decide how a reply changes the list and which view states are reset.
	 */
	private final String ACTION_FIRST_TASKLIST = "firstTaskListAction" ;
	private final String ACTION_CHANGE_TASKLIST = "changeTaskListAction" ;
	private final String ACTION_UPREFRESH_TASKLIST = "upRefreshTaskListAction" ;
	private final String ACTION_DOWNLOAD_TASKLIST = "downLoadTaskListAction" ;
	private View noDataView;// 无数据提示
	private WAEXLoadListView taskExListView;
	/**
	 * Sent as the statuscode parameter of each list request; a menu pick sets it from
	 * buttonStatusArray, and parseTaskButtonListVO moves it to the first button's code when no
	 * button carries this code.
	 */
	private String currentStatusCode = "unhandled"; // 当前状态，代办任务
	private String currentStatusKey = "ishandled"; // 当前状态，代办任务
	private Button menuBtn;// 弹出菜单
	private PopupMenu popupMenu;
	/**
	 * Shared by reference with adapter; most replies clear and refill it in place so the adapter
	 * keeps seeing it, while the status-change reply swaps in a new list and a new adapter
	 * together.
	 */
	private List<TaskGroupData> taskGroupList;
	private TaskListAdapter adapter;
	private Button btnShow;
	private WAEditText searchEditText;
	private String searchStr;
	private boolean isSearching;
	private Button searchCancelButton;
	private ListView searchListView;
	private ArrayAdapter<String> searchListAdapter;
	private String identification_pref;// 用于一个手机多个账号

	/**
	 * 1-based start line of the last page loaded; a down refresh asks for currentPageStart +
	 * pageSize, and only a reply with rows moves it forward.
	 */
	private int currentPageStart = 1;
	/**
	 * Rows asked for per page, and also the threshold below which a reply is taken as the last
	 * page.
	 */
	private int pageSize = 25;

	/**
	 * Copied once in onCreate from ScheduleActivity.chosenDate and sent with every request; a
	 * later change to that static field is not seen until the activity is created again.
	 */
	private String date;
	
	private static String TASK_NAME ;
	private static String MESSAGE_NAME ;
	private static String REPORT_NAME ;
	private static String SETTINGS ;
	private static String PROGRESSDLG_MESSAGE ;
	// 按钮名称List
	private  ArrayList<String> buttonNameArray;
	// 按钮对应的statusCode的List
	private  ArrayList<String> buttonStatusArray;
	private final String SELECTED_ITEM = "menuIndex";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_main_home_crm);

		// Prefix of the search history keys, so each user and group pair on the device keeps its
		// own history.
		identification_pref = readPreference("USER_NAME")
				+ readPreference("GROUP_CODE");
		initProgressDlg();
		date = ScheduleActivity.chosenDate;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lists are recreated on every resume before initView builds a new adapter over them;
		// without fresh button lists, parseTaskButtonListVO would append the same buttons a second
		// time.
		taskGroupList = new ArrayList<TaskGroupData>();
		buttonNameArray = new ArrayList<String>();
		buttonStatusArray = new ArrayList<String>();
		currentPageStart = 1;
		initView();
		initSearchList();
		initData();
	}

	private void initView() {
		btnShow = (Button) findViewById(R.id.btnShowType);
		btnShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is rebuilt on each tap, so it lists the buttons from the latest button
				// reply after the entries inflated from R.menu.audit.
				popupMenu = new PopupMenu(getSupportActionBar().getThemedContext(),v); // v,设备popupManu对应的组件
				popupMenu.getMenuInflater().inflate(R.menu.audit,
						popupMenu.getMenu());
				for (String item : buttonNameArray) {
					popupMenu.getMenu().add(item);
				}

				popupMenu.show();
				popupMenu
						.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								progressDlg.show();
								// Switching status drops any search: clearCondition sets searchStr
								// to null, so the request below goes out with a null condition.
								clearCondition();
								String title = item.getTitle().toString();
								btnShow.setText(title);
								// buttonNameArray and buttonStatusArray are filled pairwise, so
								// the title's index picks the matching status code.
								int tag = buttonNameArray.indexOf(title);
								currentStatusCode = buttonStatusArray.get(tag);
								currentPageStart = 1;
								MyOnVoRequestListener changeTaskListener = new MyOnVoRequestListener(
										ACTION_CHANGE_TASKLIST);
								// The listener carries the button index as text, which the reply
								// hands to the new adapter's setStatueCode.
								changeTaskListener.setStatueCode(tag+"");
								getTaskList(currentPageStart, pageSize,
										currentStatusKey, currentStatusCode,
										getCurrentDate(), changeTaskListener);
								return false;
							}
						});
			}
		});

		noDataView = findViewById(R.id.taskMain_nodataPanel);
		taskExListView = (WAEXLoadListView) findViewById(R.id.taskMain_taskListExListView);
		adapter = new TaskListAdapter(this, taskGroupList);
		taskExListView.setAdapter(adapter);
		taskExListView
				.setOnRefreshListener(new WAEXLoadListView.OnRefreshListener() {

					@Override
					public void onUpRefresh() {
						currentPageStart = 1;
						getTaskList(
								currentPageStart,
								pageSize,
								currentStatusKey,
								currentStatusCode,
								getCurrentDate(),
								new MyOnVoRequestListener(
										ACTION_UPREFRESH_TASKLIST));
					}

					@Override
					public void onDownRefresh() {
						// Asks for the page after the last one loaded, e.g. with currentPageStart
						// 1 and pageSize 25 it requests startline 26.
						getTaskList(
								currentPageStart + pageSize,
								pageSize,
								currentStatusKey,
								currentStatusCode,
								getCurrentDate(),
								new MyOnVoRequestListener(
										ACTION_DOWNLOAD_TASKLIST));
					}
				});

		taskExListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					// Consuming group clicks keeps groups open, since expandListView opens them
					// after each load and nothing here closes them.
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;// 表明不去处理打开或关闭事件
					}
				});

		taskExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Reads the taskId key that parseTaskListVO put into each row map.
				String taskId = taskGroupList.get(groupPosition)
						.getItemValue(childPosition, "taskId");
				Map<String,String> infoHashMap = new HashMap<String,String>();
				infoHashMap.put("taskId", taskId);
				infoHashMap.put("statusCode", currentStatusCode);
				infoHashMap.put("schedule", "schedule");
				// The detail screen receives the task id, the current status code and a schedule
				// marker, and App.productManager() loads it as a public module.
				PortalMessageInfo info = new PortalMessageInfo("TaskDetailActivity", PortalMessageInfo.PRODUCTFROMCRM, infoHashMap);
				App.productManager().loadPublicModule(RelatedTaskActivity.this, PortalMessageInfo.PRODUCTFROMMTR, "TaskList", PortalMessageInfo.PRODUCTFROMCRM, info);
				return true;
			}
		});

		searchEditText = (WAEditText) findViewById(R.id.taskMain_searchEditText);
		searchCancelButton = (Button) findViewById(R.id.clueMain_searchCancelBtn);
		searchListView = (ListView) findViewById(R.id.searchListView);

		searchEditText.getView(new WAEditText.OnRefreshUI() {

			@Override
			public void onRefreshmainUI(int caseBg) {
				// caseBg carries the edit box state: 1 enters search mode, while 2 and 3 both
				// commit the typed text; an empty text commits nothing.
				switch (caseBg) {
				case 1:
					if (isSearching == false) {
						isSearching = true;
						searchCancelButton.setVisibility(View.VISIBLE);
						searchListView.setVisibility(View.VISIBLE);
						// History is read from preferences each time search mode opens, so entries
						// saved since the last search appear.
						refreshSearchList();
						taskExListView.setVisibility(View.GONE);
						btnShow.setVisibility(View.GONE);
					}
					break;
				case 2:
					// 完成 搜索状态 完成
					searchStr = searchEditText.getText().toString();
					if (!"".equals(searchStr)) {
						addSearchHistory(searchStr);
						// resetSearch checks the list's child views before they are cleared below,
						// so it picks the list or the no-data panel by the old content; the reply
						// then sets the final state.
						resetSearch();

						taskExListView.setAdapter(adapter);
						// Rows from the previous condition are dropped before the reload, so they
						// don't show under the new query while it runs.
						taskGroupList.clear();
						adapter.notifyDataSetChanged();

						searchListView.setVisibility(View.GONE);
						searchEditText.clearSearchState();

						currentPageStart = 1;
						getTaskList(
								currentPageStart,
								pageSize,
								currentStatusKey,
								currentStatusCode,
								getCurrentDate(),
								new MyOnVoRequestListener(
										ACTION_UPREFRESH_TASKLIST));
					}
					break;
				// Commits the text just as case 2 does, and additionally scrolls back to the top.
				case 3:
					// 取消 搜索状态 完成
					searchStr = searchEditText.getText().toString();
					if (!"".equals(searchStr)) {
						addSearchHistory(searchStr);
						resetSearch();

						taskGroupList.clear();
						adapter.notifyDataSetChanged();

						taskExListView.setAdapter(adapter);

						searchEditText.clearSearchState();

						currentPageStart = 1;
						getTaskList(
								currentPageStart,
								pageSize,
								currentStatusKey,
								currentStatusCode,
								getCurrentDate(),
								new MyOnVoRequestListener(
										ACTION_UPREFRESH_TASKLIST));

						taskExListView.setSelection(0);
					}
					break;
				default:
					break;
				}
			}

		});

		// Cancel leaves search mode but keeps the last committed query, since resetSearch puts
		// searchStr back into the box.
		searchCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetSearch();
				btnShow.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Unlike resetSearch, this sets searchStr to null instead of restoring it, and leaves the
	 * cancel button's visibility as it was.
	 */
	private void clearCondition(){
		searchEditText.setText(null);
		searchStr = null;
		isSearching = false;
		searchListView.setVisibility(View.GONE);
	}
	/**
	 * Leaves search mode without reloading; the loaded rows stay and only the views swap back.
	 */
	private void resetSearch() {
		isSearching = false;
		searchListView.setVisibility(View.GONE);
		searchCancelButton.setVisibility(View.GONE);

		searchEditText.clearSearchState();
		// Puts the last committed query back, so text typed but not committed is dropped.
		searchEditText.setText(searchStr);

		// No child views or no adapter counts as an empty result and shows the no-data panel.
		if (taskExListView.getChildCount() == 0
				|| taskExListView.getAdapter() == null) {
			showNoDataImageView();
		} else {
			taskExListView.setVisibility(View.VISIBLE);
		}

		btnShow.setVisibility(View.VISIBLE);
	}

	/**
	 * With this ArrayAdapter constructor the row layout must be a TextView, which the item click
	 * relies on when it casts the clicked view.
	 */
	private void initSearchList() {
		searchListAdapter = new ArrayAdapter<String>(this,
				R.layout.layout_searchhistorylist_crm);
		searchListView.setAdapter(searchListAdapter);

		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				resetSearch();

				taskExListView.setAdapter(adapter);

				// 最后一项为“全部”，清空搜索条件
				if (pos == searchListAdapter.getCount() - 1) {
					// The last row is the 全部 entry appended by refreshSearchList; picking it sends
					// an empty condition, unlike the null that clearCondition leaves.
					searchStr = "";
					searchEditText.setText("");
				} else {
					searchStr = ((TextView) view).getText().toString();
					searchEditText.setText(searchStr);
				}

				taskGroupList.clear();
				adapter.notifyDataSetChanged();

				searchListView.setVisibility(View.GONE);
				searchEditText.clearSearchState();

				currentPageStart = 1;
				getTaskList(
						currentPageStart,
						pageSize,
						currentStatusKey,
						currentStatusCode,
						getCurrentDate(),
						new MyOnVoRequestListener(
								ACTION_UPREFRESH_TASKLIST));
			}
		});
	}

	/**
	 * Lists saved queries newest first, then 全部; e.g. with index 4, slot 4 is read first, then
	 * slots 0, 1, 2 and 3, stopping at the first empty slot.
	 */
	private void refreshSearchList() {
		searchListAdapter.clear();
		searchListAdapter.notifyDataSetChanged();

		// An empty index value means nothing has been saved yet, so only 全部 is shown.
		if (!readPreference("SEARCH_HISTORY",
				identification_pref + toString()).equals("")) {
			int sign = Integer.parseInt(readPreference("SEARCH_HISTORY",
					identification_pref + toString()));
			for (int i = 0; i < 5; i++) {
				String SearchHis = readPreference("SEARCH_HISTORY",
						identification_pref + toString() + sign);
				if (SearchHis == null || SearchHis.equals("")) {
					break;
				}
				searchListAdapter.add(SearchHis);
				sign++;
				// Stepping forward mod 5 moves from newer to older entries, because
				// addSearchHistory places each new entry one slot back.
				sign %= 5;
			}
		}
		searchListAdapter.add("全部");

		searchListAdapter.notifyDataSetChanged();
	}

	// 搜索历史保存在 5 个槽位的环形缓冲中，索引键记录最新一条的位置
	private void addSearchHistory(String str) {
		// On the first save the query goes to slot 0, and the index records 0.
		if (readPreference("SEARCH_HISTORY",
				identification_pref + toString()).equals("")) {
			writePreference("SEARCH_HISTORY", identification_pref + toString()
					+ "0", str);
			writePreference("SEARCH_HISTORY", identification_pref + toString(),
					"0");
		} else {
			int sign = Integer.parseInt(readPreference("SEARCH_HISTORY",
					identification_pref + toString()));
			// Only the newest entry is compared, so repeating the latest query saves nothing,
			// while repeating an older one stores it again.
			if (readPreference("SEARCH_HISTORY",
					identification_pref + toString() + sign).equals(str)) {
				return;
			}
			int signTemp = sign;
			// Looks for a free slot stepping backward from the newest one: adding 4 mod 5
			// subtracts 1, so 0 becomes 4, then 3. The first empty slot takes the query and
			// becomes the index.
			for (int i = 0; i < 5; i++) {
				if (readPreference("SEARCH_HISTORY",
						identification_pref + toString() + signTemp).equals(
						"")) {
					writePreference("SEARCH_HISTORY",
							identification_pref + toString() + signTemp, str);
					writePreference("SEARCH_HISTORY",
							identification_pref + toString(), "" + signTemp);
					break;
				}

				signTemp += 4;
				signTemp %= 5;
			}
			// When all five slots are full, signTemp has wrapped back to sign, and one more step
			// back lands on the oldest entry, which is overwritten; e.g. with index 2 the order is
			// 2, 3, 4, 0, 1, so slot 1 is replaced and the index becomes 1.
			if (signTemp == sign) {
				signTemp += 4;
				signTemp %= 5;
				writePreference("SEARCH_HISTORY",
						identification_pref + toString() + signTemp, str);
				writePreference("SEARCH_HISTORY",
						identification_pref + toString(), "" + signTemp);
			}
		}
	}

	private void initData() {
		progressDlg.show();
		getFirstTaskButtonAndList(new MyOnVoRequestListener(
				ACTION_FIRST_TASKLIST));
	}

	private void showNoDataImageView() {
		noDataView.setVisibility(View.VISIBLE);
		taskExListView.setVisibility(View.GONE);
	}

	/**
	 * Called after each load that fills the list, because group clicks are consumed and groups
	 * open only here.
	 */
	private void expandListView() {
		for (int i = 0; i < taskGroupList.size(); i++) {
			taskExListView.expandGroup(i);
		}
	}

	private void showTaskListView() {
		noDataView.setVisibility(View.GONE);
		taskExListView.setVisibility(View.VISIBLE);
	}

	private String getCurrentDate() {
		return date;
	}

	/**
	 * Reply handler for every task request; the action tag set at construction picks how the reply
	 * is folded into taskGroupList, and statueCode is set only by the status menu.
	 */
	class MyOnVoRequestListener implements WABaseActivity.OnVORequestedListener {

		private String action;
		private String statueCode;

		public MyOnVoRequestListener(String action) {
			this.action = action ;
		}

		public void setStatueCode(String statueCode) {
			this.statueCode = statueCode;
		}

		@Override
		public void onVORequested(VOHttpResponse voHttpResponse) {

			// A reply without component data is handled like an empty result: the list is cleared
			// and the no-data panel shows.
			if (voHttpResponse != null
					&& voHttpResponse.getmWAComponentInstancesVO() != null) {
				showTaskListView();

				if (action.equals(ACTION_FIRST_TASKLIST)) {
					// Buttons are parsed before the tasks, so currentStatusCode is settled by the
					// time the adapter's index is worked out below.
					parseTaskButtonListVO(voHttpResponse
							.getmWAComponentInstancesVO());
					List<TaskGroupData> tempList = parseTaskListVO(voHttpResponse
							.getmWAComponentInstancesVO());
					// Sets the search box hint from the condition action in the same reply.
					parseConditionVO(voHttpResponse.getmWAComponentInstancesVO());
					if (tempList != null && tempList.size() > 0) {
						// A page with fewer rows than pageSize is taken as the last one; e.g.
						// groups of 10, 8 and 4 rows total 22 < 25, so loading more is turned off.
						if (calTaskListSize(tempList) < pageSize) {
							taskExListView.setCanLoad(false);
						} else {
							taskExListView.setCanLoad(true);
						}
						taskGroupList.addAll(tempList);
						// The statue code is the index of the button whose status code is
						// current after parseTaskButtonListVO.
						adapter.setStatueCode(String.valueOf(Math.max(0, buttonStatusArray.indexOf(currentStatusCode))));
						adapter.notifyDataSetChanged();

						expandListView();
					} else {
						taskGroupList.clear();
						adapter.setStatueCode(String.valueOf(Math.max(0, buttonStatusArray.indexOf(currentStatusCode))));
						adapter.notifyDataSetChanged();
						taskExListView.setAdapter(adapter);
						showNoDataImageView();
					}
				} else if (action.equals(ACTION_CHANGE_TASKLIST)) {
					List<TaskGroupData> tempList = parseTaskListVO(voHttpResponse
							.getmWAComponentInstancesVO());
					if (tempList != null && tempList.size() > 0) {
						if (calTaskListSize(tempList) < pageSize) {
							taskExListView.setCanLoad(false);
						} else {
							taskExListView.setCanLoad(true);
						}
						// The list reference changes here, so a new adapter is built on it; the
						// old adapter would keep showing the old list.
						taskGroupList = tempList;
						adapter = new TaskListAdapter(RelatedTaskActivity.this, taskGroupList);
						adapter.setStatueCode(statueCode);
						taskExListView.setAdapter(adapter);
						expandListView();
					} else {
						taskGroupList.clear();
						adapter.setStatueCode(statueCode);
						adapter.notifyDataSetChanged();
						taskExListView.setAdapter(adapter);
						showNoDataImageView();
					}
				} else if (action.equals(ACTION_UPREFRESH_TASKLIST)) {
					List<TaskGroupData> tempList = parseTaskListVO(voHttpResponse
							.getmWAComponentInstancesVO());
					if (tempList != null && tempList.size() > 0) {
						if (calTaskListSize(tempList) < pageSize) {
							taskExListView.setCanLoad(false);
						} else {
							taskExListView.setCanLoad(true);
						}
						// Cleared and refilled in place, so the current adapter, which holds this
						// same list, sees the new rows.
						taskGroupList.clear();
						taskGroupList.addAll(tempList);
						adapter.notifyDataSetChanged();
						expandListView();
					} else {
						taskGroupList.clear();
						adapter.notifyDataSetChanged();
						taskExListView.setAdapter(adapter);
						showNoDataImageView();
					}
					// Ends the list view's refresh state, whether the reload came from a pull or
					// from a search.
					taskExListView.onRefreshComplete();
				} else if (action.equals(ACTION_DOWNLOAD_TASKLIST)) {
					List<TaskGroupData> tempList = parseTaskListVO(voHttpResponse
							.getmWAComponentInstancesVO());
					if (tempList != null && tempList.size() > 0) {
						if (calTaskListSize(tempList) < pageSize) {
							taskExListView.setCanLoad(false);
						} else {
							taskExListView.setCanLoad(true);
						}
						// getNewList merges a group split across the page boundary before
						// appending the remaining groups.
						getNewList(tempList);
						adapter.notifyDataSetChanged();
						// Advanced only after rows arrive, so a failed load leaves the start
						// unchanged.
						currentPageStart += pageSize;
						expandListView();
					} else {
						// An empty page keeps the rows already shown and only turns further
						// loading off.
						adapter.notifyDataSetChanged();
						taskExListView.setCanLoad(false);
					}
					taskExListView.onRefreshComplete();
				}
			} else {

				taskGroupList.clear();
				adapter.notifyDataSetChanged();
				taskExListView.setAdapter(adapter);
				showNoDataImageView();
			}
			progressDlg.dismiss();

		}

		@Override
		public void onVORequestFailed(VOHttpResponse voHttpResponse) {
			progressDlg.dismiss();
			// A failed next-page load keeps the rows already shown; any other failed load switches
			// to the no-data panel.
			if (!action.equals(ACTION_DOWNLOAD_TASKLIST)) {
				showNoDataImageView();
			}
			if (action.equals(ACTION_UPREFRESH_TASKLIST)
					|| action.equals(ACTION_DOWNLOAD_TASKLIST)) {
				taskExListView.onRefreshComplete();
			}
			if (action.equals(ACTION_DOWNLOAD_TASKLIST)) {
				taskExListView.setCanLoad(false);
			}
		}
	}

	/**
	 * Counts rows over all groups by adding each group's size(); the total is compared against
	 * pageSize to decide whether more pages exist.
	 */
	private int calTaskListSize(List<TaskGroupData> tempList) {
		int res = 0;
		for (TaskGroupData tempData : tempList) {
			res += tempData.size();
		}
		return res;
	}

	// 追加下一页数据，若首组与当前末组同名则合并到末组
	private void getNewList(List<TaskGroupData> toAdd) {
		int currentSize = taskGroupList.size();
		int toAddSize = toAdd.size();

		// Expects both lists to hold at least one group, since get(currentSize - 1) and get(0) are
		// read directly. If the old page ends in group A and the new page starts with A, the new A
		// rows join the existing group and only the later groups are appended.
		if (taskGroupList.get(currentSize - 1).getGroupName()
				.equals(toAdd.get(0).getGroupName())) {
			List<Map<String, String>> toAddTaskList = toAdd.get(0).getItems();
			taskGroupList.get(currentSize - 1).getItems().addAll(toAddTaskList);

			if (toAddSize > 1) {
				for (int i = 1; i < toAddSize; i++) {
					taskGroupList.add(toAdd.get(i));
				}
			}
		} else {
			taskGroupList.addAll(toAdd);
		}
	}

	/**
	 * 请求服务器
	 */
	private void getTaskList(int start, int counts, String statusKey,
			String statusCode, String date, WABaseActivity.OnVORequestedListener myOnVoRequestListener) {
		String groupId = readPreference("GROUP_ID");
		String usrId = readPreference("USER_ID");

		// condition carries searchStr: null after a status switch, empty after choosing 全部,
		// otherwise the committed query.
		ParamTagVO[] paramTagVO = {
				new ParamTagVO("groupid", groupId),
				new ParamTagVO("usrid", usrId),
				new ParamTagVO("statuscode", statusCode),
				new ParamTagVO("statuskey", statusKey),
				new ParamTagVO("date", getCurrentDate()),
				new ParamTagVO("startline", String.valueOf(start)),
				new ParamTagVO("count", String.valueOf(counts)),
				new ParamTagVO("condition", searchStr)

		};
		// Goes to component WA00002 with the task list action, the same pair that parseTaskListVO
		// looks for in the reply.
		requestVOex(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, "WA00002",
				ActionTypes.TASK_GETTASKLIST, myOnVoRequestListener, paramTagVO);
	}
	
	/**
	 * Sends one request with three actions: the button list, the first task page, and the search
	 * condition. The page is asked for before the buttons are known, so it uses currentStatusCode
	 * as it stands. When the reply is parsed, the first button's code becomes current unless the
	 * current code is among the buttons.
	 */
	private void getFirstTaskButtonAndList(WABaseActivity.OnVORequestedListener myOnVoRequestListener) {

		WAComponentInstancesVO req = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid("WA00002");

		Actions actions = new Actions();
		ArrayList<Action> actionArray = new ArrayList<Action>();

		Action action = new Action();
		action.setActiontype(ActionTypes.TASK_GETTASKBUTTONLIST);
		ReqParamsVO reqParamsVO = new ReqParamsVO();

		ArrayList<ParamTagVO> tempArray = new ArrayList<ParamTagVO>();
		String groupId = readPreference("GROUP_ID");
		String usrId = readPreference("USER_ID");
		tempArray.add(new ParamTagVO("groupid", groupId));
		tempArray.add(new ParamTagVO("usrid", usrId));
		tempArray.add(new ParamTagVO("status", currentStatusKey));
		reqParamsVO.setParamlist(tempArray);
		action.setParamstags(reqParamsVO);
		actionArray.add(action);

		Action action1 = new Action();
		action1.setActiontype(ActionTypes.TASK_GETTASKLIST);
		ReqParamsVO reqParamsVO1 = new ReqParamsVO();
		ArrayList<ParamTagVO> tempArray1 = new ArrayList<ParamTagVO>();
		tempArray1.add(new ParamTagVO("groupid", groupId));
		tempArray1.add(new ParamTagVO("usrid", usrId));
		tempArray1.add(new ParamTagVO("statuscode", currentStatusCode));
		tempArray1.add(new ParamTagVO("statuskey", currentStatusKey));
		tempArray1.add(new ParamTagVO("date", getCurrentDate()));
		// currentPageStart is 1 here, because onResume resets it before initData runs.
		tempArray1.add(new ParamTagVO("startline", String.valueOf(currentPageStart)));
		tempArray1.add(new ParamTagVO("count", String.valueOf(pageSize)));
		reqParamsVO1.setParamlist(tempArray1);
		action1.setParamstags(reqParamsVO1);
		actionArray.add(action1);
		
		Action action2 = new Action();
		action2.setActiontype(ActionTypes.TASK_GETTASKCONDITION);
		ReqParamsVO reqParamsVO2 = new ReqParamsVO();
		ArrayList<ParamTagVO> tempArray2 = new ArrayList<ParamTagVO>();
		reqParamsVO2.setParamlist(tempArray2);
		action2.setParamstags(reqParamsVO2);
		actionArray.add(action2);
		
		actions.setActions(actionArray);
		waci.setActions(actions);
		waciList.add(waci);
		req.setWaci(waciList);
		
		// All three actions travel in one component instance, so a single reply feeds
		// parseTaskButtonListVO, parseTaskListVO and parseConditionVO.
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,req, myOnVoRequestListener);
	}

	/**
	 * Appends the server's status buttons to the two menu lists, reading the first WA00002
	 * component in the reply.
	 */
	private void parseTaskButtonListVO(
			WAComponentInstancesVO waComponentInstancesVO) {
		for (WAComponentInstanceVO waThingVO : waComponentInstancesVO.getWaci()) {

			if ("WA00002".equals(waThingVO.getComponentid())) {
				Actions actions = waThingVO.getActions();
				for (Action action : actions.getActions()) {
					if (ActionTypes.TASK_GETTASKBUTTONLIST.equals(action
							.getActiontype())) {
						ResResultVO resResultVO = action.getResresulttags();
						// Only a flag of 0 is parsed; the buttons come from the first data item of
						// the first service result, read as a TaskButtonInfoVO.
						if (resResultVO.getFlag() == 0) {
							TaskButtonInfoVO taskButtonListVO = (TaskButtonInfoVO) (resResultVO
									.getServcieCodesRes().getScres().get(0)
									.getResdata().getList().get(0));
							for (TaskButtonVO item : taskButtonListVO
									.getButtonlist()) {
								wa.android.common.App.Log('e',RelatedTaskActivity.class,item.getStatusname());
								// Name and code are added as a pair, keeping both lists
								// index-aligned for the menu lookup.
								buttonNameArray.add(item.getStatusname());
								buttonStatusArray.add(item.getStatuscode());
							}
							// If the current code is not among the buttons, the first button's
							// code becomes current; e.g. with codes A and B it becomes A.
							if(buttonNameArray.size() > 0  && buttonStatusArray.size() > 0
									&& !buttonStatusArray.contains(currentStatusCode)){
								currentStatusCode = buttonStatusArray.get(0);
							}
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Turns the task list action of the first WA00002 component into groups of row maps. Returns
	 * null when that component or action is missing, the result is null, the flag is not 0, or no
	 * list entry has groups; callers treat null like an empty page.
	 */
	private List<TaskGroupData> parseTaskListVO(
			WAComponentInstancesVO waComponentInstancesVO) {
		for (WAComponentInstanceVO waThingVO : waComponentInstancesVO.getWaci()) {
			if ("WA00002".equals(waThingVO.getComponentid())) {
				Actions actions = waThingVO.getActions();
				for (Action action : actions.getActions()) {
					if (ActionTypes.TASK_GETTASKLIST.equals(action
							.getActiontype())) {
						ResResultVO resResultVO = action.getResresulttags();
						if (resResultVO != null && resResultVO.getFlag() == 0) {
							List<TaskListVO> list = (List<TaskListVO>) (resResultVO
									.getServcieCodesRes().getScres().get(0))
									.getResdata().getList();
							// Only the first list entry with a non-null group list is used, and
							// its groups are returned at once.
							for(TaskListVO taskListVO : list){

								// 获取到服务器端的数据
								List<TaskGroupVO> groupVOList = taskListVO
										.getGroup();
								if (groupVOList != null) {
									List<TaskGroupData> taskTempListData = new ArrayList<TaskGroupData>();

									for (TaskGroupVO taskGroupVO : groupVOList) {
										TaskGroupData taskGroupData = new TaskGroupData();

										taskGroupData.setGroupName(taskGroupVO
												.getGroupname());

										List<TaskVO> taskVOList = taskGroupVO
												.getTask();
										List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();

										for (TaskVO taskVO : taskVOList) {
											// Each task becomes a map with the keys taskId, title
											// and date; onChildClick reads taskId back by that
											// key.
											Map<String, String> itemMap = new HashMap<String, String>();
											itemMap.put("taskId",
													taskVO.getTaskid());
											itemMap.put("title",
													taskVO.getTitle());
											itemMap.put("date", taskVO.getDate());
											itemList.add(itemMap);
										}
										taskGroupData.setItems(itemList);
										taskTempListData.add(taskGroupData);
									}
									return taskTempListData;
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
	 * Sets the search box hint from each SearchConditionVO among the condition action's results;
	 * when several come back, the last one read stays.
	 */
	private List<TaskGroupData> parseConditionVO(
			WAComponentInstancesVO waComponentInstancesVO) {
		for (WAComponentInstanceVO waThingVO : waComponentInstancesVO.getWaci()) {
			if ("WA00002".equals(waThingVO.getComponentid())) {
				Actions actions = waThingVO.getActions();
				for (Action action : actions.getActions()) {
					if (action == null)
						continue;
					if (ActionTypes.TASK_GETTASKCONDITION
							.equalsIgnoreCase(action.getActiontype())) {
						ResResultVO resResultVO = action.getResresulttags();
						if (resResultVO == null)
							continue;
						switch (resResultVO.getFlag()) {
						case 0:
							ServiceCodeRes mServicecodeRes;
							List<ServiceCodeRes> serviceCodesRes = resResultVO
									.getServcieCodesRes().getScres();
							Iterator<ServiceCodeRes> itCodesRes = serviceCodesRes
									.iterator();
							while (itCodesRes.hasNext()) {
								mServicecodeRes = itCodesRes.next();
								for (Object obj : mServicecodeRes.getResdata()
										.getList()) {
									if (null == obj)
										continue;
									if (!(obj instanceof SearchConditionVO))
										continue;
									else {
										searchEditText
												.setHint(((SearchConditionVO) obj)
														.getConditiondesc());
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
		return null;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("任务列表");
		actionBar.showUpButton(true);
	}
	private void initActionBarSinnper() {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 10 reloads from the current start with the change action, which
		// rebuilds the adapter; no button index is set on this listener.
		if (resultCode == 10) {
			getTaskList(currentPageStart, pageSize, currentStatusKey,
					currentStatusCode, getCurrentDate(),
					new MyOnVoRequestListener(
							ACTION_CHANGE_TASKLIST));
		}
	}

	/**
	 * The class name alone, so the search history keys built from it stay the same each time the
	 * list opens.
	 */
	@Override
	public String toString() {
		return getClass().getName();
	}
}
