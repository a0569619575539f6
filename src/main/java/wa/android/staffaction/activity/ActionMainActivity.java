/*
 * Shows the user's actions as a grouped, expandable list loaded from the server, with a search
 * panel backed by saved search history, an optional advanced filter, paging, and long-press edit
 * or delete. onCreate reads the intent extras, builds the views in initialViews and sends the
 * first request through getActionList. Search, refresh and paging also call getActionList, which
 * builds the request with createActionListVOWtihRequestOfMainActivityAppend and refills the shared
 * actiongroup/actionchild lists that the adapter displays. pageStart and searchCondition are
 * shared between the search callbacks, the paging listener and the result handlers. The search
 * history is written back under the user and group preferences in finish.
 */
package wa.android.staffaction.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.crm.CRMType;
import nc.vo.wa.component.crm.TypeList;
import nc.vo.wa.component.routine.ActionInfoListVO;
import nc.vo.wa.component.routine.ActionInfoVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.ListFilterActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.dynamicobject.objectlist.WASearchListData;
import wa.android.common.dynamicobject.objectutil.WAObjectUtil;
import wa.android.common.ui.item.crm.CommonExpandableListItem;
import wa.android.common.ui.item.crm.CommonListAdapter;
import wa.android.common.view.WAEXLoadListView;
import wa.android.common.view.WAEditText;
import wa.android.common.view.poupmenu.WAMenuItem;
import wa.android.common.view.poupmenu.WAPoupWindowMenu;
import wa.android.crm.constants.ActionTypes;
import wa.android.constants.Servers;
import wa.android.crm.constants.WAPermission;
import wa.android.schedule.ScheduleActivity;
import wa.android.staffaction.adapter.TaskSimpleAdpater;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * 
 * 类说明： 行动界面
 */
