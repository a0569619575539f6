/*
 * Shows the user's action records from the server as an expandable list grouped by header, with a
 * search box backed by stored search history, long-press edit and delete, and paging. onCreate
 * reads the relation extras, loads the history, calls initialViews and requests the first page.
 * getActionList builds the request with createActionListVOWtihRequestOfMainActivityAppend, then in
 * its callback clears or extends the shared actiongroup/actionchild lists that the
 * CommonListAdapter renders. Search submits, history taps, pull refresh and load-more all go
 * through getActionList, each with a tag that decides whether the lists are replaced or appended.
 * deleteActionById edits the same lists only when the server reports success, and finish writes
 * the search history back.
 */
package wa.android.moblieservicestaffaction.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.objectlist.WASearchListData;
import wa.android.common.mobileservice.ui.item.CommonListAdapter;
import wa.android.common.ui.item.crm.CommonExpandableListItem;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WAEXLoadListView;
import wa.android.constants.PortalMessageInfo;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.constants.Servers;
import wa.android.mobileservice.constants.WAPermission;
import wa.android.mobileservice.staffaction.adapter.TaskSimpleAdpater;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

/**
 * Acts as its own click listener for the title back button and the three bottom icons, which
 * initTitle and initBottom register and onClick dispatches by view id.
 */
