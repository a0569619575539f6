/*
 * Shows the current user's checkpoint change applications as a paged, grouped expandable list,
 * filtered by audit status and an optional search keyword, and lets the user open, edit or delete
 * entries. Every load goes through myCpListNetQequest, which reads the shared fields
 * currentStatus, currentStartLine and searchStr, so callers first call setRequestParams (and set
 * searchStr if needed) and then send the request. MyOnVoRequestListener parses each reply into
 * listGroups. The adapter, the child-click handler and the long-click handler all index that list
 * by group and child position. Search history is kept in preferences as a five-slot ring keyed by
 * user, group and class name; addSearchHistory writes it and refreshSearchList reads it back.
 */
package wa.android.hrattendance.change_checkpoint.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.crm.CommonList;
import nc.vo.wa.component.crm.ListGroup;
import nc.vo.wa.component.crm.ListItem;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.hr.activity.BaseActivity;
import wa.android.common.view.WAEXLoadListView;
import wa.android.common.view.WAEditText;
import wa.android.constants.Servers;
import wa.android.hr.constants.ActionTypes;
import wa.android.hr.constants.CommonConstants;
import wa.android.hrattendance.data.TaskGroupData;
import wa.android.uiframework.MADialog;
import wa.android.uiframework.MAListDialog;
import wa.android.uiframework.MAListDialogListener;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.hrattendance.R;

/**
 * 考勤点变更申请--列表页面
 */
public class ChangeCPListMainActivity extends BaseActivity {

	/**
	 * The expandable list that shows the applications; its pull-down and pull-up callbacks drive
	 * paging.
	 */
	private WAEXLoadListView CpListExListView;
	private CheckPointItemAdapter cPointItemAdapter;
	/**
	 * Groups currently shown: a first-page load replaces it and later pages extend it. Click
	 * handlers index into it with the positions the list view reports, so it must match what the
	 * adapter holds.
	 */
	List<ListGroup> listGroups;
	/**
	 * Status value sent as the "status" request parameter; it is set only through setRequestParams
	 * and is kept across refreshes and searches.
	 */
	private String currentStatus;
	/**
	 * Prefix of every search-history preference key, built from the stored user name and group
	 * code so each user and group keeps a separate history.
	 */
	private String identification_pref;
	private Button btnShow;
	/**
	 * Labels for the status filter menu; onMenuItemClick maps each label to a status constant by
	 * its position, so reordering this list changes which status each label sends.
	 */
	private List<String> buttonNameArray;
	/**
	 * 1-based first line of the page to request; 1 means a fresh load that replaces listGroups,
	 * and any larger value appends to it.
	 */
	private int currentStartLine=1;
	private View noDataView;
	/*查询相关显示控件*/
	private WAEditText searchEditText;
	private ListView searchListView;
	private ArrayAdapter<String> searchListAdapter;
	private boolean isSearching; // 记录点击editTextView时isSearching的状态
	private String searchStr = ""; // 根据EditText中输入的String检索
	private Button searchCancelButton; // 退出搜索界面的Cancel按钮
	private PopupMenu popupMenu;

