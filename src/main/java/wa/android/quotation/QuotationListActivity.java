/*
 * Shows quotations on two pages that the action bar drop-down switches between: a grouped, paged
 * list fetched from the server, and a list of followed quotations read from a local database. Each
 * server reply is parsed into the shared QuotationListData singleton. After that,
 * updateQuotationAttentionlist marks the followed rows and updateQuotationListView binds or
 * refreshes the expandable list. Paging, grouping, time range, keyword and filter values live in
 * fields that every request builder reads. initialData issues the first combined request. Every
 * later change of tab, time range, search or filter clears the singleton lists, resets the start
 * line to "1" and calls getOrderListData.
 */
package wa.android.quotation;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.ListFilterActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.MAGroupTabView;
import wa.android.common.view.SearchBarView;
import wa.android.common.view.WAEXLoadListView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.android.ordersandproducts.adapter.MyAttentionListViewAdapter;
import wa.android.ordersandproducts.itemviewdata.MyAttentionStorageData;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * Two LinearLayouts hold the two pages: rightll holds the grouped list and leftll the followed
 * list, and PageType picks between them in loadNullLayout.
 */
public class QuotationListActivity extends BaseActivity {

	/**
	 * Followed quotations for the attention page, in the same order as attentionAdapter shows
	 * them; click and context-menu handlers look rows up by list position.
	 */
	private List<OPListItemViewData> quotationData = new ArrayList<OPListItemViewData>();
	Context context;
	private MAGroupTabView maGroupTabView;
	private boolean referFlag;
	private QuotationListAdapter adapter;
	private MyAttentionListViewAdapter attentionAdapter;
	private LinearLayout rightll, leftll;
	private PopupMenu popupMenu, popupMenuHandleType;
	private Button btnShow;
	private MenuItem menuitemHome, menuitem2, menuitem3;
	private ListView listView;
	private WAEXLoadListView expandableListView;
	private SearchBarView editText;
	private QuotationListData quotationListData;
	/**
	 * Request state sent with each list call. searchStartline is a 1-based first row that grows by
	 * COUNT on each load-more ("1", "26", "51"). timeRanger is sent as pubtimerange only when
	 * advanced filtering is off.
	 */
	private String searchCondition = "", searchStartline = "1", searchCount = "25", timeRanger = "thisweek";
	/**
	 * Page size, matching searchCount; a page that reports fewer rows than this turns load-more
	 * off.
	 */
	private final int COUNT = 25;
	/**
	 * While bIsRefresh or bIsLoadMore is set, updateQuotationListView notifies the attached
	 * adapter instead of rebinding it, and a failed request still ends the pull animation. Both
	 * flags are cleared after each list update.
	 */
	private boolean bIsEditable = false, bIsAttentionPage = false, bIsNotReStart = true, isKeyUp = false, bIsRefresh = false,bIsLoadMore = true, bIsFirstInOrder = false, bIsSearchStatus = false;
	/**
	 * Maps the visible Chinese labels of time-range menu items and group tabs to the codes sent to
	 * the server; a label that is not a key here yields null.
	 */
	private HashMap<String, String> map;
	private String hint, groupCode;
	public boolean advancedfilter = false;
	private ArrayList<String> historyData;
	/**
	 * Chooses which permission codes are checked and which "isFromProduct" value goes to the
	 * detail screen; it starts as true.
	 */
	private boolean isCRM = true;
	
	/**
	 * LEFT addresses the followed-list views and RIGHT the grouped-list views in loadNullLayout.
	 */
	public enum PageType {
		/**
		 * 设定显示页面类型的枚举
		 * 
		 */
		LEFT, RIGHT
	};

