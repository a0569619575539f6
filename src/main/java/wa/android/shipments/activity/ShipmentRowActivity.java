/*
 * Lists the product lines of one shipment and opens the detail of the line tapped. initialData
 * takes the order id from the intent and requests the dispatch detail for it. From the reply it
 * takes the order id and line count and builds one list item per product row, and
 * updateOrderRowView binds them to the list through ShipmentRowAdapter. A tap passes the order id
 * and the row's id to ShipmentProDetailActivity as OrderId and LineId.
 */
package wa.android.shipments.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.dispatch.DispatchDetailVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WALogUtil;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.shipments.adapter.ShipmentRowAdapter;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class ShipmentRowActivity extends BaseActivity {
    private ListView orderRowListView;
    private ShipmentRowAdapter adapter;

    private String orderId;
    /**
     * Starts as the LineNum extra and is replaced by the line count in the reply. It must hold a
     * decimal integer, since it is parsed with Integer.valueOf in two places.
     */
    private String lineNum;
    /**
     * Each item carries the row id in text5 and the first values of the first three row items in
     * text1 to text3; the adapter shows it and the click handler reads it by position.
     */
    private List<OPListItemViewData> orderRowData;
    private ProgressDialog progressDlg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is non-cancelable and must exist before initialData shows it.
        initProgressdlg();

        initialViews();
        initialData();
    }

    private void initProgressdlg(){
        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
        progressDlg.setCancelable(false);
    }

    private void initialViews(){
        setContentView(R.layout.activity_orderrow_crm);
        orderRowListView = (ListView)findViewById(R.id.orderrow_listview);
    }

    private void initialData() {
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras; OrderId is sent as dispatchid in the request built just
        // below.
        orderId = bundle.getString("OrderId");
        lineNum = bundle.getString("LineNum");
        orderRowData = new ArrayList<OPListItemViewData>();

        progressDlg.show();

        WALogUtil.log('d', ShipmentRowActivity.class, "get OrderDetailActivity");
        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
                createGetOrderDetailRequestVO(), new WABaseActivity.OnVORequestedListener()
                {
                    @Override
                    public void onVORequested(VOHttpResponse response)
                    {
                        progressDlg.dismiss();
                        WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
                        if (componentinstancesVO == null) {
                            WALogUtil.log('e', ShipmentDetailActivity.class, "componentinstancesVO in resResultVO is null ! ");
                            return;
                        }
                        List<WAComponentInstanceVO> waciArr = componentinstancesVO.getWaci();
                        for (int j=0; j<waciArr.size(); j++)
                        {
                            WAComponentInstanceVO waciVO = waciArr.get(j);
                            // Only the WASADISPATCHVIEW component the request was sent with is
                            // read.
                            if (waciVO == null || !"WASADISPATCHVIEW".equals(waciVO.getComponentid()))
                            {
                                continue;
                            }

                            List<Action> actionArr = waciVO.getActions().getActions();
                            for(int i=0;i<actionArr.size();i++){
                                Action action = actionArr.get(i);
                                // Only the dispatch-detail action is handled; null actions and
                                // other types are skipped.
                                if(action==null||!ActionTypes.GETDISPATCHDETAIL.equals(action.getActiontype())){
                                    continue;
                                }

                                ResResultVO resResultVO = action.getResresulttags();
                                if(resResultVO==null){
                                    WALogUtil.log('e', ShipmentDetailActivity.class, "resResultVO is null ! ");
                                    continue;
                                }

                                int flag = resResultVO.getFlag();
                                String desc = resResultVO.getDesc();
                                if(flag == 0) {
                                    List<ServiceCodeRes> servicecodeArr = resResultVO.getServcieCodesRes().getScres();
                                    for (int k = 0; k < servicecodeArr.size(); k++) {
                                        ServiceCodeRes servicecode = servicecodeArr.get(k);
                                        List<Object> objlist = servicecode.getResdata().getList();
                                        for (Object object : objlist) {
                                            if (object == null || !(object instanceof DispatchDetailVO)) {
                                                continue;
                                            }

                                            // orderId and lineNum are overwritten from the reply,
                                            // and these values are the ones the tip text and the
                                            // row clicks use.
                                            DispatchDetailVO oredetailVO = (DispatchDetailVO) object;
                                            orderId = oredetailVO.getDispatchid();
                                            lineNum = oredetailVO.getLinenum();

                                            List<RowVO> orderrowArr = oredetailVO.getDispatchproductinfo();
                                            if (orderrowArr == null) {
                                                continue;
                                            }
                                            // Rows are added only when the reply's line count is
                                            // above zero; a count of "0" leaves the list empty.
                                            if (Integer.valueOf(lineNum) > 0)
                                            {
                                                for (RowVO rowVO : orderrowArr)
                                                {
                                                    // Rows without items are skipped. Every other row
                                                    // needs at least three items, each with at least one
                                                    // value.
                                                    if (rowVO.getItem() != null)
                                                    {
                                                        OPListItemViewData item = new OPListItemViewData();
                                                        item.setText5(rowVO.getId());
                                                        item.setText1(rowVO.getItem().get(0).getValue().get(0));
                                                        item.setText2(rowVO.getItem().get(1).getValue().get(0));
                                                        item.setText3(rowVO.getItem().get(2).getValue().get(0));
                                                        // The row's uiview is kept on the item as well.
                                                        item.setUiview(rowVO.getUiview());
                                                        orderRowData.add(item);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Runs once for each successful action, after all its service
                                    // codes are read, so an empty list is still shown.
                                    updateOrderRowView();
                                }
                                // An empty or missing desc is only logged. A non-empty desc is
                                // shown as a toast only when the flag is not 0.
                                if(desc == null || "".equalsIgnoreCase(desc.trim())){
                                    WALogUtil.log('w',ShipmentRowActivity.class,
                                            "unknown error happend when getOrderDetail");
                                } else if (flag != 0) {
                                    toastMsg(desc);
                                }
                            }
                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse response) {
                        // On failure only the dialog is dismissed and the list stays hidden.
                        progressDlg.dismiss();
                        WALogUtil.log('d', ShipmentRowActivity.class, "OrderDetailActivity fail responsed");
                    }
                });
    }

    public void updateOrderRowView(){
        orderRowListView.setVisibility(View.VISIBLE);
        TextView tipText = (TextView)findViewById(R.id.orderrow_tiptext);
        // The tip is shown for more than 50 lines: "51" shows it and "50" hides it.
        if(Integer.valueOf(lineNum)>50){
            tipText.setVisibility(View.VISIBLE);
        }else{
            tipText.setVisibility(View.GONE);
        }
        // A new adapter is built on every call and given the whole accumulated list.
        adapter = new ShipmentRowAdapter(this);
        adapter.setListViewData(orderRowData);
        orderRowListView.setAdapter(adapter);
        orderRowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("OrderId", orderId);
                // position indexes orderRowData, the list given to the adapter, and its text5
                // holds the row id from the reply.
                bundle.putString("LineId", orderRowData.get(position).getText5());
                intent.putExtras(bundle);
                intent.setClass(ShipmentRowActivity.this, ShipmentProDetailActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Builds a single WASADISPATCHVIEW component with one dispatch-detail action. Its parameters
     * are groupid and usrid from stored preferences and dispatchid from orderId; unlike the
     * product detail request, it sends no lineid.
     */
    public WAComponentInstancesVO createGetOrderDetailRequestVO()
    {
        WAComponentInstancesVO vo = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> waciArr = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO waci = new WAComponentInstanceVO();
        waci.setComponentid("WASADISPATCHVIEW");

        Actions acs = new Actions();
        ArrayList<Action> actionArr = new ArrayList<Action>();
        Action ac = new Action();
        // 设置当前的actiontype
        ac.setActiontype(ActionTypes.GETDISPATCHDETAIL);

        ReqParamsVO paramstags = new ReqParamsVO();
        ArrayList<ParamTagVO> pathParamList = new ArrayList<ParamTagVO>();
        /*
		 *  set currentAction Params,
		 *  including groupid,usrid,dispatchid
		 */
        String groupId = readPreference("GROUP_ID");
        String userCode = readPreference("USER_ID");
        pathParamList.add(new ParamTagVO("groupid", groupId));
        pathParamList.add(new ParamTagVO("usrid", userCode));
        pathParamList.add(new ParamTagVO("dispatchid", orderId));

        paramstags.setParamlist(pathParamList);
        ac.setParamstags(paramstags);
        actionArr.add(ac);

        acs.setActions(actionArr);
        waci.setActions(acs);
        waciArr.add(waci);
        vo.setWaci(waciArr);

        return vo;
    }

    @Override
    protected void initActionBar(){
        super.initActionBar();
        // The title is a fixed literal rather than a string resource.
        actionBar.setTitle("发货单行");
        actionBar.showUpButton(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen with RESULT_OK and returns the incoming intent unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.setResult(RESULT_OK, this.getIntent());
            finish();
        }
        // super.onKeyDown still runs for every key, including Back after finish has been called.
        return super.onKeyDown(keyCode, event);
    }

}
