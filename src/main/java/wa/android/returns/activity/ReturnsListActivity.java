/*
 * Shows return documents fetched from the server as a grouped, expandable list, plus a second page
 * of rows the user follows; unless opened with referFlag, the action bar's list navigation
 * switches between the two pages. Each request is a WAComponentInstancesVO holding one
 * WASADISPATCHRETURNVIEW component and is sent through requestVO. Responses are parsed into the
 * ReturnsListData singleton, which holds group names, child rows and a map from row id to local
 * database id, and every view reads its rows back from that singleton. onStart restores the id map
 * from SharedPreferences and onDestroy writes it back under a key built from the user and group
 * preferences. Paging sends startline and count with a page size of 25, and startline goes back to
 * 1 on every new tab, time range, search or pull-to-refresh.
 */
package wa.android.returns.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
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
import wa.android.returns.adapter.ReturnsListViewAdapter;
import wa.android.returns.data.ReturnsListData;
import wa.android.returns.itemviewdata.ReturnsDatabaseUtil;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * Most behaviour depends on the flag fields below: which page is showing, and whether a request is
 * a fresh load, a refresh or a load-more.
 */
public class ReturnsListActivity extends BaseActivity {
	/**
	 * Rows shown on the followed page. updateOrderAttentionView rebuilds them from the local
	 * database, and onActivityResult removes a row when it is unfollowed there.
	 */
	private List<OPListItemViewData> orderData = new ArrayList<OPListItemViewData>();

	private SearchBarView editText;

	/**
	 * Page size. A response with fewer rows than this is treated as the last page, so it must
	 * match searchCount.
	 */
	private final int COUNT =25;
	private WAEXLoadListView expandableListView;
	private ReturnsListViewAdapter adapter;
	private MAGroupTabView maGroupTabView;
	private LinearLayout rightll;
	private LinearLayout leftll;
	private PopupMenu popupMenu;
	private PopupMenu popupMenuHandleType;
	/**
	 * Sent as the "groupcode" parameter. initialData sets it to "date", and a tab change sets it
	 * to map.get(tab title), which is null if the title is not a key of map.
	 */
	private String groupCode;
	private MenuItem menuitem2;
	private MenuItem menuitem3;
	private MenuItem menuitemHome;

	private boolean bIsEditable = false; // 是否编辑状态到
	private boolean bIsAttentionPage = false; // 判断是否关注页面，列表页面和关注页面的状态Title改变用

	private ListView listView;
	private String hint;
	private String searchCondition ="";
	/**
	 * One-based row offset of the next page, kept as a string because it is sent as a request
	 * parameter; it goes 1, 26, 51 as pages load.
	 */
	private String searchStartline = "1";

	private String searchCount = "25";

	private MyAttentionListViewAdapter attentionAdapter;
	/**
	 * True on first start. onRestart sets it to false while the list page is showing, so onStart
	 * then skips clearing the data and rebuilding the followed page.
	 */
	private boolean bIsNotReStart = true;
	private boolean isKeyUp = false;
	Context context;

	private ReturnsListData returnsListData;