public class ActionMainActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Intent extra keys. When IS_FROM_USER_DEFINE_OBJECT is true and both related ids are present,
	 * the request built from a "request_vo" extra also carries relatedObjType and relatedObjId.
	 */
	public static final String IS_FROM_USER_DEFINE_OBJECT = "isFromUserDefineObject";
	public static final String RELATED_CLASSID = "related_classid";
	public static final String RELATED_OBJECTID = "related_objectid";
	/**
	 * title文字
	 */
	private TextView titleTextView;
	/**
	 * 返回按钮
	 */
	private Button backButton;
	/**
	 * 添加按钮
	 */
	private Button addButton;
	/**
	 * 搜索面板
	 */
	private RelativeLayout actionSearchPanel;
	/**
	 * 搜索框
	 */
	private WAEditText searchEditText;
	/**
	 * 取消搜索按钮
	 */
	private Button searchCancelButton;
	/**
	 * 暂无数据面板
	 */
	private View noDataView;
	/**
	 * 搜素列表
	 */
	private ListView searchListView;
	/**
	 * 行动主面板
	 */
	private LinearLayout actionPanelLayout;
	/**
	 * 行动列表
	 */
	private WAEXLoadListView actionListView;
	/**
	 * 日历底部图标
	 */
	private ImageView calenderImageView;
	/**
	 * 主面板底部图标
	 */
	private ImageView mainBoardImageView;
	/**
	 * 设置底部图标
	 */
	private ImageView settingsImageView;
	/**
	 * 底部的标题栏视图
	 */
	private RelativeLayout titleLayout;
	/**
	 * 底部的标题
	 */
	private TextView relatedTitle;
	/**
	 * Search history store. onCreate reads it and finish writes it, both keyed by user name, group
	 * code and PRE_APPROVALADDPERSONACTIVITY.
	 */
	private WASearchListData actionSearchListData;
	private TaskSimpleAdpater searchAdapter;
	/**
	 * History entries followed by one trailing "all" entry. The history click handler treats the
	 * last position as "clear the condition", so every rebuild must add that entry last.
	 */
	private List<String> searchList;

	/**
	 * Tags passed to getActionList as actionType. The response handler uses them to decide whether
	 * to clear the list (first load, pull refresh, search) or append to it (load more).
	 */
	private static final String ACTION_FRIST_ACTLIST = "firstActListRequest";
	private static final String ACTION_SEARCH_ACTLIST = "searchActListAction";
	private static final String ACTION_UPREFRESH_ACTLIST = "onUpRefreshActListAction";
	private static final String ACTION_DOWNLOAD_ACTLIST = "onDownLoadActListAction";
	private static final String PRE_APPROVALADDPERSONACTIVITY = "action";

	/**
	 * Last submitted search text. Refresh and paging reuse it so later pages keep the same filter.
	 */
	private String searchCondition = "";
	private CommonListAdapter adapter;
	/**
	 * One progress dialog is shown before requests and dismissed in both the success and failure
	 * callbacks, guarded by isFinishing.
	 */
	private ProgressDialog loginProgressDialog;
	/**
	 * 1-based start row of the last page requested. onDownRefresh advances it by pageSize (1 -> 26
	 * -> 51), and a failed page load rolls it back.
	 */
	private int pageStart =  1; //默认是从第一行开始读取数据
	private int pageSize = 25;  //每页显示的条目数
	/**
	 * Parallel lists: actiongroup.get(i) is the header for actionchild.get(i). The adapter holds
	 * these same list objects, so they are cleared and refilled in place, never replaced.
	 */
	private List<String> actiongroup = new ArrayList<String>();
	private List<List<CommonExpandableListItem>> actionchild = new ArrayList<List<CommonExpandableListItem>>();

	String actionOpptime = "";
	/**
	 * Read from the "referFlag" extra. When true, the edit menu item and the long-press menu are
	 * suppressed and the home item is shown.
	 */
	private boolean referFlag = false;
	private boolean isFromUserDefineObject = false;
	/**
	 * Set from the template permission flag. When true, each list request also asks for the object
	 * type list, and the add item may open a type picker.
	 */
	private boolean isTemplateFlag = false;
	/**
	 * Server ability that shows the filter row and decides whether the cancel button is INVISIBLE
	 * or GONE outside search mode.
	 */
	public boolean advancedfilter = false;
	
	/**
	 * Sets the fixed title and inflates a custom bar view. Its text comes from the "title" extra
	 * only when a "request_vo" extra is present; otherwise it stays empty. This method also stores
	 * the "qrydate" extra in qrydateacc, which onCreate and the request builder read.
	 */
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("行动");
		String vtitle="";
		qrydateacc = getIntent().getStringExtra("qrydate");
		if (getIntent().getStringExtra("request_vo")!= null){
			vtitle = getIntent().getStringExtra("title");
		}else if (qrydateacc != null){
			vtitle = "";
		}
		View aa = LayoutInflater.from(ActionMainActivity.this).inflate(
				R.layout.layout_checkrecord_actionbar_crm, null);
		TextView title = (TextView) aa.findViewById(R.id.text_date);
		title.setText(vtitle);
		actionBar.showCustomView(aa);
		actionBar.showUpButton(true);
	}
	private MenuItem item;
	private MenuItem item2;
	/**
	 * When false, history rows are not clickable and list rows have no long-press menu.
	 */
	private boolean editable = true;
	private boolean isVisibaleRightBtn = true;

	/**
	 * The finally block sets item visibility whether inflation succeeded or not. The edit item
	 * needs not-refer mode, the "isvisibalerightbtn" extra (default true) and the "editaction"
	 * ability. The home item appears only in refer mode. Both field references are cleared at the
	 * end.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			getMenuInflater().inflate(R.menu.actionbar_menu, menu);
			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {
			return super.onCreateOptionsMenu(menu);
		} finally {
			item = menu.findItem(R.id.action_menulist);
			isVisibaleRightBtn = getIntent().getBooleanExtra("isvisibalerightbtn", true);
			if (!referFlag && isVisibaleRightBtn
					&& WAPermission.get(this, null).isHaveAbility("editaction")) {
				item.setVisible(true);
			} else {
				item.setVisible(false);
			}
			item2 = menu.findItem(R.id.action_menulist2);
			item2.setIcon(R.drawable.action_icon_home);
			if(referFlag){
				item2.setVisible(true);
			}else{
				item2.setVisible(false);
			}
			if (item != null) {
				item = null;
			}
			if (item2 != null) {
				item2 = null;
			}
		}
	}
	/**
	 * Built by showSubMenu from listTypeData, in the same order, so a clicked index maps straight
	 * back to a type.
	 */
	ArrayList<WAMenuItem> firstListMenu;

	/**
	 * Dispatches on the item's order value, not its id: 100 opens the app's main screen and
	 * finishes, 200 is "add", 0 just finishes. Always returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		if (item.getOrder() == 100) {
			((App) this.getApplication()).loadAppointAcivity(this,
					App.LoadAppointActivityListener.ActivityType.MAIN);
			finish();
		} else if (item.getOrder() == 200) {
			WAPermission.get(context, null);
			if (WAPermission.isPermissible("CB08_07")) {
				// With templates on and a non-empty type list, the user first picks a type.
				// Otherwise the create screen opens directly. Request code 39 reloads the list on
				// return.
				if(isTemplateFlag){
					if(listTypeData != null && listTypeData.getItems().size() != 0){
						showSubMenu(context,item);
					}else{
						intent.setClass(this, CreatActionActivity.class);
						startActivityForResult(intent, 39);
					}
				}else{
					intent.setClass(this, CreatActionActivity.class);
					startActivityForResult(intent, 39);
				}
				
			} else {
				toastMsg(getResources().getString(R.string.no_permission));
			}

		} else if (item.getOrder() == 0) {
			finish();
		}

		return true;
	}
	/**
	 * Set to this in onCreate and used by the permission checks and the submenu.
	 */
	Context context;

	// 弹出子菜单
	private void showSubMenu(Context context, MenuItem item) {
		try {
			firstListMenu = new ArrayList<WAMenuItem>();
			for (int i = 0; i < listTypeData.getItems().size(); i++) {
				CRMType aa = listTypeData.getItems().get(i);
				WAObjectUtil.getDyIconName(aa.getImage(), true);
				firstListMenu.add(new WAMenuItem(aa.getName(), false, false));
			}
			final WAPoupWindowMenu menu = new WAPoupWindowMenu(this,
					firstListMenu, false, false);
			menu.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {

				@Override
				public void clickMenuItemSelected(int id) {
					CRMType aa = listTypeData.getItems().get(id);
					Intent intent = new Intent();
					intent.setClass(ActionMainActivity.this,
							CreatActionActivity.class);
					intent.putExtra("typeid", aa.getTypeid());
					startActivityForResult(intent, 39);
				}

				@Override
				public void clickMenuItemPre() {

				}

				@Override
				public void clickMenuItemNext(int id) {

				}
			});
			menu.showAsDropDown(objectdetail_top_view, 0, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The order of steps matters. The adapter and advancedfilter must exist before initialViews,
	 * because it binds the adapter and sets the filter row's visibility from the flag. The later
	 * hide logic relies on rlFilter and the search views that initialViews looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_main_crm);
		objectdetail_top_view = findViewById(R.id.objectdetail_top_view);
		context = this;
		isTemplateFlag = WAPermission.get(this, null).isHaveFlagAbility("crmobjecttypetemplate");
		actionSearchListData = new WASearchListData(this);
		searchList = new ArrayList<String>();
		// Loads the stored history for the current user and group, then appends the "all" entry
		// last.
		actionSearchListData.parseData(actionSearchListData.read(
				readPreference("USER_NAME"),
				readPreference("GROUP_CODE"),
				PRE_APPROVALADDPERSONACTIVITY));
		searchList.addAll(actionSearchListData.getStringList());
		searchList.add(getResources().getString(R.string.all));

		loginProgressDialog = new ProgressDialog(this);
		loginProgressDialog.setMessage("数据加载中...");
		loginProgressDialog.setIndeterminate(true);
		loginProgressDialog.setCancelable(false);
		loginProgressDialog.show();
		adapter = new CommonListAdapter(this, ActionDetailActivity.class,getIntent().getFlags());
		Intent intent = getIntent();
		editable = intent.getBooleanExtra("editable", true);
		isVisibaleRightBtn = intent.getBooleanExtra("isvisibalerightbtn", true);
		referFlag = getIntent().getBooleanExtra("referFlag", false);
		// Default list action type. The request builder replaces it with the "request_vo" extra
		// when one is given, and the response handler matches returned actions against this value.
		request_vo = ActionTypes.GETACTIONLIST;
		if(App.context().getServer() != null){
			advancedfilter = App.context().getServer().hasAbility("advancedfilter");
		}
		initialViews();
		isFromUserDefineObject= getIntent().getBooleanExtra(IS_FROM_USER_DEFINE_OBJECT,
				false);
		classId = getIntent().getStringExtra(RELATED_CLASSID);
		objectId = getIntent().getStringExtra(RELATED_OBJECTID);
		// Lists opened for a specific request type or a query date have no search box, cancel
		// button or filter row.
		if (getIntent().getStringExtra("request_vo")!= null){
			searchEditText.setVisibility(View.GONE);
			actionSearchPanel.setBackgroundDrawable(null);
			searchCancelButton.setVisibility(View.GONE);
			rlFilter.setVisibility(View.GONE);
		}else if(qrydateacc != null){
			searchEditText.setVisibility(View.GONE);
			actionSearchPanel.setBackgroundDrawable(null);
			searchCancelButton.setVisibility(View.GONE);
			rlFilter.setVisibility(View.GONE);
		}
		// Launch flags 0 load one fixed page of 50 with load-more disabled; other flags load
		// pageSize (25) rows. The first load passes withCondition true, so the search hint is
		// fetched as well.
		if (getIntent().getFlags() == 0) {
			actionListView.setSupportLoadStyle(false);
			actionListView.setCanLoad(false);
			getActionList("", pageStart, 50, true,
					ACTION_FRIST_ACTLIST);
		} else {
			getActionList("", pageStart, pageSize, true,
					ACTION_FRIST_ACTLIST);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 初始化视图及监听器
	 */
	private void initialViews() {
		btnFilter = (TextView) findViewById(R.id.btn_filter);
		rlFilter = (RelativeLayout) findViewById(R.id.rl_filter);
		rlFilter.setVisibility(advancedfilter ? View.VISIBLE : View.GONE);
		// Opens the filter screen under request code 65. On RESULT_OK the result handler reads the
		// chosen filter from the "filteritems" preference.
		rlFilter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ActionMainActivity.this, ListFilterActivity.class);
				intent.putExtra("actionTpye", request_vo);
				startActivityForResult(intent, 65);
			}
		});
		
		// 暂无数据
		noDataView = findViewById(R.id.actionmain_nodataPanel);
		// 搜索列表
		searchListView = (ListView) findViewById(R.id.searchListView);
		// 搜索面板
		actionSearchPanel = (RelativeLayout) findViewById(R.id.actionMain_search_panel);
		Bundle bundle = getIntent().getExtras(); 
		// An "ids" extra means a fixed set of actions, so the search panel is hidden. The same
		// extra is later sent as a request parameter.
		String ids=bundle.getString("ids");
		if(ids!=null){
			actionSearchPanel.setVisibility(View.GONE);
		}
		// 主面板
		actionPanelLayout = (LinearLayout) findViewById(R.id.actionMain_content_panel);
		// 搜素框
		searchEditText = (WAEditText) findViewById(R.id.actionMain_searchEditText);
		// The edit text reports 2 for submit, 1 for entering search mode and 3 for leaving it.
		// Each branch restores the bottom bar and list before requesting.
		searchEditText.getView(new WAEditText.OnRefreshUI() {
			public void onRefreshmainUI(int id) {
				switch (id) {
				case 2:// 提交搜索
					searchCondition = searchEditText.getText().toString();
					searchflag = false;
					// Empty text is ignored. Text equal to the newest history entry is not added
					// again, which prevents consecutive duplicates. After an add, searchList is
					// rebuilt with "all" last.
					if (!"".equals(searchCondition)) {
						if (!searchCondition.equals(actionSearchListData
								.getHeadElement())) {
							actionSearchListData.add(searchCondition);
							searchList.clear();
							searchList.addAll(actionSearchListData
									.getStringList());
							searchList.add(getResources().getString(
									R.string.all));
							searchAdapter.notifyDataSetChanged();
						}
						searchEditText.setText(searchCondition);
						showDataView();
						searchCancelButton.setVisibility(advancedfilter ? View.INVISIBLE
								: View.GONE);// SEARCH
						rlFilter.setVisibility(advancedfilter ? View.VISIBLE
								: View.GONE);
						searchEditText.clearSearchState();
						// A new search always restarts at row 1 and passes withCondition false, so
						// the hint is not fetched again.
						pageStart = 1; // 每次搜索都是从第一条数据加载  
						loginProgressDialog.show();  
						((LinearLayout) findViewById(R.id.bottom_btn1Layout))
								.setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.bottom_btn2Layout))
								.setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.bottom_btn3Layout))
								.setVisibility(View.VISIBLE);  
						getActionList(searchCondition, pageStart, pageSize,
								false, ACTION_SEARCH_ACTLIST);
					}
					break;
				case 1:// 显示搜索面板
					// Enters search mode only if the history list is hidden. searchflag then lets
					// case 3, the cancel button and the back key return to the list.
					if (searchListView.getVisibility() == View.GONE) {
						searchflag = true;
						showSearchView();
						actionListView.setVisibility(View.GONE);
						searchCancelButton.setVisibility(View.VISIBLE);// BACK
						rlFilter.setVisibility(View.GONE);
						((LinearLayout) findViewById(R.id.bottom_btn1Layout))
								.setVisibility(View.GONE);
						((LinearLayout) findViewById(R.id.bottom_btn2Layout))
								.setVisibility(View.GONE);
						((LinearLayout) findViewById(R.id.bottom_btn3Layout))
								.setVisibility(View.GONE);
					}
					break;
				case 3:// 隐藏搜索面板
					// Leaving the panel submits only while in search mode and with non-empty text.
					// Otherwise nothing changes.
					if (searchflag) {
						searchCondition = searchEditText.getText().toString();
						if (!"".equals(searchCondition)) {
							searchflag = false;
							showDataView();
							searchCancelButton.setVisibility(advancedfilter ? View.INVISIBLE
									: View.GONE);// SEARCH
							rlFilter.setVisibility(advancedfilter ? View.VISIBLE
									: View.GONE);
							if (!searchCondition.equals(actionSearchListData
									.getHeadElement())) {
								actionSearchListData.add(searchCondition);
								searchList.clear();
								searchList.addAll(actionSearchListData
										.getStringList());
								searchList.add(getResources().getString(
										R.string.all));
								searchAdapter.notifyDataSetChanged();
							}
							searchEditText.clearSearchState();
							pageStart = 1; // 每次搜索都是从第一条数据加载
							loginProgressDialog.show();
							((LinearLayout) findViewById(R.id.bottom_btn1Layout))
									.setVisibility(View.VISIBLE);
							((LinearLayout) findViewById(R.id.bottom_btn2Layout))
									.setVisibility(View.VISIBLE);
							((LinearLayout) findViewById(R.id.bottom_btn3Layout))
									.setVisibility(View.VISIBLE);
							getActionList(searchCondition, pageStart, pageSize,
									false, ACTION_SEARCH_ACTLIST);
						}
					}
					break;
				default:
					break;
				}
			}
		});
		// 取消搜索按钮
		searchCancelButton = (Button) findViewById(R.id.actionMain_searchCancelBtn);
		// INVISIBLE keeps the button's layout space when the filter row is shown, and GONE frees
		// it when the row is absent.
		searchCancelButton.setVisibility(advancedfilter ? View.INVISIBLE : View.GONE);
		adapter.setInflater(getLayoutInflater());
		adapter.setGroupList(actiongroup);
		adapter.setChildList(actionchild);
		// The history adapter wraps searchList itself, so notifyDataSetChanged after rebuilding
		// the list is enough.
		searchAdapter = new TaskSimpleAdpater(this, searchList);
		searchListView.setAdapter(searchAdapter);
		if (editable) {
			// Picking a history row searches for it, and the last row searches with an empty
			// condition. With searchList [a, b, all], position 1 searches "b" and position 2
			// searches "".
			searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					searchflag = false;
					searchCondition = searchList.get(position);
					if(position == searchList.size() -1){
						searchCondition = "";
					} 
					searchEditText.setText(searchCondition);
					showDataView();
					searchCancelButton.setVisibility(advancedfilter ? View.INVISIBLE: View.GONE); 
					rlFilter.setVisibility(advancedfilter ? View.VISIBLE : View.GONE);
					searchEditText.clearSearchState();
					pageStart = 1; // 每次搜索都是从第一条数据加载
					loginProgressDialog.show();
					((LinearLayout) findViewById(R.id.bottom_btn1Layout)).setVisibility(View.VISIBLE);
					((LinearLayout) findViewById(R.id.bottom_btn2Layout)).setVisibility(View.VISIBLE);
					((LinearLayout) findViewById(R.id.bottom_btn3Layout)).setVisibility(View.VISIBLE);
					getActionList(searchCondition, pageStart, pageSize,
							false, ACTION_SEARCH_ACTLIST); 
				}
			});
		}
		// Leaves the history panel without sending a request and puts the last searched text back
		// in the box. If no rows are loaded, the no-data panel is shown again.
		searchCancelButton.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				if (searchListView.getVisibility() == View.VISIBLE) {
					searchflag = false;
					searchEditText.setText(searchCondition);
					showDataView();
					if (actionchild.size() == 0 || actionchild == null) {
						noDataView.setVisibility(View.VISIBLE);
					}
					searchCancelButton.setVisibility(advancedfilter ? View.INVISIBLE
							: View.GONE);// SEARCH
					rlFilter.setVisibility(advancedfilter ? View.VISIBLE
							: View.GONE);
					searchEditText.clearSearchState(); 
					((LinearLayout) findViewById(R.id.bottom_btn1Layout)).setVisibility(View.VISIBLE);
					((LinearLayout) findViewById(R.id.bottom_btn2Layout)).setVisibility(View.VISIBLE);
					((LinearLayout) findViewById(R.id.bottom_btn3Layout)).setVisibility(View.VISIBLE);
				}
			}
		});
	 
		/**
		 * 初始化 行动列表
		 */
		actionListView = (WAEXLoadListView) findViewById(R.id.action_exp_list);
		// The expandable list shares the adapter bound to actiongroup/actionchild above.
		actionListView.setAdapter(adapter);
		if (editable) { 
			actionListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View v,
						int position, long id) {
					// The flat position is shifted down by one before mapping, so that the first
					// group header maps to 0.
					position = position - 1; 
					// 由列表位置换算出分组及子项下标
					int groupPosition = 0, childPosition = 0;
					for (int i = 0, j = 0; i < actionchild.size(); i++) {
						List<CommonExpandableListItem> clist = actionchild
								.get(i);

						if (position < clist.size() + j + 1) {
							childPosition = position - j;
							// A header row returns false, so it gets no menu and the press is not
							// consumed.
							if (childPosition == 0) {
								return false;
							}
							childPosition--;
							groupPosition = i;
							break;
						}
						j += clist.size() + 1;
						groupPosition++;
					}
					final int tGroup = groupPosition;
					final int tChild = childPosition;
					final Intent intent = new Intent();
					// In refer mode no menu appears, but the press is still consumed.
					if(!referFlag){
					final AlertDialog.Builder menu = new AlertDialog.Builder(
							ActionMainActivity.this);
					menu.setTitle("选择操作");
					// Index 2 (cancel) has no case and simply closes the dialog.
					menu.setItems(new String[] { "编辑行动", "删除行动", "取消" },
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										// Editing needs the CB08_01 permission. The row's data
										// value is sent as "actionid", and request code 40 reloads
										// the list on return.
										if (WAPermission
												.isPermissible("CB08_01")) {
											intent.setClass(ActionMainActivity.this,
													ActionEditActivity.class);
											intent.putExtra(
													"actionid",
													actionchild.get(tGroup)
															.get(tChild).getData());
											startActivityForResult(intent, 40);
										} else {
											toastMsg(getResources().getString(
													R.string.no_permission));
										}
										break;
									case 1:
										// Deleting needs the CB08_08 permission plus confirmation.
										// The indices captured at this press are used later by
										// deleteActionById.
										if (WAPermission
												.isPermissible("CB08_08")) {
											AlertDialog.Builder builder = new AlertDialog.Builder(
													ActionMainActivity.this);
											builder.setMessage("确认删除行动");
											builder.setPositiveButton("确定",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															deleteActionById(
																	tGroup, tChild);

														}
													});
											builder.setNegativeButton("取消",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {

														}
													});
											builder.create().show();
										} else {
											toastMsg(getResources().getString(
													R.string.no_permission));
										}
										break;
									}
								}
							}).show();
					}
					return true;
				}
			});
		}

		// Opening a row needs the CB08_03 permission. The row's fields, editable, referFlag and
		// this screen's launch flags go to the detail screen, and request code 41 reloads on
		// return. Returns false in both cases.
		actionListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				WAPermission.get(ActionMainActivity.this, null);
				if (WAPermission.isPermissible("CB08_03")) {
					parent.setFocusable(true);
					parent.setFocusableInTouchMode(true);
					Intent intent = new Intent();
					intent.putExtra(
							"data",
							actionchild.get(groupPosition).get(childPosition)
									.getData());
					intent.putExtra(
							"name",
							actionchild.get(groupPosition).get(childPosition)
									.getName());
					intent.putExtra(
							"type",
							actionchild.get(groupPosition).get(childPosition)
									.getType());
					intent.putExtra(
							"crter",
							actionchild.get(groupPosition).get(childPosition)
									.getCreater());
					intent.putExtra("editable", editable);
					intent.putExtra("referFlag", referFlag);
					intent.setClass(ActionMainActivity.this,
							ActionDetailActivity.class);
					intent.setFlags(getIntent().getFlags());
					startActivityForResult(intent, 41);
				} else {
					toastMsg(getResources().getString(R.string.no_permission));
				}
				return false;
			}
		});	
		/**
		 * 仅当flags为1时支持分页加载
		 */
		if (getIntent().getFlags() == 1) {
			actionListView.setOnRefreshListener(onRefreshListener);
		}else{
			actionListView.setSupportLoadStyle(false);
		}
	}

	/**
	 * Saves the search history whenever the screen finishes, including through the menu items.
	 */
	@Override
	public void finish() {
		super.finish();
		actionSearchListData.write(
				readPreference("USER_NAME"),
				readPreference("GROUP_CODE"),
				PRE_APPROVALADDPERSONACTIVITY,
				actionSearchListData.getData());
	}
	/**
	 * Query date from the "qrydate" extra. When non-null it is sent as "qrydate"; otherwise an
	 * empty "qrydate" is sent.
	 */
	private String qrydateacc = null;
	/**
	 * True while the history panel is open. It is set again after a search request finishes or
	 * fails, so the next back press returns to the list view instead of closing the screen.
	 */
	private boolean searchflag = false;
	private String request_vo;
	/**
	 * Pull refresh reloads from row 1 with the current condition. Load-more requests the next page
	 * first and then advances pageSize. For example, with pageStart 26 it requests rows from 51
	 * and sets pageStart to 51. If that request fails, the failure handler moves it back to 26.
	 */
	private WAEXLoadListView.OnRefreshListener onRefreshListener = new WAEXLoadListView.OnRefreshListener() {
		@Override
		public void onUpRefresh() {
			pageStart = 1; // 每次搜索都是从第一条数据加载
			getActionList(searchCondition, pageStart, getIntent().getFlags() == 0 ? 50 : pageSize, false, ACTION_UPREFRESH_ACTLIST);
		}

		@Override
		public void onDownRefresh() {
			getActionList(searchCondition, pageStart + pageSize, pageSize,
					false, ACTION_DOWNLOAD_ACTLIST);
			pageStart = pageStart + pageSize;
		}
	};

	/**
	 * Sends one list request, plus an optional hint request, and handles the reply. The reply is
	 * walked per component: "WA00026" holds the list action matching request_vo and possibly the
	 * condition action, and "WACRMOBJECT" holds the type list. actionType decides whether rows
	 * replace or extend the current lists.
	 */
	private void getActionList(final String condition, final int startLine,
			final int pageSize, final boolean withCondition,
			final String actionType) {
		String address = Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA;
		requestVO(address, createActionListVOWtihRequestOfMainActivityAppend(
				condition, startLine, pageSize, withCondition), 
				new WABaseActivity.OnVORequestedListener() {
					@SuppressWarnings({ "unchecked", "unused" })
							@Override
							public void onVORequested(VOHttpResponse vo) {
								// A reply without a payload only dismisses the dialog and shows
								// the list. The common tail below then shows the no-data view if
								// no rows are held.
								if (vo.getmWAComponentInstancesVO() == null) { 
									if (!isFinishing()) {
										loginProgressDialog.dismiss();
									}
									showDataView();
								}else{
									WAComponentInstancesVO tvo = vo.getmWAComponentInstancesVO();
									if (!isFinishing()) {
										loginProgressDialog.dismiss();
									}
									showDataView();
									for (WAComponentInstanceVO wc : tvo
											.getWaci()) {
										if (wc != null
												&& "WA00026".equalsIgnoreCase(wc
														.getComponentid())) {
											for (Action action : wc
													.getActions()
													.getActions()) {
												if (action != null
														&& ActionMainActivity.this.request_vo
																.equalsIgnoreCase(action
																		.getActiontype())) {
													ResResultVO resresulttags = action
															.getResresulttags();
													if (resresulttags == null){
														continue;
													}
													int flag = resresulttags.getFlag();
													String desc = resresulttags.getDesc();
													// First load, pull refresh and search clear both
													// lists before parsing, while load-more keeps them.
													// Clearing happens even if the action's flag later
													// turns out non-zero.
													if (actionType.equals(ACTION_FRIST_ACTLIST)) {
														actiongroup.clear();
														actionchild.clear();
														adapter.notifyDataSetChanged();
													} else if (actionType.equals(ACTION_UPREFRESH_ACTLIST)) {
														actiongroup.clear();
														actionchild.clear();
														adapter.notifyDataSetChanged();
													} else if (actionType.equals(ACTION_SEARCH_ACTLIST)) {
														actiongroup.clear();
														actionchild.clear();
														adapter.notifyDataSetChanged();
													} else if (actionType.equals(ACTION_DOWNLOAD_ACTLIST)) {
														adapter.notifyDataSetChanged();
													}
													// Rows are parsed only when the result flag is 0.
													// Other flags leave the lists as cleared or kept
													// above.
													switch (flag) {
													case 0:
														// Counts the child rows parsed from this reply,
														// across all groups. It drives the load-more
														// decision below.
														int childnumb = 0;
														for (ServiceCodeRes scres : action
																.getResresulttags()
																.getServcieCodesRes()
																.getScres()) {
															for (Object vo1 : scres
																	.getResdata()
																	.getList()) {
																if (vo1 == null || !(vo1 instanceof ActionInfoListVO)) {
																	continue;
																}
																List<WAGroup> waGroups = ((ActionInfoListVO) vo1).getActioninfolist();
																if (waGroups != null) {
																	for (Object wao : waGroups) {
																		if(wao == null || !(wao instanceof WAGroup)){
																			continue;
																		}
																		List<CommonExpandableListItem> cList = null;
																		boolean addflag = false;
																		// Only for the first group of a reply: if its name
																		// equals the last group already shown, its rows are
																		// appended to that group instead of creating a
																		// duplicate header. For example, a page ending in
																		// group "X" with 3 rows, followed by a page starting
																		// with "X" and 2 rows, gives one "X" with 5 rows.
																		if (childnumb == 0
																				&& actiongroup
																						.size() > 0
																				&& actionchild
																						.size() > 0
																				&& actiongroup
																						.get(actiongroup
																								.size() - 1)
																						.equals(((WAGroup) wao)
																								.getGroupname())) {
																			cList = actionchild.get(actionchild.size() - 1);
																		} else {
																			// group
																			actiongroup.add(((WAGroup) wao).getGroupname());
																			cList = new ArrayList<CommonExpandableListItem>();
																			addflag = true;
																		}
																		for (ActionInfoVO aiv : (List<ActionInfoVO>) ((WAGroup) wao).getActioninfo()) {
																			// child
																			CommonExpandableListItem celi = new CommonExpandableListItem(
																					aiv.getActioncreatetime(), // createTime
																					aiv.getActiontheme(), // theme
																					aiv.getActioncreater(), // creater
																					aiv.getActionstatus(), // status
																					aiv.getActionid()); // actionid
																			childnumb++;
																			celi.setUiViewVO(aiv.getUiview());
																			cList.add(celi);
																		}
																		// Only a newly created child list is added; a merged
																		// one is already in actionchild.
																		if (addflag == true) {
																			actionchild.add(cList);
																		}
																	}
																}
															}
														}
														/**
														 * 不满25条时不再加载更多
														 */
														if (childnumb < 25) {
															actionListView.setCanLoad(false);	
														} else if(getIntent().getFlags()==1) {
															actionListView.setCanLoad(true);
														}else if(getIntent().getFlags()==0) {
															actionListView.setCanLoad(false);
														}else if(getIntent().getFlags()==0 && childnumb == 200){
															toastMsg("行动单据明细超过200行，请到pc端查看更多！");
														}
														break;
													default:
														break;
													}
													if (desc == null || !"".equalsIgnoreCase(desc.trim())
															&& actiongroup.size() == 0
															|| "".equalsIgnoreCase(desc.trim())) {
														continue;
													}
													continue;
												} else if (action != null
														&& ActionTypes.GETACTIONCONDITION
																.equalsIgnoreCase(action
																		.getActiontype())) {
													ResResultVO resresulttags = action
															.getResresulttags();
													if (resresulttags == null){
														continue;
													}
													int flag = resresulttags.getFlag();
													resresulttags.getDesc();
													switch (flag) {
														case 0:
															for (ServiceCodeRes scres : action
																	.getResresulttags()
																	.getServcieCodesRes()
																	.getScres()) {
																for (Object vo2 : scres
																		.getResdata()
																		.getList()) {
																	if (vo2 != null && vo2 instanceof SearchConditionVO) {
																		String conditiondesc = ((SearchConditionVO) vo2).getConditiondesc();
																		searchEditText.setHint(conditiondesc); 
																	}
																}
															}
															break;
														default:
															break;
													}
													continue;
												}
											}
										} else if(wc != null && "WACRMOBJECT".equalsIgnoreCase(wc .getComponentid())){
											for (Action action : wc.getActions().getActions()) { 
												if (action != null && "getObjectTypeList".equalsIgnoreCase(action.getActiontype())) {
													ResResultVO resresulttags = action.getResresulttags();
													if (resresulttags == null){
														continue;
													}
													int flag = resresulttags.getFlag();
													resresulttags.getDesc();
													switch (flag) {
													case 0:
														for (ServiceCodeRes scres : action
																.getResresulttags()
																.getServcieCodesRes()
																.getScres()) { 
															for (Object vo2 : scres
																	.getResdata()
																	.getList()) {
																if (vo2 != null && vo2 instanceof TypeList) {
																	 listTypeData = (TypeList) vo2;
																}
															}
														}
														break;
													default:
														break;
													}
												}
											}
										} 
									}
								}
									// Search results rebind the adapter to the list view before it
									// is refreshed.
									if (actionType.equals(ACTION_SEARCH_ACTLIST)) {
										actionListView.setAdapter(adapter);
									}
									adapter.notifyDataSetChanged();
									// 展开
									if (actionchild != null
											&& actionchild.size() != 0) {
										adapter.notifyDataSetChanged();
										for (int i = 0; i < actiongroup.size(); i++) {
											actionListView.expandGroup(i);
										}
										// 禁止分组折叠
										actionListView
												.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

													@Override
													public boolean onGroupClick(
															ExpandableListView parent,
															View v,
															int groupPosition,
															long id) {
														return true;
													}
												});

										actionListView.setFocusable(true);
										actionListView.setFocusableInTouchMode(true);
										actionListView.onRefreshComplete();
									}
									// 暂无数据显示
									if (actionchild == null
											|| actionchild.size() == 0) {
										showBlankView();
										noDataView.setVisibility(View.VISIBLE);
										actionListView.onRefreshComplete();
									}
									if (actionType.equals(ACTION_SEARCH_ACTLIST)) {
										searchflag = true;
									}
								}

					@Override
					public void onVORequestFailed(VOHttpResponse vo) {
						if (!isFinishing()) {
							loginProgressDialog.dismiss(); 
						}
						if (actionType.equals(ACTION_DOWNLOAD_ACTLIST) && ActionMainActivity.this.pageStart == startLine) {
							ActionMainActivity.this.pageStart = startLine - pageSize;
						}
						actionListView.onRefreshComplete();
						if (actionType.equals(ACTION_SEARCH_ACTLIST)) {
							searchflag = true;
						}
						showBlankView();
					}
				});
	}

	/**
	 * Blank state: the content panel is visible with only the no-data view.
	 */
	private void showBlankView() {
		searchListView.setVisibility(View.GONE);
		actionListView.setVisibility(View.GONE);
		actionPanelLayout.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.VISIBLE);
	}

	/**
	 * List state: the content panel and list are visible, and the history and no-data views are
	 * hidden.
	 */
	private void showDataView() {
		searchListView.setVisibility(View.GONE);
		actionPanelLayout.setVisibility(View.VISIBLE);
		actionListView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
	}

	/**
	 * Search state: only the history list is visible.
	 */
	private void showSearchView() {
		actionListView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		actionPanelLayout.setVisibility(View.GONE);
		searchListView.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化底部标签
	 */
	private void initBottom() {
		// 日历图标
		calenderImageView = (ImageView) findViewById(R.id.bottom_btn1ImageView);
		calenderImageView.setOnClickListener(this);

		// 主面板图标
		mainBoardImageView = (ImageView) findViewById(R.id.bottom_btn2ImageView);
		mainBoardImageView.setOnClickListener(this);

		// 设置图标
		settingsImageView = (ImageView) findViewById(R.id.bottom_btn3ImageView);
		settingsImageView.setOnClickListener(this);
	}

	/**
	 * Builds the request envelope with component "WA00026". A "request_vo" extra selects the
	 * action type and sends paging, group, user and any related-record ids from the extras, but no
	 * condition or date. Otherwise request_vo is used with the condition, paging, date, group,
	 * user, ids and filter. withCondition adds the hint action, and isTemplateFlag adds a
	 * "WACRMOBJECT" type-list request.
	 */
	private WAComponentInstancesVO createActionListVOWtihRequestOfMainActivityAppend(
			String condition, int startLine, int count, boolean withCondition) {
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> list = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO value = new WAComponentInstanceVO();

		value.setComponentid("WA00026");

		Actions actions = new Actions();

		List<Action> alist = new ArrayList<Action>();
		// Overwrites request_vo with the extra, so the response handler matches the action type
		// actually sent.
		if (getIntent().getStringExtra("request_vo") != null) { 
			request_vo = getIntent().getStringExtra("request_vo");
			Action action = new Action();
			action.setActiontype(request_vo);

			ReqParamsVO reqv = new ReqParamsVO();
			List<ParamTagVO> list1 = new ArrayList<ParamTagVO>();
			// Numbers are sent as strings, e.g. startline "26" and count "25".
			ParamTagVO ptv = new ParamTagVO("startline", "" + startLine);
			list1.add(ptv);
			ptv = new ParamTagVO("count", "" + count);
			list1.add(ptv);
			ptv = new ParamTagVO("groupid", readPreference("GROUP_ID"));
			list1.add(ptv);
			ptv = new ParamTagVO("usrid", readPreference("USER_ID"));
			list1.add(ptv);
			Bundle bundle = getIntent().getExtras(); 
			String id=bundle.getString("id");
			if(id!=null){ 
				ptv=new ParamTagVO("id", id);
				list1.add(ptv);
			}
			String contactid=bundle.getString("contactid");
			if(contactid!=null){
				ptv=new ParamTagVO("contactid", contactid);
				list1.add(ptv);
			}
			
			String customerid=bundle.getString("customerid");
			if(customerid!=null){
				ptv=new ParamTagVO("customerid", customerid);
				list1.add(ptv);
			}
			
			String leadid=bundle.getString("leadid");
			if(leadid!=null){
				ptv=new ParamTagVO("leadid", leadid);
				list1.add(ptv);
			}
			
			String saleid=bundle.getString("saleid");
			if(saleid!=null){
				// The "saleid" extra is sent under the name "salechanceid".
				ptv=new ParamTagVO("salechanceid", saleid);
				list1.add(ptv);
			}
			
			String ids=bundle.getString("ids");
			if(ids!=null){
				ptv=new ParamTagVO("ids", ids);
				list1.add(ptv);
			}
			if(filteritems!=null){
				list1.add(new ParamTagVO("filteritems", filteritems));
			}
			if (isFromUserDefineObject && classId != null && objectId != null) {
				list1.add(new ParamTagVO("relatedObjType",classId));
				list1.add(new ParamTagVO("relatedObjId",objectId));
			}
			reqv.setParamlist(list1);

			action.setParamstags(reqv);
			alist.add(action);

		} else {
		Action action = new Action();
		action.setActiontype(request_vo);

		ReqParamsVO reqv = new ReqParamsVO();
		List<ParamTagVO> list1 = new ArrayList<ParamTagVO>();
		ParamTagVO ptv = new ParamTagVO("condition", condition);
		list1.add(ptv);
		ptv = new ParamTagVO("startline", "" + startLine);
		list1.add(ptv);
		ptv = new ParamTagVO("count", "" + count);
		list1.add(ptv);
		/**
		 * 当按日期查询时赋值 日期
		 */
		if (qrydateacc != null) {
			ptv = new ParamTagVO("qrydate", qrydateacc);
			list1.add(ptv);
			Log.v("1111", "日程日期" + qrydateacc);
		} else {
			ptv = new ParamTagVO("qrydate", "");
			list1.add(ptv);
		}

		ptv = new ParamTagVO("groupid", readPreference("GROUP_ID"));
		list1.add(ptv);
		ptv = new ParamTagVO("usrid", readPreference("USER_ID"));
		list1.add(ptv);
		Bundle bundle = getIntent().getExtras(); 
		String ids=bundle.getString("ids");
		if(ids!=null){ 
			ptv=new ParamTagVO("ids", ids);
			list1.add(ptv);
		}
		if(filteritems!=null){
			ptv=new ParamTagVO("filteritems", filteritems);
			list1.add(ptv);
		}
		reqv.setParamlist(list1);

		action.setParamstags(reqv);
		alist.add(action);
		}
		// The hint action is sent only when asked, which happens on the first load.
		if (withCondition) {
			Action action1 = new Action();
			action1.setActiontype(ActionTypes.GETACTIONCONDITION);

			ReqParamsVO reqv1 = new ReqParamsVO();
			List<ParamTagVO> list2 = new ArrayList<ParamTagVO>();
			ParamTagVO ptv1 = new ParamTagVO("groupid",readPreference("GROUP_ID"));
			list2.add(ptv1);
			ptv1 = new ParamTagVO("usrid", readPreference("USER_ID"));
			list2.add(ptv1);
			reqv1.setParamlist(list2);
			action1.setParamstags(reqv1);
			alist.add(action1);

		}
		actions.setActions(alist);
		value.setActions(actions);
		list.add(value);
		// The type-list request is fixed to class "Task". Its reply fills listTypeData.
		if(isTemplateFlag){
			WAComponentInstanceVO value1 = new WAComponentInstanceVO();
			value1.setComponentid("WACRMOBJECT");

			Actions actions1 = new Actions();

			List<Action> alist1 = new ArrayList<Action>();

			Action action1 = new Action();

			action1.setActiontype("getObjectTypeList");

			ReqParamsVO reqv1 = new ReqParamsVO();
			List<ParamTagVO> list2 = new ArrayList<ParamTagVO>();
			ParamTagVO ptv1 = new ParamTagVO("classid", "Task");
			list2.add(ptv1);
			reqv1.setParamlist(list2);
			action1.setParamstags(reqv1);
			alist1.add(action1);

			actions1.setActions(alist1);
			value1.setActions(actions1);
			list.add(value1);
		}
		vo.setWaci(list); 
		return vo;
	}

	/**
	 * 点击事件监听器
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (v.getId() == R.id.bottom_btn1ImageView) {
			intent.setClass(this, ScheduleActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && searchflag) {
			searchflag = false;
			searchEditText.setText(searchCondition); 
			showDataView();
			if (actionchild.size() == 0 || actionchild == null) {
				noDataView.setVisibility(View.VISIBLE);
			}
			searchCancelButton.setVisibility(advancedfilter ? View.INVISIBLE
					: View.GONE);// SEARCH
			rlFilter.setVisibility(advancedfilter ? View.VISIBLE : View.GONE);
			searchEditText.clearSearchState();
			((LinearLayout) findViewById(R.id.bottom_btn1Layout))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.bottom_btn2Layout))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.bottom_btn3Layout))
					.setVisibility(View.VISIBLE);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends a delete for the row at the given group and child indices and shows the dialog until a
	 * reply arrives. The indices come from the long press, so they are valid only if the lists
	 * were not rebuilt in between. The request is asynchronous, so this always returns true.
	 */
	private boolean deleteActionById(final int tGroup, final int tChild) {

		final String id = actionchild
				.get(tGroup).get(tChild).getData();
		// Creates the progress dialog with the same settings as onCreate if it is missing.
		if (loginProgressDialog == null) {
			loginProgressDialog = new ProgressDialog(this);
			loginProgressDialog.setMessage("数据加载中...");
			loginProgressDialog.setIndeterminate(true);
			loginProgressDialog.setCancelable(false);
		}
		loginProgressDialog.show();
		String address = Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA;
		requestVO(address, createActionDeleteVO(id),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse vo) {
						WAComponentInstancesVO tvo = vo
								.getmWAComponentInstancesVO();
						if (!isFinishing()) {
							loginProgressDialog.dismiss();
						}
						actionListView.onRefreshComplete();
						if (tvo == null){
							return;
						}
						for (WAComponentInstanceVO wc : tvo.getWaci()) {
							if (wc == null
									|| !"WACRMACTION".equalsIgnoreCase(wc.getComponentid())) {
								continue;
							}
							for (Action action : wc.getActions().getActions()) {
								if (action != null
										&& ActionTypes.WA_ACTION_DELETE_DETAIL
												.equalsIgnoreCase(action
														.getActiontype())) {
									ResResultVO resresulttags = action
											.getResresulttags();
									if (resresulttags == null) {
										continue;
									}
									int flag = resresulttags.getFlag();
									String desc = resresulttags.getDesc();
									switch (flag) {
									case 0:
										// On success the row is removed locally without a reload.
										// An emptied group is removed from both lists, which keeps
										// actiongroup and actionchild parallel.
										actionchild.get(tGroup).remove(tChild);
										if(actionchild.get(tGroup).size() == 0){
											actionchild.remove(tGroup);
											actiongroup.remove(tGroup);
											adapter.setGroupList(actiongroup);
										}
										adapter.notifyDataSetChanged();
										break;
									default:
										break;
									}
									// A message is shown only for a non-zero flag with a non-blank
									// description.
									if (flag == 0
											|| desc == null
											|| "".equalsIgnoreCase(desc.trim())) {
										continue;
									}
									toastMsg(desc);
									continue;
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse vo) {
						if (!isFinishing()) {
							loginProgressDialog.dismiss();
						}
					}
				});
		return true;
	}

	/**
	 * Builds a "WACRMACTION" request holding a single delete action with the given actionid
	 * parameter.
	 */
	private WAComponentInstancesVO createActionDeleteVO(String actionid) {
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> list = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO value = new WAComponentInstanceVO();

		value.setComponentid("WACRMACTION");

		Actions actions = new Actions();

		List<Action> alist = new ArrayList<Action>();

		Action action = new Action();

		action.setActiontype(ActionTypes.WA_ACTION_DELETE_DETAIL);

		ReqParamsVO reqv = new ReqParamsVO();
		List<ParamTagVO> list2 = new ArrayList<ParamTagVO>();
		ParamTagVO ptv = new ParamTagVO("actionid", actionid);
		list2.add(ptv);
		reqv.setParamlist(list2);
		action.setParamstags(reqv);
		alist.add(action);

		actions.setActions(alist);
		value.setActions(actions);
		list.add(value);

		vo.setWaci(list);
		return vo;
	}
	
	/**
	 * Related record class and id, read from the intent in onCreate.
	 */
	private String classId;
	private String objectId;
	protected TypeList listTypeData;
	/**
	 * Anchor view for the type picker popup, looked up in onCreate.
	 */
	private View objectdetail_top_view;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 39:
			 {
				 if (resultCode == Activity.RESULT_OK || resultCode == 100 ) {
					onRefreshListener.onUpRefresh();
				}
			}
			break;
		case 40:
			if (resultCode == 100 || resultCode == Activity.RESULT_OK) {
				onRefreshListener.onUpRefresh();
				 
			}
			break;
		case 41:
			if (resultCode == 100 || resultCode == Activity.RESULT_OK) {
				onRefreshListener.onUpRefresh();
				 
			}
			break;
		case 65:{
			if(resultCode == Activity.RESULT_OK){
				filteritems = readPreference("filteritems");
				// The funnel icon and text color show whether a filter is active: an empty
				// filteritems value gives the plain icon and the light text color.
				Drawable drawable = getResources().getDrawable(TextUtils.isEmpty(filteritems)?R.drawable.filter_funnel:R.drawable.filtered_funnel);
				// setCompoundDrawables draws nothing unless the drawable has bounds, so they are
				// set from its intrinsic minimum size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				btnFilter.setCompoundDrawables(null,null, drawable, null);
				btnFilter.setTextColor(getResources().getColor(TextUtils.isEmpty(filteritems)?R.color.text_light:R.color.theme_color));
				if(onRefreshListener != null){
					// Unlike the other result codes, a filter change shows the progress dialog
					// before reloading.
					loginProgressDialog.show();
					onRefreshListener.onUpRefresh();
				}
			}
			break;
		}
		default:
			break;
		}
	}
}
