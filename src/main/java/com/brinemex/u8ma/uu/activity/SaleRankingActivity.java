/*
 * Shows a ranking of salespeople, either by returned amount or by sales amount, for last month or
 * last quarter. On creation it walks a chain of permission queries: dimension, then metric, then
 * precision. Each query's name/value reply is merged into one shared params map. Once that chain
 * ends, it requests the ranking list, hands it to the adapter and refreshes the list and its
 * heading through a Handler message. Later changes from the action-bar dropdown or the date popup
 * update queryType or queryPeriod and request the list again, but only when the dimension flag in
 * params is "1".
 */
package com.brinemex.u8ma.uu.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.net.MARequest;
import com.brinemex.u8ma.net.MARequestListener;
import com.brinemex.u8ma.net.MAResponse;
import com.brinemex.u8ma.utils.TimeUtils;
import com.brinemex.u8ma.uu.view.RankingAdapter;
import com.brinemex.u8ma.uuintegration.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.medal.MedalCommonInfoVO;
import nc.vo.wa.component.medal.SaleschartsVO;
import nc.vo.wa.component.medal.SalesperformanceVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.uiframework.MAActionBar;
import wa.android.uiframework.MADialog;

public class SaleRankingActivity extends AppCompatActivity implements View.OnClickListener{

    private  static final  String COMPONENT_ID = "WAMEDAL";
    private static final String ACTION_GET_SALESCHARTS_INFO = "getSaleschartsInfo";
    private static final String ACTION_GET_MEDAL_COMMON_INFO = "getMedalCommonInfo";
    /**
     * Public keys under which the metric reply stores its permission flags in params. Their values
     * equal the two query-type strings below, so one name serves as both a flag key and a query
     * type.
     */
    public static final String RETURN_AMOUNT_PRIVILEGE = "argatheringsum";
    public static final String SALE_AMOUNT_PRIVILEGE = "saleinvoicesum";
    private static final String QUERY_TYPE_BY_SALE_AMOUNT = "saleinvoicesum";
    private static final String QUERY_TYPE_BY_RETURN_AMOUNT = "argatheringsum";
    private static final String QUERY_LAST_MONTH_DATA = "lastmonth";
    private static final String QUERY_LAST_SEASON_DATA = "lastquarter";
    private static final String PRECESION = "precesion";//精度
    private static  final  String DIMENSION = "dimension";//维度
    private static final  String METRIC = "metric";//指标

    /**
     * Sent as querytype on every chart request and also read when building the heading; only the
     * navigation listener changes it.
     */
    private String queryType = QUERY_TYPE_BY_RETURN_AMOUNT;//默认按回款额
    /**
     * Sent as pubtimerange on every chart request; only onClick changes it, switching between the
     * last-month and last-quarter values.
     */
    private String queryPeriod = QUERY_LAST_MONTH_DATA;//默认上月
    /**
     * Replaced in mHandler after each successful chart load, for example "lastquarter" plus
     * "saleinvoicesum" builds the last-quarter sales-amount heading.
     */
    private String topViewTitle = "业务员上月销售排行榜";//默认按回款额 上月


    private ListView rankListView;
    private RankingAdapter adapter;
    private TextView ranking_head_name;
    private List<SalesperformanceVO> salesRankData;


    private View dateSelectView;
    private PopupWindow dateSelectPopupWindow;


    /**
     * Lets the navigation listener skip its first callback, so that setting up list navigation
     * does not fire a chart request before the permission chain has finished.
     */
    private boolean isFirstCallNavigationListener = true;
    /**
     * The what code that processSaleRankListDataFromServer sends and mHandler checks before
     * refreshing the list.
     */
    public final int UPDATE = 1;


    private AppCompatActivity activity;

