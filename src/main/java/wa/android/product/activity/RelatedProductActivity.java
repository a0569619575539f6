/*
 * Shows the products related to a record whose id, title and request action type arrive in the
 * launching intent. On creation it sends one request to the server for component WA00015. A
 * successful reply is turned into row data and attachment data, which are appended to two parallel
 * lists held by StorageProductInfoHeader. Each product's focus flag is merged with a local SQLite
 * table through ProductDatabaseUtil, using a shared map from product id to row position.
 * matchDBMapData must rebuild that map from the table before the rows are processed. Tapping a row
 * opens ProductContentActivity, whose result updates the focus flag, and onDestroy saves the id
 * map to account-specific SharedPreferences.
 */
package wa.android.product.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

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
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WALogUtil;
import wa.android.constants.Servers;
import wa.android.crm.constants.WAPermission;
import wa.android.product.adapter_crm.ProductSearchableAdapter;
import wa.android.product.itemviewdata.ProductDatabaseUtil;
import wa.android.product.itemviewdata.StorageProductInfoHeader;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * 产品列表
 */
public class RelatedProductActivity extends BaseActivity
{
    // listview
    private ListView listView;

    // adapter
    private ProductSearchableAdapter adapter;

    // 查询页数
    private String startLine = "1";

    // 每页显示条数
    private String count = "50";

    // 关联产品id
    private String id_2;

    // 标题
    private String listTitle;

    // 请求类型
    private String request_vo;

    //右侧菜单按钮
    private MenuItem item;
    //首页图标
    private MenuItem item2;

    /**
     * First set in initActionBar from the extra "isVisibaleRightBtn", then overwritten in
     * onCreateOptionsMenu from the extra "isvisibalerightbtn"; intent extra keys are
     * case-sensitive, so the menu decision uses the second read, which defaults to true.
     */
    private boolean isVisibaleRightBtn;

    /**
     * Replaces the default title with the related-product string, shows the up button and puts the
     * intent's "title" extra into a custom title view; it also reads referFlag, which later hides
     * the edit menu item.
     */
    @Override
    protected void initActionBar() {

        super.initActionBar();
        actionBar.setTitle(getString(R.string.related_product));
        actionBar.showUpButton(true);
        // 标题组
        relatedTitleStr = getIntent().getStringExtra("title");
        View titleView =
                LayoutInflater.from(this).inflate(R.layout.layout_checkrecord_actionbar_crm, null);
        TextView tv_title = (TextView) titleView.findViewById(R.id.text_date);

        tv_title.setText(relatedTitleStr);
        actionBar.showCustomView(titleView);
        // Defaults to false when the extra is absent, so the edit menu item can still appear
        // unless the caller sets it.
        referFlag = getIntent().getBooleanExtra("referFlag", false);

        isVisibaleRightBtn = getIntent().getBooleanExtra("isVisibaleRightBtn", true);

    }

    /**
     * Used only to fill the custom action bar title; referFlag below is checked when the options
     * menu is built.
     */
    private String relatedTitleStr;
    private boolean referFlag;

    // 进度条
    private ProgressDialog progressDlg;

