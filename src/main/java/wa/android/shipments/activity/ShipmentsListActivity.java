/*
 * Shows a paged, grouped list of dispatch records fetched from the WA server, plus a second page
 * of followed records read from a local database, switched through the action bar's list
 * navigation. Requests are built as WASADISPATCHVIEW component VOs, and replies are parsed into
 * the ShipmentsListData singleton, whose group and child lists feed the expandable list and are
 * cleared before each fresh query. Paging and query state lives in searchStartline,
 * searchCondition, groupCode, timeRanger and filteritems, while the bIsRefresh and bIsLoadMore
 * flags decide how updateOrderListView rebinds the adapter. Follow marks are recomputed by
 * matching list items against database rows found through the singleton's DB map, which onStart
 * restores from and onDestroy saves to a per-user preferences file. Tab, time-range and filter
 * changes, and most search-bar exits, reset the start line to 1 and fetch again.
 */
package wa.android.shipments.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.brinemex.u8ma.utils.Utils;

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
import wa.android.shipments.adapter.ShipmentsListViewAdapter;
import wa.android.shipments.data.ShipmentsListData;
import wa.android.shipments.itemviewdata.ShipmentDatabaseUtil;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class ShipmentsListActivity extends BaseActivity {
	/**
	 * Grouped server results, shown on the RIGHT page; each group is expanded after binding.
	 */
	private WAEXLoadListView expandableListView;
	/**
	 * Followed records, shown on the LEFT page and bound to attentionAdapter.
	 */
	private ListView listView;
	private ShipmentsListViewAdapter adapter;
	private MyAttentionListViewAdapter attentionAdapter;
	private ShipmentsListData shipsListData;
	private SearchBarView editText;
	private MAGroupTabView maGroupTabView;
	Context context;
	/**
	 * Rows of the followed list; their indexes match listView positions, which onItemClickListener
	 * and onContextItemSelected use to look rows up.
	 */
	private List<OPListItemViewData> orderData = new ArrayList<OPListItemViewData>();
	private String searchCondition = "";
	/**
	 * One-based start line sent as "startline"; fresh queries reset it to "1" and onDownRefresh
	 * advances it by COUNT.
	 */
	private String searchStartline = "1";
	/**
	 * Page size sent as "count"; it has the same value as COUNT, so onDownRefresh's full-page test
	 * holds.
	 */
	private String searchCount = "25";
	/**
	 * When true, show_order clears the singleton and runs initialData instead of only notifying
	 * the adapter; onCreate and onRestart set it to true.
	 */
	private boolean bIsFirstInOrder;
	private MenuItem menuitemHome;
	private MenuItem menuitem2;
	private MenuItem menuitem3;
	/**
	 * A reply with fewer rows than this marks the last page and turns load-more off.
	 */
	private final int COUNT = 25;
	private boolean bIsEditable = false;
	private boolean bIsAttentionPage = false;
	private LinearLayout rightll;
	private LinearLayout leftll;
	/**
	 * Stays true until the first onRestart, so onStart reloads the DB map and follow list only on
	 * the first start.
	 */
	private boolean bIsNotReStart = true;
	private boolean isKeyUp = false;
	private boolean bIsRefresh = false;
	/**
	 * Starts true, so a getOrderListData call made before the first updateOrderListView does not
	 * hide the list; updateOrderListView clears it after each reply.
	 */
	private boolean bIsLoadMore = true;
	/**
	 * True while the search history list is showing; onKeyDown uses it to close that state on
	 * back.
	 */
	private boolean bIsSearchStatus = false;
	/**
	 * Sent as "groupcode"; initialData sets it to "date" and tab changes replace it through map.
	 */
	private String groupCode;
	private String hint;
	public boolean advancedfilter = false;
	/**
	 * Maps menu titles and tab labels to the codes sent to the server; filled by initVoucherType.
	 */
	private HashMap<String, String> map;
	private PopupMenu popupMenu;
	private PopupMenu popupMenuHandleType;
    private Button btnShow;
    /**
     * Sent as "pubtimerange" only when no "ids" extra is present and advanced filtering is off;
     * the default equals the value map holds for one of the time menu titles.
     */
    private String timeRanger = "thisweek";
  
    /**
     * LEFT is the followed-records page and RIGHT the server list page, as loadNullLayout applies
     * them.
     */
    public enum PageType {
		LEFT, RIGHT,
	}

	private boolean isCRM=true;
	/**
	 * Only "sales" or "crm" (any case) change isCRM; any other value, or no extra, keeps the
	 * current value, which starts true.
	 */
	public void getFromProduct() {
		String isFromProduct = getIntent().getStringExtra("isFromProduct");
		if ("sales".equalsIgnoreCase(isFromProduct)) {
			isCRM = false;
		} else if ("crm".equalsIgnoreCase(isFromProduct)) {
			isCRM = true;
		}
	}
	/**
	 * Holds the intent's "referFlag" extra once initActionBar has read it; in refer mode tabs,
	 * title bar, follow menu items and the context menu are left out.
	 */
	private boolean referFlag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.activity_orderslist_crm);

		// If the ability lookup throws, advancedfilter stays false and the time-range button is
		// used instead of the filter row.
		try {
			advancedfilter = App.context().getServer().hasAbility("advancedfilter");
		} catch (Exception e) {
			e.printStackTrace();
		}
		maGroupTabView = (MAGroupTabView) findViewById(R.id.magroup_tab);
		// Refer mode hides the title bar and group tabs, so only the list is shown.
		if(referFlag){
			findViewById(R.id.title_bar_view).setVisibility(View.GONE);
			maGroupTabView.setVisibility(View.GONE);
		}

		getFromProduct();

		context = this;
		// Keeps the soft keyboard from popping up over the list when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		String[] mMagrouptab = getResources().getStringArray(R.array.order_groupcode_names);
		
		// Tab labels come from a string array; onTabChange looks each label up in map, so a label
		// missing there sends a null groupcode.
		maGroupTabView.setTabs(mMagrouptab);
		
		maGroupTabView.setGroupTabListener(new MAGroupTabView.GroupTabListener() {
			@Override
			public void onTabChange(String oldTab, String newTab) {
				// Permissions are refreshed before the check; without the permission the tab
				// change fetches nothing and leaves the current data.
				WAPermission.get(ShipmentsListActivity.this, null);
				if (WAPermission.isPermissible("SA03020301") == false) {
					return;
				}

				groupCode = map.get(newTab);

				// clear the cached list data
				ShipmentsListData.getInstance().getOrderListChild().clear();
				ShipmentsListData.getInstance().getOrderListGroupsName().clear();

				// A new group always restarts at the first line with no search text, so the query
				// is not narrowed by the old search.
				searchStartline = "1";
				searchCondition = "";
				editText.setText("");
				getOrderListData();
			}
		});

		// Must run before the first getOrderListData or initialData call, since both show
		// progressDlg.
		initProgressDlg();

		// Builds map and the time-range button, which the tab listener above reads only later,
		// when a tab changes.
		initVoucherType();

		btnFilter = (TextView) findViewById(R.id.btn_filter);
		rlFilter = (RelativeLayout) findViewById(R.id.rl_filter);
		// The filter row and the time-range button are exclusive: advanced filtering shows the row
		// and hides the button.
		rlFilter.setVisibility(advancedfilter?View.VISIBLE:View.GONE);
		rlFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(ShipmentsListActivity.this, ListFilterActivity.class);
				// Request code 65 is handled in onActivityResult, which reloads filteritems and
				// refreshes the list.
				in.putExtra("actionTpye", ActionTypes.GETDISPATCHLIST);
				startActivityForResult(in, 65);
			}
		});

		expandableListView = (WAEXLoadListView) findViewById(R.id.orderslist_expandablelistview);
		expandableListView.needDialog=false;
		// The adapter is created once and later handed the singleton's lists in
		// updateOrderListView.
		if (null == adapter) {
			adapter = new ShipmentsListViewAdapter(this);
		}
		// Pull-to-refresh and load-more on the list call onRefreshListener.
		expandableListView.setOnRefreshListener(onRefreshListener);

		editText = (SearchBarView) findViewById(R.id.show_searchbar);

		rightll = (LinearLayout) findViewById(R.id.orderslist_linearlayout1);
		rightll.setVisibility(View.VISIBLE);
		leftll = (LinearLayout) findViewById(R.id.orderslist_linearlayout2);
		leftll.setVisibility(View.GONE);
		
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.title_bar_view);
		// With an "ids" extra the list is limited to those records, and the title bar is hidden as
		// well.
		if(getIntent().getExtras().getString("ids")!=null){
			relativeLayout.setVisibility(View.GONE);
		}
		

		listView = (ListView) findViewById(R.id.myattention_listview);

		// The first switch to the list page then runs initialData.
		bIsFirstInOrder = true;
		// In refer mode initActionBar sets up no list navigation, so the first load starts here
		// directly.
		if(referFlag)
			getOrderListData();
	}

	/**
	 * Fills map with the labels of the time and group choices and wires the time-range button's
	 * popup; the button is shown only without advanced filtering.
	 */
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
		btnShow.setVisibility(advancedfilter?View.GONE:View.VISIBLE);
		btnShow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh popup is built on each click, themed from the action bar's context and
				// anchored to the button.
				popupMenu = new PopupMenu(getSupportActionBar()
						.getThemedContext(), v);
				
				popupMenu.getMenuInflater().inflate(
						R.menu.timeranger,
						popupMenu.getMenu());
				popupMenu.show();
				popupMenu
						.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(
									MenuItem item) {
								WAPermission.get(ShipmentsListActivity.this, null);
								
								// Without the permission the choice is ignored and the button text
								// and timeRanger stay unchanged.
								if (WAPermission.isPermissible("SA03020301") == false) {
									return false;
								}
								String title = item.getTitle().toString();
								btnShow.setText(title);
								
								// The menu title is the key into map; a title not found there sets
								// timeRanger to null.
								timeRanger= map.get(title);
								// The chosen range restarts paging, clears cached lists and search
								// text, then fetches page one.
								searchStartline = "1";
								ShipmentsListData.getInstance().getOrderListChild().clear();
								ShipmentsListData.getInstance().getOrderListGroupsName().clear();
								editText.setText("");
								searchCondition = "";
								getOrderListData();
								return false;
							}
						});
			
			}
		});
	}
	//update method for visual focus attr
	private void updateShipmentlist(){
		// Nothing to mark before the first reply has been parsed into shipsListData.
		if(shipsListData==null){
			return;
		}
		// Rebuilds the followed rows from the database so the list's follow marks can be
		// recomputed from them.
		List<OPListItemViewData> attentions = new ArrayList<OPListItemViewData>();
		List<String> dispatchData = MyAttentionStorageData.getInstance().getDispatchData();
		Map<String, Integer> dbMap = ShipmentsListData.getInstance().getDBMap();
		// Without a DB map no followed rows are built, so the loop below ends with every mark off.
		if (dbMap != null) {
			ShipmentDatabaseUtil dbAdapter = new ShipmentDatabaseUtil(getApplicationContext());
			dbAdapter.open();
			for(String ss:dispatchData){
				Integer id = dbMap.get(ss);
				// Followed IDs that have no database row are skipped.
				if(id==null)
					continue;
				Cursor cursor = dbAdapter.fetchOrder(id);
				if (null != cursor) {
					OPListItemViewData data = new OPListItemViewData();
					// Column order is taken as the database helper stores it; the same mapping is
					// used in updateOrderAttentionView.
					data.setAllText(cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(1));
					attentions.add(data);
					// Each cursor is closed inside the loop and the helper after it, so no
					// database handle is left open.
					cursor.close();
				}
			}
			dbAdapter.close();
		}
		
		List<List<OPListItemViewData>> order = shipsListData.getOrderListChild();
		// Clearing every mark first drops marks for records that are no longer followed.
		for(int i=0;i<order.size();i++){
			List<OPListItemViewData> cc = order.get(i);
			for(int j=0;j<cc.size();j++){
				cc.get(j).setIsFocus(false);
			}
		}
		// An item is marked when its getText5 equals, ignoring case, the getText5 of any followed
		// row; for n items and m followed rows this makes n times m comparisons.
		for(int i=0;i<order.size();i++){
			List<OPListItemViewData> cc = order.get(i);
			for(int j=0;j<cc.size();j++){
				OPListItemViewData d = cc.get(j);
				for (int k = 0; k < attentions.size(); k++) {
					if (attentions.get(k).getText5().equalsIgnoreCase(d.getText5())) {
						d.setIsFocus(true);
					}
				}
			}
		}
	}
	/**
	 * Runs the combined first request: groups, search condition and list page one, with groupCode
	 * reset to "date".
	 */
	public void initialData() {
		groupCode = "date";
		
		progressDlg.show();
		// INVISIBLE keeps the list's layout space while it waits, unlike the GONE used in
		// getOrderListData.
		expandableListView.setVisibility(View.INVISIBLE);
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		componentinstancesVO = createGetOrderGroupsAndGetOrderConditionRequestVO();

		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, componentinstancesVO, new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				WAComponentInstancesVO componentinstancesVO;
				if (response == null) {
					WALogUtil.log('e', ShipmentsListActivity.class, "componentinstancesVO in resResultVO is null ! ");
				} else {
					componentinstancesVO = response.getmWAComponentInstancesVO();
					ShipmentsListData.setContext(getApplicationContext());
					// The search bar setup runs before the list so the condition hint is in place,
					// and follow marks are set before the list is drawn.
					ShipmentsListData.parseWAComponentInstancesVO(componentinstancesVO, ShipmentsListActivity.this);		
					updateOrderConditionView();
					updateShipmentlist();
					updateOrderListView();
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
				// Ends a pending pull or load-more spinner so the list can be pulled again after a
				// failure.
				if (bIsLoadMore || bIsRefresh) {
					expandableListView.onRefreshComplete();
				}		
				WALogUtil.log('d', ShipmentsListActivity.class, "getOrderGroupsAndGetOrderCondition fail responsed");
			}
		});
	}

	/**
	 * Fetches one list page with the current condition, start line, group code, time range and
	 * filter; the result goes through the same parse, mark and bind steps as initialData.
	 */
	public void getOrderListData() {
		progressDlg.show();
		// A plain fetch clears the empty-data view and hides the list until the reply; refresh and
		// load-more keep the rows visible.
		if (!bIsRefresh && !bIsLoadMore) {
			((LinearLayout) findViewById(R.id.orderslist_nulllinearlayout_order)).removeAllViews();
			expandableListView.setVisibility(View.GONE);
		}
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createGetOrderListRequestVO(), new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				WAComponentInstancesVO componentinstancesVO;
				if (response == null) {
					WALogUtil.log('e', ShipmentsListActivity.class, "componentinstancesVO in resResultVO is null ! ");
				} else {

					componentinstancesVO = response.getmWAComponentInstancesVO();
					ShipmentsListData.setContext(getApplicationContext());
					ShipmentsListData.parseWAComponentInstancesVO(componentinstancesVO, ShipmentsListActivity.this);			
					updateShipmentlist();
					updateOrderListView();
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
				if (bIsLoadMore || bIsRefresh) {
					expandableListView.onRefreshComplete();
				}			
				WALogUtil.log('d', ShipmentsListActivity.class, "getOrderList fail responsed");
			}
		});
	}

	/**
	 * Rebuilds orderData from the stored followed IDs and the DB map, then binds or refreshes the
	 * followed list.
	 */
	public void updateOrderAttentionView() {
		List<String> dispatchData = MyAttentionStorageData.getInstance().getDispatchData();
		Map<String, Integer> dbMap = ShipmentsListData.getInstance().getDBMap();
		if (dbMap != null) {
			orderData.clear();
			ShipmentDatabaseUtil dbAdapter = new ShipmentDatabaseUtil(getApplicationContext());
			dbAdapter.open();
			for (String s : dispatchData) {
				Integer id = dbMap.get(s);
				if(id==null)
					continue;
				Cursor cursor = dbAdapter.fetchOrder(id);
				if (null != cursor) {
					OPListItemViewData data = new OPListItemViewData();
					data.setAllText(cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(1));
					orderData.add(data);
					cursor.close();
				}
			}
			dbAdapter.close();
		} 
		// Emptiness is judged on the stored IDs, not orderData, so IDs without a database row
		// still count as data.
		if (MyAttentionStorageData.getInstance().getDispatchData().size() <= 0) {
			loadNullLayout(true, PageType.LEFT);
		} else {
			loadNullLayout(false, PageType.LEFT);
			// The adapter takes the edit state only when first created; later changes go through
			// setListViewIsEditable.
			if (attentionAdapter == null) {
				attentionAdapter = new MyAttentionListViewAdapter(this, bIsEditable);
			}
			attentionAdapter.setListViewData(orderData);
			attentionAdapter.setListViewType(MyAttentionStorageData.AttentionType.DISPATCH);
			// The adapter is attached once; later rebuilds only notify it, since orderData is
			// updated in place.
			if (listView.getAdapter() == null) {
				listView.setAdapter(attentionAdapter);
			} else {
				attentionAdapter.notifyDataSetChanged();
			}	
			listView.setOnItemClickListener(onItemClickListener);	
			registerLongPressMenu(listView);
		}
	}
	/**
	 * Long-press menus are registered only when the server has the "copydispvoucher" ability,
	 * outside refer mode, and without a customer_id extra.
	 */
	private void registerLongPressMenu(ListView view) {
		Intent arguments = getIntent();
		String customer_id = arguments.getStringExtra("customer_id");
		if (App.context().getServer().hasAbility("copydispvoucher") && !referFlag&&TextUtils.isEmpty(customer_id))
            registerForContextMenu(view);
    }

	
	/**
	 * Configures the search bar with the server's condition hint and a history store named per
	 * user, and handles its state changes.
	 */
	public void updateOrderConditionView() {
		shipsListData = ShipmentsListData.getInstance();
		hint = shipsListData.getSearchCondition();
		final ListView lv = (ListView) findViewById(R.id.search_listview_order);
		final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.orderslist_framelayout_order);
		// Each part passes through strfilter; with USER_ID "u1", GROUP_ID "g", GROUP_CODE "c" and
		// USER_NAME "n" the name becomes "_u1__g__c__ncrm_shipmentsearchhistory".
		String serverUrl = strfilter(readPreference("GROUP_ID"));
		String path = (strfilter(readPreference("USER_ID")) 
				+ "_" + serverUrl + "_" 
				+ strfilter(readPreference("GROUP_CODE")) + "_"
				+ strfilter(readPreference("USER_NAME")) + "crm_shipmentsearchhistory");

		editText.init(path, hint,
		new SearchBarView.OnMyCancelClick() {
			@Override
			public void onCancelEditState(int listIndex, ArrayList<String> aListFactory, String searchCondition) {
				switch (listIndex) {

					// Index 0 restores the normal views and keeps the condition without fetching
					// again.
					case 0:
						btnShow.setVisibility(advancedfilter?View.GONE:View.VISIBLE);
						rlFilter.setVisibility(advancedfilter?View.VISIBLE:View.GONE);
						lv.setVisibility(View.GONE);
						maGroupTabView.setVisibility(View.VISIBLE);
						frameLayout.setVisibility(View.VISIBLE);
						bIsSearchStatus = false;
						ShipmentsListActivity.this.searchCondition = searchCondition;
						break;
					case 1:
					case 2:
						btnShow.setVisibility(advancedfilter?View.GONE:View.VISIBLE);
						rlFilter.setVisibility(advancedfilter?View.VISIBLE:View.GONE);
						lv.setVisibility(View.GONE);
						maGroupTabView.setVisibility(View.VISIBLE);
						frameLayout.setVisibility(View.VISIBLE);
						ShipmentsListActivity.this.searchCondition = searchCondition;
						bIsSearchStatus = false;
						searchStartline = "1";
						ShipmentsListData.getInstance().getOrderListGroupsName().clear();
						ShipmentsListData.getInstance().getOrderListChild().clear();
						expandableListView.setVisibility(View.GONE);
						getOrderListData();
						break;
					// Index 3 enters search state: the list and its controls are hidden and the
					// history entries are shown in lv.
					case 3:
						bIsSearchStatus = true;
						frameLayout.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
						btnShow.setVisibility(View.GONE);
						rlFilter.setVisibility(View.GONE);
						maGroupTabView.setVisibility(View.GONE);
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.layout_searchhistorylist_crm, aListFactory);
						lv.setAdapter(adapter);
						break;
				}
			}
		});
		
		// Picking a history entry passes its position back to the search bar and leaves search
		// state.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
				editText.clearSearchState(index, 1);
				bIsSearchStatus = false;
			}
		});
	}

	/**
	 * Binds the singleton's groups and children, expands every group and updates load-more; with
	 * no groups or no children it shows the empty-data view.
	 */
	public void updateOrderListView() {
		shipsListData = ShipmentsListData.getInstance();
		List<String> groupFactory = shipsListData.getOrderListGroupsName();
		List<List<OPListItemViewData>> childFactory = shipsListData.getOrderListChild();
		// Both lists must be non-empty; a reply with groups but no children is treated as empty.
		if (groupFactory.size() > 0 && childFactory.size() > 0) {
			loadNullLayout(false, PageType.RIGHT);
			expandableListView.setVisibility(View.VISIBLE);
			// A refresh or load-more with an adapter already attached only needs a notify; a first
			// bind hands the lists over and attaches the adapter.
			if (expandableListView.getAdapter() != null && (bIsRefresh || bIsLoadMore)) {
				adapter.notifyDataSetChanged();
			} else {
				adapter.setGroupList(shipsListData.getOrderListGroupsName());
				adapter.setChildList(shipsListData.getOrderListChild());
				expandableListView.setAdapter(adapter);
			}	
			// Every group is expanded on each bind, including groups added by a new page.
			for(int i=0; i<shipsListData.getOrderListGroupsName().size(); i++) {
				expandableListView.expandGroup(i);
			}
			expandableListView.setSelector(android.R.color.transparent);
			// Returning true consumes group clicks, so groups cannot be collapsed.
			expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					return true;
				}
			});
			// Registered on each bind; the conditions in registerLongPressMenu still decide
			// whether the menu applies.
			registerLongPressMenu(expandableListView);
			expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					WAPermission.get(ShipmentsListActivity.this, null);
					// Opening details needs its own permission, separate from the list permission.
					if (WAPermission.isPermissible("SA03020104") == false) {
						toastMsg(getString(R.string.no_permission));
					} else {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// getText5 is passed as the record ID and getText1 as its code; request
						// code 41 lets a result code of 100 refresh the list.
						bundle.putString("OrderId", shipsListData.getOrderListChild().get(groupPosition).get(childPosition).getText5());
						bundle.putString("OrderCode", shipsListData.getOrderListChild().get(groupPosition).get(childPosition).getText1());
						bundle.putBoolean("Focus", shipsListData.getOrderListChild().get(groupPosition).get(childPosition).getIsFocus());
						bundle.putBoolean("referFlag",referFlag);
						intent.putExtras(bundle);

						intent.setClass(ShipmentsListActivity.this, ShipmentDetailActivity.class);
						startActivityForResult(intent, 41);
					}
					return false;
				}
			});
			// The flags are reset here and after an empty reply. They decide whether the next
			// getOrderListData call hides the list first.
			if (bIsRefresh) {
				expandableListView.onRefreshComplete();
				bIsRefresh = false;
			}
			if (bIsLoadMore) {
				expandableListView.onRefreshComplete();
				bIsLoadMore = false;
			}
			// With COUNT 25, a reply of 25 rows keeps load-more on, while 24 or fewer turns it off
			// because no further page is expected.
			if (shipsListData.getCurrentResultCount() < COUNT) {
				expandableListView.setCanLoad(false);
			} else {
				expandableListView.setCanLoad(true);
			}		
		} else {
			// Empty reply: show the placeholder, end any spinner and clear both flags, so the next
			// fetch hides the list first.
			loadNullLayout(true, PageType.RIGHT);
			if (bIsRefresh || bIsLoadMore) {
				expandableListView.onRefreshComplete();
			}
			bIsRefresh = false;
			bIsLoadMore = false;
		}
	}

	/**
	 * Builds one component request with three actions, groups, condition and list page one, so a
	 * single round trip fills all parts of the screen.
	 */
	public WAComponentInstancesVO createGetOrderGroupsAndGetOrderConditionRequestVO() {
		Utils.printMethodStack();
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciarray = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO orderinstanceVO = new WAComponentInstanceVO();
		// Both request builders address this component ID.
		orderinstanceVO.setComponentid("WASADISPATCHVIEW");
		Actions actions = new Actions();
		ArrayList<Action> actionArray = new ArrayList<Action>();
		// 1.getOrderGroups
		Action action = new Action();
		action.setActiontype(ActionTypes.GETDISPATCHGROUPS);
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		String groupid = readPreference("GROUP_ID");
		String userid = readPreference("USER_ID");
		paramlist.add(new ParamTagVO("groupid", groupid));
		paramlist.add(new ParamTagVO("usrid", userid));
		reqParamsVO.setParamlist(paramlist);
		action.setParamstags(reqParamsVO);
		actionArray.add(action);

		// 2.getOrderCondition
		Action action2 = new Action();
		action2.setActiontype(ActionTypes.GETDISPATCHCONDITION);
		ReqParamsVO reqParamsVO2 = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist2 = new ArrayList<ParamTagVO>();
		String groupid2 = readPreference("GROUP_ID");
		String userid2 = readPreference("USER_ID");
		paramlist2.add(new ParamTagVO("groupid", groupid2));
		paramlist2.add(new ParamTagVO("usrid", userid2));
		reqParamsVO2.setParamlist(paramlist2);
		action2.setParamstags(reqParamsVO2);
		actionArray.add(action2);

		// 3.getOrderList
		Action action3 = new Action();
		action3.setActiontype(ActionTypes.GETDISPATCHLIST);
		ReqParamsVO reqParamsVO3 = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist3 = new ArrayList<ParamTagVO>();
		String groupid3 = readPreference("GROUP_ID");
		String userid3 = readPreference("USER_ID");
		paramlist3.add(new ParamTagVO("groupid", groupid3));
		paramlist3.add(new ParamTagVO("usrid", userid3));
		// The list action uses groupCode, which initialData has just set to "date".
		paramlist3.add(new ParamTagVO("groupcode", groupCode));

		// The first load always sends an empty condition, ignoring any earlier search text.
		paramlist3.add(new ParamTagVO("condition", ""));
		paramlist3.add(new ParamTagVO("startline", searchStartline));
		paramlist3.add(new ParamTagVO("count", searchCount));
		// An "ids" extra takes the place of the time range; otherwise the range is sent only
		// without advanced filtering.
		if(getIntent().getExtras().getString("ids")!=null)
			paramlist3.add(new ParamTagVO("ids", getIntent().getExtras().getString("ids")));
		else if(!advancedfilter)
			paramlist3.add(new ParamTagVO("pubtimerange", timeRanger));

		reqParamsVO3.setParamlist(paramlist3);
		action3.setParamstags(reqParamsVO3);
		actionArray.add(action3);


		actions.setActions(actionArray);
		orderinstanceVO.setActions(actions);
		waciarray.add(orderinstanceVO);	
		componentinstancesVO.setWaci(waciarray);
		return componentinstancesVO;
	}

	
	/**
	 * Builds the list-only request used for paging, refresh, search, tab and filter changes.
	 */
	public WAComponentInstancesVO createGetOrderListRequestVO() {
		Utils.printMethodStack();
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciarray = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO orderinstanceVO = new WAComponentInstanceVO();
		orderinstanceVO.setComponentid("WASADISPATCHVIEW");
		Actions actions = new Actions();
		ArrayList<Action> actionArray = new ArrayList<Action>();
		// getOrderList
		Action action = new Action();
		action.setActiontype(ActionTypes.GETDISPATCHLIST);
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		String groupid = readPreference("GROUP_ID");
		String userid = readPreference("USER_ID");
		paramlist.add(new ParamTagVO("groupid", groupid));
		paramlist.add(new ParamTagVO("usrid", userid));
		// The current search text; tab and time changes reset it to empty before fetching.
		paramlist.add(new ParamTagVO("condition", searchCondition));
		paramlist.add(new ParamTagVO("startline", searchStartline));
		paramlist.add(new ParamTagVO("count", searchCount));
		Intent arguments = getIntent();
		String customer_id = arguments.getStringExtra("customer_id");
		// In refer mode with a customer_id, the list is grouped by customer for that customer, and
		// no time range is sent.
		if(referFlag&&!TextUtils.isEmpty(customer_id))
		{
			paramlist.add(new ParamTagVO("customer", customer_id));
			paramlist.add(new ParamTagVO("groupcode", "customer"));
		}
		else
		{
			if(getIntent().getExtras().getString("ids")==null&&!advancedfilter)
				paramlist.add(new ParamTagVO("pubtimerange", timeRanger));
			paramlist.add(new ParamTagVO("groupcode", groupCode));
		}
		// The "ids" extra is added in both modes, on top of the other parameters.
		if(getIntent().getExtras().getString("ids")!=null)
			paramlist.add(new ParamTagVO("ids", getIntent().getExtras().getString("ids")));
		// Added only after the filter screen has returned and filteritems has been read from
		// preferences.
		if(filteritems!=null) paramlist.add(new ParamTagVO("filteritems", filteritems));
		reqParamsVO.setParamlist(paramlist);
		action.setParamstags(reqParamsVO);
		actionArray.add(action);

		actions.setActions(actionArray);
		orderinstanceVO.setActions(actions);
		waciarray.add(orderinstanceVO);
		componentinstancesVO.setWaci(waciarray);
		return componentinstancesVO;
	}

	/**
	 * Saves the DB map to a per-user preferences file, then clears the shared list and follow data
	 * so a new instance starts empty.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The name uses the same strfilter pattern as the search history, with the "crm_shipmendb"
		// suffix that onStart reads back.
		String serverUrl = strfilter(readPreference("GROUP_ID"));
		String name = (strfilter(readPreference("USER_ID")) + "_" 
				+ serverUrl + "_" + strfilter(readPreference("GROUP_CODE")) 
				+ "_" + strfilter(readPreference("USER_NAME")) + "crm_shipmendb");
		Map<String, Integer> dbMap = ShipmentsListData.getInstance().getDBMap();
		SharedPreferences settings = getSharedPreferences(name, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The file is cleared before writing, so keys removed from the map do not survive into the
		// next session.
		editor.clear();
		for (Map.Entry<String, Integer> entry : dbMap.entrySet()) {
			editor.putInt(entry.getKey(), entry.getValue());
		}
		editor.commit();
		// The singleton outlives the activity, so it is cleared here to keep stale rows out of the
		// next list.
		ShipmentsListData.getInstance().clear();
		MyAttentionStorageData.getInstance().getDispatchData().clear();
	}

	/**
	 * A restart marks the list page to reload on its next show and stops onStart from reloading
	 * attention data again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (!bIsAttentionPage) {
			adapter.notifyDataSetChanged();
			bIsNotReStart = false;
			bIsFirstInOrder = true;
		} else {
			bIsNotReStart = false;
		}
	}

	/**
	 * On the first start only: clears cached lists, restores the DB map from preferences when the
	 * singleton's map is empty, reloads followed IDs and rebuilds the followed list.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (bIsNotReStart == true) {
			String serverUrl = strfilter(readPreference("GROUP_ID"));
			String name = (strfilter(readPreference("USER_ID")) + "_" 
					+ serverUrl + "_" + strfilter(readPreference("GROUP_CODE")) 
					+ "_" + strfilter(readPreference("USER_NAME")) + "crm_shipmendb");
			SharedPreferences settings = getSharedPreferences(name, MODE_PRIVATE);
			if (ShipmentsListData.getInstance().getOrderListChild() != null) {
				ShipmentsListData.getInstance().getOrderListChild().clear();
			}
			if (ShipmentsListData.getInstance().getOrderListGroupsName() != null) {
				ShipmentsListData.getInstance().getOrderListGroupsName().clear();
			}
			// A non-empty map already in the singleton is kept, not replaced by the saved copy.
			if (ShipmentsListData.getInstance().getDBMap().size() <= 0) {
				Map<String, Integer> dbMap = new HashMap<String, Integer>();
				// getAll returns every stored value; the cast assumes only the ints written by
				// onDestroy are in this file.
				dbMap = (Map<String, Integer>) settings.getAll();	
				ShipmentsListData.getInstance().setDBMap(dbMap);
			}
			// Loads the followed IDs into MyAttentionStorageData before updateOrderAttentionView
			// reads them.
			MyAttentionStorageData.readDispatchAttentionXML(getBaseContext());
			updateOrderAttentionView();
		}
	}

	/**
	 * Opens the detail page for a followed row, looked up in orderData by its list position.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			WAPermission.get(ShipmentsListActivity.this, null);
			if (WAPermission.isPermissible("SA03020104") == false) {
				toastMsg(getResources().getString(R.string.no_permission));
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("OrderId", orderData.get(position).getText5());
				bundle.putString("OrderCode", orderData.get(position).getText1());
				// Rows on this page are followed, so Focus is always true.
				bundle.putBoolean("Focus", true);
				bundle.putBoolean("referFlag", referFlag);
				intent.setClass(ShipmentsListActivity.this, ShipmentDetailActivity.class);
				intent.putExtras(bundle);
				// Request code 0 has no branch of its own, so its RESULT_OK reply goes to the
				// follow-state update in onActivityResult.
				startActivityForResult(intent, 0);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 39 comes back from creating or copying an order; the list always refreshes, whatever the
		// result.
		if (requestCode == 39) {
			onRefreshListener.onUpRefresh();
			return;
		}
		// 41 comes from the list's detail page; only result 100 refreshes, other results fall
		// through to the follow-state update below.
		if(requestCode==41){
			if(resultCode==100){
				onRefreshListener.onUpRefresh();
				return;
			}
		}  else if(requestCode==65){
			// 65 comes from the filter screen; anything other than RESULT_OK leaves the current
			// filter and list unchanged.
			if(resultCode==RESULT_OK){
				// The filter screen leaves its choice in preferences; an empty value switches the
				// funnel icon and text color back to the unfiltered look.
				filteritems = readPreference("filteritems");  
				Drawable drawable = getResources().getDrawable(TextUtils.isEmpty(filteritems)?R.drawable.filter_funnel:R.drawable.filtered_funnel);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				btnFilter.setCompoundDrawables(null, null, drawable, null);
				btnFilter.setTextColor(getResources().getColor(TextUtils.isEmpty(filteritems)?R.color.text_light:R.color.theme_color));
				if(onRefreshListener!=null){
					progressDlg.show();
					onRefreshListener.onUpRefresh();
				}
			}	
			return;
		}
		// focus state changed in the detail page
		if (resultCode == RESULT_OK) {
			// The detail page returns the record ID and its new follow state; a missing Focus
			// extra counts as followed.
			String pKEY = data.getStringExtra("orderId"); 
			boolean pIsDel = data.getBooleanExtra("Focus", true); 

			// Every list item with that ID gets the new state, so duplicates across groups stay
			// consistent.
			for(int i=0;i<ShipmentsListData.getInstance().getOrderListChild().size();i++){
				for(int j=0;j<ShipmentsListData.getInstance().getOrderListChild().get(i).size();j++){
					if(pKEY.equals(ShipmentsListData.getInstance().getOrderListChild().get(i).get(j).getText5())){
						ShipmentsListData.getInstance().getOrderListChild().get(i).get(j).setIsFocus(pIsDel);
					}
				}
			}
			// On the followed page an unfollowed row is removed and the page rebuilt, showing the
			// empty view when no rows remain.
			if (bIsAttentionPage) {
				if (!pIsDel) {
					for (int i = 0; i < orderData.size(); i++) {
						if (pKEY.equals(orderData.get(i).getText5())) {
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
	 * Shows or removes the empty-data view for one page; true hides that page's list and adds the
	 * placeholder, false shows the list and clears the container.
	 */
	public void loadNullLayout(boolean bIsAddView, PageType type) {
		switch (type) {
			case LEFT:
				LinearLayout viewGroup = (LinearLayout) findViewById(R.id.orderslist_nulllinearlayout2);
				viewGroup.removeAllViews();
				if (bIsAddView) {
					listView.setVisibility(View.GONE);
					View view = View.inflate(this, R.layout.layout_nulldata_crm, null);
					viewGroup.addView(view);
					// An empty followed list leaves edit mode and hides the edit item, since there
					// is nothing to edit.
					bIsEditable = false;
					if (menuitem2 != null) {
						menuitem2.setVisible(false);
					}		
				} else {
					listView.setVisibility(View.VISIBLE);
					viewGroup.removeAllViews();
				}
				break;
			case RIGHT:
				LinearLayout viewGroup3 = (LinearLayout) findViewById(R.id.orderslist_nulllinearlayout_order);
				viewGroup3.removeAllViews();
				if (bIsAddView) {
					expandableListView.setVisibility(View.GONE);
					View view1 = View.inflate(this, R.layout.layout_nulldata_crm, null);
					viewGroup3.addView(view1);			
				} else {
					expandableListView.setVisibility(View.VISIBLE);
					viewGroup3.removeAllViews();
				}
				break;
		}
	}

	/**
	 * Builds a name-safe token: it starts with "_", keeps ASCII letters and digits, turns ':'
	 * through '@' into '_' and drops everything else; for example "a.b:1" becomes "_ab_1".
	 */
	private String strfilter(String s) {
		StringBuilder sb = new StringBuilder();
		int len = s.length();
		sb.append("_");
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			if ((ch <= '9' && ch >= '0') || (ch <= 'z' && ch >= 'a') || (ch <= 'Z' && ch >= 'A')) {
				sb.append(String.valueOf(ch));
			} else if (ch <= '@' && ch >= ':') {
				sb.append('_');
			}
		}
		return sb.toString();
	}

	/**
	 * Back while the history list shows leaves search state and restores the list views instead of
	 * passing the key to super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && bIsSearchStatus == true) {
			ListView lv = (ListView) findViewById(R.id.search_listview_order);
			FrameLayout frameLayout = (FrameLayout) findViewById(R.id.orderslist_framelayout_order);
			bIsSearchStatus = false;
			frameLayout.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			btnShow.setVisibility(advancedfilter?View.GONE:View.VISIBLE);
			rlFilter.setVisibility(advancedfilter?View.VISIBLE:View.GONE);
			// Passing -1 and 0 resets the search bar without selecting a history entry.
			editText.clearSearchState(-1, 0);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		// referFlag is read here, before it decides the title, navigation and menu items.
		referFlag = getIntent().getBooleanExtra("referFlag",false);
		actionBar.setTitle(" ");
		actionBar.showUpButton(true);
		// Outside refer mode the action bar gets a two-entry drop-down: index 0 is the list and
		// index 1 the followed page, as navigationListener expects.
		if(!referFlag)
		{
			String[] dropDownContents = { getResources().getString(R.string.shipment_list),
					getResources().getString(R.string.shipment_attention_list)};	
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(),
					R.layout.spinner_dropdown_actionbar_item_title, dropDownContents);
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_actionbar_item_nav_crm);
			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			getSupportActionBar().setListNavigationCallbacks(adapter, navigationListener);
		}
		else
		{
			// Refer mode shows a fixed title plus a custom view holding the intent's "title"
			// extra.
			actionBar.setTitle(getResources().getString(R.string.shipment_list));
			String date = getIntent().getStringExtra("title");
			View view = LayoutInflater.from(this).inflate(R.layout.layout_checkrecord_actionbar, null);
			((TextView)view.findViewById(R.id.text_date)).setText(date);
			actionBar.showCustomView(view);
		}

	}

	/**
	 * Switches pages by drop-down position; returning false leaves the event unconsumed.
	 */
	ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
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
	 * Shows the list page; the first show, or the first after a restart, clears cached data and
	 * reloads through initialData.
	 */
	private void show_order() { 
		leftll.setVisibility(View.GONE);
		rightll.setVisibility(View.VISIBLE);
		// menuitem2 and menuitem3 must already be set by onCreateOptionsMenu before the first page
		// switch.
		menuitem2.setVisible(false);
		menuitem3.setVisible(true);
		WAPermission.get(this, null);
		if (WAPermission.isPermissible("SA03020301") == false) {
			toastMsg(getString(R.string.no_permission));
		} else {
			// initialData answers asynchronously, so the notify after it only refreshes the
			// cleared lists meanwhile.
			if (bIsFirstInOrder) {
				ShipmentsListData.getInstance().getOrderListGroupsName().clear();
				ShipmentsListData.getInstance().getOrderListChild().clear();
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
		}
		bIsAttentionPage = false;
		// Marks are recomputed on each switch, since follows may have changed on the other page.
		updateShipmentlist();
	}

	/**
	 * Shows the followed page with the edit item visible and reset to its edit icon.
	 */
	private void show_order_attention() { // 我的关注
		leftll.setVisibility(View.VISIBLE);
		rightll.setVisibility(View.GONE);
		menuitem3.setVisible(false);
		menuitem2.setVisible(true);
		menuitem2.setIcon(R.drawable.action_icon_edit);
		updateOrderAttentionView();
		bIsAttentionPage = true;
	}
	
	/**
	 * Menu items are taken by position: 0 is home, 1 edit and 2 add, as onOptionsItemSelected
	 * matches them by ID.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_order, menu);
		menuitemHome = menu.getItem(0);
		menuitem2 = menu.getItem(1);
		menuitem3 = menu.getItem(2);
		// Refer mode shows only the home item and hides edit and add.
		if (referFlag) {
			menuitemHome.setVisible(true);
		} else {
			menuitemHome.setVisible(false);
		}
		if (referFlag) {
			menuitem2.setVisible(false);
			menuitem3.setVisible(false);
		} else {
			menuitem2.setVisible(true);
			menuitem3.setVisible(true);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Always returns true, even after passing an unknown item to super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_add) {
			createNew();
		} else if (item.getItemId() == R.id.action_home) {
			App app = (App) getApplication();
			app.loadAppointAcivity(this, App.LoadAppointActivityListener.ActivityType.MAIN);
			this.finish();
		} else if (item.getItemId() == R.id.action_edit) {
			// Edit toggles the followed adapter between edit and normal mode; leaving edit mode
			// also resets its button states.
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
		return true;
	}


	
	/**
	 * Opens the order editor for a new order, behind its own permission.
	 */
	private void createNew() {
		WAPermission.get(context, null);
		if (WAPermission.isPermissible("SA03020101") == false) {
			toastMsg(getResources().getString(R.string.no_permission));
		} else {
			Intent intent = new Intent();
			intent.putExtra("contextclass", "ShipmentsListActivity");
			intent.putExtra("action", "neworder");
			intent.putExtra("address", Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA);
			intent.putExtra("sessionid", readPreference("SESSION_ID_SP"));
			intent.putExtra("account", App.context().getSession().getUser().getLoginAccount());
			// SaleAvailQty turns false only when both permissions checked below are granted;
			// otherwise it stays true.
			boolean SaleAvailQty = true; 
			
			WAPermission.get(context, null);
			if (WAPermission.isPermissible("CB0401_17") == true) { //检查可售量 权限
				WAPermission.get(context, null);
				if (WAPermission.isPermissible("SA0322_01") == true) { //检查可售量 启用
					SaleAvailQty = false;
				}			
			}
			intent.putExtra("SaleAvailQty", SaleAvailQty);
			intent.setClass(this, SoHtmlActivity.class);
			// Request code 39 makes onActivityResult refresh the list when the editor returns.
			startActivityForResult(intent, 39);
		}
	}

	private WAEXLoadListView.OnRefreshListener onRefreshListener = new WAEXLoadListView.OnRefreshListener() {
		@Override
		public void onUpRefresh() {
			// The lists are cleared between two notifies so the adapter never draws stale rows.
			adapter.notifyDataSetChanged();
			ShipmentsListData.getInstance().getOrderListChild().clear();
			ShipmentsListData.getInstance().getOrderListGroupsName().clear();
			adapter.notifyDataSetChanged();		
			// bIsRefresh keeps rows visible during the fetch and makes updateOrderListView only
			// notify the adapter.
			bIsRefresh = true;

			searchStartline = "1";

			getOrderListData();			
		}

		@Override
		public void onDownRefresh() {
			bIsLoadMore = true;
			// A full page of 25 moves the start line from "1" to "26", then "51"; a shorter last
			// page requests nothing more.
			if (shipsListData.getCurrentResultCount() == COUNT) {
				Integer s = Integer.valueOf(searchStartline).intValue() + COUNT;	
				searchStartline = s.toString();
				getOrderListData();
			}
		}
	};

	/**
	 * Offers copy (ID 0) and cancel (ID 1); on the expandable list only child rows get the menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		if (menuInfo instanceof ExpandableListView.ExpandableListContextMenuInfo) {
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
			int type = ExpandableListView.getPackedPositionType(info.packedPosition);
			// Group rows get no items, so long-pressing a group header opens no menu.
			if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				menu.setHeaderTitle("选择操作");
				menu.add(0, 0, 0,getString(R.string.copy_shipments_menu_title)); 
				menu.add(0, 1, 0,getString(R.string.cancel)); 
				super.onCreateContextMenu(menu, v, menuInfo);
			}
		}else{
			menu.setHeaderTitle("选择操作");
			menu.add(0, 0, 0,getString(R.string.copy_shipments_menu_title)); 
			menu.add(0, 1, 0,getString(R.string.cancel)); 
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}
	/**
	 * Resolves the long-pressed record's ID from either list and, for copy, opens the order editor
	 * prefilled from that record.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		String orderId = null;
		// AdapterContextMenuInfo comes from the followed ListView, whose positions index
		// orderData.
		if (item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
			 AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			 orderId = orderData.get(info.position).getText5();
		}else{
			ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
			// Positions default to 0, but only child rows reach here, because onCreateContextMenu
			// gives group rows no items.
			int groupPos = 0;
			int childPos = 0;
			int type = ExpandableListView.getPackedPositionType(info.packedPosition);
			if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
				groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
				childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
			}	 
			orderId = shipsListData.getOrderListChild().get(groupPos).get(childPos).getText5();
		}
		switch (item.getItemId()) {
			case 0:
				try{
					Intent intent = new Intent();
					intent.putExtra("contextclass", "ShipmentsListActivity");
					intent.putExtra("action", "copyorder");
					
					// String concatenation turns a null ID into the text "null" rather than a
					// missing extra.
					intent.putExtra("orderId", ""+orderId);
					intent.putExtra("address", Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA);
					intent.putExtra("sessionid", readPreference("SESSION_ID_SP"));
					intent.putExtra("account", App.context().getSession().getUser().getLoginAccount());
					
					boolean SaleAvailQty = true; 
					
					WAPermission.get(context, null);
					if (WAPermission.isPermissible("CB0401_17") == true) { //检查可售量 权限
						WAPermission.get(context, null);
						if (WAPermission.isPermissible("SA0322_01") == true) { //检查可售量 启用
							SaleAvailQty = false;
						}			
					}
					intent.putExtra("SaleAvailQty", SaleAvailQty);
					intent.setClass(this, SoHtmlActivity.class);
					// Uses request code 39, like createNew, so the list refreshes when the editor
					// returns.
					startActivityForResult(intent, 39); 
				}catch(Exception e){	
					e.printStackTrace();
				}
				break;
			// Cancel and any other item go to the superclass, which decides the return value.
			default: {
				return super.onContextItemSelected(item);
			}	
		}
		return true;	
	}
}
