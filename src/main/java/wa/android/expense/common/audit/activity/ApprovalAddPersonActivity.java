/*
 * Lets the user pick one person for an approval task and returns the chosen UserVO to the caller
 * as the activity result. The intent's actionFlag chooses the mode: 5 loads a searchable user
 * list, 4 loads a fixed list with the search bar hidden. Every list load is a paged request
 * handled by a MyOnVORequestListener, whose action tag decides whether the response replaces the
 * shared userVOList, appends to it, or shows the empty panel. Search history is read from
 * SearchListData at creation, extended on each new search, and written back in finish().
 */
package wa.android.expense.common.audit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinemex.u8.expense.R;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.taskcenter.AssignPsnListVO;
import nc.vo.wa.component.taskcenter.UserVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.view.WALoadListView;
import wa.android.expense.common.activity.BaseActivity;
import wa.android.expense.common.audit.data.SearchListData;
import wa.android.expense.constants.ActionTypes;
import wa.android.constants.Servers;
import wa.android.expenses.adapter.TaskSimpleAdpater;
import wa.android.expenses.adapter.TaskUserListAdapter;
import wa.framework.component.network.VOHttpResponse;

public class ApprovalAddPersonActivity extends BaseActivity {
	/**
	 * Mode from the intent: 5 sets up search plus paging, 4 sets up paging only; any other value
	 * wires no listeners and sends no request.
	 */
	private int actionFlag;
	private String taskId;

	private SearchListData taskSearchListData;
	private List<String> searchList;
	private List<UserVO> userVOList;

	private LinearLayout noDataPanel;
	private LinearLayout dataPanel;
	private RelativeLayout searchPanel;
	private EditText searchEditText;
	private WALoadListView personListView;
	private ListView searchListView;
	private TaskUserListAdapter userAdapter;
	private TaskSimpleAdpater searchAdapter;

	/**
	 * Tags handed to MyOnVORequestListener; the response handler compares against them to pick its
	 * update rule.
	 */
	private final String ACTION_REASSIGN_FIRST = "reassignFirstAction";
	private final String ACTION_UPREFRESH = "upRefreshAction";
	private final String ACTION_DOWNLOAD = "downLoadAction";
	private final String ACTION_REASSIGN_SEARCH = "reassignSearchAction";
	/**
	 * Key under which the search history is stored, together with the user name and group code.
	 */
	private final String PRE_APPROVALADDPERSONACTIVITY = "aaps_garvalor";

