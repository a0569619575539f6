/*
 * Shows a paged, grouped list of orders from the server and a second page of orders the user
 * follows; the action bar's list navigation switches between them. Server responses are parsed
 * into the shared OrdersListData singleton, whose group names and child rows back the expandable
 * list. Followed order codes come from MyAttentionStorageData and are turned into rows through a
 * local database, using the id map held in OrdersListData. Each reload resets the 1-based start
 * line and clears the singleton's lists before getOrderListData runs, while load-more moves the
 * start line forward by the page size of 25. The id map is saved to SharedPreferences in onDestroy
 * and read back in onStart, and the detail, filter, new-order and copy-order screens report back
 * through onActivityResult request codes.
 */
package wa.android.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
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
import com.brinemex.u8ma.entity.Account;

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
import wa.android.order.adapter.OrdersListViewAdapter;
import wa.android.order.data.OrdersListData;
import wa.android.order.itemviewdata.OrderDatabaseUtil;
import wa.android.ordersandproducts.adapter.MyAttentionListViewAdapter;
import wa.android.ordersandproducts.itemviewdata.MyAttentionStorageData;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * Holds two pages side by side: rightll wraps the server-backed expandable order list and leftll
 * wraps the followed-orders ListView, and only one of the two is visible at a time.
 */
public class OrdersListActivity extends BaseActivity {

	/**
	 * Server-backed order list; its groups and children are the lists owned by the OrdersListData
	 * singleton, not copies.
	 */
	private WAEXLoadListView expandableListView;
	private OrdersListViewAdapter adapter;
	/**
	 * Rows of the followed-orders page, rebuilt from the local database by
	 * updateOrderAttentionView and indexed by position in the item-click and context-menu
	 * handlers.
	 */
	private List<OPListItemViewData> orderData = new ArrayList<>();
	private ListView listView;
	private MyAttentionListViewAdapter attentionAdapter;
	private SearchBarView editText;
	private ArrayList<String> historyData;
	private LinearLayout rightll, leftll;
	/**
	 * Free-text search sent as the "condition" parameter of a list request; empty means no text
	 * filter.
	 */
	private String searchCondition = "";
	/**
	 * 1-based index of the first record to request, kept as a string because it is sent as a
	 * request parameter; reset to "1" on every fresh load.
	 */
	private String searchStartline = "1";
	/**
	 * Page size; a response with exactly this many rows is taken to mean more may follow (see
	 * onDownRefresh and setCanLoad).
	 */
	private final int COUNT = 25;// 分页数量为25
	private String searchCount = "" + COUNT;// 分页数量为25
	/**
	 * Time-range code sent as "pubtimerange" when no ids extra is given and advanced filtering is
	 * off; the popup menu replaces it through the title-to-code map.
	 */
	private String timeRanger = "thisweek";
	/**
	 * Edit mode of the followed-orders page; toggled from the action bar and forced off when that
	 * page shows its empty placeholder.
	 */
	private boolean bIsEditable = false;
	/**
	 * True while the followed-orders page is shown; onRestart and onActivityResult branch on it.
	 */
	private boolean bIsAttentionPage = false;
	private OrdersListData ordersListData;
	private MenuItem menuitemHome;
	private MenuItem menuitem2;
	private MenuItem menuitem3;
	/**
	 * When true, onStart reloads the id map and followed orders; onRestart sets it false when
	 * returning to the orders page so that reload is skipped.
	 */
	private boolean bIsNotReStart = true;
	Context context;
	private MAGroupTabView maGroupTabView;
	private Button btnShow;
	private String[] mGroupArray;
	/**
	 * Maps the Chinese menu and tab titles to the codes the server expects for time range and
	 * grouping.
	 */
	private HashMap<String, String> map;
	private PopupMenu popupMenu, popupMenuHandleType;
	private boolean referFlag;
	private String hint;

	private boolean isKeyUp = false;

	private boolean bIsRefresh = false;
	/**
	 * Starts true, so the first list response is handled as the end of a load-more: it finishes
	 * the list's refresh state and clears the flag.
	 */
	private boolean bIsLoadMore = true;

	/**
	 * Makes show_order run the full initialData request the next time the orders page is chosen;
	 * set in onCreate and onRestart, cleared after that request.
	 */
	private boolean bIsFirstInOrder = false;
	/**
	 * Grouping code sent with list requests; initialData sets it to "date" and a tab change
	 * replaces it through the map.
	 */
	private String groupCode;

	/**
	 * True while the search-history list covers the orders page; onKeyDown uses it so Back leaves
	 * search instead of the activity.
	 */
	private boolean bIsSearchStatus = false;

	/**
	 * Picks which permission codes and which "isFromProduct" value are used; defaults to true
	 * unless the launching intent says "sales".
	 */
	private boolean isCRM = true;
	/**
	 * Set from the server's "advancedfilter" ability in onCreate; when true, the filter row
	 * replaces the time-range button and no "pubtimerange" parameter is sent.
	 */
	public boolean advancedfilter = false;

