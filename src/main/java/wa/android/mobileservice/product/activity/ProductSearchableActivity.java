/*
 * Runs a two-page product screen. One page lists followed products, read from a local product
 * database. The other page runs paged server searches and keeps a saved search history. Each
 * search sends one request for component WA00015 that holds a condition action and a list action.
 * The response handler sets the search hint, appends rows to the shared StorageProductInfoHeader
 * lists, and writes each product into the local database while keeping the id-to-row map in step.
 * That map is saved to SharedPreferences in onDestroy and read back in onStart when empty; the
 * bIsRefresh and bIsLoadMore flags tell the response code whether to replace or just notify the
 * result adapter.
 */
package wa.android.mobileservice.product.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.SearchConditionVO;
import nc.vo.wa.component.product.ProductInfo;
import nc.vo.wa.component.product.ProductList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.barcode.CaptureActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WAEditText;
import wa.android.common.view.WALoadListView;
import wa.android.constants.Servers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.constants.WAPermission;
import wa.android.mobileservice.product.adapter.ProductAttentionListViewAdapter;
import wa.android.mobileservice.product.adapter.ProductSearchableAdapter;
import wa.android.mobileservice.product.itemviewdata.ProductAttentionStorageData;
import wa.android.mobileservice.product.itemviewdata.ProductDatabaseUtil;
import wa.android.mobileservice.product.itemviewdata.StorageProductInfoHeader;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

/**
 * Page, search and edit state lives in fields shared by the network callbacks, the list listeners
 * and the lifecycle methods. Product rows live in the StorageProductInfoHeader singleton instead,
 * so they persist across requests and must be cleared before each new search.
 */
public class ProductSearchableActivity extends BaseActivity {

    private WAEditText editText;
    /**
     * Condition text sent with each list request. The empty string asks for the unfiltered list,
     * which the history and search handlers use when the search-all entry is chosen.
     */
    private String searchCondition = "";
    /**
     * 1-based start row of the current page, kept as a string because it goes straight into the
     * request parameters. It is reset to "1" for every new search or pull-down refresh and moved
     * on by COUNT for load-more, e.g. "1" then "26" then "51".
     */
    private String searchStartline = "1";
    /**
     * Page size sent to the server, while the paging checks use COUNT. Both must hold the same
     * number, or a full page would not be recognised and load-more would stop.
     */
    private String searchCount = "25";
    private WALoadListView searchResultListView;
    private ProductSearchableAdapter adapter;

    /**
     * rightll wraps the search page and leftll the followed-products page; show_order and
     * show_order_attention each make one of them visible and hide the other.
     */
    private LinearLayout rightll, leftll;
    /**
     * Search-box hint, taken from the last SearchConditionVO in a condition response and applied
     * in updateProductConditionView.
     */
    private String hint;
    /**
     * Label of the search-all history entry, read from resources. Choosing it from history, or
     * submitting it in mode 3, searches with an empty condition, and addSearchHistory also writes
     * it under the "all" key.
     */
    private String searchDefaultStr;

    /**
     * Adapter for the followed list, created on the first non-empty update and reused after that,
     * so its edit mode carries over between refreshes.
     */
    private ProductAttentionListViewAdapter attentionAdapter;
    /**
     * Menu item at index 0, the edit action, set in onCreateOptionsMenu. show_order and
     * show_order_attention use it directly, so the options menu must exist before the navigation
     * callback switches pages.
     */
    private MenuItem menuitem2;
    private ListView listView;
    /**
     * When true, the next switch to the search page clears the shared lists and sends a new
     * request. It is set at start-up and on restart while the followed page was showing, and
     * cleared after that request.
     */
    private boolean bIsFirstInProduct;
    /**
     * Edit mode of the followed list, toggled by the edit menu item and turned off when the
     * followed list shows its placeholder.
     */
    private boolean bIsEditable = false;
    /**
     * Paging step and full-page size: a page of exactly 25 rows means more rows may follow.
     */
    private final int COUNT = 25;

    /**
     * Rows of the followed list, rebuilt from the local database on every
     * updateProductAttentionView call; its click listener indexes this list directly by position.
     */
    private List<OPListItemViewData> productData = new ArrayList<OPListItemViewData>();

    /**
     * True while the search history overlay is open; the back key then closes the overlay instead
     * of leaving the screen.
     */
    private boolean bIsSearchStatus = false;
    /**
     * When set, the next mode-1 event does not open the history overlay; it is cleared after every
     * mode-1 event.
     */
    private boolean isKeyUp = false;

    /**
     * Barcode scan button: it asks for camera permission before opening the scanner, and is hidden
     * right after its listener is attached.
     */
    Button barCodeBth = null;

    /**
     * Chooses which placeholder loadNullLayout manages: LEFT for the followed list, RIGHT for the
     * search results.
     */
    public static enum PageType {
        LEFT, RIGHT
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens. Data loading is left to onStart
        // and to the action bar navigation.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initialViews();
    }

    /**
     * Inflates the layout, shows the followed page, and wires the scan button and the pull
     * listener of the result list.
     */
    private void initialViews() {
        setContentView(R.layout.activity_service_productsearchactivity_ms);

        initProgressDlg();

        rightll = (LinearLayout) findViewById(R.id.prodcutsearchable_linearlayout1);
        leftll = (LinearLayout) findViewById(R.id.productsearchable_linearlayout2);

        // The screen starts on the followed-products page; the search page stays hidden until
        // show_order runs.
        leftll.setVisibility(View.VISIBLE);
        rightll.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.myattention_listview);
        // Makes the first visit to the search page fetch data.
        bIsFirstInProduct = true;