public class ActionMainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Assigned in onCreate and handed to WAPermission.get inside listeners, where "this" would
	 * refer to the anonymous listener object.
	 */
	Context context;
	private View noDataView;
	private ListView searchListView;
	private TaskSimpleAdpater searchAdapter;
	private RelativeLayout actionSearchPanel;
	private EditText searchEditText;
	private ImageView calenderImageView, mainBoardImageView, settingsImageView;
	private LinearLayout actionPanelLayout;
	private Button backButton;

	private WAEXLoadListView actionListView;
	private CommonListAdapter adapter;
	private Button addButton, searchCancelButton;
	private ProgressDialog loginProgressDialog;
	/**
	 * Holds the stored history entries followed by one final "all" entry. The history item-click
	 * handler relies on the last position being that entry and turns it into an empty condition.
	 */
	private List<String> searchList;
	/**
	 * History is read and written under the user name, group code and the
	 * PRE_APPROVALADDPERSONACTIVITY key, so each user and group keeps a separate list.
	 */
	private WASearchListData actionSearchListData;
	private String relateTitle, isConnection;
	/**
	 * editable decides whether long-press and history-tap listeners are installed and is forwarded
	 * to the detail screen; isVisibaleRightBtn is read from the intent in onCreate and again in
	 * onCreateOptionsMenu.
	 */
	private boolean editable = true, isVisibaleRightBtn = true;
	private RelativeLayout titleLayout;
	private TextView titleTextView;
	public final static String FROM_DEFINE_OBJECT = "from_define_object";
	public static final String ISRELATE_KEY = "isobjrelate";
	public static final String RELATE_TITLE = "releatetitle";
	/**
	 * The action type sent in the list request. onCreate sets it to GETACTIONLIST, the request
	 * builder replaces it with the intent's "request_vo" extra when one exists, and the response
	 * parser matches returned actions against this field.
	 */
	private String request_vo;

	/**
	 * These four tags are passed to getActionList and read back in its callbacks: first, refresh
	 * and search clear the lists before filling them, load-more appends to them, and only the
	 * search tag resets searchflag.
	 */
	private final String ACTION_FRIST_ACTLIST = "firstActListRequest";// 获取主页action列表
	private final String ACTION_SEARCH_ACTLIST = "searchActListAction";// 查询action单据
	private final String ACTION_UPREFRESH_ACTLIST = "onUpRefreshActListAction";// 下拉刷新action单据
	private final String ACTION_DOWNLOAD_ACTLIST = "onDownLoadActListAction";// 上拉加载action单据
	private final String PRE_APPROVALADDPERSONACTIVITY = "action";
	/**
	 * Last submitted search text, reused by pull refresh and load-more so that later pages stay
	 * within the same filter.
	 */
	private String searchCondition = "";
	/**
	 * 1-based start line of the most recently requested page. Load-more advances it by pageSize,
	 * so with pageSize 25 it moves 1, 26, 51.
	 */
	private int pageStart = 1;
	private int pageSize = 25;
	/**
	 * actiongroup and actionchild are parallel lists: actiongroup.get(i) is the header for the
	 * rows in actionchild.get(i). The adapter holds these same list objects, so they are changed
	 * in place and followed by notifyDataSetChanged rather than replaced.
	 */
	private List<String> actiongroup = new ArrayList<String>();
	private List<List<CommonExpandableListItem>> actionchild = new ArrayList<List<CommonExpandableListItem>>();

	private TextView relatedTitle;

	private String qrydateacc = null;
	/**
	 * Set to false while a typed search request is in flight so repeated IME submits are ignored;
	 * both response callbacks set it back to true for the search tag.
	 */
	private boolean searchflag = true;

	String actionOpptime = "";

	public static final String ACTION_RELOBJECTID_KEY = "relobjid";
	/**
	 * When true the long-press dialog and the title add button are suppressed, and the value is
	 * forwarded to the detail screen.
	 */
	private boolean referFlag = false;
	public static final String ACTION_RELTYPE_KEY = "reltype";//关联的单据类型
	private String relType = null;
	public static final String ACTION_RELTYPENAME_KEY = "reltypename";//关联单据的单据名称
	public static final String ACTION_RELTYPEOBJNAME_KEY = "relobjname";//关联单据名称
	private String relObjId = null;
	private String relTypeName = null;
	private String relObjName =null;

	/**
	 * Chooses the custom title: the intent's "title" when a request_vo extra is present, "日程" when
	 * a qrydate extra is present, otherwise empty. It also assigns qrydateacc and isConnection,
	 * which onCreate and the request builder read later, so those fields hold values only after
	 * this method has run.
	 */
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("行动");
		String text = "";
		qrydateacc = getIntent().getStringExtra("qrydate");
		if (getIntent().getStringExtra("request_vo") != null) {
			text = getIntent().getStringExtra("title");
		} else if (qrydateacc != null){
			text = "日程";
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView = inflater.inflate(
				R.layout.layout_checkrecord_actionbar_ms, null);
		TextView actionBarTextView = (TextView) contentView
				.findViewById(R.id.text_date);
		actionBarTextView.setText(text);
		actionBar.showCustomView(contentView);
		actionBar.showUpButton(true);

		isConnection = getIntent().getStringExtra(ISRELATE_KEY);
		relateTitle = getIntent().getStringExtra(RELATE_TITLE);
		// For a related-object list the view built above is replaced by a second custom view
		// showing relateTitle, so that text wins over the one chosen earlier.
		if (isConnection != null && isConnection.equals("true")) {
			LayoutInflater inflater2 = LayoutInflater.from(this);
			View contentView2 = inflater2.inflate(
					R.layout.layout_checkrecord_actionbar_ms, null);
			TextView actionBarTextView2 = (TextView) contentView2.findViewById(R.id.text_date);
			actionBarTextView2.setText(relateTitle);
			actionBar.showCustomView(contentView2);
		}
	}

	/**
	 * Used only inside onCreateOptionsMenu and set back to null at its end.
	 */
	private MenuItem item, item2;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Whether inflation returns normally or throws, the finally block still runs, so the item
		// lookups and visibility changes happen in both cases.
		try {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.actionbar_menu_service, menu);
			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {
			return super.onCreateOptionsMenu(menu);
		} finally {
			this.item = menu.findItem(R.id.action_menulist_service);
			isVisibaleRightBtn = getIntent().getBooleanExtra(
					"isvisibalerightbtn", true);
			// Visibility is first derived from referFlag, the isvisibalerightbtn extra and the
			// editaction ability, but the following lines set this item to hidden again and hide
			// item2, so both menu items end up hidden.
			if (!referFlag && isVisibaleRightBtn
					&& WAPermission.get(this, null).isHaveAbility("editaction")) {
				this.item.setVisible(true);
			} else {
				this.item.setVisible(false);
			}
			
			this.item2 = menu.findItem(R.id.action_menulist2);
			item2.setIcon(R.drawable.action_icon_home);
			item2.setVisible(false);
			
			this.item.setVisible(false);
			this.item.setVisible(false);
			if(item != null){item=null;}
			if(item2 != null){item2=null;}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Dispatches by the item's order value: 200 opens CreatActionActivity when "CB08_07" is
		// permitted, 0 finishes the activity, and 100 does nothing. The method returns true in
		// every case, so the selection is consumed.
		Intent intent = new Intent();
		if (item.getOrder() == 100) {// 返回按钮事件
		} else if (item.getOrder() == 200) {// 加号按钮事件
			WAPermission.get(context, null);
			if (WAPermission.isPermissible("CB08_07")) {
			    intent.setClass(ActionMainActivity.this,
					CreatActionActivity.class);
			    startActivity(intent);
			} else {
				toastMsg(getResources().getString(R.string.no_permission));
			}
		}else if (item.getOrder() == 0) {// 返回按钮事件
		finish();
		}
		return true;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_action_page_ms);
		
		new Intent().getExtras();
		// getExtras() yields null when the intent carries no extras; the resulting exception is
		// caught, which leaves all four relation fields null and the request builder then omits
		// the relation parameters.
		try {
		relType = getIntent().getExtras().getString(ACTION_RELTYPE_KEY,null);
		relObjId = getIntent().getExtras().getString(ACTION_RELOBJECTID_KEY,null);
		relTypeName = getIntent().getExtras().getString(ACTION_RELTYPENAME_KEY,null);
		relObjName = getIntent().getExtras().getString(ACTION_RELTYPEOBJNAME_KEY,null);
		} catch (Exception e) {
		}
		context = this;

		actionSearchListData = new WASearchListData(this);
		searchList = new ArrayList<String>();
		// Loads the stored history into actionSearchListData, then copies it into searchList and
		// appends the "all" entry last.
		actionSearchListData.parseData(actionSearchListData.read(
				readPreference("USER_NAME"), readPreference("GROUP_CODE"),
				PRE_APPROVALADDPERSONACTIVITY));
		searchList.addAll(actionSearchListData.getStringList());
		searchList.add(getResources().getString(R.string.all));
		// The dialog is non-cancelable and shown before the first request; getActionList's success
		// and failure callbacks dismiss it.
		loginProgressDialog = new ProgressDialog(this);
		loginProgressDialog.setMessage("数据加载中...");
		loginProgressDialog.setIndeterminate(true);
		loginProgressDialog.setCancelable(false);
		loginProgressDialog.show();
		adapter = new CommonListAdapter(this, ActionDetailActivity.class,getIntent().getFlags());
		Intent intent = getIntent();
		editable = intent.getBooleanExtra("editable", true);
		isVisibaleRightBtn = intent
				.getBooleanExtra("isvisibalerightbtn", false);
		referFlag = getIntent().getBooleanExtra("referFlag", false);
		
		request_vo = ActionTypes.GETACTIONLIST;
		// Must follow the adapter construction and the editable read above: initialViews calls
		// setInflater and the list setters on the adapter and installs some listeners only when
		// editable is true.
		initialViews();
		// When the list is driven by a supplied request type or by a query date, the search box,
		// its background and the cancel button are hidden.
		if(getIntent().getStringExtra("request_vo")!=null){
			searchEditText.setVisibility(View.GONE);
			actionSearchPanel.setBackgroundDrawable(null);
			searchCancelButton.setVisibility(View.GONE);
		} else if (qrydateacc != null){
			searchEditText.setVisibility(View.GONE);
			actionSearchPanel.setBackgroundDrawable(null);
			searchCancelButton.setVisibility(View.GONE);
		}
		if (isConnection != null && isConnection.equalsIgnoreCase("true")) {
			searchEditText.setVisibility(View.GONE);
			actionSearchPanel.setVisibility(View.GONE);
		}
		if(getIntent().getFlags()==0) {
			actionListView.setSupportLoadStyle(false);
			getActionList("", 1, 50, true, ACTION_FRIST_ACTLIST);
		}else {
			getActionList("", pageStart, pageSize, true, ACTION_FRIST_ACTLIST);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initialViews() {
		// Binds the views, points the adapter at the shared group and child lists, and installs
		// the search, history, cancel, long-press, child-click and refresh listeners.
		noDataView = this.findViewById(R.id.actionmain_nodataPanel);
		searchListView = (ListView) this.findViewById(R.id.searchListView);
		actionSearchPanel = (RelativeLayout) findViewById(R.id.actionMain_search_panel);
		actionPanelLayout = (LinearLayout) findViewById(R.id.actionMain_content_panel);
		searchEditText = (EditText) this.findViewById(R.id.actionMain_searchEditText);
		searchEditText.addTextChangedListener(getTextWatcher());
		searchCancelButton = (Button) this.findViewById(R.id.actionMain_searchCancelBtn);
		adapter.setInflater(this.getLayoutInflater());
		adapter.setGroupList(actiongroup);
		adapter.setChildList(actionchild);
		// 搜索框
		searchEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The first touch while the history list is hidden switches to the history view
				// and hides the three bottom button layouts. Returning false lets the EditText
				// still handle the touch and take focus.
				if (searchListView.getVisibility() == View.GONE) {
					showSearchView();
					actionListView.setVisibility(View.GONE);
					searchCancelButton.setVisibility(View.VISIBLE);
					LinearLayout buffBtnLayout1 = (LinearLayout) findViewById(R.id.bottom_btn1Layout);
					buffBtnLayout1.setVisibility(View.GONE);
					LinearLayout buffBtnLayout2 = (LinearLayout) findViewById(R.id.bottom_btn2Layout);
					buffBtnLayout2.setVisibility(View.GONE);
					LinearLayout buffBtnLayout3 = (LinearLayout) findViewById(R.id.bottom_btn3Layout);
					buffBtnLayout3.setVisibility(View.GONE);
				}
				return false;
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(searchflag){
					// IME_NULL covers a hardware Enter key and IME_ACTION_SEARCH the keyboard's
					// search key. Empty text sends no request, so searchflag stays true.
					if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
						String condition = searchEditText.getText().toString();
						searchCondition = condition;
						if (!"".equals(condition)) {
							searchflag = false;
							showDataView();
							searchCancelButton.setVisibility(View.GONE);
							// A new entry is recorded only when it differs from the current head
							// of the history, so the same search submitted twice in a row is
							// stored once. searchList is rebuilt with "all" last so positions keep
							// matching the adapter.
							if (!condition.equals(actionSearchListData.getHeadElement())) {
								actionSearchListData.add(condition);
								searchList.clear();
								searchList.addAll(actionSearchListData.getStringList());
								searchList.add(getResources().getString(R.string.all));
								searchAdapter.notifyDataSetChanged();
							}
	
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
							pageStart = 1;
							loginProgressDialog.show();
							LinearLayout buffBtnLayout1 = (LinearLayout) findViewById(R.id.bottom_btn1Layout);
							buffBtnLayout1.setVisibility(View.VISIBLE);
							LinearLayout buffBtnLayout2 = (LinearLayout) findViewById(R.id.bottom_btn2Layout);
							buffBtnLayout2.setVisibility(View.VISIBLE);
							LinearLayout buffBtnLayout3 = (LinearLayout) findViewById(R.id.bottom_btn3Layout);
							buffBtnLayout3.setVisibility(View.VISIBLE);
							getActionList(searchCondition, pageStart, pageSize, false, ACTION_SEARCH_ACTLIST);
						}
					}
				}
				return false;
			}
		});
		searchAdapter = new TaskSimpleAdpater(ActionMainActivity.this, searchList);
		searchListView.setAdapter(searchAdapter);
		if (editable) {
			searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					searchCondition = searchList.get(position);
					// The last position is the "all" entry, which becomes an empty condition and
					// so an unfiltered request. For example, with two stored entries searchList
					// has size 3 and tapping position 2 sends "".
					if (position == searchList.size() - 1) {
						searchCondition = "";
					}
					searchEditText.setText(searchCondition);
					showDataView();
					searchCancelButton.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
					pageStart = 1;
					loginProgressDialog.show();
					LinearLayout buffBtnLayout1 = (LinearLayout) findViewById(R.id.bottom_btn1Layout);
					buffBtnLayout1.setVisibility(View.VISIBLE);
					LinearLayout buffBtnLayout2 = (LinearLayout) findViewById(R.id.bottom_btn2Layout);
					buffBtnLayout2.setVisibility(View.VISIBLE);
					LinearLayout buffBtnLayout3 = (LinearLayout) findViewById(R.id.bottom_btn3Layout);
					buffBtnLayout3.setVisibility(View.VISIBLE);
					getActionList(searchCondition, pageStart, pageSize, false,
							ACTION_SEARCH_ACTLIST);

				}
			});
		}
		// 取消搜索
		searchCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only acts while the history list is showing. It returns to the data view and
				// shows the no-data panel when no groups have been loaded.
				if (searchListView.getVisibility() == View.VISIBLE) {
					showDataView();
					if (actionchild.size() == 0 || actionchild == null) {
						noDataView.setVisibility(View.VISIBLE);
					}
					searchCancelButton.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
					LinearLayout buffBtnLayout1 = (LinearLayout) findViewById(R.id.bottom_btn1Layout);
					buffBtnLayout1.setVisibility(View.VISIBLE);
					LinearLayout buffBtnLayout2 = (LinearLayout) findViewById(R.id.bottom_btn2Layout);
					buffBtnLayout2.setVisibility(View.VISIBLE);
					LinearLayout buffBtnLayout3 = (LinearLayout) findViewById(R.id.bottom_btn3Layout);
					buffBtnLayout3.setVisibility(View.VISIBLE);
				}
			}
		});
		// 表头
		actionListView = (WAEXLoadListView) findViewById(R.id.action_exp_list);
		// The adapter already references actiongroup and actionchild, so later changes to those
		// lists appear after notifyDataSetChanged.
		actionListView.setAdapter(adapter);
		// 点击事件
		if (editable) {
			actionListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
					// The flat position is decremented by one and then mapped onto group and
					// child. For groups of sizes 2 and 3, posi 0 is group 0's header, posi 1 and 2
					// are its children 0 and 1, posi 3 is group 1's header and returns false, and
					// posi 4 gives count 3, group 1, child 0.
					int posi = position;
					int i = 0, count = 0;
					int group = 0, child = 0;
					posi--;
					// 将列表中的位置换算为分组下标和组内下标，点在分组标题上时不处理
					for (; i != actionchild.size(); ) {
						if (posi < actionchild.get(i).size()+ count + 1) {
							if (0 == (posi - count)) {
								return false;
							} else {
								child = (posi - count) - 1;
							}
							break;
						}
						count = actionchild.get(i).size() + count + 1;
						i++;
						group++;
					}
					final Intent intent = new Intent();
					// With referFlag set no dialog is shown, yet the long press is still consumed
					// by returning true.
					if (!referFlag) {
						// Final copies are needed because the dialog listeners run after this
						// method returns.
						final int g = group, c = child;
						AlertDialog.Builder builder = new AlertDialog.Builder(ActionMainActivity.this);
						builder.setTitle("选择操作");
						// Item indexes are 0 edit, 1 delete and 2 cancel. Cancel has no case and
						// simply closes the dialog.
						builder.setItems(new String[] { "编辑行动", "删除行动","取消" },new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								switch (which) {
								case 0:// 编辑行动
									WAPermission.get(context, null);
									if (WAPermission.isPermissible("CB08_01")) {
									intent.setClass(ActionMainActivity.this,ActionEditActivity.class);
									// The child's data value is the action id stored when the
									// response was parsed, and it is passed as "actionid".
									intent.putExtra("actionid", actionchild.get(g).get(c).getData());
									startActivity(intent); 
									}else{
									toastMsg(getResources().getString(R.string.no_permission));
									}
									break;
								case 1:// 删除行动
									WAPermission.get(context, null);
									if (WAPermission.isPermissible("CB08_08")) {
									// A second confirmation dialog appears; only its positive
									// button calls deleteActionById with the captured indexes.
									AlertDialog.Builder builder = new AlertDialog.Builder(ActionMainActivity.this);
									builder.setMessage("确认删除行动");
									builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog,int which) {
															deleteActionById(g, c);
														}
													});
									builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog,int which) {

														}
													});
									builder.create().show();
									}else{
										toastMsg(getResources().getString(R.string.no_permission));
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
		actionListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
				// Requires "CB08_03". It copies the row's data, name, type and creator together
				// with editable, referFlag and this activity's own intent flags, then opens the
				// detail module through the product manager. Returning true marks the click as
				// handled.
				WAPermission.get(ActionMainActivity.this, null);
				if(WAPermission.isPermissible("CB08_03")){
						parent.setFocusable(true);
						parent.setFocusableInTouchMode(true);
						Intent intent = new Intent();
						intent.putExtra("data", actionchild.get(groupPosition).get(childPosition).getData());
						intent.putExtra("name", actionchild.get(groupPosition).get(childPosition).getName());
						intent.putExtra("type", actionchild.get(groupPosition).get(childPosition).getType());
						intent.putExtra("crter", actionchild.get(groupPosition).get(childPosition).getCreater());
						intent.putExtra("editable", editable);
						intent.putExtra("referFlag", referFlag);
						intent.setFlags(getIntent().getFlags());
						App.productManager().loadPublicModule(ActionMainActivity.this, PortalMessageInfo.PRODUCTFROMCRM, "ActionDetail", PortalMessageInfo.PRODUCTFROMSERVICE, intent);
				}else{
					toastMsg(getResources().getString(R.string.no_permission));
				}
				return true;
			}
		});
		// Pull refresh and load-more exist only for flag 1; flag 0 shows a single fixed batch.
		if(getIntent().getFlags()==1){
			actionListView.setOnRefreshListener(new WAEXLoadListView.OnRefreshListener() {
				@Override
				public void onUpRefresh() {
					pageStart = 1;
					getActionList(searchCondition, pageStart, pageSize, false,ACTION_UPREFRESH_ACTLIST);
				}
				@Override
				public void onDownRefresh() {
					getActionList(searchCondition, pageStart + pageSize, pageSize, false, ACTION_DOWNLOAD_ACTLIST);
					pageStart = pageStart + pageSize;
				}
			});
		}
	}

	@Override
	public void finish() {
		// The history is written after super.finish() on every path that finishes this activity,
		// including the back key, the title back button and the menu.
		super.finish();
		actionSearchListData.write(readPreference("USER_NAME"),
				readPreference("GROUP_CODE"), PRE_APPROVALADDPERSONACTIVITY,
				actionSearchListData.getData());
	}

	/**
	 * 请求服务获得action列表
	 */
	private void getActionList(String content, final int pageStart,
			final int pageSize, boolean needQuerySearchCondition, final String actionType) {
		// This local copy is used only for logging. The request builder may replace the field with
		// the intent's request_vo, and the callback reads the field again, so the response is
		// matched against the type that was actually sent.
		String request_vo = this.request_vo;
		WALogUtil.log('d', ActionMainActivity.class, "start "
				+ request_vo);
		// The request object is built synchronously here; the anonymous listener receives either
		// the parsed response or the failure.
		requestVO(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA,
				createActionListVOWtihRequestOfMainActivityAppend(content,
						pageStart, pageSize, needQuerySearchCondition),
				new WABaseActivity.OnVORequestedListener() {
					public void onVORequested(VOHttpResponse response) {
						String request_vo = ActionMainActivity.this.request_vo;
						WALogUtil.log('d', ActionMainActivity.class, request_vo+" responsed");
						WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
						// The dialog is dismissed and the data view shown before parsing, so the
						// screen leaves its loading state even when nothing usable comes back.
						loginProgressDialog.dismiss();
						showDataView();
						if (componentinstancesVO == null) {
							WALogUtil.log('e',
									ActionMainActivity.class,
									"componentinstancesVO" + " in "
											+ "resResultVO" + " is null ! ");
						} else {
							for (WAComponentInstanceVO componentinstanceVO : componentinstancesVO
									.getWaci()) {
								if (componentinstanceVO != null) {
									// Only the WA00026 component is examined. Inside it, an action
									// whose type equals request_vo carries the list, and a
									// GETACTIONCONDITION action carries the search hint.
									if ("WA00026"
											.equalsIgnoreCase(componentinstanceVO
													.getComponentid())) {
										for (Action action : componentinstanceVO
												.getActions().getActions()) {
											if (action != null) {
												if (ActionMainActivity.this.request_vo
														.equalsIgnoreCase(action
																.getActiontype())) {
													ResResultVO resresulttags = action
															.getResresulttags();
													if (resresulttags == null) {
														WALogUtil
																.log('e',
																		ActionMainActivity.class,
																		"resResultVO"
																				+ " is null ! ");
	
													} else {
														int flag = resresulttags
																.getFlag();
														String desc = resresulttags
																.getDesc();
														// This runs before the result flag is checked.
														// First, refresh and search replace the content by
														// clearing both lists; load-more keeps them so the
														// new page is appended. A replacing request with a
														// non-zero flag therefore leaves the list empty.
														if(actionType.equals(ACTION_FRIST_ACTLIST)){
															actiongroup.clear();
															actionchild.clear();
															adapter.notifyDataSetChanged();
														}else if(actionType.equals(ACTION_UPREFRESH_ACTLIST)){
															actiongroup.clear();
															actionchild.clear();
															adapter.notifyDataSetChanged();
														}else if(actionType.equals(ACTION_SEARCH_ACTLIST)){
															actiongroup.clear();
															actionchild.clear();
															adapter.notifyDataSetChanged();
														}else if(actionType.equals(ACTION_DOWNLOAD_ACTLIST)){
															adapter.notifyDataSetChanged();
														}
														switch (flag) {
														case 0:// 成功
															// num counts the rows added from this response
															// across all groups. It drives the end-of-data check
															// below and limits the group merge to the period
															// before any row has been added.
															int num = 0;
															for (ServiceCodeRes serviceCodeRes : resresulttags.getServcieCodesRes().getScres()) {
																Object resDataList = serviceCodeRes.getResdata().getList();
																for (Object resData : (List<?>) resDataList) {
																	if (resData != null && resData instanceof ActionInfoListVO) {
																		ActionInfoListVO actionInfoListVO = (ActionInfoListVO) resData;
																		List<WAGroup> groupList = actionInfoListVO.getActioninfolist();
																		if (groupList != null) {
																			for (Object listObject: groupList) {																			
																				if (listObject != null && listObject instanceof WAGroup){
																					WAGroup groupActionList = (WAGroup)listObject;
																					String groupName = groupActionList.getGroupname();
																					WALogUtil.log('d',ActionMainActivity.class,"desc " + groupName);
	
																					List<CommonExpandableListItem> child = null;
																					// flagg marks a freshly created child list that must
																					// be appended after filling; a merged group is
																					// already in actionchild and must not be added a
																					// second time.
																					boolean flagg = false;
																					// 分页加载时，首个分组与已有最后一个分组同名则并入该组
																					if (num == 0&&actiongroup.size() > 0 && actionchild.size() > 0 && actiongroup.get(actiongroup.size() - 1).equals(groupActionList.getGroupname())) {
																						child = actionchild.get(actionchild.size() - 1);
																					} else {
																						actiongroup.add(groupActionList.getGroupname());
																						child = new ArrayList<CommonExpandableListItem>();
																						flagg = true;
																					}
	
																					// Each ActionInfoVO becomes a list item from its
																					// create time, theme, creator, status and id. The id
																					// becomes the item's data, which edit and delete
																					// read back.
																					for (ActionInfoVO action2 : (List<ActionInfoVO>) groupActionList.getActioninfo()) {
																						WALogUtil.log('d',ActionMainActivity.class,action2.getActiontheme());
																						WALogUtil.log('w',ActionMainActivity.class,action2.getActioncreater());
																						WALogUtil.log('e',ActionMainActivity.class,action2.getActionid());
																						CommonExpandableListItem comlistitem = new CommonExpandableListItem(action2.getActioncreatetime(), action2.getActiontheme(), action2.getActioncreater(), action2.getActionstatus(), action2.getActionid());
																						num++;
																						child.add(comlistitem);
																					}
																					if (flagg == true) {
																						actionchild.add(child);
																					}
																				}
																			}
																		}
																	}
																}
															}														
														// The literal 25 serves as the page threshold. Fewer
														// rows means no more data, so load-more is turned
														// off. A full page enables load-more under flag 1,
														// while flag 0 with exactly 50 rows tells the user
														// that more than 50 lines exist and must be viewed
														// on the PC.
														if (num < 25) {
																actionListView.setCanLoad(false);
														} else {
															if(getIntent().getFlags()==1){
																		actionListView.setCanLoad(true);
															}else if (getIntent().getFlags()==0&&num==50){
																toastMsg("行动单据明细超过50行，请到pc端查看更多！");
															}
														}
														Log.v("1111","tiaoshushi"+num);
														break;
														default:
															break;
													}
	
													if (desc == null || !"".equalsIgnoreCase(desc.trim())&& actiongroup.size() == 0|| "".equalsIgnoreCase(desc.trim())) {
	
													} else {
														actiongroup.size();
	
													}
												}
												} else if (action != null&& ActionTypes.GETACTIONCONDITION.equalsIgnoreCase(action.getActiontype())) {
													ResResultVO resresulttags = action.getResresulttags();
													if (resresulttags == null) {
														WALogUtil.log('e',ActionDetailActivity.class,"resResultVO" + " is null ! ");
	
													} else {
														int flag = resresulttags.getFlag();
														String desc = resresulttags.getDesc();
														switch (flag) {
														case 0:// 成功
															for (ServiceCodeRes serviceCodeRes : resresulttags
																	.getServcieCodesRes().getScres()) {
																Object resDataList = serviceCodeRes.getResdata().getList();
																for (Object resData : (List<?>) resDataList) {
																	if (resData != null&& resData instanceof SearchConditionVO) {
																		SearchConditionVO searchConditionVO = (SearchConditionVO) resData;
																		searchEditText.setHint(searchConditionVO.getConditiondesc());
																	}
																}
															}
															break;
														default:
															break;
														}
														if (flag != 0) {
															if (null != desc
																	&& !"".equalsIgnoreCase(desc
																			.trim())) {
																Log.v("RequestVO Result",
																		desc);
															}
														}
	
													}
												}
											}
										}
	
									}
								} else {
	
								}
							}
						}
						// For a search the adapter is set on the list view again before the data
						// change is announced.
						if (actionType.equals(ACTION_SEARCH_ACTLIST)) {
							actionListView.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
						if ( actionchild == null || actionchild.size() == 0) {
						} else {
							adapter.notifyDataSetChanged();
							// Every group is expanded, and the group-click listener returns true
							// so header taps are consumed and groups cannot be collapsed.
							for (int i = 0; i < actiongroup.size(); i++) {
								actionListView.expandGroup(i);
							}
							actionListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
												@Override
												public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2, long arg3) {
													return true;
												}
											});
							actionListView.setFocusable(true);
							actionListView.setFocusableInTouchMode(true);
							actionListView.onRefreshComplete();
						}
						// An empty result hides both lists and shows the no-data panel, whichever
						// tag produced the request.
						if (actionchild == null || actionchild.size() == 0) {
							showBlankView();
							noDataView.setVisibility(View.VISIBLE);
							actionListView.onRefreshComplete();
						}
						if (actionType.equals(ACTION_SEARCH_ACTLIST)) {
							searchflag = true;
						}
					}
	
					public void onVORequestFailed(VOHttpResponse response) {
						WALogUtil.log('d', ActionMainActivity.class, "daf  fail responsed");
						loginProgressDialog.dismiss();
						// The rollback applies only when no later load-more has moved pageStart
						// past this request's start, so a stale failure cannot undo a newer
						// advance.
						if (actionType.equals(ACTION_DOWNLOAD_ACTLIST) && ActionMainActivity.this.pageStart == pageStart) {
							ActionMainActivity.this.pageStart = pageStart - pageSize;
						}
						actionListView.onRefreshComplete();
						if (actionType.equals(ACTION_SEARCH_ACTLIST)) {
							searchflag = true;
						}
						// The blank view hides the action list even when earlier pages had loaded.
						showBlankView();

					}
				});
	}

	/**
	 * These three helpers switch between mutually exclusive states: blank (no-data panel), data
	 * (the expandable list) and search (the history list with the content panel hidden).
	 */
	private void showBlankView() {
		searchListView.setVisibility(View.GONE);
		actionListView.setVisibility(View.GONE);
		actionPanelLayout.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.VISIBLE);
	}

	private void showDataView() {
		searchListView.setVisibility(View.GONE);
		actionPanelLayout.setVisibility(View.VISIBLE);
		actionListView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
	}

	private void showSearchView() {
		actionListView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		actionPanelLayout.setVisibility(View.GONE);
		searchListView.setVisibility(View.VISIBLE);
	}

	// 底部图标
	private void initBottom() {
		// The three bottom icons send their clicks to this activity's onClick, which tells them
		// apart by view id.
		calenderImageView = (ImageView) findViewById(R.id.bottom_btn1ImageView);
		calenderImageView.setOnClickListener(this);
		mainBoardImageView = (ImageView) findViewById(R.id.bottom_btn2ImageView);
		mainBoardImageView.setOnClickListener(this);
		settingsImageView = (ImageView) findViewById(R.id.bottom_btn3ImageView);
		settingsImageView.setOnClickListener(this);

	}

	// 标题栏
	private void initTitle() {
		// The add button is active only when editable, isVisibaleRightBtn and the editaction
		// ability all hold; otherwise it is made invisible, which keeps its layout space.
		// referFlag hides it in every case.
		titleLayout = (RelativeLayout) findViewById(R.id.actionMain_title_panel);
		titleTextView = (TextView) findViewById(R.id.title_titleNameTextView);
		titleTextView.setText(R.string.action);
		backButton = (Button) this.findViewById(R.id.title_leftBtn);
		backButton.setOnClickListener(this);
		if (editable && isVisibaleRightBtn && WAPermission.get(this, null).isHaveAbility("editaction")) {
			addButton = (Button) findViewById(R.id.title_right1Btn);
			addButton.setBackgroundResource(R.drawable.title_btn_add);
			addButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					WAPermission.get(context, null);
					// The ability check above only decides whether the button is shown; "CB08_07"
					// is checked again on each click.
					if (WAPermission.isPermissible("CB08_07")) {
						Intent intent = new Intent();
						intent.setClass(ActionMainActivity.this,CreatActionActivity.class);
						startActivity(intent);
					} else {
						toastMsg(getResources().getString(R.string.no_permission));
					}
				}
			});
		} else {
			addButton = (Button) findViewById(R.id.title_right1Btn);
			addButton.setVisibility(View.INVISIBLE);

		}
		if (referFlag) {
			addButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 创建请求ActionListVO
	 */
	private WAComponentInstancesVO createActionListVOWtihRequestOfMainActivityAppend(
			String condition, int startline, int count, boolean isFristRequest) {
		// Builds one WA00026 component containing the list action and, on the first request, a
		// condition action.
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> componentinstanceVOs = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO crmtodoComponent = new WAComponentInstanceVO();
		crmtodoComponent.setComponentid("WA00026");
		Actions actions = new Actions();
		List<Action> actionlist = new ArrayList<Action>();
		// With a request_vo extra the field is overwritten so the response matches this type. This
		// branch sends an optional id, paging, group and user ids and any relation values, and no
		// search condition or date.
		if (getIntent().getStringExtra("request_vo") != null) {
			request_vo = getIntent().getStringExtra("request_vo");
			Action generalaction = new Action();
			generalaction.setActiontype(request_vo);
			ReqParamsVO reqparamsVO = new ReqParamsVO();
			List<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
			if(getIntent().getStringExtra("id")!=null){
				paramlist.add(new ParamTagVO("id",getIntent().getStringExtra("id")));
			}
	
			paramlist.add(new ParamTagVO("startline",String.valueOf(startline)));
			paramlist.add(new ParamTagVO("count", String.valueOf(count)));
			paramlist.add(new ParamTagVO("groupid", readPreference("GROUP_ID")));
			paramlist.add(new ParamTagVO("usrid", readPreference("USER_ID")));
			if(relObjId !=null && relType !=null){
				paramlist.add(new ParamTagVO("relatedObjType", relType));
				paramlist.add(new ParamTagVO("relatedObjId", relObjId));
			}
			// The relation id is sent twice, once as the relatedObjType/relatedObjId pair and once
			// under a key equal to relType itself.
			if(relObjId !=null && relType !=null){
				paramlist.add(new ParamTagVO(relType, relObjId));
			}
			if(relTypeName !=null){
				paramlist.add(new ParamTagVO("rel_obj_typename", relTypeName));
			}
			if(relObjName !=null){
				paramlist.add(new ParamTagVO("rel_obj_name", relObjName));
			}
			reqparamsVO.setParamlist(paramlist);
			generalaction.setParamstags(reqparamsVO);
			actionlist.add(generalaction);
		}else {
			Action generalaction = new Action();
			generalaction.setActiontype(request_vo);
			ReqParamsVO reqparamsVO = new ReqParamsVO();
			List<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
			paramlist.add(new ParamTagVO("condition", condition));
			paramlist.add(new ParamTagVO("startline",String.valueOf(startline)));
			paramlist.add(new ParamTagVO("count", String.valueOf(count)));
			// qrydate is always included, empty when no query date was given, next to the
			// condition and paging values.
			if(qrydateacc != null){
				paramlist.add(new ParamTagVO("qrydate", qrydateacc));
				Log.v("1111", "日程日期" + qrydateacc);
			} else {
				paramlist.add(new ParamTagVO("qrydate", ""));
			}
			paramlist.add(new ParamTagVO("groupid", readPreference("GROUP_ID")));
			paramlist.add(new ParamTagVO("usrid", readPreference("USER_ID")));
			if(relObjId != null&&relType != null){
					paramlist.add(new ParamTagVO(relType, relObjId));
			}
			reqparamsVO.setParamlist(paramlist);
			generalaction.setParamstags(reqparamsVO);
			actionlist.add(generalaction);
		}
		// The condition action carries only group and user ids; its reply sets the search hint in
		// the callback's GETACTIONCONDITION branch.
		if (isFristRequest) {
			Action generalaction2 = new Action();
			generalaction2.setActiontype(ActionTypes.GETACTIONCONDITION);
			ReqParamsVO reqparamsVO2 = new ReqParamsVO();
			List<ParamTagVO> paramlist2 = new ArrayList<ParamTagVO>();
			paramlist2.add(new ParamTagVO("groupid", readPreference("GROUP_ID")));
			paramlist2.add(new ParamTagVO("usrid", readPreference("USER_ID")));
			reqparamsVO2.setParamlist(paramlist2);
			generalaction2.setParamstags(reqparamsVO2);
			actionlist.add(generalaction2);
		}
		actions.setActions(actionlist);
		crmtodoComponent.setActions(actions);
		componentinstanceVOs.add(crmtodoComponent);
		componentinstancesVO.setWaci(componentinstanceVOs);
		return componentinstancesVO;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		int id = v.getId();
		// Back finishes the activity; the second bottom icon finishes it only when the intent
		// flags are non-zero; the other icons do nothing.
		if (id == R.id.title_leftBtn) {
			finish();
		} else if (id == R.id.bottom_btn1ImageView) {
		} else if (id == R.id.bottom_btn2ImageView) {
			if(getIntent().getFlags()!=0){
			finish();}
		} else if (id == R.id.bottom_btn3ImageView) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed through finish so the history is saved, and returning true stops
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 长按删除事件
	 *
	 * @param groupPosition
	 * @param childPosition
	 * @return
	 */
	private boolean deleteActionById(int groupPosition, int childPosition) {
		// The id is read before the request, so the deleted row is the one at (groupPosition,
		// childPosition) when the dialog was confirmed.
		final String actionid = actionchild.get(groupPosition).get(childPosition).getData();
		// The dialog is recreated if missing, with the same settings used in onCreate.
		if (loginProgressDialog == null) {
			loginProgressDialog = new ProgressDialog(this);
			loginProgressDialog.setMessage("数据加载中...");
			loginProgressDialog.setIndeterminate(true);
			loginProgressDialog.setCancelable(false);
		}
		loginProgressDialog.show();
		Log.v("SMPS", "" + actionid);
		// The delete uses a different component, WACRMACTION, and the WA_ACTION_DELETE_DETAIL
		// type, and the parser below matches those two values.
		requestVO(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA,
				createActionDeleteVO(actionid), new WABaseActivity.OnVORequestedListener() {
					public void onVORequested(VOHttpResponse response) {
						WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
						loginProgressDialog.dismiss();
						actionListView.onRefreshComplete();
						if (componentinstancesVO == null) {
							WALogUtil.log(
									'e',
									ActionDetailActivity.class,
									"componentinstancesVO" + " in "
											+ "resResultVO" + " is null ! ");
						} else {
							for (WAComponentInstanceVO componentinstanceVO : componentinstancesVO
									.getWaci()) {
								if (componentinstanceVO != null) {
									if ("WACRMACTION"
											.equalsIgnoreCase(componentinstanceVO
													.getComponentid())) {
										for (Action action : componentinstanceVO
												.getActions().getActions()) {
											if (action != null) {
												if (ActionTypes.WA_ACTION_DELETE_DETAIL
														.equalsIgnoreCase(action
																.getActiontype())) {
													ResResultVO resresulttags = action
															.getResresulttags();
													if (resresulttags == null) {
														WALogUtil
																.log('e',
																		ActionDetailActivity.class,
																		"resResultVO"
																				+ " is null ! ");
													} else {
														int flag = resresulttags
																.getFlag();
														String desc = resresulttags
																.getDesc();
														switch (flag) {
														case 0:// 成功
															// The row is removed only on flag 0. When its group
															// becomes empty, the header and child list at that
															// index are both removed to keep the lists parallel;
															// for example, deleting group 1's only row shifts
															// group 2 down to index 1.
															actionchild.get(groupPosition)
																	.remove(childPosition);
															if (actionchild
																	.get(groupPosition)
																	.size() == 0) {
																actionchild
																		.remove(groupPosition);
																actiongroup
																		.remove(groupPosition);
																adapter.setGroupList(actiongroup);
															}
															adapter.notifyDataSetChanged();
															break;
														default:
															break;
														}
														// A failure flag with a non-empty description shows
														// that description as a toast, and the lists stay as
														// they were.
														if (flag != 0) {
															if (null != desc
																	&& !"".equalsIgnoreCase(desc
																			.trim())) {
																toastMsg(desc);
															}
														}
													}
												}
											}
										}
									} else {
									}
								} else {
								}
							}
						}
					}
					// A transport failure only dismisses the dialog; nothing is removed from the
					// lists.
					public void onVORequestFailed(VOHttpResponse response) {
						loginProgressDialog.dismiss();
					}
				});
		// The request is asynchronous, so the method returns true whether or not the delete later
		// succeeds.
		return true;
	}
	/**
	 * 创建删除action的请求VO
	 */
	private WAComponentInstancesVO createActionDeleteVO(String actionid) {
		// Carries one delete action with the action id as its only parameter.
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> componentinstanceVOs = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO crmtodoComponent = new WAComponentInstanceVO();
		crmtodoComponent.setComponentid("WACRMACTION");
		Actions actions = new Actions();
		List<Action> actionlist = new ArrayList<Action>();
		Action generalaction = new Action();
		generalaction.setActiontype(ActionTypes.WA_ACTION_DELETE_DETAIL);
		ReqParamsVO reqparamsVO = new ReqParamsVO();
		List<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		paramlist.add(new ParamTagVO("actionid", actionid));
		reqparamsVO.setParamlist(paramlist);
		generalaction.setParamstags(reqparamsVO);
		actionlist.add(generalaction);
		actions.setActions(actionlist);
		crmtodoComponent.setActions(actions);
		componentinstanceVOs.add(crmtodoComponent);
		componentinstancesVO.setWaci(componentinstanceVOs);
		return componentinstancesVO;
	}
}
