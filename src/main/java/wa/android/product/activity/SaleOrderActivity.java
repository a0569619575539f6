/*
 * Shows the sales orders for the record whose id arrives in the launching intent, grouped in an
 * always-expanded list. initActionBar stores the intent extras in fields, and initialData uses
 * them to post one component request, clearing the shared OrdersListData lists first. The success
 * callback parses the reply into those lists and calls updateSaleOrderView, which builds the
 * adapter or shows the empty-data layout. Tapping an order opens OrderDetailActivity for a result.
 * The returned focus flag is copied into the matching list rows before the view is rebuilt.
 * onDestroy saves the OrdersListData DB map into a per-user preferences file.
 */
package wa.android.product.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WALogUtil;
import wa.android.constants.Servers;
import wa.android.crm.constants.WAPermission;
import wa.android.order.activity.OrderDetailActivity;
import wa.android.order.adapter.OrdersListViewAdapter;
import wa.android.order.data.OrdersListData;
import wa.android.schedule.ScheduleActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/***
 * 销售订单
 *
 */
public class SaleOrderActivity extends BaseActivity {

    private ExpandableListView saleOrderListView;
    private String id = null;
    private String request_vo = null;
    /**
     * Paging values sent as the startline and count request parameters: start at row 1 and ask for
     * 50 rows.
     */
    private String startLine = "1";
    private String count = "50";

    private OrdersListViewAdapter adapter;