    /**
     * 查询的进度条
     */
    @Override
    public void initProgressDlg() {

        // The dialog cannot be cancelled by the user, so it stays up until one of the request
        // callbacks in initialData dismisses it.
        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
        progressDlg.setCancelable(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The finally block runs whether inflation returns normally or throws, so the menu items
        // are configured before either return value reaches the caller.
        try {
            getMenuInflater().inflate(R.menu.actionbar_menu, menu);
            return super.onCreateOptionsMenu(menu);
        }
        catch (Exception e) {
            return super.onCreateOptionsMenu(menu);
        }
        finally {

            item = menu.findItem(R.id.action_menulist);

            isVisibaleRightBtn =
                    getIntent().getBooleanExtra("isvisibalerightbtn",  true);
            // The edit menu item is shown only when all three hold: the screen was not opened in
            // refer mode, the caller did not turn the button off, and the user has the
            // "editaction" ability.
            if (!referFlag && isVisibaleRightBtn && WAPermission.get(this, null).isHaveAbility(
                    "editaction"))
            {
                item.setVisible(true);
            }
            else
            {
                item.setVisible(false);
            }

            item2 = menu.findItem(R.id.action_menulist2);
            item2.setIcon(R.drawable.action_icon_home);
            item2.setVisible(true); 
            // Both item fields are reset to null once configured, so they hold no menu reference
            // after this method ends.
            if(item != null)
            {
                item = null;
            }
            if(item2 != null)
            {
                item2 = null;
            }
        }

    }

    /**
     * Dispatches on the item's order value rather than its id: 100 loads the main activity through
     * App and closes this one, 200 does nothing, and 0 just closes; any other order is ignored,
     * and true is always returned so the event counts as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent = new Intent();
        if (item.getOrder() == 100) // 首页
        {
            ((App) getApplication()).loadAppointAcivity(this,
                    App.LoadAppointActivityListener.ActivityType.MAIN);
            finish();
        }
        else if (item.getOrder() == 200)// 资料夹
        {
        }
        else if (item.getOrder() == 0)// 返回
        {
            finish();
        }

        return true;

    }

    /**
     * The order matters: initProgressDlg must create the dialog before initialData shows it, and
     * initialView must read id_2 and request_vo before initialData builds the request from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initProgressDlg();

        //initialize
        initialView();

        //initialize data
        initialData();

    }

    /**
     * 初始化view
     */
    private void initialView() {

        setContentView(R.layout.activity_relatedproduct_crm);

        Intent intent = getIntent();

        // 获取页面传递的参数
        id_2 = intent.getStringExtra("id");
        listTitle = intent.getStringExtra("title");
        request_vo = intent.getStringExtra("request_vo");

        listView = (ListView) findViewById(R.id.relatedproduct_listview);
        // The adapter is created here but only attached to the list in updateRelatedProductView,
        // after the first successful reply.
        adapter = new ProductSearchableAdapter(this);

    }

    /**
     * 初始化data
     */
    public void initialData() {

        //显示进度条
        progressDlg.show();
        // 重置从服务返回的数据
        StorageProductInfoHeader.getInstance().getProductInfoList().clear();
        // Both shared lists are emptied before the request, so rows from an earlier query cannot
        // mix with this one; the lists are filled in step, one entry each per product, so the same
        // index refers to the same product in both.
        StorageProductInfoHeader.getInstance().getAttachmentIconList().clear();

        // 调用异步访问后台数据的方法
        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
                createGetSalesChanceRelatedProductListRequestVO(),
                new WABaseActivity.OnVORequestedListener() {

                    // Walks the reply as component instances, then their actions, then service
                    // code results, then ProductList entries; null or unexpected entries at each
                    // level are skipped rather than failing.
                    @Override
                    public void onVORequested(VOHttpResponse response) {

                        // 隐藏进度条
                        progressDlg.dismiss();
                        WAComponentInstancesVO resResultVO = response.getmWAComponentInstancesVO();
                        // With no component data the error is only logged; the dialog is already
                        // dismissed, and updateRelatedProductView is not called, so the result
                        // layout is never made visible.
                        if (resResultVO == null) {
                            WALogUtil.log('e', RelatedProductActivity.class,
                                    "componentinstancesVO in resResultVO is null ! ");
                        }
                        else {
                            //得到回参的组件合约vo
                            List<WAComponentInstanceVO> resWAcis = resResultVO.getWaci();
                            for (WAComponentInstanceVO resWAci : resWAcis) {

                                if (resWAci == null) {

                                    continue;
                                }

                                // 如果组件id是WA00015，调用产品业务组件，后台得到的数据
                                if ("WA00015".equals(resWAci.getComponentid())) {

                                    List<Action> actions = resWAci.getActions().getActions();
                                    //得到回参的Action集合
                                    for (Action action : actions) {

                                        if (action == null) {

                                            continue;
                                        }

                                        // action type
                                        String actionType = action.getActiontype();
                                        // Only this action type is processed; the request sends
                                        // request_vo as its action type, so a reply carrying any
                                        // other type leaves the screen unchanged.
                                        if ("getSalesChanceRelatedProductList".equals(actionType)) {
                                            //得到resresulttagsvo
                                            ResResultVO resresultVO = action.getResresulttags();
                                            if (resresultVO == null) {
                                                WALogUtil.log('e', RelatedProductActivity.class,
                                                        "resResultVO is null ! ");
                                            }
                                            else {
                                                // get flag(是否成功。0为成功，1为失败)
                                                int checkflag = resresultVO.getFlag();
                                                // get desc(错误描述)
                                                String checkdesc = resresultVO.getDesc();
                                                // For any flag other than 0 nothing further happens:
                                                // the description is read but neither rows nor the
                                                // empty-data layout are shown.
                                                if (0 == checkflag) {

                                                    // 先结合数据库数据
                                                    matchDBMapData();

                                                    // matchDBMapData has just rebuilt the shared
                                                    // id-to-position map from every table row, so the
                                                    // map size read below reflects the current table.
                                                    List<ServiceCodeRes> serviceCodeRess =
                                                            resresultVO.getServcieCodesRes()
                                                                    .getScres();
                                                    // 循环获取servicCodeRes
                                                    for (ServiceCodeRes serviceCodeRes : serviceCodeRess) {

                                                        ResDataVO resdatavo =
                                                                serviceCodeRes.getResdata();

                                                        // 数据库中已存储的产品数，为0表示没有内容
                                                        Map<String, Integer> dbMap =
                                                                StorageProductInfoHeader
                                                                        .getInstance().getDBMap();
                                                        // The size is read once per service code result,
                                                        // before its products are processed. A size of 0
                                                        // sends every product down the empty-table branch,
                                                        // which fills mapTemp; any other size sends them
                                                        // down the branch that looks up and extends dbMap.
                                                        int size =
                                                                dbMap != null ? dbMap.size() : 0;
                                                        // Numbering starts at 1 in the order products
                                                        // arrive: with an empty table, three new products A,
                                                        // B and C map to 1, 2 and 3.
                                                        Map<String, Integer> mapTemp =
                                                                new HashMap<String, Integer>();

                                                        // One helper is opened for each service code result
                                                        // and closed after all its products are written.
                                                        ProductDatabaseUtil sqLiteDatabaseUtil =
                                                                new ProductDatabaseUtil(
                                                                        getApplicationContext());
                                                        //打开数据库
                                                        sqLiteDatabaseUtil.open();

                                                        for (Object info : resdatavo.getList()) {

                                                            // Only ProductList entries carry products; other
                                                            // objects in the result list are ignored.
                                                            if (info == null
                                                                    || !(info instanceof ProductList)) {

                                                                continue;
                                                            }

                                                            //得到productlist
                                                            ArrayList<ProductInfo> productInfos =
                                                                    (ArrayList) ((ProductList) info).getList();

                                                            // The result count is overwritten by each
                                                            // ProductList, so after the loop it holds the size
                                                            // of the last one processed.
                                                            int length = productInfos.size();

                                                            // 设置结果数量
                                                            StorageProductInfoHeader.getInstance()
                                                                    .setCurrentResultCount(length);

                                                            for (int i = 0; i < length; i++) {
                                                                //显示的数据
                                                                ProductInfo productInfo =
                                                                        productInfos.get(i);

                                                                String productId =
                                                                        productInfo.getProductid();

                                                                String productCode =
                                                                        productInfo
                                                                                .getProductcode();
                                                                String productName =
                                                                        productInfo.getProductname();
                                                                String productspec =
                                                                        productInfo.getProductspec();
                                                                String productunit =
                                                                        productInfo.getProductunit();

                                                                // Null text fields become empty strings before they
                                                                // are shown or written to the table, so the row view
                                                                // and the database never receive null for these four
                                                                // values.
                                                                productCode =
                                                                        productCode == null ? ""
                                                                                : productCode;

                                                                productName =
                                                                        productName == null ? ""
                                                                                : productName;

                                                                productspec =
                                                                        productspec == null ? ""
                                                                                : productspec;
                                                                productunit =
                                                                        productunit == null ? ""
                                                                                : productunit;
                                                                // 产品信息显示
                                                                OPListItemViewData viewData =
                                                                        new OPListItemViewData();
                                                                // The product id is passed first, so getText1 later
                                                                // returns it; the click handler and onActivityResult
                                                                // use it to identify the product.
                                                                viewData.setAllText(productId,
                                                                        productCode, productName,
                                                                        productspec, productunit);
                                                                viewData.setUiview(productInfo
                                                                        .getUiview());

                                                                // 附件信息显示
                                                                OPListItemViewData viewData2 =
                                                                        new OPListItemViewData();
                                                                // Holds attachment details (file id, size, name,
                                                                // type and download flag) for the same product; it
                                                                // is added to the attachment list at the same index
                                                                // as viewData.
                                                                viewData2.setAllText(productInfo
                                                                        .getFileid(), productInfo
                                                                        .getFilesize(), productInfo
                                                                        .getFillename(), productInfo
                                                                        .getFilletype(), productInfo
                                                                        .getDownflag());
                                                                viewData2.setUiview(productInfo
                                                                        .getUiview());

                                                                // 如果数据库存储的为空
                                                                if (size == 0) {
                                                                    // 设置关注标志
                                                                    viewData.setIsFocus(false);

                                                                    // 把productId存入map
                                                                    int currentSize =
                                                                            mapTemp.size();

                                                                    // The new product is numbered one past the products
                                                                    // already placed in mapTemp, and a matching table
                                                                    // row with focus "false" is created.
                                                                    mapTemp
                                                                            .put(productId,
                                                                                    currentSize + 1);

                                                                    // 把productId、isFoucus存入数据库
                                                                    sqLiteDatabaseUtil
                                                                            .createProduct(
                                                                                    productId,
                                                                                    productCode,
                                                                                    productName,
                                                                                    productspec,
                                                                                    productunit,
                                                                                    "false");
                                                                    // 如果数据库存储的大于0
                                                                }
                                                                else {

                                                                    // 从数据库中查询关注标志
                                                                    Integer id =
                                                                            StorageProductInfoHeader
                                                                                    .getInstance()
                                                                                    .findDBPosById(
                                                                                            productId);
                                                                    // 如果查询没有记录
                                                                    if (id == null
                                                                            || id == -1) {
                                                                        // 设置关注标志
                                                                        viewData
                                                                                .setIsFocus(false);

                                                                        // 把productId存入map
                                                                        int currentSize =
                                                                                dbMap.size();

                                                                        // An unknown product is given the next position
                                                                        // after the map's current entries: if the table had
                                                                        // 5 rows, it becomes 6. This follows
                                                                        // matchDBMapData's numbering, where the row at
                                                                        // cursor position p gets p + 1.
                                                                        dbMap.put(productId,
                                                                                currentSize + 1);

                                                                        // 把productId、isFoucus存入数据库
                                                                        sqLiteDatabaseUtil
                                                                                .createProduct(
                                                                                        productId,
                                                                                        productCode,
                                                                                        productName,
                                                                                        productspec,
                                                                                        productunit,
                                                                                        "false");
                                                                    }
                                                                    else {

                                                                        // The stored position is used as the key for
                                                                        // fetching the row, and column 6 of that row holds
                                                                        // the focus flag as the string "true" or "false".
                                                                        Cursor cursor =
                                                                                sqLiteDatabaseUtil
                                                                                        .fetchProduct(id);

                                                                        // If no cursor comes back, the focus stays "false",
                                                                        // and that value is what updateProduct writes back
                                                                        // for this row.
                                                                        String isFocus = "false";

                                                                        // 如果不是空
                                                                        if (cursor != null) {

                                                                            // 获取数据库中的值
                                                                            isFocus =
                                                                                    cursor
                                                                                            .getString(6);
                                                                            // 数据库中 是否关注 如果有了true的记录
                                                                            if ("true"
                                                                                    .equals(isFocus)) {
                                                                                // 设置该条数据为关注
                                                                                viewData.setIsFocus(true);
                                                                                // 数据库中false的记录
                                                                            }
                                                                            else {
                                                                                // 设置该条数据为不关注
                                                                                viewData.setIsFocus(false);
                                                                            }
                                                                            // The cursor is closed only inside the non-null
                                                                            // branch, because a null cursor has nothing to
                                                                            // release.
                                                                            cursor.close();
                                                                        }

                                                                        // 把productId、isFoucus存入数据库
                                                                        sqLiteDatabaseUtil
                                                                                .updateProduct(
                                                                                        id,
                                                                                        productId,
                                                                                        productCode,
                                                                                        productName,
                                                                                        productspec,
                                                                                        productunit,
                                                                                        isFocus);
                                                                    }
                                                                }

                                                                // 准备数据
                                                                StorageProductInfoHeader
                                                                        .getInstance()
                                                                        .getProductInfoList()
                                                                        .add(viewData);

                                                                // 附件
                                                                StorageProductInfoHeader
                                                                        .getInstance()
                                                                        .getAttachmentIconList()
                                                                        .add(viewData2);
                                                            }

                                                        }

                                                        // 保存产品id与数据库位置的映射
                                                        if (size != 0) {
                                                            // When the table already had rows, the extended
                                                            // dbMap is stored back; when it was empty, the map
                                                            // built from scratch in mapTemp becomes the shared
                                                            // map.
                                                            StorageProductInfoHeader
                                                                    .getInstance().setDBMap(dbMap);

                                                        }
                                                        else {
                                                            StorageProductInfoHeader
                                                                    .getInstance().setDBMap(mapTemp);
                                                        }

                                                        // Closed after the map is stored, so every
                                                        // createProduct and updateProduct call for this
                                                        // result has gone through the open helper.
                                                        sqLiteDatabaseUtil.close();
                                                    }
                                                    // Runs once per successful action even when no
                                                    // products came back; in that case the empty-data
                                                    // layout is shown instead of the list.
                                                    updateRelatedProductView();// 更新界面显示
                                                }

                                            }

                                        }
                                    }

                                }

                            }
                        }
                    }

                    // 访问后台失败
                    @Override
                    public void onVORequestFailed(VOHttpResponse response) {

                        progressDlg.dismiss();
                    }
                });

    }

