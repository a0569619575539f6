/*
 * Shows a paged, grouped list of receipts fetched from the server, plus a separate list of
 * receipts the user follows, and opens a detail screen from either list. Requests are built as a
 * single-action WAComponentInstancesVO for component WAARRECEIPT and sent through requestVO.
 * Responses are parsed into the shared ReceiptListData singleton and then pushed into the
 * expandable list by updateOrderListView. Paging, refresh, search text, time range, grouping and
 * filter share the fields searchStartline, searchCondition, timeRanger, groupCode and filteritems,
 * and each change clears the singleton's lists before a new request. The map from followed receipt
 * ids to local database rows is loaded from SharedPreferences in onStart and written back in
 * onDestroy, so both must build the same preference file name.
 */
package wa.android.receipt.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import java.util.Iterator;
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
import wa.android.receipt.adapter.ReceiptListViewAdapter;
import wa.android.receipt.data.ReceiptListData;
import wa.android.receipt.itemviewdata.ReceiptDatabaseUtil;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class ReceiptListActivity extends BaseActivity {

    private MAGroupTabView maGroupTabView;
    private LinearLayout rightll, leftll;
    private MyAttentionListViewAdapter attentionAdapter;
    private ReceiptListViewAdapter adapter;

    /**
     * Backing list for the followed-receipts ListView. updateOrderAttentionView refills it and
     * onItemClickListener indexes into it by position, so both must see the same contents.
     */
    private List<OPListItemViewData> orderData = new ArrayList<OPListItemViewData>();
    private SearchBarView editText;
    Context context;
    private String groupCode;

    private WAEXLoadListView expandableListView;
    /**
     * Search text sent as the "condition" parameter by createGetOrderListRequestVO. The search bar
     * callback sets it, and it is reset to empty when the time range or the tab changes.
     */
    private String searchCondition = "";
    //page start line
    private String searchStartline = "1";
    //page count
    private String searchCount = "25";
    /**
     * Must equal the value in searchCount. A page that returns exactly this many rows is taken to
     * mean more may follow, and fewer rows turn loading off.
     */
    private final int COUNT = 25;
    private ReceiptListData receiptListData;
    /**
     * True until show_order has cleared the shared lists and issued the first request. onRestart
     * sets it back only while bIsLeftPage is true.
     */
    private boolean bIsFirstInOrder;
    private boolean bIsEditable = false;
    private boolean bIsLeftPage = true;
    private MenuItem menuitemHome;
    private MenuItem menuitem2, menuitem3;
    private ListView listView;
    /**
     * Starts true so onStart reloads the followed list. onRestart sets it false when bIsLeftPage
     * is false, and later onStart calls then skip the reload.
     */
    private boolean bIsNotReStart = true;
    private boolean sighforcreateBtn = false;
    private boolean isKeyUp = false;
    /**
     * Time-range code sent as "pubtimerange" when advanced filtering is off. The popup in
     * initVoucherType replaces it with the code mapped from the chosen title.
     */
    private String timeRanger = "thisweek";

    private PopupMenu popupMenu;
    private PopupMenu popupMenuHandleType;
    private boolean bIsDateAnimIn = false;
    /**
     * Set by a pull-down refresh and cleared by updateOrderListView. While it is set, a response
     * only notifies the attached adapter.
     */
    private boolean bIsRefresh = false;
    /**
     * Starts true, so the first getOrderListData call does not hide the list. updateOrderListView
     * clears it after every response it handles.
     */
    private boolean bIsLoadMore = true;
    private Button createBtn;
    private ProgressDialog progressDlg;
    private Button btnShow;
    private Button leftBtn;
    /**
     * Maps the visible labels of the time-range menu items and group tabs to the codes sent to the
     * server; initVoucherType fills it.
     */
    private HashMap<String,String> map;
    private boolean referFlag;
    private String hint;
    private List<String> historyData;
    private boolean bIsSearchStatus = false;
    /**
     * True when the current server reports the "advancedfilter" ability. In that case the filter
     * bar replaces the time-range button and no pubtimerange parameter is sent.
     */
    public boolean advancedfilter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //show our UI
        setContentView(R.layout.activity_receiptlist_crm);
        // Read from the launching intent; onCreateOptionsMenu uses it to decide whether the home
        // item is shown.
        referFlag = this.getIntent().getBooleanExtra("referFlag", false);
        context = this;
        // Keeps the soft keyboard closed when the search bar is laid out on opening.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Without a server the flag stays false, and the time-range button path is used.
        if(App.context().getServer() != null)
            advancedfilter = App.context().getServer().hasAbility("advancedfilter");
        editText = (SearchBarView) findViewById(R.id.show_searchbar);
        // One progress dialog is shared by every request. It cannot be cancelled, so it stays up
        // until a response or failure callback dismisses it.
        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
        progressDlg.setIndeterminate(true);
        progressDlg.setCancelable(false);
        btnFilter = (TextView) findViewById(R.id.btn_filter);
        rlFilter = (RelativeLayout) findViewById(R.id.rl_filter);
        rlFilter.setVisibility(advancedfilter?View.VISIBLE:View.GONE);
        rlFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReceiptListActivity.this,ListFilterActivity.class);
                intent.putExtra("actionTpye",ActionTypes.GETDATERECEIPTLIST);
                // Request code 65 is checked first in onActivityResult, which reads the chosen
                // filter back from preferences and reloads from page one.
                startActivityForResult(intent,65);
            }
        });

        sighforcreateBtn = true;

        //initialize orderlistexpandablelistview
        expandableListView = (WAEXLoadListView) findViewById(R.id.orderslist_expandablelistview);

        // Reuses an existing adapter so the expandable list keeps the same instance across calls.
        if (adapter == null) {
            adapter = new ReceiptListViewAdapter(this);
        }

        expandableListView.setOnRefreshListener(new WAEXLoadListView.OnRefreshListener() {

            @Override
            public void onUpRefresh() {
                // Pull-down refresh empties the shared lists, which the adapter displays, and then
                // asks for page one. bIsRefresh makes updateOrderListView only notify the adapter
                // instead of attaching it again.
                adapter.notifyDataSetChanged();
                ReceiptListData.getInstance().getOrderListChild().clear();
                ReceiptListData.getInstance().getOrderListGroupsName().clear();
                adapter.notifyDataSetChanged();
                bIsRefresh = true;
                searchStartline = "1";
                getOrderListData();
            }

            @Override
            public void onDownRefresh() {
                // The request is flagged as load-more before the page size is checked. A full
                // previous page of 25 rows moves the start line by COUNT, for example "1" to "26",
                // and fetches the next page. A short page sends nothing.
                bIsLoadMore = true;
                if (receiptListData.getCurrentResultCount() == COUNT) {
                    Integer num = Integer.valueOf(searchStartline).intValue() + COUNT;
                    searchStartline = num.toString();
                    getOrderListData();
                }
            }
        });

        String strEdit = getResources().getString(R.string.op_edit);
            String strCancel = getResources().getString(R.string.op_cancel);

        rightll = (LinearLayout) findViewById(R.id.orderslist_linearlayout1);
        leftll = (LinearLayout) findViewById(R.id.orderslist_linearlayout2);
        // The left container, holding the followed list, is set visible first; show_order below
        // swaps to the right container, which holds the grouped list.
        leftll.setVisibility(View.VISIBLE);
        rightll.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.myattention_listview);

        bIsFirstInOrder = true;
        bIsFirstInOrder = true;

        //reload the first page of the list
        View.OnClickListener dateClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bIsDateAnimIn = false;

                searchStartline = "1";
                ReceiptListData.getInstance().getOrderListChild().clear();
                ReceiptListData.getInstance().getOrderListGroupsName().clear();
                getOrderListData();
            }
        };

        maGroupTabView = (MAGroupTabView) findViewById(R.id.magroup_tab);
        String[] groupNames = getResources().getStringArray(R.array.order_groupcode_names);
        maGroupTabView.setTabs(groupNames);
        // An empty listener is installed here; initVoucherType installs the one that reloads on a
        // tab change.
        maGroupTabView.setGroupTabListener(new MAGroupTabView.GroupTabListener() {
            @Override
            public void onTabChange(String oldTab, String newTab) {

            }
        });
        // initVoucherType fills map, which the tab and time-range listeners read, before
        // show_order sends the first request.
        initVoucherType();
        show_order();
    }

    /**
     * Switches to the grouped list and loads it if permission code "AR0601031" is granted. Only
     * the first call clears the shared lists and calls initialData; later calls just refresh the
     * attached adapter. Without permission a message is shown, but bIsLeftPage is still cleared
     * and updateReceiptlist still runs.
     */
    private void show_order() {
        leftll.setVisibility(View.GONE);
        rightll.setVisibility(View.VISIBLE);
        WAPermission.get(this, null);
        if (WAPermission.isPermissible("AR0601031")) {
            if (bIsFirstInOrder) {
                ReceiptListData.getInstance().getOrderListChild().clear();
                ReceiptListData.getInstance().getOrderListGroupsName().clear();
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

        bIsLeftPage = false;
        // updateReceiptlist returns at once while no response handler has set receiptListData yet.
        updateReceiptlist();
    }

    /**
     * Marks each item in the grouped list as followed or not. Followed ids come from
     * MyAttentionStorageData. Each id is looked up in the DB map, its row is read through
     * ReceiptDatabaseUtil, and that row's column 1 ends up in text5. All items are first reset to
     * unfocused, then any item whose text5 equals a followed id, ignoring case, is set focused.
     */
    private void updateReceiptlist() {

        if (receiptListData == null) {
            return;
        }

        List<OPListItemViewData> listAttentionData = new ArrayList<OPListItemViewData>();
        List<String> attentionData = MyAttentionStorageData.getInstance().getReceiptData();
        //find and set the gVouch property isFocus

        Map<String, Integer> dbMap = ReceiptListData.getInstance().getDBMap();

        if (dbMap != null) {
            ReceiptDatabaseUtil dBUtil = new ReceiptDatabaseUtil(getApplicationContext());
            dBUtil.open();

            Iterator iter = attentionData.iterator();
            while (iter.hasNext()) {
                String tmp = (String) iter.next();
                // Ids missing from the DB map have no stored row and are skipped.
                Integer tmpid = dbMap.get(tmp);
                if (tmpid == null) {
                    continue;
                }

                Cursor cursor = dBUtil.fetchOrder(tmpid);
                if (cursor != null) {
                    OPListItemViewData item = new OPListItemViewData();
                    // Column 1 is passed last, so it becomes text5, the receipt id compared below
                    // and passed to the detail screen.
                    item.setAllText(cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(1));
                    listAttentionData.add(item);
                    cursor.close();
                }
            }
            dBUtil.close();
        }

        List<List<OPListItemViewData>> listChild = receiptListData.getOrderListChild();

        // The reset runs first so items no longer followed lose the mark; the next loop only sets
        // marks. Its cost is every item times every followed entry.
        for (int i = 0; i < listChild.size(); i++) {
            List<OPListItemViewData> listData = listChild.get(i);
            for (int j = 0; j < listData.size(); j++) {
                OPListItemViewData listItemViewDatatem = listData.get(j);
                listItemViewDatatem.setIsFocus(false);
            }
        }

        for (int i = 0; i < listChild.size(); i++) {
            List<OPListItemViewData> listData = listChild.get(i);
            for (int j = 0; j < listData.size(); j++) {
                OPListItemViewData listItemViewDatatem = listData.get(j);
                for (int icount = 0; icount < listAttentionData.size(); icount++) {
                    String id = listAttentionData.get(icount).getText5();
                    if (id.equalsIgnoreCase(listItemViewDatatem.getText5())) {
                        listItemViewDatatem.setIsFocus(true);
                    }
                }
            }
        }

    }

    /**
     * Slides the group down from iheight pixels above its place to its place over duration
     * milliseconds. The children are made visible first so they show during the slide, and
     * fillAfter keeps the end position.
     */
    public static void startAnimationsIn(final ViewGroup viewgroup, final int duration, final int iheight) {
        viewgroup.setVisibility(View.VISIBLE);
        for (int i = 0; i < viewgroup.getChildCount(); i++)
            viewgroup.getChildAt(i).setVisibility(View.VISIBLE);
        final TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -iheight,
                Animation.ABSOLUTE, 0);
        animation.setFillAfter(true);
        animation.setDuration(duration);
        viewgroup.startAnimation(animation);
    }

    /**
     * Reverse slide, upward by iheight. The group and its children are hidden only when the
     * animation ends, so they stay visible while moving.
     */
    public static void startAnimationsOut(final ViewGroup viewgroup, final int duration, final int iheight) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -iheight);
        animation.setFillAfter(true);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewgroup.setVisibility(View.GONE);
                for (int i = 0; i < viewgroup.getChildCount(); i++)
                    viewgroup.getChildAt(i).setVisibility(View.GONE);
            }
        });
        viewgroup.startAnimation(animation);
    }

    /**
     * First load of the grouped list. It forces groupCode to "date" so the request uses the date
     * action, hides the list until the answer arrives, and sends
     * createGetOrderGroupsAndGetOrderConditionRequestVO. On success it parses into ReceiptListData
     * and runs the three update methods in order: groups, search bar, then list.
     */
    public void initialData() {
        groupCode = "date";
        progressDlg.show();
        expandableListView.setVisibility(View.INVISIBLE);
        this.requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createGetOrderGroupsAndGetOrderConditionRequestVO(), new WABaseActivity.OnVORequestedListener() {
            @Override
            public void onVORequested(VOHttpResponse resResultVO) {
                progressDlg.dismiss();
                // A null response is only logged. The dialog is already dismissed and the list is
                // not made visible again here.
                if (resResultVO == null) {
                    WALogUtil.log('e', ReceiptListActivity.class, "componentinstancesVO in resResultVO is null ! ");
                } else {
                    ReceiptListData.setContext(getApplicationContext());
                    WAComponentInstancesVO componentinstancesVO = resResultVO.getmWAComponentInstancesVO();
                    // Parsing fills the singleton that the update methods read, so it must run
                    // before them.
                    ReceiptListData.parseWAComponentInstancesVO(componentinstancesVO, ReceiptListActivity.this);
                    updateOrderGroupsView();
                    updateOrderConditionView();
                    updateOrderListView();
                }

            }

            @Override
            public void onVORequestFailed(VOHttpResponse resResultVO) {
                progressDlg.dismiss();
                // Stops the pull indicator only when a refresh or load-more has started it.
                if (bIsLoadMore || bIsRefresh) {
                    expandableListView.onRefreshComplete();
                }
                WALogUtil.log('d', ReceiptListActivity.class, "getOrderGroupsAndGetOrderCondition fail responsed");
            }
        });
    }

    /**
     * Same request flow as initialData, but the request comes from createGetOrderListRequestVO and
     * so carries groupcode, the search condition and any filters. Callers clear the shared lists
     * and set searchStartline first. The list is hidden only for a plain reload, not for a refresh
     * or load-more.
     */
    public void getOrderListData() {
        progressDlg.show();
        if (!bIsRefresh && !bIsLoadMore) {
            expandableListView.setVisibility(View.GONE);
        }
        this.requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createGetOrderListRequestVO(), new WABaseActivity.OnVORequestedListener() {
            @Override
            public void onVORequested(VOHttpResponse resResultVO) {
                progressDlg.dismiss();
                if (resResultVO == null) {
                    WALogUtil.log('e', ReceiptListActivity.class, "componentinstancesVO in resResultVO is null ! ");
                } else {
                    ReceiptListData.setContext(getApplicationContext());
                    WAComponentInstancesVO componentinstancesVO = resResultVO.getmWAComponentInstancesVO();
                    ReceiptListData.parseWAComponentInstancesVO(componentinstancesVO, ReceiptListActivity.this);
                    updateOrderGroupsView();
                    updateOrderConditionView();
                    updateOrderListView();
                }

            }

            @Override
            public void onVORequestFailed(VOHttpResponse resResultVO) {
                progressDlg.dismiss();
                if (bIsLoadMore || bIsRefresh) {
                    expandableListView.onRefreshComplete();
                }
                WALogUtil.log('d', ReceiptListActivity.class, "getOrderList fail responsed");
            }
        });
    }

    /**
     * Rebuilds orderData from the followed ids through the DB map, then shows either the empty
     * placeholder or the list on the left page. The empty check uses the stored followed ids, not
     * orderData, so ids without a DB row still count. The adapter is created once and attached
     * once; later calls only notify it.
     */
    public void updateOrderAttentionView() {

        List<String> attentionData = MyAttentionStorageData.getInstance().getReceiptData();
        //find and set the gVouch property isFocus
        Map<String, Integer> dbMap = ReceiptListData.getInstance().getDBMap();

        if (dbMap != null) {
            // orderData is cleared only when a DB map exists; otherwise the previous entries
            // remain.
            orderData.clear();
            ReceiptDatabaseUtil dBUtil = new ReceiptDatabaseUtil(getApplicationContext());
            dBUtil.open();

            Iterator iter = attentionData.iterator();
            while (iter.hasNext()) {
                String tmp = (String) iter.next();
                Integer tmpid = dbMap.get(tmp);
                if (tmpid == null) {
                    continue;
                }
                Cursor cursor = dBUtil.fetchOrder(tmpid);
                if (cursor != null) {

                    OPListItemViewData item = new OPListItemViewData();
                    item.setAllText(cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(1));
                    orderData.add(item);
                    cursor.close();
                }
            }
            dBUtil.close();
        }

        if (MyAttentionStorageData.getInstance().getReceiptData().size() <= 0) {
            loadNullLayout(true, PageType.LEFT);
        } else {
            loadNullLayout(false, PageType.LEFT);
            if (attentionAdapter == null) {
                attentionAdapter = new MyAttentionListViewAdapter(this, bIsEditable);
            }
            attentionAdapter.setListViewData(orderData);
            attentionAdapter.setListViewType(MyAttentionStorageData.AttentionType.RECEIPT);

            if (listView.getAdapter() == null) {
                listView.setAdapter(attentionAdapter);
            } else {
                attentionAdapter.notifyDataSetChanged();
            }
            // Set again on every call; the listener reads orderData by position.
            listView.setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * Only refreshes the cached singleton reference.
     */
    public void updateOrderGroupsView() {
        receiptListData = ReceiptListData.getInstance();
    }

    /**
     * Wires the search bar to this list, with history stored under a key built from preferences.
     * The callback's clicktag picks the action. Tag 0 leaves search mode and keeps the condition
     * without reloading. Tags 1 and 2 keep the condition and reload page one. Tag 3 shows the
     * history list and hides the main content.
     */
    public void updateOrderConditionView() {
        receiptListData = ReceiptListData.getInstance();
        hint = receiptListData.getSearchCondition();
        Button leftBtn = (Button) findViewById(R.id.search_cancelbtn);
        final ListView historyListView = (ListView) findViewById(R.id.search_listview_order);
        final FrameLayout mainContent = (FrameLayout) findViewById(R.id.orderslist_framelayout_order);
        historyData = new ArrayList<String>();
        String defalutStatus = getResources().getString(R.string.search_default);
        String storeFileNameTemp = readPreference("GROUP_ID");
        storeFileNameTemp = strfilter(storeFileNameTemp);
        String tmpStr = readPreference("USER_ID");
        // Each part passes through strfilter. For example, user id "u1", group id "g-2", group
        // code "A" and user name "n" give "_u1__g2__A__nordersearchhistory", since '-' is dropped.
        tmpStr = strfilter(tmpStr) + "_" + storeFileNameTemp
                + "_" + strfilter(readPreference("GROUP_CODE"))
                + "_" + strfilter(readPreference("USER_NAME")) + "ordersearchhistory";
        editText.init(tmpStr, hint, new SearchBarView.OnMyCancelClick() {
            @Override
            public void onCancelEditState(int clicktag, ArrayList<String> data, String searchCondition) {
                switch (clicktag) {
                    case 0: {
                        maGroupTabView.setVisibility(View.VISIBLE);
                        historyListView.setVisibility(View.GONE);
                        bIsSearchStatus = false;
                        mainContent.setVisibility(View.VISIBLE);
                        // The outer instance is named because the callback parameter has the same
                        // name as the field.
                        ReceiptListActivity.this.searchCondition = searchCondition;
                        break;
                    }
                    case 1:
                    case 2: {
                        maGroupTabView.setVisibility(View.VISIBLE);
                        historyListView.setVisibility(View.GONE);
                        bIsSearchStatus = false;
                        mainContent.setVisibility(View.VISIBLE);
                        ReceiptListActivity.this.searchCondition = searchCondition;
                        searchStartline = "1";
                        ReceiptListData.getInstance().getOrderListChild().clear();
                        ReceiptListData.getInstance().getOrderListGroupsName().clear();
                        // The list is hidden until the response arrives; updateOrderListView shows
                        // it again when there is data.
                        expandableListView.setVisibility(View.GONE);
                        getOrderListData();
                        break;
                    }
                    case 3: {
                        bIsSearchStatus = true;
                        mainContent.setVisibility(View.GONE);
                        historyListView.setVisibility(View.VISIBLE);
                        maGroupTabView.setVisibility(View.GONE);
                        // The history rows come straight from the callback's data list.
                        historyListView.setAdapter(new ArrayAdapter<String>(getBaseContext(), R.layout.layout_searchhistorylist_crm, data));

                        break;
                    }
                    default:
                        break;
                }
            }
        });

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped position to the search bar with tag 1 and leaves search mode
                // in this activity.
                editText.clearSearchState(position, 1);
                bIsSearchStatus = false;
            }
        });
    }

    /**
     * Pushes the singleton data into the expandable list. When groups and children are present, it
     * either notifies the attached adapter (refresh or load-more) or sets the lists and attaches
     * the adapter. It then expands every group and installs the click handlers. Otherwise it shows
     * the empty placeholder. Either way both flags end false.
     */
    public void updateOrderListView() {
        receiptListData = ReceiptListData.getInstance();
        final List<String> groupNames = receiptListData.getOrderListGroupsName();
        final List<List<OPListItemViewData>> childListItems = receiptListData.getOrderListChild();

        // Both lists must be non-empty; a response with group names but no children shows the
        // placeholder.
        if (groupNames.size() > 0 && childListItems.size() > 0) {
            loadNullLayout(false, PageType.RIGHT);
            expandableListView.setVisibility(View.VISIBLE);
            if (expandableListView.getAdapter() != null && (bIsRefresh || bIsLoadMore)) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.setGroupList(receiptListData.getOrderListGroupsName());
                adapter.setChildList(receiptListData.getOrderListChild());
                expandableListView.setAdapter(adapter);
            }
            // Every group is expanded after each update, so groups added by a new page open too.
            for (int i = 0; i < receiptListData.getOrderListGroupsName().size(); i++) {
                expandableListView.expandGroup(i);
            }
            expandableListView.setSelector(android.R.color.transparent);//去掉group的背景选择器

            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    // Returning true consumes the click, so groups are not collapsed by tapping
                    // them.
                    return true;
                }
            });

            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {
                    // Permission "AR22101" gates the detail screen. Request code 1 brings the
                    // follow state back to onActivityResult.
                    WAPermission.get(ReceiptListActivity.this, null);
                    if (WAPermission.isPermissible("AR22101")) {
                        //start detailactivity
                        Intent intent = new Intent();

                        Bundle mBundle = new Bundle();
                        // text5 is the receipt id and text1 the code; Focus carries the item's
                        // current follow mark.
                        mBundle.putString("OrderId", receiptListData.getOrderListChild().get(groupPosition).get(childPosition).getText5());
                        mBundle.putString("OrderCode", receiptListData.getOrderListChild().get(groupPosition).get(childPosition).getText1());
                        mBundle.putBoolean("Focus", receiptListData.getOrderListChild().get(groupPosition).get(childPosition).getIsFocus());

                        intent.putExtras(mBundle);
                        intent.setClass(ReceiptListActivity.this, ReceiptDetailActivity.class);

                        startActivityForResult(intent, 1);
                    } else {
                        toastMsg(getString(R.string.no_permission));
                    }

                    // Returning false leaves the click unconsumed.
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
            // A page shorter than COUNT, for example 12 rows, means no more data, so pull-up
            // loading is turned off. Exactly 25 rows keep it on.
            if (receiptListData.getCurrentResultCount() < COUNT) {
                expandableListView.setCanLoad(false);
            } else {
                expandableListView.setCanLoad(true);
            }

        } else {
            loadNullLayout(true, PageType.RIGHT);
            if (bIsRefresh || bIsLoadMore) {
                expandableListView.onRefreshComplete();
            }
            bIsRefresh = false;
            bIsLoadMore = false;
        }
    }

    /**
     * Builds the first-load request: one WAComponentInstanceVO for WAARRECEIPT with one action
     * whose type follows groupCode. "date" or empty gives the date list, "customer" the customer
     * list, and anything else the salesman list. It sends group id, user id, an empty condition,
     * start line and count, plus pubtimerange unless advanced filtering is on. Unlike
     * createGetOrderListRequestVO, it sends neither groupcode nor filteritems.
     */
    public WAComponentInstancesVO createGetOrderGroupsAndGetOrderConditionRequestVO() {
        WAComponentInstancesVO result = new WAComponentInstancesVO();
        List<WAComponentInstanceVO> list = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO vo = new WAComponentInstanceVO();
        vo.setComponentid("WAARRECEIPT");

        Actions Actions = new Actions();
        List<Action> actionlistitem = new ArrayList<Action>();

        Action action = new Action();
        // initialData sets groupCode to "date" before this request is built.
        if ("date".equals(groupCode) || groupCode.equals("")) {
            action.setActiontype(ActionTypes.GETDATERECEIPTLIST);
        } else if ("customer".equals(groupCode)) {
            action.setActiontype(ActionTypes.GETCUSTOMERRECEIPTLIST);
        } else {
            action.setActiontype(ActionTypes.GETSALEMANRECEIPTLIST);
        }

        ReqParamsVO reqparamstags = new ReqParamsVO();
        List<ParamTagVO> listParamtag = new ArrayList<ParamTagVO>();

        String groupId = readPreference("GROUP_ID");
        String usrId = readPreference("USER_ID");
        ParamTagVO paramtag1 = new ParamTagVO("groupid", groupId);
        listParamtag.add(paramtag1);
        ParamTagVO paramtag2 = new ParamTagVO("usrid", usrId);
        listParamtag.add(paramtag2);
        ParamTagVO paramtag3 = new ParamTagVO("condition", "");
        listParamtag.add(paramtag3);
        ParamTagVO paramtag4 = new ParamTagVO("startline", searchStartline);
        listParamtag.add(paramtag4);
        ParamTagVO paramtag5 = new ParamTagVO("count", searchCount);
        listParamtag.add(paramtag5);
        if(!advancedfilter) {
            ParamTagVO paramtag6 = new ParamTagVO("pubtimerange", timeRanger);
            listParamtag.add(paramtag6);
        }
        reqparamstags.setParamlist(listParamtag);
        action.setParamstags(reqparamstags);
        actionlistitem.add(action);

        Actions.setActions(actionlistitem);
        vo.setActions(Actions);
        list.add(vo);
        result.setWaci(list);
        return result;
    }

    /**
     * Builds the paging and search request with the same component and action choice as the
     * first-load request. It sends groupcode, the current search condition, start line and count.
     * filteritems is added when non-null, and pubtimerange only when advanced filtering is off. A
     * null groupCode, as when a tab title is missing from map, falls through to the salesman
     * action type.
     */
    public WAComponentInstancesVO createGetOrderListRequestVO() {
        WAComponentInstancesVO result = new WAComponentInstancesVO();
        List<WAComponentInstanceVO> list = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO vo = new WAComponentInstanceVO();
        vo.setComponentid("WAARRECEIPT");

        Actions Actions = new Actions();
        List<Action> actionlistitem = new ArrayList<Action>();

        Action action = new Action();
        if ("date".equals(groupCode) || "".equals(groupCode)) {
            action.setActiontype(ActionTypes.GETDATERECEIPTLIST);
        } else if ("customer".equals(groupCode)) {
            action.setActiontype(ActionTypes.GETCUSTOMERRECEIPTLIST);
        } else {
            action.setActiontype(ActionTypes.GETSALEMANRECEIPTLIST);
        }

        ReqParamsVO reqparamstags = new ReqParamsVO();
        List<ParamTagVO> listParamtag = new ArrayList<ParamTagVO>();

        String groupId = readPreference("GROUP_ID");
        String usrId = readPreference("USER_ID");
        ParamTagVO paramtag1 = new ParamTagVO("groupid", groupId);
        listParamtag.add(paramtag1);
        ParamTagVO paramtag2 = new ParamTagVO("usrid", usrId);
        listParamtag.add(paramtag2);
        ParamTagVO paramtag3 = new ParamTagVO("groupcode", groupCode);
        listParamtag.add(paramtag3);
        ParamTagVO paramtag4 = new ParamTagVO("condition", searchCondition);
        listParamtag.add(paramtag4);
        ParamTagVO paramtag5 = new ParamTagVO("startline", searchStartline);
        listParamtag.add(paramtag5);
        ParamTagVO paramtag6 = new ParamTagVO("count", searchCount);
        listParamtag.add(paramtag6);
        // An empty but non-null filteritems string is still sent.
        if(filteritems != null){
            ParamTagVO paramtag8 = new ParamTagVO("filteritems", filteritems);
            listParamtag.add(paramtag8);
        }
        if(!advancedfilter) {
            ParamTagVO paramtag7 = new ParamTagVO("pubtimerange", timeRanger);
            listParamtag.add(paramtag7);
        }

        reqparamstags.setParamlist(listParamtag);
        action.setParamstags(reqparamstags);
        actionlistitem.add(action);

        Actions.setActions(actionlistitem);
        vo.setActions(Actions);
        list.add(vo);
        result.setWaci(list);

        return result;
    }

    /**
     * Saves the DB map to a private preference file named from the user's ids plus
     * "crm_receiptdb", the same name onStart reads. The editor is cleared first, so the file holds
     * exactly the current map. Afterwards the shared receipt data and the followed ids are
     * emptied, so the next use of those singletons starts empty.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        String storeFileNameTemp = readPreference("GROUP_ID");
        storeFileNameTemp = strfilter(storeFileNameTemp);
        String tmpStr = readPreference("USER_ID");
        tmpStr = strfilter(tmpStr) + "_" + storeFileNameTemp
                + "_" + strfilter(readPreference("GROUP_CODE"))
                + "_" + strfilter(readPreference("USER_NAME")) + "crm_receiptdb";

        Map<String, Integer> dbMap = ReceiptListData.getInstance().getDBMap();
        SharedPreferences sp = getSharedPreferences(tmpStr, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();

        // Each entry becomes an int preference keyed by the followed id.
        Iterator iter = (Iterator) dbMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String attenId = (String) entry.getKey();
            Integer val = (Integer) entry.getValue();
            editor.putInt(attenId, val.intValue());
        }
        // commit writes synchronously, before the singleton is cleared below.
        editor.commit();

        ReceiptListData.getInstance().clear();
        MyAttentionStorageData.getInstance().getReceiptData().clear();
    }

    /**
     * On the left page it sets bIsFirstInOrder so a later show_order reloads from scratch.
     * Otherwise it refreshes the adapter and sets bIsNotReStart so onStart skips reloading the
     * followed list. Since show_order clears bIsLeftPage, the second branch is taken once onCreate
     * has run.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (bIsLeftPage) {
            bIsFirstInOrder = true;
        } else {
            adapter.notifyDataSetChanged();
            bIsNotReStart = false;
        }
    }

    /**
     * On the first start it clears the grouped lists, restores the DB map from the preference file
     * if the singleton's map is empty, reads the followed ids and fills the left list. getAll
     * returns every stored entry, and onDestroy writes them all with putInt, so the cast to
     * Map<String, Integer> holds for that file.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (bIsNotReStart) {
            String storeFileNameTemp = readPreference("GROUP_ID");
            storeFileNameTemp = strfilter(storeFileNameTemp);
            String tmpStr = readPreference("USER_ID");
            tmpStr = strfilter(tmpStr) + "_" + storeFileNameTemp
                    + "_" + strfilter(readPreference("GROUP_CODE"))
                    + "_" + strfilter(readPreference("USER_NAME")) + "crm_receiptdb";
            //read the stored Map<String, Integer> dbMap into ReceiptListData
            SharedPreferences sp = getSharedPreferences(tmpStr, Activity.MODE_PRIVATE);
            if (ReceiptListData.getInstance().getOrderListChild() != null) {
                ReceiptListData.getInstance().getOrderListChild().clear();
            }
            if (ReceiptListData.getInstance().getOrderListGroupsName() != null) {
                ReceiptListData.getInstance().getOrderListGroupsName().clear();
            }
            // A non-empty map already in memory is kept rather than replaced by the stored one.
            if (ReceiptListData.getInstance().getDBMap().size() <= 0) {
                Map<String, Integer> dbMap = new HashMap<String, Integer>();
                dbMap = (Map<String, Integer>) sp.getAll();

                ReceiptListData.getInstance().setDBMap(dbMap);
            }
            MyAttentionStorageData.readOrderAttentionXML(getBaseContext());
            updateOrderAttentionView();
        }
    }

    /**
     * Request code 65 comes from the filter screen. On OK it reloads filteritems from preferences,
     * switches the funnel icon and text color by whether the filter is empty, and runs the refresh
     * listener to fetch page one with the new filter. Any other request code is handled as a
     * detail screen result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 65) {
            if (resultCode == RESULT_OK) {
                filteritems = readPreference("filteritems");
                Drawable drawable = getResources().getDrawable(TextUtils.isEmpty(filteritems) ? R.drawable.filter_funnel : R.drawable.filtered_funnel);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btnFilter.setCompoundDrawables(null, null, drawable, null);
                btnFilter.setTextColor(getResources().getColor(TextUtils.isEmpty(filteritems) ? R.color.text_light : R.color.theme_color));
                // The dialog is shown here and dismissed by the callbacks of the request that
                // onUpRefresh starts.
                if (expandableListView.getOnRefreshListener() != null) {
                    progressDlg.show();
                    expandableListView.getOnRefreshListener().onUpRefresh();
                }
            }
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // The follow state defaults to true when the extra is absent.
            String gVouchId = data.getStringExtra("orderId");
            boolean gVouchFocus = data.getBooleanExtra("Focus", true);

            //find and set the gVouch property isFocus
            int total = ReceiptListData.getInstance().getOrderListChild().size();
            // The loop does not stop at the first match, so every item carrying that id gets the
            // returned follow state.
            for (int count = 0; count < total; count++) {
                int iter = ReceiptListData.getInstance().getOrderListChild().get(count).size();
                for (int icount = 0; icount < iter; icount++) {
                    if (gVouchId.equals(ReceiptListData.getInstance().getOrderListChild().get(count).get(icount).getText5())) {
                        ReceiptListData.getInstance().getOrderListChild().get(count).get(icount).setIsFocus(gVouchFocus);
                    }
                }
            }

            // On the left page an unfollowed receipt is dropped from orderData. The list is then
            // rebuilt, and the placeholder is shown if nothing remains.
            if (bIsLeftPage) {
                if (gVouchFocus == false) {
                    int attetotal = orderData.size();
                    for (int attecount = 0; attecount < attetotal; attecount++) {
                        if (gVouchId.equals(orderData.get(attecount).getText5())) {
                            orderData.remove(attecount);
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
     * Swaps a list with the shared "no data" layout. Old placeholders are removed first, so
     * repeated calls never stack them. LEFT targets the followed list and also turns editing off;
     * RIGHT targets the grouped list.
     */
    public void loadNullLayout(boolean bIsNull, PageType pagetype) {
        switch (pagetype) {
            case LEFT: {
                LinearLayout nulllinearlayout2 = (LinearLayout) findViewById(R.id.orderslist_nulllinearlayout2);
                nulllinearlayout2.removeAllViews();
                if (bIsNull) {
                    listView.setVisibility(View.GONE);
                    View view = View.inflate(this, R.layout.layout_nulldata_crm, null);
                    nulllinearlayout2.addView(view);
                    bIsEditable = false;
                } else {
                    listView.setVisibility(View.VISIBLE);
                    nulllinearlayout2.removeAllViews();
                }
                break;
            }
            case RIGHT: {
                LinearLayout nulllinearlayout = (LinearLayout) findViewById(R.id.orderslist_nulllinearlayout_order);
                nulllinearlayout.removeAllViews();
                if (bIsNull) {
                    expandableListView.setVisibility(View.GONE);
                    View view = View.inflate(this, R.layout.layout_nulldata_crm, null);
                    nulllinearlayout.addView(view);
                } else {
                    expandableListView.setVisibility(View.VISIBLE);
                    nulllinearlayout.removeAllViews();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Selects which page loadNullLayout changes: LEFT is the followed list and RIGHT the grouped
     * list.
     */
    public enum PageType {
        LEFT,
        RIGHT
    }

    /**
     * Opens the detail screen for a followed receipt, gated by "AR22101". Focus is always true
     * because orderData holds only followed receipts. Request code 0 routes the result to
     * onActivityResult.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //start detailactivity
            WAPermission.get(ReceiptListActivity.this, null);
            if (WAPermission.isPermissible("AR22101")) {
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();

                mBundle.putString("OrderId", orderData.get(position).getText5());
                mBundle.putString("OrderCode", orderData.get(position).getText1());
                mBundle.putBoolean("Focus", true);

                intent.setClass(ReceiptListActivity.this, ReceiptDetailActivity.class);
                intent.putExtras(mBundle);

                startActivityForResult(intent, 0);
            } else {
                toastMsg(getResources().getString(R.string.no_permission));
            }
        }
    };

    /**
     * A navigation listener that handles nothing and returns false.
     */
    ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
        @Override
        public boolean onNavigationItemSelected(int itemPosition, long itemId) {
            return false;
        }
    };

    private String strfilter(String strSrc) {
        StringBuilder strb = new StringBuilder();
        int iLen = strSrc.length();
        strb.append("_");
        for (int i = 0; i < iLen; i++) {
            char c = strSrc.charAt(i);
            if ((c <= '9' && c >= '0') || (c <= 'z' && c >= 'a') || (c <= 'Z' && c >= 'A')) {
                strb.append(String.valueOf(c));
            } else if (c <= '@' && c >= ':') {
                strb.append('_');
            }
        }
        return strb.toString();
    }

    /**
     * Fills map with the labels used by the time-range menu and the group tabs. It shows the
     * time-range button only without advanced filtering and installs the listeners. Menu titles
     * and tab names must equal the map keys; otherwise map.get returns null, and that null is sent
     * as the range or group code.
     */
    private void initVoucherType() {
        map = new HashMap<String,String>();
        map.put("本周","thisweek");
        map.put("上周","lastweek");
        map.put("本月","thismonth");
        map.put("本年","thisyear");
        map.put("全部","all");
        map.put("日期","date");
        map.put("客户","customer");
        map.put("业务员","salesman");

        btnShow = (Button)findViewById(R.id.btnShowType);
        btnShow.setVisibility(advancedfilter?View.GONE:View.VISIBLE);
        String [] strNames = getResources().getStringArray(R.array.order_date_values);
        String [] groui_code_values = getResources().getStringArray(R.array.order_groupcode_values);
        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built from the timeranger menu resource on each click.
                popupMenu = new PopupMenu(getSupportActionBar().getThemedContext(),v);
                popupMenu.getMenuInflater().inflate(R.menu.timeranger, popupMenu.getMenu());
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String title = item.getTitle().toString();
                        btnShow.setText(title);
                        // Choosing a range resets paging, clears the shared lists and the search
                        // text, then reloads.
                        timeRanger = map.get(title);
                        searchStartline = "1";
                        ReceiptListData.getInstance().getOrderListChild().clear();
                        ReceiptListData.getInstance().getOrderListGroupsName().clear();
                        editText.setText("");
                        searchCondition = "";
                        getOrderListData();
                        // Returning false leaves the item click unconsumed.
                        return false;
                    }
                });
            }
        });
        // Replaces the empty tab listener set in onCreate. A tab change switches the grouping code
        // and reloads page one with no search text.
        maGroupTabView.setGroupTabListener(new MAGroupTabView.GroupTabListener() {
            @Override
            public void onTabChange(String oldTab, String newTab) {
                groupCode = map.get(newTab);
                ReceiptListData.getInstance().getOrderListChild().clear();
                ReceiptListData.getInstance().getOrderListGroupsName().clear();
                searchStartline = "1";
                editText.setText("");
                searchCondition = "";
                getOrderListData();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       return super.onKeyDown(keyCode,event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.actionbar_order, menu);
        // Expects the menu resource to have at least three items. The first is home, shown only
        // when the screen was opened with referFlag.
        menuitemHome = menu.getItem(0);
        if (referFlag) {
            menuitemHome.setVisible(true);
        } else {
            menuitemHome.setVisible(false);
        }
        menuitem2 = menu.getItem(1);
        menuitem3 = menu.getItem(2);
        // The second and third items stay hidden here.
        menuitem2.setVisible(false);
        menuitem3.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Add has no action here. Edit toggles edit mode on the followed-list adapter and swaps
        // the second item's icon, and leaving edit mode also calls reSetBtnStatus. Every item is
        // reported as handled by returning true.
        if (id == R.id.action_add) {

        } else if (id == R.id.action_home) {
            ((App) getApplication()).loadAppointAcivity(this,
                    App.LoadAppointActivityListener.ActivityType.MAIN);
            // Closes this screen after loadAppointAcivity has been asked for the main screen.
            finish();
        } else if (id == R.id.action_edit) {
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

    @Override
    protected void initActionBar() {
        // Adds the receipt list title and the up button on top of the base action bar setup.
        super.initActionBar();
        actionBar.setTitle(getResources().getString(R.string.receipt_listtitle));
        actionBar.showUpButton(true);
    }
}