        barCodeBth = (Button) findViewById(R.id.search_barcodebtn);
        barCodeBth.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View view) {
                // RxPermissions asks for CAMERA and reports one Boolean. Only a grant opens
                // CaptureActivity, whose result comes back to onActivityResult under ACT_SCANCODE.
                new RxPermissions(ProductSearchableActivity.this)
                        .request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if(granted){
                                    Intent intent = new Intent(ProductSearchableActivity.this, CaptureActivity.class);
                                    startActivityForResult(intent, ACT_SCANCODE);
                                }else{
                                    // A refusal only shows a toast asking the user to allow camera
                                    // permission.
                                    toastMsg("请允许相机权限");
                                }
                            }
                        });
            }
        });
        barCodeBth.setVisibility(View.GONE);

        searchResultListView = (WALoadListView) findViewById(R.id.productsearchable_listview);

        // The adapter is created once and reused by updateProductListView for every later search.
        if (adapter == null) {
            adapter = new ProductSearchableAdapter(this);
        }

        searchResultListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {

            // Pull-down refresh empties the shared row and icon lists and restarts from row 1, so
            // the response rebuilds the list instead of appending to it. bIsRefresh makes
            // updateProductListView notify the existing adapter and end the pull animation.
            @Override
            public void onUpRefresh() {
                StorageProductInfoHeader.getInstance().getProductInfoList().clear();
                StorageProductInfoHeader.getInstance().getAttachmentIconList().clear();
                bIsRefresh = true;
                searchStartline = "1";
                initialData();

            }

            // Load-more sends a request only when the last page was full. With COUNT 25 and a
            // 25-row page, the start moves from "1" to "26"; a shorter page sends nothing.
            // bIsLoadMore is set before that check.
            @Override
            public void onDownRefresh() {

                bIsLoadMore = true;

                if (StorageProductInfoHeader.getInstance().getCurrentResultCount() == COUNT) {
                    Integer integerCount = Integer.valueOf(searchStartline) + COUNT;
                    searchStartline = integerCount.toString();
                    initialData();
                }

            }
        });

        // Paging starts at row 1 for the first request.
        searchStartline = "1";
    }

    //==================================== 发送数据请求 并更新UI ================================
    private void initialData() {
        // Sends the condition and list actions in one request. On success the callback sets the
        // hint, merges the returned products into the shared lists and the local database, and
        // then redraws the result list. A plain search, with neither flag set, first hides the
        // result list and empties the placeholder container, so old rows and the placeholder stay
        // hidden while loading.
        progressDlg.show();
        if (!bIsRefresh && !bIsLoadMore) {
            searchResultListView.setVisibility(View.GONE);
            LinearLayout llayout = (LinearLayout) findViewById(R.id.productsearchable_nulllinearlayout1);
            llayout.removeAllViews();
        }

        // Every call posts to the same servlet; what the server returns depends on the actions in
        // the request VO.
        String requesturl = Servers.getServerAddress(ProductSearchableActivity.this) + Servers.SERVER_SERVLET_WA;

        // Both actions read searchCondition and searchStartline while this VO is built, so callers
        // must set those fields before calling initialData.
        WAComponentInstancesVO requestvo = createGetProductConditionAndGetProductListRequestVO();

        requestVO(requesturl, requestvo,
                new WABaseActivity.OnVORequestedListener() {

                    @Override
                    public void onVORequested(VOHttpResponse response) {

                        // The dialog is dismissed before parsing, so it closes whichever branch
                        // follows.
                        progressDlg.dismiss();

                        // 得到返回的响应VO
                        WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();

                        //===============解析得到的VO===========
                        if (componentinstancesVO == null)
                            WALogUtil.log('e', ProductSearchableActivity.class, "componentinstancesVO in resResultVO is null ! ");
                        else {
                            // Only component WA00015 is handled; null entries and other components
                            // are skipped. Each action is matched by its type, so the order of
                            // actions in the response does not matter.
                            for (WAComponentInstanceVO componentinstanceVO : componentinstancesVO.getWaci()) {

                                if (componentinstanceVO != null &&
                                        "WA00015".equals(componentinstanceVO.getComponentid())) {

                                    for (Action action : componentinstanceVO.getActions().getActions()) {

                                        if (action != null && ActionTypes.GETPRODUCTCONDITION.equals(action.getActiontype())) {
                                            ResResultVO resResultVO = action.getResresulttags();

                                            if (resResultVO == null)
                                                WALogUtil.log('e', ProductSearchableActivity.class, "resResultVO is null ! ");
                                            else {
                                                int nFlag = resResultVO.getFlag();
                                                String strDesc = resResultVO.getDesc();

                                                // Flag 0 is the only result handled here. The hint
                                                // becomes the description of the last
                                                // SearchConditionVO found across all service
                                                // results, and the search box is then wired again
                                                // with it. Other flags leave the hint and the search
                                                // box unchanged.
                                                switch (nFlag) {

                                                    case 0:
                                                        for (ServiceCodeRes scr : resResultVO.getServcieCodesRes().getScres()) {
                                                            ResDataVO rdv = scr.getResdata();
                                                            for (Object object : rdv.getList()) {
                                                                if (object != null && object instanceof SearchConditionVO) {
                                                                    hint = ((SearchConditionVO) object).getConditiondesc();
                                                                }
                                                            }
                                                        }
                                                        updateProductConditionView();
                                                        break;
                                                    default:
                                                        break;
                                                }

                                                // A blank description only logs a warning; nothing
                                                // else depends on it.
                                                if ("".equalsIgnoreCase(strDesc.trim()))
                                                    WALogUtil.log('w', ProductSearchableActivity.class, "unknown error happend when getProductCondition");
                                            }
                                        }

                                        if (action != null && ActionTypes.GETPRODUCTLIST.equals(action.getActiontype())) {
                                            ResResultVO resResultVO = action.getResresulttags();

                                            if (resResultVO == null)
                                                WALogUtil.log('e', ProductSearchableActivity.class, "resResultVO is null ! ");
                                            else {
                                                int nFlag = resResultVO.getFlag();
                                                String strDesc = resResultVO.getDesc();

                                                switch (nFlag) {

                                                    // On flag 0 the id-to-row map is first rebuilt from
                                                    // the whole local table, so the lookups below follow
                                                    // the table's current row order.
                                                    case 0:
                                                        matchDBMapData();
                                                        ProductList tempPro;
                                                        for (ServiceCodeRes scr : resResultVO.getServcieCodesRes().getScres()) {
                                                            ResDataVO rdv = scr.getResdata();
                                                            OPListItemViewData iconData;
                                                            // Map size after that rebuild. Zero means no known
                                                            // products, and the loop then numbers new rows
                                                            // itself in tempMap instead of looking each id up.
                                                            int formerDBSize = 0;

                                                            if (StorageProductInfoHeader.getInstance().getDBMap() != null) {
                                                                formerDBSize = StorageProductInfoHeader.getInstance().getDBMap().size();
                                                            }

                                                            Map<String, Integer> tempMap = new HashMap<String, Integer>();

                                                            // Reset so that a result with no ProductList leaves
                                                            // the count at 0, which makes updateProductListView
                                                            // turn load-more off.
                                                            StorageProductInfoHeader.getInstance().setCurrentResultCount(0);

                                                            // One database connection for each service result,
                                                            // closed after the merge below.
                                                            ProductDatabaseUtil pdu = new ProductDatabaseUtil(getApplicationContext());
                                                            pdu.open();

                                                            for (Object object : rdv.getList()) {

                                                                if (object != null && object instanceof ProductList) {

                                                                    tempPro = (ProductList) object;
                                                                    ProductInfo info;

                                                                    ArrayList<ProductInfo> tempinfo = (ArrayList<ProductInfo>) tempPro.getList();

                                                                    // Only the size of the last ProductList in a result
                                                                    // survives as the current count, and that count
                                                                    // drives the full-page test for load-more.
                                                                    int currentResultCount = tempinfo.size();
                                                                    StorageProductInfoHeader.getInstance().setCurrentResultCount(currentResultCount);

                                                                    OPListItemViewData data;
                                                                    for (Iterator<ProductInfo> it = tempinfo.iterator(); it.hasNext(); ) {
                                                                        info = it.next();
                                                                        String productid = info.getProductid();
                                                                        String productcode = info.getProductcode();
                                                                        String productname = info.getProductname();
                                                                        String productspec = info.getProductspec();
                                                                        String productunit = info.getProductunit();
                                                                        // Null text fields become empty strings before they
                                                                        // reach the row data and the database; the id is
                                                                        // used as returned.
                                                                        productcode = productcode == null ? "" : productcode;
                                                                        productname = productname == null ? "" : productname;
                                                                        productspec = productspec == null ? "" : productspec;
                                                                        productunit = productunit == null ? "" : productunit;

                                                                        data = new OPListItemViewData();
                                                                        // text1 holds the product id, which the click
                                                                        // listeners and onActivityResult use to find a row.
                                                                        data.setAllText(productid, productcode, productname, productspec, productunit);

                                                                        iconData = new OPListItemViewData();
                                                                        // An icon row is added next to each product row, so
                                                                        // the row and icon lists stay the same length and
                                                                        // line up by index.
                                                                        iconData.setAllText(info.getFileid(), info.getFilesize(), info.getFillename(), info.getFilletype(), info.getDownflag());
                                                                        // With an empty map, each product gets the next
                                                                        // sequential position and is inserted unfollowed,
                                                                        // e.g. products A, B, C become A=1, B=2, C=3.
                                                                        if (formerDBSize == 0) {
                                                                            //全新状态 未读取旧数据
                                                                            data.setIsFocus(false);
                                                                            tempMap.put(productid, tempMap.size() + 1);
                                                                            pdu.createProduct(productid, productcode, productname, productspec, productunit, "false");
                                                                        } else {
                                                                            //读取旧数据 并重新匹配
                                                                            Integer dbPos = StorageProductInfoHeader.getInstance().findDBPosById(productid);
                                                                            // A missing or -1 position means the product is not
                                                                            // in the local table yet.
                                                                            boolean bPosIsNull = (dbPos == null) || (dbPos == -1);
                                                                            if (bPosIsNull) {
                                                                                data.setIsFocus(false);
                                                                                // A new product is added at map size + 1 and
                                                                                // inserted unfollowed, e.g. with 10 known rows a new
                                                                                // id gets 11.
                                                                                StorageProductInfoHeader.getInstance().getDBMap().put(productid, StorageProductInfoHeader.getInstance().getDBMap().size() + 1);
                                                                                pdu.createProduct(productid, productcode, productname, productspec, productunit, "false");
                                                                            } else {
                                                                                // A known product keeps its stored follow state.
                                                                                // Column 6 holds the flag as text, and only an
                                                                                // exact, case-sensitive "true" marks the row
                                                                                // followed. The row is then rewritten with the new
                                                                                // text fields and the same flag; with no cursor the
                                                                                // flag written is "false".
                                                                                String focus = "false";
                                                                                Cursor cursor = pdu.fetchProduct(dbPos);
                                                                                if (cursor != null) {
                                                                                    focus = cursor.getString(6);
                                                                                    if ("true".equals(focus)) {
                                                                                        //注意字符串大小写
                                                                                        data.setIsFocus(true);
                                                                                    } else {
                                                                                        data.setIsFocus(false);
                                                                                    }
                                                                                    cursor.close();
                                                                                }

                                                                                pdu.updateProduct(dbPos, productid, productcode, productname, productspec, productunit, focus);
                                                                            }
                                                                        }

                                                                        // Rows are appended, so new searches and refreshes
                                                                        // rely on callers clearing these lists first, while
                                                                        // load-more keeps earlier pages.
                                                                        StorageProductInfoHeader.getInstance().getProductInfoList().add(data);
                                                                        StorageProductInfoHeader.getInstance().getAttachmentIconList().add(iconData);
                                                                    }
                                                                }
                                                            }

                                                            // When data already existed, the updated map is
                                                            // stored back as it is; otherwise tempMap becomes
                                                            // the map.
                                                            if (formerDBSize != 0) {
                                                                StorageProductInfoHeader.getInstance().setDBMap(StorageProductInfoHeader.getInstance().getDBMap());
                                                            } else {
                                                                StorageProductInfoHeader.getInstance().setDBMap(tempMap);
                                                            }

                                                            pdu.close();
                                                        }
                                                        // The result list is redrawn once, after all service
                                                        // results are merged.
                                                        updateProductListView();
                                                        break;
                                                    default:
                                                        // Any other flag ends a pending pull or load
                                                        // animation and clears both flags, so the next
                                                        // request counts as a plain search; the rows shown
                                                        // stay as they were.
                                                        if (bIsRefresh || bIsLoadMore) {
                                                            searchResultListView.onRefreshComplete();
                                                            bIsRefresh = false;
                                                            bIsLoadMore = false;
                                                        }
                                                        break;
                                                }

                                                if ("".equalsIgnoreCase(strDesc.trim()))
                                                    WALogUtil.log('w', ProductSearchableActivity.class, "unknown error happend when getProductList");
                                            }
                                        }

                                    }

                                }
                            }
                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse response) {
                        // A failed request closes the dialog and any pull animation and leaves the
                        // rows as they are. A failed load-more moves the start back one page, e.g.
                        // "26" to "1", so the next pull asks for the same page again. The step
                        // back only happens above COUNT, so the start never drops below 1.
                        WALogUtil.log('d', ProductSearchableActivity.class, "ProductSearchableActivity fail responsed");
                        progressDlg.dismiss();
                        if (bIsLoadMore || bIsRefresh) {
                            searchResultListView.onRefreshComplete();
                        }
                        if (bIsLoadMore && Integer.valueOf(searchStartline) > COUNT) {
                            searchStartline = String.valueOf(Integer.valueOf(searchStartline) - COUNT);
                        }
                    }
                });


    }


    //================================================= 关注产品 ===================================

    public void updateProductAttentionView() {

        // Rebuilds the followed list from the ids held by ProductAttentionStorageData. Each id is
        // looked up in the id-to-row map, and ids without a position are skipped, so only products
        // already in the local table appear. Columns 1 to 5 of the row become the row text, with
        // the id first.
        productData.clear();
        List<String> streamList = ProductAttentionStorageData.getInstance().getProductData();
        Map<String, Integer> dbMap = StorageProductInfoHeader.getInstance().getDBMap();

        // With a null map no rows are read, and the followed ids alone decide which layout shows.
        if (dbMap != null) {

            ProductDatabaseUtil pdUtil = new ProductDatabaseUtil(getApplicationContext());
            pdUtil.open();
            for (String str : streamList) {

                Integer in = dbMap.get(str);
                if (in == null) {
                    continue;
                }

                Cursor cursor = pdUtil.fetchProduct(in);
                if (cursor != null) {
                    OPListItemViewData data = new OPListItemViewData();
                    data.setAllText(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
                    productData.add(data);
                    cursor.close();
                }
            }
            pdUtil.close();
        }

        // The placeholder depends on the stored id list, not on how many rows were found. Ids that
        // are missing from the map can therefore give an empty list without the placeholder.
        if (ProductAttentionStorageData.getInstance().getProductData().size() <= 0) {
            loadNullLayout(true, PageType.LEFT);
        } else {
            loadNullLayout(false, PageType.LEFT);

            // Created once with the current edit mode; later changes to edit mode go through
            // setListViewIsEditable.
            if (attentionAdapter == null) {
                attentionAdapter = new ProductAttentionListViewAdapter(ProductSearchableActivity.this, bIsEditable);
            }
            attentionAdapter.setListViewData(productData);
            // The adapter is set on first use only; later calls just notify it.
            if (listView.getAdapter() == null) {
                listView.setAdapter(attentionAdapter);
            }
            //刷新adapter
            attentionAdapter.notifyDataSetChanged();

            //产品具体信息
            listView.setOnItemClickListener(onItemClickListener);
        }

    }

    //打开关注产品的详情
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Opens the detail screen for the tapped followed product with Focus always true; the
            // result returns to onActivityResult with request code 0.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            intent.setClass(ProductSearchableActivity.this, ProductContentActivity.class);
            // Here the tap position maps straight to productData, unlike the search list, where
            // the position is reduced by one.
            bundle.putString("ProductId", productData.get(position).getText1());
            bundle.putBoolean("Focus", true);

            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        }
    };


    //================================================= 产品搜索 ===================================

    //更新产品搜索框UI
    public void updateProductConditionView() {


        // Wires the search box, cancel button and history list again each time a condition
        // response arrives. The WAEditText callback reports a mode: 1 opens the history overlay, 2
        // and 3 submit the typed text, and other values are ignored. The local listView here is
        // the history list and hides the field of the same name.
        editText = (WAEditText) findViewById(R.id.search_edittext);
        final Button button = (Button) findViewById(R.id.search_cancelbtn);
        final ListView listView = (ListView) findViewById(R.id.search_listview);

        // historyData is filled by the mode-1 handler and read by the history item listener, so
        // item positions match the list last shown.
        final List<String> historyData = new ArrayList<>();

        //默认输入框内容
        searchDefaultStr = getResources().getString(R.string.search_default);

        editText.getView(new WAEditText.OnRefreshUI() {
            @Override
            public void onRefreshmainUI(int uimode) {                       //UI变化处理
                switch (uimode) {
                    case 1:
                        // Mode 1 hides the results and shows the saved entries in key order "1" to
                        // "5", with the search-all label always last. Missing keys are skipped, so
                        // two saved searches give three rows.
                        if (!isKeyUp) {
                            bIsSearchStatus = true;
                            searchResultListView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            button.setVisibility(View.VISIBLE);
                            historyData.clear();

                            // The preference file name is built from filtered group, user, group
                            // code and user name values plus a fixed suffix, giving each login its
                            // own history. addSearchHistory builds the same name, and the two must
                            // stay in step.
                            String userID = strfilter(readPreference("GROUP_ID"));
                            String groupldStr = strfilter(readPreference("USER_ID"));
                            String groupCodeStr = strfilter(readPreference("GROUP_CODE"));
                            String userNameStr = strfilter(readPreference("USER_NAME"));
                            String permissionName = groupldStr + "_" + userID + "_" + groupCodeStr + "_" + userNameStr + "crm_productsearchhistory";

                            SharedPreferences sp = getSharedPreferences(permissionName, Context.MODE_PRIVATE);
                            for (int i = 1; i <= 5; i++) {
                                String str = sp.getString(Integer.valueOf(i).toString(), null);

                                if (str != null) {
                                    historyData.add(str);
                                }
                            }

                            historyData.add(searchDefaultStr);

                            listView.setAdapter(new ArrayAdapter<String>(getBaseContext(), R.layout.layout_searchhistorylist, historyData));
                        }
                        isKeyUp = false;
                        break;
                    case 2:
                        // Mode 2 searches only with non-empty text, and uses the text exactly as
                        // typed.
                        searchCondition = editText.getText().toString();

                        if (!"".equals(searchCondition)) {

                            // History is saved before the request, since addSearchHistory reads
                            // the current box text itself.
                            addSearchHistory();

                            editText.setText(searchCondition);

                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                }
                            }, 100);

                            // A new search restarts paging at row 1 and empties the shared lists
                            // before the request, so the results replace the old ones.
                            searchStartline = "1";

                            StorageProductInfoHeader.getInstance().getProductInfoList().clear();
                            StorageProductInfoHeader.getInstance().getAttachmentIconList().clear();
                            initialData();

                            searchResultListView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            button.setVisibility(View.GONE);

                            editText.clearSearchState();
                        }
                        break;
                    case 3:
                        // Mode 3 works like mode 2, but an exact search-all label becomes an empty
                        // condition, which lists everything. The box text is saved to history
                        // before that change.
                        searchCondition = editText.getText().toString();

                        if (!editText.getText().toString().equals("")) {

                            addSearchHistory();

                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                }
                            }, 100);

                            if (searchCondition.equals(searchDefaultStr)) {
                                searchCondition = "";
                            }

                            searchStartline = "1";

                            StorageProductInfoHeader.getInstance().getProductInfoList().clear();
                            StorageProductInfoHeader.getInstance().getAttachmentIconList().clear();
                            initialData();

                            searchResultListView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            button.setVisibility(View.GONE);
                            editText.clearSearchState();
                        }
                        break;
                    default:
                        //event mode error
                        break;
                }
            }
        });

        // Applies the hint from the latest condition response.
        editText.setHint(hint);

        //搜索历史点击事件处理
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Choosing the search-all entry searches with an empty condition; any other entry
                // searches with its own text, which is also put back in the box. Paging and the
                // shared lists are reset as for a typed search, but history is not updated.
                if (historyData.get(position).equals(searchDefaultStr)) {           //全部搜索
                    searchCondition = "";
                } else {
                    searchCondition = historyData.get(position);
                }

                editText.setText(searchCondition);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                    }
                }, 100);

                searchStartline = "1";

                StorageProductInfoHeader.getInstance().getProductInfoList().clear();
                StorageProductInfoHeader.getInstance().getAttachmentIconList().clear();
                initialData();

                searchResultListView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
                editText.clearSearchState();
            }
        });

        //取消按钮点击事件
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the overlay without searching. The condition is cleared only when
                // the box is empty; otherwise the previous condition stays for later pulls.
                bIsSearchStatus = false;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                    }
                }, 200);
                if (editText.getText().toString().equals("")) {
                    searchCondition = "";
                }

                searchResultListView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
                editText.clearSearchState();
            }
        });

    }

    //搜索历史存储
    private void addSearchHistory() {

        // Keeps up to five entries under keys "1" to "5", newest first, in the same per-login file
        // that mode 1 reads.
        String userID = strfilter(readPreference("GROUP_ID"));
        String groupldStr = strfilter(readPreference("USER_ID"));
        String groupCodeStr = strfilter(readPreference("GROUP_CODE"));
        String userNameStr = strfilter(readPreference("USER_NAME"));
        String permissionName = groupldStr + "_" + userID + "_" + groupCodeStr + "_" + userNameStr + "crm_productsearchhistory";

        //将搜索历史保存在SharedPreferences中，结构：<String,String>
        SharedPreferences sp = getSharedPreferences(permissionName, Context.MODE_PRIVATE);
        SharedPreferences.Editor Ed = sp.edit();

        // All five slots are read, nulls included, so the list always has five items before any
        // insert.
        List<String> lt = new ArrayList<String>();               //全部搜索历史,起始下标是0
        lt.add(sp.getString("1", null));
        lt.add(sp.getString("2", null));
        lt.add(sp.getString("3", null));
        lt.add(sp.getString("4", null));
        lt.add(sp.getString("5", null));

        String str = editText.getText().toString();                 //当前输入框的内容

        // The text is put at the front only when it differs from slot 1; older copies elsewhere
        // are not removed. The search-all label counts as a repeat when slot 1 is empty, so it
        // never starts an empty history. E.g. ["apple","pear",null,null,null] plus "kiwi" gives
        // ["kiwi","apple","pear",null,null,null].
        if (!str.equals("")) {                                  //空内容则不更新存储

            // 搜索项与上次的第一项一致
            if ((lt.get(0) == null && str.equals(searchDefaultStr))
                    || (lt.get(0) != null && str.equals(lt.get(0)))) {

            } else {            //搜索项与之前的搜索项不一致,需加入搜索历史
                lt.add(0, str);
            }
        }

        // The file is cleared and rewritten, and writing stops at the first null. The example
        // above stores "1"=kiwi, "2"=apple, "3"=pear. With five full slots plus a new entry, the
        // oldest lands at index 5, which the loop never reaches, so it is dropped.
        Ed.clear();
        Ed.putString("all", searchDefaultStr);
        for (int i = 1; i <= 5; i++) {
            if (lt.get(i - 1) == null) {
                break;
            }
            Ed.putString(Integer.valueOf(i).toString(), lt.get(i - 1));
        }
        Ed.commit();
    }

    //================================================= 产品搜索列表 ===================================

    public void updateProductListView() {

        // Shows the rows in the shared list, or the placeholder when it is empty, and ends any
        // pull or load animation. The outer container is made visible on every call.
        LinearLayout llayout = (LinearLayout) findViewById(R.id.productsearchactivity_totalll);
        llayout.setVisibility(View.VISIBLE);

        if (StorageProductInfoHeader.getInstance().getProductInfoList().size() <= 0) {
            loadNullLayout(true, PageType.RIGHT);
            if (bIsRefresh || bIsLoadMore) {
                searchResultListView.onRefreshComplete();
            }
            bIsRefresh = false;
            bIsLoadMore = false;
        } else {
            loadNullLayout(false, PageType.RIGHT);
            searchResultListView.setVisibility(View.VISIBLE);

            // The first display, or a plain search with neither flag set, resets the adapter,
            // which redraws the list from the top. Refresh and load-more only notify the existing
            // adapter.
            if (searchResultListView.getAdapter() == null || !(bIsRefresh || bIsLoadMore)) {
                adapter.setListViewData(StorageProductInfoHeader.getInstance().getProductInfoList());
                searchResultListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            // 列表项点击
            searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Each tap reads the permissions again and checks code CB050601; without it a
                    // no-permission toast shows.
                    WAPermission.get(ProductSearchableActivity.this, null);
                    if (WAPermission.isPermissible("CB050601")) {
                        Intent intent = new Intent();
                        intent.setClass(ProductSearchableActivity.this, ProductContentActivity.class);
                        Bundle bundle = new Bundle();
                        // List positions run one ahead of the shared list, so a tap at position 1
                        // opens index 0. The row's follow flag is passed along as Focus.
                        bundle.putString("ProductId", StorageProductInfoHeader.getInstance().getProductInfoList().get(position - 1).getText1());
                        bundle.putBoolean("Focus", StorageProductInfoHeader.getInstance().getProductInfoList().get(position - 1).getIsFocus());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);

                    } else {
                        toastMsg(getString(R.string.no_permission));
                    }
                }
            });

            // Each flag ends its own animation and is then cleared, so the next plain search
            // resets the adapter.
            if (bIsRefresh) {
                searchResultListView.onRefreshComplete();
                bIsRefresh = false;
            }

            // 加载更多
            if (bIsLoadMore) {
                searchResultListView.onRefreshComplete();
                bIsLoadMore = false;
            }

            // Load-more stays enabled only after a full page: 25 rows enable it, while 12 or 0
            // rows turn it off.
            if (StorageProductInfoHeader.getInstance().getCurrentResultCount() < COUNT) {
                searchResultListView.setCanLoad(false);
            } else {
                searchResultListView.setCanLoad(true);
            }

        }
    }


    public WAComponentInstancesVO createGetProductConditionRequestVO() {

        // Builds a request holding only the condition action for component WA00015, with group and
        // user ids read from preferences.
        WAComponentInstancesVO childRequestVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> componentInstanceVOs = new ArrayList<WAComponentInstanceVO>();

        // 产品模块标识WA00015
        WAComponentInstanceVO componentInstanceVO = new WAComponentInstanceVO();
        componentInstanceVO.setComponentid("WA00015");

        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();

        // 查询条件action
        Action action = new Action();
        action.setActiontype(ActionTypes.GETPRODUCTCONDITION);

        ReqParamsVO reqParasVO = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagList = new ArrayList<ParamTagVO>();

        String strGroupid = readPreference("GROUP_ID");
        String usrid = readPreference("USER_ID");

        paramTagList.add(new ParamTagVO("groupid", strGroupid));
        paramTagList.add(new ParamTagVO("usrid", usrid));

        reqParasVO.setParamlist(paramTagList);
        action.setParamstags(reqParasVO);

        actionList.add(action);
        actions.setActions(actionList);
        componentInstanceVO.setActions(actions);

        componentInstanceVOs.add(componentInstanceVO);
        childRequestVO.setWaci(componentInstanceVOs);

        return childRequestVO;
    }


    public WAComponentInstancesVO createGetProductListRequestVO() {

        // Builds a request holding only the list action, with condition, start row and page size
        // taken from the fields when this method runs.
        WAComponentInstancesVO childRequestVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> componentInstanceVOs = new ArrayList<WAComponentInstanceVO>();

        // 产品模块标识WA00015
        WAComponentInstanceVO componentInstanceVO = new WAComponentInstanceVO();
        componentInstanceVO.setComponentid("WA00015");

        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();

        Action action = new Action();
        action.setActiontype(ActionTypes.GETPRODUCTLIST);
        ReqParamsVO reqParasVO = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagList = new ArrayList<ParamTagVO>();

        String strGroupid = readPreference("GROUP_ID");
        String strUserid = readPreference("USER_ID");

        paramTagList.add(new ParamTagVO("groupid", strGroupid));
        paramTagList.add(new ParamTagVO("usrid", strUserid));
        paramTagList.add(new ParamTagVO("condition", searchCondition));
        paramTagList.add(new ParamTagVO("startline", searchStartline));
        paramTagList.add(new ParamTagVO("count", searchCount));

        reqParasVO.setParamlist(paramTagList);
        action.setParamstags(reqParasVO);

        actionList.add(action);
        actions.setActions(actionList);

        componentInstanceVO.setActions(actions);

        componentInstanceVOs.add(componentInstanceVO);

        childRequestVO.setWaci(componentInstanceVOs);

        return childRequestVO;
    }

    public WAComponentInstancesVO createGetProductConditionAndGetProductListRequestVO() {

        // Builds the request used by initialData: one WA00015 component with the condition action
        // first and the list action second. The list action also sends an ispart value of "1".
        WAComponentInstancesVO childRequestVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> componentInstanceVOs = new ArrayList<WAComponentInstanceVO>();

        // 产品模块标识WA00015
        WAComponentInstanceVO componentInstanceVO = new WAComponentInstanceVO();
        componentInstanceVO.setComponentid("WA00015");

        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();

        Action actionOne = new Action();
        actionOne.setActiontype(ActionTypes.GETPRODUCTCONDITION);
        ReqParamsVO reqParasVO = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagList = new ArrayList<ParamTagVO>();

        String strGroupid = readPreference("GROUP_ID");
        String strUserid = readPreference("USER_ID");

        paramTagList.add(new ParamTagVO("groupid", strGroupid));
        paramTagList.add(new ParamTagVO("usrid", strUserid));

        reqParasVO.setParamlist(paramTagList);
        actionOne.setParamstags(reqParasVO);

        actionList.add(actionOne);


        Action actionTwo = new Action();
        actionTwo.setActiontype(ActionTypes.GETPRODUCTLIST);
        ReqParamsVO reqParasVOTwo = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagListTwo = new ArrayList<ParamTagVO>();

        String strGroupidTwo = readPreference("GROUP_ID");
        String strUseridTwo = readPreference("USER_ID");

        paramTagListTwo.add(new ParamTagVO("groupid", strGroupidTwo));
        paramTagListTwo.add(new ParamTagVO("usrid", strUseridTwo));
        paramTagListTwo.add(new ParamTagVO("condition", searchCondition));
        paramTagListTwo.add(new ParamTagVO("startline", searchStartline));
        paramTagListTwo.add(new ParamTagVO("count", searchCount));
        // Field values are copied into the parameters here, so later field changes do not affect a
        // request already built.
        paramTagListTwo.add(new ParamTagVO("ispart", "1"));

        reqParasVOTwo.setParamlist(paramTagListTwo);
        actionTwo.setParamstags(reqParasVOTwo);

        actionList.add(actionTwo);

        actions.setActions(actionList);

        componentInstanceVO.setActions(actions);

        componentInstanceVOs.add(componentInstanceVO);

        childRequestVO.setWaci(componentInstanceVOs);

        return childRequestVO;
    }


    //======================================= Activity生命周期 ===============================

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Saves the id-to-row map to a per-login preference file ending in service_part_db.
        // onStart reads the same file back when the in-memory map is empty.
        String userID = strfilter(readPreference("GROUP_ID"));
        String groupldStr = strfilter(readPreference("USER_ID"));
        String groupCodeStr = strfilter(readPreference("GROUP_CODE"));
        String userNameStr = strfilter(readPreference("USER_NAME"));
        String permissionName = groupldStr + "_" + userID + "_" + groupCodeStr + "_" + userNameStr + "service_part_db";

        Map<String, Integer> src = StorageProductInfoHeader.getInstance().getDBMap();

        SharedPreferences sp = getSharedPreferences(permissionName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = sp.edit();
        // The file is cleared first, so ids no longer in the map are not kept.
        edt.clear();

        // Entries are stored with putInt, matching the Integer values of the map; the map must be
        // non-null here, since it is iterated directly.
        for (Map.Entry<String, Integer> it : src.entrySet()) {
            edt.putInt(it.getKey(), it.getValue());
        }

        edt.commit();

    }


    /**
     * Set by the pull listener before initialData, and read by the response, failure and
     * list-update code. They decide between resetting and notifying the adapter, and mark which
     * animation to end.
     */
    private boolean bIsRefresh = false;
    private boolean bIsLoadMore = false;


    @Override
    protected void onStart() {
        // Unless the screen came back to the search page through onRestart, this reloads the
        // followed ids and clears the shared search rows. It fills the map from the saved file
        // when the map is empty, then rebuilds the followed list.
        super.onStart();
        if (bIsNotReStart) {      //并不是从新的activity重启
            ProductAttentionStorageData.readProductAttentionXML(getBaseContext());

            String userID = strfilter(readPreference("GROUP_ID"));
            String groupldStr = strfilter(readPreference("USER_ID"));
            String groupCodeStr = strfilter(readPreference("GROUP_CODE"));
            String userNameStr = strfilter(readPreference("USER_NAME"));
            String permissionName = groupldStr + "_" + userID + "_" + groupCodeStr + "_" + userNameStr + "service_part_db";

            SharedPreferences sp = getSharedPreferences(permissionName, Context.MODE_PRIVATE);

            StorageProductInfoHeader.getInstance().getProductInfoList().clear();
            if (StorageProductInfoHeader.getInstance().getDBMap().size() <= 0) {
                //如果没有 从DB里面加载
                //如果有 用传回来的result来进行更新
                Map<String, Integer> ve = new HashMap<String, Integer>();
                // getAll returns what onDestroy wrote with putInt, so each value is an Integer
                // stored under its product id.
                ve = (Map<String, Integer>) sp.getAll();
                StorageProductInfoHeader.getInstance().setDBMap(ve);
            }

            updateProductAttentionView();
        }
    }

    /**
     * Starts true. onRestart clears it when returning to the search page, and nothing sets it
     * back, so every later onStart of this instance skips the reload.
     */
    private boolean bIsNotReStart = true;

    @Override
    protected void onRestart() {            //当第二个Activity返回event时会调用onRestart
        // On the search page only the adapter is notified, so follow changes made in
        // onActivityResult appear. On the followed page, the next visit to the search page fetches
        // again.
        super.onRestart();

        if (!bIsLeftPage) {
            adapter.notifyDataSetChanged();
            bIsNotReStart = false;
        } else {
            bIsFirstInProduct = true;
        }
    }

    /**
     * True while the followed page is showing. The two show methods set it, and onRestart and
     * onActivityResult read it.
     */
    private boolean bIsLeftPage = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled. A scan result goes into the search box; any other request
        // code is treated as a detail screen returning productId and Focus, where a missing Focus
        // counts as true.
        if (resultCode == RESULT_OK) {
            if (requestCode == ACT_SCANCODE) {
                String bundle = data.getStringExtra("RESULT");// 获取扫描的条码

                EditText et = (EditText) findViewById(R.id.search_edittext);
                // The base class's text watcher is added before the text is set, so setting the
                // scanned code triggers that watcher.
                et.addTextChangedListener(getTextWatcher());
                et.setText(bundle);

            } else {
                String productid = data.getStringExtra("productId");
                boolean flag = data.getBooleanExtra("Focus", true);

                // Every row with the returned id gets the new flag, so repeated rows stay
                // consistent.
                int length = StorageProductInfoHeader.getInstance().getProductInfoList().size();
                for (int i = 0; i < length; i++) {
                    if (productid.equals(StorageProductInfoHeader.getInstance().getProductInfoList().get(i).getText1())) {
                        StorageProductInfoHeader.getInstance().getProductInfoList().get(i).setIsFocus(flag);
                    }
                }

                // On the followed page an unfollowed product is removed, then the list is rebuilt
                // from storage and the database, and an empty adapter shows the placeholder.
                // attentionAdapter must already exist when this runs.
                if (bIsLeftPage) {
                    if (!flag) {
                        int len = productData.size();
                        for (int i = 0; i < len; i++) {
                            if (productid.equals(productData.get(i).getText1())) {
                                productData.remove(i);
                                break;
                            }
                        }
                    }

                    updateProductAttentionView();
                    //刷新adapter
                    attentionAdapter.notifyDataSetChanged();
                    if (attentionAdapter.getCount() == 0) {
                        loadNullLayout(true, PageType.LEFT);
                    }
                }
            }
        }

    }


    /**
     * Swaps a list for the shared empty-data view inside that list's own container. The container
     * is emptied first, so repeated calls never stack placeholders. LEFT also turns edit mode off
     * when it shows the placeholder.
     */
    public void loadNullLayout(boolean bIsShow, PageType type) {
        switch (type) {
            case LEFT:
                LinearLayout llayout1 = (LinearLayout) findViewById(R.id.productsearchable_nulllinearlayout2);
                llayout1.removeAllViews();
                if (bIsShow) {
                    listView.setVisibility(View.GONE);
                    View nullDataView = View.inflate(this, R.layout.layout_nulldata_ms, null);
                    llayout1.addView(nullDataView);

                    bIsEditable = false;
                } else {
                    listView.setVisibility(View.VISIBLE);
                    llayout1.removeAllViews();
                }
                break;
            case RIGHT:
                LinearLayout llayout2 = (LinearLayout) findViewById(R.id.productsearchable_nulllinearlayout1);
                llayout2.removeAllViews();
                if (bIsShow) {
                    searchResultListView.setVisibility(View.GONE);
                    View nullDataView = View.inflate(this, R.layout.layout_nulldata_ms, null);
                    llayout2.addView(nullDataView);
                } else {

                    searchResultListView.setVisibility(View.VISIBLE);
                    llayout2.removeAllViews();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Builds a name fragment: a leading underscore, then ASCII letters and digits kept, the
     * characters ':' through '@' turned into '_', and everything else dropped. E.g. "ab:c-1" gives
     * "_ab_c1". src must be non-null.
     */
    private String strfilter(String src) {
        StringBuilder sb = new StringBuilder();
        int len = src.length();

        sb.append("_");
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            if (c <= 57 && c >= 48 || c <= 122 && c >= 97 || c <= 90 && c >= 65) {
                sb.append(String.valueOf(c));
            } else if (c <= 64 && c >= 58) {
                sb.append('_');
            }
        }

        return sb.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back with the history overlay open closes the overlay and returns false without calling
        // the superclass, so the screen stays open. All other cases go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bIsSearchStatus) {
                final Button button = (Button) findViewById(R.id.search_cancelbtn);
                final ListView listView = (ListView) findViewById(R.id.search_listview);

                bIsSearchStatus = false;

                new Handler().postDelayed(new Runnable() {
                    public void run() {

                    }
                }, 300);
                searchResultListView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
                editText.clearSearchState();

                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps each product id (cursor column 1) to its 1-based position in cursor order; a repeated id
     * keeps the later position. If no cursor is returned, the previous map stays.
     */
    public void matchDBMapData() {
        Map<String, Integer> tempDBMap = new HashMap<String, Integer>();

        ProductDatabaseUtil pdUtil = new ProductDatabaseUtil(getApplicationContext());
        pdUtil.open();

        Cursor cursor = pdUtil.fetchAllProducts();
        if (cursor != null) {
            int lastDBNum = 0;
            String pid = "";

            while (cursor.moveToNext()) {
                pid = cursor.getString(1);
                lastDBNum = cursor.getPosition();
                tempDBMap.put(pid, (lastDBNum + 1));
            }
            cursor.close();

            // Replacing the map here also drops ids that were in memory but are not in the table.
            StorageProductInfoHeader.getInstance().setDBMap(tempDBMap);
        }

        pdUtil.close();
    }

    @Override
    protected void initActionBar() {
        // Blank title with an up button, and list navigation with two entries from string
        // resources: position 0 opens the search page and position 1 the followed page.
        super.initActionBar();

        actionBar.setTitle(" ");
        actionBar.showUpButton(true);

        String nav1_string = getResources().getString(R.string.product_attention_listb);
        String nav2_string = getResources().getString(R.string.order_attention_lista);
        //为spinnerarray设置string字符串
        String[] stringArray = {nav1_string, nav2_string};
        //在Spinner控件中设置字符串列表值
        ArrayAdapter spinnerAdapter = new ArrayAdapter(getBaseContext(), R.layout.spinner_dropdown_actionbar_item_title_ms, stringArray);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_actionbar_item_nav_ms);

        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getSupportActionBar().setListNavigationCallbacks(spinnerAdapter, navigationListener);

    }

    ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
        @Override
        public boolean onNavigationItemSelected(int position, long id) {
            // Other positions do nothing, and false is returned in every case.
            if (position == 0) {
                show_order();
            }

            if (position == 1) {
                show_order_attention();
            }

            return false;
        }
    };


    private void show_order() {
        // Switches to the search page and hides the edit item. With permission, the first visit
        // clears the shared lists and sends a request, while later visits only notify the adapter.
        // bIsLeftPage becomes false even without permission.
        menuitem2.setVisible(false);
        leftll.setVisibility(View.GONE);
        rightll.setVisibility(View.VISIBLE);
        WAPermission.get(this, null);
        if (WAPermission.isPermissible("CB050601")) {
            if (bIsFirstInProduct) {
                StorageProductInfoHeader.getInstance().getProductInfoList().clear();
                StorageProductInfoHeader.getInstance().getAttachmentIconList().clear();
                initialData();
                bIsFirstInProduct = false;
            } else {
                if (searchResultListView.getAdapter() != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            toastMsg(getString(R.string.no_permission));
        }
        bIsLeftPage = false;

    }

    private void show_order_attention() {
        // Shows the followed page with the edit item in its edit icon, and rebuilds the list from
        // storage.
        menuitem2.setVisible(true);
        menuitem2.setIcon(R.drawable.action_icon_edit);
        leftll.setVisibility(View.VISIBLE);
        rightll.setVisibility(View.GONE);

        updateProductAttentionView();
        bIsLeftPage = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu and keeps item 0 in menuitem2 for the page switches and the edit
        // toggle.
        getMenuInflater().inflate(R.menu.actionbar_order_service, menu);
        menuitem2 = menu.getItem(0);
        if(!(WAPermission.get(this, null)).isHaveAbility("editorder")){
            menuitem2.setVisible(false);
        }else{
            menuitem2.setVisible(true);
        }
        menuitem2.setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The edit item flips bIsEditable and, if the followed adapter exists, passes the new
        // state to it. The icon shows cancel while editing, and leaving edit mode also resets the
        // adapter's button state. Other items go to the superclass, and true is returned in every
        // case.
        switch (item.getItemId()) {
            // 编辑按钮
            case R.id.action_edit_service:
                Log.d("TAG", "编辑点击");

                bIsEditable = !bIsEditable;
                if (attentionAdapter != null) {
                    attentionAdapter.setListViewIsEditable(bIsEditable);
                    attentionAdapter.notifyDataSetChanged();
                }

                if (bIsEditable) {
                    menuitem2.setIcon(R.drawable.action_icon_cancel);
                } else {
                    menuitem2.setIcon(R.drawable.action_icon_edit);
                    if (attentionAdapter != null)
                        attentionAdapter.reSetBtnStatus();
                }
                break;
            default:
                super.onOptionsItemSelected(item);

        }
        return true;
    }


}