	/**
	 * Filter sent as the "condition" parameter; an empty string is what the "all" entry and the
	 * first load send.
	 */
	private String currentCondition = "";
	/**
	 * 1-based first row of the last page loaded; together with count (25) it sets the offset of
	 * the next page.
	 */
	private int startLine = 1;
	private int count = 25;
	/**
	 * Cleared while a typed search is in flight so repeated editor actions don't start overlapping
	 * searches; each search response or failure sets it back.
	 */
	private boolean searchflag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_approval_addperson_expense);
		Intent intent = getIntent();
		taskId = intent.getStringExtra("taskId");
		// The "actionFlag" extra must hold a decimal integer string; a missing or non-numeric
		// value makes Integer.valueOf throw and creation fails.
		actionFlag = Integer.valueOf(intent.getStringExtra("actionFlag"));

		taskSearchListData = new SearchListData(this);
		searchList = new ArrayList<String>();
		taskSearchListData.parseData(taskSearchListData.read(
				readPreference("USER_NAME"),
				readPreference("GROUP_CODE"),
				PRE_APPROVALADDPERSONACTIVITY));
		searchList.addAll(taskSearchListData.getStringList());
		// The "all" entry is always kept last; the search list click handler relies on that
		// position to clear the filter.
		searchList.add(getResources().getString(R.string.all));
		updateView();
	}

	@Override
	public void finish() {
		super.finish();

		// Saves the possibly extended search history on every exit, including exits after a person
		// is picked.
		taskSearchListData.write(readPreference("USER_NAME"),
				readPreference("GROUP_CODE"),
				PRE_APPROVALADDPERSONACTIVITY, taskSearchListData.getData());
	}

	/**
	 * Builds the adapters and listeners for the current mode and starts its first request; it must
	 * run after searchList is filled, because the search adapter wraps that list.
	 */
	private void updateView() {
		initProgressDlg();
		userVOList = new ArrayList<UserVO>();
		searchAdapter = new TaskSimpleAdpater(this, searchList);
		personListView = (WALoadListView) findViewById(R.id.taskaddperson_userListView);

		userAdapter = new TaskUserListAdapter(this, userVOList, actionFlag);
		personListView.setAdapter(userAdapter);
		personListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						// The list row id is used as the index into userVOList; the UserVO goes
						// back under the "userVO" extra with RESULT_OK.
						intent.putExtra("userVO", userVOList.get((int) id));
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});

		noDataPanel = (LinearLayout) findViewById(R.id.taskaddperson_nodataPanel);
		dataPanel = (LinearLayout) findViewById(R.id.taskaddperson_dataPanel);
		searchPanel = (RelativeLayout) findViewById(R.id.taskaddperson_searchPanel);
		searchListView = (ListView) findViewById(R.id.taskaddperson_searchListView);
		searchListView.setAdapter(searchAdapter);

		// 5: reassign with a searchable user list
		if (5 == actionFlag) {
			personListView
					.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
						@Override
						public void onUpRefresh() {
							// Pull-to-refresh starts again at row 1, and its response replaces the
							// list.
							startLine = 1;
							progressDlg.show();
							getUserList(taskId, startLine, count,
									currentCondition, new MyOnVORequestListener(
											ACTION_UPREFRESH));
						}

						@Override
						public void onDownRefresh() {
							// Asks for the page after the last one loaded, for example rows 26 to
							// 50 when startLine is 1; startLine moves forward only when that page
							// comes back non-empty.
							getUserList(taskId, startLine + count, count,
									currentCondition, new MyOnVORequestListener(
											ACTION_DOWNLOAD));
						}
					});

			final Button cancelBtn = (Button) findViewById(R.id.taskaddperson_cancelBtn);
			searchEditText = (EditText) findViewById(R.id.taskaddperson_searchEditText);
			searchEditText.requestFocus();
			searchEditText.addTextChangedListener(getTextWatcher());
			searchListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							currentCondition = searchList.get(position);

							// the last entry stands for "all"
							if (position == (searchList.size() - 1))
								currentCondition = "";

							// Shows the chosen history entry in the field; choosing "all" empties
							// it.
							searchEditText.setText(currentCondition);
							showDataPanel();
							cancelBtn.setVisibility(View.GONE);

							((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(
											searchEditText.getWindowToken(), 0);
							// A new condition always restarts paging at the first page.
							startLine = 1;
							progressDlg.show();
							getUserList(taskId, startLine, count,
									currentCondition, new MyOnVORequestListener(
											ACTION_REASSIGN_SEARCH));
						}
					});

			searchEditText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The cancel button's visibility doubles as the record of whether the history
					// list is open, so a touch opens it only once.
					if (cancelBtn.getVisibility() == View.GONE) {
						showSearchPanel();
						cancelBtn.setVisibility(View.VISIBLE);
					}
					// Returning false lets the EditText still handle the touch itself, such as
					// placing the cursor.
					return false;
				}
			});

			searchEditText
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							if (searchflag
									&& (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH)) {
								String value = searchEditText.getText()
										.toString();
								// An empty field starts no search and leaves searchflag set.
								if (!"".equals(value)) {
									searchflag = false;
									showDataPanel();
									cancelBtn.setVisibility(View.GONE);
									currentCondition = value;

									// A term is added to history only if it differs from the
									// newest entry, so repeating the last search adds no
									// duplicate; the visible list is then rebuilt with "all"
									// appended last again.
									if (!value.equals(taskSearchListData
											.getHeadElement())) {
										taskSearchListData.add(value);
										searchList.clear();
										searchList.addAll(taskSearchListData
												.getStringList());
										searchList.add(getResources()
												.getString(R.string.all));
										searchAdapter.notifyDataSetChanged();
									}

									((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
											.hideSoftInputFromWindow(
													searchEditText
															.getWindowToken(),
													0);
									startLine = 1;
									progressDlg.show();
									getUserList(taskId, startLine, count,
											currentCondition,
											new MyOnVORequestListener(
													ACTION_REASSIGN_SEARCH));
								}
							}
							return false;
						}
					});

			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes the history list without changing currentCondition or reloading.
					if (cancelBtn.getVisibility() == View.VISIBLE) {
						showDataPanel();
						cancelBtn.setVisibility(View.GONE);
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(
										searchEditText.getWindowToken(), 0);
					}
				}
			});
			progressDlg.show();
			// The first load sends two actions in one request under component WA00002: one for the
			// reassign condition, used as the field's hint, and one for the first page of users.
			getFirstReassignConditionAndUserList(new MyOnVORequestListener(
					ACTION_REASSIGN_FIRST));
		// 4: reject to a node, no search
		} else if (4 == actionFlag) {
			// Mode 4 has no search, so currentCondition stays empty for all its requests.
			searchPanel.setVisibility(View.GONE);
			personListView
					.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
						@Override
						public void onUpRefresh() {
							startLine = 1;
							progressDlg.show();
							getRejectNoleList(taskId, startLine, count,
									currentCondition, new MyOnVORequestListener(
											ACTION_UPREFRESH));
						}

						@Override
						public void onDownRefresh() {
							getRejectNoleList(taskId, startLine + count, count,
									currentCondition, new MyOnVORequestListener(
											ACTION_DOWNLOAD));
						}
					});
			progressDlg.show();
			// The initial load uses the search tag, so its response replaces the list exactly as a
			// search result would.
			getRejectNoleList(taskId, startLine, count, currentCondition,
					new MyOnVORequestListener(ACTION_REASSIGN_SEARCH));
		}
	}

	/**
	 * Keeps the data panel visible but swaps the user list for the empty-state view.
	 */
	private void showNoDataPanel() {
		dataPanel.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.VISIBLE);
		personListView.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
	}

	/**
	 * Hides the history list; it does not change the visibility of the user list or the empty
	 * view.
	 */
	private void showDataPanel() {
		dataPanel.setVisibility(View.VISIBLE);
		searchListView.setVisibility(View.GONE);
	}

	/**
	 * Hides the whole data panel while the history list is shown.
	 */
	private void showSearchPanel() {
		dataPanel.setVisibility(View.GONE);
		searchListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets the panels to list view; each successful response calls this before it decides
	 * whether to show the empty view.
	 */
	private void showUserListView() {
		dataPanel.setVisibility(View.VISIBLE);
		personListView.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
	}

	/**
	 * Sends a single TASK_GETUSERLIST action for component WA00002 with group and user ids read
	 * from preferences and the paging and condition values given.
	 */
	private void getUserList(String taskId, int startLine, int count,
			String condition, WABaseActivity.OnVORequestedListener listener) {
		String groupId = readPreference("GROUP_ID");
		String userId = readPreference("USER_ID");
		ParamTagVO[] vos = {
				new ParamTagVO("groupid", groupId),
				new ParamTagVO("usrid", userId),
				new ParamTagVO("taskid", taskId),
				new ParamTagVO("startline", String.valueOf(startLine)),
				new ParamTagVO("count", String.valueOf(count)),
				new ParamTagVO("condition", condition) };
		requestVOex(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				"WA00002", ActionTypes.TASK_GETUSERLIST,
				listener, vos);
	}

	/**
	 * Builds the request object by hand because it carries two actions: the condition action needs
	 * only group and user ids, the user-list action also takes the task id and the current paging
	 * fields and condition.
	 */
	private void getFirstReassignConditionAndUserList(
			WABaseActivity.OnVORequestedListener listener) {
		WAComponentInstancesVO waInstances = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid("WA00002");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.TASK_GETREASSIGNCONDITION);
		ReqParamsVO conditionParams = new ReqParamsVO();
		ArrayList<ParamTagVO> conditionParamList = new ArrayList<ParamTagVO>();
		String groupId = readPreference("GROUP_ID");
		String userId = readPreference("USER_ID");
		conditionParamList.add(new ParamTagVO("groupid", groupId));
		conditionParamList.add(new ParamTagVO("usrid", userId));
		conditionParams.setParamlist(conditionParamList);
		action.setParamstags(conditionParams);
		actionList.add(action);

		Action userListAction = new Action();
		userListAction.setActiontype(ActionTypes.TASK_GETUSERLIST);
		ReqParamsVO userListParams = new ReqParamsVO();
		ArrayList<ParamTagVO> userListParamList = new ArrayList<ParamTagVO>();
		userListParamList.add(new ParamTagVO("groupid", groupId));
		userListParamList.add(new ParamTagVO("usrid", userId));
		userListParamList.add(new ParamTagVO("taskid", taskId));
		userListParamList.add(new ParamTagVO("startline", String
				.valueOf(startLine)));
		userListParamList.add(new ParamTagVO("count",
				String.valueOf(count)));
		userListParamList.add(new ParamTagVO("condition", currentCondition));
		userListParams.setParamlist(userListParamList);
		userListAction.setParamstags(userListParams);
		actionList.add(userListAction);
		actions.setActions(actionList);
		waci.setActions(actions);
		waciList.add(waci);
		waInstances.setWaci(waciList);
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, waInstances,
				listener);
	}

	/**
	 * Same six parameters as getUserList; only the action type differs (TASK_GETREJECTNOLELIST).
	 */
	private void getRejectNoleList(String taskId, int startLine, int count,
			String condition, WABaseActivity.OnVORequestedListener listener) {
		String groupId = readPreference("GROUP_ID");
		String userId = readPreference("USER_ID");
		ParamTagVO[] vos = {
				new ParamTagVO("groupid", groupId),
				new ParamTagVO("usrid", userId),
				new ParamTagVO("taskid", taskId),
				new ParamTagVO("startline", String.valueOf(startLine)),
				new ParamTagVO("count", String.valueOf(count)),
				new ParamTagVO("condition", condition) };
		requestVOex(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				"WA00002",
				ActionTypes.TASK_GETREJECTNOLELIST, listener, vos);
	}

	/**
	 * Looks only at the first WA00002 component and returns the description of the first
	 * SearchConditionVO from its successful (flag 0) condition action; returns null when that
	 * component, action or data is absent.
	 */
	private String parseCondition(WAComponentInstancesVO waInstances) {
		for (WAComponentInstanceVO waci : waInstances.getWaci()) {
			if (!"WA00002".equals(waci.getComponentid()))
				continue;
			List<Action> actions = waci.getActions().getActions();
			if (actions == null)
				break;
			for (Action action : actions) {
				if (!ActionTypes.TASK_GETREASSIGNCONDITION.equals(action
						.getActiontype())) {
					continue;
				}
				ResResultVO resresulttags = action.getResresulttags();
				if (resresulttags != null && resresulttags.getFlag() == 0) {
					// Only the first service-code result is read.
					ResDataVO resdata = resresulttags.getServcieCodesRes()
							.getScres().get(0).getResdata();
					if (resdata != null && resdata.getList() != null
							&& resdata.getList().size() > 0) {
						return ((SearchConditionVO) resdata.getList().get(0))
								.getConditiondesc();
					}
				}
			}
			break;
		}
		return null;
	}

	/**
	 * Accepts either the user-list or the reject-node action type, so one parser serves both
	 * modes; it returns the user list of the first AssignPsnListVO, or null.
	 */
	private List<UserVO> parseUserListVO(WAComponentInstancesVO waInstances) {
		for (WAComponentInstanceVO waci : waInstances.getWaci()) {
			if (!"WA00002".equals(waci.getComponentid()))
				continue;
			List<Action> actions = waci.getActions().getActions();
			if (actions == null)
				break;

			// only the first matching action is evaluated
			for (Action action : actions) {
				if (!ActionTypes.TASK_GETREJECTNOLELIST.equals(action
						.getActiontype())
						&& !ActionTypes.TASK_GETUSERLIST.equals(action
								.getActiontype())) {
					continue;
				}

				ResResultVO resresulttags = action.getResresulttags();
				if (resresulttags != null && resresulttags.getFlag() == 0) {
					ResDataVO resdata = resresulttags.getServcieCodesRes()
							.getScres().get(0).getResdata();
					if (resdata != null && resdata.getList() != null
							&& resdata.getList().size() > 0) {
						AssignPsnListVO assignPsnList = (AssignPsnListVO) resdata
								.getList().get(0);
						if (assignPsnList != null)
							return assignPsnList.getUser();
					}
				}
				// Reached when the first matching action failed or held no data; later actions are
				// not checked.
				return null;
			}
			break;
		}
		return null;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		// Fixed title for the selection screen.
		actionBar.setTitle("选择人员");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * One instance is created per request; its action tag decides how the response changes
	 * userVOList, paging and the search flag.
	 */
	class MyOnVORequestListener implements WABaseActivity.OnVORequestedListener {
		private String action;

		public MyOnVORequestListener(String action) {
			this.action = action;
		}

		@Override
		public void onVORequested(VOHttpResponse response) {
			// A null response or one without component data changes no list; it only ends the
			// refresh or search state below.
			if (response != null && response.getmWAComponentInstancesVO() != null) {
				showUserListView();
				if (action.equals(ACTION_REASSIGN_FIRST)) {

					searchEditText.setHint(parseCondition(response
							.getmWAComponentInstancesVO()));
					List<UserVO> userList = parseUserListVO(response
							.getmWAComponentInstancesVO());
					if (userList != null && userList.size() > 0) {
						// A page shorter than count, for example 10 of 25, means no more rows, so
						// further loading is turned off.
						if (userList.size() < count) {
							personListView.setCanLoad(false);
						} else {
							personListView.setCanLoad(true);
						}
						// First load appends to the list, which is still empty at that point.
						userVOList.addAll(userList);
						userAdapter.notifyDataSetChanged();
					} else {
						showNoDataPanel();
					}
				} else if (action.equals(ACTION_REASSIGN_SEARCH)) {
					List<UserVO> userList = parseUserListVO(response
							.getmWAComponentInstancesVO());
					if (userList != null && userList.size() > 0) {
						if (userList.size() < count) {
							personListView.setCanLoad(false);
						} else {
							personListView.setCanLoad(true);
						}
						// Search results replace the whole list.
						userVOList.clear();
						userVOList.addAll(userList);
						userAdapter.notifyDataSetChanged();
					} else {
						showNoDataPanel();
					}
					searchflag = true;
				} else if (action.equals(ACTION_UPREFRESH)) {
					List<UserVO> userList = parseUserListVO(response
							.getmWAComponentInstancesVO());
					if (userList != null && userList.size() > 0) {
						if (userList.size() < count) {
							personListView.setCanLoad(false);
						} else {
							personListView.setCanLoad(true);
						}
						userVOList.clear();
						userVOList.addAll(userList);
						userAdapter.notifyDataSetChanged();
					} else {
						showNoDataPanel();
					}
					// Ends the pull-down spinner whether or not data came back.
					personListView.onRefreshComplete();
				} else if (action.equals(ACTION_DOWNLOAD)) {
					List<UserVO> userList = parseUserListVO(response
							.getmWAComponentInstancesVO());
					if (userList != null && userList.size() > 0) {
						if (userList.size() < count) {
							personListView.setCanLoad(false);
						} else {
							personListView.setCanLoad(true);
						}
						userVOList.addAll(userList);
						userAdapter.notifyDataSetChanged();
						// Moves the offset only after a non-empty page, for example 1 to 26, so a
						// failed or empty page is asked for again at the same offset.
						startLine += count;
					} else {
						// An empty further page keeps the rows already shown; the empty view
						// appears only if nothing has ever loaded.
						personListView.setCanLoad(false);
						if (userVOList.isEmpty())
							showNoDataPanel();
					}
					personListView.onRefreshComplete();
				}
			} else if (action.equals(ACTION_REASSIGN_SEARCH)) {
				searchflag = true;
			} else if (action.equals(ACTION_DOWNLOAD)
					|| action.equals(ACTION_UPREFRESH)) {
				personListView.onRefreshComplete();
			}
			// The progress dialog is dismissed on every completed response, whatever its content.
			progressDlg.dismiss();
		}

		@Override
		public void onVORequestFailed(VOHttpResponse response) {
			progressDlg.dismiss();
			if (action.equals(ACTION_DOWNLOAD)
					|| action.equals(ACTION_UPREFRESH))
				personListView.onRefreshComplete();
			if (action.equals(ACTION_REASSIGN_SEARCH))
				searchflag = true;
			// A failed page request turns off further loading until the next refresh or search
			// sets it again.
			if (action.equals(ACTION_DOWNLOAD))
				personListView.setCanLoad(false);
		}
	}
}