    /**
     * 更新界面显示
     */
    public void updateRelatedProductView() {

        // 设置layout显示
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.relatedproduct_totalll);
        // The container becomes visible only here, which happens only after a successful reply.
        linearLayout.setVisibility(View.VISIBLE);

        // 如果查询出来 有产品数据
        if (StorageProductInfoHeader.getInstance().getProductInfoList().size() > 0) {
            // 调用本地实现的方法
            loadNullLayout(false);

            // 判断从listview是否已经有数据，如果有 重新更新数据
            if (listView.getAdapter() != null) {
                // Once the adapter is attached, later calls only notify it; the first call hands
                // it the shared product list and attaches it.
                adapter.notifyDataSetChanged();

                // 如果没有 设置adapter
            } else {
                adapter.setListViewData(StorageProductInfoHeader.getInstance().getProductInfoList());
                listView.setAdapter(adapter);
            }

            // 如果查询数据达到200行，提示用户到pc端查看
            if (StorageProductInfoHeader.getInstance().getProductInfoList().size() == 200) {
                // The message appears only when the list holds exactly 200 rows; it tells the user
                // that products exceed 200 rows and to view more on a PC.
                toastMsg("产品超过200行，请到pc端查看更多！");
            }

            // 点击事件,进入产品详情
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // Opens the product detail only if permission "CB050601" is granted; otherwise a
                // no-permission toast is shown. The product id and focus flag of the clicked row
                // are passed along.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // 判断用户是否有权限访问
                    WAPermission.get(RelatedProductActivity.this, null);
                    if (WAPermission.isPermissible("CB050601")) {
                        Intent intent = new Intent();
                        intent.setClass(RelatedProductActivity.this, ProductContentActivity.class);

                        // 点了哪个产品
                        Bundle bundle = new Bundle();
                        // position is the clicked row's index in the shared product list, and text1
                        // holds the product id (the first value given to setAllText).
                        bundle.putString("ProductId",
                                StorageProductInfoHeader.getInstance()
                                        .getProductInfoList().get(position).getText1());
                        bundle.putBoolean("Focus",
                                StorageProductInfoHeader.getInstance()
                                        .getProductInfoList().get(position).getIsFocus());
                        intent.putExtras(bundle);
                        // Request code 0 routes the detail screen's result to onActivityResult,
                        // where the changed focus flag is written back into the list.
                        startActivityForResult(intent, 0);

                    } // 如果用户没有权限访问
                    else {
                        toastMsg(getString(R.string.no_permission));
                    }
                }
            });

        } // 如果查询出来 没有产品数据
        else {
            // 调用本地实现的方法
            loadNullLayout(true);
        }

    }

    @Override
    protected void onDestroy() {

        // Builds an account-specific preferences file name from four values, each passed through
        // strfilter. For example, USER_ID "u1", GROUP_ID "g-1", GROUP_CODE "c" and USER_NAME "a b"
        // give "_u1__g1__c__abcrm_productdb".
        super.onDestroy();

        // 账号相关
        String groupId = readPreference("GROUP_ID");
        groupId = strfilter(groupId);
        String productDbKey = strfilter(readPreference("USER_ID"));
        productDbKey += "_" + groupId;
        productDbKey += "_" + strfilter(readPreference("GROUP_CODE"));
        productDbKey += "_" + strfilter(readPreference("USER_NAME"));
        productDbKey += "crm_productdb";

        // 把内存数据保存到手机端
        Map<String, Integer> dbMap = StorageProductInfoHeader.getInstance().getDBMap();
        // 用账号相关的文件保存
        SharedPreferences settings = getSharedPreferences(productDbKey, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The file is cleared before writing, so afterwards it holds exactly the current
        // id-to-position map; commit writes it synchronously before onDestroy returns.
        editor.clear();
        Iterator<Entry<String, Integer>> iterator = dbMap.entrySet().iterator();
        Entry<String, Integer> entry = null;
        while (iterator.hasNext()) {

            entry = iterator.next();
            editor.putInt(entry.getKey(), entry.getValue());
        }
        editor.commit();

    }

    /**
     * 产品列表请求vo
     * 
     * @return
     */
    public WAComponentInstancesVO createGetSalesChanceRelatedProductListRequestVO() {

        // Builds one component instance for WA00015 with a single action whose type is request_vo.
        // Its parameters are group id, user id, the related record id, start line and page size.
        WAComponentInstancesVO componentinstancesvo = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> waComponentInstanceVOs =
                new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
        // 需要访问的componentid

        waComponentInstanceVO.setComponentid("WA00015");
        Actions actions = new Actions();
        ArrayList<Action> alActions = new ArrayList<Action>();
        Action action = new Action();

        action.setActiontype(request_vo);

        // 准备参数
        //设置参数
        ReqParamsVO paramsvo = new ReqParamsVO();
        ArrayList<ParamTagVO> list2 = new ArrayList<ParamTagVO>();
        String groupId = readPreference("GROUP_ID");
        String userId = readPreference("USER_ID");
        list2.add(new ParamTagVO("groupid", groupId));
        list2.add(new ParamTagVO("usrid", userId));
        list2.add(new ParamTagVO("id", id_2));

        // startLine and count are only read here, so every request asks for the first page of up
        // to 50 rows.
        list2.add(new ParamTagVO("startline", startLine));
        list2.add(new ParamTagVO("count", count));

        paramsvo.setParamlist(list2);

        action.setParamstags(paramsvo);

        alActions.add(action);
        actions.setActions(alActions);

        waComponentInstanceVO.setActions(actions);

        waComponentInstanceVOs.add(waComponentInstanceVO);
        componentinstancesvo.setWaci(waComponentInstanceVOs);

        return componentinstancesvo;

    }

    /**
     * 加载空值布局
     */
    public void loadNullLayout(boolean isNull) {

        // 设置查询出来没有产品
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.relatedproduct_nulllinearlayout);
        // Existing children are removed first, so repeated calls never stack more than one
        // empty-data view.
        linearLayout.removeAllViews();
        // 如果查询结果为空
        if (isNull) {
            listView.setVisibility(View.GONE);
            linearLayout.addView(View.inflate(this,
                    R.layout.layout_nulldata_crm, null));
            // 如果不为空
        }
        else {
            listView.setVisibility(View.VISIBLE);
            linearLayout.removeAllViews();
        }
    }



    /**
     * 去掉特殊字符，组装字符串
     * 
     * @param info
     * @return
     */
    private String strfilter(String info) {

        StringBuilder builder = new StringBuilder();
        int size = info.length();

        builder.append("_");
        for (int i = 0; i < size; i++) {
            int temp = info.charAt(i);
            // 保留数字和字母，':'到'@'之间的字符用下划线代替，其余字符去掉
            if ((temp <= (int) '9' && temp >= (int) '0')
                    || (temp <= (int) 'z' && temp >= (int) 'a')
                    || (temp <= (int) 'Z' && temp >= (int) 'A')) {

                builder.append(String.valueOf((char) temp));
            }
            else if ((char) temp <= (int) '@' && (char) temp >= (int) ':') {
                builder.append('_');
            }
        }
        return builder.toString();

    }

    /**
     * 结合数据库数据，显示是否关注
     */
    public void matchDBMapData() {

        // Rebuilds the shared map from every table row: column 1 holds the product id, and the row
        // at cursor position 0 maps to 1, position 1 to 2, and so on. If fetchAllProducts returns
        // null, the shared map is left unchanged.
        Map<String, Integer> dbMap = new HashMap<String, Integer>();

        ProductDatabaseUtil sqLiteDatabaseUtil = new ProductDatabaseUtil(getApplicationContext());
        //打开数据库
        sqLiteDatabaseUtil.open();
        Cursor cursor = sqLiteDatabaseUtil.fetchAllProducts();

        if (cursor != null) {
            while (cursor.moveToNext()) {

                // 把productId存入map
                int size = cursor.getPosition();
                String productId = cursor.getString(1);
                // 记录数据库位置 用来修改、删除
                dbMap.put(productId, size + 1);
            }
            cursor.close();
            StorageProductInfoHeader.getInstance().setDBMap(dbMap);
        }
        sqLiteDatabaseUtil.close();
    }

    /**
     * Only RESULT_OK results are applied; the request code is not checked. Every list entry whose
     * text1 equals the returned product id gets the new focus flag, and the adapter is then
     * notified to redraw.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            // 获取关注标志和产品id
            boolean focus = data.getBooleanExtra("Focus", false);
            String result = data.getStringExtra("productId");

            // 循环从资源列表的查询数据，找出该产品，更新listView
            int size = StorageProductInfoHeader.getInstance().getProductInfoList().size();
            for (int i = 0; i < size; i++) {
                // 如果找到该产品，设置是否关注
                if (result.equals(StorageProductInfoHeader.getInstance()
                        .getProductInfoList().get(i).getText1())) {
                    StorageProductInfoHeader.getInstance().getProductInfoList()
                            .get(i).setIsFocus(focus);

                }
            }
            // 更新listView
            adapter.notifyDataSetChanged();
        }

    }
}