	/**
	 * Reads the "isFromProduct" extra case-insensitively: "sales" clears isCRM, "crm" sets it, and
	 * any other value or no extra leaves the default true.
	 */
	public void getFromProduct() {
		String res = getIntent().getStringExtra("isFromProduct");
		if ("sales".equalsIgnoreCase(res)) {
			isCRM = false;
		} else if ("crm".equalsIgnoreCase(res)) {
			isCRM = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, including the ones inside
		// initVoucherType.
		setContentView(R.layout.activity_orderslist_crm);

		mGroupArray = getResources().getStringArray(R.array.order_groupcode_names);
		// Runs before any permission check, because each check picks its permission code from
		// isCRM.
		this.getFromProduct();
		referFlag = getIntent().getBooleanExtra("referFlag", false);// 菜单用

		context = this;
		// Keeps the soft keyboard closed when the screen opens, even though the search bar is on
		// screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		initProgressDlg();
		// Builds the title-to-code map and the time-range button. It runs before advancedfilter is
		// read from the server, so the button's visibility set here still uses the default false.
		this.initVoucherType();

		if (App.context().getServer() != null) {
			this.advancedfilter = App.context().getServer().hasAbility("advancedfilter");
		}
		this.btnFilter = (TextView) findViewById(R.id.btn_filter);
		this.rlFilter = (RelativeLayout) findViewById(R.id.rl_filter);
		// Shows the advanced filter row only when the server reports that ability; tapping it
		// opens ListFilterActivity with request code 65, whose result onActivityResult handles.
		this.rlFilter.setVisibility(this.advancedfilter ? View.VISIBLE : View.GONE);
		this.rlFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentFilter = new Intent(OrdersListActivity.this, ListFilterActivity.class);
				intentFilter.putExtra("actionTpye", ActionTypes.GETORDERLIST);
				startActivityForResult(intentFilter, 65);
			}
		});

		// 获取各个控件  expandableListView rightll  leftll  OrdersListViewAdapter listView  editText
		expandableListView = (WAEXLoadListView) findViewById(R.id.orderslist_expandablelistview);
		// needDialog is switched off on the list view, and this activity shows its own progressDlg
		// around each request.
		expandableListView.needDialog = false;
		if (adapter == null) {
			adapter = new OrdersListViewAdapter(this);
		}
		expandableListView.setOnRefreshListener(onRefreshListener);//翻页监听(缺省加载项)


		rightll = (LinearLayout) findViewById(R.id.orderslist_linearlayout1);
		// Starts on the orders page: its container is visible and the followed-orders container is
		// hidden.
		rightll.setVisibility(View.VISIBLE);
		leftll = (LinearLayout) findViewById(R.id.orderslist_linearlayout2);
		leftll.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.myattention_listview);

		editText = (SearchBarView) findViewById(R.id.show_searchbar);

		// 传入ids时隐藏此标题条
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.title_bar_view);
		// An "ids" extra limits the list to the given orders; the title bar is hidden then, and
		// both request builders send the ids instead of a time range.
		if (this.getIntent().getExtras().getString("ids") != null)
			titlebar.setVisibility(View.GONE);

		// Ensures the first switch to the orders page through navigation runs the full initialData
		// request.
		bIsFirstInOrder = true;

		maGroupTabView = (MAGroupTabView) findViewById(R.id.magroup_tab);
		maGroupTabView.setTabs(mGroupArray);
		maGroupTabView.setGroupTabListener(new MAGroupTabView.GroupTabListener() {
			@Override
			public void onTabChange(String oldTab, String newTab) {
				// Each tab change is checked against a permission code chosen by isCRM. When it is
				// denied nothing happens, and the list and search text stay as they were.
				String actionType = isCRM ? "CB0401_03" : "SA03010201";
				WAPermission.get(OrdersListActivity.this, null);
				if (WAPermission.isPermissible(actionType)) {
					groupCode = map.get(newTab);
					OrdersListData.getInstance().getOrderListChild().clear();
					OrdersListData.getInstance().getOrderListGroupsName().clear();
					searchStartline = "1";
					editText.setText("");
					searchCondition = "";
					getOrderListData();
				}
			}
		});
	}

	/**
	 * Builds the title-to-code map used for both time-range menu items and group tabs, and wires
	 * the time-range button to a popup menu.
	 */
	private void initVoucherType() {
		// 时间范围及分组名称映射
		map = new HashMap<String, String>();
		map.put("本周", "thisweek");
		map.put("上周", "lastweek");
		map.put("本月", "thismonth");
		map.put("本年", "thisyear");
		map.put("全部", "all"); // 不做时间范围的检索
		map.put("日期", "date");
		map.put("客户", "customer");
		map.put("业务员", "salesman");

		btnShow = (Button) findViewById(R.id.btnShowType);
		// In advanced filter mode the time-range button is hidden, because the filter screen takes
		// its place.
		btnShow.setVisibility(this.advancedfilter ? View.GONE : View.VISIBLE);// 高级过滤时隐藏
		getResources().getStringArray(R.array.order_date_values);
		getResources().getStringArray(R.array.order_groupcode_values);
		btnShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built on each click from R.menu.timeranger; the title of the
				// chosen item is looked up in map, so menu titles must match the map keys exactly.
				popupMenu = new PopupMenu(getSupportActionBar().getThemedContext(), v);
				popupMenu.getMenuInflater().inflate(R.menu.timeranger, popupMenu.getMenu());
				popupMenu.show();
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						String actionType = isCRM ? "CB0401_03" : "SA03010201";
						WAPermission.get(OrdersListActivity.this, null);
						if (WAPermission.isPermissible(actionType)) {
							String newStatus = item.getTitle().toString();
							btnShow.setText(newStatus);
							timeRanger = map.get(newStatus);

							searchStartline = "1";
							OrdersListData.getInstance().getOrderListChild().clear();
							OrdersListData.getInstance().getOrderListGroupsName().clear();
							editText.setText("");
							searchCondition = "";
							getOrderListData();
						}
						// Returning false reports the menu click as not consumed.
						return false;
					}
				});
			}
		});
	}

	/**
	 * Refreshes the follow flag on every loaded order row. Each followed code that has an entry in
	 * the id map is loaded from the local database, all rows are cleared to unfollowed, and any
	 * row whose getText5 matches a loaded record case-insensitively is marked followed. Codes
	 * missing from the id map, or with no database row, mark nothing.
	 */
	private void updateOrderAttentionlist() {
		List<List<OPListItemViewData>> mChildData = OrdersListData.getInstance().getOrderListChild();
		if (mChildData == null) {
			return;
		}
		//用于保存OrdersListActivity显示的关注订单
		List<OPListItemViewData> listdata = new ArrayList<>();
		//保存关注的ID
		List<String> ordercode = MyAttentionStorageData.getInstance().getOrderData();

		// The id map links an order code to its local database row id; without it no followed rows
		// are loaded, so every row ends up unfollowed.
		Map<String, Integer> db = OrdersListData.getInstance().getDBMap();
		// 根据OrderId查询数据库中存储的Order数据
		if (db != null) {
			OrderDatabaseUtil mDbHelper = new OrderDatabaseUtil(getApplicationContext());
			mDbHelper.open();

			for (String str : ordercode) {
				Integer dbID = db.get(str);
				if (dbID == null) {
					continue;
				}
				Cursor c = mDbHelper.fetchOrder(dbID);
				if (c != null) {
					OPListItemViewData od = new OPListItemViewData();
					// Database columns 2 to 5 fill the first four texts and column 1 becomes
					// text5, the id that the comparison below and the detail screen use.
					od.setAllText(c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(1));
					listdata.add(od);
					c.close();
				}
			}

			mDbHelper.close();
		}

		// The flags are cleared first so that orders unfollowed since the last pass lose their
		// mark.
		for (int i = 0; i < mChildData.size(); i++) {
			List<OPListItemViewData> temp = mChildData.get(i);
			for (int j = 0; j < temp.size(); j++) {
				temp.get(j).setIsFocus(false);
			}
		}

		// 标记列表中已关注的订单
		for (int i = 0; i < mChildData.size(); i++) {
			List<OPListItemViewData> temp = mChildData.get(i);
			for (int j = 0; j < temp.size(); j++) {
				OPListItemViewData o = temp.get(j);
				for (int k = 0; k < listdata.size(); k++) {
					if (listdata.get(k).getText5().equalsIgnoreCase(o.getText5())) {
						o.setIsFocus(true);
					}
				}
			}
		}
	}


	/**
	 * First load of the orders page: one request asks for the groups, the search condition and the
	 * first page of the list together, grouped by date.
	 */
	public void initialData() {
		groupCode = "date";

		progressDlg.show();
		// The list stays invisible until updateOrderListView makes it visible again after a
		// successful response.
		expandableListView.setVisibility(View.INVISIBLE);
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createGetOrderGroupsAndGetOrderConditionRequestVO(), new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse volleyResponse) {

				progressDlg.dismiss();
				if (volleyResponse == null) {
					WALogUtil.log('e', OrdersListActivity.class, "componentinstancesVO in resResultVO is null ! ");
					return;
				}

				OrdersListData.setContext(getApplicationContext());
				// Parsing fills the OrdersListData singleton that the three update calls below
				// read.
				OrdersListData.parseWAComponentInstancesVO(volleyResponse.getmWAComponentInstancesVO());

				// The order matters: the search bar is set up from the parsed condition, follow
				// flags are set on the new rows, and only then are the rows bound to the adapter,
				// so they show their follow state when first drawn.
				updateOrderConditionView();

				updateOrderAttentionlist();

				updateOrderListView();
			}

			@Override
			public void onVORequestFailed(VOHttpResponse volleyResponse) {
				progressDlg.dismiss();

				// Only the list's pull or load animation is stopped on failure; the flags stay
				// set, so the next successful response clears them.
				if (bIsLoadMore || bIsRefresh)
					expandableListView.onRefreshComplete();
				WALogUtil.log('d', OrdersListActivity.class, "getOrderGroupsAndGetOrderCondition fail responsed");
			}
		});
	}


	//翻页监听(缺省加载项)
	private WAEXLoadListView.OnRefreshListener onRefreshListener = new WAEXLoadListView.OnRefreshListener() {
		@Override
		public void onUpRefresh() {
			adapter.notifyDataSetChanged();//通知数据变化，更新视图
			OrdersListData.getInstance().getOrderListChild().clear();
			OrdersListData.getInstance().getOrderListGroupsName().clear();
			adapter.notifyDataSetChanged();
			bIsRefresh = true;
			searchStartline = "1";
			getOrderListData();
		}

		@Override
		public void onDownRefresh() {
			// Example: after the first page of 25 rows searchStartline is "1", so the next request
			// starts at 26 and then 51. A page shorter than 25 means the end is reached, and no
			// request is sent.
			bIsLoadMore = true;
			// 如果当前记录条数等于分页数量
			if (ordersListData.getCurrentResultCount() == COUNT) {
				// 在上一次请求的返回的记录以后继续向后取数据，所以检索开始位置为前面已经获取过的记录+1
				Integer apage = Integer.valueOf(searchStartline) + COUNT;
				searchStartline = apage.toString();
				// 向后台请求更多订单
				getOrderListData();
			}
		}
	};


	/**
	 * 刷新订单数据
	 */
	public void getOrderListData() {
		// Sends a list-only request with the current grouping, search text, paging and filter
		// items. For a fresh load (neither refresh nor load-more) it first removes the empty
		// placeholder and hides the list.
		progressDlg.show();
		if (!bIsRefresh && !bIsLoadMore) {
			LinearLayout framelayout = (LinearLayout) findViewById(R.id.orderslist_nulllinearlayout_order);
			framelayout.removeAllViews();
			expandableListView.setVisibility(View.GONE);
		}


		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createGetOrderListRequestVO(), new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse volleyResponse) {
				progressDlg.dismiss();
				if (volleyResponse == null) {
					return;
				}
				OrdersListData.setContext(getApplicationContext());
				// A successful response is merged into the singleton by the parser, then follow
				// flags are updated and the list is rebound.
				OrdersListData.parseWAComponentInstancesVO(volleyResponse.getmWAComponentInstancesVO());
				updateOrderAttentionlist();
				updateOrderListView();
			}

			@Override
			public void onVORequestFailed(VOHttpResponse volleyResponse) {
				progressDlg.dismiss();
				if (bIsLoadMore || bIsRefresh)
					expandableListView.onRefreshComplete();
			}
		});
	}


	/**
	 * Rebuilds the followed-orders page: it loads the database rows for every followed code found
	 * in the id map into orderData and binds them to the attention adapter.
	 */
	public void updateOrderAttentionView() {
		List<String> ordercode = MyAttentionStorageData.getInstance().getOrderData();
		Map<String, Integer> db = OrdersListData.getInstance().getDBMap();
		// 根据OrderId查询数据库中存储的Order数据
		if (db != null) {
			// orderData is cleared only when the id map exists; with no map the previous rows stay
			// in place.
			orderData.clear();
			OrderDatabaseUtil mDbHelper = new OrderDatabaseUtil(getApplicationContext());
			mDbHelper.open();
			for (String str : ordercode) {
				Integer dbID = db.get(str);
				if (dbID == null) {
					continue;
				}
				Cursor c = mDbHelper.fetchOrder(dbID);
				if (c != null) {
					OPListItemViewData od = new OPListItemViewData();
					od.setAllText(c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(1));
					orderData.add(od);
					c.close();
				}
			}
			mDbHelper.close();
		}

		// The placeholder is chosen from the count of stored followed codes, not from orderData,
		// so codes with no database row still count as content.
		if (MyAttentionStorageData.getInstance().getOrderData().size() <= 0) {
			loadNullLayout(true, PageType.LEFT);
		} else {
			loadNullLayout(false, PageType.LEFT);
			if (attentionAdapter == null) {
				attentionAdapter = new MyAttentionListViewAdapter(this, bIsEditable);
			}
			attentionAdapter.setListViewData(orderData);
			attentionAdapter.setListViewType(MyAttentionStorageData.AttentionType.ORDER);

			// The adapter is attached once; later calls only notify it, because setListViewData
			// has already handed it the refreshed orderData.
			if (listView.getAdapter() == null) {
				listView.setAdapter(attentionAdapter);
			} else {
				attentionAdapter.notifyDataSetChanged();
			}

			// 此方法为 对关注页面 ListView中的item进行点击事件监听
			listView.setOnItemClickListener(onItemClickListener);
			// Long-press copying is offered only when the server reports the
			// "copysaleordervoucher" ability.
			if (App.context().getServer() != null && App.context().getServer().hasAbility("copysaleordervoucher"))// 拷贝订单
			{
				this.registerForContextMenu(listView);
			}

		}
	}

	/************************************************************
	 *
	 * 订单
	 *
	 *************************************************************/
	public void updateOrderConditionView() {
		// Sets up the search bar from the parsed condition, which becomes its hint. Its history is
		// stored under a key built from the sanitized user id, group id, group code and user name,
		// so each account keeps separate history.
		ordersListData = OrdersListData.getInstance();
		hint = ordersListData.getSearchCondition();

		final ListView listView = (ListView) findViewById(R.id.search_listview_order);
		final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.orderslist_framelayout_order);

		// Example: USER_ID "7", GROUP_ID "g1", GROUP_CODE "A" and USER_NAME "li" give
		// "_7__g1__A__liordersearchhistory", since strfilter prefixes each part with "_".
		String key = strfilter(readPreference("USER_ID")) + "_" + strfilter(readPreference("GROUP_ID"))
				+ "_" + strfilter(readPreference("GROUP_CODE")) + "_" + strfilter(readPreference("USER_NAME")) + "ordersearchhistory";

		editText.init(key, hint, new SearchBarView.OnMyCancelClick() {
			@Override
			public void onCancelEditState(int what, ArrayList<String> data, String condition) {
				switch (what) {
					case 0:
						btnShow.setVisibility(OrdersListActivity.this.advancedfilter ? View.GONE : View.VISIBLE);// 高级过滤时隐藏
						rlFilter.setVisibility(OrdersListActivity.this.advancedfilter ? View.VISIBLE : View.GONE);
						maGroupTabView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						bIsSearchStatus = false;
						frameLayout.setVisibility(View.VISIBLE);
						searchCondition = condition;
						break;
					case 1:
					case 2:
						btnShow.setVisibility(OrdersListActivity.this.advancedfilter ? View.GONE : View.VISIBLE);// 高级过滤时隐藏
						rlFilter.setVisibility(OrdersListActivity.this.advancedfilter ? View.VISIBLE : View.GONE);
						maGroupTabView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						bIsSearchStatus = false;
						frameLayout.setVisibility(View.VISIBLE);
						searchCondition = condition;

						searchStartline = "1";
						OrdersListData.getInstance().getOrderListGroupsName().clear();
						OrdersListData.getInstance().getOrderListChild().clear();
						expandableListView.setVisibility(View.GONE);
						getOrderListData();
						break;

					case 3:
						bIsSearchStatus = true;
						frameLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						btnShow.setVisibility(View.GONE);
						rlFilter.setVisibility(View.GONE);
						maGroupTabView.setVisibility(View.GONE);
						// History entries are shown in a plain ArrayAdapter over the list passed
						// in by the search bar.
						ArrayAdapter<String> adapter =
								new ArrayAdapter<String>(getBaseContext(), R.layout.layout_searchhistorylist_crm, data);
						listView.setAdapter(adapter);
						break;

					default:
						break;
				}

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a history entry hands its position to the search bar through
				// clearSearchState and leaves search mode.
				editText.clearSearchState(position, 1);
				bIsSearchStatus = false;
			}

		});

	}

	/**
	 * Binds the shared group and child lists to the expandable list, expands every group, wires
	 * the click handlers, ends any running refresh or load-more, and enables load-more only when
	 * the last page was full.
	 */
	public void updateOrderListView() {

		ordersListData = OrdersListData.getInstance();
		List<String> groupsName = ordersListData.getOrderListGroupsName();
		List<List<OPListItemViewData>> childContent = ordersListData.getOrderListChild();
		expandableListView.setVisibility(View.VISIBLE);
		// An empty response shows the placeholder and ends a running refresh or load-more.
		if (groupsName.isEmpty() || childContent.isEmpty()) {
			loadNullLayout(true, PageType.RIGHT);
			if (bIsRefresh || bIsLoadMore) {
				expandableListView.onRefreshComplete();
				bIsRefresh = false;
				bIsLoadMore = false;
			}
			return;
		} else {
			loadNullLayout(false, PageType.RIGHT);
		}




		// A new adapter binding is made on first display and on fresh loads. A refresh or
		// load-more only notifies, because the adapter already holds the same singleton lists.
		if (expandableListView.getAdapter() == null || (!bIsRefresh && !bIsLoadMore)) {
			adapter.setGroupList(ordersListData.getOrderListGroupsName());
			adapter.setChildList(ordersListData.getOrderListChild());
			expandableListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// Every group is expanded, and group clicks are swallowed below, so groups cannot be
		// collapsed.
		for (int i = 0; i < ordersListData.getOrderListGroupsName().size(); i++) {
			expandableListView.expandGroup(i);
		}

		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			/**
			 * 禁用分组点击事件
			 */
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				return true;
			}
		});

		if (App.context().getServer() != null && App.context().getServer().hasAbility("copysaleordervoucher")) {  // 根据服务器ability判断是否显示contextMenu
			this.registerForContextMenu(expandableListView);
		}

		// 对订单列表中的子项进行点击事件监听
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
										long id) {
				// The tapped row is passed to adapter.setPosition before the permission check.
				adapter.setPosition(groupPosition, childPosition);


				// Opening a detail needs a different sales permission code from the one used for
				// listing. The row's text5 is sent as OrderId, text1 as OrderCode, and its follow
				// state as Focus.
				String actionType = isCRM ? "CB0401_03" : "SA03010104";  // 根据CRM订单还是销售订单用不同的权限
				WAPermission.get(OrdersListActivity.this, null);
				if (WAPermission.isPermissible(actionType)) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("OrderId",
							ordersListData.getOrderListChild().get(groupPosition).get(childPosition).getText5());
					bundle.putString("OrderCode",
							ordersListData.getOrderListChild().get(groupPosition).get(childPosition).getText1());
					bundle.putBoolean("Focus",
							ordersListData.getOrderListChild().get(groupPosition).get(childPosition).getIsFocus());

					if (isCRM) {// 跳转区分
						bundle.putString("isFromProduct", "crm");
					} else {
						bundle.putString("isFromProduct", "sales");
					}

					intent.putExtras(bundle);
					intent.setClass(OrdersListActivity.this, OrderDetailActivity.class);
					// Request code 1 is handled by the general branch of onActivityResult, which
					// copies the detail's follow change back onto the list.
					startActivityForResult(intent, 1);
				} else {
					toastMsg(getString(R.string.no_permission));
				}


				return false;
			}
		});

		// A response for a refresh or load-more ends the list's progress state and clears its
		// flag, so the next plain request counts as a fresh load.
		if (bIsRefresh) {
			//刷新效果去掉
			expandableListView.onRefreshComplete();
			bIsRefresh = false;
		}
		if (bIsLoadMore) {
			//刷新效果去掉
			expandableListView.onRefreshComplete();
			bIsLoadMore = false;
		}

		// Example: 25 rows returned allows another load-more, while 24 rows disables it.
		if (ordersListData.getCurrentResultCount() < COUNT) {
			//是否可加载更多
			expandableListView.setCanLoad(false);
		} else {
			expandableListView.setCanLoad(true);
		}

		expandableListView.setVisibility(View.VISIBLE);
	}



	/**
	 * Opens the detail of a followed order; Focus is always true here, and request code 0 lets
	 * onActivityResult drop the row if the detail unfollows it.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("OrderId", orderData.get(i).getText5());
			bundle.putString("OrderCode", orderData.get(i).getText1());
			bundle.putBoolean("Focus", true);
			intent.setClass(OrdersListActivity.this, OrderDetailActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		}
	};

	// 生成请求序列化VO
	public WAComponentInstancesVO createGetOrderGroupsAndGetOrderConditionRequestVO() {
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();

		ArrayList<WAComponentInstanceVO> wacInstanceVOs = new ArrayList<>();

		WAComponentInstanceVO wacInstanceVO = new WAComponentInstanceVO();
		wacInstanceVO.setComponentid("WA00016");
		Actions actionsVO = new Actions();
		ArrayList<Action> actionlist = new ArrayList<>();
		Action actionVO = new Action();
		actionVO.setActiontype(ActionTypes.GETORDERGROUPS);

		ReqParamsVO ParamsTagsvo = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagDatas = new ArrayList<>();
		String _GROUP_ID = readPreference("GROUP_ID");
		String _USER_ID = readPreference("USER_ID");

		paramTagDatas.add(new ParamTagVO("groupid", _GROUP_ID));
		paramTagDatas.add(new ParamTagVO("usrid", _USER_ID));
		ParamsTagsvo.setParamlist(paramTagDatas);
		actionVO.setParamstags(ParamsTagsvo);// 放入参数

		actionlist.add(actionVO);

		Action actionVO2 = new Action();
		actionVO2.setActiontype(ActionTypes.GETORDERCONDITION);

		ReqParamsVO ParamsTagsvo2 = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagDatas2 = new ArrayList<>();
		String _GROUP_ID2 = readPreference("GROUP_ID");
		String _USER_ID2 = readPreference("USER_ID");

		paramTagDatas2.add(new ParamTagVO("groupid", _GROUP_ID2));
		paramTagDatas2.add(new ParamTagVO("usrid", _USER_ID2));
		ParamsTagsvo2.setParamlist(paramTagDatas2);
		actionVO2.setParamstags(ParamsTagsvo2);// 放入参数

		actionlist.add(actionVO2);

		Action actionVO3 = new Action();
		actionVO3.setActiontype(ActionTypes.GETORDERLIST);
		ReqParamsVO ParamsTagsvo3 = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagDatas3 = new ArrayList<>();
		String _GROUP_ID3 = readPreference("GROUP_ID");
		String _USER_ID3 = readPreference("USER_ID");
		paramTagDatas3.add(new ParamTagVO("groupid", _GROUP_ID3));
		paramTagDatas3.add(new ParamTagVO("usrid", _USER_ID3));
		paramTagDatas3.add(new ParamTagVO("groupcode", groupCode));

		paramTagDatas3.add(new ParamTagVO("condition", ""));
		paramTagDatas3.add(new ParamTagVO("startline", searchStartline));
		paramTagDatas3.add(new ParamTagVO("count", searchCount));

		if (this.getIntent().getExtras().getString("ids") != null) // 传入了ids时要加上ids这个参数
		{
			// With an "ids" extra the time range is never sent, even when advanced filtering is
			// off.
			paramTagDatas3.add(new ParamTagVO("ids", this.getIntent().getExtras().getString("ids")));
		} else {
			if (!this.advancedfilter) {
				paramTagDatas3.add(new ParamTagVO("pubtimerange", timeRanger));
			}
		}


		ParamsTagsvo3.setParamlist(paramTagDatas3);
		actionVO3.setParamstags(ParamsTagsvo3);// 放入参数

		actionlist.add(actionVO3);

		actionsVO.setActions(actionlist);
		wacInstanceVO.setActions(actionsVO);
		wacInstanceVOs.add(wacInstanceVO);

		componentinstancesVO.setWaci(wacInstanceVOs);

		return componentinstancesVO;
	}

	// 生成请求序列化VO
	public WAComponentInstancesVO createGetOrderListRequestVO() {
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();

		ArrayList<WAComponentInstanceVO> wacInstanceVOs = new ArrayList<>();

		WAComponentInstanceVO wacInstanceVO = new WAComponentInstanceVO();
		wacInstanceVO.setComponentid("WA00016");
		Actions actionsVO = new Actions();
		ArrayList<Action> actionlist = new ArrayList<>();

		Action actionVO = new Action();
		actionVO.setActiontype(ActionTypes.GETORDERLIST);
		ReqParamsVO ParamsTagsvo = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagDatas = new ArrayList<>();
		readPreference("GROUP_ID");
		readPreference("USER_ID");
		paramTagDatas.add(new ParamTagVO("groupcode", groupCode));
		paramTagDatas.add(new ParamTagVO("condition", searchCondition));
		paramTagDatas.add(new ParamTagVO("startline", searchStartline));
		paramTagDatas.add(new ParamTagVO("count", searchCount));

		if (this.getIntent().getExtras().getString("ids") != null) // 传入了ids时要加上ids这个参数
		{
			paramTagDatas.add(new ParamTagVO("ids", this.getIntent().getExtras().getString("ids")));
		} else {
			if (!this.advancedfilter) {
				paramTagDatas.add(new ParamTagVO("pubtimerange", timeRanger));
			}
		}

		// filteritems is only added when non-null; onActivityResult reads it from preferences
		// after the filter screen returns OK.
		if (filteritems != null) {
			paramTagDatas.add(new ParamTagVO("filteritems", filteritems));
		}

		ParamsTagsvo.setParamlist(paramTagDatas);
		actionVO.setParamstags(ParamsTagsvo);// 放入参数

		actionlist.add(actionVO);

		actionsVO.setActions(actionlist);
		wacInstanceVO.setActions(actionsVO);
		wacInstanceVOs.add(wacInstanceVO);
		componentinstancesVO.setWaci(wacInstanceVOs);

		return componentinstancesVO;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Saves the order-code-to-database-id map to a per-account preferences file before the
		// shared singletons are cleared, so onStart can restore it. Clearing the editor first
		// drops entries that are no longer in the map.
		String _GROUP_ID = strfilter(readPreference("GROUP_ID"));
		String _USER_ID = strfilter(readPreference("USER_ID"));
		String _GROUP_NAME = strfilter(readPreference("GROUP_CODE"));
		String _USER_NAME = strfilter(readPreference("USER_NAME"));
		String key = (_USER_ID + "_" + _GROUP_ID + "_" + _GROUP_NAME + "_" + _USER_NAME + "crm_orderdb");
		Map<String, Integer> db = OrdersListData.getInstance().getDBMap();
		SharedPreferences settings = getSharedPreferences(key, MODE_PRIVATE);
		SharedPreferences.Editor locationEdit = settings.edit();
		locationEdit.clear();
		for (Map.Entry<String, Integer> entry : db.entrySet()) {
			locationEdit.putInt(entry.getKey(), entry.getValue());
		}
		locationEdit.commit();
		// Both singletons are shared beyond this activity, so they are emptied here when it is
		// destroyed.
		OrdersListData.getInstance().clear();
		MyAttentionStorageData.getInstance().clear();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to the orders page only notifies the adapter and skips the reload in onStart.
		// Returning to the followed page lets onStart reload, so changes made elsewhere show up.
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

		// Empties the list data and, when the in-memory id map is empty, restores it from the file
		// saved in onDestroy under the same per-account key. It then rereads the followed codes
		// and rebuilds the followed page.
		if (bIsNotReStart) {
			String _GROUP_ID = strfilter(readPreference("GROUP_ID"));

			String _USER_ID = strfilter(readPreference("USER_ID"));
			String _GROUP_NAME = strfilter(readPreference("GROUP_CODE"));
			String _USER_NAME = strfilter(readPreference("USER_NAME"));

			String key = (_USER_ID + "_" + _GROUP_ID + "_" + _GROUP_NAME + "_" + _USER_NAME + "crm_orderdb");

			SharedPreferences sp = getSharedPreferences(key, MODE_PRIVATE);

			if (OrdersListData.getInstance().getOrderListChild() != null)
				OrdersListData.getInstance().getOrderListChild().clear();
			if (OrdersListData.getInstance().getOrderListGroupsName() != null)
				OrdersListData.getInstance().getOrderListGroupsName().clear();
			if (OrdersListData.getInstance().getDBMap().size() <= 0) {
				Map<String, Integer> mapxml = new HashMap<>();
				mapxml = (Map<String, Integer>) sp.getAll();
				OrdersListData.getInstance().setDBMap(mapxml);
			}
			MyAttentionStorageData.readOrderAttentionXML(getBaseContext());
			updateOrderAttentionView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 39 comes from the new-order and copy-order screens, and reloads only when they
		// return needReload true. Request 41 reloads on RESULT_OK, and 65 is the filter screen.
		if (requestCode == 39)//刷新
		{
			if (data != null) {
				boolean needReload = false;
				needReload = data.getBooleanExtra("needReload", false);
				if (needReload)
					onRefreshListener.onUpRefresh();
			}
			return;
		} else if (requestCode == 41)
		{
			if (resultCode == RESULT_OK) {
				onRefreshListener.onUpRefresh();
			}
			return;
		} else if (requestCode == 65)// for filter items
		{
			if (resultCode == RESULT_OK) {
				// The filter screen leaves its choice in preferences; an empty value shows the
				// plain funnel in the light text colour, and a set value shows the filled funnel
				// in the theme colour.
				filteritems = this.readPreference("filteritems");

				Drawable drawable;
				// setBounds is needed because setCompoundDrawables does not size the drawable
				// itself.
				drawable = getResources().getDrawable(TextUtils.isEmpty(filteritems) ? R.drawable.filter_funnel : R.drawable.filtered_funnel);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				btnFilter.setCompoundDrawables(null, null, drawable, null);
				btnFilter.setTextColor(getResources().getColor(TextUtils.isEmpty(filteritems) ? R.color.text_light : R.color.theme_color));
				if (onRefreshListener != null) {
					progressDlg.show();
					onRefreshListener.onUpRefresh();
				}
			}
			return;
		}

		// Any other request code (0 or 1 from detail or copy) with RESULT_OK copies the returned
		// Focus flag onto every loaded row whose text5 equals the returned orderId.
		if (resultCode == RESULT_OK) {
			String orderId = data.getStringExtra("orderId");
			boolean isFocus = data.getBooleanExtra("Focus", true);
			int groupNum = OrdersListData.getInstance().getOrderListChild().size();
			for (int i = 0; i < groupNum; i++) {
				List<OPListItemViewData> temp = OrdersListData.getInstance().getOrderListChild().get(i);
				for (int j = 0; j < temp.size(); j++) {
					if (orderId.equals(OrdersListData.getInstance().getOrderListChild().get(i).get(j).getText5())) {
						OrdersListData.getInstance().getOrderListChild().get(i).get(j).setIsFocus(isFocus);
					}
				}
			}

			if (bIsAttentionPage) {
				// On the followed page an unfollowed order is removed at once, then the page is
				// rebuilt from storage, and the placeholder is shown if no rows remain.
				if (!isFocus) {
					int num = orderData.size();
					for (int i = 0; i < num; i++) {
						if (orderId.equals(orderData.get(i).getText5())) {
							orderData.remove(i);
							break;
						}
					}
				}
				updateOrderAttentionView();
				attentionAdapter.notifyDataSetChanged();
				if (attentionAdapter.getCount() == 0) {
					loadNullLayout(true, PageType.LEFT);
				}
			}
		}
	}

	/**
	 * 显示无内容时的提示
	 *
	 * @param isShow
	 */
	public void loadNullLayout(boolean isShow, PageType pageType) {
		// Toggles the empty-data placeholder for one page: LEFT is the followed-orders list and
		// RIGHT is the server order list. Each call first removes any placeholder, then either
		// inflates a fresh one and hides the list, or shows the list.
		LinearLayout framelayout;
		View view;
		switch (pageType) {
			case LEFT:
				framelayout = (LinearLayout) findViewById(R.id.orderslist_nulllinearlayout2);
				framelayout.removeAllViews();
				if (isShow) {
					listView.setVisibility(View.GONE);
					view = View.inflate(this, R.layout.layout_nulldata_crm, null);
					framelayout.addView(view);
					// An empty followed page leaves edit mode and hides the edit action, since
					// there is nothing left to edit.
					bIsEditable = false;
					if (menuitem2 != null) {
						menuitem2.setVisible(false);
					}
				} else {
					listView.setVisibility(View.VISIBLE);
					framelayout.removeAllViews();
				}
				break;
			case RIGHT:
				framelayout = (LinearLayout) findViewById(R.id.orderslist_nulllinearlayout_order);
				framelayout.removeAllViews();
				if (isShow) {
					expandableListView.setVisibility(View.GONE);
					view = View.inflate(this, R.layout.layout_nulldata_crm, null);
					framelayout.addView(view);
				} else {
					expandableListView.setVisibility(View.VISIBLE);
					framelayout.removeAllViews();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Makes a string usable as part of a preferences key. The result always starts with "_", keeps
	 * ASCII letters and digits, turns each character from ':' to '@' into "_", and drops
	 * everything else. Example: "a:b.1" gives "_a_b1".
	 */
	private String strfilter(String str) {
		StringBuilder builder = new StringBuilder();
		int len = str.length();
		char c;
		builder.append("_");
		for (int i = 0; i < len; i++) {
			c = str.charAt(i);
			// 字母和数字保留
			if ((c <= '9' && c >= '0') || (c <= 'z' && c >= 'a') || (c <= 'Z' && c >= 'A')) {
				builder.append(String.valueOf(c));
			} else if (c <= '@' && c >= ':') {
				// ':'到'@'之间的符号用_代替，其他字符丢弃
				builder.append('_');
			}

		}

		return builder.toString();
	}

	/**
	 * Names the two pages for loadNullLayout: LEFT is the followed orders and RIGHT is the order
	 * list.
	 */
	public enum PageType {
		LEFT, RIGHT
	}

	/**
	 * 拦截返回键，在搜索状态下退出搜索
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the search history is shown, Back restores the orders page and clears the search
		// bar state. The key is not passed to the superclass, so the press only leaves search
		// mode.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bIsSearchStatus) {
				final ListView listView = (ListView) findViewById(R.id.search_listview_order);
				final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.orderslist_framelayout_order);
				bIsSearchStatus = false;
				frameLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				btnShow.setVisibility(OrdersListActivity.this.advancedfilter ? View.GONE : View.VISIBLE);
				rlFilter.setVisibility(OrdersListActivity.this.advancedfilter ? View.VISIBLE : View.GONE);
				editText.clearSearchState(-1, 0);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// /////////////////////////////actionbar 相关//////////////////////////////////////

	@Override
	protected void initActionBar() {
		super.initActionBar();

		// The title is a single space because the navigation spinner takes the title's place.
		actionBar.setTitle(" ");
		actionBar.showUpButton(true);
		// Spinner entries: position 0 is the order list and position 1 is the followed orders,
		// matching the checks in navigationListener.
		String category[] = {getResources().getString(R.string.sale_order), getResources().getString(R.string.order_attention_list)};
		ArrayAdapter<String> mSpinnerAdapter = new ArrayAdapter<String>(this.getBaseContext(),
				R.layout.spinner_dropdown_actionbar_item_title, category);
		mSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_actionbar_item_nav_crm);

		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(mSpinnerAdapter, navigationListener);

	}

	android.support.v7.app.ActionBar.OnNavigationListener navigationListener = new android.support.v7.app.ActionBar.OnNavigationListener() {

		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {
			if (itemPosition == 0) {
				show_order();
			}

			if (itemPosition == 1) {
				show_order_attention();
			}
			return false;
		}

	};

	/**
	 * Shows the order list page. The first time after onCreate or onRestart it clears the shared
	 * lists and runs initialData when permission is granted; after that it only notifies the
	 * adapter. Follow flags are refreshed either way, since follows may have changed on the other
	 * page.
	 */
	private void show_order() {
		leftll.setVisibility(View.GONE);
		rightll.setVisibility(View.VISIBLE);

		// The action items are hidden or shown here, and in show_order_attention, through the
		// fields that onCreateOptionsMenu assigns.
		menuitem2.setVisible(false);
		menuitem3.setVisible(true);
		String actionType = isCRM ? "CB0401_03" : "SA03010201";
		WAPermission.get(this, null);
		if (WAPermission.isPermissible(actionType)) {
			if (bIsFirstInOrder) {
				OrdersListData.getInstance().getOrderListGroupsName().clear();
				OrdersListData.getInstance().getOrderListChild().clear();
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
		updateOrderAttentionlist();
	}

	/**
	 * Shows the followed-orders page with the edit action, starting with the edit icon, and
	 * rebuilds its rows from storage.
	 */
	private void show_order_attention() {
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
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.actionbar_order, menu);

		// Items are taken by position from R.menu.actionbar_order. The home item is shown only
		// when the referFlag extra was set, and menuitem2 is the item whose icon edit mode swaps.
		menuitemHome = menu.getItem(0);
		if (referFlag) {
			menuitemHome.setVisible(true);
		} else {
			menuitemHome.setVisible(false);
		}
		menuitem2 = menu.getItem(1);
		menuitem3 = menu.getItem(2);

		menuitem2.setVisible(true);
		menuitem3.setVisible(true);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_add) {
			createNew();
		} else if (item.getItemId() == R.id.action_home) {
			((App) getApplication()).loadAppointAcivity(this, App.LoadAppointActivityListener.ActivityType.MAIN);
			this.finish();
		} else if (item.getItemId() == R.id.action_edit) {
			// Flips edit mode; the icon changes to cancel while editing, and leaving edit mode
			// asks the adapter to reset its row buttons.
			bIsEditable ^= true;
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
	 * Starts a new order in SoHtmlActivity after a create permission check chosen by isCRM;
	 * request code 39 reloads the list when needReload comes back true.
	 */
	private void createNew() {
		String actionType = isCRM ? "CB0401_14" : "SA03010101";
		WAPermission.get(this, null);
		if (WAPermission.isPermissible(actionType)) {
			Intent intent = new Intent();
			intent.putExtra("contextclass", "OrdersListActivity");
			intent.putExtra("action", "neworder");
			intent.putExtra("address", Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA);
			intent.putExtra("sessionid", readPreference("SESSION_ID_SP"));
			intent.setClass(this, SoHtmlActivity.class);

			// SaleAvailQty is true unless "CB0401_17" is granted together with "SA0322_01".
			// Permissions are reloaded through WAPermission.get before each check.
			boolean needAvailQty = false;
			WAPermission.get(context, null);

			if (WAPermission.isPermissible("CB0401_17")) {
				WAPermission.get(context, null);
				needAvailQty = !WAPermission.isPermissible("SA0322_01");
			} else {
				needAvailQty = true;
			}
			intent.putExtra("SaleAvailQty", needAvailQty);


			intent.putExtra("account", App.context().getSession().getUser().getLoginAccount());
			startActivityForResult(intent, 39);    //新增 刷新
		} else {
			toastMsg(getResources().getString(R.string.no_permission));
		}
	}

	/**
	 * Offers copy or cancel for one order. Copy starts SoHtmlActivity in "copyorder" mode, with
	 * the same extras and SaleAvailQty rule as createNew, under request code 0.
	 */
	public void alterDialog(Object orderId) {
		final Intent myIntent = new Intent();
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getString(R.string.choose_operation));
		// String concatenation turns a null orderId into the text "null" rather than throwing.
		final String _mOrderId = orderId + "";
		String[] items = new String[]{getString(R.string.copy_order_menu_title), getString(R.string.cancel)};
		alertDialog.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (which == 0) {

					myIntent.putExtra("contextclass", "OrdersListActivity");
					myIntent.putExtra("action", "copyorder");
					myIntent.putExtra("orderId", _mOrderId);
					myIntent.putExtra("address", Servers.getServerAddress(OrdersListActivity.this) + Servers.SERVER_SERVLET_WA);
					myIntent.putExtra("sessionid", readPreference("SESSION_ID_SP"));
					Account act = App.context().getSession().getUser().getLoginAccount();
					myIntent.putExtra("account", act);

					boolean needAvailQty = false;
					WAPermission.get(context, null);

					if (WAPermission.isPermissible("CB0401_17")) {
						WAPermission.get(context, null);
						needAvailQty = !WAPermission.isPermissible("SA0322_01");
					} else {
						needAvailQty = true;
					}

					myIntent.putExtra("SaleAvailQty", needAvailQty);
					myIntent.setClass(OrdersListActivity.this, SoHtmlActivity.class);
					startActivityForResult(myIntent, 0);
				}
			}
		});
		alertDialog.show();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// On the expandable list, only child rows get the copy menu and group rows get none; any
		// other registered view, the followed list, always gets it.
		if (menuInfo instanceof ExpandableListView.ExpandableListContextMenuInfo) {
			ExpandableListView.ExpandableListContextMenuInfo temp = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
			int kind = ExpandableListView.getPackedPositionType(temp.packedPosition);
			if (kind == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {

				menu.setHeaderTitle("选择操作");
				menu.add(0, 0, 0, getString(R.string.copy_order_menu_title));
				menu.add(0, 1, 0, getString(R.string.cancel));
				super.onCreateContextMenu(menu, v, menuInfo);
			}

		} else {
			menu.setHeaderTitle("选择操作");
			menu.add(0, 0, 0, getString(R.string.copy_order_menu_title));
			menu.add(0, 1, 0, getString(R.string.cancel));
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Gets the order id from the view that was long-pressed: AdapterContextMenuInfo means the
		// followed list, and anything else is treated as the expandable list.
		String ID = "";

		if (item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			ID = orderData.get(menuInfo.position).getText5();
		} else {
			ExpandableListView.ExpandableListContextMenuInfo menuInfo = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
			// Positions start at 0, so a non-child packed position resolves to the first child of
			// the first group.
			int groupPosition = 0, childPosition = 0;
			int kind = ExpandableListView.getPackedPositionType(menuInfo.packedPosition);
			if (kind == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				groupPosition = ExpandableListView.getPackedPositionGroup(menuInfo.packedPosition);
				childPosition = ExpandableListView.getPackedPositionChild(menuInfo.packedPosition);
			}
			ID = ordersListData.getOrderListChild().get(groupPosition).get(childPosition).getText5();
		}
		switch (item.getItemId()) {
			// Item 0 is copy; it checks the create permission chosen by isCRM and opens
			// SoHtmlActivity under request 39. Item 1 (cancel) falls through to the superclass.
			case 0:
				boolean needAvailQty = false;
				String actionType = isCRM ? "CB0401_14" : "SA03010101";
				if (WAPermission.isPermissible(actionType)) {

					Intent intent = new Intent();
					String str = "" + ID;

					intent.putExtra("contextclass", "OrdersListActivity");
					intent.putExtra("action", "copyorder");
					intent.putExtra("orderId", str);
					intent.putExtra("address", Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA);
					intent.putExtra("sessionid", readPreference("SESSION_ID_SP"));
					Account act = App.context().getSession().getUser().getLoginAccount();
					intent.putExtra("account", act);

					WAPermission.get(context, null);

					if (WAPermission.isPermissible("CB0401_17")) {
						WAPermission.get(context, null);
						needAvailQty = !WAPermission.isPermissible("SA0322_01");
					} else {
						needAvailQty = true;
					}
					intent.putExtra("SaleAvailQty", needAvailQty);
					intent.setClass(OrdersListActivity.this, SoHtmlActivity.class);
					startActivityForResult(intent, 39);
				} else {
					toastMsg(getString(R.string.no_permission));
				}

				return true;

			default:
				break;
		}
		return super.onContextItemSelected(item);
	}

}
