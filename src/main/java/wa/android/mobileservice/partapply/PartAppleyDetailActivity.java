/*
 * Displays one part application record: a single batched request loads its fields, sub-object
 * summary, related and creatable classes, workflow state and approval info, and the results are
 * rendered into a detail view, a row of related-object labels and a popup action menu. onCreate
 * calls getDetailData. Its response handler fills shared fields (classCreateList, classObjectList,
 * summaryList, opeMenuList, getWorkFlowState, haveSubmitButton, isQuitAudit, taskid) and then
 * rebuilds the views, labels and firstListMenu from them. Popup choices open other screens or send
 * submit, audit, abandon or revoke requests, and set isNeedRefresh so onResume reloads everything.
 * Label clicks clear that flag, so returning from a related list does not reload.
 */
package wa.android.mobileservice.partapply;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import nc.vo.wa.component.common.DataItem;
import nc.vo.wa.component.common.DataItemList;
import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.crm.CRMClass;
import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.crm.ClassList;
import nc.vo.wa.component.crm.Flag;
import nc.vo.wa.component.crm.Summary;
import nc.vo.wa.component.crm.SummaryList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.WABaseApp;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.detailline.StorageProCustomerEntry;
import wa.android.common.dynamicobject.objectadd.WAObjectAddActivity;
import wa.android.common.dynamicobject.objectdetail.WAObjectDetailActivity;
import wa.android.common.dynamicobject.objectlist.WAObjectListActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.view.MALabelLayout;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.poupmenu.WAMenuItem;
import wa.android.common.view.poupmenu.WAPoupWindowMenu;
import wa.android.constants.PortalMessageInfo;
import wa.android.constants.WABaseActionTypes;
import wa.android.constants.WABaseServers;
import wa.android.mobileservice.common.MenuConfig;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.constants.WAMobileServiceDefine;
import wa.android.mobileservice.constants.WAPermission;
import wa.android.mobileservice.consume.ConsumeActivity;
import wa.android.mobileservice.consume.addedit.ConsumeAddActivity;
import wa.android.mobileservice.moblileserbase.detail.MobileSerBaseDetailActivity;
import wa.android.mobileservice.partapply.addedit.PartApplyEditActivity;
import wa.android.mobileservice.worksheet.WorkSheetListActivity;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class PartAppleyDetailActivity extends MobileSerBaseDetailActivity {

    /**
     * Intent extra keys: onCreate reads the first two and show() writes them; the consume key and
     * the two private keys below are the extras createConsume hands to ConsumeAddActivity.
     */
    public static final String OBJECTKEY = "objectid";
    public static final String OBJTHEME = "theme";
    public static final String CONSUMEADDOBJECTID_KEY = "ConsumeAddObjectId";
    private static final String CLASSID = "classid";
    private static final String CRMOBJECT = "crmobject";

    private static final int MENU_ID_EDIT = 1;

    /**
     * Record id from the launch intent; every request built here sends it as objectid or
     * voucherid.
     */
    private String objectId = "";

    private WADetailRowView editRowDetail;
    private WADetailGroupView customerGroup;

    /**
     * Label titles in display order. A label's view id is used as an index into this list, so it
     * must be rebuilt in the same order as the array given to setLabelArray.
     */
    private ArrayList<String> relateObject = new ArrayList<String>();
    /**
     * Classes that can be created from this record (each becomes a popup entry) versus related
     * classes (each becomes a label). Each is replaced only when the response carries a ClassList
     * for it; otherwise the previous value stays.
     */
    private ClassList classCreateList;
    private ClassList classObjectList;
    SummaryList summaryList;
    /**
     * Maps a related class's display name to its class id for label clicks. Entries are added on
     * every reload and never removed, and two classes with the same name keep the later id.
     */
    private Map<String, String> classidStrings = new HashMap<String, String>();

    //数据类，实现渲染
    WARowItemManager waDetailRowItemManger;
    /**
     * Holds the rendered field groups and context struct; getDetailData appends groups here, and
     * createSaveSubmitRequestVO sends the context struct back.
     */
    WARowItemParseVO detailRowItemVO;

    LinearLayout detailTopLiner;
    TextView detailTopThemTxt;
    String detailThemTxt;
    String thme;

    /**
     * Set true by any popup menu choice and false by a label click; onResume reloads the detail
     * only while it is true.
     */
    private boolean isNeedRefresh;

    // 详情右上角更多菜单
    MenuItem moreitem;
    private MenuItem item;
    private MenuItem item2;

    /**
     * Anchor view below which the popup menu drops down.
     */
    private View objectdetail_top_view;


    /**
     * Workflow flags filled from the load response. isQuitAudit adds the revoke entry.
     * getWorkFlowState picks which of the submit, resubmit, audit or abandon entries appear and
     * which parameter a submit request carries. haveSubmitButton, together with the ability flag,
     * gates submit and resubmit.
     */
    private boolean isQuitAudit = false;
    private String getWorkFlowState = "";
    /**
     * Class id of this record type, sent as classid in most requests and passed to the related
     * screens.
     */
    private String classId = "PartApply";
    private boolean haveSubmitButton = false;
    private boolean ablitityPartApplySubmitworkflow = false;//配置申领单提交工作流

    /**
     * Operations from the task-operation query, kept as the bclosed item plus items whose value is
     * "1"; only an opportunityedit item turns into a menu entry.
     */
    DataItemList opeMenuList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both reads go through getExtras(), which is null when the activity is started without
        // extras, so it must be launched with an intent carrying these keys, as show() does.
        super.onCreate(savedInstanceState);

        this.objectId = getIntent().getExtras().getString(OBJECTKEY);
        this.thme = getIntent().getExtras().getString(OBJTHEME);

        // Created before the views and the request because the response handler and
        // updateCustomerView both use them.
        this.waDetailRowItemManger = new WARowItemManager(this);
        this.detailRowItemVO = new WARowItemParseVO();

        // The ability is read once per activity instance; setSubMenu uses this cached value when
        // it decides on submit entries.
        this.ablitityPartApplySubmitworkflow = App.context().getServer().hasAbility("partapplysubmit");
        /**获取详细页*/
        initOwnView();
        // Listeners are attached before the load starts; the labels they serve are filled only
        // when the response arrives.
        initRelateBt();
        getDetailData();

        // Cleared after the first load so the onResume that follows onCreate does not fetch a
        // second time.
        isNeedRefresh = false;
    }

    @Override
    protected void onResume() {

        super.onResume();
        if (isNeedRefresh) {
            // getDetailData appends groups to this list, so without clearing it a reload would
            // render every group twice.
            this.detailRowItemVO.waDetailGroupList.clear();
            getDetailData();
            isNeedRefresh = false;
        }
    }

    /**
     * 初始化标题栏和顶部视图
     */
    private void initOwnView() {

        this.actionBar.setTitle(getResources().getString(R.string.partapply_detail_tile));
        this.actionBar.showUpButton(true);
        // Looked up once here; showSubMenu drops the popup below it.
        objectdetail_top_view = findViewById(R.id.objectdetail_top_view);
    }

    private void initRelateBt() {

        this.htmlDetail.setVisibility(View.VISIBLE);
        //增加详情查看按钮
        this.htmlDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the HTML view of this record through the base-class helper, using this
                // record's id and two constant arguments.
                getHtmlDetail("CRM251",PartAppleyDetailActivity.this.objectId,"1");
            }
        });
        this.labellayout.setOnMALabelClickListener(new MALabelLayout.OnMALabelClickListener() {
            @Override
            public void onClick(View v) {

                isNeedRefresh = false;                //跳转时不重新获取详情
                Intent intent = new Intent();
                // The clicked label's view id is its position in relateObject, and the title found
                // there decides the target. Constant labels are tested first, so a related class
                // with the same title as one of them never reaches the generic branch.
                int id = v.getId();
                String buttonTitle = relateObject.get(id);
                if (getString(R.string.worksheet_title).equals(buttonTitle)) {
                    // Worksheet and consume labels open their lists filtered by this record's id
                    // and class, passing the theme along as title.
                    WorkSheetListActivity.showRelate(PartAppleyDetailActivity.this, objectId, classId, thme);
                } else if (getString(R.string.consume_listtitle).equals(buttonTitle)) {
                    ConsumeActivity.show(PartAppleyDetailActivity.this, objectId,classId,thme);
                } else if (getString(R.string.approval_history).equals(buttonTitle)){
                    intent.putExtra("taskid", taskid);
                    // 标题固定为配件申领单
                    intent.putExtra("title", "配件申领单");
                    // Approval history loads a public module with taskid, which getDetailData set
                    // from the task-info result; this label is present only when taskid was
                    // non-empty.
                    App.productManager().loadPublicModule(PartAppleyDetailActivity.this, PortalMessageInfo.PRODUCTFROMMTR, "ApprovalHistoryLoader", PortalMessageInfo.PRODUCTFROMSERVICE, intent);
                } else if (WAPermission.get(PartAppleyDetailActivity.this, null).getDyPersion(PartAppleyDetailActivity.this,
                        classidStrings.get(buttonTitle),
                        5)) {
                    intent.setClass(PartAppleyDetailActivity.this, WAObjectListActivity.class);
                    intent.putExtra("WAObjectListClassid", "1");
                    intent.putExtra("ISCONNECTION", "true");
                    intent.putExtra("appid", wa.android.common.App.APP_ID_SERVICE);
                    intent.putExtra("WAObjectListClassid", classidStrings.get(buttonTitle));
                    intent.putExtra("relateclassid", objectId);
                    intent.putExtra("WAobjectListActivityshowadd", "N");
                    intent.putExtra("WAObjectListActivityshowhome", "N");
                    intent.putExtra("objectid", classId);
                    intent.putExtra("TITLE", thme);
                    startActivity(intent);
                } else {
                    // Denied related lists show a no-permission toast and start nothing.
                    toastMsg(PartAppleyDetailActivity.this.getResources().getString(R.string.no_permission));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {

            // Inflates the service action bar menu. The finally block runs even if inflation
            // throws: it gives the first item the more icon, hides the second item, and then drops
            // both field references.
            this.getMenuInflater().inflate(R.menu.actionbar_menu_service, menu);
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            return super.onCreateOptionsMenu(menu);
        } finally {
            item = menu.findItem(R.id.action_menulist_service);
            item.setIcon(R.drawable.actionbar_moreicon);
            item2 = menu.findItem(R.id.action_menulist2);
            item2.setIcon(R.drawable.action_icon_home);
            item2.setVisible(false);
            if (item != null) {
                item = null;
            }
            if (item2 != null) {
                item2 = null;
            }
        }
    }

    @TargetApi(11)
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getOrder()) {
            case 200:
                showSubMenu(this, item);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Popup entries, rebuilt by setSubMenu after each detail load; the click handler reads titles
     * back from it by position.
     */
    ArrayList<WAMenuItem> firstListMenu = new ArrayList<WAMenuItem>();

    private void showSubMenu(Context ctx, MenuItem item) {

        try {

            // The popup is built fresh on every open from the current firstListMenu. Exceptions
            // while building or showing it are swallowed, so a failure shows neither a popup nor a
            // message.
            final WAPoupWindowMenu menuPop = new WAPoupWindowMenu(this, firstListMenu, true, false);
            menuPop.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {

                @Override
                public void clickMenuItemSelected(int positon) {

                    // Every choice sets this flag, even one that is then denied, so the next
                    // onResume reloads the detail.
                    isNeedRefresh = true;	//标识是否刷新详情页数据
                    // Submit and resubmit share one path into saveAndSubmit, which uses
                    // getWorkFlowState to choose submitFlag. This branch does not return, so the
                    // title is still compared by the checks that follow.
                    if (getResources().getString(R.string.submit_button_name).equalsIgnoreCase(
                            firstListMenu.get(positon).getMenuTitle())
                            ||
                            getResources().getString(R.string.resubmit_button_name).equalsIgnoreCase(
                                    firstListMenu.get(positon).getMenuTitle())
                            ) {

                        if (WAPermission.isPermissible("CRMOBJECT.PartApply.SUBMIT")) {
                            saveAndSubmit();
                        } else {
                            toastMsg(getResources().getString(R.string.no_permission));
                        }

                    }

                    if (getResources().getString(R.string.object_quit_audit).equalsIgnoreCase(
                            firstListMenu.get(positon).getMenuTitle())) {

                        // Revoke is allowed when either of the two permission codes is granted.
                        if (WAPermission.isPermissible("TCS0108_06") || WAPermission.isPermissible("CRMOBJECT.PartApply.UNCOMMIT")) {
                            quitAudit();
                        } else {
                            toastMsg(getResources().getString(R.string.no_permission));
                        }
                        return;
                    }

                    if (getResources().getString(R.string.object_edit).equalsIgnoreCase(
                            firstListMenu.get(positon).getMenuTitle())) {
                        // Edit opens the edit screen for this record; the return stops the
                        // remaining title checks.
                        PartApplyEditActivity.show(PartAppleyDetailActivity.this, objectId);
                        return;
                    }

                    // Audit and abandon also go through saveAndSubmit. Their entries exist only
                    // when getWorkFlowState is "7" or "8", and createSaveSubmitRequestVO turns
                    // those states into auditflag 1 or 0.
                    if (getString(R.string.audit_button_name).equalsIgnoreCase(
                            firstListMenu.get(positon).getMenuTitle())) {
                        if (WAPermission.isPermissible("CRMOBJECT.PartApply.APPROVE")) {
                            saveAndSubmit();
                        } else {
                            toastMsg(getResources().getString(R.string.no_permission));
                        }
                    } else if (getString(R.string.abandon_button_name).equalsIgnoreCase(
                            firstListMenu.get(positon).getMenuTitle())) {
                        if (WAPermission.isPermissible("CRMOBJECT.PartApply.REMOVE")) {
                            saveAndSubmit();
                        } else {
                            toastMsg(getResources().getString(R.string.no_permission));
                        }
                    } else if (firstListMenu.get(positon).getIconResId() ==
                            getResources()
                                    .getIdentifier("menu_label_create_consume", "drawable", getPackageName())) {
                        createConsume();

                    } else if (classCreateList != null && classCreateList.getItems() != null) {

                        for (int i = 0; i < classCreateList.getItems().size(); i++) {

                            CRMClass crmc = classCreateList.getItems().get(i);
                            if (crmc.getName().equalsIgnoreCase(
                                    firstListMenu.get(positon).getMenuTitle())) {

                                Intent intent = new Intent();
                                intent.setClass(PartAppleyDetailActivity.this, WAObjectAddActivity.class);
                                intent.putExtra("WAObjectClassKey", classId);
                                intent.putExtra("WAObjectObjectKey", objectId);
                                intent.putExtra("WAObjectRelateKey", crmc.getClassid());
                                intent.putExtra("WAObjectIsRelateKey", true);
                                startActivity(intent);
                            }
                        }
                    }
                }

                @Override
                public void clickMenuItemNext(int positon) {
                }

                @Override
                public void clickMenuItemPre() {
                }
            });
            menuPop.showAsDropDown(objectdetail_top_view, 0, 0);
        } catch (Exception e) {
        }
    }

    private void createConsume() {

        // WAPermission.get runs first and its result is not used; the static check that follows
        // decides whether the consume form opens or a long toast is shown.
        WAPermission.get(this, null);
        Intent intent;
        if (WAPermission.isPermissible("TCS0115_03")) {
            intent = new Intent(this, ConsumeAddActivity.class);
            // CLEAR_TOP brings an existing ConsumeAddActivity instance in the task to the front
            // instead of stacking another one above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(CONSUMEADDOBJECTID_KEY, objectId);
            intent.putExtra(CLASSID, classId);
            // Serializes the rendered detail into JSON under the crmobject key, so the consume
            // form receives this record's field values as currently shown.
            intent.putExtra(CRMOBJECT, waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, CRMOBJECT));
            startActivity(intent);
        } else {
            Toast.makeText(this, getResources().getString(R.string.wa_no_au), Toast.LENGTH_LONG).show();
        }
    }

    private void setSubMenu() {

        // Rebuilt from scratch after each load, in this order: edit, one entry per creatable
        // class, submit or resubmit, revoke, audit, abandon, then consume. Example: state "0" with
        // both submit flags set, no revoke, two creatable classes and an opportunityedit item
        // valued "1" gives five entries.
        firstListMenu.clear();
        WAMenuItem menuItem3 = new WAMenuItem("编辑", false, false,
                R.drawable.menu_label_detailsedit);
        firstListMenu.add(menuItem3);

        if (classCreateList != null && classCreateList.getItems() != null) {

            for (int i = 0; i < classCreateList.getItems().size(); i++) {

                CRMClass crmc = classCreateList.getItems().get(i);
                // The icon name is "menu_label_add" followed by the class's image value; when the
                // returned id is not positive, the entry has no icon.
                int icon = WAMobileServiceDefine.getImgResourceId("menu_label_add"
                                + crmc.getImage(),
                        "drawable", getPackageName(), this);
                WAMenuItem menuItem1 = new WAMenuItem(crmc.getName(),
                        false, false);
                if (icon > 0) {
                    menuItem1.setIconResId(icon);
                }
                firstListMenu.add(menuItem1);
            }
        }
        //提交按钮
        if (this.haveSubmitButton && this.ablitityPartApplySubmitworkflow) {
            if ("0".equalsIgnoreCase(this.getWorkFlowState)) {
                WAMenuItem submit = new WAMenuItem(getResources().getString(R.string.submit_button_name), false, false, false);
                firstListMenu.add(submit);
            } else if ("2".equalsIgnoreCase(this.getWorkFlowState)) {
                WAMenuItem resubmit = new WAMenuItem(getResources().getString(R.string.resubmit_button_name), false, false, false);
                firstListMenu.add(resubmit);
            }
        }
        /**撤销审批*/
        if (this.isQuitAudit) {
            WAMenuItem quit = new WAMenuItem(getResources().getString(R.string.object_quit_audit), false, false, R.drawable.menu_label_revoke);
            firstListMenu.add(quit);
        }
        // The audit and abandon entries depend only on the state value, not on haveSubmitButton or
        // the ability flag.
        if ("7".equals(this.getWorkFlowState)) {
            WAMenuItem quit = new WAMenuItem(getString(R.string.audit_button_name), false, false, R.drawable.menu_label_revoke);
            firstListMenu.add(quit);
        }
        if ("8".equals(this.getWorkFlowState)) {
            WAMenuItem quit = new WAMenuItem(getString(R.string.abandon_button_name), false, false, R.drawable.menu_label_revoke);
            firstListMenu.add(quit);
        }
        // The server ability is checked again here; the consume entry's icon id is what the click
        // handler uses to recognise it.
        if (this.opeMenuList != null && this.opeMenuList.getItems() != null) {
            for (int i = 0; i < this.opeMenuList.getItems().size(); i++) {
                DataItem item = this.opeMenuList.getItems().get(i);
                //配件申领中创建消耗，判断版本
                if ("opportunityedit".equals(item.getKey()) && App.context().getServer().hasAbility("v1250_CRM_201711")) {
                    if ("1".equalsIgnoreCase(item.getValue())) {
                        WAMenuItem menuItem = new WAMenuItem(
                                item.getName(), false, false, R.drawable.menu_label_create_consume);
                        firstListMenu.add(menuItem);
                    }
                }
            }
        }
    }

    /**
     * Builds the batched load request with these components in order: WACRMSERVICEQUERY for the
     * field data (classid PartApplyItem); WACRMSERVICEEDIT for the summary, plus task operations
     * when the server has v1250_CRM_201711; WACRMOBJECT for creatable and related classes, plus
     * the workflow flag when either of two abilities is present; and WA00002 for task info and the
     * revoke flag when its abilities allow. With none of the optional abilities, it sends three
     * components and four actions.
     */
    private WAComponentInstancesVO createWorkSheetDetailRequestVO() {

        WAComponentInstancesVO objectListVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> waInstanceList = new ArrayList<WAComponentInstanceVO>();

        WAComponentInstanceVO waInstance = new WAComponentInstanceVO();
        waInstance.setComponentid("WACRMSERVICEQUERY");
        // Each component wraps an Actions list; each Action carries its type string and a
        // ReqParamsVO holding ParamTagVO pairs.
        Actions actions = new Actions();
        ArrayList<Action> actionsList = new ArrayList<Action>();

        Action action = new Action();
        action.setActiontype(ActionTypes.getCRMObject_PartApply);
        ReqParamsVO params = new ReqParamsVO();
        ArrayList<ParamTagVO> paramslist = new ArrayList<ParamTagVO>();
        paramslist.add(new ParamTagVO("classid", "PartApplyItem"));
        paramslist.add(new ParamTagVO("objectid", this.objectId));
        params.setParamlist(paramslist);
        action.setParamstags(params);
        actionsList.add(action);
        actions.setActions(actionsList);
        waInstance.setActions(actions);
        waInstanceList.add(waInstance);

        WAComponentInstanceVO waInstance2 = new WAComponentInstanceVO();
        waInstance2.setComponentid("WACRMSERVICEEDIT");
        Actions actions2 = new Actions();
        ArrayList<Action> actionsList2 = new ArrayList<Action>();

        Action action2 = new Action();
        action2.setActiontype(ActionTypes.getCRMSubObjectSummary);
        ReqParamsVO params2 = new ReqParamsVO();
        ArrayList<ParamTagVO> paramslist2 = new ArrayList<ParamTagVO>();
        paramslist2.add(new ParamTagVO("classid", "PartApply"));
        paramslist2.add(new ParamTagVO("objectid", this.objectId));
        params2.setParamlist(paramslist2);
        action2.setParamstags(params2);
        actionsList2.add(action2);
        //增加操作查询
        if (App.context().getServer().hasAbility("v1250_CRM_201711")) {
            Action action3 = new Action();
            action3.setActiontype(ActionTypes.getWorksheetTaskOperation);
            ReqParamsVO params3 = new ReqParamsVO();
            ArrayList<ParamTagVO> paramslist3 = new ArrayList<ParamTagVO>();
            paramslist3.add(new ParamTagVO("classid", "PartApply"));
            paramslist3.add(new ParamTagVO("objectid", this.objectId));
            params3.setParamlist(paramslist3);
            action3.setParamstags(params3);
            actionsList2.add(action3);
        }
        actions2.setActions(actionsList2);
        waInstance2.setActions(actions2);
        waInstanceList.add(waInstance2);

        WAComponentInstanceVO waInstance4 = new WAComponentInstanceVO();
        waInstance4.setComponentid("WACRMOBJECT");

        Actions actions4 = new Actions();
        ArrayList<Action> actionsList4 = new ArrayList<Action>();
        Action action4 = new Action();
        action4.setActiontype("getCRMRelatedCreationClassList");
        ReqParamsVO params4 = new ReqParamsVO();
        ArrayList<ParamTagVO> paramslist4 = new ArrayList<ParamTagVO>();
        paramslist4.add(new ParamTagVO("classid", classId));
        paramslist4.add(new ParamTagVO("appid", wa.android.common.App.APP_ID_SERVICE));
        params4.setParamlist(paramslist4);
        action4.setParamstags(params4);
        actionsList4.add(action4);

        Action action5 = new Action();
        action5.setActiontype("getCRMRelatedClassList");
        ReqParamsVO params5 = new ReqParamsVO();
        ArrayList<ParamTagVO> paramslist5 = new ArrayList<ParamTagVO>();
        paramslist5.add(new ParamTagVO("classid", classId));
        paramslist5.add(new ParamTagVO("appid", wa.android.common.App.APP_ID_SERVICE));
        params5.setParamlist(paramslist5);
        action5.setParamstags(params5);
        actionsList4.add(action5);

        //获取提交条件
        if (App.context().getServer().hasAbility("v130official")
                || App.context().getServer().hasAbility("v1250_CRM_201712")) {
            Action action9 = new Action();
            action9.setActiontype("getWorkflowFlag");
            ReqParamsVO params9 = new ReqParamsVO();
            ArrayList<ParamTagVO> paramslist9 = new ArrayList<ParamTagVO>();
            paramslist9.add(new ParamTagVO("classid", classId));
            paramslist9.add(new ParamTagVO("objectid", this.objectId));
            params9.setParamlist(paramslist9);
            action9.setParamstags(params9);
            actionsList4.add(action9);
        }

        actions4.setActions(actionsList4);
        waInstance4.setActions(actions4);

        waInstanceList.add(waInstance4);

        // Approval history needs either of two abilities, and revoke support needs voucherrevoke.
        // WA00002 is added only when at least one holds, and it carries only the matching actions.
        boolean bWAApprovalHistory = App.context().getServer().hasAbility("v125official");
        if (!bWAApprovalHistory) {
            bWAApprovalHistory = App.context().getServer().hasAbility("approvehistoryV1210");
        }

        boolean isRevokelAiblity = App.context().getServer().hasAbility("voucherrevoke");

        if (bWAApprovalHistory || isRevokelAiblity) {
            WAComponentInstanceVO waApprovalInstance = new WAComponentInstanceVO();
            waApprovalInstance.setComponentid("WA00002");

            Actions approvalActions = new Actions();
            ArrayList<Action> approvalActionList = new ArrayList<Action>();
            if (bWAApprovalHistory) {
                Action taskInfoAction = new Action();
                taskInfoAction.setActiontype(WABaseActionTypes.GET_TASK_INFO);
                ReqParamsVO taskInfoParams = new ReqParamsVO();
                ArrayList<ParamTagVO> taskInfoparamslist = new ArrayList<ParamTagVO>();
                taskInfoparamslist.add(new ParamTagVO("vouchertype", "CRM251"));
                taskInfoparamslist.add(new ParamTagVO("voucherid", this.objectId));
                taskInfoParams.setParamlist(taskInfoparamslist);
                taskInfoAction.setParamstags(taskInfoParams);
                approvalActionList.add(taskInfoAction);
            }

            if (isRevokelAiblity) {
                Action revokeAction = new Action();
                revokeAction.setActiontype(ActionTypes.GETISCANREVOKEFLAG);
                ReqParamsVO position = new ReqParamsVO();
                ArrayList<ParamTagVO> revokeparamslist = new ArrayList<ParamTagVO>();
                revokeparamslist.add(new ParamTagVO("vouchertype", "CRM251"));
                revokeparamslist.add(new ParamTagVO("voucherid", this.objectId));
                position.setParamlist(revokeparamslist);
                revokeAction.setParamstags(position);
                approvalActionList.add(revokeAction);
            } else {
                //不支持撤销的情况
                this.isQuitAudit = false;
            }
            approvalActions.setActions(approvalActionList);
            waApprovalInstance.setActions(approvalActions);
            waInstanceList.add(waApprovalInstance);
        }


        // The components are sent in list order; the response handler processes whatever order
        // comes back.
        objectListVO.setWaci(waInstanceList);
        return objectListVO;
    }

    /**
     * 初始化详细页
     */

    private void getDetailData() {

        // Clears the shared customer-entry store, shows progress, then sends the batch. The
        // handler processes components in response order, each one updating shared fields, and
        // afterwards rebuilds the labels and popup list. On failure only the progress dialog is
        // dismissed, so earlier data stays on screen.
        StorageProCustomerEntry.getProCustomerEntryInstance().clear();
        //加载progressdlg
        progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
        progressDlg.show();

        requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA,
                createWorkSheetDetailRequestVO(), new WABaseActivity.OnVORequestedListener() {

            @Override
            public void onVORequested(VOHttpResponse response) {

                progressDlg.dismiss();
                WAComponentInstancesVO resultModel = response.getmWAComponentInstancesVO();
                if (null != resultModel) {
                    // Revoke visibility comes from the base-class helper, which is given the whole
                    // response.
                    isQuitAudit = getShowRevokeButton(response);

                    // Null components are skipped; unknown component ids fall through every branch
                    // and are ignored.
                    for (WAComponentInstanceVO component : resultModel.getWaci()) {
                        if (component == null) continue;
                        if ("WACRMSERVICEQUERY"
                                .equals(component.getComponentid())) {
                            for (Action action : component.getActions().getActions()) {
                                if (action != null && ActionTypes.getCRMObject_PartApply.equals(action
                                        .getActiontype())) {
                                    ResResultVO resultVO = action
                                            .getResresulttags();
                                    if (resultVO != null) {
                                        int flag = resultVO.getFlag();
                                        String desc = resultVO.getDesc();
                                        // Each CRMObject's class name goes to detailThemTxt, and
                                        // its groups are appended to detailRowItemVO. A non-zero
                                        // flag shows desc in a dialog instead.
                                        if (flag == 0) {
                                            for (ServiceCodeRes s : resultVO
                                                    .getServcieCodesRes().getScres()) {
                                                ResDataVO data = s.getResdata();
                                                for (Object m : data.getList()) {
                                                    if (m != null && m instanceof CRMObject) {
                                                        CRMObject result = (CRMObject) m;
                                                        detailThemTxt = result.getClassname();
                                                        if (result.getGroups() != null) {
                                                            for (WAGroup g : result.getGroups()) {
                                                                detailRowItemVO.waDetailGroupList.add(g);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (flag != 0) {
                                            // 提示释放界面
                                            showMsgDialog(desc, true);
                                        }
                                    }
                                }
                                // Rendering runs once per WACRMSERVICEQUERY component even when
                                // the action failed. The view then shows whatever groups the list
                                // holds, which after a reload is none.
                                updateCustomerView();
                            }

                        } else if ("WACRMSERVICEEDIT".equals(component.getComponentid())) {
                            for (Action action : component.getActions().getActions()) {
                                if (action != null) {
                                    if (ActionTypes.getCRMSubObjectSummary
                                            .equals(action.getActiontype())) {
                                        ResResultVO resultVO = action
                                                .getResresulttags();
                                        if (resultVO != null) {
                                            int flag = resultVO.getFlag();
                                            String desc = resultVO.getDesc();
                                            if (flag == 0) {
                                                for (ServiceCodeRes s : resultVO
                                                        .getServcieCodesRes().getScres()) {
                                                    ResDataVO data = s
                                                            .getResdata();
                                                    for (Object m : data
                                                            .getList()) {
                                                        if (m != null
                                                                && m instanceof SummaryList) {
                                                            // The last SummaryList found wins; when none comes
                                                            // back, the previous summaryList is kept and shown
                                                            // again.
                                                            summaryList = (SummaryList) m;
                                                        }
                                                    }
                                                }
                                            }
                                            // A summary failure is shown only as a toast, unlike
                                            // the dialog used for the field query.
                                            if (flag != 0) {
                                                // 提示释放界面
                                                toastMsg(desc);
                                            }
                                        }
                                    }
                                    //配件申领中创建消耗
                                    if (App.context().getServer().hasAbility("v1250_CRM_201711")) {
                                        if (action != null) {
                                            if (ActionTypes.getWorksheetTaskOperation
                                                    .equals(action.getActiontype())) {
                                                ResResultVO resultVOTask = action
                                                        .getResresulttags();
                                                if (resultVOTask != null) {
                                                    int flag = resultVOTask.getFlag();
                                                    String desc = resultVOTask.getDesc();
                                                    if (flag == 0) {
                                                        for (ServiceCodeRes s : resultVOTask
                                                                .getServcieCodesRes().getScres()) {
                                                            ResDataVO data = s
                                                                    .getResdata();
                                                            if (data.getList() != null) {
                                                                for (Object m : data
                                                                        .getList()) {
                                                                    if (m != null && m instanceof DataItemList) {
                                                                        // Every DataItemList found replaces opeMenuList.
                                                                        // Example: items bclosed=0, opportunityedit=1 and
                                                                        // another=0 keep bclosed and opportunityedit and
                                                                        // drop the third.
                                                                        opeMenuList = new DataItemList();
                                                                        DataItemList itemList = (DataItemList) m;
                                                                        ArrayList<DataItem> items = new ArrayList<DataItem>();
                                                                        for (int i = 0; i < itemList.getItems().size(); i++) {
                                                                            DataItem item = itemList.getItems().get(i);
                                                                            if ("bclosed".equalsIgnoreCase(item.getKey())) {
                                                                                items.add(item);
                                                                            } else {
                                                                                if ("1".equalsIgnoreCase(item.getValue())) {
                                                                                    items.add(item);
                                                                                }
                                                                            }
                                                                        }
                                                                        opeMenuList.setItems(items);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (flag != 0) {
                                                        //提示释放界面
                                                        showMsgDialog(desc, true);
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                            // The summary group survives only when this component is handled after
                            // the query component, because updateCustomerView removes every view
                            // from detailView.
                            updateSummaryView();
                        } else if (component != null && "WACRMOBJECT".equalsIgnoreCase(component.getComponentid())) {
                            // The creatable list feeds setSubMenu, the related list feeds
                            // updateButtonGroupViews, and the workflow flag feeds both the popup
                            // and the submit request.
                            for (Action action : component.getActions().getActions()) {
                                Log.v("ction.getActiontype()", action.getActiontype());
                                if (action != null) {
                                    if ("getCRMRelatedClassList".equals(action.getActiontype())) {
                                        ResResultVO resultVO = action.getResresulttags();
                                        if (resultVO != null) {
                                            int flag = resultVO.getFlag();
                                            String desc = resultVO.getDesc();
                                            if (flag == 0) {
                                                for (ServiceCodeRes s : resultVO.getServcieCodesRes().getScres()) {
                                                    ResDataVO data = s.getResdata();
                                                    for (Object m : data.getList()) {
                                                        if (m != null && m instanceof ClassList) {
                                                            classObjectList = (ClassList) m;

                                                        }
                                                    }
                                                }
                                            }
                                            if (flag != 0) {
                                                //  释放界面
                                                toastMsg(desc);
                                            }
                                        }
                                    } else if ("getCRMRelatedCreationClassList".equals(action.getActiontype())) {
                                        ResResultVO resultVO = action.getResresulttags();
                                        // Unlike the other branches, a missing result skips
                                        // straight to the next action.
                                        if (resultVO == null) continue;
                                        int flag = resultVO.getFlag();
                                        String desc = resultVO.getDesc();
                                        if (flag == 0) {
                                            for (ServiceCodeRes s : resultVO.getServcieCodesRes().getScres()) {
                                                ResDataVO data = s.getResdata();
                                                for (Object m : data.getList()) {
                                                    if (m != null && m instanceof ClassList) {
                                                        classCreateList = (ClassList) m;
                                                    }
                                                }
                                            }
                                        }
                                        if (flag != 0) {
                                            //提示释放界面
                                            toastMsg(desc);
                                        }
                                    } else if ("getWorkflowFlag".equals(action
                                            .getActiontype())) {
                                        ResResultVO resultVO = action
                                                .getResresulttags();
                                        if (resultVO != null) {
                                            int flag = resultVO.getFlag();
                                            String desc = resultVO.getDesc();
                                            if (flag == 0) {
                                                // The result object is cast to Flag, and its value
                                                // becomes getWorkFlowState. "0" and "2" turn
                                                // haveSubmitButton on, "1" and "-1" turn it off, and
                                                // any other value leaves it unchanged. A failure
                                                // only toasts desc.
                                                Flag flagObject = (Flag) resultVO
                                                        .getResultObject();
                                                getWorkFlowState = flagObject
                                                        .getValue();
                                                if ("0".equals(getWorkFlowState)
                                                        || "2".equals(getWorkFlowState)) {
                                                    haveSubmitButton = true;
                                                } else {
                                                    if ("1".equals(getWorkFlowState)) {
                                                        haveSubmitButton = false;
                                                    } else if ("-1".equals(getWorkFlowState)) {
                                                        haveSubmitButton = false;
                                                    }
                                                }
                                            } else {
                                                toastMsg("" + desc);
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (component != null && "WA00002".equals(component.getComponentid()))
                        {
                            for (Action action : component.getActions().getActions()) {
                                if (action != null && WABaseActionTypes.GET_TASK_INFO.equals(action.getActiontype())) {
                                    ResResultVO resultVO = action.getResresulttags();
                                    if (resultVO != null && resultVO.getFlag() == 0) {
                                        // taskid comes from a DataValue result; a null or empty
                                        // value hides the approval history label.
                                        DataValue dv = (DataValue) resultVO.getResultObject();
                                        if (dv != null) {
                                            taskid = dv.getValue();
                                            isShowApprovalHistory = !TextUtils.isEmpty(taskid);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Both rebuilds run after every component has been handled, so they see all
                    // fields from this response together.
                    updateButtonGroupViews();
                    setSubMenu();
                }
            }

            @Override
            public void onVORequestFailed(VOHttpResponse response) {

                // 释放掉属性框
                progressDlg.dismiss();
            }
        });
    }

    //是否显示审批历史
    private boolean isShowApprovalHistory = false;
    private String taskid;

    /**
     * Rebuilds the labels in this order: approval history if shown, worksheet, consume list when
     * MenuConfig allows, then each related class. Items carrying either of the two constant names
     * are removed from classObjectList itself, so they stay gone on later calls. Example: related
     * classes A and B, history shown and no consume config gives history, worksheet, A, B at
     * positions 0 to 3.
     */
    public void updateButtonGroupViews() {

        relateObject.clear();

        if (this.classObjectList != null && this.classObjectList.getItems() != null) {
            ArrayList<Object> removeList = new ArrayList<Object>();
            for (int index = 0; index < this.classObjectList.getItems().size(); index++) {
                if ("工单明细".equals(this.classObjectList.getItems().get(index).getName())) {
                    removeList.add(this.classObjectList.getItems().get(index));
                }
                if ("服务工单".equals(this.classObjectList.getItems().get(index).getName())) {
                    removeList.add(this.classObjectList.getItems().get(index));
                }
            }

            if (removeList.size() > 0) {
                this.classObjectList.getItems().removeAll(removeList);
            }
            int length = this.classObjectList.getItems().size();
        }
        if (isShowApprovalHistory) {
            relateObject.add(getString(R.string.approval_history));
        }
        relateObject.add(getString(R.string.worksheet_title));
        if (MenuConfig.getIsHaveSetCon()) {
            relateObject.add(getString(R.string.consume_listtitle));
        }
        int length = 0;
        if (this.classObjectList != null) {
            if (this.classObjectList.getItems() != null) {
                length = this.classObjectList.getItems().size();
            }
            for (int i = 0; i < length; i++) {
                CRMClass crmc = this.classObjectList.getItems().get(i);
                relateObject.add(crmc.getName());
                // Records the name-to-id mapping used by the generic branch of the label click
                // handler.
                classidStrings.put(crmc.getName(), crmc.getClassid());
            }
        }

        // The label row is replaced on every rebuild from relateObject.
        labellayout.setLabelArray(relateObject);
    }

    /**
     * 更新展示页签
     */
    private void updateCustomerView() {

        //清除之前的属性内容
        detailView.removeAllViews();
        this.waDetailRowItemManger.wafParseRowItem(
                this.detailRowItemVO, this, detailView);
        this.waDetailRowItemManger
                .wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {
                    @Override
                    public void onReferRowClick(final String aReferId,
                                                final String aReferType, final String aReferMark,
                                                final String aItemId, final String aItemValue,
                                                TWARowItemIndexPath indexPath, String image,
                                                String view, String ablity, String inputview) {

                        //通用调用CRM
                        if ("getCRMObject".equals(aReferType)) {

                            if ("Worksheet".equals(aReferId)) { //工单跳转

                                Map<String, String> map = new HashMap<String, String>();
                                map.put("aReferId", aReferId);
                                map.put("aReferType", aReferType);
                                map.put("aReferMark", aReferMark);
                                map.put("aItemId", aItemId);
                                map.put("aItemValue", aItemValue);
                                map.put("titleString", aItemValue);
                                PortalMessageInfo info = new PortalMessageInfo(aReferId, PortalMessageInfo.PRODUCTFROMSERVICE, map);
                                App.productManager().loadPublicModule(PartAppleyDetailActivity.this, PortalMessageInfo.PRODUCTFROMSERVICE, "ToServiceActivity", PortalMessageInfo.PRODUCTFROMCRM, info);

                            } else {
                                Intent i = new Intent();
                                i = new Intent(PartAppleyDetailActivity.this, WAObjectDetailActivity.class);
                                i.putExtra("WAObjectIDKey", aItemId);
                                i.putExtra("WAClassIDKey", aReferId);
                                i.putExtra("WAUploadKey", "hideattachment");
                                i.putExtra("fromAppId", WABaseApp.APP_ID_SERVICE);

                                startActivity(i);
                            }

                        } else {

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("aReferId", aReferId);
                            map.put("aReferType", aReferType);
                            map.put("aReferMark", aReferMark);
                            map.put("aItemId", aItemId);
                            map.put("aItemValue", aItemValue);
                            map.put("titleString", "");
                            PortalMessageInfo info = new PortalMessageInfo(aReferType, PortalMessageInfo.PRODUCTFROMSERVICE, map);
                            if (WAObjectDetailActivity.isToCRM(aReferType)) {
                                App.productManager().loadPublicModule(PartAppleyDetailActivity.this, PortalMessageInfo.PRODUCTFROMCRM, "ToCRMActivity", PortalMessageInfo.PRODUCTFROMSERVICE, info);
                            } else {
                                System.out.println("++++++++++++++++++++++未实现跳转++++++++++++++++++++++++++++");
                            }
                        }
                    }
                });
    }

    /**
     * 更新汇总页签
     */
    public void updateSummaryView() {

        // Empties the old group, then builds a new one with one clickable row per summary, named
        // "name(count)"; for example, a summary named Parts with count 3 gives "Parts(3)". Every
        // row opens the same PartApplyItem line list for this record.
        if (this.customerGroup != null) {
            this.customerGroup.removeAllViews();
        }
        this.customerGroup = new WADetailGroupView(this);
        this.customerGroup.hideGroupHeader();

        if (this.summaryList != null && this.summaryList.getItems() != null && this.summaryList.getItems().size() > 0) {

            for (short i = 0; i < this.summaryList.getItems().size(); i++) {
                Summary summary = this.summaryList.getItems().get(i);
                this.editRowDetail = new WADetailRowView(this, WADetailRowView.RowType.INDEX_NAME_CLICKABLE);
                this.editRowDetail.setName(String.format("%s(%s)", summary.getName(), summary.getCount()));
                this.editRowDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        PartApplyDetailLineListActivity.show(PartAppleyDetailActivity.this, objectId, "PartApplyItem", classId);
                    }

                });
                this.customerGroup.addRow(this.editRowDetail);
            }
        }
        // The group is attached only when at least one summary exists, so an empty summary adds
        // nothing to detailView.
        if (this.summaryList != null && this.summaryList.getItems() != null && summaryList.getItems().size() > 0) {
            this.detailView.addGroup(customerGroup);
        }
    }

    /**
     * 启动当前Activity
     *
     * @param context 当前Context
     * @param objectId 申领单ID
     * @param theme 主题
     */
    public static void show(Context context, String objectId, String theme) {

        // Supplies both extras that onCreate reads; the theme is later passed to related lists as
        // their title.
        Intent intent = new Intent(context, PartAppleyDetailActivity.class);
        intent.putExtra(OBJECTKEY, objectId);
        intent.putExtra(OBJTHEME, theme);
        context.startActivity(intent);
    }


    /**
     * Sends the single DOREVOKE request. The desc of the WA00002 DOREVOKE result, or "" when null,
     * is shown in a dialog with true on success and false on failure. A response without that
     * component or action shows nothing.
     */
    protected void quitAudit() {

        progressDlg.setMessage(getResources().getString(R.string.derevoke));
        progressDlg.show();
        requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createQuitAudit(),
                new WABaseActivity.OnVORequestedListener() {

            @Override
            public void onVORequested(VOHttpResponse response) {
                progressDlg.dismiss();
                WAComponentInstancesVO waci = response.getmWAComponentInstancesVO();
                if (waci != null) {
                    for (WAComponentInstanceVO component : waci.getWaci()) {
                        if (component == null) continue;
                        if ("WA00002".equals(component.getComponentid())) {
                            for (Action action : component.getActions().getActions()) {
                                if (action == null) continue;
                                if (ActionTypes.DOREVOKE.equals(action.getActiontype())) {
                                    ResResultVO resultVO = action.getResresulttags();
                                    if (resultVO == null) continue;
                                    int flag = resultVO.getFlag();
                                    String strDesc = resultVO.getDesc();
                                    if (strDesc == null) strDesc = "";
                                    if (flag == 0) {
                                        showMsgDialog(strDesc, true);
                                    } else {
                                        showMsgDialog(strDesc, false);
                                    }
                                }

                            }
                        }
                    }
                }

            }

            @Override
            public void onVORequestFailed(VOHttpResponse response) {

                // 释放掉属性框
                progressDlg.dismiss();
            }
        });
    }

    /**
     * Builds one WA00002 component with one DOREVOKE action for voucher type CRM251 and this
     * record's id, the same voucher pair the task-info and revoke-flag queries use.
     */
    public WAComponentInstancesVO createQuitAudit() {

        WAComponentInstancesVO components = new WAComponentInstancesVO();
        ArrayList<nc.vo.wa.component.struct.WAComponentInstanceVO> waci = new ArrayList<nc.vo.wa.component.struct.WAComponentInstanceVO>();

        nc.vo.wa.component.struct.WAComponentInstanceVO waInput = new nc.vo.wa.component.struct.WAComponentInstanceVO();
        waInput.setComponentid("WA00002");
        Actions actions = new Actions();
        ArrayList<nc.vo.wa.component.struct.Action> al = new ArrayList<nc.vo.wa.component.struct.Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.DOREVOKE);
        ReqParamsVO rj = new ReqParamsVO();
        ArrayList<ParamTagVO> pal = new ArrayList<ParamTagVO>();
        pal.add(new ParamTagVO("vouchertype", "CRM251"));
        pal.add(new ParamTagVO("voucherid", objectId));
        rj.setParamlist(pal);
        action.setParamstags(rj);
        al.add(action);
        actions.setActions(al);
        waInput.setActions(actions);
        waci.add(waInput);
        components.setWaci(waci);

        return components;
    }

    protected void saveAndSubmit() {
        // Clears the shared entry store, then validates the rendered fields; a non-empty message
        // from wafCheckValue is shown and no request is sent.
        StorageProCustomerEntry.getProCustomerEntryInstance().clear();

        String strResultCode = this.waDetailRowItemManger.wafCheckValue(this.detailRowItemVO);
        if (strResultCode != null && !strResultCode.equals("")) {
            showMsgDialog(strResultCode, false);
            return;
        }
        this.progressDlg.setMessage(getResources().getString(R.string.submittext));
        this.progressDlg.show();
        WAComponentInstancesVO vo = createSaveSubmitRequestVO();
        requestVO(WABaseServers.getServerAddress(this)
                + WABaseServers.SERVER_SERVLET_WA, vo,
                new WABaseActivity.OnVORequestedListener() {

                    @Override
                    public void onVORequestFailed(VOHttpResponse response) {

                        progressDlg.dismiss();
                    }

                    @Override
                    public void onVORequested(VOHttpResponse response) {

                        progressDlg.dismiss();
                        WAComponentInstancesVO components = response.getmWAComponentInstancesVO();

                        //save&submitWorkFlow:
                        ResResultVO resultVO = getResResultVOByComponentIdAndActionType(components, "WACRMOBJECT",
                                "submitWorkflow");
                        int flag = 1;
                        String desc = "";
                        if (resultVO != null) {
                            flag = resultVO.getFlag();
                            desc = resultVO.getDesc();
                            if (desc == null) desc = "";
                            if (flag == 0) {
                                PartAppleyDetailActivity.this.setResult(RESULT_OK);
                                if ("0".equals(PartAppleyDetailActivity.this.getWorkFlowState) || "2".equals(PartAppleyDetailActivity.this.getWorkFlowState)) {
                                    showMsgDialog("提交成功", true);
                                } else if ("7".equals(PartAppleyDetailActivity.this.getWorkFlowState)) {
                                    showMsgDialog("审核成功", true);
                                } else if ("8".equals(PartAppleyDetailActivity.this.getWorkFlowState)) {
                                    showMsgDialog("弃审成功", true);
                                } else {
                                    showMsgDialog(desc, true);
                                }
                            } else {
                                showMsgDialog(desc, false);
                            }
                        }
                    }
                });
    }

    /**
     * Builds one WACRMOBJECT component with one submitWorkflow action. objectid is sent only when
     * non-empty. State "0" or "2" adds submitFlag with that value, "7" adds auditflag 1, "8" adds
     * auditflag 0, and other states add neither. Example: state "8" with id 42 sends classid
     * PartApply, objectid 42 and auditflag 0.
     */
    private WAComponentInstancesVO createSaveSubmitRequestVO() {
        WAComponentInstancesVO components = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> waInstanceList = new ArrayList<WAComponentInstanceVO>();

        WAComponentInstanceVO waInstance3 = new WAComponentInstanceVO();
        waInstance3.setComponentid("WACRMOBJECT");
        Actions actions3 = new Actions();
        ArrayList<Action> actionsList3 = new ArrayList<Action>();

        //工作流
        Action action3 = new Action();
        action3.setActiontype("submitWorkflow");
        ReqParamsVO params3 = new ReqParamsVO();
        ArrayList<ParamTagVO> paramslist3 = new ArrayList<ParamTagVO>();
        paramslist3.add(new ParamTagVO("classid", this.classId));
        if (!TextUtils.isEmpty(this.objectId)) {
            paramslist3.add(new ParamTagVO("objectid", this.objectId));
        }
        if ("0".equals(this.getWorkFlowState) || "2".equals(this.getWorkFlowState)) {
            paramslist3.add(new ParamTagVO("submitFlag", this.getWorkFlowState));
        }
        /**弃审为0,审核为1*/
        if ("7".equals(this.getWorkFlowState)) {
            paramslist3.add(new ParamTagVO("auditflag", "1"));
        }
        if ("8".equals(this.getWorkFlowState)) {
            paramslist3.add(new ParamTagVO("auditflag", "0"));
        }

        params3.setParamlist(paramslist3);
        action3.setParamstags(params3);

        actionsList3.add(action3);
        actions3.setActions(actionsList3);
        waInstance3.setActions(actions3);
        waInstanceList.add(waInstance3);

        // The context struct from the last detail load is attached to the component, so the server
        // receives it along with the workflow action.
        waInstance3.setContextstruct(this.detailRowItemVO.waContextStruct);
        components.setWaci(waInstanceList);

        return components;
    }

}