    private String strTitle;
    private boolean referFlag = false;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.sale_order));
        actionBar.showUpButton(true);

        View v = LayoutInflater.from(this).inflate(R.layout.layout_checkrecord_actionbar_crm, null);
        TextView dateView = (TextView) v.findViewById(R.id.text_date);

        // The id and request_vo read here are later used by createGetProSaleOrderRequestVO, as the
        // id parameter and the action type, so this must run before initialData sends the request.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        id = extras.getString("id");
        referFlag = intent.getBooleanExtra("referFlag",false);
        strTitle = extras.getString("title");
        request_vo = extras.getString("request_vo");
        dateView.setText(strTitle);
        actionBar.showCustomView(v);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initProgressDlg();
        initialViews();

        initialData();
    }

    private void initialViews() {
        setContentView(R.layout.activity_saleorder_crm);
        Bundle bundle = this.getIntent().getExtras();

    }

    private void initBottom() {
        final ImageView bottomBtnImageView1 = (ImageView) this
                .findViewById(R.id.bottom_btn1ImageView);
        final ImageView bottomBtnImageView2 = (ImageView) this
                .findViewById(R.id.bottom_btn2ImageView);
        final ImageView bottomBtnImageView3 = (ImageView) this
                .findViewById(R.id.bottom_btn3ImageView);

        // Only the first button does anything, opening ScheduleActivity; taps on the other two
        // fall through the if and are ignored.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                int viewId = v.getId();
                if (viewId == R.id.bottom_btn1ImageView) {
                    intent.setClass(SaleOrderActivity.this.getBaseContext(),
                            ScheduleActivity.class);
                    startActivity(intent);
                }
            }
        };

        bottomBtnImageView1.setOnClickListener(onClickListener);
        bottomBtnImageView2.setOnClickListener(onClickListener);
        bottomBtnImageView3.setOnClickListener(onClickListener);
    }

    private void initialData() {

        // OrdersListData is a shared singleton, so both lists are emptied before the request;
        // otherwise rows from an earlier screen could still be shown if the reply holds nothing
        // new.
        OrdersListData.getInstance().getOrderListGroupsName().clear();
        OrdersListData.getInstance().getOrderListChild().clear();

        progressDlg.show();//显示进度条
        String urlStr = Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA;
        requestVO(urlStr, this.createGetProSaleOrderRequestVO(), new WABaseActivity.OnVORequestedListener() {

                    @Override
                    public void onVORequested(VOHttpResponse resResultVO) {

                        // The dialog is dismissed on both success and failure, so it never stays
                        // on screen once the request finishes.
                        progressDlg.dismiss();//关闭进度条

                        // A reply without component instances is only logged: the lists stay empty
                        // and the view is not built.
                        if (resResultVO.getmWAComponentInstancesVO() == null) {
                            WALogUtil.log('e', SaleOrderActivity.class, "componentinstancesVO in resResultVO is null ! ");
                        } else {

                            // Parsing fills the singleton's group-name and child lists that
                            // updateSaleOrderView then reads.
                            OrdersListData.setContext(getApplicationContext());
                            OrdersListData.parseWAComponentInstancesVO(resResultVO
                                    .getmWAComponentInstancesVO());

                            updateSaleOrderView();
                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse result) {
                        WALogUtil.log('d', SaleOrderActivity.class, "SaleOrderActivity fail responsed");
                        progressDlg.dismiss();
                    }
                }
        );

    }

    /**
     * 填充界面
     */
    public void updateSaleOrderView() {

        LinearLayout llv = (LinearLayout) findViewById(R.id.saleorder_totalll);
        llv.setVisibility(View.VISIBLE);

        List<String> childListTemp = OrdersListData.getInstance().getOrderListGroupsName();//groupListTemp
        final List<List<OPListItemViewData>> childListTemp1 = OrdersListData.getInstance().getOrderListChild();
        // saleOrderListView must be assigned before loadNullLayout is called below, because that
        // method changes its visibility.
        saleOrderListView = (ExpandableListView) this.findViewById(R.id.saleorder_expandablelistview);

        // The list is shown only when there is at least one group name and at least one child
        // list; otherwise the empty-data layout replaces it.
        if (childListTemp.size() > 0 && childListTemp1.size() > 0) {
            loadNullLayout(false);

            adapter = new OrdersListViewAdapter(SaleOrderActivity.this);
            adapter.setChildList(childListTemp1);
            adapter.setGroupList(childListTemp);
            saleOrderListView.setAdapter(adapter);

            // Counts the rows across all groups, for example groups of 120 and 80 rows give 200.
            // The warning is shown only when the total is exactly 200.
            int itemCount = 0;
            for (List<OPListItemViewData> temp : childListTemp1)
                itemCount += temp.size();
            if (itemCount == 200) {
                this.toastMsg("销售订单超过200行，请到pc端查看更多！");
            }

            // Every group is expanded up front; together with the group-click listener below that
            // swallows taps, groups can never be collapsed.
            for (int i = 0; i < childListTemp.size(); i++)
                saleOrderListView.expandGroup(i);

            saleOrderListView.setSelector(android.R.color.transparent);

            // 组项点击不执行系统默认的点击事件(如收放动画效果)
            saleOrderListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent,
                                            View v, int groupPosition, long id) {
                    return true;
                }
            });

            // 设置单个分组项点击事件(子项点击事件)
            saleOrderListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {

                    // Opening a detail needs at least one of the two permissions; without either,
                    // a toast is shown and nothing opens.
                    if (!WAPermission.isPermissible("CB0401_03") && !WAPermission.isPermissible("SA03010104")) {
                        SaleOrderActivity.this.toastMsg(SaleOrderActivity.this.getString(R.string.no_permission));
                        return false;
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The detail screen gets the row's text5 as the order id, text1 as the order
                    // code and the row's focus flag; request code 0 brings its answer back to
                    // onActivityResult.
                    String strOrderId = childListTemp1.get(groupPosition).get(childPosition).getText5();
                    bundle.putString("OrderId", strOrderId);
                    String strOrderCode = childListTemp1.get(groupPosition).get(childPosition).getText1();
                    bundle.putString("OrderCode", strOrderCode);
                    boolean folcus = childListTemp1.get(groupPosition).get(childPosition).getIsFocus();
                    bundle.putBoolean("Focus", folcus);
                    bundle.putBoolean("referFlag",true);
                    intent.putExtras(bundle);
                    intent.setClass(SaleOrderActivity.this, OrderDetailActivity.class);
                    SaleOrderActivity.this.startActivityForResult(intent, 0);
                    return false;
                }
            });
        } else {
            loadNullLayout(true);
        }

    }

    /**
     * 封装请求，componentId固定，actionType由调用方传入
     */
    public WAComponentInstancesVO createGetProSaleOrderRequestVO() {
        // Builds a request with a single component instance, a single action and five parameters.
        // The action type comes from request_vo, and the user and group ids come from stored
        // preferences. The id, startline and count values are the fields set in initActionBar and
        // the paging defaults.
        WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> componentList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO componentinstanceVO = new WAComponentInstanceVO();
        componentinstanceVO.setComponentid("WA00016");
        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<>();
        Action action = new Action();
        action.setActiontype(request_vo);
        ReqParamsVO reqParamsVO = new ReqParamsVO();
        ArrayList<ParamTagVO> paramList = new ArrayList<>();
        String strGroupId = readPreference("GROUP_ID");

        String strUser = readPreference("USER_ID");
        paramList.add(new ParamTagVO("groupid", strGroupId));
        paramList.add(new ParamTagVO("usrid",strUser));

        paramList.add(new ParamTagVO("id", id));
        paramList.add(new ParamTagVO("startline", startLine));
        paramList.add(new ParamTagVO("count", count));
        reqParamsVO.setParamlist(paramList);
        action.setParamstags(reqParamsVO);
        actionList.add(action);
        actions.setActions(actionList);
        componentinstanceVO.setActions(actions);
        componentList.add(componentinstanceVO);
        componentinstancesVO.setWaci(componentList);

        return componentinstancesVO;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK answer is applied. strOrderId is compared with equals, so the returned
        // intent must carry an orderId string.
        if (resultCode == RESULT_OK) {

            boolean focus = data.getBooleanExtra("Focus", false);
            String strOrderId = data.getStringExtra("orderId");
            int intSize = OrdersListData.getInstance().getOrderListChild().size();
            // Every row in every group whose text5 matches the returned id gets the new focus
            // flag, so duplicate rows stay in step; the view is then rebuilt from the updated
            // lists.
            for (int i = 0; i < intSize; i++) {
                int intChildSize = OrdersListData.getInstance().getOrderListChild().get(i).size();
                for (int j = 0; j < intChildSize; j++) {
                    if (strOrderId.equals(OrdersListData.getInstance().getOrderListChild().get(i).get(j).getText5())) {
                        OrdersListData.getInstance().getOrderListChild().get(i).get(j).setIsFocus(focus);
                    }
                }

            }
            updateSaleOrderView();

        }

    }

    protected void onDestroy() {
        super.onDestroy();
        // Each value gets a leading underscore from strfilter. For example, USER_ID u1, GROUP_ID
        // g1, GROUP_CODE c and USER_NAME n give the file name _u1__g1__c__ncrm_orderdb.
        String p1 = this.strfilter(readPreference("GROUP_ID"));
        String p2 = this.strfilter(readPreference("USER_ID"));
        String p3 = this.strfilter(readPreference("GROUP_CODE"));
        String p4 = this.strfilter(readPreference("USER_NAME"));
        String string = p2 + "_" + p1 + "_" + p3 + "_" + p4 + "crm_orderdb";
        Map<String, Integer> dbm = OrdersListData.getInstance().getDBMap();
        SharedPreferences mPreferences = this.getSharedPreferences(string, MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        // The file is cleared before writing, so it holds exactly the current DB map entries;
        // commit writes synchronously.
        editor.clear();
        for (Map.Entry<String, Integer> entry : dbm.entrySet()) {
            editor.putInt(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    public void loadNullLayout(boolean bNull) {
        LinearLayout llv = (LinearLayout) findViewById(R.id.saleorder_nulllinearlayout);
        // Clearing first stops repeated calls from stacking several empty-data views.
        llv.removeAllViews();
        if (bNull) {
            saleOrderListView.setVisibility(View.GONE);
            View nullView = View.inflate(SaleOrderActivity.this, R.layout.layout_nulldata_crm, null);
            llv.addView(nullView);
        } else {
            saleOrderListView.setVisibility(View.VISIBLE);
            llv.removeAllViews();
        }
    }

    /**
     * Builds a name-safe token. The result starts with an underscore, keeps ASCII letters and
     * digits, turns the characters from ':' to '@' into underscores and drops everything else. For
     * example, a-b.c@d becomes _abc_d, and an empty string gives just _. param must not be null,
     * since its length is read directly.
     */
    private String strfilter(String param) {
        StringBuilder sb = new StringBuilder();
        String str = param;
        int n = str.length();
        sb.append("_");
        for (int i = 0; i < n; i++) {
            char temp = str.charAt(i);
            boolean bc = (temp <= '9' && temp >= '0') || (temp <= 'z' && temp >= 'a') || (temp <= 'Z' && temp >= 'A');
            if (bc) {//如果是正常的字符就直接加入
                sb.append(String.valueOf(temp));
            } else {
                boolean bw = temp <= '@' && temp >= ':';
                if (bw) {//处在【9，A】之间的字符(含@)用_代替，其余字符丢弃
                    sb.append('_');
                }
            }
        }
        str = sb.toString();
        return str;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // If inflating or looking up the menu item fails, the default menu is still returned, so
        // the screen opens without the custom item.
        try {
            this.getMenuInflater().inflate(R.menu.activity_attendtionmenu, menu);
            menu.findItem(R.id.action_edit_cancel).setIcon(R.drawable.action_icon_home);
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            // This item carries the home icon: it asks App to load the main activity and then
            // closes this screen.
            case R.id.action_edit_cancel:
                ((App) getApplication()).loadAppointAcivity(SaleOrderActivity.this, App.LoadAppointActivityListener.ActivityType.MAIN);
                finish();
                return true;
        }
        // The superclass still handles any other item, but true is always returned.
        super.onOptionsItemSelected(item);
        return true;
    }

}
