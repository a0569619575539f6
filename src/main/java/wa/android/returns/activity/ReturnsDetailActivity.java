/*
 * Shows one return voucher fetched from the server and handles the actions on it: following,
 * editing, printing, discussion, submit/audit/abandon and revoke. onCreate checks the view
 * permission and builds the views from the intent extras. initialData then sends one request whose
 * components return the detail groups, attachments, edit permission code, workflow state and task
 * id into fields. updateOrderDetailViews turns those fields into row groups and labels, and the
 * options menu and popup read the same fields to decide which entries appear. Audit rounds pass
 * between auditAndAbandon, the dialog screens and onActivityResult, with auditflag, flag2Value and
 * submitButtonState carried from one round to the next.
 */
package wa.android.returns.activity;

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
import nc.vo.wa.component.crm.ClassList;
import nc.vo.wa.component.dispatch.DispatchDetailVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.attachment.AttachmentListActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.dynamicobject.objectattachment.WAReferAttachmentListActivity;
import wa.android.common.printersdk.DrawerService;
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
import wa.android.constants.WABaseActionTypes;
import wa.android.constants.WABaseServers;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.android.customer.activity.CustomerDetailActivity;
import wa.android.order.activity.AbandonDialogActivity;
import wa.android.order.activity.AuditDialog2Activity;
import wa.android.order.activity.AuditDialogActivity;
import wa.android.ordersandproducts.itemviewdata.MyAttentionStorageData;
import wa.android.print.ListPrintActivity;
import wa.android.print.PrintJsonFormText;
import wa.android.returns.data.ReturnsListData;
import wa.android.returns.itemviewdata.ReturnsDatabaseUtil;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * Holds the state of one voucher across its requests: the id from the launching intent, the parsed
 * detail and attachment rows, and the flags from the workflow, auth and task actions. Those flags
 * later decide which menu entries appear and what the audit request carries.
 */
public class ReturnsDetailActivity extends BaseActivity {
    private ImageView attendStarBtn, htmlDetail;
    private TextView attendtext;
    private WADetailView detailView;
    private TextView orderCodeTextView;
    private TextView attchBtn;
    /**
     * orderId comes from the OrderId extra and is sent as dispatchid or voucherid in every request
     * this screen builds. It is also handed back to the caller on back and up.
     */
    private String orderId;
    /**
     * Starts as the OrderCode extra and is replaced by the dispatch code from the detail response
     * before the header shows it.
     */
    private String orderCode;
    /**
     * Attachment rows parsed from the attachment-list action. It is cleared before each refill,
     * counted into the attachment label, and passed whole to AttachmentListActivity.
     */
    private ArrayList<OPListItemViewData> attachmentListData;
    /**
     * Current follow state. The star button toggles it, and it goes back to the caller as the
     * Focus extra.
     */
    private boolean isFocused;
    private View objectdetail_top_view;
    Context context;

    /**
     * One inner list per returned group that had at least one row. Empty groups are never added,
     * so every inner list has an element at index 0, which updateOrderDetailViews relies on.
     */
    private List<List<OPListItemViewData>> detailData;

    /**
     * Header line count shown in the line-detail entry. It keeps "0" unless a detail response sets
     * it, and a null or empty value from the response hides that entry.
     */
    private String lineNum = "0";
    private ClassList classObjectList, classCreateList;
    private MenuItem item;
    /**
     * classobjCreate and classobjCreateicon are parallel arrays filled by getPopupMenuItems: index
     * i holds a menu title and the drawable name for the same entry.
     */
    private String[] classobjCreate;
    private String[] classobjCreateicon;
    /**
     * Set from attachmentListData.size() when the views are built and shown inside the attachment
     * label text.
     */
    private int attachmentNum = 0;
    private String[] classidArray = null;
    // 打印数据的json
    private String strDataJson = null;

    /*
     * 用以判断当前用户是否有编辑订单的权限
     */
    private String authid;
    /**
     * getAuthidSuccess turns true only when a modify-auth action comes back with flag 0. When that
     * action was not requested, it stays false, and order_edit then shows authidFalseDesc, which
     * is empty unless a failure description arrived.
     */
    private boolean getAuthidSuccess = false;
    private String authidFalseDesc = "";
    /**
     * Set once a child screen asks for a reload; the back key then reports result 100 instead of
     * RESULT_CANCELED.
     */
    private boolean isNeedReload = false;
    /** 待办任务的taskid */
    private String taskid;
    /**
     * True only when a task-info action returned a non-empty taskid; it adds the approval-history
     * label ahead of the attachment label.
     */
    private boolean isShowApprovalHistory = false;

    /**
     * Label texts for MALabelLayout in display order. The label click handler looks a text up with
     * the clicked view's id as the index, so the ids are expected to match these positions.
     */
    private ArrayList<String> relateObject = new ArrayList<String>();
    /** 是否支持撤销单据 (默认false) 是不是可以回收 true 是 false 否 */
    private boolean isQuitAudit = false;

    /** 是审核还是弃审 */
    private String submitButtonState = "";
    /**
     * Rebuilt every time the popup opens. handleitem reads titles from it by position, so it must
     * describe the popup that produced the click.
     */
    ArrayList<WAMenuItem> firstListMenu;
    /**
     * -1 不在审核的3种状态看当前时候 0 开始审核 2 用意是弹出发框 在返回对话框操作的时候进行关闭对话框并进行审核 3 审核失败 重新提交 4 弃审操作
     * */
    private int auditflag = -1;
    /** 发需要 resubmit的重复提交数值 */
    private String flag2Value = "";
    /**
     * flag2Value and flag3Value keep the DataValue value returned with audit flag 2 or 3. When the
     * previous audit result was 3, flag2Value is placed before the resubmit text in the next audit
     * request.
     */
    private String flag3Value = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 权限控制
        WAPermission.get(this, null);
        // When the permission check fails, the screen finishes and returns before any view, dialog
        // or request exists, so nothing below runs.
        boolean hasPermission = WAPermission.isPermissible("SA03020204");
        if (!hasPermission) {
            toastMsg(getResources().getString(R.string.no_permission));
            finish();
            return;
        }

