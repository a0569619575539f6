/*
 * Shows the detail screen for one receipt voucher and lets the user follow it, open referenced
 * records, see its lines, attachments and approval history, and start document discussions.
 * onCreate checks a permission, then reads the order id, code and follow flag from the launching
 * intent and sends one batched request holding two or three component instances. The response
 * callback passes each returned instance to dealReturnMessage, which fills detailData,
 * attachmentListData, orderCode, lineNum and taskid; only after that does updateOrderDetailViews
 * build the row groups and the label bar. A child screen that returns result code 100 with
 * needReload set clears the views and repeats the request.
 */
package wa.android.receipt.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.User;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.vo.wa.component.common.AttachmentListVO;
import nc.vo.wa.component.common.AttachmentVO;
import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;
import nc.vo.wa.component.voucher.VoucherDetailVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.attachment.AttachmentListActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WALogUtil;
import wa.android.common.utils.WASystemUtils;
import wa.android.common.view.MALabelLayout;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.common.view.poupmenu.WAMenuItem;
import wa.android.common.view.poupmenu.WAPoupWindowMenu;
import wa.android.constants.PortalMessageInfo;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.android.customer.activity.CustomerDetailActivity;
import wa.android.order.data.OrdersListData;
import wa.android.order.itemviewdata.OrderDatabaseUtil;
import wa.android.ordersandproducts.itemviewdata.MyAttentionStorageData;
import wa.android.shipments.activity.ShipmentEmpDetailActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class ReceiptDetailActivity extends BaseActivity
{
    /**
     * Created in onCreate before initialData calls show on it. It is not cancelable, so both the
     * success and the failure callbacks dismiss it.
     */
    private ProgressDialog progressDlg;

    /**
     * Read from the "OrderId" extra. It is the voucher id in the attachment and task requests, the
     * key into the attention store and the order DB map, and the id passed to every child screen.
     */
    private String orderId;
    /**
     * Starts as the "OrderCode" extra and is replaced by the vouchercode of each VoucherDetailVO
     * in the response. It fills the header text view and the "Code" entry of the discussion map.
     */
    private String orderCode;
    /**
     * Replaced by the response's linenum. While it is non-null and non-empty,
     * updateOrderDetailViews adds a row that opens ReceiptRowActivity. If no detail arrives, the
     * initial "0" still produces a row that shows "(0)".
     */
    private String lineNum = "0";
    /**
     * Recomputed from attachmentListData.size() on every updateOrderDetailViews call and shown in
     * the attachment label.
     */
    private int attachmentNum = 0;
    /**
     * Follow state. It starts from the "Focus" extra, the star's click handler flips it, and the
     * back key returns it to the launching screen.
     */
    private boolean isFocused;
    private ImageView attendStarBtn;
    private WADetailView detailView;

    /**
     * Holds one inner list per response group that has at least one row, with one
     * OPListItemViewData per row. text1 is the label, text2 the value, text5 the value's mode, and
     * for refer rows text3 is the refer id and text4 the refer type.
     */
    private List<List<OPListItemViewData>> detailData;
    /**
     * Filled by dealReturnMessage with one item per attachment. It is shared by reference with
     * AttachmentListActivity through the bundle and is cleared only in onActivityResult before a
     * reload.
     */
    private ArrayList<OPListItemViewData> attachmentListData;
    private TextView orderCodeTextView;
    private TextView attendtext;
    /**
     * Set from the task info result: true only when a non-empty taskid came back. It decides
     * whether the approval history label comes first in relateObject.
     */
    private boolean isShowApprovalHistory = false;
    private String taskid;
    /**
     * Label texts in the order they are shown. The label click handler uses the clicked view's id
     * as an index into this list, so it must match the array given to setLabelArray.
     */
    private ArrayList<String> relateObject = new ArrayList<String>();
    // 弹出菜单的锚点视图
    private TextView objectdetail_top_view;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The permission check runs before any layout is set. On failure the activity finishes and
        // returns, so no views or request are created.
        super.onCreate(savedInstanceState);
        WAPermission.get(ReceiptDetailActivity.this, null);
        if(!WAPermission.isPermissible("AR22101"))
        {
            toastMsg(getResources().getString(R.string.no_permission));
            finish();
            return;
        }

        // The dialog is prepared here because initialData shows it at once.
        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
        progressDlg.setIndeterminate(true);
        progressDlg.setCancelable(false);

        context = this;

        // initialViews must run first: it creates attachmentListData and finds the views that the
        // response callback later writes to.
        initialViews();
        initialData();

    }

    private void initialViews()
    {
        // Every findViewById call below depends on this layout, which must define the star, follow
        // text, header text, detail view and anchor view ids.
        setContentView(R.layout.activity_receiptdetail_crm);

        objectdetail_top_view = (TextView)findViewById(R.id.objectdetail_top_view);
        
        attachmentListData = new ArrayList<OPListItemViewData>();
        // The launching intent must carry extras, because getExtras() is dereferenced directly.
        // OrderId, OrderCode and Focus are read from them.
        Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString("OrderId");
        orderCode = bundle.getString("OrderCode");
        isFocused = bundle.getBoolean("Focus");

        attendtext = (TextView)findViewById(R.id.attendtext);
        attendStarBtn = (ImageView)findViewById(R.id.attendstar);
        // The star is set INVISIBLE here, and its icon and label are then set to match the initial
        // follow flag.
        attendStarBtn.setVisibility(View.INVISIBLE);
        if(isFocused == true){
            attendStarBtn.setImageResource(R.drawable.order_icon_follow);
            attendtext.setText(R.string.attend);
        }else{
            attendStarBtn.setImageResource(R.drawable.order_icon_unfollow);
            attendtext.setText(R.string.unattend);
        }

        attendStarBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Each click opens the order DB, flips the follow state in the UI and in the
                // attention store, saves the store, updates the matching DB row if one exists, and
                // closes the DB at the end.
                OrderDatabaseUtil dbUtil = new OrderDatabaseUtil(
                        getApplicationContext());
                dbUtil.open();
                // Written as text into the last column of the order row: "false" after
                // unfollowing, "true" after following.
                String str = "";
                if(isFocused)
                {
                    attendStarBtn.setImageDrawable(getResources().getDrawable(
                            R.drawable.order_icon_unfollow));
                    attendtext.setText(R.string.unattend);
                    isFocused = false;
                    str = "false";
                    // The store removes entries by the key that seekData finds for this order id
                    // with type ORDER, so the lookup must come before the removal.
                    int key = MyAttentionStorageData.getInstance().seekData(
                            orderId,
                            MyAttentionStorageData.AttentionType.ORDER);
                    MyAttentionStorageData.getInstance().removeOrderData(key);
                }
                else
                {
                    attendStarBtn.setImageDrawable(getResources().getDrawable(
                            R.drawable.order_icon_follow));
                    attendtext.setText(R.string.attend);
                    isFocused = true;
                    str = "true";
                    MyAttentionStorageData.getInstance().addOrderData(orderId,
                            getBaseContext());
                }

                // Runs after either branch, so the saved attention file always matches the new
                // isFocused.
                MyAttentionStorageData.writeOrderAttentionXML(getBaseContext());

                // The DB map links order ids to row indexes. A null result means the order has no
                // local row, so only the attention store changes.
                Integer index = OrdersListData.getInstance().getDBMap()
                        .get(orderId);
                if(index != null)
                {
                    Cursor cursor = dbUtil.fetchOrder(index);
                    if(cursor != null)
                    {
                        // Columns 1 to 5 are copied back from the fetched row unchanged. Only the
                        // follow flag argument differs, so the rest of the stored order stays as
                        // it was.
                        dbUtil.updateOrder(index, cursor.getString(1),
                                cursor.getString(2), cursor.getString(3),
                                cursor.getString(4), cursor.getString(5), str);
                        cursor.close();
                    }
                }
                dbUtil.close();

            }
        });

        orderCodeTextView = (TextView)findViewById(R.id.orderdetail_textview);
        detailView = (WADetailView)findViewById(R.id.orderdetail_detailview);

    }

    private void initialData()
    {
        
        // 真实获取数据
        progressDlg.show();
        // Reset on every call, so a reload does not append groups to those from the earlier
        // response.
        detailData = new ArrayList<List<OPListItemViewData>>();
        WALogUtil.log('d', ReceiptDetailActivity.class, "get ReceiptDetailActivity");
        // The URL is the configured server address plus the fixed servlet path. The body is the
        // batch from createGetOrderDetailRequestVO, and one of the two listener methods handles
        // the outcome.
        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
                createGetOrderDetailRequestVO(), new WABaseActivity.OnVORequestedListener()
                {

                    @Override
                    public void onVORequested(VOHttpResponse response)
                    {
                        // Dismissed first, so the dialog closes on every success path, including
                        // the null-instances case.
                        progressDlg.dismiss();
                        WAComponentInstancesVO componentInstancesVO = response
                                .getmWAComponentInstancesVO();
                        // With no component instances, only a toast appears. No detail rows or
                        // labels are built.
                        if(componentInstancesVO == null)
                        {
                            toastMsg("componentinstancesVO in resResultVO is null ! ");

                        }
                        else
                        {
                            // All instances are processed before updateOrderDetailViews runs,
                            // because the detail, attachment and task results from one response
                            // all feed that single view build.
                            List<WAComponentInstanceVO> componentinsVOs = componentInstancesVO
                                    .getWaci();
                            for(WAComponentInstanceVO waComponentInstanceVO : componentinsVOs)
                            {
                                dealReturnMessage(waComponentInstanceVO);
                            }
                            // false selects the full build: detail groups, the line row and the
                            // labels.
                            updateOrderDetailViews(false);
                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse response)
                    {
                        // On failure the dialog closes and a log line is written. No views are
                        // built and no message is shown.
                        WALogUtil.log('d', ReceiptDetailActivity.class,
                                "ReceiptDetailActivity fail responsed");

                        progressDlg.dismiss();

                    }

                });

    }

    /**
     * Three independent checks on the component id route the instance to the detail, attachment or
     * task handler. Each handler scans the instance's actions for its own action type and writes
     * its result into fields, so the order of instances in the response does not matter.
     */
    private void dealReturnMessage(WAComponentInstanceVO componentinsVO)
    {
        if(componentinsVO == null)
        {
            return;
        }
        //收款单详情
        if("WAARRECEIPT".equals(componentinsVO.getComponentid()))
        {
            // getActions() and its list are dereferenced without a null check, so every instance
            // of this component must carry an actions list. Only null entries inside it are
            // skipped.
            for(Action action : componentinsVO.getActions().getActions())
            {
                if(action == null)
                {
                    continue;
                }
                if(ActionTypes.GETRECEIPTDETAIL.equals(action.getActiontype()))
                {
                    ResResultVO resResultVO = action.getResresulttags();
                    if(resResultVO == null)
                    {
                        WALogUtil.log('e', ReceiptDetailActivity.class,
                                "resResultVO is null ! ");
                        continue;
                    }
                    // A flag of 0 is treated as success. Any other value only leads to the message
                    // dialog below.
                    int flag = resResultVO.getFlag();
                    String mdesc = resResultVO.getDesc();
                    if(flag == 0)
                    {
                        List<ServiceCodeRes> serviceCodeRes = resResultVO
                                .getServcieCodesRes().getScres();
                        for(ServiceCodeRes scr : serviceCodeRes)
                        {
                            // Entries of any other type in the result data are skipped. If several
                            // VoucherDetailVO entries arrive, the last one sets orderCode and
                            // lineNum, and the groups of all of them are appended.
                            List<?> dataList = scr.getResdata().getList();
                            for(Object obj : dataList)
                            {
                                if(obj == null
                                        || !(obj instanceof VoucherDetailVO))
                                    continue;
                                VoucherDetailVO tmpVO = (VoucherDetailVO)obj;
                                orderCode = tmpVO.getVouchercode();
                                lineNum = tmpVO.getLinenum();

                                if(tmpVO.getGroup() != null)
                                {
                                    for(WAGroup group : tmpVO.getGroup())
                                    {
                                        if(group == null)
                                            continue;//group could be null
                                        // A group with null or empty rows is not added, so every
                                        // inner list in detailData has at least one element.
                                        // updateOrderDetailViews relies on this when it reads
                                        // subList.get(0).
                                        List<RowVO> rows = group.getRow();
                                        List<OPListItemViewData> groupList = new ArrayList<OPListItemViewData>();
                                        if(rows != null && rows.size() > 0)
                                        {
                                            for(RowVO row : rows)
                                            {
                                                OPListItemViewData rowContent = new OPListItemViewData();
                                                // Each row needs at least two items, each with at
                                                // least one value. Item 0 gives the label and item 1
                                                // the value, so items ["Amount"] and ["100.00"]
                                                // become text1 "Amount" and text2 "100.00".
                                                String text1 = row.getItem().get(0).getValue()
                                                        .get(0);
                                                String text2 = row.getItem().get(1).getValue()
                                                        .get(0);
                                                rowContent.setTwoText(text1,
                                                        text2);
                                                // The mode of the value item is stored in text5.
                                                // updateOrderDetailViews compares the first row's
                                                // mode with "textarea" to choose the group layout.
                                                rowContent.setText5(row.getItem().get(1)
                                                        .getMode());
                                                // getMode() is called on the value without a null
                                                // check, so every item at index 1 must have a mode.
                                                if(row.getItem().get(1).getMode()
                                                        .equals("refer")//type="refer"
                                                )
                                                {
                                                    // Only refer rows with a non-empty value can be
                                                    // clicked. Their refer id and refer type, kept in
                                                    // text3 and text4, decide which screen a click
                                                    // opens.
                                                    rowContent.setIsClickable(text2 != null
                                                            && !text2.equals(""));//如果值是空，则 setIsClickable=false
                                                    rowContent.setText3(row.getItem()
                                                            .get(1)
                                                            .getReferid());
                                                    rowContent.setText4(row.getItem()
                                                            .get(1)
                                                            .getRefertype());
                                                }
                                                groupList.add(rowContent);
                                            }
                                            detailData.add(groupList);
                                        }

                                    }
                                }
                            }
                        }
                    }
                    // On failure, a dialog shows the server's description if it is not blank. A
                    // blank description leaves the failure silent.
                    if(flag != 0)
                    {
                        if(mdesc != null && !"".equalsIgnoreCase(mdesc.trim()))
                        {
                            showMsgDialog(mdesc, true);
                        }
                    }
                }
            }
        }
        // 获取附件列表
        if(componentinsVO != null
                && "WA00028".equals(componentinsVO.getComponentid()))
        {
            // Like the detail block, each AttachmentVO inside every AttachmentListVO becomes one
            // list item, and results from several lists accumulate.
            for(Action action : componentinsVO.getActions().getActions())
            {
                if(action == null)
                    continue;
                if(ActionTypes.GETVOUCHERATTACHMENTLIST.equals(action
                        .getActiontype()))
                {
                    ResResultVO resResultVO = action.getResresulttags();
                    if(resResultVO == null)
                    {
                        WALogUtil.log('e', ReceiptDetailActivity.class,
                                "resResultVO is null ! ");
                        continue;
                    }
                    int flag = resResultVO.getFlag();
                    String mdesc = resResultVO.getDesc();
                    if(flag == 0)
                    {
                        List<ServiceCodeRes> serviceCodeRes = resResultVO
                                .getServcieCodesRes().getScres();
                        for(ServiceCodeRes scr : serviceCodeRes)
                        {
                            List<?> dataList = scr.getResdata().getList();
                            for(Object obj : dataList)
                            {
                                if(obj == null
                                        || !(obj instanceof AttachmentListVO))
                                    continue;
                                AttachmentListVO attachmentListVO = (AttachmentListVO)obj;
                                if(attachmentListVO.getAttachmentlist() != null)
                                    for(AttachmentVO attachmentVO : attachmentListVO.getAttachmentlist())
                                    {
                                        OPListItemViewData itemData = new OPListItemViewData();
                                        // Fields are stored in this order: name, size, type,
                                        // download flag, file id. AttachmentListActivity reads the
                                        // list under WA_ATTACHLIST_LISTKEY.
                                        itemData.setAllText(
                                                attachmentVO.getFilename(),
                                                attachmentVO.getFilesize(),
                                                attachmentVO.getFiletype(),
                                                attachmentVO.getDownflag(),
                                                attachmentVO.getFileid());
                                        attachmentListData.add(itemData);
                                    }
                            }
                        }
                    }
                    // This warning depends only on a blank description and does not check the
                    // flag.
                    if(mdesc == null || "".equalsIgnoreCase(mdesc.trim()))
                    {
                        WALogUtil.log('w', ReceiptDetailActivity.class,
                                "unknown error happend when getReceiptAttachentList");
                    }
                }
            }
        }
        if(componentinsVO != null
                && "WA00002".equals(componentinsVO.getComponentid()))
        {
            // Present in the response only when the request included the task component; see the
            // ability check in createGetOrderDetailRequestVO.
            for(Action action : componentinsVO.getActions().getActions())
            {
                if(action == null)
                    continue;
                if(ActionTypes.GET_TASK_INFO.equals(action.getActiontype()))
                {
                    ResResultVO resResultVO = action.getResresulttags();
                    if(resResultVO == null)
                    {
                        continue;
                    }
                    int flag = resResultVO.getFlag();
                    if(flag == 0)
                    {
                        // The result object is cast directly, so for this action it must be a
                        // DataValue or null.
                        DataValue resObject = (DataValue)resResultVO.getResultObject();
                        if(resObject != null)
                        {
                            taskid = resObject.getValue();
                            // A taskid of "" or null gives false, which keeps the approval history
                            // label out of relateObject.
                            isShowApprovalHistory = !TextUtils.isEmpty(taskid);
                        }
                    }
                }
            }
        }
    }

    /**
     * Call only after dealReturnMessage has filled the fields. Passing true skips the detail
     * groups and the line row and refreshes only the header and labels. The Boolean is unboxed, so
     * null is not accepted.
     */
    public void updateOrderDetailViews(Boolean exitFlag)
    {
        ((LinearLayout)findViewById(R.id.orderdetail_totalll)).setVisibility(View.VISIBLE);

        orderCodeTextView.setText(orderCode);
        if(!exitFlag)
        {
            for(List<OPListItemViewData> subList : detailData)
            {//行
                // A group whose first row is a textarea is drawn as a single text row from that
                // first row alone, so a row labelled "Remark" with value "none" shows as "
                // Remark : none".
                if(subList.get(0).getText5().equals("textarea")){
                    WADetailGroupView wadetailgroupview = new WADetailGroupView(this);
                    final WADetailRowView row = new WADetailRowView(this,
                            WADetailRowView.RowType.TEXT);
                    row.setValue("   " + subList.get(0).getText1() + " : " + subList.get(0).getText2());
                    wadetailgroupview.addRow(row);

                    detailView.addGroup(wadetailgroupview);
                }else{

                    WADetailGroupView wadetailgroupview = new WADetailGroupView(this);
                    for(final OPListItemViewData rowData : subList)
                    {//列
                        WADetailRowView row;
                            // A clickable row becomes a name-value row with an icon and a click
                            // handler when it has a refer type. Without a refer type it becomes a
                            // plain name-value row.
                            if(rowData.getIsClickable() == true)
                            {
                                final String text1 = rowData.getText1();
                                final String text2 = rowData.getText2();

                                final String referType = rowData.getText4();
                                if("".equals(text2))
                                {
                                    row = new WADetailRowView(this,
                                            WADetailRowView.RowType.OP_NAME_C_VALUE);
                                    row.setName(text1);
                                    row.setValue(text2);
                                }

                                if(referType == null || referType.equals(""))
                                {
                                    row = new WADetailRowView(this,
                                            WADetailRowView.RowType.OP_NAME_C_VALUE);
                                    row.setName(text1);
                                    row.setValue(text2);
                                }
                                else
                                {
                                    row = new WADetailRowView(this,
                                            WADetailRowView.RowType.OP_NAME_C_VALUE_ICON);
                                    row.setName(text1);
                                    row.setValue(text2);
                                    // Captured as finals so the click listener can use them after
                                    // this loop has moved on.
                                    final String referId = rowData.getText3();
                                    final String referName = rowData.getText1();
                                    row.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            Intent intent = new Intent();
                                            final Bundle bundle = new Bundle();
                                            // A customer reference opens CustomerDetailActivity
                                            // with the id under both "data" and "id", the row
                                            // label as "name", and fixed extras for refer mode, a
                                            // hidden right button and type "0". An empty referId
                                            // or any other refer type makes the click do nothing.
                                            if(referType.equals("CustomerDetail")
                                                    && !TextUtils.isEmpty(referId))
                                            {
                                                Intent mintent = new Intent();
                                                mintent.putExtra("data", referId);
                                                mintent.putExtra("name", referName);
                                                mintent.putExtra("referFlag",true);
                                                mintent.putExtra("id", referId);
                                                mintent.putExtra("isvisibalerightbtn",false);
                                                mintent.putExtra("type", "0");
                                                mintent.setClass(ReceiptDetailActivity.this,CustomerDetailActivity.class);
                                                mintent.setFlags(1);
                                                startActivityForResult(mintent, 0);
                                            }
                                            else if(referType.equals("SalesmanDetail")
                                                    && !TextUtils.isEmpty(referId))
                                            {
                                                // A salesman reference opens
                                                // ShipmentEmpDetailActivity with the refer id under
                                                // "SalesManId". Request code 0 routes its result to
                                                // onActivityResult.
                                                intent.setClass(ReceiptDetailActivity.this,ShipmentEmpDetailActivity.class);
                                                bundle.putString("SalesManId",referId);
                                                intent.putExtras(bundle);
                                                startActivityForResult(intent, 0);
                                            }
                                        }
                                    });
                                }

                            }
                            else
                            {//不可点击的行没有跳转功能
                                // Rows that are not clickable get the four-argument constructor
                                // and no listener.
                                row = new WADetailRowView(this,
                                        WADetailRowView.RowType.OP_NAME_C_VALUE,
                                        rowData.getText1(),
                                        rowData.getText2());
                            }

                        wadetailgroupview.addRow(row);
                    }
                    detailView.addGroup(wadetailgroupview);
                }
            }
            // Added after all detail groups, so the line row is always last. For lineNum "3" it
            // shows the line label with "(3)" and opens the line screen when clicked.
            if(lineNum != null && !"".equals(lineNum))
            {
                WADetailGroupView wadetailgroupview = new WADetailGroupView(this);
                final WADetailRowView row = new WADetailRowView(this, WADetailRowView.RowType.DR_REFERSELECT);
                row.setName(getResources().getString(R.string.receipt_row));
                row.setValue("(" + lineNum + ")");
                row.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // ReceiptRowActivity receives the order id and the current lineNum.
                        Intent intent = new Intent(ReceiptDetailActivity.this,ReceiptRowActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("OrderId", orderId);
                        bundle.putString("LineNum", lineNum);
                        intent.putExtras(bundle);
                        startActivityForResult(intent,0);
                    }
                });
                wadetailgroupview.addRow(row);

                detailView.addGroup(wadetailgroupview);
            }
        }
        // Taken after dealReturnMessage has filled the list, so the label shows this response's
        // count.
        attachmentNum = attachmentListData.size();
        MALabelLayout mALabelLayout = (MALabelLayout)findViewById(R.id.customer_label_layout);
        // The listener is replaced on every call. It reads relateObject at click time, so the
        // rebuild below decides what each index means.
        mALabelLayout.setOnMALabelClickListener(new MALabelLayout.OnMALabelClickListener()
        {
            @Override
            public void onClick(View item)
            {
                Intent intent = new Intent();
                final Bundle bundle = new Bundle();
                int clickid = item.getId();
                // The view id is used as an index, so label views must carry ids 0, 1 and so on in
                // relateObject order. Another id would go past the end of the list.
                String key = relateObject.get(clickid);

                // Approval history is opened through the product manager's public module loader,
                // which receives the taskid and a fixed title in the intent.
                if(getString(R.string.approval_history).equals(key))
                {
                    intent.putExtra("taskid", taskid);
                    intent.putExtra("title", "收款单");
                    App.productManager().loadPublicModule(ReceiptDetailActivity.this,
                            PortalMessageInfo.PRODUCTFROMMTR,
                            "ApprovalHistoryLoader",
                            PortalMessageInfo.PRODUCTFROMCRM, intent);
                }
                else if(key.startsWith("附件行"))
                {
                    intent.setClass(ReceiptDetailActivity.this,AttachmentListActivity.class);
                    bundle.putString("from","order");
                    bundle.putString("OrderId", orderId);
                    bundle.putString("AttachmentList", ActionTypes.GETVOUCHERATTACHMENTLIST);
                    // The current attachment list, the component id used in the request, and the
                    // download action type are passed so the child screen can list and fetch
                    // files.
                    bundle.putParcelableArrayList(AttachmentListActivity.WA_ATTACHLIST_LISTKEY,attachmentListData);
                    bundle.putString(AttachmentListActivity.WA_ATTACHLIST_CONPONIDKEY,"WA00028");
                    bundle.putString(AttachmentListActivity.WA_ATTACHLIST_ACTIONTYPEKEY,ActionTypes.GETATTACHMENT);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,0);
                }

            }
        });
        // Cleared before the labels are added again, so a reload does not duplicate them. With a
        // taskid and two attachments, the list holds the approval history label at index 0 and the
        // attachment label with count 2 at index 1.
        relateObject.clear();

        if(isShowApprovalHistory)
        {
            relateObject.add(getString(R.string.approval_history));
        }
        relateObject.add("附件行" + " ( " + attachmentNum + " ) ");
        mALabelLayout.setLabelArray(relateObject);
    }

    // ==========================showactionbar
    @SuppressWarnings("deprecation")
    @Override
    protected void initActionBar()
    {
        // The title is fixed. When the "referFlag" extra is true, a custom view shows the "title"
        // extra. getExtras() must be non-null here.
        super.initActionBar();
        actionBar.setTitle("收款单详情");
        boolean showbutton = getIntent().getExtras().getBoolean("referFlag");
        if(showbutton)
        {
            String title = getIntent().getExtras().getString("title");
            View checkrecord = LayoutInflater.from(this).inflate(R.layout.layout_checkrecord_actionbar_crm, null);
            ((TextView)checkrecord.findViewById(R.id.text_date)).setText(title);
            actionBar.showCustomView(checkrecord);
        }

        actionBar.showUpButton(true);
    }

    // ==========================showactionbar

    public WAComponentInstancesVO createGetOrderDetailRequestVO()
    {
        // The batch always holds the detail and attachment instances in that order. The task info
        // instance is added third only when the server reports either of the two abilities.
        WAComponentInstancesVO reqwaciVOs = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> componentinsVOs = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO componentinsVO = new WAComponentInstanceVO();

        // 获取收款单详情Action
        componentinsVO.setComponentid("WAARRECEIPT");
        Actions actions = new Actions();
        ArrayList<Action> mactions = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.GETRECEIPTDETAIL);
        ReqParamsVO paramtags = new ReqParamsVO();
        ArrayList<ParamTagVO> paramlist1 = new ArrayList<ParamTagVO>();
        // Group and user ids come from stored preferences and go into both the detail and
        // attachment actions.
        String groupid = readPreference("GROUP_ID");
        String userid = readPreference("USER_ID");
        paramlist1.add(new ParamTagVO("groupid", groupid));
        paramlist1.add(new ParamTagVO("usrid", userid));
        // A "voucherid" extra overrides orderId for the detail action only. The attachment and
        // task actions below always use orderId.
        if(getIntent().getExtras() != null
                && getIntent().getExtras().getString("voucherid") != null)
            paramlist1.add(new ParamTagVO("voucherid", getIntent().getExtras()
                    .getString("voucherid")));
        else
            paramlist1.add(new ParamTagVO("voucherid", orderId));
        paramtags.setParamlist(paramlist1);
        action.setParamstags(paramtags);
        mactions.add(action);
        actions.setActions(mactions);
        componentinsVO.setActions(actions);
        componentinsVOs.add(componentinsVO);

        // 获取附件列表Action
        WAComponentInstanceVO attachmentComponentInstanceVO = new WAComponentInstanceVO();
        attachmentComponentInstanceVO.setComponentid("WA00028");
        actions = new Actions();
        ArrayList<Action> bactions = new ArrayList<Action>();
        action = new Action();
        action.setActiontype(ActionTypes.GETVOUCHERATTACHMENTLIST);
        paramtags = new ReqParamsVO();
        paramlist1 = new ArrayList<ParamTagVO>();
        groupid = readPreference("GROUP_ID");
        userid = readPreference("USER_ID");
        paramlist1.add(new ParamTagVO("groupid", groupid));
        paramlist1.add(new ParamTagVO("usrid", userid));
        // The same card number literal is used as vouchertype in the task action and as CardNum in
        // the discussion map.
        paramlist1.add(new ParamTagVO("cardnumber","AR48"));
        paramlist1.add(new ParamTagVO("voucherid", orderId));
        paramtags.setParamlist(paramlist1);
        action.setParamstags(paramtags);
        bactions.add(action);
        actions.setActions(bactions);
        attachmentComponentInstanceVO.setActions(actions);
        componentinsVOs.add(attachmentComponentInstanceVO);

        // Without either ability no task instance is sent, so taskid stays unset and the approval
        // history label never appears.
        if(App.context().getServer().hasAbility("v125official")
                || App.context().getServer().hasAbility("approvehistoryV1210"))
        {
            // 获取审批历史组件
            WAComponentInstanceVO approvalHistoryVO = new WAComponentInstanceVO();
            approvalHistoryVO.setComponentid("WA00002");
            Actions taskActions = new Actions();
            ArrayList<Action> actionList = new ArrayList<Action>();
            Action gettask = new Action();
            gettask.setActiontype(ActionTypes.GET_TASK_INFO);
            paramtags = new ReqParamsVO();
            paramlist1 = new ArrayList<ParamTagVO>();
            paramlist1.add(new ParamTagVO("vouchertype", "AR48"));
            paramlist1.add(new ParamTagVO("voucherid", orderId));
            paramtags.setParamlist(paramlist1);
            gettask.setParamstags(paramtags);
            actionList.add(gettask);
            taskActions.setActions(actionList);
            approvalHistoryVO.setActions(taskActions);
            componentinsVOs.add(approvalHistoryVO);

        }

        reqwaciVOs.setWaci(componentinsVOs);

        return reqwaciVOs;
    }

    public List<OPListItemViewData> getattachmentListData()
    {
        // Returns the live list, not a copy, so callers see later changes made by reloads.
        return attachmentListData;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only result code 100 with needReload set triggers a reload. The returned intent is
        // dereferenced, so a child screen that returns 100 must supply one. The views and
        // attachments are cleared here, and initialData resets detailData itself.
        if(resultCode == 100){
            if(intent.getBooleanExtra("needReload", false))
            {
                detailView.removeAllViews();
                attachmentListData.clear();
                initialData();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key always finishes with RESULT_OK and returns the current follow state and
        // order id, even when nothing changed.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent intent = new Intent();
            intent.putExtra("Focus",isFocused);
            intent.putExtra("orderId",orderId);
            // The caller gets the current follow state and the order id so it can update its own
            // list.
            setResult(RESULT_OK,intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	// The findItem check adds menu item 2 at most once, however often the menu is prepared,
    	// and only when the server has the DocDiscuss ability.
    	if(App.context().getServer().hasAbility("DocDiscuss") && menu.findItem(2) == null)
    	{
    		menu.add(Menu.NONE, 2, 0, "菜单").setIcon(R.drawable.action_icon_list).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    	}
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
           
            // Case 2 opens the popup and falls through to the default break. The super call below
            // still runs for every item.
            case 2:
            	showSubMenu(ReceiptDetailActivity.this,item);
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
	/**
	 * Scales by screen density and adds 0.5 before the int cast to round. With density 2.75 and a
	 * value of 10, 27.5 + 0.5 gives 28.
	 */
	public static int dip2px(Context context, float pxValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (pxValue * scale + 0.5f);  
    }
	WAPoupWindowMenu wapopupWindowMenu;
	PopupWindow popupWindow;
	/**
	 * Holds the popup's items in display order. handleitem indexes it with the index the popup
	 * reports, so it must be the list the popup was built from.
	 */
	ArrayList<WAMenuItem> firstListMenu;
	/**
	 * The items are added only under the DocDiscuss ability, and the popup drops down below the
	 * top anchor view. Any exception while building or showing it is caught and ignored, so no
	 * menu appears.
	 */
	private void showSubMenu(Context context,MenuItem item) {
		try
		{			
			firstListMenu = new ArrayList<WAMenuItem>();
			if(App.context().getServer().hasAbility("DocDiscuss")){
			firstListMenu.add(new WAMenuItem("单据讨论列表", false, false, WASystemUtils.getResIdFromName(this, "menu_label_invoicelist_normal")));
			firstListMenu.add(new WAMenuItem("创建单据讨论", false, false, WASystemUtils.getResIdFromName(this, "menu_label_creatinvoice_normal")));
			}
			wapopupWindowMenu = new WAPoupWindowMenu(this, firstListMenu, true,false);
			wapopupWindowMenu.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {
				
				@Override
				public void clickMenuItemSelected(int index) {
					// Passes the chosen position on to handleitem.
					handleitem(index);
					
				}
				
				@Override
				public void clickMenuItemPre() {
				}
				
				@Override
				public void clickMenuItemNext(int index) {						
				}
			});
			wapopupWindowMenu.showAsDropDown(objectdetail_top_view, 0, 0);
			
			
			
		}
		catch(Exception e)
		{
			
		}
		
	}
	
	/**
	 * Matches the chosen item by its title text, ignoring case. The list entry leads to type 2 and
	 * the create entry to type 1, so these titles must match the ones added in showSubMenu. It
	 * returns true for any index.
	 */
	protected boolean handleitem(int id) {
		WAMenuItem menu = firstListMenu.get(id);
		if(menu.getMenuTitle().equalsIgnoreCase("单据讨论列表"))
		{
			method(2);
		}
		else if(menu.getMenuTitle().equalsIgnoreCase("创建单据讨论"))
		{
			method(1);
		}
		
		return true;
	}
	
	
	/**
	 * Runs the discussion action of the given type: 1 creates a discussion, 2 opens the list. Any
	 * open popupWindow is dismissed first.
	 */
	public void method(int type) 
	{
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// The session must have a user, since its flags are read directly. Both the enabled flag
		// and the login-success flag must be true, or only a toast is shown.
		User user = App.context().getSession().getUser(); // 获得用户登录信息
		if (user.isUUEnabled() && user.isLoginUuSuccess()) // 判断是否开启uu和Uu登陆是否成功
		{
			// The handler receives the card number, voucher id, voucher code and a fixed name, so
			// orderId and orderCode should already hold the loaded values.
			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put("CardNum", "AR48");
			map.put("VoucherId", orderId);
			map.put("Code", orderCode);
			map.put("Name", "收款单");
			Class<?> cls;
			try {
				// The handler class is looked up by name at run time, so this class compiles
				// without it. A missing class or method only prints a stack trace, and the user
				// gets no message.
				cls = Class
						.forName("com.galnovex.u8.ece.utu.base.utlis.voucher.VoucherRelativesHandler");
				Method method = cls.getMethod("voucherHander", int.class,
						HashMap.class, Context.class);
				// The null receiver means voucherHander must be a static method taking an int, a
				// HashMap and a Context.
				method.invoke(null, type, map, ReceiptDetailActivity.this);
			} catch (ClassNotFoundException e) {				
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}

			return;
		} else {
			toastMsg("UU还没有成功登陆！");
			return;
		}
	}
}