	/**
	 * 实现获取订单首页中页面传来的信息
	 * 
	 */
	public void getFromProduct() {
		Intent intent = getIntent();
		// Only "sales" or "crm", compared without case, change isCRM; a missing or other extra
		// keeps the current value.
		String product = intent.getStringExtra("isFromProduct");
		if ("sales".equalsIgnoreCase(product)) {
			this.isCRM = false;
		} else if ("crm".equalsIgnoreCase(product)) {
			this.isCRM = true;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderslist_crm);
		// Runs before any listener is wired, so permission checks and detail intents already see
		// the right product.
		getFromProduct();
		
		Intent intent = getIntent();
		referFlag = intent.getBooleanExtra("referFlag", false);
		context = QuotationListActivity.this;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (App.context().getServer() != null) {
			// Stays false without a server; it switches between the filter row and the time-range
			// button, and between filter items and pubtimerange in requests.
			advancedfilter = App.context().getServer().hasAbility("advancedfilter");
		}
		initProgressDlg();
		// Must follow the advancedfilter lookup, because it sets btnShow's visibility from that
		// flag.
		initVoucherType();
		btnFilter = (TextView) findViewById(R.id.btn_filter);
		rlFilter = (RelativeLayout)findViewById(R.id.rl_filter);
		
		rlFilter.setVisibility(advancedfilter? View.VISIBLE : View.GONE);
		rlFilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuotationListActivity.this, ListFilterActivity.class);
				intent.putExtra("actionTpye", ActionTypes.GETQUOTATIONLIST);
				// Request code 65 is matched in onActivityResult, which then reads the saved
				// filter items and reloads.
				startActivityForResult(intent, 65);
				
			}
		});
		
		//ListView
		expandableListView = (WAEXLoadListView) findViewById(R.id.orderslist_expandablelistview);
		expandableListView.needDialog=false;
		// Created once and reused; updateQuotationListView gives it the group and child lists and
		// attaches it.
		if (adapter == null) {
			adapter = new QuotationListAdapter(this);
		}
		// The pull handlers set bIsRefresh or bIsLoadMore before fetching, which changes how
		// getOrderListData and updateQuotationListView behave.
		expandableListView.setOnRefreshListener(this.onRefreshListener);
		rightll = (LinearLayout) findViewById(R.id.orderslist_linearlayout1);
		rightll.setVisibility(View.VISIBLE);
		leftll = (LinearLayout) findViewById(R.id.orderslist_linearlayout2);
		leftll.setVisibility(View.GONE);
		this.listView = (ListView) findViewById(R.id.myattention_listview);
		this.editText = (SearchBarView) findViewById(R.id.show_searchbar);	
		bIsFirstInOrder = true;
		
		maGroupTabView = (MAGroupTabView) findViewById(R.id.magroup_tab);
	
		String[] tabText = getResources().getStringArray(R.array.order_groupcode_names);
		// onTabChange turns a tab label into groupCode through map, so each label needs a matching
		// key there.
		maGroupTabView.setTabs(tabText);

		//设定GroupTabView点击事件
		maGroupTabView.setGroupTabListener(new MAGroupTabView.GroupTabListener() {
			@Override
			public void onTabChange(String oldText, String newText) {
				String p_code = isCRM ? "CB0401_03" : "SA03010201";
				// The permission state is loaded before it is checked; without permission the tab
				// change does not reload anything.
				WAPermission.get(QuotationListActivity.this, null);
				if (!WAPermission.isPermissible(p_code)) {
					return;
				}

				// Resets to the first page with no keyword, and clears the shared lists so the new
				// grouping does not mix with old rows.
				groupCode = map.get(newText);
				QuotationListData.getInstance().getQuotationListChild().clear();
				QuotationListData.getInstance().getQuotationListGroupsName().clear();
				searchStartline = "1";
				editText.setText("");
				searchCondition = "";
				getOrderListData();

			}
		});

		// The context must be set before matchDBMapData reads the local database.
		QuotationListData.setContext(getApplicationContext());
		QuotationListData.getInstance().matchDBMapData();
		initialData();
	}

	// 设定过滤条件（本周、上周等）Map初始化
	private void initVoucherType() {
		map = new HashMap<String, String>();
		map.put("本周", "thisweek");
		map.put("上周", "lastweek");
		map.put("本月", "thismonth");
		map.put("本年", "thisyear");
		map.put("全部", "all");
		map.put("日期", "date");
		map.put("客户", "customer");
		map.put("业务员", "salesman");

		btnShow = (Button) findViewById(R.id.btnShowType);
		// The time-range button shows only when advanced filtering is off; rlFilter was given the
		// opposite visibility in onCreate.
		btnShow.setVisibility(advancedfilter?View.GONE:View.VISIBLE);
				
		// 获得条件('fiter' or 'groupCode')
		getResources().getStringArray(R.array.order_date_values);
		getResources().getStringArray(R.array.order_groupcode_values);

		btnShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new popup is built on every click, and its item listener is attached after
				// show.
				popupMenu = new PopupMenu(getSupportActionBar().getThemedContext(), v);
				popupMenu.getMenuInflater().inflate(R.menu.timeranger, popupMenu.getMenu());
				
				popupMenu.show();
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(MenuItem item) {
								String p_code = isCRM ? "CB0401_03"	: "SA03010201";
								WAPermission.get(QuotationListActivity.this, null);
								// Returning false without permission leaves the button title and
								// timeRanger unchanged.
								if (!WAPermission.isPermissible(p_code)) {
									return false;
								}
								
								String title = item.getTitle().toString();
								btnShow.setText(title);

								// The clicked title is looked up in map, so menu titles must match
								// its keys, for example "本月" gives "thismonth".
								timeRanger = map.get(title);
								searchStartline = "1";
								QuotationListData.getInstance().getQuotationListChild().clear();
								QuotationListData.getInstance().getQuotationListGroupsName().clear();
								editText.setText("");
								searchCondition = "";
								getOrderListData();
								return false;
							}
						});
			}
		});
	}

	// 更新关注(右ListView，右添加)
	private void updateQuotationAttentionlist() {
		// Recomputes isFocus on every grouped row from the local database. It loads each followed
		// id's row through the id-to-row map, then marks a grouped row as focused when its
		// getText5 equals, ignoring case, that of any loaded row.
		List<List<OPListItemViewData>> quotationListChildData = QuotationListData.getInstance().getQuotationListChild();
		// With no child list there are no flags to update.
		if (quotationListChildData == null) {
			return;
		}
		List<OPListItemViewData> tempChild = new ArrayList<OPListItemViewData>();
		// 取出这个用户已关注的订单id,用来在Database中查询相应的订单
		List<String> attachmentList = QuotationListData.getInstance().focusAttachmentOfDB();
		// 取出订单id和数据库中相应id的映射关系,用来在Database中精准定位相应订单
		Map<String, Integer> dbMap = QuotationListData.getInstance().getDBMap();
		// Without a map tempChild stays empty, so the loop below clears every row's focus flag.
		if (dbMap != null) {
			QuotationDatabaseUtil navxdbu = new QuotationDatabaseUtil(getApplicationContext());
			navxdbu.open();
			int dbid;
			for (String quotationId : attachmentList) {
				Integer integer = dbMap.get(quotationId);
				// A followed id with no stored row is skipped.
				if (integer == null)
					continue;
				dbid = integer.intValue();
				Cursor cursor = navxdbu.fetchQuotation(Integer.valueOf(dbid));
				if (cursor != null) {
					OPListItemViewData data = new OPListItemViewData();
					
					data.setAllText(cursor.getString(2), 
							cursor.getString(3), 
							cursor.getString(4), 
							cursor.getString(5),
							cursor.getString(1));
					tempChild.add(data);
					// Each cursor is closed right after it is read, and the database is closed
					// once after the loop.
					cursor.close();
				}
			}
			navxdbu.close();
		}

		for (int i = 0; i < quotationListChildData.size(); i++) {
			List<OPListItemViewData> childs = quotationListChildData.get(i);
			for (int j = 0; j < childs.size(); j++) {
				OPListItemViewData data = childs.get(j);
				// Clearing first makes sure rows that were unfollowed lose the flag, not just that
				// new follows gain it.
				data.setIsFocus(false);
				for (int k = 0; k < tempChild.size(); k++) {
					if (tempChild.get(k).getText5()
							.equalsIgnoreCase(data.getText5())) {
						data.setIsFocus(true);
					}
				}
			}
		}
	}

	// 初始化订单列表信息
	public void initialData() {
		// Every first load groups by date, and that also selects GETQUOTATIONLIST in
		// createGetQuotationListRequestVO.
		groupCode = "date";

		// 刷新进度条
		progressDlg.show();

		// Kept hidden until updateQuotationListView shows it; after a null response nothing here
		// makes it visible again.
		expandableListView.setVisibility(View.INVISIBLE);
		String aurl = Servers.getServerAddress(this);
		// One request carries the groups, conditions and first-page list actions together.
		requestVO(aurl + Servers.SERVER_SERVLET_WA, createGetQuotationGroupsAndGetQuotationConditionRequestVO(), new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				if (response == null) {
					WALogUtil.log('e', QuotationListActivity.class,"componentinstancesVO in resResultVO is null ! ");
				} else {
					QuotationListData.setContext(getApplicationContext());

					// 初始化订单组数据，防止此页面初始化加载多次，订单组数据叠加
					QuotationListData.getInstance().getQuotationListChild().clear();
					// Cleared before parsing so that a repeat initial load replaces the groups
					// instead of adding to them.
					QuotationListData.getInstance().getQuotationListGroupsName().clear();

					WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
					
					QuotationListData.parseWAComponentInstancesVO(componentinstancesVO);
					// Order matters: the search bar needs the parsed hint, the focus flags need
					// the parsed rows, and the list is bound last so it shows those flags.
					updateQuotationConditionView();
					updateQuotationAttentionlist();
					updateQuotationListView();
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
				// bIsLoadMore starts as true, so even the very first failed load ends the pull
				// animation; neither flag is cleared on this path.
				if(bIsLoadMore||bIsRefresh){
					expandableListView.onRefreshComplete();			
				}
				WALogUtil.log('d', QuotationListActivity.class,"getOrderGroupsAndGetOrderCondition fail responsed");
			}
		});
	}

	// 加载订单列表信息，按条件进行筛选
	public void getOrderListData() {
		progressDlg.show();
		
		// A plain reload clears the empty-data placeholder and hides the list. A pull refresh or
		// load-more keeps the current rows on screen while the request runs.
		if (!bIsRefresh && !bIsLoadMore) {
			LinearLayout frameLayout = (LinearLayout) findViewById(R.id.orderslist_nulllinearlayout_order);
			frameLayout.removeAllViews();// 清空之前的页面
			expandableListView.setVisibility(View.GONE);
		}
		
		String aurl = Servers.getServerAddress(this);
		Log.i("-----详情----",aurl);
		requestVO(aurl + Servers.SERVER_SERVLET_WA, createGetQuotationListRequestVO(), new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				if (response != null) {
					QuotationListData.setContext(getApplicationContext());
					WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
					// 更新订单组数据
					QuotationListData.parseWAComponentInstancesVO(componentinstancesVO);
					updateQuotationAttentionlist();
					updateQuotationListView();
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
				// On failure the pull animation is ended, but the flags stay set until the next
				// successful list update.
				if(bIsLoadMore||bIsRefresh){
					expandableListView.onRefreshComplete();			
				}
			}
		});
	}

	// 更新关注右面报价单列表
	public void updateQuotationAttentionView() {
		// Rebuilds quotationData from the database in the order of the followed ids. If the id map
		// is null, the old contents are kept and shown.
		List<String> attachmentList = QuotationListData.getInstance().focusAttachmentOfDB();
		Map<String, Integer> dbMap = QuotationListData.getInstance().getDBMap();
		if (dbMap != null) {
			quotationData.clear();
			OPListItemViewData quotationItemData;
			QuotationDatabaseUtil quotationdbu = new QuotationDatabaseUtil(getApplicationContext());
			quotationdbu.open();
			int dbid;
			for (String quotationId : attachmentList) {
				Integer obj = dbMap.get(quotationId);
				if (obj == null)
					continue;
				dbid = obj.intValue();
				Cursor cursor2 = quotationdbu.fetchQuotation(Integer.valueOf(dbid));
				if (cursor2 != null) {
					quotationItemData = new OPListItemViewData();
					quotationItemData.setAllText(cursor2.getString(2), 
							cursor2.getString(3), 
							cursor2.getString(4),
							cursor2.getString(5), 
							cursor2.getString(1));
					quotationData.add(quotationItemData);
					cursor2.close();
				}
			}
			quotationdbu.close();
		}
		if (quotationData.size() <= 0) {
			// An empty list shows the placeholder, and loadNullLayout also leaves edit mode.
			loadNullLayout(true, PageType.LEFT);
		} else {
			loadNullLayout(false, PageType.LEFT);
			if (attentionAdapter == null) {
				// Created on first need with the edit mode current at that time; later changes
				// reach it through setListViewIsEditable.
				attentionAdapter = new MyAttentionListViewAdapter(this, bIsEditable);
			}
			attentionAdapter.setListViewData(quotationData);
			attentionAdapter.setListViewType(MyAttentionStorageData.AttentionType.QUOTATION);
			// Attached once; after that only the data change is signalled.
			if (listView.getAdapter() == null) {
				listView.setAdapter(attentionAdapter);
			} else {
				attentionAdapter.notifyDataSetChanged();
			}
			listView.setOnItemClickListener(onItemClickListener);
		}
	}

	public void updateQuotationConditionView() {
		quotationListData = QuotationListData.getInstance();
		// The hint comes from the condition parsed from the last server reply, so this must run
		// after parseWAComponentInstancesVO.
		hint = quotationListData.getSearchCondition();
		final ListView searchlistView = (ListView) findViewById(R.id.search_listview_order);
		final FrameLayout orderslistFramelayout = (FrameLayout) findViewById(R.id.orderslist_framelayout_order);
				
		String userId = readPreference("USER_ID");
		String groupId = readPreference("GROUP_ID");
		groupId = strfilter(groupId);
		userId = strfilter(userId);
		// Builds the search history key per user. For example USER_ID "u1", GROUP_ID "g-1",
		// GROUP_CODE "01" and USER_NAME "abc" give "_u1__g1__01__abcquotationsearchhistory",
		// because strfilter adds a leading "_" and drops '-'.
		String userKey = userId + "_" + groupId + "_"
				+ strfilter(readPreference("GROUP_CODE")) + "_"
				+ strfilter(readPreference("USER_NAME")) + "quotationsearchhistory";				
		editText.init(userKey, hint,new SearchBarView.OnMyCancelClick() {				
			@Override
			public void onCancelEditState(int flag,ArrayList<String> arrayList, String condition) {
				// Flag 0 leaves search mode and stores the keyword without fetching. Flags 1 and 2
				// store it, reset paging, clear the lists and reload. Flag 3 enters history mode,
				// hiding the list, tabs and filter controls and listing the supplied entries.
				switch(flag){
					case 0:
						btnShow.setVisibility(advancedfilter ?View.GONE:View.VISIBLE);
						rlFilter.setVisibility(advancedfilter ?View.VISIBLE:View.GONE);
						searchlistView.setVisibility(View.GONE);
						bIsSearchStatus = false;
						orderslistFramelayout.setVisibility(View.VISIBLE);
						maGroupTabView.setVisibility(View.VISIBLE);
						// The keyword stored here is used only by the next request that is sent.
						searchCondition = condition;
						break;
					case 1:	
					case 2: 	
						btnShow.setVisibility(advancedfilter ?View.GONE:View.VISIBLE);
						rlFilter.setVisibility(advancedfilter ?View.VISIBLE:View.GONE);
						searchlistView.setVisibility(View.GONE);
						bIsSearchStatus = false;						
						orderslistFramelayout.setVisibility(View.VISIBLE);
						searchCondition = condition;
						maGroupTabView.setVisibility(View.VISIBLE);
						searchStartline = "1";
					    QuotationListData.getInstance().getQuotationListGroupsName().clear();
					    QuotationListData.getInstance().getQuotationListChild().clear();
					    expandableListView.setVisibility(View.GONE);
						// The list is hidden because bIsRefresh and bIsLoadMore are normally clear
						// here, so getOrderListData treats this as a plain reload.
						getOrderListData();								
						break;
					case 3:		
						bIsSearchStatus = true;
						orderslistFramelayout.setVisibility(View.GONE);
						searchlistView.setVisibility(View.VISIBLE);		
						btnShow.setVisibility(View.GONE);
						rlFilter.setVisibility(View.GONE);
						maGroupTabView.setVisibility(View.GONE);		
						// Builds a fresh adapter over the history entries that the search bar
						// passed in.
						ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.layout_searchhistorylist_crm, arrayList);
						searchlistView.setAdapter(arrayAdapter);						
						break;
				}
			}
		});

		// 历史搜索中条目的点击事件
		searchlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the tapped history position to the search bar and leaves search mode, so
				// the back key is no longer intercepted.
				editText.clearSearchState(position,1);
				bIsSearchStatus = false;
			}
		});
	}

	// 左下列表
	public void updateQuotationListView() {
		// Shows the shared groups in the expandable list and ends any pull in progress. It also
		// turns load-more on or off depending on how many rows the last page reported.
		quotationListData = QuotationListData.getInstance();
		List<String> qlGroupName = quotationListData.getQuotationListGroupsName();
		List<List<OPListItemViewData>> qlChild = quotationListData.getQuotationListChild();
		expandableListView.setVisibility(View.VISIBLE);
		// If either list is empty the placeholder is shown; it hides the list that was made
		// visible just above.
		if (qlGroupName.isEmpty() || qlChild.isEmpty()) {
			loadNullLayout(true, PageType.RIGHT);
			if (bIsRefresh || bIsLoadMore) {
				expandableListView.onRefreshComplete();
				bIsRefresh = false;
				bIsLoadMore = false;
			}
		} else {
			loadNullLayout(false, PageType.RIGHT);				
			// During a pull the attached adapter is only notified. Otherwise the lists are passed
			// to it again and it is attached again.
			if (expandableListView.getAdapter() != null && (bIsRefresh||bIsLoadMore)) {
				adapter.notifyDataSetChanged();
			} else {
				adapter.setGroupList(quotationListData.getQuotationListGroupsName());
				adapter.setChildList(quotationListData.getQuotationListChild());
				expandableListView.setAdapter(adapter);
			}
			// Every group is expanded, and the group click listener below returns true, so a tap
			// cannot collapse one.
			for (int i = 0; i < quotationListData.getQuotationListGroupsName().size(); i++) {
				expandableListView.expandGroup(i);
			}
			expandableListView.setSelector(android.R.color.transparent);
			expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				// 拦截分组点击，使分组保持展开
				@Override
				public boolean onGroupClick(final ExpandableListView parent,
						final View v, int groupPosition, final long id) {
					return true;
				}
			});
			// The context menu for creating an order from a quotation is registered only when the
			// server has the "quopushorder" ability.
			if (App.context().getServer() == null || !App.context().getServer().hasAbility("quopushorder")) {// 如果没有创建订单的权限
			} else {
				registerForContextMenu(expandableListView);
			}

			expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent,
						View v, int groupPosition, int childPosition, long id) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The row's getText5 goes out as quotationId and getText1 as quotationCode;
					// the result for request code 1 is handled in onActivityResult.
					String quotationCode = quotationListData.getQuotationListChild().get(groupPosition).get(childPosition).getText5();
					bundle.putString("quotationId",quotationCode);
					bundle.putString("quotationCode", quotationListData.getQuotationListChild().get(groupPosition).get(childPosition).getText1());
					bundle.putBoolean("Focus",quotationListData.getQuotationListChild().get(groupPosition).get(childPosition).getIsFocus());
					//表示从CRM过来
					if (QuotationListActivity.this.isCRM) {
						bundle.putString("isFromProduct", "crm");
					} else {
						bundle.putString("isFromProduct", "sales");
					}
					
					intent.putExtras(bundle);
					intent.setClass(QuotationListActivity.this,QuotationDetailActivity.class);		
				
					startActivityForResult(intent, 1);
					return false;
				}
			});

			// Both flags are cleared here, so the next update binds the adapter again unless
			// another pull sets one of them.
			if(bIsRefresh){
				expandableListView.onRefreshComplete();			
				bIsRefresh = false;
			}
			
			if(bIsLoadMore){
				expandableListView.onRefreshComplete();			
				bIsLoadMore = false;
			}
			
			// For example, a reported count of 25 leaves load-more on and 12 turns it off;
			// onDownRefresh only fetches when the count is exactly 25.
			if (quotationListData.getCurrentResultCount() < COUNT) {
				expandableListView.setCanLoad(false);
			} else {
				expandableListView.setCanLoad(true);
			}

			expandableListView.setVisibility(View.VISIBLE);
		}
	}

	// 获取报价单组信息和获取报价单过滤条件的RequestVO
	public WAComponentInstancesVO createGetQuotationGroupsAndGetQuotationConditionRequestVO() {
		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");

		WAComponentInstancesVO reqVO = new WAComponentInstancesVO();
		reqVO.appendComponent("WASAQUOTATION")
				.appendAction(ActionTypes.GETQUOTATIONGROUPS)
				.appendParameter("groupid", groupid)
				.appendParameter("usrid", usrid);
				
		reqVO.getComponent("WASAQUOTATION")
				.appendAction(ActionTypes.GETQUOTATIONCONDITION)
				.appendParameter("groupid", groupid)
				.appendParameter("usrid", usrid);

		reqVO.getComponent("WASAQUOTATION")
				.appendAction(ActionTypes.GETQUOTATIONLIST)
				.appendParameter("groupid", groupid)
				.appendParameter("usrid", usrid)
				.appendParameter("groupcode", groupCode)
				.appendParameter("condition", "")
				.appendParameter("startline", searchStartline)
				.appendParameter("count", searchCount);
		// Only when the advanced filter is off is the time range added to the list action; the
		// other two actions never get it.
		if(!advancedfilter){
			reqVO.getComponent("WASAQUOTATION")
			 .getAction(ActionTypes.GETQUOTATIONLIST)
			 .appendParameter("pubtimerange", timeRanger);
		}
		return reqVO;

	}

	// 获得报价单列表信息的RequestVO
	public WAComponentInstancesVO createGetQuotationListRequestVO() {

		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");
		// This instance is always replaced by the action appended below.
		Action action = new Action();

		WAComponentInstancesVO reqVO = new WAComponentInstancesVO();
		WAComponentInstanceVO componentInstanceVO = reqVO.appendComponent("WASAQUOTATION");

		if ("date".equals(groupCode) || "".equals(groupCode)) {
			action = componentInstanceVO.appendAction(ActionTypes.GETQUOTATIONLIST);
		} else if ("customer".equals(groupCode)) {
			action = componentInstanceVO.appendAction(ActionTypes.GETCUSTOMERPRODUCTDETAIL);
		} else
			action = componentInstanceVO.appendAction(ActionTypes.GETPERSONPRODUCTDETAIL);

		action.appendParameter("groupid", groupid)
		  .appendParameter("usrid", usrid)
		  .appendParameter("groupcode", groupCode)
    	    .appendParameter("condition", searchCondition)
		  .appendParameter("startline", searchStartline)
		  .appendParameter("count", searchCount);
		
		// Added whenever it is non-null, so an empty string is still sent.
		if(filteritems != null){
			action.appendParameter("filteritems", filteritems);
		}
		if(!advancedfilter){
			action.appendParameter("pubtimerange", timeRanger);
		}
		return reqVO;
	}

	// "没有数据"页面的加载
	public void loadNullLayout(boolean bIsShow, PageType type) {
		
		switch(type) {
		case LEFT:
			LinearLayout sourceLayout, alterLayout;
			sourceLayout = (LinearLayout) findViewById(R.id.orderslist_nulllinearlayout2);
			// Clearing first keeps repeated calls from stacking several placeholders.
			sourceLayout.removeAllViews();// 清空之前的页面
			if (bIsShow) {
				listView.setVisibility(View.GONE);
				sourceLayout.addView(View.inflate(this, R.layout.layout_nulldata_crm, null));
				// An empty followed list cannot be edited, so edit mode is turned off and the edit
				// item is hidden once the menu exists.
				bIsEditable = false;
				if (menuitem2 != null) {
					menuitem2.setVisible(false);
				}
			} else {
				listView.setVisibility(View.VISIBLE);
				sourceLayout.removeAllViews();// 清空页面
			}
			break;
		case RIGHT:
			alterLayout = (LinearLayout) findViewById(R.id.orderslist_nulllinearlayout_order);
			alterLayout.removeAllViews();// 清空之前的页面
			View nullDataView;
			if (bIsShow) {
				expandableListView.setVisibility(View.GONE);
				nullDataView = View.inflate(this, R.layout.layout_nulldata_crm, null);
				alterLayout.addView(nullDataView);

			} else {
				expandableListView.setVisibility(View.VISIBLE);
				alterLayout.removeAllViews();// 清空页面
			}
			break;
		}

	}
	
	// 以"_"开头，只保留字母和数字，':'到'@'之间的字符替换为"_"
	private String strfilter(String str) {
		StringBuilder sb = new StringBuilder();

		int len = str.length();
		char a = '_';
		sb.append(a);
		for (int i = 0; i < len; i++) {
			char ch = str.charAt(i);
			if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z')
					|| (ch >= 'A' && ch <= 'Z')) {
				sb.append(String.valueOf(ch));
			} else if (ch >= ':' && ch <= '@') {
				a = '_';
				sb.append(a);
			}
		}
		return sb.toString();
	}

	// 监听返回键，若点击返回键则依据查询状态显示页面
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bIsSearchStatus) {
				final ListView searchlistView = (ListView) findViewById(R.id.search_listview_order);
				FrameLayout orderslistFramelayout = (FrameLayout) findViewById(R.id.orderslist_framelayout_order);
				bIsSearchStatus = false;
				orderslistFramelayout.setVisibility(View.VISIBLE);
				searchlistView.setVisibility(View.GONE);
				btnShow.setVisibility(advancedfilter ?View.GONE:View.VISIBLE);
				rlFilter.setVisibility(advancedfilter ?View.VISIBLE:View.GONE);
				editText.clearSearchState(-1,0);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	};

	// 设置Actionbar条目并设置监听
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("");
		actionBar.showUpButton(true);

		String[] temp = new String[] { "报价单","关注的报价单" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(),
						R.layout.spinner_dropdown_actionbar_item_title,temp);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_actionbar_item_nav_crm);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(adapter, navigationListener);

	}

	/**
	 * Switches to the grouped page. It uses menuitem2 and menuitem3 without null checks, so
	 * onCreateOptionsMenu must have run first. It also reloads the focus flags so follows changed
	 * on the other page appear.
	 */
	private void show_order() {
		leftll.setVisibility(View.GONE);
		rightll.setVisibility(View.VISIBLE);
		menuitem2.setVisible(false);
		menuitem3.setVisible(App.context().getServer() != null && App.context().getServer().hasAbility("pricecreation"));

		updateQuotationAttentionlist();
		if (!bIsFirstInOrder) {
			if (expandableListView.getAdapter() != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			bIsFirstInOrder = false;
			if (expandableListView.getAdapter() != null) {
				adapter.notifyDataSetChanged();
			}
		}
		bIsAttentionPage = false;
	}

	/**
	 * Switches to the followed page and rebuilds it from the database; bIsAttentionPage makes
	 * onActivityResult and onRestart act on this page.
	 */
	private void show_order_attention() {
		leftll.setVisibility(View.VISIBLE);
		rightll.setVisibility(View.GONE);
		menuitem3.setVisible(false);
		menuitem2.setVisible(true);
		menuitem2.setIcon(R.drawable.action_icon_edit);

		updateQuotationAttentionView();
		bIsAttentionPage = true;
	}

	// 关注列表条目点击监听
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("quotationId",quotationData.get(position).getText5());
			bundle.putString("quotationCode", quotationData.get(position).getText1());
			// 默认已关注，因为关注列表中全是关注的
			bundle.putBoolean("Focus", true); 
			if (QuotationListActivity.this.isCRM) {
				bundle.putString("isFromProduct", "crm");
			} else {
				bundle.putString("isFromProduct", "sales");
			}
			
			intent.setClass(QuotationListActivity.this,QuotationDetailActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		}
	};
	
	/**
	 * Pull-down and pull-up handlers; both mark what kind of update is running before they fetch.
	 */
	WAEXLoadListView.OnRefreshListener onRefreshListener = new WAEXLoadListView.OnRefreshListener() {
		@Override
		public void onUpRefresh() {
			// The lists are emptied and the adapter notified before fetching, so old rows
			// disappear right away and the reply fills page one.
			QuotationListData.getInstance().getQuotationListChild().clear();
			QuotationListData.getInstance().getQuotationListGroupsName().clear();
			adapter.notifyDataSetChanged();
			bIsRefresh = true;
			searchStartline = "1";			
			getOrderListData();
		}

		@Override
		public void onDownRefresh() {
			// A fetch follows only when the last page reported exactly COUNT rows; for example "1"
			// becomes "26".
			bIsLoadMore = true; 
			if(quotationListData.getCurrentResultCount() == COUNT){
			searchStartline = Integer.valueOf(searchStartline) + COUNT + "";
			getOrderListData();
			}		
		}
	};

	// ///页面跳转处理;页面是通过startActivityForResult()来启动的.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == 39){
			boolean needreload = data.getBooleanExtra("needReload", false);
			if(needreload){
				onRefreshListener.onUpRefresh();
			}
			return;
		}else if(requestCode == 65){
			if(resultCode == RESULT_OK){
			
				filteritems = readPreference("filteritems");
				// An empty or missing filter shows the plain funnel and light text; a non-empty
				// one shows the filtered funnel in the theme colour.
				Drawable drawable = getResources().getDrawable(TextUtils.isEmpty(filteritems) ? R.drawable.filter_funnel : R.drawable.filtered_funnel);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				btnFilter.setCompoundDrawables(null, null, drawable, null);
				btnFilter.setTextColor(getResources().getColor(TextUtils.isEmpty(filteritems)?R.color.text_light :R.color.theme_color));
				if(onRefreshListener!=null){
					progressDlg.show();
					onRefreshListener.onUpRefresh();
				}
			}
			return;
		}
		if (resultCode == RESULT_OK) {

			String quotationCode = data.getStringExtra("quotationId");
			// If the extra is missing, the quotation counts as followed.
			boolean isFocus = data.getBooleanExtra("Focus", true);

			List<List<OPListItemViewData>> quotationListChildData = QuotationListData.getInstance()	.getQuotationListChild();
			for (int i = 0; i < quotationListChildData.size(); i++) {
				for (int j = 0; j < QuotationListData.getInstance().getQuotationListChild().get(i).size(); j++) {
					// Every grouped row with this id gets the new flag, whatever group it sits in.
					if (quotationCode.equals(QuotationListData.getInstance().getQuotationListChild().get(i).get(j).getText5())) {
						QuotationListData.getInstance().getQuotationListChild().get(i).get(j).setIsFocus(isFocus);
					}
				}
			}
			adapter.notifyDataSetChanged();
			if (bIsAttentionPage) {
				if (!isFocus) {
					for (int j = 0; j < quotationData.size(); j++) {
						if (quotationCode.equals(quotationData.get(j)
								.getText5())) {
							// Only the first matching followed row is removed, and the list is
							// then rebuilt from the database.
							quotationData.remove(j);
							break;
						}
					}
				}
				updateQuotationAttentionView();
				attentionAdapter.notifyDataSetChanged();
				if (attentionAdapter.getCount() == 0) {
					loadNullLayout(true, PageType.LEFT);
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// The grouped adapter is refreshed on return only when the grouped page is the one
		// showing.
		if (!bIsAttentionPage) {
			adapter.notifyDataSetChanged();
			bIsNotReStart = false;
		} else {
			bIsNotReStart = true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.actionbar_order, menu);
		// Menu items are taken by position, so the order in the menu resource must be home, edit,
		// add.
		menuitemHome = menu.getItem(0);
		menuitem2 = menu.getItem(1);
		menuitem3 = menu.getItem(2);
		menuitemHome.setVisible(false);
		menuitem2.setVisible(true);
		if (App.context().getServer() != null && App.context().getServer().hasAbility("pricecreation")) {
			menuitem3.setVisible(true);
		} else {
			menuitem3.setVisible(false);
		}

		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_edit) {
			bIsEditable = !bIsEditable;
			if (attentionAdapter != null) {
				attentionAdapter.setListViewIsEditable(bIsEditable);
				attentionAdapter.notifyDataSetChanged();
			}
			if (bIsEditable) {
				menuitem2.setIcon(R.drawable.action_icon_cancel);
			} else {
				menuitem2.setIcon(R.drawable.action_icon_edit);
				if (attentionAdapter != null) {
					attentionAdapter.reSetBtnStatus();
				}
			}
		} else if (item.getItemId() == R.id.action_add) {
			// The permission code checked depends on whether the screen was opened from CRM or
			// sales.
			String p_code = isCRM ? "MK0213_15" : "SA03000102";
			WAPermission.get(this, null);
			if (WAPermission.isPermissible(p_code)) {
				QuotationBroswerActivity.skipToQuotationBroswer(QuotationListActivity.this, "neworder", null);
			} else {
				toastMsg(getResources().getString(R.string.no_permission));
				return true;
			}

		} else {
			super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Item 0 creates an order from the quotation and item 1 cancels. On the expandable list only
	 * child rows get these items, so group rows open no menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (menuInfo instanceof ExpandableListView.ExpandableListContextMenuInfo) {

			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
			int type = ExpandableListView.getPackedPositionType(info.packedPosition);
			// 是子项才添加菜单
			if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				menu.setHeaderTitle("选择操作");
				menu.add(0, 0, 0, getString(R.string.create_order_with_quotation));
				menu.add(0, 1, 0, getString(R.string.cancel));
				super.onCreateContextMenu(menu, v, menuInfo);
			}
		} else {
			menu.setHeaderTitle("选择操作");
			menu.add(0, 0, 0, getString(R.string.create_order_with_quotation));
			menu.add(0, 1, 0, getString(R.string.cancel));
			super.onCreateContextMenu(menu, v, menuInfo);
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		int groupId = 0, childId = 0;
		String quotationId="";
		// ContextMenuInfo
		ContextMenu.ContextMenuInfo mi = item.getMenuInfo();
		
		// A plain list menu takes the id from quotationData; an expandable list menu takes it from
		// the child at the packed group and child positions.
		if (mi instanceof AdapterView.AdapterContextMenuInfo) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) mi;
			groupId = 0;
			childId = 0;
			quotationId = quotationData.get(info.position).getText5();
		} else {
			// ExpandableListContextMenuInfo
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) mi;
			int type = ExpandableListView.getPackedPositionType(info.packedPosition);
			
			// 当是子项时，取出所在分组和子项位置
			if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				groupId = ExpandableListView.getPackedPositionGroup(info.packedPosition);
				childId = ExpandableListView.getPackedPositionChild(info.packedPosition);
			}
			quotationId = quotationListData.getQuotationListChild().get(groupId).get(childId).getText5();
			
		}		
		// Every item other than 0, such as cancel, goes to the base handling.
		if (item.getItemId() != 0) {
			return super.onContextItemSelected(item);
		}
		String p = QuotationListActivity.this.isCRM ? "CB0401_14" : "SA03010101";
		if (WAPermission.isPermissible(p)) {
			createOrderWithQuotation(quotationId);
		}
		return true;
	}

	// 从报价单创建订单的请求数据
	private void createOrderWithQuotation(String quotationId){
		progressDlg.show();
		WAComponentInstancesVO reqVO = new WAComponentInstancesVO();
		reqVO.appendComponent("WASAORDER")
			 .appendAction(ActionTypes.QUOTATIONPUSHORDER)
			 .appendParameter("cquocode", quotationId);
		String aurl = Servers.getServerAddress(this);
		requestVO(aurl + Servers.SERVER_SERVLET_WA, reqVO, new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				if (response == null) {
					toastMsg(getString(R.string.requestError));
					return;
				}
				ResResultVO result = getResResultVOByComponentIdAndActionType(response.getmWAComponentInstancesVO(),
						"WASAORDER", ActionTypes.QUOTATIONPUSHORDER);
				if (result != null) {
					toastMsg(result.getDesc());
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
				toastMsg(getString(R.string.requestError));
			}
		});
	}
	// 实现Actionbar中的下拉框中点击事件处理
	ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {
			switch (itemPosition) {
			case 0:
				show_order();
				break;
			case 1:
				show_order_attention();
				break;
			}
			return false;
		}
	};
}
