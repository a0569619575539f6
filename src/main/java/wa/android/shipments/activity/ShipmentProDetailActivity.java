/*
 * Shows the detail of one shipment product line and offers follow-up screens for it. onCreate
 * reads the order and line ids from the launching intent, then sends one request with a
 * product-detail action and an attachment-list action. The callback turns the product groups into
 * detailData and the attachments into attachmentListData. Once the detail action has parsed,
 * updateProductsDetailView draws those lists into detailView. It then adds an execute row, plus an
 * attachment row that hands attachmentListData to AttachmentListActivity.
 */
package wa.android.shipments.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.AttachmentListVO;
import nc.vo.wa.component.common.AttachmentVO;
import nc.vo.wa.component.dispatch.DispatchProductDetailVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ItemVO;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.attachment.AttachmentDetailActivity;
import wa.android.common.conponets.attachment.AttachmentListActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.ui.item.crm.FreeTermView;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class ShipmentProDetailActivity extends BaseActivity {
    private String orderId;
    private String lineId;

    /**
     * Receives every group, the execute row and the attachment row. Free-term layouts are added to
     * it directly as child views.
     */
    private WADetailView detailView;// 详情视图
    /**
     * Row styles the code knows. Index 0 ("0") is drawn as name/value rows in a WADetailGroupView,
     * and index 1 ("4") as a FreeTermView of labels and values. A group whose first row has any
     * other style is not drawn.
     */
    private static String[] RowStyle = {"0","4"};
    /**
     * One inner list per non-empty WAGroup, in response order; each inner list holds one item per
     * RowVO of that group.
     */
    private List<List<OPListItemViewData>> detailData;//详情的所有类型的数据
    /**
     * Filled by the attachment-list action and passed as a parcelable list to
     * AttachmentListActivity when the attachment row is tapped.
     */
    private ArrayList<OPListItemViewData> attachmentListData;// attachment详情
    /**
     * Set to the size of attachmentListData after each AttachmentListVO is read, so it ends as the
     * total across all of them; zero hides the attachment row.
     */
    private int attachmentNum = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initialData, which shows progressDlg straight away.
        initProgressDlg();

        initialViews();
        initialData();
    }

    private void initialViews(){
        setContentView(R.layout.activity_shipmentsproductsdetail_crm);

        detailView = (WADetailView)findViewById(R.id.productsdetail_detailview);
    }

    private void initialData(){
        detailData = new ArrayList<List<OPListItemViewData>>();
        attachmentListData = new ArrayList<OPListItemViewData>();

        // The launching intent must carry extras; ShipmentRowActivity supplies OrderId and LineId,
        // which are read before the request is built because it sends them as parameters.
        Bundle bundle = this.getIntent().getExtras();
        orderId = bundle.getString("OrderId");
        lineId = bundle.getString("LineId");

        // Dismissed in both the success and the failure callbacks, so the screen is never left
        // blocked.
        progressDlg.show();

        WALogUtil.log('d', ShipmentProDetailActivity.class, "get ProductsDetailActivity");
        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
                createGetOrderProductDetailRequestVO(), new WABaseActivity.OnVORequestedListener() {
                    @Override
                    public void onVORequested(VOHttpResponse response) {
                        progressDlg.dismiss();
                        WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
                        if (componentinstancesVO == null) {
                            WALogUtil.log('e', ShipmentProDetailActivity.class,
                                    "componentinstancesVO in resResultVO is null ! ");
                            return;
                        }
                        List<WAComponentInstanceVO> waciArr = componentinstancesVO.getWaci();
                        for (int j = 0; j < waciArr.size(); j++) {
                            WAComponentInstanceVO waciVO = waciArr.get(j);
                            // Only components with id WASADISPATCHVIEW, the id the request was
                            // sent with, are read; others and null entries are skipped.
                            if (waciVO == null || !"WASADISPATCHVIEW".equals(waciVO.getComponentid())) {
                                continue;
                            }

                            List<Action> actionArr = waciVO.getActions().getActions();
                            // Stays false unless a product-detail action returns flag 0. In that
                            // case nothing is drawn for this component, not even the execute or
                            // attachment rows.
                            boolean detailParsed = false;
                            for (int i = 0; i < actionArr.size(); i++) {
                                Action action = actionArr.get(i);
                                // Flag 0 is the only result whose data is read. A null result tag
                                // is logged and the loop falls through to the attachment check for
                                // the same action.
                                if (action != null && ActionTypes.GETDISPATCHPRODUCTDETAIL.equals(action.getActiontype())) {
                                    ResResultVO resResultVO = action.getResresulttags();
                                    if (resResultVO == null) {
                                        WALogUtil.log('e', ShipmentProDetailActivity.class, "resResultVO is null ! ");
                                    } else {
                                        int flag = resResultVO.getFlag();
                                        String desc = resResultVO.getDesc();
                                        if (flag == 0) {
                                            List<ServiceCodeRes> servicecodeArr = resResultVO.getServcieCodesRes().getScres();

                                            for (int k = 0; k < servicecodeArr.size(); k++) {
                                                ServiceCodeRes servicecode = servicecodeArr.get(k);
                                                List<Object> objlist = servicecode.getResdata().getList();
                                                // Only DispatchProductDetailVO objects are used;
                                                // nulls and other types in the service-code data are
                                                // skipped.
                                                for (Object object : objlist) {
                                                    if (object == null || !(object instanceof DispatchProductDetailVO)) {
                                                        continue;
                                                    }
                                                    DispatchProductDetailVO productsVO = (DispatchProductDetailVO) object;
                                                    List<WAGroup> groupArr = productsVO.getContentlist();
                                                    for (WAGroup group : groupArr) {
                                                        // Skipping null or empty groups guarantees each list
                                                        // added to detailData has at least one item, which
                                                        // updateProductsDetailView relies on when it reads
                                                        // list.get(0).
                                                        if (group.getRow() == null || group.getRow().isEmpty()) {
                                                            continue;
                                                        }
                                                        List<OPListItemViewData> list = new ArrayList<OPListItemViewData>();
                                                        String groupname = group.getGroupname();

                                                        for (RowVO row : group.getRow())
                                                        {
                                                            OPListItemViewData item = new OPListItemViewData();
                                                            String style = row.getStyle();
                                                            // The style is stored on every item, but the
                                                            // renderer only looks at the first item's style to
                                                            // choose how the whole group is drawn.
                                                            item.setText5(style);
                                                            item.setText3(groupname);
                                                            // Styles "0" and "4" fill the item the same way.
                                                            // Each row of these styles needs at least two items,
                                                            // each with at least one value, and the first value
                                                            // of each becomes the row's two texts. Rows of any
                                                            // other style keep only style and group name.
                                                            if(RowStyle[0].equals(style))
                                                            {
                                                            	List<ItemVO> innerItemArr = row.getItem();
                                                            	item.setTwoText(innerItemArr.get(0).getValue().get(0), innerItemArr.get(1).getValue().get(0));
                                                            }else if(RowStyle[1].equals(style)){
                                                            	List<ItemVO> innerItemArr = row.getItem();
                                                            	item.setTwoText(innerItemArr.get(0).getValue().get(0), innerItemArr.get(1).getValue().get(0));
                                                            }
                                                            list.add(item);
                                                        }
                                                        detailData.add(list);
                                                    }
                                                }
                                            }
                                            // The whole view is built after all actions are
                                            // read, so the attachment row it adds reflects
                                            // every attachment of this component.
                                            detailParsed = true;
                                        }

                                        // Runs whatever the flag: an empty or missing desc is only
                                        // logged, and a non-empty one is ignored here.
                                        if (desc == null || "".equalsIgnoreCase(desc.trim())) {
                                            WALogUtil.log('w', ShipmentProDetailActivity.class,
                                                    "unknown error happend when getOrderProductDetail");
                                        }
                                    }
                                }

                                if (action != null && ActionTypes.GETDISPATCHPRODUCTATTACHMENTLIST.equals(action.getActiontype())) {
                                    ResResultVO resResultVO = action.getResresulttags();
                                    if (resResultVO == null) {
                                        // Skips to the next action, since no attachment data can
                                        // be read without a result tag.
                                        WALogUtil.log('e', AttachmentDetailActivity.class, "resResultVO is null ! ");
                                        continue;
                                    }

                                    int flag = resResultVO.getFlag();
                                    String desc = resResultVO.getDesc();
                                    if (flag == 0) {
                                        List<ServiceCodeRes> servicecodeArr = resResultVO.getServcieCodesRes().getScres();
                                        for (int k = 0; k < servicecodeArr.size(); k++) {
                                            ServiceCodeRes servicecode = servicecodeArr.get(k);
                                            List<Object> objlist = servicecode.getResdata().getList();

                                            for (Object object : objlist) {
                                                if (object == null || !(object instanceof AttachmentListVO)) {
                                                    continue;
                                                }

                                                AttachmentListVO attachmentVO = (AttachmentListVO) object;
                                                // An AttachmentListVO with no list adds nothing and
                                                // leaves attachmentNum unchanged.
                                                if (attachmentVO.getAttachmentlist() == null) {
                                                    continue;
                                                }

                                                for (AttachmentVO attachment : attachmentVO.getAttachmentlist()) {
                                                    OPListItemViewData item = new OPListItemViewData();
                                                    // Each attachment becomes one item holding file
                                                    // name, size, type, download flag and file id, in
                                                    // that argument order.
                                                    item.setAllText(attachment.getFilename(), attachment.getFilesize(),
                                                            attachment.getFiletype(), attachment.getDownflag(),
                                                            attachment.getFileid());
                                                    attachmentListData.add(item);
                                                }

                                                // Recomputed from the accumulated list, so two
                                                // AttachmentListVOs of 3 attachments each give 3 and
                                                // then 6.
                                                attachmentNum = attachmentListData.size();
                                            }
                                        }
                                    }

                                    if (desc == null || "".equalsIgnoreCase(desc.trim())) {
                                        WALogUtil.log('w', ShipmentProDetailActivity.class,
                                                "unknown error happend when getOrderAttachentList");
                                    }
                                }
                            }
                            // Called once per matching component, after all its actions, so the
                            // attachment count is complete when the view is built.
                            if (detailParsed) {
                                updateProductsDetailView();
                            }
                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse response) {
                        // On failure only the dialog is dismissed; the detail view stays empty.
                        WALogUtil.log('d', ShipmentProDetailActivity.class, "ProductsDetailActivity fail responsed");
                        progressDlg.dismiss();
                    }
                });
    }

    /**
     * WrongCall is suppressed because FreeTermView.onLayout is called directly further down.
     */
    @SuppressLint("WrongCall")
    public void updateProductsDetailView() {
        // Groups are drawn in the order they were parsed, followed by the execute row and then the
        // attachment row.
        int groupnum = detailData.size();
        for (int i = 0; i < groupnum; i++)
        {
            List<OPListItemViewData> list = detailData.get(i);
            // The first row's style decides the drawing of the whole group; the list is never
            // empty because empty groups were skipped while parsing.
            String rowstyle = list.get(0).getText5();

            if(RowStyle[0].equals(rowstyle))
            {
                WADetailGroupView displayDataGroup = new WADetailGroupView(this);
                for (OPListItemViewData item : list)
                {
                    // One name/value row per item, using the two texts set while parsing.
                    WADetailRowView rowView = new WADetailRowView(this, WADetailRowView.RowType.OP_NAME_C_VALUE);
                    String nameStr = item.getText1();
                    String valueStr = item.getText2();
                    rowView.setName(nameStr);
                    rowView.setValue(valueStr);
                    displayDataGroup.addRow(rowView);
                }
                detailView.addGroup(displayDataGroup);
            } else if(RowStyle[1].equals(rowstyle))
            {

              // Each style-4 group gets its own fill-parent LinearLayout added straight to
              // detailView, which FreeTermView then fills, titled with the group name.
              LinearLayout editlayout = new LinearLayout(this);
          		LinearLayout.LayoutParams Eparams =
         		new LinearLayout.LayoutParams(
         		LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
          		this.detailView.addView(editlayout, Eparams);
              String titlename = list.get(0).getText3();
              FreeTermView freetermLayout = new FreeTermView(this, editlayout);
              freetermLayout.setTitle(titlename);
              List<String> labelslist =new ArrayList<String>();
              List<String> valueslist =new ArrayList<String>();
              List<List<String>> totallist = new ArrayList<List<String>>();

              if(RowStyle[1].equals(rowstyle))
              {
            	  for (OPListItemViewData item : list){
                      labelslist.add(item.getText1());
                      valueslist.add(item.getText2());
                  }
                  // totallist holds two parallel lists, labels first and then values. For example,
                  // rows (Qty, 5) and (Unit, box) give [[Qty, Unit], [5, box]].
                  totallist.add(labelslist);
                  totallist.add(valueslist);
              }
              freetermLayout.setFreetermData(totallist);
              // Layout is triggered by hand once the data is set.
              freetermLayout.onLayout();
            }
        }


            // Added whenever orderId is not the empty string. Tapping it opens
            // ShipmentExecuteActivity with the same order and line ids and from set to "product".
            if (!"".equals(orderId))
            {
                WADetailGroupView actionGroup = new WADetailGroupView(this);
                WADetailRowView executeorderView = new WADetailRowView(this, WADetailRowView.RowType.NAME_ICON);
                executeorderView.setName(getResources().getString(R.string.shipments_execute));
                executeorderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShipmentProDetailActivity.this, ShipmentExecuteActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("OrderId", orderId);
                        bundle.putString("LineId", lineId);
                        bundle.putString("from", "product");
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                    }
                });
                actionGroup.addRow(executeorderView);
                detailView.addGroup(actionGroup);
            }

            // Shown only when at least one attachment was collected. With 6 attachments the label
            // is the attachment_row string followed by " ( 6 ) ".
            if (attachmentNum != 0)
            {
                WADetailGroupView attachmentListGroup = new WADetailGroupView(this);
                WADetailRowView attachmentListView = new WADetailRowView(this, WADetailRowView.RowType.NAME_ICON);
                attachmentListView.setName(getResources().getString(R.string.attachment_row) + " ( "+ attachmentNum + " ) ");
                attachmentListView.setOnClickListener(new View.OnClickListener()
                {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(ShipmentProDetailActivity.this, AttachmentListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "order");
                        bundle.putString("OrderId", orderId);
                        bundle.putString("AttachmentList", ActionTypes.GETDISPATCHATTACHMENTLIST);
                        // The collected attachment items are handed over as a parcelable list,
                        // with the component id and action type the next screen uses to fetch
                        // single attachments.
                        bundle.putParcelableArrayList(AttachmentListActivity.WA_ATTACHLIST_LISTKEY, attachmentListData);
                        bundle.putString(AttachmentListActivity.WA_ATTACHLIST_CONPONIDKEY, "WASADISPATCHVIEW");
                        bundle.putString(AttachmentListActivity.WA_ATTACHLIST_ACTIONTYPEKEY, ActionTypes.GETATTACHMENT);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                    }
                });

                attachmentListGroup.addRow(attachmentListView);
                detailView.addGroup(attachmentListGroup);
            }
        }

    /**
     * Builds a single WASADISPATCHVIEW component carrying two actions: product detail, then the
     * product attachment list. Both take the same four parameters: groupid and usrid from stored
     * preferences, and dispatchid and lineid from the fields. orderId and lineId must therefore be
     * set before this is called.
     */
    public WAComponentInstancesVO createGetOrderProductDetailRequestVO() {
        WAComponentInstancesVO vo = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> waciArr = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO waci = new WAComponentInstanceVO();
        waci.setComponentid("WASADISPATCHVIEW");

        Actions acs = new Actions();
        ArrayList<Action> actionArr = new ArrayList<Action>();
        Action ac = new Action();
        // 设置当前的actiontype
        ac.setActiontype(ActionTypes.GETDISPATCHPRODUCTDETAIL);

        ReqParamsVO paramstags = new ReqParamsVO();
        ArrayList<ParamTagVO> pathParamList = new ArrayList<ParamTagVO>();
        /*
         *  set currentAction Params,
         *  including groupid,usrid,dispatchid,lineid
         */
        String groupId = readPreference("GROUP_ID");
        // usrid is filled from the USER_ID preference.
        String userCode = readPreference("USER_ID");
        pathParamList.add(new ParamTagVO("groupid", groupId));
        pathParamList.add(new ParamTagVO("usrid", userCode));
        pathParamList.add(new ParamTagVO("dispatchid", orderId));
        pathParamList.add(new ParamTagVO("lineid", lineId));

        paramstags.setParamlist(pathParamList);
        ac.setParamstags(paramstags);
        actionArr.add(ac);

        //add attachment list action
        Action ac2 = new Action();
        // 设置当前的actiontype
        ac2.setActiontype(ActionTypes.GETDISPATCHPRODUCTATTACHMENTLIST);

        // param of getAttachmentList
        ReqParamsVO paramstags2 = new ReqParamsVO();
        // The attachment action repeats the detail action's parameters exactly, so both results
        // describe the same order line.
        ArrayList<ParamTagVO> paramlist2 = new ArrayList<ParamTagVO>();

        /*
         * set currentAction Params,
         * including groupid,usrid,dispatchid,lineid
         */
        String groupId2= readPreference("GROUP_ID");
        String userCode2 = readPreference("USER_ID");
        paramlist2.add(new ParamTagVO("groupid", groupId2));
        paramlist2.add(new ParamTagVO("usrid", userCode2));
        paramlist2.add(new ParamTagVO("dispatchid", orderId));
        paramlist2.add(new ParamTagVO("lineid", lineId));

        paramstags2.setParamlist(paramlist2);
        ac2.setParamstags(paramstags2);
        actionArr.add(ac2);

        acs.setActions(actionArr);
        waci.setActions(acs);
        waciArr.add(waci);
        vo.setWaci(waciArr);

        return vo;
    }


    /**
     * Returns the field itself rather than a copy, so callers see later additions and their
     * changes reach this activity.
     */
    public List<OPListItemViewData> getattachmentListData(){
        return attachmentListData;
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Title from the oshipments_row resource, with an up button.
        actionBar.setTitle(getResources().getString(R.string.oshipments_row));
        actionBar.showUpButton(true);
    }

}
