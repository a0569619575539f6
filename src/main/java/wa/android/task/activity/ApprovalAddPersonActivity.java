/*
 * Lets the user pick people for a task action: one reassignee, one reject target, or several
 * countersign persons, chosen by the "actionFlag" intent extra. onCreate reads the task and
 * voucher ids, loads a saved keyword history, and updateView wires the list, search box and
 * refresh listeners for the chosen mode before sending the first request to server component
 * WA00002. Each reply reaches a MyOnVORequestListener whose action tag decides whether the page
 * replaces or extends userVOList. Paging shares the startLine and count fields across all
 * requests. The picks go back through setResult under "selectUserList", and finish() saves the
 * keyword history.
 */
package wa.android.task.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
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
import wa.android.common.dynamicobject.objectlist.WASearchListData;
import wa.android.common.view.WALoadListView;
import wa.android.constants.Servers;
import wa.android.mtr.activity.BaseActivity;
import wa.android.mtr.constants.ActionTypes;
import wa.android.task.adapter.TaskSimpleAdpater;
import wa.android.task.adapter.TaskUserListAdapter;
import wa.android.u8.mtr.R;
import wa.framework.component.network.VOHttpResponse;

public class ApprovalAddPersonActivity extends BaseActivity {
	/**
	 * Codes compared with the parsed actionFlag; only 4, 5 and 10 wire a loader in updateView, so
	 * any other value leaves the list empty with no requests sent.
	 */
	public final static int ACTION_TYPE_REJECT =4;
	public final static int ACTION_TYPE_REASSIGN = 5;
	public final static  int ACTION_TYPE_COUNTERSIGNTASK=10;
	/**
	 * Tags handed to MyOnVORequestListener so one reply handler knows whether to seed the list and
	 * search hint (first loads), replace the list (search, pull refresh) or append to it (load
	 * more).
	 */
	private final String ACTION_REASSIGN_FIRST = "reassignFirstAction";
	private final String ACTION_UPREFRESH = "upRefreshAction";
	private final String ACTION_DOWNLOAD = "downLoadAction";
	private final String ACTION_REASSIGN_SEARCH = "reassignSearchAction";
	private final String ACTION_COUNTERSIGNTASK_FIRST ="countersignFirstAction";
	/**
	 * Backs userAdapter as the same instance, so it is always cleared and refilled in place and
	 * never reassigned after updateView.
	 */
	private ArrayList<UserVO> userVOList;
	/**
	 * Users picked so far, seeded from the intent so earlier picks stay marked; the adapter
	 * receives this same list through setSelectList.
	 */
	private ArrayList<UserVO> selectUserList;
	private TaskUserListAdapter userAdapter;
	private RelativeLayout searchPanel;
	private LinearLayout dataPanel;
	private WALoadListView personListView;
	private LinearLayout noDataPanel;
	private ListView searchListView;
	private ProgressDialog progressDlg;
	private EditText searchEditText;
	/**
	 * Keyword sent as the "condition" parameter of every list request; an empty string asks for
	 * the unfiltered list.
	 */
	private String currentCondition = "";
	// 记载起始行 
	private int startLine = 1;
	// 记载一次请求返回的条数 
	private int count = 25;
	private String taskId;
	private String voucherid;
	private String vouchertype ;
	private int actionFlag;
	private boolean searchflag = true;
	private TaskSimpleAdpater searchAdapter;
	/**
	 * History entries followed by one final "all" entry; the item click handlers treat the last
	 * position as clearing the keyword.
	 */
	private List<String> searchList;
	/**
	 * Storage key for the keyword history, used together with the user name and group code.
	 */
	private final String PRE_APPROVALADDPERSONACTIVITY = "aaps_garvalor";
	private WASearchListData taskSearchListData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_approval_addperson_mtr);
		Intent intent=getIntent();
		taskId =  intent.getStringExtra("taskId");
		// The extra must be a decimal string; a missing or non-numeric value makes Integer.valueOf
		// throw NumberFormatException.
		actionFlag  = Integer.valueOf(intent.getStringExtra("actionFlag"));
		voucherid = intent.getStringExtra("voucherid") ;
		vouchertype = intent.getStringExtra("vouchertype");
		// Absent when the caller sends no earlier picks, so null is replaced with an empty list
		// that the adapter and click handlers can use.
		selectUserList = (ArrayList<UserVO>) intent.getSerializableExtra("selectUserList") ;
		if(null == selectUserList){
			selectUserList = new ArrayList<UserVO>() ;
		}
		taskSearchListData=new
				WASearchListData(this);
		searchList = new ArrayList<String>();
		// Loads the history saved for this user and group, which finish() writes back under the
		// same three keys.
		taskSearchListData.parseData(taskSearchListData.read(readPreference("USER_NAME"), readPreference("GROUP_CODE"), PRE_APPROVALADDPERSONACTIVITY));
		searchList.addAll(taskSearchListData.getStringList());
		// Kept last so that position size() - 1 always means "all" in the history list.
		searchList.add(getResources().getString(R.string.all));
		// Runs after searchList is filled because updateView hands that list to searchAdapter.
		updateView();
	}

	@Override
	public void finish() {
		// The history is saved after super.finish(), so keywords added this session persist on
		// every path that calls finish(), including a single pick and the confirm item.
		super.finish();
		taskSearchListData.write(readPreference("USER_NAME"), readPreference("GROUP_CODE"), PRE_APPROVALADDPERSONACTIVITY, taskSearchListData.getData());
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("选择人员");
		actionBar.showUpButton(true);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The date menu item is reused as a confirm button, shown only in countersign mode where
		// several users may be picked.
		getMenuInflater().inflate(R.menu.menu_date, menu);
		MenuItem menulist_date = menu.findItem(R.id.action_menulist_date);
		if(ACTION_TYPE_COUNTERSIGNTASK == actionFlag){
			menulist_date.setIcon(R.drawable.action_icon_confirm);
			menulist_date.setVisible(true);
		}else{
			menulist_date.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		switch (item.getItemId()) {
		case R.id.action_menulist_date:
			Intent it  = new Intent() ;
			// Returns the whole multi-selection, including users passed in by the caller.
			it.putExtra("selectUserList", selectUserList) ;
			this.setResult(RESULT_OK, it) ;
			this.finish() ;
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	private void updateView() {
		// The dialog cannot be cancelled, so only a reply or a failure dismisses it.
		progressDlg = new ProgressDialog(this);
		progressDlg
				.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		userVOList = new ArrayList<UserVO>();
		userAdapter = new TaskUserListAdapter(this, userVOList);
		userAdapter.setSelectList(selectUserList);
		searchAdapter = new TaskSimpleAdpater(this, searchList);
		personListView = (WALoadListView) findViewById(R.id.taskaddperson_userListView);
		personListView.setAdapter(userAdapter);
		// Behaviour depends on the mode: countersign toggles membership, any other mode returns at
		// once with one pick.
		personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(ACTION_TYPE_COUNTERSIGNTASK == actionFlag){
					// Indexes userVOList by the row id, not by position, so the adapter's ids must
					// match list indexes.
					UserVO uvo = userVOList.get((int)id);
					// Membership uses UserVO.equals; tapping a selected user removes it, and the
					// adapter redraws the marks.
					if(!selectUserList.contains(uvo)){
						selectUserList.add(uvo);
					}else{
						selectUserList.remove(uvo);
					}
					userAdapter.notifyDataSetChanged();
				}else{
					// The tapped user is added to any picks passed in, and the activity closes
					// with that list.
					Intent it = new Intent() ;
					UserVO uvo = userVOList.get((int)id);
					selectUserList.add(uvo);
					it.putExtra("selectUserList", selectUserList) ;
					setResult(RESULT_OK, it) ;
					finish();
				}
			}
		});
		noDataPanel = (LinearLayout) findViewById(R.id.taskaddperson_nodataPanel);
		dataPanel = (LinearLayout) findViewById(R.id.taskaddperson_dataPanel);
		searchPanel = (RelativeLayout) findViewById(R.id.taskaddperson_searchPanel);
		searchListView = (ListView) findViewById(R.id.taskaddperson_searchListView);
		searchListView.setAdapter(searchAdapter);
		// Reassign mode: user list requests carry the task id and keyword, and the search box and
		// history are active.
		if(ACTION_TYPE_REASSIGN == actionFlag){
			personListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
				@Override
				public void onUpRefresh() {
					startLine = 1;
					progressDlg.show();
					getUserList(taskId, startLine, count, currentCondition,
							new MyOnVORequestListener(ACTION_UPREFRESH));

				}
				@Override
				public void onDownRefresh() {
					// Load more reuses startLine as already advanced by the last page and shows no
					// progress dialog.
					getUserList(taskId, startLine, count,
							currentCondition, new MyOnVORequestListener(
									ACTION_DOWNLOAD));
				}
			});
			final Button cancelBtn = (Button) findViewById(R.id.taskaddperson_cancelBtn);
			searchEditText = (EditText) findViewById(R.id.taskaddperson_searchEditText);
			searchEditText.requestFocus();
			searchEditText.addTextChangedListener(getTextWatcher());
			searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Picking a history row sets that keyword; the final "all" row clears it and
					// reloads the unfiltered list.
					currentCondition = searchList.get(position);
					if (position == searchList.size() - 1)
						currentCondition = "";
					searchEditText.setText(currentCondition);

					showDataPanel();
					cancelBtn.setVisibility(View.GONE);
					searchEditText.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.search_area_normal));
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),
							0);
					// Reset before the search so the reply's page replaces the list and startLine
					// becomes 1 + count.
					startLine = 1;
					progressDlg.show();
					getUserList(taskId, startLine, count, currentCondition,
							new MyOnVORequestListener(ACTION_REASSIGN_SEARCH));

				}
			});
			searchEditText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The first touch opens the history panel and shows cancel; returning false
					// lets the EditText still take focus and place the cursor.
					if (cancelBtn.getVisibility() == View.GONE) {
						showSearchPanel();
						cancelBtn.setVisibility(View.VISIBLE);
						searchEditText.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.search_area_focus));
					}

					return false;
				}
			});
			searchEditText
			.setOnEditorActionListener(new EditText.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// searchflag stops a second keyword search while one is in flight. It
							// is set back only when an ACTION_REASSIGN_SEARCH reply or failure
							// arrives. Both the Enter key and the search key start a search.
							if ((searchflag)
									&& ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED) || (actionId == EditorInfo.IME_ACTION_SEARCH))) {
								// Only a non-empty keyword starts a search, and only while no
								// other keyword search is in flight.
								String condition = searchEditText.getText()
										.toString();
								if (!"".equals(condition)) {
									searchflag = false;
									showDataPanel();
									cancelBtn.setVisibility(View.GONE);
									searchEditText
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.drawable.search_area_normal));
									currentCondition = condition;
									// Adds the keyword only when it differs from the newest entry,
									// so repeating the last search does not duplicate it; the list
									// is then rebuilt with "all" last again.
									if (!condition.equals(taskSearchListData.getHeadElement())) {
										taskSearchListData.add(condition);
										searchList.clear();
										searchList.addAll(taskSearchListData.getStringList());
										searchList.add(getResources().getString(R.string.all));
										searchAdapter.notifyDataSetChanged();
									}
									InputMethodManager imm = (InputMethodManager) getSystemService(
													"input_method");
									imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),0);
									startLine = 1;
									progressDlg.show();
									getUserList(taskId, startLine, count,
											currentCondition,
											new MyOnVORequestListener(
													ACTION_REASSIGN_SEARCH));
								}
							}
							// Returning false leaves the editor action to the default handling as
							// well.
							return false;
						}
					});
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes the history panel without changing the keyword or reloading.
					if (cancelBtn.getVisibility() == View.VISIBLE) {
						showDataPanel();
						cancelBtn.setVisibility(View.GONE);
						searchEditText.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.search_area_normal));
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),0);
					}

				}
			});
			// The first load asks for the search hint and the first page together in one request.
			progressDlg.show();
			getFirstReassignConditionAndUserList(new MyOnVORequestListener(
					ACTION_REASSIGN_FIRST));
		}
		else if(ACTION_TYPE_REJECT == actionFlag ){
			// Reject mode has no search panel and searchEditText is never assigned here, so
			// currentCondition stays empty and requests go through getRejectNoleList.
			searchPanel.setVisibility(View.GONE);
			personListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
				@Override
				public void onUpRefresh() {
					startLine = 1;
					progressDlg.show();
					getRejectNoleList(taskId, startLine, count, currentCondition,
							new MyOnVORequestListener(ACTION_UPREFRESH));

				}
				@Override
				public void onDownRefresh() {
					getRejectNoleList(taskId, startLine, count,
							currentCondition, new MyOnVORequestListener(
									ACTION_DOWNLOAD));
				}
			});
			progressDlg.show();
			// Tagged as a search rather than a first load, so its reply replaces the list and
			// never touches the search hint.
			getRejectNoleList(taskId, startLine, count, currentCondition,
					new MyOnVORequestListener(ACTION_REASSIGN_SEARCH));
		}
		else if(ACTION_TYPE_COUNTERSIGNTASK == actionFlag){
			// Countersign mode mirrors reassign mode, but its requests go through
			// getCountersignPersons, which reads startLine and currentCondition from the fields.
			personListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
				@Override
				public void onUpRefresh() {
					// Must reset the field before the call, since getCountersignPersons takes no
					// paging arguments.
					startLine = 1;
					progressDlg.show();
					getCountersignPersons(
							new MyOnVORequestListener(ACTION_UPREFRESH));

				}
				@Override
				public void onDownRefresh() {
					getCountersignPersons( 
									new MyOnVORequestListener(
											ACTION_DOWNLOAD));
				}
			});
			// Same search panel wiring as reassign mode; searchflag is shared, so the in-flight
			// guard works the same way.
			final Button cancelBtn = (Button) findViewById(R.id.taskaddperson_cancelBtn);
			searchEditText = (EditText) findViewById(R.id.taskaddperson_searchEditText);
			searchEditText.requestFocus();
			searchEditText.addTextChangedListener(getTextWatcher());
			searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					currentCondition = searchList.get(position);
					if (position == searchList.size() - 1)
						currentCondition = "";
					searchEditText.setText(currentCondition);

					showDataPanel();
					cancelBtn.setVisibility(View.GONE);
					searchEditText.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.search_area_normal));
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),
							0);
					startLine = 1;
					progressDlg.show();
					getCountersignPersons( 
							new MyOnVORequestListener(ACTION_REASSIGN_SEARCH));

				}
			});
			searchEditText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (cancelBtn.getVisibility() == View.GONE) {
						showSearchPanel();
						cancelBtn.setVisibility(View.VISIBLE);
						searchEditText.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.search_area_focus));
					}

					return false;
				}
			});
			searchEditText
			.setOnEditorActionListener(new EditText.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
							if ((searchflag)
									&& ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED) || (actionId == EditorInfo.IME_ACTION_SEARCH))) {
								String condition = searchEditText.getText()
										.toString();
								// Empty input is ignored and leaves searchflag unchanged.
								if (!"".equals(condition)) {
									searchflag = false;
									showDataPanel();
									cancelBtn.setVisibility(View.GONE);
									searchEditText
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.drawable.search_area_normal));
									currentCondition = condition;
									if (!condition.equals(taskSearchListData.getHeadElement())) {
										taskSearchListData.add(condition);
										searchList.clear();
										searchList.addAll(taskSearchListData.getStringList());
										searchList.add(getResources().getString(R.string.all));
										searchAdapter.notifyDataSetChanged();
									}
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),0);
									startLine = 1;
									progressDlg.show();
									getCountersignPersons( 
											new MyOnVORequestListener(ACTION_REASSIGN_SEARCH));
								}
							}
							return false;
						}
					});
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cancelBtn.getVisibility() == View.VISIBLE) {
						showDataPanel();
						cancelBtn.setVisibility(View.GONE);
						searchEditText.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.search_area_normal));
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),0);
					}

				}
			});
			progressDlg.show();
			// Sends the hint request with the first countersign page; the reply handler treats
			// this tag like the reassign first load.
			getFirstCountersignConditionAndUserList(
					new MyOnVORequestListener(ACTION_COUNTERSIGNTASK_FIRST));
		}
		
	}
	/**
	 * Builds one countersign list action with the fluent append calls, reading startLine, count
	 * and currentCondition at call time, so callers set those fields first.
	 */
	private void getCountersignPersons(
			WABaseActivity.OnVORequestedListener listener){
		String groupId = readPreference("GROUP_ID");
		String userId = readPreference("USER_ID");
		WAComponentInstancesVO wacisVO = new WAComponentInstancesVO();
		wacisVO.appendComponent("WA00002").appendAction(ActionTypes.TASK_GETCOUNTERSIGNPERSONS).appendParameter("groupid", groupId).appendParameter("usrid", userId)
		.appendParameter("taskid", taskId).appendParameter("voucherid", voucherid).appendParameter("vouchertype", vouchertype).appendParameter("startline", String.valueOf(startLine))
		.appendParameter("count",String.valueOf(count)).appendParameter("condition",currentCondition);

		String url = Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA;
		requestVO(url,wacisVO,listener);
	}
	/**
	 * Puts two actions in one WA00002 instance: the search condition, then the first countersign
	 * page with voucher id and type. Each parser in the reply picks its action by type.
	 */
	private void getFirstCountersignConditionAndUserList(WABaseActivity.OnVORequestedListener listener){
		WAComponentInstancesVO wacisVO = new WAComponentInstancesVO() ;
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
		final String cmpStr = "WA00002";
		WAComponentInstanceVO instanceVO = new WAComponentInstanceVO();
		instanceVO.setComponentid(cmpStr);
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.TASK_GETREASSIGNCONDITION);

		ReqParamsVO reqParams = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		String groupId = readPreference("GROUP_ID");
		String userId = readPreference("USER_ID");
		ParamTagVO paramGroupId = new ParamTagVO("groupid", groupId);
		paramList.add(paramGroupId);
		ParamTagVO paramUserId = new ParamTagVO("usrid", userId);
		paramList.add(paramUserId);
		reqParams.setParamlist(paramList);
		action.setParamstags(reqParams);
		actionList.add(action);
		Action action2 = new Action();
		action2.setActiontype(ActionTypes.TASK_GETCOUNTERSIGNPERSONS);
		ReqParamsVO reqParams2 = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList2 = new ArrayList<ParamTagVO>();
		ParamTagVO paramGroupId2 = new ParamTagVO("groupid", groupId);
		paramList2.add(paramGroupId2);
		ParamTagVO paramUserId2= new ParamTagVO("usrid", userId);
		paramList2.add(paramUserId2);
		ParamTagVO taskId2 = new ParamTagVO("taskid", taskId);
		paramList2.add(taskId2);
		ParamTagVO paramVoucherId = new ParamTagVO("voucherid",voucherid);
		paramList2.add(paramVoucherId);
		ParamTagVO paramVouchertype = new ParamTagVO("vouchertype",vouchertype);
		paramList2.add(paramVouchertype);
		ParamTagVO paramStartLine = new ParamTagVO("startline",String.valueOf(startLine));
		paramList2.add(paramStartLine);
		ParamTagVO paramCount = new ParamTagVO("count",String.valueOf(count));
		paramList2.add(paramCount);
		ParamTagVO paramCondition = new ParamTagVO("condition",currentCondition);
		paramList2.add(paramCondition);
		reqParams2.setParamlist(paramList2);
		action2.setParamstags(reqParams2);
		actionList.add(action2);
		actions.setActions(actionList);
		instanceVO.setActions(actions);
		waciList.add(instanceVO);
		wacisVO.setWaci(waciList);
		String url = Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA;
		requestVO(url, wacisVO, listener);
	
	}
	/**
	 * Hides the person list; only showUserListView shows it again, and every non-null reply calls
	 * it before parsing.
	 */
	private void showNoDataPanel() {
		dataPanel.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.VISIBLE);
		personListView.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
	}

	/**
	 * Leaves the person list and no-data panel as they were, so an earlier no-data state stays
	 * until the next reply.
	 */
	private void showDataPanel() {
		dataPanel.setVisibility(View.VISIBLE);
		searchListView.setVisibility(View.GONE);
	}

	private void showSearchPanel() {
		dataPanel.setVisibility(View.GONE);
		searchListView.setVisibility(View.VISIBLE);
	}

	private void showUserListView() {
		dataPanel.setVisibility(View.VISIBLE);
		personListView.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
	}

	/**
	 * Single-action user list request through requestVOex; unlike getCountersignPersons it takes
	 * the start line and keyword as arguments.
	 */
	private void getUserList(String taskId, int startline, int count,String condition, WABaseActivity.OnVORequestedListener response) {
		String groupId = readPreference("GROUP_ID");
		String userId = readPreference("USER_ID");
		ParamTagVO[] params = {
				new ParamTagVO("groupid", groupId),
				new ParamTagVO("usrid", userId),
				new ParamTagVO("taskid", taskId),
				new ParamTagVO("startline", String.valueOf(startline)),
				new ParamTagVO("count", String.valueOf(count)),
				new ParamTagVO("condition",condition) };

				String url = Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA;
				String cmpId = "WA00002";
				requestVOex(url, cmpId, ActionTypes.TASK_GETUSERLIST, response, params);
	}

	/**
	 * Same two-action layout as the countersign first load, but the second action is the plain
	 * user list and sends no voucher fields.
	 */
	private void getFirstReassignConditionAndUserList(WABaseActivity.OnVORequestedListener listener) {
		WAComponentInstancesVO wacisVO = new WAComponentInstancesVO();

		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
		final String cmpStr = "WA00002";
		WAComponentInstanceVO instanceVO = new WAComponentInstanceVO();
		instanceVO.setComponentid(cmpStr);

		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.TASK_GETREASSIGNCONDITION);

		ReqParamsVO reqParams = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		String groupId = readPreference("GROUP_ID");
		String userId = readPreference("USER_ID");
		ParamTagVO paramGroupId = new ParamTagVO("groupid", groupId);
		paramList.add(paramGroupId);
		ParamTagVO paramUserId = new ParamTagVO("usrid", userId);
		paramList.add(paramUserId);
		reqParams.setParamlist(paramList);
		action.setParamstags(reqParams);
		actionList.add(action);

		Action action2 = new Action();
		action2.setActiontype(ActionTypes.TASK_GETUSERLIST);
		ReqParamsVO reqParams2 = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList2 = new ArrayList<ParamTagVO>();
		ParamTagVO paramGroupId2 = new ParamTagVO("groupid", groupId);
		paramList2.add(paramGroupId2);
		ParamTagVO paramUserId2= new ParamTagVO("usrid", userId);
		paramList2.add(paramUserId2);
		ParamTagVO taskId2 = new ParamTagVO("taskid", taskId);
		paramList2.add(taskId2);
		ParamTagVO paramStartLine = new ParamTagVO("startline",String.valueOf(startLine));
		paramList2.add(paramStartLine);
		ParamTagVO paramCount = new ParamTagVO("count",String.valueOf(count));
		paramList2.add(paramCount);
		ParamTagVO paramCondition = new ParamTagVO("condition",currentCondition);
		paramList2.add(paramCondition);
		reqParams2.setParamlist(paramList2);
		action2.setParamstags(reqParams2);
		actionList.add(action2);
		actions.setActions(actionList);
		instanceVO.setActions(actions);
		waciList.add(instanceVO);
		wacisVO.setWaci(waciList);
		String url = Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA;
		requestVO(url, wacisVO, listener);
	}
	/**
	 * Same parameter set as getUserList, sent under the reject list action type.
	 */
	private void getRejectNoleList(String taskId, int startline, int count,String condition, WABaseActivity.OnVORequestedListener response) {
		String groupId = readPreference("GROUP_ID");
		String userId = readPreference("USER_ID");
		ParamTagVO[] params = {
				new ParamTagVO("groupid", groupId),
				new ParamTagVO("usrid", userId),
				new ParamTagVO("taskid", taskId),
				new ParamTagVO("startline", String.valueOf(startline)),
				new ParamTagVO("count", String.valueOf(count)),
				new ParamTagVO("condition",condition) };

				String url = Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA;
				String cmpId = "WA00002";
				requestVOex(url, cmpId, ActionTypes.TASK_GETREJECTNOLELIST, response, params);
	}
	/**
	 * Returns the description of the first condition item from the first WA00002 instance when its
	 * flag is 0, otherwise null, which leaves the hint empty.
	 */
	private String parseCondition(WAComponentInstancesVO wacisVO) {
		for (WAComponentInstanceVO wacVo : wacisVO.getWaci()) {
			String componentId = wacVo.getComponentid();
			if (!"WA00002".equals(componentId)) {
				continue;
			}
			List<Action> actions = wacVo.getActions().getActions();
			if (actions != null) {
				for (Action action : actions) {
					if(!ActionTypes.TASK_GETREASSIGNCONDITION.equals(action.getActiontype())){
						continue;
					}
					ResResultVO resResultVO = action.getResresulttags();
					if ((resResultVO != null) && (resResultVO.getFlag() == 0)) {
						// Reads only the first service code result.
						ServiceCodeRes scr = resResultVO.getServcieCodesRes().getScres().get(0);
						ResDataVO resdata = scr.getResdata();

						if ((resdata != null) && (resdata.getList() != null) && (resdata.getList().size() > 0)) {
							SearchConditionVO scVO = (SearchConditionVO) resdata.getList().get(0);
							return scVO.getConditiondesc();
						}
					}
				}
			}
			// Only the first WA00002 instance is searched; other instances are never examined
			// after it.
			break;
		}

		return null;
	}
	/**
	 * Returns the users from the first list-type action of the first WA00002 instance, or null for
	 * a non-zero flag, missing data or an empty list.
	 */
	private List<UserVO> parseUserListVO(WAComponentInstancesVO wacisVO) {
		for (WAComponentInstanceVO wacVo : wacisVO.getWaci()) {
			String componentId = wacVo.getComponentid();
			if (!"WA00002".equals(componentId)) {
				continue;
			}
			List<Action> actions = wacVo.getActions().getActions();
			if (actions == null) {
				return null;
			}
			for (Action action : actions) {				
				// Accepts all three list action types, so one parser serves every mode and skips
				// the condition action.
				if((!ActionTypes.TASK_GETREJECTNOLELIST.equals(action.getActiontype()))&&(!ActionTypes.TASK_GETUSERLIST.equals(action.getActiontype()))&&(!ActionTypes.TASK_GETCOUNTERSIGNPERSONS.equals(action.getActiontype()))){
					continue;
				}
				ResResultVO resResultVO = action.getResresulttags();
				if (resResultVO != null) {
					if (resResultVO.getFlag() != 0) {
						return null;
					}
					ServiceCodeRes scr = resResultVO.getServcieCodesRes().getScres().get(0);
					ResDataVO resdata = scr.getResdata();

					if ((resdata == null) || (resdata.getList() == null)|| (resdata.getList().size() <= 0)) {
						return null;
					}

					// Only the first data item is read, and its user list is returned as the page.
					AssignPsnListVO apVO = (AssignPsnListVO) resdata.getList().get(0);
					if (apVO == null) {
						return null;
					}
					return apVO.getUser();
				}
				// Reached only when a matching action carries no result tags; it ends the search
				// rather than trying later actions.
				return null;
			}
			break;
		}

		return null;
	}

	// 产生请求监听器对象
	class MyOnVORequestListener implements WABaseActivity.OnVORequestedListener {
		private String action;

		public MyOnVORequestListener(String action) {
			this.action = action;
		}

		@Override
		public void onVORequested(VOHttpResponse response) {
			// A null response or body skips the list changes; it still frees the search or the
			// refresh it answers and reaches the dismiss below.
			if ((response != null)&&(response.getmWAComponentInstancesVO() != null)) {
				// Called before parsing so a previous no-data state is cleared; an empty page
				// shows the panel again below.
				showUserListView();

				// 首次进入时，解析服务器端返回的WAComponentInstancesVO
				if (action.equals(ACTION_REASSIGN_FIRST) || ACTION_COUNTERSIGNTASK_FIRST.equals(action)) {
					// Hint and first page come from one reply; the page is appended because
					// userVOList starts empty.
					searchEditText.setHint(

							parseCondition(response.getmWAComponentInstancesVO()));

					List<UserVO> userList = parseUserListVO(response.getmWAComponentInstancesVO());

					if ((userList != null) && (userList.size() > 0)) {
						// With count 25, a full page of 25 keeps loading on, while a page of 12
						// marks the end.
						if (userList.size() < count) {
							personListView.setCanLoad(false);
						} else {
							personListView.setCanLoad(true);
						}
						userVOList.addAll(userList);
						userAdapter.notifyDataSetChanged();
						// Advances by count, not by rows received.
						startLine += count;
					} else {
						showNoDataPanel();
					}
				}
				// 根据关键字进行查询动作需要在此解析 服务器端数据。
				else if (action.equals(ACTION_REASSIGN_SEARCH)) {
					List<UserVO> searhcList = parseUserListVO(response
							.getmWAComponentInstancesVO());

					if ((searhcList != null) && (searhcList.size() > 0)) {
						if (searhcList.size() < count) {
							personListView.setCanLoad(false);
						} else {
							personListView.setCanLoad(true);
						}
						// A keyword search replaces the rows shown.
						userVOList.clear();
						userVOList.addAll(searhcList);
						userAdapter.notifyDataSetChanged();
						startLine += count;
					} else {
						showNoDataPanel();
					}

					// Freed whatever the result, so a search returning no rows still allows the
					// next one.
					searchflag = true;
				}
				// 下拉刷新需要在此解析服务器端数据
				else if (action.equals(ACTION_UPREFRESH)) {
					List<UserVO> upRefreshList = parseUserListVO(response
							.getmWAComponentInstancesVO());

					if ((upRefreshList != null) && (upRefreshList.size() > 0)) {
						if (upRefreshList.size() < count) {
							personListView.setCanLoad(false);
						} else {
							personListView.setCanLoad(true);
						}
						userVOList.clear();
						userVOList.addAll(upRefreshList);
						userAdapter.notifyDataSetChanged();
						startLine += count;
					} else {
						showNoDataPanel();
					}

					// Ends the pull gesture on success and on empty results alike.
					personListView.onRefreshComplete();
				}
				// 上拉刷新需要在此解析服务器端数据
				else if (action.equals(ACTION_DOWNLOAD))
				{

					List<UserVO> downRefreshList = parseUserListVO(response
							.getmWAComponentInstancesVO());

					if ((downRefreshList != null) && (downRefreshList.size() > 0)) {
						if (downRefreshList.size() < count) {
							personListView.setCanLoad(false);
						} else {
							personListView.setCanLoad(true);
						}
						// Load more appends to the rows already shown.
						userVOList.addAll(downRefreshList);
						userAdapter.notifyDataSetChanged();
						startLine += count;
					} else {
						// An empty next page turns paging off; the no-data panel shows only with no rows.
						personListView.setCanLoad(false);
						if (userVOList.isEmpty())
							showNoDataPanel();
					}

					personListView.onRefreshComplete();
				}
			} else if (action.equals(ACTION_REASSIGN_SEARCH)) {
				searchflag = true;
			} else if ((action.equals(ACTION_DOWNLOAD)) || (action.equals(ACTION_UPREFRESH))) {
				personListView.onRefreshComplete();
			}

			// Runs for every reply, including load more, which never showed the dialog.
			progressDlg.dismiss();

		}

		@Override
		public void onVORequestFailed(VOHttpResponse response) {
			// On failure the handler clears the same busy states as for a null reply, and a failed
			// load more also turns paging off.
			progressDlg.dismiss();
			if ((action.equals(ACTION_DOWNLOAD)) || (action.equals(ACTION_UPREFRESH))) {
				personListView.onRefreshComplete();
			}

			if (action.equals(ACTION_REASSIGN_SEARCH)) {
				searchflag = true;
			}
			if (action.equals(ACTION_DOWNLOAD)) {
				personListView.setCanLoad(false);
			}

		}
	}

}