	public static final int REQUEST_ACTIONBAR_EDIT = 1;
	public static final int REQUEST_ACTIONBAR_ADD = 2;
	public static final int REQUEST_ACTIONBAR_CLICK = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_main_hr);
		identification_pref = readPreference("USER_NAME") + readPreference("GROUP_CODE");
		initView();
		// Only sets the parameters; no request is sent here. The first load happens in onResume,
		// which runs after onCreate.
		setRequestParams(CommonConstants.STATUS_LEAVE_ALL, 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the first line with the current status and keyword every time the activity
		// returns to the foreground, for example after editing or viewing a voucher.
		setRequestParams(currentStatus, 1);
		initData();

	}

	/**
	 * 请求数据参数设置，每次修改状态栏都要先修改请求参数
	 * @param currentStatus
	 * @param currentStartLine
     */
	public void setRequestParams(String currentStatus, int currentStartLine) {
		// Both fields are read by myCpListNetQequest at the moment it builds the request, and
		// again by the reply listener to decide between replacing and appending.
		this.currentStatus=currentStatus;
		this.currentStartLine=currentStartLine;
	}

	private void initView() {
		initProgressDlg();
		CpListExListView = (WAEXLoadListView)findViewById(R.id.leaveMain_leaveListExListView);
		// 空白图片
		noDataView = findViewById(R.id.taskMain_nodataPanel);
		//审核选择按钮
		btnShow = (Button)findViewById(R.id.btnShowType);
		buttonNameArray = new ArrayList<String>();
		buttonNameArray.add("全部");
		buttonNameArray.add("保存");
		buttonNameArray.add("审核中");
		buttonNameArray.add("审核未通过");
		buttonNameArray.add("审核通过");  //状态取值为“全部”、“0：保存”、“1：审核中”、“2：审核通过”、“-1：审核未通过”
		/*弹出选择框*/
		btnShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// A new PopupMenu is built on each tap; the items from R.menu.audit come first,
				// followed by one item per label in buttonNameArray.
				popupMenu = new PopupMenu(getSupportActionBar().getThemedContext(), v);
				popupMenu.getMenuInflater().inflate(R.menu.audit, popupMenu.getMenu());
				for (String name : buttonNameArray) {
					popupMenu.getMenu().add(name);
				}
				popupMenu.show();
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Choosing a status drops any search keyword, so the new list is filtered
						// by status alone.
						clearCondition();
						String msg = item.getTitle().toString();
						btnShow.setText(msg);
						// Maps the chosen label back to its position: 0 all, 1 save, 2 auditing, 3
						// disagree, 4 agree. A title not found in buttonNameArray gives -1;
						// neither currentStatus nor currentStartLine changes then, but the request
						// below is still sent.
						int nPosition = buttonNameArray.indexOf(msg);
						if(nPosition==0){
							setRequestParams(CommonConstants.STATUS_LEAVE_ALL, 1);
						} else if(nPosition==1){
							setRequestParams(CommonConstants.STATUS_LEAVE_SAVE, 1);
						} else if (nPosition==2){
							setRequestParams(CommonConstants.STATUS_LEAVE_AUDITING, 1);
						} else if (nPosition==3){
							setRequestParams(CommonConstants.STATUS_LEAVE_DISAGREE, 1);
						}
						else if (nPosition==4){
							setRequestParams(CommonConstants.STATUS_LEAVE_AGREE, 1);
						}
						// 去请求数据
						progressDlg.show();
						myCpListNetQequest(new MyOnVoRequestListener());
						return false;
					}
				});
			}
		});

		/*查询相应控件*/
		searchEditText = (WAEditText) findViewById(R.id.leaveMain_searchEditText);
		searchListView = (ListView) findViewById(R.id.searchListView);
		searchCancelButton = (Button) findViewById(R.id.search_cancelbtn_order);
		searchListView = (ListView) findViewById(R.id.searchListView);

		searchEditText.getView(new WAEditText.OnRefreshUI() {
			@Override
			public void onRefreshmainUI(int flag) {
				switch (flag) {
					case 1: {
						if (isSearching == false) { // 显示历史记录
							// 更新ListView
							isSearching = true;
							refreshSearchList();
							searchCancelButton.setVisibility(View.VISIBLE); // 显示取消按钮
							searchListView.setVisibility(View.VISIBLE); // 显示搜索结果
							CpListExListView.setVisibility(View.GONE); // 隐藏列表
							btnShow.setVisibility(View.GONE);
						}
						break;
					}

					case 2: {
						searchStr = searchEditText.getText().toString().trim();
						// An empty or whitespace-only keyword does nothing, so the user stays in
						// search mode.
						if (!"".equals(searchStr)) {
							addSearchHistory(searchStr);
							searchListView.setVisibility(View.GONE);
							searchEditText.clearSearchState();
							isSearching = false;
							resetSearch(); // 退出搜索状态
							setRequestParams(currentStatus, 1);
							progressDlg.show();
							// 根据当前搜索条件刷新列表
							myCpListNetQequest(new MyOnVoRequestListener());
						}
						break;
					}

					case 3: {
						searchStr = searchEditText.getText().toString().trim();
						if (!"".equals(searchStr)) {
							isSearching = false;
							searchEditText.clearSearchState();
							addSearchHistory(searchStr);
							resetSearch(); // 退出搜索状态
							progressDlg.show();
							setRequestParams(currentStatus, 1);
							// 根据当前搜索条件刷新列表
							myCpListNetQequest(new MyOnVoRequestListener());
							CpListExListView.setSelection(0);
						}
						break;
					}
				}

			}
		});

		// Rows are refilled by refreshSearchList each time search mode is entered.
		searchListAdapter = new ArrayAdapter<String>(this, R.layout.layout_searchhistorylist);
		searchListView.setAdapter(searchListAdapter);

		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				resetSearch();
				// refreshSearchList always appends "全部" last, so the last position is that entry
				// rather than a stored keyword.
				if (position == searchListAdapter.getCount() - 1) {
					// 选择了“全部”，清空搜索条件
					searchStr = "";
					searchEditText.setText("");
				} else {
					// 搜索记录
					searchStr = ((TextView) view).getText().toString();
					searchEditText.setText(searchStr);
				}
				setRequestParams(currentStatus, 1);
				progressDlg.show();
				myCpListNetQequest(new MyOnVoRequestListener());
			}
		});

		searchCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resetSearch(); // 退出搜索状态
			}
		});

		CpListExListView.setOnRefreshListener(new WAEXLoadListView.OnRefreshListener() {
			@Override
			public void onUpRefresh() {
				setRequestParams(currentStatus, 1);
				myCpListNetQequest(new MyOnVoRequestListener());
			}

			@Override
			public void onDownRefresh() {
				// Loading more advances one page at a time: start lines go 1, 1+PAGE_SIZE,
				// 1+2*PAGE_SIZE, and the listener appends each returned page.
				setRequestParams(currentStatus, currentStartLine+CommonConstants.PAGE_SIZE);
				myCpListNetQequest(new MyOnVoRequestListener());
			}
		});

		CpListExListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so groups stay as expandListView left them
				// and cannot be collapsed by tapping.
				return true;
			}
		});

		CpListExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Each item carries its voucher id in data, and "status" and "type" in its extend
				// map. Type "0" opens the application detail screen and "1" the change detail
				// screen; any other type opens nothing but still consumes the click.
				ListItem item = listGroups.get(groupPosition).getItems().get(childPosition);
				String voucherId = item.getData();
				String status = item.getExtend().get("status").getValue();
				String type = item.getExtend().get("type").getValue();
				if ("0".equals(type)) {
					// 申请
					Intent intent = new Intent(ChangeCPListMainActivity.this, ChangeCpListRegDetailActivity.class);
					intent.putExtra("VoucherId", voucherId);
					// Only the application detail screen receives the item's status.
					intent.putExtra("status", status);
					startActivity(intent);
				} else if ("1".equals(type)) {
					// 变更
					Intent intent = new Intent(ChangeCPListMainActivity.this, ChangeCPListChangeDetailActivity.class);
					intent.putExtra("VoucherId", voucherId);
					startActivity(intent);
				}
				return true;
			}
		});

		// 长按只能删除一次只能删除一个
		CpListExListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The two position tags are set only on child rows by getChildView; a group header
				// has neither, so the long click is declined there.
				Object groupTag = view.getTag(R.id.groupdetail_item_image);
				if (groupTag == null) {
					return false;
				}
				int groupPos = (Integer) groupTag;
				// Both tags hold Integers boxed from the positions in getChildView, so these casts
				// match child rows.
				int childPos = (Integer) view.getTag(R.id.groupdetail_item_left_text);
				final ListItem cpListItem = getCpListIdByPosition(groupPos, childPos);
				final String type = cpListItem.getExtend().get("type").getValue();
				// 只有状态0和1可以操作，状态2和-1提示不可修改
				final String voucherId = cpListItem.getData();
				// An item whose status matches none of the four constants checked below gets no
				// dialog, but the long click is still consumed.
				if (CommonConstants.STATUS_LEAVE_SAVE.equals(cpListItem.getExtend().getValue("status")) || CommonConstants.STATUS_LEAVE_AUDITING.equals(cpListItem.getExtend().getValue("status"))) {

					// Applications offer edit and delete; change records offer delete only, so any
					// choice in their dialog leads to the delete confirmation.
					if ("0".equals(type)) {
						// 申请单据操作
						MAListDialog.show(getString(R.string.selectOptions), new String[]{"编辑", "删除"}, ChangeCPListMainActivity.this, new MAListDialogListener() {
							@Override
							public void onListItemSelected(String value, int index) {
								if (index == 0) {
									// 点击了编辑
									Intent intent = new Intent(ChangeCPListMainActivity.this, ChangeCpListRegEditActivity.class);
									intent.putExtra("VoucherId", voucherId);
									startActivity(intent);
								} else {
									// 点击了删除
									MADialog.show(MADialog.DLG_TITLE, "是否删除该单据?", new String[]{"确定", "取消"}, ChangeCPListMainActivity.this,
											new MADialog.DialogListener() {
												@Override
												public void onButtonClick(MADialog.ButtonFlag flag) {
													if (flag == MADialog.ButtonFlag.POSITIVE) {
														// Sends the voucher id together with the item's
														// type. MyDeleteOnVoRequestListener handles the
														// outcome and reloads the list only when the server
														// reports flag 0.
														deleteLeaveById(voucherId, type, new MyDeleteOnVoRequestListener());
													}
												}

												@Override
												public void onCancel() {
												}
											});
								}
							}
						});
					} else if ("1".equals(type)) {
						// 变更单据操作
						MAListDialog.show(getString(R.string.selectOptions), new String[]{"删除"}, ChangeCPListMainActivity.this, new MAListDialogListener() {
							@Override
							public void onListItemSelected(String value, int index) {
								MADialog.show(MADialog.DLG_TITLE, "是否删除该单据?", new String[]{"确定", "取消"}, ChangeCPListMainActivity.this,
										new MADialog.DialogListener() {
											@Override
											public void onButtonClick(MADialog.ButtonFlag flag) {
												if (flag == MADialog.ButtonFlag.POSITIVE) {
													deleteLeaveById(voucherId, type,
															new MyDeleteOnVoRequestListener());
												}
											}

											@Override
											public void onCancel() {
											}
										});
							}
						});
					}

				} else if (CommonConstants.STATUS_LEAVE_AGREE.equals(cpListItem.getExtend().getValue("status"))) {
					// 审核通过后不可修改
					MADialog.show(getString(R.string.ti_shi), getString(R.string.edit_leave_argee_cannout), ChangeCPListMainActivity.this);
				} else if (CommonConstants.STATUS_LEAVE_DISAGREE.equals(cpListItem.getExtend().getValue("status"))) {
					// 审核未通过不可修改
					MADialog.show(getString(R.string.ti_shi), getString(R.string.edit_leave_disargee_cannout), ChangeCPListMainActivity.this);
				}
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected View getMessageCountContainerView() {
		return findViewById(R.id.action_menulist);
	}

	/**
	 * 根据条目索引获取列表条目
	 * @return
     */
	public ListItem getCpListIdByPosition(int groupPostion ,int childPostion) {
		// Reads listGroups directly, so positions must come from the same data the adapter is
		// showing.
		return listGroups.get(groupPostion).getItems().get(childPostion);
	}

	/**
	 * 计算列表条目总数，用于判断是否可以继续加载
	 * 
	 * @return
	 */
	private int calTaskListSize(List<ListGroup> listGroup) {
		// Sums item counts over all groups; for example, groups holding 3 and 4 items give 7.
		// onVORequested applies it to the page just returned, not to the merged list.
		int count = 0;
		for (ListGroup group : listGroup) {
			count = count + group.getItems().size();
		}
		return count;
	}
	
	/**
	 * 加载数据--考勤点变更申请列表
	 */
	private void initData() {
		// Each reply listener dismisses this dialog on both success and failure.
		progressDlg.show();
		// 去请求数据
		myCpListNetQequest(new MyOnVoRequestListener());
	}

	/**
	 * 解析查询条件提示，并设置到搜索框
	 */
	private List<TaskGroupData> parseConditionVO(WAComponentInstancesVO instancesVO) {
		// Searches only the first WAASARCHIVEREF component, then breaks out of the loop. Within
		// it, each GET_CONDITION_HINT action with flag 0 sets the search hint from every
		// SearchConditionVO found, so the last one wins. The result reaches the UI only through
		// the hint; the method returns null on every path.
		List<WAComponentInstanceVO> components = instancesVO.getWaci();
		for (WAComponentInstanceVO component : components) {
			if ("WAASARCHIVEREF".equals(component.getComponentid())) {
				Actions actions = component.getActions();
				List<Action> actionList = actions.getActions();
				for (Action action : actionList) {
					if (action != null) {
						if (ActionTypes.GET_CONDITION_HINT.equalsIgnoreCase(action
								.getActiontype())) {
							ResResultVO resresulttags = action.getResresulttags();
							// A hint action without a result is skipped rather than stopping the
							// parse.
							if(resresulttags==null)continue;
							long flag = resresulttags.getFlag();
							switch ((int) flag) {
								case 0: {
									for (ServiceCodeRes scres : resresulttags.getServcieCodesRes().getScres()) {
										List<?> list = scres.getResdata().getList();
										for (Object o : list) {
											if (o != null
													&& o instanceof SearchConditionVO) {
												SearchConditionVO conditionVO = (SearchConditionVO) o;
												searchEditText
														.setHint(conditionVO.getConditiondesc());
											}
										}
									}
									break;
								}
								default:
									break;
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
	 * 考勤点变更申请列表返回结果解析
	 * 
	 * @return
	 */
	private List<ListGroup> parseCpItemListVO(
			WAComponentInstancesVO instancesVO) {
		// Returns the groups of the first GET_CHECKPOINT_APPLY_LIST action in the WAHRATTENDANCE
		// component when its flag is 0. A non-zero flag, or a missing component or action, gives
		// null, which the listener treats as an empty page.
		List<WAComponentInstanceVO> components = instancesVO.getWaci();
		for (WAComponentInstanceVO component : components) {
			if ("WAHRATTENDANCE".equals(component.getComponentid())) {
				Actions actions = component.getActions();
				List<Action> actionList = actions.getActions();
				for (Action action : actionList) {
					if (ActionTypes.GET_CHECKPOINT_APPLY_LIST.equals(action.getActiontype())) {
						ResResultVO resresulttags = action
								.getResresulttags();
						long flag = resresulttags.getFlag();
						switch ((int) flag) {
							case 0: {
								CommonList cpListVo=(CommonList) resresulttags.getResultObject();
								return cpListVo.getGroups();
							}
							default:
								return null;
						}
					}
				}

			}
		}
		return null;
	}

	/**
	 * Handles replies for every kind of list load; it relies on currentStartLine still holding the
	 * start line that was sent.
	 */
	class MyOnVoRequestListener implements WABaseActivity.OnVORequestedListener {

		@Override
		public void onVORequested(VOHttpResponse response) {
			// The first page replaces the adapter data; later pages are appended to it.
			List<ListGroup> pageGroups = parseCpItemListVO(response.getmWAComponentInstancesVO());
			if (currentStartLine > 1 && listGroups != null) {
				List<ListGroup> merged = new ArrayList<ListGroup>(listGroups);
				if (pageGroups != null) {
					merged.addAll(pageGroups);
				}
				listGroups = merged;
			} else {
				listGroups = pageGroups;
			}
			// The same reply also carries the search hint, which is applied on every load.
			parseConditionVO(response.getmWAComponentInstancesVO());
			if (listGroups != null && listGroups.size() > 0) {
				// The adapter is created once, on the first non-empty result; after that it only
				// receives the new list.
				if (cPointItemAdapter == null) {
					cPointItemAdapter = new CheckPointItemAdapter(ChangeCPListMainActivity.this, listGroups);
					CpListExListView.setAdapter(cPointItemAdapter);
				} else {
					cPointItemAdapter.setList(listGroups);
				}
				// A page with fewer than PAGE_SIZE items, or no page at all, is taken as the end
				// of the data and disables further loading. A full page allows another pull-up,
				// even if that next page turns out empty.
				if (pageGroups == null || calTaskListSize(pageGroups) < CommonConstants.PAGE_SIZE) {
					CpListExListView.setCanLoad(false);
				} else{
					CpListExListView.setCanLoad(true);
				}
				expandListView();
			} else {
				// Reached only when the resulting list is null or empty; on a later page this
				// happens only if there were no earlier groups either.
				showNoDataImageView();
			}
			progressDlg.dismiss();
			// 处理上下拉刷新相关
			CpListExListView.onRefreshComplete();
		}

		@Override
		public void onVORequestFailed(VOHttpResponse response) {
			// On failure the list is hidden behind the no-data image, even if earlier pages were
			// showing.
			progressDlg.dismiss();
			showNoDataImageView();
			// 处理上下拉刷新相关
			CpListExListView.onRefreshComplete();
		}
	}
	
	/**
	 * 请求考勤点变更申请列表
	 * @param onVoRequestListener
	 */
	public void myCpListNetQequest(WABaseActivity.OnVORequestedListener onVoRequestListener) {
		// Both components travel in one request. One is the WAHRATTENDANCE list action, carrying
		// status, keyword, start line and page size. The other is a WAASARCHIVEREF hint request
		// tied to the same list action type, which parseConditionVO reads back.
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		// The "personid" parameter is filled with the session user's person name.
		String personName = App.context().getSession().getUser().getPersonName();
		vo.appendComponent("WAHRATTENDANCE")
		 .appendAction(ActionTypes.GET_CHECKPOINT_APPLY_LIST)
		 .appendParameter("personid", personName)
		 .appendParameter("status",currentStatus)
		 .appendParameter("condition", searchStr.trim())// 传递搜索参数
		 .appendParameter("startline",currentStartLine+"")
		 .appendParameter("count", String.valueOf(CommonConstants.PAGE_SIZE));
		vo.appendComponent("WAASARCHIVEREF").appendAction(ActionTypes.GET_CONDITION_HINT)
		 .appendParameter("refactiontype",ActionTypes.GET_CHECKPOINT_APPLY_LIST);
		requestVO(Servers.getServerAddress(this)+Servers.SERVER_SERVLET_WA, vo, onVoRequestListener);
	}	

	/**
	 * 删除未审批状态中一条信息
	 */
	public void deleteLeaveById(final String voucherId, String Type, WABaseActivity.OnVORequestedListener onVoRequestListener) {
		progressDlg.show();
		// Builds the request tree by hand: one WAHRATTENDANCE component holding a single
		// DELETE_CHECKPOINT_APPLY action with parameters "VoucherId" and "type".
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> list = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid("WAHRATTENDANCE");
		Actions actions = new Actions();
		List<Action> actionlist = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.DELETE_CHECKPOINT_APPLY);
		ReqParamsVO paramstags = new ReqParamsVO();
		List<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		ParamTagVO ptagVO = new ParamTagVO("VoucherId", voucherId);
		paramlist.add(ptagVO);
		ptagVO = new ParamTagVO("type", Type);
		paramlist.add(ptagVO);
		paramstags.setParamlist(paramlist);
		action.setParamstags(paramstags);
		actionlist.add(action);
		actions.setActions(actionlist);
		waci.setActions(actions);
		list.add(waci);
		vo.setWaci(list);
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, vo, onVoRequestListener);
	}

	/**
	 * 删除单据返回对象解析
	 */
	class MyDeleteOnVoRequestListener implements WABaseActivity.OnVORequestedListener {

		@Override
		public void onVORequested(VOHttpResponse response) {
			progressDlg.dismiss();
			// Expects the reply to contain the WAHRATTENDANCE component and the delete action; the
			// server's description is shown whatever the flag is.
			final Action act = response.getmWAComponentInstancesVO().getComponent("WAHRATTENDANCE")
					.getAction(ActionTypes.DELETE_CHECKPOINT_APPLY);
			MADialog.show(MADialog.DLG_TITLE, act.getResresulttags().getDesc(), new String[]{"确定"}, ChangeCPListMainActivity.this, new MADialog.DialogListener() {
				@Override
				public void onButtonClick(MADialog.ButtonFlag flag) {
					if (flag == MADialog.ButtonFlag.POSITIVE) {
						// 当本次删除成功时才去重新请求列表数据
						if (act.getResresulttags().getFlag() == 0) {
							progressDlg.show();
							setRequestParams(currentStatus, 1);
							myCpListNetQequest(new MyOnVoRequestListener());
						}
					}
				}

				@Override
				public void onCancel() {
				}
			});
		}

		@Override
		public void onVORequestFailed(VOHttpResponse response) {
			// No list reload is attempted after a failed delete request.
			progressDlg.dismiss();
			// 处理上下拉刷新相关
			CpListExListView.onRefreshComplete();
		}

	}


	/**
	 * 该适配器为考勤点变更申请列表适配器
	 * 
	 */
	class CheckPointItemAdapter extends BaseExpandableListAdapter {
		/**
		 * Holder of the most recently bound child row; each call to getChildView replaces it.
		 */
		ViewHolderCpList viewHolder;
		private Context context;
		private List<ListGroup> datasAdapter;

		public CheckPointItemAdapter(Context context, List<ListGroup> datasAdapter) {
			this.context = context;
			this.datasAdapter = datasAdapter;
		}

		/**
		 * Swaps the backing list and redraws; the caller passes the whole merged list, not just
		 * the new page.
		 */
		public void setList(List<ListGroup> list) {
			this.datasAdapter = list;
			this.notifyDataSetChanged();
		}

		public int getGroupCount() {
			// Counts come straight from the list passed in; the activity creates the adapter only
			// when that list is non-empty.
			return datasAdapter.size();
		}

		public int getChildrenCount(int groupPosition) {
			return datasAdapter.get(groupPosition).getItems().size();
		}

		public Object getGroup(int groupPosition) {
			return datasAdapter.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return datasAdapter.get(groupPosition).getItems().get(childPosition);
		}

		/**
		 * Ids are plain positions, in line with hasStableIds returning false.
		 */
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A new group header view is inflated on every call; convertView is not reused here.
			convertView = View.inflate(context, R.layout.layout_leave_group_view_hr, null);
			TextView tv_group = (TextView) convertView.findViewById(R.id.tv_leave_groupname);
			tv_group.setText(datasAdapter.get(groupPosition).getGroupname());
			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			viewHolder = new ViewHolderCpList();
			// Child rows are reused. A new row stores its holder as the untagged view tag, and a
			// recycled row reads it back from there.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_checkpoint_list_hr, null);
				viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_cplist_type);
				viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_cplist_status);
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_cplist_cpname);
				viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_cplist_time);
				viewHolder.tvChangeReason = (TextView) convertView.findViewById(R.id.tv_checkpoint_change_reason);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderCpList) convertView.getTag();
			}
			ListItem listItem = datasAdapter.get(groupPosition).getItems().get(childPosition);
			viewHolder.tvType.setText(listItem.getTitle());
			viewHolder.tvStatus.setText(listItem.getSuperscript());
			viewHolder.tvName.setText(listItem.getSubtitle());
			viewHolder.tvTime.setText(listItem.getSubscript());
			// The "reason" extend entry is shown only when non-empty. Otherwise the line is
			// hidden, so a recycled row does not keep an earlier reason.
			String changeReason = listItem.getExtend().get("reason").getValue();
			if(TextUtils.isEmpty(changeReason)){
				viewHolder.tvChangeReason.setVisibility(View.GONE);
			}else{
				viewHolder.tvChangeReason.setVisibility(View.VISIBLE);
				viewHolder.tvChangeReason.setText(changeReason);
			}
			// Keyed tags record the row's positions for the long-click handler. They are set on
			// every bind because a recycled row can move to a different position.
			convertView.setTag(R.id.groupdetail_item_image, groupPosition);
			convertView.setTag(R.id.groupdetail_item_left_text, childPosition);
			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	class ViewHolderCpList {
		TextView tvType;
		TextView tvStatus;
		TextView tvTime;
		TextView tvName;
		TextView tvChangeReason;
	}

	/**
	 * 显示分组列表
	 */
	private void expandListView() {
		noDataView.setVisibility(View.GONE);
		CpListExListView.setVisibility(View.VISIBLE);
		// Expands every group after each load, since group clicks are consumed and cannot expand
		// them.
		for (int i = 0; i < listGroups.size(); i++) {
			CpListExListView.expandGroup(i);
		}
	}
	
	/**
	 * 显示无数据图片
	 */
	private void showNoDataImageView() {
		noDataView.setVisibility(View.VISIBLE);
		CpListExListView.setVisibility(View.GONE);
	}


	@Override
	protected boolean supportShowMessageCount() {
		return true;
	}

	/**
	 * Unlike resetSearch, this forgets the keyword entirely; it runs when the status filter
	 * changes.
	 */
	private void clearCondition() {
		searchEditText.setText("");
		searchStr = "";
		isSearching = false;
		searchListView.setVisibility(View.GONE);
	}

	private void resetSearch() {
		// Leaves search mode but keeps the last submitted keyword in the box, and restores the
		// list and the status button hidden when search mode was entered.
		searchEditText.setText(searchStr);
		isSearching = false;
		searchListView.setVisibility(View.GONE);
		searchCancelButton.setVisibility(View.GONE);
		CpListExListView.setVisibility(View.VISIBLE);
		btnShow.setVisibility(View.VISIBLE);
		searchEditText.clearSearchState();
	}

	private void refreshSearchList() {
		// The pointer stored under the base key marks the newest slot. Reading walks forward from
		// it, wrapping at 5, until it hits an empty slot. Example: "b" in slot 4 (pointer 4) and
		// "a" in slot 0 give rows b, a, then "全部".
		searchListAdapter.clear();
		searchListAdapter.notifyDataSetChanged();
		if (!readPreference("SEARCH_HISTORY",
				identification_pref + ChangeCPListMainActivity.this.toString()).equals("")) {
			int lastPoint = Integer.parseInt(readPreference("SEARCH_HISTORY",
					identification_pref + ChangeCPListMainActivity.this.toString()));
			int currentPoint = lastPoint;
			for (int i = 0; i < 5; i++) {
				String searchValue = readPreference("SEARCH_HISTORY",
						identification_pref + ChangeCPListMainActivity.this.toString()
								+ currentPoint);
				if (searchValue != null && !searchValue.equals("")) {
					searchListAdapter.add(searchValue);
					currentPoint = (currentPoint + 1) % 5;
				} else {
					break;
				}
			}
		}
		searchListAdapter.add("全部");
		searchListAdapter.notifyDataSetChanged();
	}

	private void addSearchHistory(String searchStr) {
		// Keys are the base key plus a slot number from 0 to 4; the pointer to the newest slot is
		// stored under the base key itself. With no pointer yet, the keyword goes into slot 0 and
		// the pointer becomes 0.
		if (readPreference("SEARCH_HISTORY",
				identification_pref + ChangeCPListMainActivity.this.toString()).equals("")) {
			writePreference(
					"SEARCH_HISTORY",
					identification_pref + ChangeCPListMainActivity.this.toString()
							+ "0", searchStr);
			writePreference("SEARCH_HISTORY",
					identification_pref + ChangeCPListMainActivity.this.toString()
							, "0");
		} else {
			int lastPoint = Integer.parseInt(readPreference("SEARCH_HISTORY",
					identification_pref + ChangeCPListMainActivity.this.toString()));
			String lastRecord = readPreference("SEARCH_HISTORY",
					identification_pref + ChangeCPListMainActivity.this.toString()
							+ lastPoint);
			// Repeating the newest keyword stores nothing.
			if (!lastRecord.equals(searchStr)) {
				int currentPoint = lastPoint;
				// A new keyword goes one slot back from the newest ((p+4)%5 is p-1 mod 5), taking
				// the first empty slot found that way. Example: newest in slot 0 and slot 4 empty,
				// so "b" goes to slot 4 and the pointer becomes 4.
				for (int i = 0; i < 5; i++) {
					String checkValue = readPreference("SEARCH_HISTORY",
							identification_pref + ChangeCPListMainActivity.this.toString()
									+ currentPoint);

					// 历史记录最多存五条
					if (checkValue.equals("")) {
						writePreference("SEARCH_HISTORY",
								identification_pref + ChangeCPListMainActivity.this.toString()
										+ currentPoint, searchStr);
						writePreference(
								"SEARCH_HISTORY",
								identification_pref + ChangeCPListMainActivity.this.toString(),
								"" + currentPoint);
						break;
					} else {
						currentPoint = (currentPoint + 4) % 5;
					}
				}
				// 如果没找到空位，则覆盖最早的历史记录
				if (currentPoint == lastPoint) {
					currentPoint = (currentPoint + 4) % 5;
					writePreference("SEARCH_HISTORY",
							identification_pref + ChangeCPListMainActivity.this.toString()
									+ currentPoint, searchStr);
					writePreference("SEARCH_HISTORY",
							identification_pref + ChangeCPListMainActivity.this.toString(),
							"" + currentPoint);
				}
			}
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle("考勤点变更申请");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press while searching leaves search mode and returns false without calling super,
		// so the default back handling is skipped. Every other key, and back outside search mode,
		// goes to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (isSearching) {
				Button searchCancelbutton = (Button) findViewById(R.id.search_cancelbtn_order);
				searchCancelbutton.setVisibility(View.GONE);
				resetSearch();
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public String toString() {
		// Keeps only the part before the first "@". For the default Object form "ClassName@hash"
		// this drops the per-instance hash, so history keys built from toString stay the same
		// across activity instances.
		String result = super.toString().split("@")[0];
		return result;
	}

}