    /**
     * Holds every name/value pair from the medal-info replies; a later reply overwrites an earlier
     * one with the same name. The same map is passed to the adapter and read by the click and
     * navigation handlers as a permission check.
     */
    private Map<String, String> params;
    /**
     * The step of the permission chain the next getMedalCommonInfo call asks for. It starts at
     * DIMENSION and only moves forward.
     */
    private String medalInfoRequestType = DIMENSION;
    /**
     * The order matters: initView finds rankListView, which initData needs for setAdapter, and
     * initData creates params and adapter, which the response handlers and listeners use.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_ranking);
        initView();
        initData();
        initActionBar();
        getMedalCommonInfo();
    }

    private void initView() {

        initDateSelectPop();
        ranking_head_name = (TextView) findViewById(R.id.ranking_head_name);
        rankListView = (ListView) findViewById(R.id.sale_ranking_list);
    }

    private void initDateSelectPop() {
        // The popup layout is inflated once and reused; its two rows call back into this
        // activity's onClick.
        dateSelectView = LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
        TextView monthTV = ((TextView) dateSelectView.findViewById(R.id.tv_by_month));
        TextView quarterTV = ((TextView) dateSelectView.findViewById(R.id.tv_by_quarter));
        monthTV.setText("上月");
        quarterTV.setText("上季度");

        dateSelectView.findViewById(R.id.date_sort).setOnClickListener(this);
        dateSelectView.findViewById(R.id.thems_sort).setOnClickListener(this);
        dateSelectPopupWindow = new PopupWindow(dateSelectView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        dateSelectPopupWindow.setAnimationStyle(R.anim.discussion_sort);
        dateSelectPopupWindow.setFocusable(true);
        dateSelectPopupWindow.setOutsideTouchable(true);
        // 设置背景，使点击外部时可关闭弹窗
        dateSelectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * activity is kept so that anonymous listeners can pass this activity to Toast and MADialog.
     */
    private void initData() {
        activity = this;
        params = new HashMap<>();
        adapter = new RankingAdapter(activity);
        rankListView.setAdapter(adapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu holds action_select_date, which onOptionsItemSelected uses as the
        // popup's anchor.
        getMenuInflater().inflate(R.menu.activity_sale_rank, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up button set in initActionBar arrives as android.R.id.home and closes the screen.
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }

        if (id == R.id.action_select_date) {
            // The popup drops down under the menu item's view. The item is still passed to super
            // below.
            dateSelectPopupWindow.showAsDropDown(findViewById(R.id.action_select_date), 0, 0);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取汇总报表个性参数
     */
    private void getMedalCommonInfo(){
        // Builds one WAMEDAL action whose requesttype comes from medalInfoRequestType, so the same
        // method serves every step of the chain.
        WAComponentInstancesVO comVO = new WAComponentInstancesVO();
        comVO.appendComponent(COMPONENT_ID)
                .appendAction(ACTION_GET_MEDAL_COMMON_INFO)
                .appendParameter("requesttype", medalInfoRequestType)
                // 参照的（日期，用于显示）,
                .appendParameter("ddate", TimeUtils.formatDate(new Date()));
        MARequest request = new MARequest();

        String serviceUrl = App.context().getServer().getUrl(Server.SERVER_SERVLET_WA);
        request.send(serviceUrl, comVO, new MARequestListener() {
            @Override
            public void onResponse(MAResponse rsp) {
                // Every reply goes to processMedalCommonDataFromServer, which may call this method
                // again for the next step.
                processMedalCommonDataFromServer(rsp);
            }
        });
    }

    /**
     * Reads queryType and queryPeriod when it is called, so callers set those fields first.
     */
    private void getSaleschartsInfoAndRefreshUI() {
        WAComponentInstancesVO comVO = new WAComponentInstancesVO();
        Action action = comVO.appendComponent(COMPONENT_ID)
                .appendAction(ACTION_GET_SALESCHARTS_INFO);
        action.appendParameter("querytype", queryType);
        action.appendParameter("pubtimerange", queryPeriod);
        // topnumber asks for 10 ranking entries.
        action.appendParameter("topnumber", Integer.toString(10));
        MARequest request = new MARequest();

        String serviceUrl = App.context().getServer().getUrl(Server.SERVER_SERVLET_WA);
        request.send(serviceUrl, comVO, new MARequestListener() {
            @Override
            public void onResponse(MAResponse rsp) {
                // The reply is parsed and, on success, posted to mHandler for the UI refresh.
                processSaleRankListDataFromServer(rsp);
            }
        });
    }


    /**
     * Walks a three-step chain kept in medalInfoRequestType: dimension, then metric, then precision,
     * then the chart request. Each reply's name/value pairs are merged into params, so later steps
     * and the adapter see the flags from all earlier steps.
     */
    protected void processMedalCommonDataFromServer(MAResponse rsp) {
        // Code 1 means the request succeeded. Any other code shows the response message and stops
        // the chain.
        if (rsp.getCode() == 1) {
            WAComponentInstancesVO comVO = (WAComponentInstancesVO) rsp.getResObject();
            ResResultVO resresulttags = comVO.getComponent(COMPONENT_ID)
                    .getAction(ACTION_GET_MEDAL_COMMON_INFO)
                    .getResresulttags();
            if (resresulttags.getFlag() == 0) { // 服务端无异常
                // Only the first ServiceCodeRes of the reply is read.
                ServiceCodeRes serviceCodeRes = resresulttags.getServcieCodesRes().getScres().get(0);
                List<MedalCommonInfoVO> list = (List<MedalCommonInfoVO>) serviceCodeRes.getResdata().getList();
                if (null != list && list.size() > 0) {
                    for (MedalCommonInfoVO vo : list) {
                        // Merging rather than replacing keeps the flags from earlier steps
                        // available, for example the dimension flag checked by onClick.
                        params.put(vo.getCname(), vo.getCvalue());
                    }

                    if(medalInfoRequestType.equals(DIMENSION)){//维度
                        String dimensionValue = params.get(DIMENSION);
                        // "1" grants the dimension. Any other value, or a missing one, ends the
                        // chain with a toast, and no chart request is sent.
                        if(dimensionValue!=null && dimensionValue.equals("1")){
                            medalInfoRequestType = METRIC;
                            getMedalCommonInfo();
                        }else{
                            Toast.makeText(activity,"没指标维度权限，不显示任何数据",Toast.LENGTH_SHORT).show();
                        }
                    }else if(medalInfoRequestType.equals(METRIC)){//指标
                        String returnAmountPrivilege = params.get(RETURN_AMOUNT_PRIVILEGE);
                        String saleAmountPrivilege = params.get(SALE_AMOUNT_PRIVILEGE);
                        // At least one of the two metric flags must be "1" to go on to the
                        // precision step.
                        if((returnAmountPrivilege!=null && returnAmountPrivilege.equals("1")//有回款额权限
                                ) || (saleAmountPrivilege!=null && saleAmountPrivilege.equals("1")//有销售额权限
                                )){
                            medalInfoRequestType = PRECESION;
                            getMedalCommonInfo();
                        }else{//没指标权限
                            // With neither metric flag set, the precision step is skipped, but the
                            // adapter still receives params and the chart is still requested.
                            adapter.setParams(params);
                            getSaleschartsInfoAndRefreshUI();
                        }
                    }else if(medalInfoRequestType.equals(PRECESION)){//精度
                        adapter.setParams(params);
                        getSaleschartsInfoAndRefreshUI();
                    }


                } else {
                    // An empty or null list stops the chain at the current step.
                    MADialog.show("服务器返回数据为空", activity);
                }
            } else {
                MADialog.show(resresulttags.getDesc(), activity);
            }
        } else {
            MADialog.show(rsp.getMessage(), activity);
        }
    }


    /**
     * 解析销售排行榜列表
     *
     * @param rsp
     */
    private void processSaleRankListDataFromServer(MAResponse rsp) {
        if (rsp.getCode() == 1) {
            WAComponentInstancesVO comVO = (WAComponentInstancesVO) rsp.getResObject();
            ResResultVO resresulttags = comVO.getComponent(COMPONENT_ID)
                    .getAction(ACTION_GET_SALESCHARTS_INFO)
                    .getResresulttags();
            if (resresulttags.getFlag() == 0) { // 服务端无异常
                SaleschartsVO saleRankData = (SaleschartsVO) resresulttags.getResultObject();
                // A null result or null performance list leaves the adapter's previous data in
                // place and shows a dialog.
                if (saleRankData != null && saleRankData.getSalesperformancevo() != null) {
                    //1.获取数据源
                    salesRankData = saleRankData.getSalesperformancevo();
                    //2.设置数据
                    adapter.setData(salesRankData);
                    //发送消息
                    Message msg = new Message();
                    msg.what = UPDATE;
                    mHandler.sendMessage(msg);

                } else {
                    MADialog.show("服务器返回数据为空", activity);
                }
            } else {
                MADialog.show(resresulttags.getDesc(), activity);
            }
        } else {
            MADialog.show(rsp.getMessage(), activity);
        }
    }

    protected MAActionBar actionBar;

    /**
     * 初始化ActionBar
     *
     */
    protected void initActionBar() {
        // The title is cleared because the dropdown list below takes its place in the action bar.
        actionBar = MAActionBar.attach(this);
        actionBar.setTitle("");
        actionBar.showUpButton(true);
        // Position 0 is the returned-amount ranking and position 1 is the sales-amount ranking,
        // matching the branches in navigationListener.
        String titles[] = {getResources().getString(R.string.return_amount_rank),
                getResources().getString(R.string.sale_amount_rank)};

        ArrayAdapter<String> aAdpt = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_dropdown_actionbar_item_title, titles);
        aAdpt.setDropDownViewResource(R.layout.spinner_dropdown_actionbar_item_nav);

        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // List navigation makes the action bar call navigationListener for the initial selection
        // as well as for user changes.
        getSupportActionBar().setListNavigationCallbacks(aAdpt, navigationListener);
    }

    ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
        @Override
        public boolean onNavigationItemSelected(int itemPosition, long itemId) {
            if(isFirstCallNavigationListener){//之前第一次打开此页面不进行图标的数据重新请求操作
                isFirstCallNavigationListener = false;
                return false;
            }
            // Without the dimension flag, a change of selection only shows a toast, and queryType
            // stays the same.
            String dimensionValue = params.get(DIMENSION);
            if(dimensionValue!=null && dimensionValue.equals("1")){
                if (itemPosition == 0) {//显示回款排行版
                    // Selecting the ranking already shown sends no request. The adapter's data
                    // type is switched together with queryType so that rows show the matching
                    // amount.
                    if (!queryType.equals(QUERY_TYPE_BY_RETURN_AMOUNT)) {
                        queryType = QUERY_TYPE_BY_RETURN_AMOUNT;
                        adapter.setCurrentCheckDataType(0);//设置当前读取的数据为回款额
                        getSaleschartsInfoAndRefreshUI();
                    }

                } else {//显示销售排行板
                    if (!queryType.equals(QUERY_TYPE_BY_SALE_AMOUNT)) {

                        adapter.setCurrentCheckDataType(1);//设置当前读取的数据为销售额
                        queryType = QUERY_TYPE_BY_SALE_AMOUNT;
                        getSaleschartsInfoAndRefreshUI();
                    }
                }
            }else{
                Toast.makeText(activity,"没权限",Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    };



    @Override
    public void onClick(View v) {
        String dimensionValue = params.get(DIMENSION);
        if(dimensionValue!=null && dimensionValue.equals("1")){
            // thems_sort is the last-month row. Its sort_type_1 marker is shown and the other
            // row's marker is hidden before the popup closes.
            if (v.getId() == R.id.thems_sort) {//上月
                dateSelectView.findViewById(R.id.sort_type_2).setVisibility(View.INVISIBLE);
                dateSelectView.findViewById(R.id.sort_type_1).setVisibility(View.VISIBLE);
                dateSelectPopupWindow.dismiss();
                // A request is sent only when the period actually changes.
                if (!queryPeriod.equals(QUERY_LAST_MONTH_DATA)) {
                    queryPeriod = QUERY_LAST_MONTH_DATA;
                    getSaleschartsInfoAndRefreshUI();
                }
            }
            // date_sort is the last-quarter row and mirrors the branch above with the markers
            // swapped.
            if (v.getId() == R.id.date_sort) {//上季 度
                dateSelectView.findViewById(R.id.sort_type_1).setVisibility(View.INVISIBLE);
                dateSelectView.findViewById(R.id.sort_type_2).setVisibility(View.VISIBLE);
                dateSelectPopupWindow.dismiss();
                if (!queryPeriod.equals(QUERY_LAST_SEASON_DATA)) {
                    queryPeriod = QUERY_LAST_SEASON_DATA;
                    getSaleschartsInfoAndRefreshUI();
                }
            }
        }else{
            Toast.makeText(activity,"没权限",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs handleMessage on the thread whose Looper this Handler was created on, which is where
     * the list and heading views are updated.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == UPDATE) {
                adapter.notifyDataSetChanged();

                // The heading is built from the current period and query type, for example
                // "lastmonth" and "argatheringsum" give the last-month returned-amount heading.
                topViewTitle = "业务员" + (queryPeriod.equals(QUERY_LAST_MONTH_DATA) ? "上月" : "上季度") +
                    (queryType.equals(QUERY_TYPE_BY_RETURN_AMOUNT) ? "回款额" : "销售额") + "排行榜";
                ranking_head_name.setText(topViewTitle);
            }
        }
    };

}