	private boolean bIsRefresh = false; // 刷新列表标志位
	/**
	 * Starts true, so the first getOrderListData leaves the list visible, and the first
	 * updateOrderListView calls onRefreshComplete and then resets it to false.
	 */
	private boolean bIsLoadMore = true;
	/**
	 * While true, show_order clears the data and calls initialData to fetch groups, condition and
	 * the first page together, then sets it back to false.
	 */
	private boolean bIsFirstInOrder = false;
	private boolean bIsSearchStatus = false; // 是否搜索状态标志位
	/**
	 * Selects which empty-data layout loadNullLayout edits: LEFT for the followed page, anything
	 * else for the list page.
	 */
	public enum PageType {
		LEFT/* 关注列表显示标志位 */, RIGHT/* 现行列表显示标志位 */
	}
	/**
	 * Maps the titles shown on tabs and in the time-range menu to the codes sent to the server.
	 * Both lookups return null for a title that is not a key.
	 */
	private HashMap<String, String> map;
	private Button btnShow;
    private boolean isCRM=true;
    public boolean advancedfilter = false;
    /**
     * Sent as "pubtimerange" only while advancedfilter is false; the default is "thisweek" until a
     * time-range menu item is picked.
     */
    private String timeRanger="thisweek";
    /**
     * Read from the intent in initActionBar. When true, the title bar, tabs and navigation are
     * hidden, and onCreate loads the first page directly.
     */
    private boolean referFlag;
	/**
	 * 得到从哪里传过来的参数
	 */
	public void getFromProduct()
	{
		// Decides which branch of the isCRM checks later runs.
		String fromProductData = getIntent().getStringExtra("isFromProduct");
		// Calling equalsIgnoreCase on the literal copes with a missing extra (null). Any value
		// other than "sales" or "crm" leaves isCRM at its default, true.
		if ("sales".equalsIgnoreCase(fromProductData))
			isCRM= false;
		else if ("crm".equalsIgnoreCase(fromProductData))
			isCRM=true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Keeps the soft keyboard closed when the screen opens, even though the search bar is
		// present.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		/** 得到从哪里传过来的参数 */
		getFromProduct();

		// The progress dialog must exist before any request, because every request path calls
		// progressDlg.show().
		initProgressDlg();
		setContentView(R.layout.activity_orderslist_crm);
		maGroupTabView = (MAGroupTabView) findViewById(R.id.magroup_tab);
		// In referFlag mode there is no tab switching, so only the list itself stays visible.
		if (referFlag) {
			findViewById(R.id.title_bar_view).setVisibility(View.GONE);
			maGroupTabView.setVisibility(View.GONE);
		}
		editText = (SearchBarView)findViewById(R.id.show_searchbar);
		String[] itemsGroup = getResources().getStringArray(R.array.order_groupcode_names);
		// The tab titles come from a resource array and must be keys of map, or groupCode becomes
		// null on a tab change.
		maGroupTabView.setTabs(itemsGroup);
		maGroupTabView.setGroupTabListener(new MAGroupTabView.GroupTabListener() {
			@Override
			public void onTabChange(String oldTab, String newTab) {
                if (isCRM){
                }
                else{
                }
                // The permission table is loaded first, and isPermissible is checked against it.
                // Without the permission the tab still changes, but nothing is reloaded.
                WAPermission.get(ReturnsListActivity.this, null);
                if (WAPermission.isPermissible("SA03020301")) {
                    groupCode = map.get(newTab);
                    // Empties the stored groups and rows, clears the search text and condition,
                    // and restarts at row 1, so the new tab fetches its first page from scratch.
                    ReturnsListData.getInstance().getOrderListChild().clear();
                    ReturnsListData.getInstance().getOrderListGroupsName().clear();
                    editText.setText("");
                    searchCondition = "";
                    searchStartline = "1";
                    getOrderListData();
                }
            }
        });
        initVoucherType();
        /** 是否支持高级筛选 */
		if(App.context().getServer() !=null)
			advancedfilter = App.context().getServer().hasAbility("advancedfilter");
		btnFilter = (TextView)findViewById(R.id.btn_filter);
		rlFilter = (RelativeLayout)findViewById(R.id.rl_filter);
		rlFilter.setVisibility(advancedfilter?View.VISIBLE:View.GONE);
		rlFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReturnsListActivity.this, ListFilterActivity.class);
				intent.putExtra("actionTpye", ActionTypes.GETRETURNLIST);
				// Request code 65 is handled in onActivityResult, which reads the saved filter
				// items and refreshes the list.
				startActivityForResult(intent, 65);
			}
		});
		expandableListView = (WAEXLoadListView) findViewById(R.id.orderslist_expandablelistview);
		expandableListView.needDialog =false;
		// The adapter is created once and reused. updateOrderListView decides whether to rebind it
		// or only notify it.
		if(adapter == null){
			adapter = new ReturnsListViewAdapter(this);
		}
		// Pull-down refresh and load-more on the expandable list both go through
		// onRefreshListener.
		expandableListView.setOnRefreshListener(onRefreshListener);
		rightll = (LinearLayout) findViewById(R.id.orderslist_linearlayout1);
		// The list page starts visible and the followed page hidden; show_order and
		// show_order_attention swap them later.
		rightll.setVisibility(View.VISIBLE);
		leftll = (LinearLayout) findViewById(R.id.orderslist_linearlayout2);
		leftll.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.myattention_listview);
		// Makes the first show_order, triggered by list navigation, perform the full initial load.
		bIsFirstInOrder = true;
		// In referFlag mode no navigation callback is installed, so nothing else would trigger the
		// first load.
		if(referFlag){
			getOrderListData();
		}

	}

	/**
	 * Fills the title-to-code map and wires the time-range button, which opens a popup menu whose
	 * picked title is looked up in that map.
	 */
	private void initVoucherType(){
		map = new HashMap<String, String>();
		map.put("本周", "thisweek");
		map.put("上周", "lastweek");
		map.put("本月", "thismonth");
		map.put("本年", "thisyear");
		map.put("全部", "all");
		map.put("日期", "date");
		map.put("客户", "customer");
		map.put("业务员", "salesman");
		btnShow = (Button)findViewById(R.id.btnShowType);

		btnShow.setVisibility(advancedfilter ? View.GONE : View.VISIBLE);
		btnShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new PopupMenu is built on every click, using the action bar's themed context
				// so it takes the action bar's style.
				popupMenu = new PopupMenu(getSupportActionBar().getThemedContext(),v);
				popupMenu.getMenuInflater().inflate(R.menu.timeranger, popupMenu.getMenu());
				popupMenu.show();
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (isCRM){
                        }
                        else{
                        }
						WAPermission.get(ReturnsListActivity.this, null);
						if (WAPermission.isPermissible("SA03020301")) {
							String showTitles = item.getTitle().toString();
							btnShow.setText(showTitles);
							// The menu item title must be a key of map, otherwise timeRanger
							// becomes null and is sent as such.
							timeRanger = map.get(showTitles);
							// A new time range resets paging, the stored rows and the search text,
							// then requests the first page again.
							searchStartline = "1";
							ReturnsListData.getInstance().getOrderListChild().clear();
							ReturnsListData.getInstance().getOrderListGroupsName().clear();
							editText.setText("");
							searchCondition = "";
							getOrderListData();
						}
						// Returning false leaves the event unconsumed once the reload is started.
						return false;
					}
				});
			}

		});
	}

	/**
	 * Sets the followed flag on every listed row. Followed ids from MyAttentionStorageData are
	 * turned into database ids through dbMap, those rows are read back from ReturnsDatabaseUtil,
	 * and then each listed row is matched against them by getText5.
	 */
	private void updateShipmentlist() {
		List<List<OPListItemViewData>> listOPChild = ReturnsListData.getInstance().getOrderListChild();
		if (listOPChild == null) {
			return;
		}
		List<OPListItemViewData> listData = null;
		listData = new ArrayList<OPListItemViewData>();
		List<String> listPbeids = MyAttentionStorageData.getInstance().getReturnsData();
		Map<String , Integer> dbMap = ReturnsListData.getInstance().getDBMap();
		if(dbMap != null){
			// The database is opened only when dbMap exists and is closed after the loop; each
			// cursor is closed right after its row is copied.
			ReturnsDatabaseUtil databaseUtil = new ReturnsDatabaseUtil(getApplicationContext());
			databaseUtil.open();
			for (String pbeid : listPbeids) {
				Integer id = dbMap.get(pbeid);
				// A followed id with no entry in dbMap has no local row, so it is skipped and its
				// listed row will not be flagged.
				if(id == null){
					continue;
				}
				Cursor cursor = databaseUtil.fetchOrder(id);
				if (cursor != null) {

					OPListItemViewData orderPro = new OPListItemViewData();
					orderPro.setAllText(cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
							cursor.getString(1));

					listData.add(orderPro);
					cursor.close();
				}
			}
			databaseUtil.close();
		}
		// Clears every flag first, so a row that is no longer followed loses its mark before the
		// matches are set.
		for (int i = 0; i < listOPChild.size(); i++) {
			List<OPListItemViewData> slist = listOPChild.get(i);
			for (int j = 0; j < slist.size(); j++) {
				OPListItemViewData stbWrapperPro = slist.get(j);
				stbWrapperPro.setIsFocus(false);
			}
		}
		for (int i = 0; i < listOPChild.size(); i++) {
			List<OPListItemViewData> slist = listOPChild.get(i);
			for (int x = 0; x < slist.size(); x++) {
				OPListItemViewData stbWrapperPro = slist.get(x);
				for (int j = 0; j < listData.size(); j++) {
					// Ids are compared case-insensitively; each listed row is checked against
					// every followed row.
					if (listData.get(j).getText5().equalsIgnoreCase(stbWrapperPro.getText5())) {
						stbWrapperPro.setIsFocus(true);
					}
				}
			}
		}
	}

	/**
	 * Requests groups, the search condition and the first page in one call, always grouped by
	 * "date", and renders all three when the response arrives.
	 */
	public void initialData() {
		groupCode = "date";
		progressDlg.show();
		// The list stays hidden until the response is rendered.
		expandableListView.setVisibility(View.INVISIBLE);
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createGetOrderGroupsAndGetOrderConditionRequestVO(), new OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse resResultVO) {
						progressDlg.dismiss();
						if(resResultVO == null){
							WALogUtil.log('e', ReturnsListActivity.class, "componentinstancesVO in resResultVO is null ! ");
							return;
						}
						ReturnsListData.setContext(getApplicationContext());
						// The order of the calls matters: the condition view needs the parsed
						// search hint, and the followed flags must be set before the list view
						// draws the rows.
						ReturnsListData.parseWAComponentInstancesVO(resResultVO.getmWAComponentInstancesVO());

						updateOrderConditionView();
						updateShipmentlist();
						updateOrderListView();
					}

					@Override
					public void onVORequestFailed(VOHttpResponse resResultVO) {
						progressDlg.dismiss();
						// On failure, the refresh or load-more indicator is stopped if one was
						// running, so it does not keep spinning.
						if (bIsLoadMore || bIsRefresh) {
							expandableListView.onRefreshComplete();
						}
						WALogUtil.log('d', ReturnsListActivity.class, "getOrderGroupsAndGetOrderCondition fail responsed");
					}

				});
	}

	/**
	 * Fetches one page for the current groupCode, condition, time range and filter, and renders it
	 * when the response arrives.
	 */
	public void getOrderListData() {
		progressDlg.show();
		// Only a fresh load clears the empty-data layout and hides the list; refresh and load-more
		// keep the current rows on screen while waiting.
		if (!bIsRefresh && !bIsLoadMore) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.orderslist_nulllinearlayout_order);
			layout.removeAllViews();
			expandableListView.setVisibility(View.GONE);
		}
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createGetOrderListRequestVO(),
				new OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse resResultVO) {
						progressDlg.dismiss();
						if(resResultVO == null){
							WALogUtil.log('e', ReturnsListActivity.class, "componentinstancesVO in resResultVO is null ! ");
							return;
						}
						ReturnsListData.setContext(getApplicationContext());
						ReturnsListData.parseWAComponentInstancesVO(resResultVO.getmWAComponentInstancesVO());
						// Flags must be updated before updateOrderListView binds or notifies the
						// adapter.
						updateShipmentlist();
						updateOrderListView();
					}

					@Override
					public void onVORequestFailed(VOHttpResponse resResultVO) {
						progressDlg.dismiss();
						if(bIsLoadMore || bIsRefresh){
							expandableListView.onRefreshComplete();
						}
						WALogUtil.log('d', ReturnsListActivity.class,"getOrderList fail responsed");
					}
				});
	}

	/**
	 * Rebuilds the followed page from the stored ids and the local database, and shows the empty
	 * layout when no ids are stored.
	 */
	public void updateOrderAttentionView() {

		// 根据存储与 SharedPreferences 中的pbeid获取list
		List<String> listPbeids = MyAttentionStorageData.getInstance().getReturnsData();
		Map<String, Integer> dbMap = ReturnsListData.getInstance().getDBMap();
		if(dbMap != null){
			// orderData is rebuilt only when dbMap exists; otherwise the previous rows remain.
			orderData.clear();
			ReturnsDatabaseUtil databaseUtil = new ReturnsDatabaseUtil(getApplicationContext());
			databaseUtil.open();
			for (String pbeid : listPbeids) {
				Integer id = dbMap.get(pbeid);
				if(id == null){
					continue;
				}
				Cursor cursor = databaseUtil.fetchOrder(id);
				if (cursor != null) {
					OPListItemViewData orderPro = new OPListItemViewData();
					orderPro.setAllText(cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
							cursor.getString(1));
					orderData.add(orderPro);
					cursor.close();
				}
			}
			databaseUtil.close();
		}
		// SharedPreferences 存储的关注的信息为空则显示空的布局
		if (MyAttentionStorageData.getInstance().getReturnsData().size() <= 0) {

			loadNullLayout(true, PageType.LEFT); // 没有数据的布局显示
		} else {
			loadNullLayout(false, PageType.LEFT);// 关注有数据时，加载布局

			if (attentionAdapter == null) {
				// The adapter keeps the editing state it is created with; later toggles reach it
				// through setListViewIsEditable.
				attentionAdapter = new MyAttentionListViewAdapter(this, bIsEditable);
			}
			attentionAdapter.setListViewData(orderData); // 初始化关注
			attentionAdapter.setListViewType(MyAttentionStorageData.AttentionType.RETURNS);
			// The first call binds the adapter and later calls only notify it, which avoids
			// resetting the list's scroll position.
			if (listView.getAdapter() == null) {
				listView.setAdapter(attentionAdapter);
			} else {
				attentionAdapter.notifyDataSetChanged();
			}
			listView.setOnItemClickListener(onItemClickListener);
		}
	}

	/**
	 * Sets up the search bar with the server's hint and a history key per user, and handles its
	 * state callbacks by switching between the list and the search-history list.
	 */
	public void updateOrderConditionView() {

		returnsListData = ReturnsListData.getInstance();
		hint = returnsListData.getSearchCondition();

		final ListView listView = (ListView) findViewById(R.id.search_listview_order);
		final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.orderslist_framelayout_order);
		//带历史存储地址编辑框
		String groupId = strfilter(readPreference("GROUP_ID"));

		// Example: USER_ID "42", GROUP_ID "7", GROUP_CODE "A" and USER_NAME "bo" give the key
		// "_42__7__A__bocrm_returnsearchhistory", so each user and group has a separate history.
		String key=strfilter(readPreference("USER_ID"))+"_"+groupId+"_"+strfilter(readPreference("GROUP_CODE"))+"_"+strfilter(readPreference("USER_NAME"))+"crm_returnsearchhistory";
		editText.init(key,
				hint, new SearchBarView.OnMyCancelClick() {
					@Override
					public void onCancelEditState(int state,ArrayList<String> values, String condition) {
						// state = 0 、 1 、 2 、 3
						// 0 表示取消操作 ， 1、2 要区别点击 和  历史记录操作 ，  3 表示有新的增加
						switch (state) {
							// State 0 is a cancel: the normal view comes back and the condition is
							// kept, but no request is made.
							case 0:{
								btnShow.setVisibility(advancedfilter ? View.GONE : View.VISIBLE);
								rlFilter.setVisibility(advancedfilter ? View.VISIBLE : View.GONE);
								listView.setVisibility(View.GONE);
								maGroupTabView.setVisibility(View.VISIBLE);
								frameLayout.setVisibility(View.VISIBLE);
								bIsSearchStatus = false;
								searchCondition = condition;
								break;
							}
							// States 1 and 2 run a search: paging resets to row 1, the stored rows
							// are cleared and the first page is requested with the new condition.
							case 1:
							case 2:{
								btnShow.setVisibility(advancedfilter ? View.GONE : View.VISIBLE);
								rlFilter.setVisibility(advancedfilter ? View.VISIBLE : View.GONE);
								listView.setVisibility(View.GONE);
								frameLayout.setVisibility(View.VISIBLE);
								maGroupTabView.setVisibility(View.VISIBLE);
								searchCondition = condition;
								bIsSearchStatus = false;
								searchStartline = "1";
								ReturnsListData.getInstance().getOrderListGroupsName().clear();
								ReturnsListData.getInstance().getOrderListChild().clear();

								expandableListView.setVisibility(View.GONE);
								getOrderListData();
								break;
							}
							// State 3 shows the history list in place of the results and hides the
							// tabs and filter controls until the search ends.
							case 3:{
								bIsSearchStatus = true;
								frameLayout.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								btnShow.setVisibility(View.GONE);
								rlFilter.setVisibility(View.GONE);
								maGroupTabView.setVisibility(View.GONE);
								listView.setAdapter(new ArrayAdapter<String>(getBaseContext(), R.layout.layout_searchhistorylist_crm, values));
								break;
							}
						}
					}
				});



		// Tapping a history entry passes its position back to the search bar with state 1, which
		// takes the search path above.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				editText.clearSearchState(position, 1);
				bIsSearchStatus = false;
			}
		});
	}

	/**
	 * Renders the singleton's groups and rows, stops any running refresh or load-more indicator,
	 * and decides whether more pages can load.
	 */
	public void updateOrderListView() {

		returnsListData = ReturnsListData.getInstance();

		List<String> listStr = returnsListData.getOrderListGroupsName();
		List<List<OPListItemViewData>> listArray = returnsListData.getOrderListChild();

		// An empty result shows the empty layout, stops the indicator and resets both flags, so
		// the next request counts as a fresh load.
		if (listStr.size() <= 0 || listArray.size() <= 0) {
			loadNullLayout(true, PageType.RIGHT);
			if (bIsRefresh || bIsLoadMore) {
				expandableListView.onRefreshComplete();
			}
			bIsRefresh = false;
			bIsLoadMore = false;
			return;
		} else {
			loadNullLayout(false, PageType.RIGHT);
			expandableListView.setVisibility(View.VISIBLE);

			// Rebinds on the first render and on a fresh load. A refresh or load-more only
			// notifies the adapter, because the same singleton lists are already bound.
			if (expandableListView.getAdapter() == null || (!bIsRefresh && !bIsLoadMore)) {
				adapter.setGroupList(returnsListData.getOrderListGroupsName());
				adapter.setChildList(returnsListData.getOrderListChild());
				expandableListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			// 展开所有分组，分组不响应点击
			for (int i = 0; i < returnsListData.getOrderListGroupsName().size(); i++) {
				expandableListView.expandGroup(i);
			}
			expandableListView.setSelector(android.R.color.transparent);
			expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					return true;
				}
			});

			// 子项的点击事件
			expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
											long id) {
                    WAPermission.get(ReturnsListActivity.this, null);
                    // Opening a detail needs a separate permission from viewing the list.
                    if (WAPermission.isPermissible("SA03020204")) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The detail screen gets the row id (getText5), code (getText1), followed
                        // flag and referFlag. Request code 1 leads to the general result branch of
                        // onActivityResult, which updates the followed flag.
                        bundle.putString("OrderId",
                                returnsListData.getOrderListChild().get(groupPosition).get(childPosition).getText5());
                        bundle.putString(
                                "OrderCode",
                                returnsListData.getOrderListChild().get(groupPosition).get(childPosition).getText1());
                        bundle.putBoolean("Focus",
                                returnsListData.getOrderListChild().get(groupPosition).get(childPosition).getIsFocus());
						bundle.putBoolean("referFlag",referFlag);
                        intent.putExtras(bundle);
						intent.setClass(ReturnsListActivity.this, ReturnsDetailActivity.class);

						ReturnsListActivity.this.startActivityForResult(intent, 1);
					} else {
						toastMsg(getString(R.string.no_permission));
					}
					return false;
				}
			});

			if (bIsRefresh) {

				expandableListView.onRefreshComplete();
				bIsRefresh = false;
			}
			if (bIsLoadMore) {
				expandableListView.onRefreshComplete();
				bIsLoadMore = false;
			}

			// Example: a page of 25 rows keeps load-more enabled, while a page of 12 means the
			// last page was reached and disables it.
			if (returnsListData.getCurrentResultCount() < COUNT) {
				expandableListView.setCanLoad(false);
			} else {
				expandableListView.setCanLoad(true);
			}
		}
	}

	/**
	 * Builds one component with three actions for the first load: groups, search condition, and a
	 * list page with an empty condition. Each action carries groupid and usrid.
	 */
	public WAComponentInstancesVO createGetOrderGroupsAndGetOrderConditionRequestVO() {

		WAComponentInstancesVO mcomponentinstancesvo = new WAComponentInstancesVO();
		// 得到 WAComponentInstances 结点的类
		ArrayList<WAComponentInstanceVO> listinstanceqo = new ArrayList<WAComponentInstanceVO>();
		// 得到 instanceqo 结点的类
		WAComponentInstanceVO componentinstancevo = new WAComponentInstanceVO();
		componentinstancevo.setComponentid("WASADISPATCHRETURNVIEW");

		Actions actions = new Actions();
		ArrayList<Action> listactionqo = new ArrayList<Action>();

		Action actiongroups = new Action();
		actiongroups.setActiontype(ActionTypes.GETRETURNGROUPS);

		ReqParamsVO params = new ReqParamsVO();
		ArrayList<ParamTagVO> listparam = new ArrayList<ParamTagVO>();
		String strgid = readPreference("GROUP_ID");
		String strgurid = readPreference("USER_ID");
		ParamTagVO param = new ParamTagVO("groupid", strgid);
		listparam.add(param);
		param = new ParamTagVO("usrid", strgurid);
		listparam.add(param);
		params.setParamlist(listparam);
		actiongroups.setParamstags(params);
		listactionqo.add(actiongroups);

		Action actioncondition = new Action();
		actioncondition.setActiontype(ActionTypes.GETRETURNCONDITION);
		ReqParamsVO params2 = new ReqParamsVO();
		ArrayList<ParamTagVO> listparam2 = new ArrayList<ParamTagVO>();
		String strgid2 = readPreference("GROUP_ID");
		String strgurid2 = readPreference("USER_ID");
		ParamTagVO param2 = new ParamTagVO("groupid", strgid2);
		listparam2.add(param2);
		param2 = new ParamTagVO("usrid", strgurid2);
		listparam2.add(param2);
		params2.setParamlist(listparam2);
		actioncondition.setParamstags(params2);
		listactionqo.add(actioncondition);

		Action actionqolist = new Action();
		actionqolist.setActiontype(ActionTypes.GETRETURNLIST);
		ReqParamsVO params3 = new ReqParamsVO();
		ArrayList<ParamTagVO> listparam3 = new ArrayList<ParamTagVO>();
		String strgid3 = readPreference("GROUP_ID");
		String strgurid3 = readPreference("USER_ID");
		ParamTagVO param3 = new ParamTagVO("groupid", strgid3);
		listparam3.add(param3);
		param3 = new ParamTagVO("usrid", strgurid3);
		listparam3.add(param3);
		param3 = new ParamTagVO("groupcode", groupCode);
		listparam3.add(param3);
		param3 = new ParamTagVO("condition", "");
		listparam3.add(param3);
		param3 = new ParamTagVO("startline", searchStartline);
		listparam3.add(param3);
		param3 = new ParamTagVO("count", searchCount);
		listparam3.add(param3);
        // The time range is sent only when the advanced filter is off; this request never carries
        // filter items.
        if (!advancedfilter) {
			param = new ParamTagVO("pubtimerange", timeRanger);
			listparam3.add(param);
		}
		params3.setParamlist(listparam3);
		actionqolist.setParamstags(params3);
		listactionqo.add(actionqolist);

		actions.setActions(listactionqo);
		componentinstancevo.setActions(actions);
		listinstanceqo.add(componentinstancevo);
		mcomponentinstancesvo.setWaci(listinstanceqo);
		return mcomponentinstancesvo;
	}

	/**
	 * Builds a single list action that carries the current condition, startline, count and
	 * grouping.
	 */
	public WAComponentInstancesVO createGetOrderListRequestVO() {

		WAComponentInstancesVO mcomponentinstancesvo = new WAComponentInstancesVO();
		// 得到 WAComponentInstances 结点的类
		ArrayList<WAComponentInstanceVO> listinstanceqo = new ArrayList<WAComponentInstanceVO>();
		// 得到 instanceqo 结点的类
		WAComponentInstanceVO componentinstancevo = new WAComponentInstanceVO();
		componentinstancevo.setComponentid("WASADISPATCHRETURNVIEW");

		Actions actions = new Actions();
		ArrayList<Action> listactionqo = new ArrayList<Action>();

		Action actiongroups = new Action();
		actiongroups.setActiontype(ActionTypes.GETRETURNLIST);

		ReqParamsVO params = new ReqParamsVO();
		ArrayList<ParamTagVO> listparam = new ArrayList<ParamTagVO>();
		String strgid = readPreference("GROUP_ID");
		String strgurid = readPreference("USER_ID");
		ParamTagVO param = new ParamTagVO("groupid", strgid);
		listparam.add(param);
		param = new ParamTagVO("usrid", strgurid);
		listparam.add(param);
		param = new ParamTagVO("condition", searchCondition);
		listparam.add(param);
		param = new ParamTagVO("startline", searchStartline);
		listparam.add(param);
		param = new ParamTagVO("count", searchCount);
		listparam.add(param);

		String customerId = getIntent().getStringExtra("customer_id");
		// With referFlag and a customer id, rows are limited to that customer and grouped by
		// "customer". The time range and the tab's groupCode are not sent.
		if (referFlag && !TextUtils.isEmpty(customerId)){
			param = new ParamTagVO("customer", customerId);
			listparam.add(param);
			param = new ParamTagVO("groupcode","customer");
			listparam.add(param);
		}else {
			if (!advancedfilter) {
				param = new ParamTagVO("pubtimerange", timeRanger);
				listparam.add(param);
			}
			param = new ParamTagVO("groupcode", groupCode);
			listparam.add(param);
		}
		// Filter items saved by ListFilterActivity are sent whenever they are non-null, including
		// when empty.
		if(filteritems!=null) {
			param = new ParamTagVO("filteritems",filteritems);
			listparam.add(param);
		}
		params.setParamlist(listparam);
		actiongroups.setParamstags(params);
		listactionqo.add(actiongroups);
		actions.setActions(listactionqo);
		componentinstancevo.setActions(actions);
		listinstanceqo.add(componentinstancevo);

		mcomponentinstancesvo.setWaci(listinstanceqo);
		return mcomponentinstancesvo;

	}

    /**
     * Connects the list's gestures: pulling down reloads from the first page, and reaching the end
     * requests the next page.
     */
    private WAEXLoadListView.OnRefreshListener onRefreshListener = new WAEXLoadListView.OnRefreshListener() {

		@Override
		public void onUpRefresh() {
			adapter.notifyDataSetChanged();

			// Clears the stored rows before reloading. bIsRefresh keeps the list visible in
			// getOrderListData and chooses notify over rebind in updateOrderListView.
			ReturnsListData.getInstance().getOrderListChild().clear();
			ReturnsListData.getInstance().getOrderListGroupsName().clear();
			adapter.notifyDataSetChanged();
			bIsRefresh = true;
			searchStartline = "1";
			getOrderListData();
		}

		@Override
		public void onDownRefresh() {
			bIsLoadMore = true;
			// The next page is requested only after a full page. Example: startline "26" with
			// COUNT 25 becomes "51".
			if (returnsListData.getCurrentResultCount() == COUNT) {
				Integer ib = Integer.valueOf(searchStartline) + COUNT;
				searchStartline = ib.toString();
				getOrderListData();
			}
		}

    };

	/**
	 * Saves the id-to-database map for the next session, then empties the shared singleton and the
	 * followed ids so a later instance starts fresh.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		//保存SharedPreferences
		String groupId = strfilter(readPreference("GROUP_ID"));
		// Same key as in onStart; the "crm_returndb" suffix keeps it apart from the search-history
		// key.
		String key=strfilter(readPreference("USER_ID"))+"_"+groupId+"_"+strfilter(readPreference("GROUP_CODE"))+"_"+strfilter(readPreference("USER_NAME"))+"crm_returndb";
		Map<String, Integer> dbMap =  ReturnsListData.getInstance().getDBMap();
		SharedPreferences pref = getSharedPreferences(key, WABaseActivity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// The editor is cleared first, so entries no longer in dbMap are removed from the file.
		editor.clear();
		for(Map.Entry<String, Integer> entry : dbMap.entrySet()){
			editor.putInt(entry.getKey(), entry.getValue());
		}
		editor.commit();
		ReturnsListData.getInstance().clear();//数据清空
		MyAttentionStorageData.getInstance().getReturnsData().clear();//关注清空
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back on the list page, onStart's reload is skipped and bIsFirstInOrder is set so the
		// next show_order fetches again. Back on the followed page, onStart rebuilds it.
		if (!bIsAttentionPage) {
			adapter.notifyDataSetChanged();
			bIsNotReStart = false;
			bIsFirstInOrder = true;
		} else {
			bIsNotReStart = true;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on the first start and after returning to the followed page. It clears the list
		// data, restores dbMap if needed, and rebuilds the followed page from stored ids.
		if (bIsNotReStart) {
			//获取保存Preferences的键值
			String groupId = strfilter(readPreference("GROUP_ID"));
			String key=strfilter(readPreference("USER_ID"))+"_"+groupId+"_"+strfilter(readPreference("GROUP_CODE"))+"_"+strfilter(readPreference("USER_NAME"))+"crm_returndb";
			SharedPreferences pref = getSharedPreferences(key, WABaseActivity.MODE_PRIVATE);

			if (ReturnsListData.getInstance().getOrderListChild() != null) {
				ReturnsListData.getInstance().getOrderListChild().clear();
			}

			if (ReturnsListData.getInstance().getOrderListGroupsName() != null) {
				ReturnsListData.getInstance().getOrderListGroupsName().clear();
			}
			// The saved map is loaded only when the in-memory one is empty; the cast holds because
			// onDestroy writes every value with putInt.
			if (ReturnsListData.getInstance().getDBMap().size() <= 0) {

				Map<String, Integer> dbMap = new HashMap<String, Integer>();
				dbMap= (Map<String, Integer>)pref.getAll();
				ReturnsListData.getInstance().setDBMap(dbMap);
			}
			MyAttentionStorageData.readReturnAttentionXML(getBaseContext());
			updateOrderAttentionView();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // 39 is the new-document screen opened by createNew_order; returning from it always
        // reloads from the first page.
        if(requestCode==39){
            //新建  SO 后的返回 刷新
            onRefreshListener.onUpRefresh();
            return;
        }
        // 41 reloads only with result 100; any other result falls through to the general branch
        // below.
        if(requestCode == 41){
            if(resultCode == 100){
                onRefreshListener.onUpRefresh();
                return;
            }
        }else if(requestCode == 65){
			// After filtering, the saved filter items are re-read, the funnel icon and text colour
			// show whether a filter is active, and the list reloads from row 1.
			if (resultCode == RESULT_OK){
				filteritems = readPreference("filteritems");
				Drawable rightDrawable = getResources().getDrawable(TextUtils.isEmpty(filteritems)?R.drawable.filter_funnel:R.drawable.filtered_funnel) ;
				rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
				btnFilter.setCompoundDrawables(null, null, rightDrawable,null);
				btnFilter.setTextColor(getResources().getColor(TextUtils.isEmpty(filteritems)?R.color.text_light:R.color.theme_color));
				if (onRefreshListener != null){
					progressDlg.show();
					onRefreshListener.onUpRefresh();
				}
			}
			return;
		}
		// General result from a detail screen: the returned id must be present in data. Every
		// listed row with that id takes the returned followed flag, which defaults to true when
		// absent.
		if(resultCode == RESULT_OK){

			String orderId = data.getStringExtra("orderId");
			boolean isFocus = data.getBooleanExtra("Focus", true);// 是否关注

			int groupCount = ReturnsListData.getInstance().getOrderListChild().size();
			for (int i = 0; i < groupCount; i++) {
				int childCount = ReturnsListData.getInstance().getOrderListChild().get(i).size();
				for (int j = 0; j < childCount; j++) {

					if (orderId.equals(ReturnsListData.getInstance().getOrderListChild().get(i).get(j).getText5())) {
						ReturnsListData.getInstance().getOrderListChild().get(i).get(j).setIsFocus(isFocus);
					}
				}
			}
			if (bIsAttentionPage) {
				//如果取消订单就要消除这个订单
				if(!isFocus){
					int count = orderData.size();
					for (int index = 0; index < count; index++) {
						if(orderId.equals(orderData.get(index).getText5())){
							orderData.remove(index); 
							break;
						}
					}
				}
				updateOrderAttentionView();
				attentionAdapter.notifyDataSetChanged();
				if(attentionAdapter.getCount() == 0){
					loadNullLayout(true, PageType.LEFT);
				}
			} 
		}
	}

	/**
	 * Opens a detail from the followed page; Focus is always true here and request code 0 leads to
	 * the general result branch.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            WAPermission.get(ReturnsListActivity.this, null);
            if (WAPermission.isPermissible("SA03020204")) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("OrderId", orderData.get(position).getText5());
                bundle.putString("OrderCode", orderData.get(position).getText1());
                bundle.putBoolean("Focus", true);
                intent.setClass(ReturnsListActivity.this, ReturnsDetailActivity.class);
                intent.putExtras(bundle);
				ReturnsListActivity.this.startActivityForResult(intent, 0);
			} else {
                toastMsg(getResources().getString(R.string.no_permission));
            }
		}
	};

	/**
	 * isNull true replaces the list with the empty-data view; false removes it and shows the list.
	 * For the followed page, an empty list also ends editing and hides the edit menu item if the
	 * menu exists.
	 */
	public void loadNullLayout(boolean isNull, PageType pageSign) {
		switch (pageSign) {
			case LEFT: {
				LinearLayout layout = (LinearLayout) findViewById(R.id.orderslist_nulllinearlayout2);
				layout.removeAllViews();
				if (isNull) {
					listView.setVisibility(View.GONE);
					View dataView = View.inflate(this, R.layout.layout_nulldata_crm, null);
					layout.addView(dataView);
					bIsEditable = false;
					if(menuitem2 != null){
						menuitem2.setVisible(false);
					}
				} else {

					listView.setVisibility(View.VISIBLE);
					layout.removeAllViews();
				}
			}
				break;
			default: {
				LinearLayout layout = (LinearLayout) findViewById(R.id.orderslist_nulllinearlayout_order);
				layout.removeAllViews();
				if (isNull) {
					expandableListView.setVisibility(View.GONE);
					View dataView = View.inflate(this, R.layout.layout_nulldata_crm, null);
					layout.addView(dataView);
				} else {
					expandableListView.setVisibility(View.VISIBLE);
					layout.removeAllViews();
				}
			}
		}
	}
	/**
	 * Makes a preference value usable inside a preference key: it adds a leading '_', keeps ASCII
	 * letters and digits, turns ':' through '@' into '_', and drops other characters. Example:
	 * "a:b-1" becomes "_a_b1". The input must not be null.
	 */
	private String strfilter(String str) {
		StringBuilder sb = new StringBuilder();
		int length=str.length();
		sb.append("_");
		for (int i = 0; i <length ; i++) {
			char c=str.charAt(i);
			if ((c <= '9' && c >= '0') || (c <= 'z' && c >= 'a') || (c <= 'Z' && c >= 'A')) {
					sb.append(String.valueOf(c));
			}
			else if (c <= 64 && c >= 58)
				sb.append('_');
		}
		return sb.toString();
	}


	/**
	 * 重写返回键 前一页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while searching leaves search mode and restores the list and filter controls; the
		// key is handled here without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && bIsSearchStatus) {
			ListView listView = (ListView) findViewById(R.id.search_listview_order);
			FrameLayout frameLayout = (FrameLayout) findViewById(R.id.orderslist_framelayout_order);
			bIsSearchStatus = false;
			frameLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			btnShow.setVisibility(advancedfilter ? View.GONE : View.VISIBLE);
			rlFilter.setVisibility(advancedfilter ? View.VISIBLE : View.GONE);
			editText.clearSearchState(-1, 0);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	/* actionBar开始 */
	ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {

		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {
			// Position 0 is the returns list and position 1 the followed page, matching the order
			// of mList in initActionBar.
			if (itemPosition == 0) {
				show_order();
			}
			if (itemPosition == 1) {
				show_order_attention();
			}
			return false;
		}
	};

	@Override
	protected void initActionBar() {
		super.initActionBar();
		// referFlag is set here, and later code in onCreate, onCreateOptionsMenu and the request
		// builders reads it.
		referFlag = getIntent().getBooleanExtra("referFlag",false);
		actionBar.setTitle(" ");
		actionBar.showUpButton(true);
		// Normal mode uses a two-entry drop-down navigation. referFlag mode shows a fixed title
		// and a custom view with the intent's "title" text.
		if (!referFlag) {
			String[] mList = {getResources().getString(R.string.return_list),
					getResources().getString(R.string.return_attention_list) };
			ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this.getBaseContext(),
					R.layout.spinner_dropdown_actionbar_item_title, mList);
			mAdapter.setDropDownViewResource(R.layout.spinner_dropdown_actionbar_item_nav_crm);
			this.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			this.getSupportActionBar().setListNavigationCallbacks(mAdapter, navigationListener);
		}else {
            actionBar.setTitle(getResources().getString(R.string.return_list));
			String title = getIntent().getStringExtra("title");
			LayoutInflater inflate = LayoutInflater.from(this);
			View view = inflate.inflate(R.layout.layout_checkrecord_actionbar,null);
			TextView tv = (TextView)view.findViewById(R.id.text_date);
			tv.setText(title);
			actionBar.showCustomView(view);
		}
	}

	/**
	 * 显示的是列表
	 */
	private void show_order() {
		// Uses menuitem2 and menuitem3, so it needs onCreateOptionsMenu to have run first.
		leftll.setVisibility(View.GONE);
		rightll.setVisibility(View.VISIBLE);
		menuitem2.setVisible(false);
		menuitem3.setVisible(true);
		// The add item is shown only when the permission table has the "editorder" ability.
		if (!WAPermission.get(this, null).isHaveAbility("editorder")) {// 判断是否有新建订单的权限
			menuitem3.setVisible(false);
		} else {
			menuitem3.setVisible(true);
		}
        if (isCRM){

        }
        else{

        }
        WAPermission.get(ReturnsListActivity.this, null);
        if (WAPermission.isPermissible("SA03020301")) {
            // Only the first visit, or the first after onRestart, fetches again; later visits only
            // refresh the adapter.
            if (bIsFirstInOrder) {
                ReturnsListData.getInstance().getOrderListGroupsName().clear();
                ReturnsListData.getInstance().getOrderListChild().clear();
				initialData();
				if (expandableListView.getAdapter() != null) {
					adapter.notifyDataSetChanged();
				}
                bIsFirstInOrder = false;
            } else {
                if (expandableListView.getAdapter() != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            toastMsg(getString(R.string.no_permission));
        }
		bIsAttentionPage = false;
		// Re-applies followed flags, because they may have changed on the followed page.
		updateShipmentlist();
	}

	/**
	 * 显示的是关注
	 */
	private void show_order_attention() {
		// Shows the followed page with the edit item in place of the add item, then rebuilds its
		// rows.
		leftll.setVisibility(View.VISIBLE);
		rightll.setVisibility(View.GONE);
		menuitem3.setVisible(false);
		menuitem2.setVisible(true);
		menuitem2.setIcon(R.drawable.action_icon_edit);
		updateOrderAttentionView();
		bIsAttentionPage = true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_order, menu);
		// Keeps the first three menu items by position, so the menu resource's item order matters.
		// In referFlag mode only the first is visible.
		menuitemHome = menu.getItem(0);
		menuitem2 = menu.getItem(1);
		menuitem3 = menu.getItem(2);
		if(referFlag){
			menuitemHome.setVisible(true);
			menuitem2.setVisible(false);
			menuitem3.setVisible(false);
		}else{
			menuitemHome.setVisible(false);
			menuitem2.setVisible(true);
			menuitem3.setVisible(true);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_add) {
			createNew_order();
		}else if(item.getItemId() == R.id.action_home){
			((App) this.getApplication()).loadAppointAcivity(this, App.LoadAppointActivityListener.ActivityType.MAIN);
			this.finish();
		} else if (item.getItemId() == R.id.action_edit) {
			// Each press toggles editing on the followed page and swaps the icon. Leaving edit
			// mode also resets the adapter's button state.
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
		} else {
			super.onOptionsItemSelected(item);
		}
		// Every item is reported as handled, including those passed to the superclass.
		return true;
	}

	/**
	 * 创建新的 SO 订单
	 */
	private void createNew_order() {
        WAPermission.get(this, null);
		// Creating a document needs its own permission. The intent carries the server address,
		// session id, login account and a quantity setting for SoHtmlActivity.
		if (WAPermission.isPermissible("SA03020201")) {
            Intent intent = new Intent();
            intent.putExtra("contextclass", "ReturnsListActivity");
            intent.putExtra("action", "neworder");
            intent.putExtra("address", Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA);
            intent.putExtra("sessionid", readPreference("SESSION_ID_SP"));
			WAPermission.get(context, null);
			boolean SaleAvailQty;
			// SaleAvailQty is false only when both permissions are granted; in every other case it
			// is true.
			if (WAPermission.isPermissible("CB0401_17")) {
				WAPermission.get(context, null);
				boolean isAviabilityQty = WAPermission.isPermissible("SA0322_01");
				if (isAviabilityQty) {
					SaleAvailQty = false;
				} else {
					SaleAvailQty = true;
				}
			} else {
				SaleAvailQty = true;
			}
			intent.putExtra("SaleAvailQty", SaleAvailQty);
			intent.setClass(this, SoHtmlActivity.class);
			intent.putExtra("account", App.context().getSession().getUser().getLoginAccount());
			// Request code 39 makes onActivityResult reload the list when the new-document screen
			// closes.
			startActivityForResult(intent, 39);
		} else {
            toastMsg(getResources().getString(R.string.no_permission));
        }
	}
	/* actionBar结束 */

	/**
	 * 重写返回键 前一页
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// If search mode was active, it ends here and the soft keyboard, list and filter controls
		// are reset.
		if (bIsSearchStatus) {
			ListView listView = (ListView) findViewById(R.id.search_listview_order);
			FrameLayout frameLayout = (FrameLayout) findViewById(R.id.orderslist_framelayout_order);
			bIsSearchStatus = false;
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			frameLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			btnShow.setVisibility(advancedfilter ? View.GONE : View.VISIBLE);
			rlFilter.setVisibility(advancedfilter ? View.VISIBLE : View.GONE);
			editText.clearSearchState(-1, 0);
		}
	}
}