        // The progress dialog has to exist before initialData, which shows it at once.
        initProgressDlg();
        context = this;
        initialViews();
        initialData();

    }

    private void initialViews() {
        setContentView(R.layout.activity_orderdetail_crm);
        attachmentListData = new ArrayList<OPListItemViewData>();
        // Assumes the intent carries an extras bundle. OrderId, OrderCode and Focus seed the
        // voucher id, the provisional header code and the star state.
        Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString("OrderId");
        orderCode = bundle.getString("OrderCode");
        isFocused = bundle.getBoolean("Focus");
        objectdetail_top_view = findViewById(R.id.objectdetail_top_view);
        attendtext = (TextView) findViewById(R.id.attendtext);
        attendtext.setVisibility(View.VISIBLE);
        attendStarBtn = (ImageView) findViewById(R.id.attendstar);
        attendStarBtn.setVisibility(View.VISIBLE);
        htmlDetail = (ImageView) findViewById(R.id.orderDetail_taskHtml);
        // The star icon and its label start from the Focus extra, so this screen matches the
        // caller's list before any toggle.
        if (isFocused) {
            attendStarBtn.setImageResource(R.drawable.order_icon_follow);
            attendtext.setText(R.string.attend);
        } else {
            attendStarBtn.setImageResource(R.drawable.order_icon_unfollow);
            attendtext.setText(R.string.unattend);
        }
        attendStarBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each toggle updates three stores in turn: the in-memory attention list, its XML
                // file, and the local database row for this voucher.
                ReturnsDatabaseUtil db = new ReturnsDatabaseUtil(getApplicationContext());
                db.open();
                String isfocus = "false";
                if (isFocused) {// 取消关注
                    attendStarBtn.setImageDrawable(getResources().getDrawable(R.drawable.order_icon_unfollow));
                    attendtext.setText(R.string.unattend);
                    isFocused = false;
                    isfocus = "false";
                    // Unfollowing looks up this voucher's position in the returns attention list
                    // and removes the entry at that position.
                    int index = MyAttentionStorageData.getInstance().seekData(orderId,
                            MyAttentionStorageData.AttentionType.RETURNS);
                    MyAttentionStorageData.getInstance().removeReturnData(index);
                } else {// 关注
                    attendStarBtn.setImageDrawable(getResources().getDrawable(R.drawable.order_icon_follow));
                    attendtext.setText(R.string.attend);
                    isFocused = true;
                    isfocus = "true";
                    MyAttentionStorageData.getInstance().addReturnData(orderId, getBaseContext());
                }
                // The attention file is rewritten after either branch, so both an add and a remove
                // are persisted.
                MyAttentionStorageData.writeReturnAttentionXML(getBaseContext());
                // 更新数据库。
                Integer seqNum = ReturnsListData.getInstance().getDBMap().get(orderId);
                if (seqNum != null) {
                    Cursor cursor = db.fetchOrder(seqNum);
                    if (cursor != null) {
                        db.updateOrder(seqNum, cursor.getString(1), cursor.getString(2), cursor.getString(3),
                                cursor.getString(4), cursor.getString(5), isfocus);
                        cursor.close();
                    }

                }
                // The helper is opened on every click and closed here, including when no sequence
                // number or cursor was found.
                db.close();
            }
        });

        htmlDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the HTML detail through the inherited getHtmlDetail with the same card
                // number string that the print request and the discussion map use.
                getHtmlDetail("03", orderId);
            }
        });
        orderCodeTextView = (TextView) findViewById(R.id.orderdetail_textview);
        detailView = (WADetailView) findViewById(R.id.orderdetail_detailview);
    }

    private void initialData() {
        // Each call starts a fresh detailData list, so a reload rebuilds the groups instead of
        // appending to the old ones. The old views are removed by onActivityResult before this
        // runs.
        progressDlg.show();
        detailData = new ArrayList<List<OPListItemViewData>>();
        WALogUtil.log('d', ReturnsDetailActivity.class, "get ReturnsDetailActivity");
        // One request carries every component built by createGetOrderDetailRequestVO. The callback
        // walks the returned components by id and fills the fields that updateOrderDetailViews and
        // the menus read later.
        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createGetOrderDetailRequestVO(),
                new WABaseActivity.OnVORequestedListener() {

                    @Override
                    public void onVORequested(VOHttpResponse response) {
                        progressDlg.dismiss();
                        WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
                        // A missing component list only shows a toast, and no rows or labels are
                        // built.
                        if (componentinstancesVO == null) {
                            toastMsg("componentinstancesVO in resResultVO is null ! ");
                        } else {
                            // The revoke flag is read from the whole response and replaces any
                            // value createGetOrderDetailRequestVO set while building the request.
                            isQuitAudit = getShowRevokeButton(response);
                            List<WAComponentInstanceVO> list = componentinstancesVO.getWaci();
                            for (WAComponentInstanceVO wAComponentInstanceVO : list) {
                                // The view component carries the detail and attachment actions;
                                // any other component id is handled in the else branch below.
                                if (wAComponentInstanceVO != null
                                        && "WASADISPATCHRETURNVIEW".equals(wAComponentInstanceVO.getComponentid())) {
                                    Actions actions = wAComponentInstanceVO.getActions();
                                    List<Action> actionlist = actions.getActions();

                                    for (Action action : actionlist) {
                                        // Detail and attachment results are matched by action type
                                        // inside the same loop, so their order in the response
                                        // does not matter.
                                        if (action != null && ActionTypes.GETRETURNDETAIL.equals(action.getActiontype())) {
                                            ResResultVO resResultVO = action.getResresulttags();
                                            if (resResultVO == null) {
                                                WALogUtil.log('e', ReturnsDetailActivity.class,
                                                        "resResultVO is null ! ");

                                            } else {
                                                int flag = resResultVO.getFlag();
                                                String desc = resResultVO.getDesc();
                                                // Only flag 0 parses the content; any other flag
                                                // with a non-blank description ends in a message
                                                // dialog further down.
                                                if (flag == 0) {
                                                    List<ServiceCodeRes> scresList = resResultVO.getServcieCodesRes()
                                                            .getScres();
                                                    for (ServiceCodeRes servallcice : scresList) {
                                                        List<Object> list2 = servallcice.getResdata().getList();
                                                        for (Object object : list2) {
                                                            // 如果客户端解析出来的object是DispatchDetailVO就是类实体
                                                            if ((object != null) && (object instanceof DispatchDetailVO)) {
                                                                DispatchDetailVO dispatchDetailVO = (DispatchDetailVO) object;
                                                                orderCode = dispatchDetailVO.getDispatchcode();
                                                                lineNum = dispatchDetailVO.getLinenum();
                                                                List<WAGroup> contentlist = dispatchDetailVO
                                                                        .getContentlist();
                                                                for (WAGroup wAGroup : contentlist) {
                                                                    if (wAGroup != null) {
                                                                        List<RowVO> row = wAGroup.getRow();
                                                                        List<OPListItemViewData> list3 = new ArrayList<OPListItemViewData>();
                                                                        // Groups with a null or empty row list are skipped
                                                                        // entirely, which keeps every list added to
                                                                        // detailData non-empty.
                                                                        if (row != null && row.size() > 0) {
                                                                            for (RowVO rowVO : row) {
                                                                                OPListItemViewData data = new OPListItemViewData();
                                                                                // Each row is read as a pair: item 0 gives the
                                                                                // label, and item 1 gives the value and its display
                                                                                // mode, which is kept in text5 for
                                                                                // updateOrderDetailViews.
                                                                                String itemname = rowVO.getItem()
                                                                                        .get(0).getValue().get(0);
                                                                                String value = "";
                                                                                value = rowVO.getItem().get(1)
                                                                                        .getValue().get(0);
                                                                                data.setTwoText(itemname, value);
                                                                                data.setText5(rowVO.getItem().get(1)
                                                                                        .getMode());
                                                                                // In refer mode the row is clickable only when the
                                                                                // value is non-empty, so a refer row with value ""
                                                                                // stays plain. The refer id and refer type go into
                                                                                // text3 and text4 for the click handler.
                                                                                if (rowVO.getItem().get(1).getMode()
                                                                                        .equals("refer")) {
                                                                                    data.setIsClickable(value != null
                                                                                            && !value.equals(""));
                                                                                    data.setText3(rowVO.getItem()
                                                                                            .get(1).getReferid());
                                                                                    data.setText4(rowVO.getItem()
                                                                                            .get(1).getRefertype());
                                                                                } else if (rowVO.getItem().get(1)
                                                                                        .getMode().equals("attach")) {
                                                                                    // 附件先默认都能点击
                                                                                    data.setIsClickable(true);
                                                                                    // Attach rows keep the refer id and type the same
                                                                                    // way. updateOrderDetailViews gives an attach row
                                                                                    // its click action only when that type is non-empty.
                                                                                    data.setText3(rowVO.getItem()
                                                                                            .get(1).getReferid());
                                                                                    data.setText4(rowVO.getItem()
                                                                                            .get(1).getRefertype());
                                                                                }
                                                                                list3.add(data);
                                                                            }
                                                                            detailData.add(list3);
                                                                        }
                                                                    }
                                                                }

                                                            }
                                                        }
                                                    }
                                                }
                                                // 失败了打印resResultVO.desc中的字符串
                                                if (flag != 0 && desc != null && !"".equalsIgnoreCase(desc.trim())) {
                                                    showMsgDialog(desc, true);

                                                }
                                            }
                                        }

                                        // The attachment result is handled in the same action
                                        // loop. When it is missing, it is logged and skipped
                                        // without touching the current list.
                                        if (action != null
                                                && ActionTypes.GETRETURNATTACHMENTLIST.equals(action.getActiontype())) {
                                            ResResultVO resResultVO = action.getResresulttags();
                                            if (resResultVO == null) {
                                                WALogUtil.log('e', ReturnsDetailActivity.class,
                                                        "resResultVO is null ! ");
                                                continue;
                                            }

                                            // Clearing before parsing makes a reload replace the
                                            // attachments instead of appending duplicates. The
                                            // clear also runs when the flag is not 0, which leaves
                                            // the list empty.
                                            attachmentListData.clear();
                                            int flag = resResultVO.getFlag();
                                            String desc = resResultVO.getDesc();
                                            // 成功了
                                            if (flag == 0) {
                                                List<ServiceCodeRes> list2 = resResultVO.getServcieCodesRes()
                                                        .getScres();

                                                for (ServiceCodeRes servallcice : list2) {
                                                    List<Object> list3 = servallcice.getResdata().getList();
                                                    for (Object object : list3) {
                                                        // 如果客户端解析出来的object是AttachmentListVO就是类实体
                                                        if ((object != null) && (object instanceof AttachmentListVO)) {
                                                            AttachmentListVO attachmentListVO = (AttachmentListVO) object;
                                                            List<AttachmentVO> attachmentList = attachmentListVO
                                                                    .getAttachmentlist();
                                                            if (attachmentList != null) {
                                                                for (AttachmentVO attachmentVO : attachmentList) {
                                                                    OPListItemViewData data = new OPListItemViewData();
                                                                    // Each attachment becomes one row holding name,
                                                                    // size, type, download flag and file id, in the
                                                                    // order setAllText takes them.
                                                                    data.setAllText(attachmentVO.getFilename(),
                                                                            attachmentVO.getFilesize(),
                                                                            attachmentVO.getFiletype(),
                                                                            attachmentVO.getDownflag(),
                                                                            attachmentVO.getFileid());
                                                                    attachmentListData.add(data);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }

                                } else {
                                    // The voucher component answers the modify-auth and
                                    // workflow-flag actions, which the request holds only when the
                                    // matching server abilities allowed them.
                                    if (wAComponentInstanceVO != null
                                            && "WASADISPATCHRETURN"
                                            .equals(wAComponentInstanceVO.getComponentid())) {

                                        Actions actions = wAComponentInstanceVO.getActions();
                                        List<Action> actionlist = actions.getActions();

                                        for (Action action : actionlist) {
                                            if (action != null
                                                    && ActionTypes.GET_MODIFY_AUTH_ID.equals(action.getActiontype())) {

                                                ResResultVO resResultVO = action.getResresulttags();
                                                if (resResultVO == null) {
                                                    continue;
                                                }
                                                int flag = resResultVO.getFlag();
                                                String desc = resResultVO.getDesc();

                                                // Flag 0 takes the permission code from the returned
                                                // DataValue; any other flag keeps the description
                                                // for order_edit to show.
                                                if (flag == 0) {
                                                    getAuthidSuccess = true;
                                                    DataValue dataValue = (DataValue) resResultVO.getResultObject();
                                                    authid = dataValue.getValue();

                                                } else {
                                                    getAuthidSuccess = false;
                                                    authidFalseDesc = desc;
                                                }
                                            }
                                            // getWorkflowFlag
                                            if (action != null
                                                    && "getWorkflowFlag".equals(action.getActiontype())) {

                                                ResResultVO resResultVO = action.getResresulttags();
                                                if (resResultVO == null) {
                                                    continue;
                                                }
                                                int flag = resResultVO.getFlag();
                                                String desc = resResultVO.getDesc();

                                                // Flag 0 stores the returned state string, flag 1
                                                // stores "-1", and any other flag leaves the
                                                // previous state. Only "0", "2", "7" and "8" change
                                                // the popup and the audit request, and "-1" matches
                                                // none of them.
                                                switch (flag) {
                                                    case 0:
                                                        DataValue dataValue = (DataValue) resResultVO
                                                                .getResultObject();
                                                        submitButtonState = dataValue.getValue();
                                                        break;
                                                    case 1:
                                                        // 出错
                                                        submitButtonState = "-1";
                                                        break;
                                                }
                                            }

                                        }

                                    } else if (wAComponentInstanceVO != null
                                            && "WA00002".equals(wAComponentInstanceVO.getComponentid())) {
                                        // The task component returns the workflow task id. A
                                        // non-empty id turns on the approval-history label, and
                                        // the id is passed to that module when the label is
                                        // tapped.
                                        Actions actions = wAComponentInstanceVO.getActions();
                                        List<Action> actionlist = actions.getActions();
                                        for (Action action : actionlist) {
                                            if (action != null
                                                    && ActionTypes.GET_TASK_INFO.equals(action.getActiontype())) {
                                                ResResultVO resResultVO = action.getResresulttags();
                                                if (resResultVO != null) {
                                                    int flag = resResultVO.getFlag();
                                                    if (flag == 0) {
                                                        DataValue dataValue = (DataValue) resResultVO.getResultObject();
                                                        if (dataValue != null) {
                                                            taskid = dataValue.getValue();
                                                            isShowApprovalHistory = !TextUtils.isEmpty(taskid);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                            // Runs once, after every component has been read, so the views see the
                            // final values of all fields set above.
                            updateOrderDetailViews();
                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse response) {
                        WALogUtil.log('d', ReturnsDetailActivity.class, "ReturnsDetailActivity fail responsed");
                        // A failed request only hides the progress dialog; detailView stays as it
                        // was.
                        progressDlg.dismiss();
                    }
                });
    }

    /**
     * Adds one WADetailGroupView per parsed group to detailView, then a line-detail group, then
     * fills the label bar. It only adds views, so a reload has to clear detailView first, as
     * onActivityResult does.
     */
    public void updateOrderDetailViews() {
        findViewById(R.id.orderdetail_totalll).setVisibility(View.VISIBLE);
        orderCodeTextView.setText(orderCode);

        for (List<OPListItemViewData> datas : detailData) {

            // A group whose first row is in textarea mode becomes one text row. For example, label
            // "Note" and value "abc" become "   Note : abc", and the other rows of that group are
            // not shown.
            if (datas.get(0).getText5().equals("textarea")) {
                /* 表头备注用多行文本显示 */
                WADetailGroupView wGV = new WADetailGroupView(this);
                WADetailRowView wRV = new WADetailRowView(this, WADetailRowView.RowType.TEXT);
                wRV.setValue("   " + datas.get(0).getText1() + " : " + datas.get(0).getText2());
                wGV.addRow(wRV);
                detailView.addGroup(wGV);
                continue;

            }

            WADetailGroupView wGV = new WADetailGroupView(this);
            for (OPListItemViewData rowVO : datas) {
                WADetailRowView wRV = null;
                // Clickable rows pick their row type from the refer type and mode; non-clickable
                // rows become plain name-value rows.
                if (rowVO.getIsClickable()) {
                    String title = rowVO.getText1();
                    final String value = rowVO.getText2();
                    String text5 = rowVO.getText5();
                    final String referType = rowVO.getText4();
                    // An empty value first gets a plain row. The branches below replace that row
                    // whenever a refer type is present.
                    if ("".equals(value)) {
                        wRV = new WADetailRowView(this, WADetailRowView.RowType.OP_NAME_C_VALUE);
                        wRV.setName(title);
                        wRV.setValue(value);
                    }
                    if (referType != null && !referType.equals("")) {
                        // With a refer type, attach mode opens the linked attachment list with the
                        // row value as its id. Every other mode shows an icon row that opens the
                        // customer or salesperson screen.
                        if ("attach".equals(text5)) {// 附件类型
                            wRV = new WADetailRowView(this, WADetailRowView.RowType.ATTACH);
                            wRV.setName(title);
                            wRV.setValue(value);

                            wRV.setOnRowClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    gotoAttachmentList(value);
                                }
                            });
                        } else {
                            wRV = new WADetailRowView(this, WADetailRowView.RowType.OP_NAME_C_VALUE_ICON);
                            wRV.setName(title);
                            wRV.setValue(value);
                            final String referId = rowVO.getText3();
                            final String referName = rowVO.getText1();
                            wRV.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    // Only the CustomerDetail and SalesmanDetail types lead
                                    // anywhere; any other refer type makes the click do nothing.
                                    if (referType.equals("CustomerDetail")) {
                                        Intent intent2 = new Intent();
                                        intent2.putExtra("data", referId);
                                        intent2.putExtra("name", referName);
                                        intent2.putExtra("id", referId);
                                        // The customer screen gets the refer id both as data and
                                        // as id, the row label as name, type "0", and no right
                                        // button.
                                        intent2.putExtra("isvisibalerightbtn", false);
                                        intent2.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent2.putExtra("type", "0");
                                        intent2.setClass(ReturnsDetailActivity.this, CustomerDetailActivity.class);
                                        startActivity(intent2);
                                    } else if (referType.equals("SalesmanDetail")) {
                                        intent.setClass(ReturnsDetailActivity.this, ReturnsEmpDetailActivity.class);
                                        bundle.putString("SalesManId", referId);
                                        intent.putExtras(bundle);
                                        // The salesperson screen is opened for a result with
                                        // request code 0, so whatever result code it returns
                                        // passes through onActivityResult.
                                        startActivityForResult(intent, 0);
                                    }
                                }
                            });
                        }

                    } else {
                        wRV = new WADetailRowView(this, WADetailRowView.RowType.OP_NAME_C_VALUE);
                        wRV.setName(title);
                        wRV.setValue(value);
                    }
                } else {
                    wRV = new WADetailRowView(this, WADetailRowView.RowType.OP_NAME_C_VALUE, rowVO.getText1(),
                            rowVO.getText2());
                }
                wGV.addRow(wRV);
            }
            detailView.addGroup(wGV);
        }
        // The line-detail entry appears whenever lineNum is non-empty, including the default "0".
        // It shows, for example, "(3)" and opens ReturnsRowActivity with the voucher id and that
        // count.
        if (lineNum != null && !"".equals(lineNum)) {
            WADetailGroupView wGV = new WADetailGroupView(this);
            WADetailRowView wRV = new WADetailRowView(this, WADetailRowView.RowType.DR_REFERSELECT);
            wRV.setName(getResources().getString(R.string.returns_row));
            wRV.setValue("(" + lineNum + ")");
            wRV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 跳入退货单的表体明细
                    Intent intent = new Intent(ReturnsDetailActivity.this, ReturnsRowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("OrderId", orderId);
                    bundle.putString("LineNum", lineNum);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                }
            });
            wGV.addRow(wRV);
            detailView.addGroup(wGV);
        }

        // Counted after the response loop has finished, so the label reflects the attachment list
        // of the latest load.
        attachmentNum = attachmentListData.size();

        MALabelLayout attachLabelLayout = (MALabelLayout) findViewById(R.id.customer_label_layout);
        attachLabelLayout.setOnMALabelClickListener(new MALabelLayout.OnMALabelClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                // The label text picks the action. The approval-history string loads the shared
                // approval history module with taskid, and any text starting with the attachment
                // prefix opens AttachmentListActivity.
                String buttonname = relateObject.get(view.getId());
                // 进入到审批历史功能
                if (getString(R.string.approval_history).equals(buttonname)) {
                    intent.putExtra("taskid", taskid);
                    intent.putExtra("title", "退货单");
                    App.productManager().loadPublicModule(ReturnsDetailActivity.this,
                            PortalMessageInfo.PRODUCTFROMMTR, "ApprovalHistoryLoader",
                            PortalMessageInfo.PRODUCTFROMCRM, intent);
                }
                // 查看附件列表功能
                else if (buttonname.startsWith("附件行")) {
                    intent.setClass(ReturnsDetailActivity.this, AttachmentListActivity.class);
                    mBundle.putString("from", "order");
                    mBundle.putString("OrderId", orderId);
                    mBundle.putString("AttachmentList", ActionTypes.GETRETURNATTACHMENTLIST);
                    // The attachment screen gets the rows parsed here, plus the component id and
                    // action type it needs to fetch a single attachment.
                    mBundle.putParcelableArrayList(AttachmentListActivity.WA_ATTACHLIST_LISTKEY, attachmentListData);
                    mBundle.putString(AttachmentListActivity.WA_ATTACHLIST_CONPONIDKEY, "WASADISPATCHRETURNVIEW");
                    mBundle.putString(AttachmentListActivity.WA_ATTACHLIST_ACTIONTYPEKEY, ActionTypes.GETATTACHMENT);
                    intent.putExtras(mBundle);
                    startActivityForResult(intent, 0);
                    return;
                }
            }
        });
        // Clearing before adding keeps the labels from doubling after a reload. The
        // approval-history label, when shown, comes first, and the attachment label with its
        // count, for example "附件行 ( 2 ) ", comes last.
        relateObject.clear();
        if (isShowApprovalHistory) {
            relateObject.add(getString(R.string.approval_history));
        }
        relateObject.add("附件行 ( " + attachmentNum + " ) ");
        attachLabelLayout.setLabelArray(relateObject);
    }

    /**
     * Builds the detail request. The view component with the detail and attachment-list actions is
     * always sent. The voucher component is sent only when a server ability adds an action to it,
     * and the task component only when approval history or revoke is supported.
     */
    public WAComponentInstancesVO createGetOrderDetailRequestVO() {
        WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> wACIList = new ArrayList<WAComponentInstanceVO>();

        /*
         * 建立对Component的访问
         */
        WAComponentInstanceVO wACIVO = new WAComponentInstanceVO();
        wACIVO.setComponentid("WASADISPATCHRETURNVIEW");

        /*
         * 对某一个component建立action
         */
        Actions actions = new Actions();
        ArrayList<Action> alist = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.GETRETURNDETAIL);
        /*
         * 建立VO
         */
        ReqParamsVO tagsforpapram = new ReqParamsVO();
        ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
        // Group and user ids come from stored preferences and are sent with each view action,
        // alongside the voucher id as dispatchid.
        String groupid = readPreference("GROUP_ID");
        String userid = readPreference("USER_ID");
        paramList.add(new ParamTagVO("groupid", groupid));
        paramList.add(new ParamTagVO("usrid", userid));
        paramList.add(new ParamTagVO("dispatchid", orderId));
        tagsforpapram.setParamlist(paramList);

        action.setParamstags(tagsforpapram);
        /*
         * 将action放入list
         */
        alist.add(action);

        // The attachment list is requested in the same call, so both results arrive in one
        // response and are parsed in one pass.
        Action action_attach = new Action();
        action_attach.setActiontype(ActionTypes.GETRETURNATTACHMENTLIST);

        ReqParamsVO tagsforpapram_attach = new ReqParamsVO();
        ArrayList<ParamTagVO> paramList_attach = new ArrayList<ParamTagVO>();
        String groupid_attach = readPreference("GROUP_ID");
        String userid_attach = readPreference("USER_ID");
        paramList_attach.add(new ParamTagVO("groupid", groupid_attach));
        paramList_attach.add(new ParamTagVO("usrid", userid_attach));
        paramList_attach.add(new ParamTagVO("dispatchid", orderId));
        tagsforpapram_attach.setParamlist(paramList_attach);

        action_attach.setParamstags(tagsforpapram_attach);
        /*
         * 将action放入list
         */
        alist.add(action_attach);

        /*
         * 将list放入actions
         */
        actions.setActions(alist);
        /*
         * 将actions放入wACIVO
         */
        wACIVO.setActions(actions);
        /*
         * 将对某一个component的访问wACIVO放入list
         */
        wACIList.add(wACIVO);

        /*
         * 调用手机端的报文的约定的组键方法来构建 ，要素是 componentid action paramtags
         */
        WAComponentInstanceVO wACIVO_auth = new WAComponentInstanceVO();
        wACIVO_auth.setComponentid("WASADISPATCHRETURN");
        // The workflow-flag action fills submitButtonState, and the modify-auth action fills
        // authid. Without the matching ability, the field keeps its default: no audit or abandon
        // entry appears, and editing shows the stored failure description.
        if (App.context().getServer().hasAbility("v130official")) {
            wACIVO_auth.appendAction("getWorkflowFlag").appendParameter("voucherid", orderId);
        }
        if (App.context().getServer().hasAbility("samodifyauth")) {
            wACIVO_auth.appendAction(ActionTypes.GET_MODIFY_AUTH_ID)
                    .appendParameter("vouchertype", "WASADISPATCHRETURN")
                    .appendParameter("orderid", orderId);
        }
        /*
         * 有action时才放入list
         */
        if (null != wACIVO_auth.getActions()) {
            wACIList.add(wACIVO_auth);
        }
        // 如果版本支持审批历史
        boolean flag = false;
        // Either approval-history ability adds the task-info action, and the revoke ability adds
        // the can-revoke action to the same component.
        if (App.context().getServer().hasAbility("v125official")
                || App.context().getServer().hasAbility("approvehistoryV1210")) {
            flag = true;
        }
        boolean isWork = App.context().getServer().hasAbility("voucherrevoke");
        if (flag || isWork) {
            WAComponentInstanceVO taskInfoComp = new WAComponentInstanceVO();
            taskInfoComp.setComponentid("WA00002");
            Actions actionsImpl = new Actions();
            ArrayList<Action> actionsList = new ArrayList<Action>();
            if (flag) {
                Action getTaskAction = new Action();
                getTaskAction.setActiontype(ActionTypes.GET_TASK_INFO);
                ReqParamsVO tagsforpapram1 = new ReqParamsVO();
                ArrayList<ParamTagVO> paramList1 = new ArrayList<ParamTagVO>();
                paramList1.add(new ParamTagVO("vouchertype", "01"));
                paramList1.add(new ParamTagVO("voucherid", orderId));
                tagsforpapram1.setParamlist(paramList1);
                getTaskAction.setParamstags(tagsforpapram1);
                actionsList.add(getTaskAction);
            }
            // Without the revoke ability, isQuitAudit is cleared while building. The response
            // handler sets it again from getShowRevokeButton in either case.
            if (isWork) {
                Action getTaskAction = new Action();
                getTaskAction.setActiontype(ActionTypes.GETISCANREVOKEFLAG);
                ReqParamsVO tagsforpapram2 = new ReqParamsVO();
                ArrayList<ParamTagVO> paramList2 = new ArrayList<ParamTagVO>();
                paramList2.add(new ParamTagVO("voucherid", orderId));
                paramList2.add(new ParamTagVO("vouchertype", "01"));
                tagsforpapram2.setParamlist(paramList2);
                getTaskAction.setParamstags(tagsforpapram2);
                actionsList.add(getTaskAction);
            } else {
                // 不能撤销
                isQuitAudit = false;
            }
            actionsImpl.setActions(actionsList);
            taskInfoComp.setActions(actionsImpl);
            wACIList.add(taskInfoComp);
        }

        /*
         * 将wACIList放入componentinstancesVO
         */
        componentinstancesVO.setWaci(wACIList);

        /*
         * 返回要访问的VO对象
         */
        return componentinstancesVO;
    }

    /**
     * Returns the field itself, so callers see later clears and refills.
     */
    public List<OPListItemViewData> getattachmentListData() {
        return attachmentListData;
    }

    /**
     * 跳转界面返回的事件的处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes are handled by value, not by request code: 52, 53 and 55 carry a resubmit
        // string from the audit dialogs, and 100 asks for a reload.
        super.onActivityResult(requestCode, resultCode, data);
        // 审批对话框返回的结果
        if (52 == resultCode || 53 == resultCode) {
            // For 52 and 53 a missing intent is ignored. Otherwise the resubmit text goes into a
            // new audit request, which may open another dialog, so the exchange can repeat until
            // the server returns a final flag.
            if (data != null) {
                String reSubmitInfo = data.getStringExtra("resubmit");
                WAComponentInstancesVO response = createSaveSubmitRequestVO(reSubmitInfo);
                // 请求审核操作
                auditAndAbandon(response);
            }
            return;
        }
        // A reload sets this screen's own result to 100 so its caller can reload too, removes all
        // groups, and repeats the detail request.
        if (resultCode == 100) {
            boolean isNeeds = data.getBooleanExtra("needReload", false);
            if (isNeeds) {
                isNeedReload = isNeeds;
                this.setResult(100);
                detailView.removeAllViews();
                initialData();
            }
            return;
        }

        // Code 55 takes the same path as 52 and 53, with the same check for a missing intent.
        if (resultCode == 55) {
            if (data == null) {
                return;
            }
            String and = data.getStringExtra("resubmit");
            WAComponentInstancesVO response = createSaveSubmitRequestVO(and);
            // 请求审核操作
            auditAndAbandon(response);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports the follow state and voucher id, with result 100 after any reload and
        // RESULT_CANCELED otherwise.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("Focus", isFocused);
            intent.putExtra("orderId", orderId);

            setResult(isNeedReload ? 100 : RESULT_CANCELED, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initActionBar() {
        // When opened with referFlag, the action bar also shows a custom title view holding the
        // title extra, and the options item is hidden in onCreateOptionsMenu.
        super.initActionBar();
        actionBar.setTitle("退货单详情");
        if (getIntent().getExtras().getBoolean("referFlag")) {
            String date = getIntent().getExtras().getString("title");
            LayoutInflater inflater = LayoutInflater.from(this);
            View customTitle = inflater.inflate(R.layout.layout_checkrecord_actionbar_crm, null);
            TextView text_date = (TextView) customTitle.findViewById(R.id.text_date);
            text_date.setText(date);
            actionBar.showCustomView(customTitle);
        }
        actionBar.showUpButton(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The finally block runs after inflation whether or not it threw, and it sets up the
        // action item. The returned value comes from the try or the catch.
        try {
            getMenuInflater().inflate(R.menu.activity_attendtionmenu, menu);
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            return super.onCreateOptionsMenu(menu);
        } finally {
            item = menu.findItem(R.id.action_edit_cancel);
            item.setIcon(R.drawable.action_icon_list);
            // With neither ability the item is hidden, with edit only it shows the edit icon, and
            // with print only it shows the print icon. With both, it keeps the list icon and opens
            // the popup when tapped.
            if (getIntent().getExtras().getBoolean("referFlag")) {
                item.setVisible(false);
            } else {
                // 既不能编辑也不能打印时隐藏
                if (!WAPermission.get(this, null).isHaveAbility("editorder")
                        && !WAPermission.get(this, null).isHaveFlagAbility("showprint")) {
                    item.setVisible(false);
                }
                // 只能编辑时
                if (WAPermission.get(this, null).isHaveAbility("editorder")
                        && !WAPermission.get(this, null).isHaveFlagAbility("showprint")) {
                    item.setIcon(R.drawable.menu_label_detailsedit);
                }
                // 如果不能编辑但是能进行打印的时候
                if (!WAPermission.get(this, null).isHaveAbility("editorder")
                        && WAPermission.get(this, null).isHaveFlagAbility("showprint")) {
                    item.setIcon(R.drawable.menu_label_print);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // The action item repeats the three ability cases of onCreateOptionsMenu: edit only starts
        // editing, print only prints, and both open the popup menu.
        if (itemId == R.id.action_edit_cancel) {
            // 只有编辑权限时直接编辑
            if (WAPermission.get(this, null).isHaveAbility("editorder")
                    && !WAPermission.get(this, null).isHaveFlagAbility("showprint")) {
                order_edit();
            }
            // 没有编辑权限但有打印权限
            if (!WAPermission.get(this, null).isHaveAbility("editorder")
                    && WAPermission.get(this, null).isHaveFlagAbility("showprint")) {
                // Printing fetches data only when the printer work thread exists and is connected;
                // otherwise ListPrintActivity is opened with FLAG_ACTIVITY_CLEAR_TOP. The same
                // check appears in handleitem.
                if (DrawerService.workThread != null && DrawerService.workThread.isConnected()) {
                    getPrintData();
                } else {
                    Intent intent = new Intent(this, ListPrintActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
            // 如果既能进行打印又能够进行编辑的时候 进入subMenu操作列表
            if (WAPermission.get(this, null).isHaveAbility("editorder")
                    && WAPermission.get(this, null).isHaveFlagAbility("showprint")) {
                showSubMenu(this, item);
            }
            return true;
        }
        // The delete item is consumed without any action.
        if (itemId == R.id.action_delete_detail) {
            // 不要删除
            return true;
        }
        if (itemId == android.R.id.home) {
            Intent intent = new Intent();
            intent.putExtra("Focus", isFocused);
            intent.putExtra("orderId", orderId);
            // The up button always returns RESULT_OK, whether or not a reload happened.
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        // Other items are passed to the base class but are always reported as handled.
        super.onOptionsItemSelected(item);
        return true;
    }

    /**
     * Builds the popup with the edit and print entries first, followed by the optional discussion,
     * audit, abandon and revoke entries. When both abilities are present, positions 0 and 1 are
     * edit and print, which is what handleitem's switch expects.
     */
    private void showSubMenu(Context context, MenuItem item) {
        try {
            firstListMenu = new ArrayList<WAMenuItem>();
            getPopupMenuItems();
            // Each icon name is turned into a resource id at run time; the same lookup is printed
            // to standard error before the entry is added.
            for (int i = 0; i < classobjCreate.length; i++) {
                System.err.println(
                        "id==========" + WASystemUtils.getResIdFromName(ReturnsDetailActivity.this, classobjCreateicon[i]));
                firstListMenu.add(new WAMenuItem(classobjCreate[i], false, false,
                        WASystemUtils.getResIdFromName(ReturnsDetailActivity.this, classobjCreateicon[i])));
            }

            if (App.context().getServer().hasAbility("DocDiscuss")) {
                firstListMenu.add(new WAMenuItem("单据讨论列表", false, false,
                        WASystemUtils.getResIdFromName(ReturnsDetailActivity.this,
                                "menu_label_invoicelist_normal")));
                firstListMenu.add(new WAMenuItem("创建单据讨论", false, false,
                        WASystemUtils.getResIdFromName(ReturnsDetailActivity.this,
                                "menu_label_creatinvoice_normal")));
            }

            // State "7" adds the audit entry and "8" adds the abandon entry; every other state
            // adds neither.
            if ("7".equals(submitButtonState)) {
                firstListMenu.add(
                        new WAMenuItem(getString(R.string.audit_button_name), false, false, R.drawable.no_work_audit));
            }
            if ("8".equals(submitButtonState)) {
                firstListMenu.add(new WAMenuItem(getString(R.string.abandon_button_name), false, false,
                        R.drawable.no_work_abandon));
            }

            /** 如果 当前状态属于是撤销状态的情况下显示 撤销单据的标签 */
            if (isQuitAudit) {
                firstListMenu.add(new WAMenuItem(getResources().getString(R.string.object_quit_audit), false, false,
                        R.drawable.menu_label_revoke));
            }
            WAPoupWindowMenu apw = new WAPoupWindowMenu(this, firstListMenu, true, false);
            apw.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {

                @Override
                public void clickMenuItemSelected(int position) {
                    handleitem(position);
                }

                @Override
                public void clickMenuItemPre() {
                }

                @Override
                public void clickMenuItemNext(int position) {
                }
            });

            // The popup drops down from the top view. An exception thrown anywhere above is caught
            // below, and then the popup is not shown.
            apw.showAsDropDown(objectdetail_top_view, 0, 0);
        } catch (Exception e) {

        }
    }

    /**
     * 处理菜单的点选事件。
     *
     * @param position 点选的项目。
     * @return true表示已经处理了，或者false表示这个不再这里处理。
     */
    protected boolean handleitem(int position) {
        // Title matches are tried before positions, so the discussion, audit, abandon and revoke
        // entries are found by text wherever they sit. Only unmatched entries fall through to the
        // position switch.
        if (firstListMenu.get(position).getMenuTitle().equalsIgnoreCase("单据讨论列表")) {// 单据列表
            method(2);
            return true;
        } else if (firstListMenu.get(position).getMenuTitle().equalsIgnoreCase("创建单据讨论")) {
            method(1);
            return true;
        } else if (firstListMenu.get(position).getMenuTitle().equalsIgnoreCase(getString(R.string.audit_button_name))) {
            // 权限控制
            if (WAPermission.isPermissible("SA03020202")) {
                // A fresh audit clears the values from any earlier dialog round and resets
                // auditflag to -1, so the resubmit parameter carries no prefix from a past round.
                flag2Value = "";
                flag3Value = "";
                auditflag = -1;
                auditAndAbandon(createSaveSubmitRequestVO());

            } else {
                toastMsg(getResources().getString(R.string.no_permission));
            }
            return true;

        } else if (firstListMenu.get(position).getMenuTitle().equalsIgnoreCase(getString(R.string.abandon_button_name))) {
            // 权限控制
            if (WAPermission.isPermissible("SA03020203")) {

                // Abandon builds its request while submitButtonState is "8", which adds auditflag
                // "0". It is guarded by a different permission code than audit.
                auditAndAbandon(createSaveSubmitRequestVO());
            } else {
                toastMsg(getResources().getString(R.string.no_permission));
            }
            return true;

        } else if (getResources().getString(R.string.object_quit_audit)
                .equalsIgnoreCase(firstListMenu.get(position).getMenuTitle())) {
            // 权限控制
            if (WAPermission.isPermissible("SA03020208")) {
                // Revoke is sent as a separate request to the task component, not through
                // auditAndAbandon.
                quitAudit();
            } else {
                toastMsg(getResources().getString(R.string.no_permission));
            }

            return true;
        }

        switch (position) {

            // Position 0 edits when the edit ability exists and prints otherwise; position 1
            // always prints. For example, with edit and print the popup starts with edit then
            // print, so tapping the second entry prints.
            case 0:
                if (WAPermission.get(this, null).isHaveAbility("editorder")) {// 编辑
                    order_edit();
                } else {
                    if (DrawerService.workThread != null && DrawerService.workThread.isConnected()) {
                        getPrintData();
                    } else {
                        Intent intent = new Intent(this, ListPrintActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                }
                break;

            case 1:
                if (DrawerService.workThread != null && DrawerService.workThread.isConnected()) {
                    getPrintData();
                } else {
                    Intent intent = new Intent(this, ListPrintActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
        }
        return true;
    }

    /**
     * Passes this voucher's card number, id, code and name to a handler class looked up by name at
     * run time. which is 1 for creating a discussion and 2 for the discussion list, as handleitem
     * calls it.
     */
    public void method(int which) {
        User user = App.context().getSession().getUser();
        // Both the enabled flag and the login flag must be true; otherwise only a toast is shown.
        if (user.isUUEnabled() && user.isLoginUuSuccess()) {
            HashMap<String, Object> mapMessage = new HashMap<String, Object>();
            mapMessage.put("CardNum", "03");
            mapMessage.put("VoucherId", orderId);
            mapMessage.put("Code", orderCode);
            mapMessage.put("Name", "退货单");

            Class<?> voucherHandler;
            try {
                voucherHandler = Class.forName("com.galnovex.u8.ece.utu.base.utlis.voucher.VoucherRelativesHandler");
                // The method is found by its signature (int, HashMap, Context) and invoked with a
                // null receiver, so it has to be static. Every reflection failure is only printed.
                Method method =
                        voucherHandler.getMethod("voucherHander", new Class[]{Integer.TYPE, HashMap.class,
                                Context.class});
                method.invoke(null, which, mapMessage, ReturnsDetailActivity.this);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            toastMsg("UU还没有成功登陆！");
        }
    }

    /**
     * 根据编辑和打印权限生成操作菜单项
     */
    private void getPopupMenuItems() {
        // Both arrays are reset first. With neither ability they stay null; with print only they
        // hold one print entry, with edit only one edit entry, and with both edit then print.
        classobjCreate = null;
        classobjCreateicon = null;
        if (!WAPermission.get(this, null).isHaveAbility("editorder")) {
            // 没有编辑权限但有打印权限
            if (WAPermission.get(this, null).isHaveFlagAbility("showprint")) {
                classobjCreate = new String[]{getString(R.string.menu_printing)};
                classobjCreateicon = new String[1];
                classobjCreateicon[0] = "menu_label_print";
            }
        } else {
            if (WAPermission.get(this, null).isHaveFlagAbility("showprint")) {
                classobjCreate = new String[]{getString(R.string.menu_editing), getString(R.string.menu_printing)};
                classobjCreateicon = new String[2];
                classobjCreateicon[0] = "menu_label_detailsedit";
                classobjCreateicon[1] = "menu_label_print";
            } else {
                classobjCreate = new String[]{getString(R.string.menu_editing)};
                classobjCreateicon = new String[1];
                classobjCreateicon[0] = "menu_label_detailsedit";
            }
        }
    }

    // 获取打印数据
    private void getPrintData() {
        // Sends the print-data request and turns each returned ResDataVO into JSON for
        // PrintJsonFormText; the last serialized result stays in strDataJson.
        progressDlg.show();

        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createGetPrintDataRequestVO(),
                new WABaseActivity.OnVORequestedListener() {

                    @Override
                    public void onVORequested(VOHttpResponse response) {
                        progressDlg.dismiss();
                        WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
                        // A null component list is ignored here without a message; the progress
                        // dialog is already hidden.
                        if (componentinstancesVO != null) {
                            List<WAComponentInstanceVO> list = componentinstancesVO.getWaci();
                            for (WAComponentInstanceVO wAComponentInstanceVO : list) {
                                if (wAComponentInstanceVO != null
                                        && "WAPRINT".equals(wAComponentInstanceVO.getComponentid())) {
                                    Actions actions = wAComponentInstanceVO.getActions();
                                    List<Action> actionlist = actions.getActions();

                                    for (Action action : actionlist) {
                                        if (action != null && ActionTypes.GETPRINTDATA.equals(action.getActiontype())) {
                                            ResResultVO resResultVO = action.getResresulttags();

                                            if (resResultVO != null) {
                                                int flag = resResultVO.getFlag();
                                                if (flag == 0) {
                                                    List<ServiceCodeRes> list2 = resResultVO.getServcieCodesRes()
                                                            .getScres();

                                                    for (ServiceCodeRes servallcice : list2) {
                                                        ResDataVO resdata = servallcice.getResdata();
                                                        try {

                                                            // 设置移除值为null的属性
                                                            ObjectMapper objectMapper = new ObjectMapper();

                                                            // Null fields are left out, the value is wrapped in
                                                            // its root name, single-element arrays stay arrays,
                                                            // and null map values are dropped. The
                                                            // single-value-as-array setting affects reading
                                                            // only, not this write.
                                                            objectMapper.setSerializationInclusion(
                                                                    JsonInclude.Include.NON_NULL);

                                                            objectMapper.configure(
                                                                    SerializationFeature.WRAP_ROOT_VALUE, true);
                                                            objectMapper.configure(
                                                                    SerializationFeature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED,
                                                                    false);
                                                            objectMapper.configure(
                                                                    SerializationFeature.WRITE_NULL_MAP_VALUES, false);

                                                            objectMapper.configure(
                                                                    DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
                                                                    false);
                                                            String resqdatajson = objectMapper
                                                                    .writeValueAsString(resdata);
                                                            strDataJson = resqdatajson;
                                                            PrintJsonFormText printJsonFormText = new PrintJsonFormText(
                                                                    strDataJson);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            // Any serialization or print-format failure is
                                                            // printed and reported with a toast, and later
                                                            // results in the loop are still tried.
                                                            toastMsg("打印失败");
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse response) {
                        progressDlg.dismiss();
                    }
                });
    }

    /**
     * One WAPRINT component with a single print-data action carrying the card number and the
     * voucher id.
     */
    public WAComponentInstancesVO createGetPrintDataRequestVO() {
        WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> wACIList = new ArrayList<WAComponentInstanceVO>();

        // print 卡片
        WAComponentInstanceVO wACIVO = new WAComponentInstanceVO();
        wACIVO.setComponentid("WAPRINT");

        // print action
        Actions actions = new Actions();
        ArrayList<Action> alist = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.GETPRINTDATA);

        // print action paramstags
        ReqParamsVO tagsforpapram = new ReqParamsVO();
        ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
        String cardnumberString = "03";
        paramList.add(new ParamTagVO("cardnumber", cardnumberString));
        paramList.add(new ParamTagVO("voucherid", orderId));

        tagsforpapram.setParamlist(paramList);

        action.setParamstags(tagsforpapram);
        /*
         * 将action放入list
         */
        alist.add(action);

        /*
         * 将list放入actions
         */
        actions.setActions(alist);
        /*
         * 将actions放入wACIVO
         */
        wACIVO.setActions(actions);
        /*
         * 将对某一个component的访问wACIVO放入list
         */
        wACIList.add(wACIVO);
        /*
         * 将wACIList放入componentinstancesVO
         */
        componentinstancesVO.setWaci(wACIList);

        /*
         * 返回要访问的VO对象
         */
        return componentinstancesVO;
    }

    /**
     * Asks the permission store whether the current user holds the given code; order_edit passes
     * the code returned by the modify-auth action.
     */
    public boolean getPermission(String permissonid) {
        WAPermission per = WAPermission.get(this, null);
        return per.isPermissible(permissonid);
    }

    private void order_edit() {
        // Editing needs a successful modify-auth result first; otherwise the stored failure
        // description is shown and nothing starts.
        if (!getAuthidSuccess) {
            showMsgDialog(authidFalseDesc, false);
            return;
        }
        if (getPermission(authid)) {// 如果有在修改订单的情况下进行一次判定权限
            Intent intent = new Intent();
            intent.putExtra("contextclass", "ReturnsDetailActivity");
            intent.putExtra("action", "editorder");
            intent.putExtra("orderId", orderId);
            intent.putExtra("address", Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA);
            intent.putExtra("sessionid", readPreference("SESSION_ID_SP"));
            intent.putExtra("account", App.context().getSession().getUser().getLoginAccount());
            // 权限控制
            boolean isSaleAvailQty = true;
            WAPermission per = WAPermission.get(context, null);
            // SaleAvailQty is false only when both permission codes are granted. If the first is
            // missing, the second is not checked and the flag stays true.
            if (per.isPermissible("CB0401_17")) {
                per = WAPermission.get(context, null);
                if (per.isPermissible("SA0322_01")) {
                    isSaleAvailQty = false;
                }
            }
            intent.putExtra("SaleAvailQty", isSaleAvailQty);
            // SoHtmlActivity gets the server address, session id and login account for the edit.
            // If it returns 100 with needReload true, this screen reloads through
            // onActivityResult.
            intent.setClass(this, SoHtmlActivity.class);
            startActivityForResult(intent, 0);
        } else {
            toastMsg(getResources().getString(R.string.no_permission));
        }
    }

    /**
     * 给当前的单据提交、审核或者弃审
     *
     * @param componentinstancesVO
     */
    protected void auditAndAbandon(WAComponentInstancesVO componentinstancesVO) {
        // Sends a prepared audit request and reads the result of the GET_ORDER_AUDIT action on the
        // voucher component. The flag it returns is stored in auditflag and decides the next step.
        progressDlg.show();

        requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, componentinstancesVO,
                new WABaseActivity.OnVORequestedListener() {

                    @Override
                    public void onVORequestFailed(VOHttpResponse response) {
                        progressDlg.dismiss();
                    }

                    @Override
                    public void onVORequested(VOHttpResponse response) {
                        progressDlg.dismiss();
                        WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
                        // When that component and action return no result, nothing happens beyond
                        // hiding the progress dialog.
                        ResResultVO resResultVO_Audit = getResResultVOByComponentIdAndActionType(componentinstancesVO,
                                "WASADISPATCHRETURN", WABaseActionTypes.GET_ORDER_AUDIT);
                        if (resResultVO_Audit != null) {
                            auditflag = resResultVO_Audit.getFlag();
                            String desc = resResultVO_Audit.getDesc();
                            if (desc == null) {
                                desc = "";
                            }
                            if (auditflag == 0) {// 如果状态是0的情况

                                // On flag 0 the message follows the state the request was built
                                // from: "0" or "2" means submit, "7" audit, "8" abandon, and any
                                // other state shows the server description.
                                if ("0".equals(submitButtonState) || "2".equals(submitButtonState)) {
                                    showMsgDialog("提交成功", true);
                                } else if ("7".equals(submitButtonState)) {
                                    showMsgDialog("审核成功", true);

                                } else if ("8".equals(submitButtonState)) {
                                    showMsgDialog("弃审成功", true);
                                } else {// 动作提示
                                    showMsgDialog(desc, true);
                                }

                            } else if (auditflag == 2) {
                                // 在审批流程里面弹出对话框
                                DataValue dataValue = (DataValue) resResultVO_Audit.getResultObject();

                                // Flag 2 keeps the returned value and opens AuditDialogActivity.
                                // Dialog results with codes 52, 53 or 55 that carry a resubmit
                                // extra start another round in onActivityResult.
                                flag2Value = dataValue.getValue();
                                Intent intent = new Intent(ReturnsDetailActivity.this, AuditDialogActivity.class);
                                intent.putExtra("dataValue", dataValue);
                                intent.putExtra("desc", desc);
                                intent.putExtra("type", "DispatchReturn");
                                startActivityForResult(intent, 0);
                            } else if (auditflag == 3) {// 审核失败
                                DataValue dataValue = (DataValue) resResultVO_Audit.getResultObject();
                                // Flag 3 keeps its value in flag3Value and opens
                                // AuditDialog2Activity. Because auditflag stays 3, the next
                                // request prefixes flag2Value to the resubmit text.
                                flag3Value = dataValue.getValue();
                                Intent intent = new Intent(ReturnsDetailActivity.this, AuditDialog2Activity.class);
                                intent.putExtra("dataValue", dataValue);
                                intent.putExtra("desc", desc);
                                startActivityForResult(intent, 0);
                            } else if (auditflag == 4) {// 弃审操作
                                // Flag 4 opens the abandon dialog without passing any data; any
                                // flag other than 0, 2, 3 and 4 shows the description.
                                Intent intent = new Intent(ReturnsDetailActivity.this, AbandonDialogActivity.class);
                                startActivityForResult(intent, 0);
                            } else {
                                showMsgDialog(desc, false);
                            }
                        }
                    }
                });
    }

    /**
     * 构建提交/审核/弃审的请求
     *
     * @return
     */
    private WAComponentInstancesVO createSaveSubmitRequestVO() {
        // Starts a round with an empty resubmit string.
        return createSaveSubmitRequestVO("");
    }

    /**
     * Builds one audit action for the voucher, with parameters that depend on submitButtonState
     * and on the previous round's flag. For state "7" with auditflag 3, flag2Value "A" and
     * resubmit "B", the action carries voucherid, auditflag "1" and resubmit "A B"; with auditflag
     * -1 the resubmit is just "B".
     */
    private WAComponentInstancesVO createSaveSubmitRequestVO(String resubmit) {

        WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
        WAComponentInstanceVO wpmVO = componentinstancesVO.appendComponent("WASADISPATCHRETURN");
        Action action = wpmVO.appendAction(WABaseActionTypes.GET_ORDER_AUDIT);

        action.appendParameter("voucherid", orderId);

        // States "0" and "2" send submitFlag, "7" sends auditflag "1", and "8" sends auditflag
        // "0". Any other state sends only voucherid and resubmit.
        if ("0".equals(submitButtonState) || "2".equals(submitButtonState)) {
            action.appendParameter("submitFlag", submitButtonState);
        }
        // 审核通过
        if ("7".equals(submitButtonState)) {
            action.appendParameter("auditflag", "1");
        }
        // 弃审
        if ("8".equals(submitButtonState)) {
            action.appendParameter("auditflag", "0");
        }
        if (auditflag == 3) {
            action.appendParameter("resubmit", flag2Value + " " + resubmit);
        } else {
            action.appendParameter("resubmit", resubmit);

        }

        return componentinstancesVO;

    }

    /**
     * Sends the revoke request built by createQuitAudit under a revoke progress message. It shows
     * the description from the DOREVOKE result, passing true on flag 0 and false otherwise.
     */
    protected void quitAudit() {
        progressDlg.setMessage(getResources().getString(R.string.derevoke));
        progressDlg.show();

        requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createQuitAudit(),
                new WABaseActivity.OnVORequestedListener() {

                    @Override
                    public void onVORequestFailed(VOHttpResponse response) {
                        progressDlg.dismiss();
                    }

                    @Override
                    public void onVORequested(VOHttpResponse response) {
                        progressDlg.dismiss();
                        WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
                        if (componentinstancesVO != null) {
                            List<WAComponentInstanceVO> list = componentinstancesVO.getWaci();
                            for (WAComponentInstanceVO c : list) {
                                if (c != null && "WA00002".equals(c.getComponentid())) {
                                    Actions actions = c.getActions();
                                    List<Action> actionlist = actions.getActions();
                                    for (Action action : actionlist) {
                                        if (action != null
                                                && ActionTypes.DOREVOKE.equals(action.getActiontype())) {
                                            ResResultVO resResultVO = action.getResresulttags();
                                            if (resResultVO == null) {
                                                continue;
                                            }
                                            int flag = resResultVO.getFlag();
                                            String desc = resResultVO.getDesc();
                                            // A null description becomes empty, so the dialog
                                            // always receives a string.
                                            if (desc == null) {
                                                desc = "";
                                            }
                                            if (flag == 0) {
                                                // 撤销成功
                                                showMsgDialog(desc, true);
                                            } else {
                                                // 撤销失败
                                                showMsgDialog(desc, false);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * A single WA00002 component with one DOREVOKE action carrying the voucher type and voucher
     * id. The same type string is used by the task-info and can-revoke actions in the detail
     * request.
     */
    public WAComponentInstancesVO createQuitAudit() {
        WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> wACIList = new ArrayList<WAComponentInstanceVO>();

        WAComponentInstanceVO wACIVO = new WAComponentInstanceVO();
        wACIVO.setComponentid("WA00002");

        Actions actions = new Actions();
        ArrayList<Action> alist = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.DOREVOKE);
        /*
         * 建立VO
         */
        ReqParamsVO tagsforpapram = new ReqParamsVO();
        ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
        String vouchertype = "01";
        paramList.add(new ParamTagVO("vouchertype", vouchertype));
        paramList.add(new ParamTagVO("voucherid", orderId));
        tagsforpapram.setParamlist(paramList);

        action.setParamstags(tagsforpapram);
        alist.add(action);
        actions.setActions(alist);
        wACIVO.setActions(actions);
        wACIList.add(wACIVO);
        componentinstancesVO.setWaci(wACIList);
        return componentinstancesVO;
    }

    // 打开关联的附件列表
    private void gotoAttachmentList(String referId) {
        Intent intent = new Intent();
        intent.setClass(this, WAReferAttachmentListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 29);
        // An empty id only shows a toast, and the prepared bundle is never attached. Otherwise the
        // bundle with from 29, intentType 13 and the id as intentCellid is attached, and the
        // screen starts with request code 29.
        if (TextUtils.isEmpty(referId)) {
            toastMsg("没有附件");
        } else {
            int type = 13;
            bundle.putInt("intentType", type);
            bundle.putString("intentCellid", referId);
            intent.putExtras(bundle);
            startActivityForResult(intent, 29);
        }

    }

}
