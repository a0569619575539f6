/*
 * Shows one service worksheet and runs the actions a user can take on it. onCreate checks a
 * permission, reads the worksheet id from the intent and calls getDetailData. getDetailData sends
 * one batched request, and its response handler fills the detail rows, the line list, the summary
 * rows, the related-object labels, the workflow state and the operation menu;
 * createWorkSheetDetailRequestVO and that handler must agree on every component id and action
 * type. The more button opens a two-level popup built by setSubMenu and initSubMenu, and
 * onFirstMenuClick sends each chosen key to another screen, a location fix or a server call such
 * as close, stage change, submit or revoke. Successful server calls and flagged returns from other
 * screens usually reload through getDetailData, so the fields it fills are the shared state that
 * the other methods read.
 */
package wa.android.mobileservice.worksheet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.AttachmentListVO;
import nc.vo.wa.component.common.AttachmentVO;
import nc.vo.wa.component.common.DataItem;
import nc.vo.wa.component.common.DataItemList;
import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.crm.CRMClass;
import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.crm.CRMType;
import nc.vo.wa.component.crm.ClassList;
import nc.vo.wa.component.crm.CommonList;
import nc.vo.wa.component.crm.Flag;
import nc.vo.wa.component.crm.ListGroup;
import nc.vo.wa.component.crm.ListItem;
import nc.vo.wa.component.crm.Summary;
import nc.vo.wa.component.crm.SummaryList;
import nc.vo.wa.component.crm.TypeList;
import nc.vo.wa.component.salechance.MoveUpEntity;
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
import wa.android.common.dynamicobject.objectattachment.WAAttachmentListActivity;
import wa.android.common.dynamicobject.objectattachment.WAReferAttachmentListActivity;
import wa.android.common.dynamicobject.objectdetail.WAObjectDetailActivity;
import wa.android.common.dynamicobject.objectlist.ObjectListGroupData;
import wa.android.common.dynamicobject.objectlist.WAObjectListActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.MALabelLayout;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WAEXLoadListView;
import wa.android.common.view.poupmenu.WAMenuItem;
import wa.android.common.view.poupmenu.WAPoupWindowMenu;
import wa.android.constants.PortalMessageInfo;
import wa.android.constants.Servers;
import wa.android.constants.WABaseActionTypes;
import wa.android.constants.WABaseServers;
import wa.android.mobileservice.activity.MapViewActivity;
import wa.android.mobileservice.common.MenuConfig;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.constants.WAMobileServiceDefine;
import wa.android.mobileservice.constants.WAPermission;
import wa.android.mobileservice.consume.ConsumeActivity;
import wa.android.mobileservice.consume.addedit.ConsumeAddActivity;
import wa.android.mobileservice.moblileserbase.detail.MobileSerBaseDetailActivity;
import wa.android.mobileservice.mytask.MytaskRefuseActivity;
import wa.android.mobileservice.partapply.PartApplyListActivity;
import wa.android.mobileservice.partapply.addedit.PartApplyAddActivity;
import wa.android.mobileservice.settle.SettleActivity;
import wa.android.mobileservice.settle.addedit.SettleAddActivity;
import wa.android.mobileservice.worksheet.adapter.WorkSheetDetailLineAdapter;
import wa.android.mobileservice.worksheet.dispatchperson.DispatchpersonDetailCreateActivity;
import wa.android.mobileservice.worksheet.dispatchperson.DispatchpersonListActivity;
import wa.android.mobileservice.writeresult.WriteResultActivity;
import wa.android.moblieservicestaffaction.activity.ActionMainActivity;
import wa.android.moblieservicestaffaction.activity.CreatActionActivity;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class WorkSheetDetailActivity extends MobileSerBaseDetailActivity {

    private static final String             TAG                  = "WorkSheetDetailActivity";

    /**
     * Intent extra key for the worksheet id. onCreate reads objectId with it, and objectId is the
     * id that every request built in this class sends.
     */
    public static final String              WORKSHEET_OBJECTKEY = "objectid";
    /**
     * Intent extra key for the theme text. onCreate copies it into worksheeTheme, so the header
     * has a title before the first response arrives.
     */
    public static final String              WORKSHEET_WORKSTHEME = "workstheme";
    /**
     * Key of a boolean intent extra that onCreate reads into isConnection; it defaults to false
     * when the extra is absent.
     */
    public static final String              WORKSHEET_ReferedType = "worksheetdetailreferType";
    /**
     * Static, so one value is shared by every instance of this activity. It starts from the intent
     * and is overwritten with the loaded object's name on each detail load. It is passed as the
     * title to the related-list, work-log and action screens.
     */
    public static String worksheeTheme;

    public static final String MYTASKDETAIL_CODE = "code";

    /**
     * Class name of the loaded CRM object. getDetailData sets it, it is shown in the top bar and
     * it is sent as "reltyepname" when an action is created.
     */
    String      detailThemTxt;
    /**
     * Holds the server's detail groups, which the row manager renders, and the context struct that
     * createSaveSubmitRequestVO sends back. Groups are appended during a load, so the list is
     * cleared before each request.
     */
    WARowItemParseVO          detailRowItemVO;
    /**
     * Task operations from the last load, already filtered by getDetailData: the bclosed item is
     * always kept and other items only when their value is "1". setSubMenu turns it into menu
     * entries.
     */
    DataItemList opeMenuList;
    /**
     * First-level menu entries as maps with "name" and "key", plus "imagename" for related
     * classes. Index i here matches index i of firstListMenu and popup position i + 1.
     */
    ArrayList<HashMap<String, String>> menuItemArrayList;
    MenuItem                  moreitem;
    /**
     * Request code for the attachment list opened from the labels. onActivityResult reads the new
     * attachment count only for this code together with result code 12.
     */
    public static final int  REQUEST_CODE_WORKSHEET = 13;

    public static final int MENU_ID_PARTAPPLY = 1;
    public static final int MENU_ID_CONSUME = 2;
    public static final int MENU_ID_CONSETTLE = 3;
    public static final int MENU_ID_PROJECTSETTLE = 4;
    public static final int MENU_ID_WRITE_LOG = 5;
    public static final int MENU_ID_RESULT_WRITE = 6;

    /**
     * Set from the "edit" operation item in setSubMenu; stays false until an "edit" item is seen.
     */
    private boolean isCanEdit;
    /**
     * True when the bclosed operation value is "1". The dispatch person list is opened with
     * !isClosed.
     */
    private boolean isClosed;

    LinearLayout 			        detailTopLiner;
    private View 					objectdetail_top_view;
    TextView 						detailTopThemTxt;
    TextView                        tView;
    /**
     * Expandable list of worksheet lines. updateSummaryView places it at the top of the summary
     * group.
     */
    protected WAEXLoadListView		    detaillineExListView;
    /**
     * The same list instance is handed to listAdapter in initView, so it is cleared and refilled
     * in place, never replaced, and the adapter is then notified.
     */
    private ArrayList<ListGroup> 		taskGroupList;
    private boolean isConnection = false;
    /**
     * Created on the first arrive, setout or leave operation and reused after that. It is stopped
     * after each fix and in onDestroy.
     */
    LocationClient mLocClient;
    /** The operation (arrive, setout or leave) that the next fix of mLocClient is sent with. */
    private String locateType;
    /**
     * Row manager built in onCreate. It renders detailRowItemVO into detailView, checks values
     * before submit and serializes the object for settlement screens.
     */
    WARowItemManager waDetailRowItemManger;
    public Boolean ishBoolean = true;
    /**
     * Filled from the "WorkSheetObjectId" extra in onCreate; the requests use objectId instead.
     */
    String workSheetId = "";

    /**
     * Maps a related-class label text to its class so that a label click can find the class id.
     * Only put is ever called on it, so names from earlier loads stay in it, and a repeated name
     * keeps the last class.
     */
    private Map<String, CRMClass> 	classidStrings = new HashMap<String, CRMClass>();

    /**
     * classObjectList comes from getCRMRelatedClassList and feeds the labels. classCreateList
     * comes from getCRMRelatedCreationClassList and feeds the create entries at the end of the
     * menu. Each keeps its old value when a reload returns a non-zero flag.
     */
    private ClassList classObjectList ,classCreateList;
    /**
     * curCloseType is the state sent by the close request: "1" for the first dialog choice and "0"
     * for the second.
     */
    String                        objectId = "", curCloseType;
    /**
     * Starts empty and is replaced by the getCRMSubObjectSummary result. The summary group is only
     * added when it has items.
     */
    SummaryList                       summaryList = new SummaryList();
    private WADetailGroupView         customerGroup;
    private WorkSheetDetailLineAdapter listAdapter;
    private WADetailRowView editRowDetail;
    private MenuItem item,item2;
    /**
     * haveSubmitButton, showAuditbutton and showAbandonbutton are reset and then set from the
     * workflow flag on every load. Only haveSubmitButton is read by setSubMenu; the audit and
     * abandon entries check getWorkFlowState directly.
     */
    private boolean haveSubmitButton = false;
    private boolean  showAuditbutton = false;
    private boolean showAbandonbutton = false;
    /**
     * Raw workflow flag from the last load. It is "" until then, and stays "" when the ability
     * below is absent. "0" or "2" gives a submit entry, "7" an audit entry and "8" an abandon
     * entry, and the same values choose the submit request's parameters.
     */
    private String getWorkFlowState="";
    /**
     * Server ability read once in onCreate. When it is false, getWorkflowFlag is never requested
     * and no submit entry can appear.
     */
    private boolean ablitityWorksheetSubmitworkflow = false;
    /**
     * Server ability read once in onCreate. It gates the related-staff menu entry and the
     * relCustomer action.
     */
    private boolean mCanWorksheeToCustomer = false;
    /**
     * mAdvice, mSatisfaction and mSignName come from the object's extend values on each load and
     * are handed to the customer evaluation screen.
     */
    private String mAdvice = null;
    private String mSatisfaction = null;
    private String mSignName = null;
    /**
     * Row count of the first line group after trimming, including any filler row.
     * setListViewHeight uses it to size the list.
     */
    int linecount = 0;
    /**
     * Approval task id from GET_TASK_INFO. It is passed to the approval history module and is null
     * when that action was not requested.
     */
    private String taskid;
    private boolean isShowApprovalHistory = false;
    /**
     * Whether the revoke entry is offered. getDetailData sets it from getShowRevokeButton on each
     * response.
     */
    private boolean isQuitAudit =false;

    /**
     * Index of the stage selected in the stage dialog. It is a field, so it outlives one dialog:
     * it is reset to 0 only after a confirmed choice.
     */
    private int whichPosition = 0;
    /**
     * Key of the confirmed stage. sendMoveUpRequest sends it as stageid, or "" when it is null.
     */
    private String moveUpKey = null;
    /**
     * Attachment count shown in the attachment label. It is set from the attachment list response
     * and from the attachment screen's result.
     */
    private int attachmentSize = 0;
    /**
     * Types of the "Task" class from getObjectTypeList. They form the second level under the
     * create-action popup entry, and createAction indexes into this list.
     */
    private List<CRMType> addActionSecondMenu = new ArrayList<>();
    private boolean isNeedRefresh;//判断是否需要进入onResume方法中刷新数据
    /**
     * Label texts in display order. The label click handler uses the clicked view's id as the
     * index into this list.
     */
    private ArrayList<String> relateObject = new ArrayList<>();

    /**
     * Returns early after finishing when the permission is missing, before any view or list is set
     * up. In that case onDestroy only has to stop mLocClient, which is still null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WAPermission.get(this, null);
        boolean isPermissible = WAPermission.isPermissible("TCS0103_04");
        // Read before the permission check so that it is set even on the early return; it controls
        // the related-staff entry later.
        mCanWorksheeToCustomer = App.context().getServer().hasAbility("v1250_CRM_201709");
        if (!isPermissible) {
            toastMsg(getResources().getString(R.string.no_permission));
            finish();
            return;
        }
        menuItemArrayList = new ArrayList<HashMap<String, String>>();
        ablitityWorksheetSubmitworkflow = App.context()
                .getServer().hasAbility(Server.ABLITITY_CRMWORKSHEET_SUBMITWORKFLOW);

        App.context().getServer().hasAbility("v1250_CRM_201708");
        // getExtras() must be non-null here, so the caller has to supply extras.
        workSheetId = getIntent().getExtras().getString("WorkSheetObjectId");
        worksheeTheme =  getIntent().getStringExtra(WORKSHEET_WORKSTHEME);
        isConnection =  getIntent().getBooleanExtra(WORKSHEET_ReferedType, false);
        objectId = getIntent().getExtras().getString(WORKSHEET_OBJECTKEY);
        Log.i("+++++++工单详情++++++++", "+++++++工单详情+++++++");
        // initView must come first: it creates taskGroupList and listAdapter, which the detail
        // response handler uses. The row manager must exist before getDetailData, because
        // updateCustomerView renders through it.
        initView();
        waDetailRowItemManger = wafInitRowItemManager(waDetailRowItemManger);
        detailRowItemVO = new WARowItemParseVO();

        initOwnView();
        getDetailData();
        // Cleared after the first load so that the onResume following onCreate does not load a
        // second time.
        isNeedRefresh = false;
    }

    /**
     * Reloads only when a first-level menu action set isNeedRefresh. Both lists are cleared first,
     * because the response handler appends to them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedRefresh) {
            taskGroupList.clear();
            detailRowItemVO.waDetailGroupList.clear();
            getDetailData();
            isNeedRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }


    /**
     * Inflates the top bar into the inherited detailTopView, wires the HTML detail button, sets
     * the cached theme text and installs the label click handler.
     */
    private void initOwnView()
    {
        actionBar.setTitle(getResources().getString(R.string.worksheet_detailtitle));
        actionBar.showUpButton(true);
        detailTopLiner = (LinearLayout)View.inflate(this, R.layout.layout_ws_detailtop_ms, null);
        objectdetail_top_view = detailTopLiner.findViewById(R.id.objectdetail_top_view);
        detailTopThemTxt = (TextView)detailTopLiner.findViewById(R.id.worksheet_detailtoptitle);
        htmlDetail = (ImageView) detailTopLiner.findViewById(R.id.Detail_Html);
        htmlDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the HTML view with the voucher type code "CRM54", the same code the
                // approval and revoke requests send.
                getHtmlDetail("CRM54", objectId, "1");
            }
        });
        detailTopView.addView(detailTopLiner);
        detailTopView.setVisibility(View.VISIBLE);
        // Looked up in the activity's own layout, not in the inflated top bar, so that layout must
        // contain this id.
        tView = (TextView) findViewById(R.id.worksheet_thems);

        tView.setText(worksheeTheme);
        initRelateBt();

    }


    /**
     * 初始化关联按钮
     */
    private void initRelateBt() {
        // Routes a label click by comparing its text with the fixed label strings in order. The
        // attachment label is matched by prefix because it carries a count. Any other text is
        // looked up in classidStrings, and nothing happens when no class matches.
        labellayout.setOnMALabelClickListener(new MALabelLayout.OnMALabelClickListener() {
            @Override
            public void onClick(View view) {
                // Opening a related list does not mark the page for reload; only first-level menu
                // actions do that.
                isNeedRefresh=false;
                Intent intent = new Intent();
                int flag = view.getId();
                // The view id is used as an index, so it must be the label's position in
                // relateObject as passed to setLabelArray.
                String tv_title = relateObject.get(flag);
                if (getString(R.string.planperson_relatetitle).equals(tv_title)){
                    // The dispatch list is told whether editing is allowed through !isClosed,
                    // taken from the last bclosed value.
                    DispatchpersonListActivity.show(WorkSheetDetailActivity.this, objectId, "Worksheet", worksheeTheme, !isClosed);
                }else if (getString(R.string.partapply_list_tile).equals(tv_title)){//配件申请
                    PartApplyListActivity.show(WorkSheetDetailActivity.this, objectId, "Worksheet", worksheeTheme);
                }else if (getString(R.string.settle_listtitle).equals(tv_title)){
                    SettleActivity.show(WorkSheetDetailActivity.this, objectId, "Worksheet", worksheeTheme);
                }else if (getString(R.string.consume_listtitle).equals(tv_title)){
                    ConsumeActivity.show(WorkSheetDetailActivity.this, objectId, "Worksheet", worksheeTheme);
                }else if (getString(R.string.worklog_title).equals(tv_title)){
                    // The work-log permission is checked at click time, not when the label is
                    // built, so the label is always shown.
                    WAPermission.get(WorkSheetDetailActivity.this, null);
                    boolean isPermissible = WAPermission.isPermissible("CB08_03");
                    if (!isPermissible) {
                        toastMsg(getResources().getString(R.string.wa_no_au));
                    } else {

                        intent.setClass(WorkSheetDetailActivity.this, ActionMainActivity.class);
                        intent.putExtra("reltype", "Worksheet");
                        intent.putExtra("relobjid", objectId);
                        intent.setFlags(1);
                        intent.putExtra("isobjrelate", "true");
                        intent.putExtra("releatetitle", worksheeTheme);
                        startActivity(intent);
                    }
                }else if (getString(R.string.approval_history).equals(tv_title)){//审批历史
                    // 进入审批历史界面
                    intent.putExtra("taskid", taskid);
                    intent.putExtra("title", "服务工单");
                    App.productManager().loadPublicModule(
                            WorkSheetDetailActivity.this,
                            PortalMessageInfo.PRODUCTFROMMTR,
                            "ApprovalHistoryLoader",
                            PortalMessageInfo.PRODUCTFROMSERVICE,
                            intent);
                }else if (tv_title.startsWith(getString(R.string.attachment))){//附件
                    intent.setClass(WorkSheetDetailActivity.this, WAAttachmentListActivity.class);
                    intent.putExtra("WAObjectIDKey", objectId);
                    intent.putExtra("WAClassIDKey", "Worksheet");
                    // Started for a result so that the attachment screen can return its new count
                    // under REQUEST_CODE_WORKSHEET.
                    startActivityForResult(intent, REQUEST_CODE_WORKSHEET);
                }else{
                    CRMClass crmc = classidStrings.get(tv_title);
                    if (crmc != null) {
                        // The class is checked against a dynamic permission before its list is
                        // opened; without it only a toast is shown.
                        boolean isPermissible = WAPermission.get(WorkSheetDetailActivity.this, null).getDyPersion(WorkSheetDetailActivity.this, crmc.getClassid(), 5);
                        if (isPermissible) {
                            intent.setClass(WorkSheetDetailActivity.this, WAObjectListActivity.class);
                            intent.putExtra("WAObjectListClassid", "1");
                            intent.putExtra("ISCONNECTION", "true");
                            intent.putExtra("appid", wa.android.common.App.APP_ID_SERVICE);
                            // This second put of WAObjectListClassid replaces the "1" put above,
                            // so the list screen receives the class id.
                            intent.putExtra("WAObjectListClassid", crmc.getClassid());
                            intent.putExtra("relateclassid", "Worksheet");
                            intent.putExtra("WAobjectListActivityshowadd", "M");
                            intent.putExtra("WAObjectListActivityshowhome", "N");//不显示主页按钮
                            intent.putExtra("objectid", objectId);
                            intent.putExtra("TITLE", worksheeTheme);
                            startActivity(intent);
                        } else {
                            toastMsg(getResources().getString(R.string.no_permission));
                        }

                    }
                }
            }
        });
    }


    /**
     * The address is passed as the first and last argument, with the title in between.
     */
    @Override
    protected void showPointOneMap(String titleStr, String address) {
        MapViewActivity.show(this, address, titleStr, address);
    }


    /**
     * Rebuilds the label texts from the current fields, in this order: approval history (only when
     * a task id was found), dispatch, part apply, settle and consume (only when MenuConfig
     * allows), work log, attachments (only with the "worksheetattach" ability), then each related
     * class by name. Each class is also recorded in classidStrings under its name so that a click
     * can find it. Example: no task id, settle allowed, attachments on and two related classes
     * gives eight labels.
     */
    public void updateButtonGroupViews(){

        relateObject.clear();
        if (classObjectList != null && classObjectList.getItems() != null) {
            List<CRMClass> items = new ArrayList<>();
            for (int i = 0; i < classObjectList.getItems().size(); i++) {
                // Classes with this exact name are dropped from classObjectList itself, not from a
                // copy, so they never become labels or classidStrings keys. They are collected
                // first and removed in one call so that the index loop is not disturbed.
                if ("派工人员信息".equals(classObjectList.getItems().get(i).getName())) {//去掉新版的派工人员
                    items.add(classObjectList.getItems().get(i));
                }
            }
            if (items.size() > 0) {
                classObjectList.getItems().removeAll(items);
            }
        }
        if (isShowApprovalHistory) {
            relateObject.add(getString(R.string.approval_history));
        }
        relateObject.add(getString(R.string.planperson_relatetitle));
        relateObject.add(getString(R.string.partapply_list_tile));
        if (MenuConfig.getIsHaveSetCon()) {//服务结算、申请
            relateObject.add(getString(R.string.settle_listtitle));
            relateObject.add(getString(R.string.consume_listtitle));
        }
        relateObject.add(getString(R.string.worklog_title));
        if (App.context().getServer().hasAbility("worksheetattach")) {
            relateObject.add(getString(R.string.attachment) + "(" + attachmentSize + ")");
        }

        if (classObjectList != null) {
            // classObjectList may exist with a null item list; the size then falls back to 0 and
            // only the fixed labels remain.
            int size = classObjectList.getItems() != null ? classObjectList.getItems().size() : 0;
            for (int i = 0 ; i < size; i++) {
                CRMClass crmClass = classObjectList.getItems().get(i);
                relateObject.add(crmClass.getName());
                //往classidStrings添加值
                classidStrings.put(crmClass.getName(),crmClass);
            }
        }

        labellayout.setLabelArray(relateObject);
    }


    /**
     * The finally block runs after either return. It captures the more button in item, which
     * setSubMenu later shows or hides, and sets both icons.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.actionbar_menu_service, menu);
            return super.onCreateOptionsMenu(menu);
        }catch(Exception e) {
            return super.onCreateOptionsMenu(menu);
        }finally {
            item = menu.findItem(R.id.action_menulist_service);
            item.setIcon(R.drawable.actionbar_moreicon);
            item2 = menu.findItem(R.id.action_menulist2);
            item2.setIcon(R.drawable.action_icon_home);
            // The second item is hidden and its reference dropped; only item is kept for later
            // use.
            item2.setVisible(false);
            if (item2 != null) {
                item2 = null;
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The item with order 200 opens the custom popup instead of the standard handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getOrder()==200){
            showSubMenu();
            return true;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Popup entries parallel to menuItemArrayList, plus one trailing create-action entry added by
     * initSubMenu.
     */
    private ArrayList<WAMenuItem> firstListMenu = new ArrayList<>();
    /**
     * Builds a popup over firstListMenu and anchors it under the top bar. Popup positions start at
     * 1, so every lookup subtracts one. Exceptions while building or showing it are printed and
     * the popup is simply not shown.
     */
    private void showSubMenu(){
        try{

            final WAPoupWindowMenu waPoupWindowMenu = new WAPoupWindowMenu(this, firstListMenu);
            waPoupWindowMenu.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {
                @Override
                public void clickMenuItemSelected(int position) {
                    // At the first level, position 1 maps to menuItemArrayList index 0.
                    if(waPoupWindowMenu.isFirstStatue()){
                        onFirstMenuClick(menuItemArrayList.get(position-1));
                    }else{
                        // Second-level lists begin with a header item, so position - 1 is the
                        // index into the types list built in clickMenuItemNext.
                        onSecondMenuClick(selectedFirstMenu, position-1);
                    }
                    waPoupWindowMenu.dismiss();
                }

                @Override
                public void clickMenuItemPre() {
                }

                @Override
                public void clickMenuItemNext(int position) {
                    // Opens a second level. The create-action entry lists the Task types and
                    // stores -1 in selectedFirstMenu. Any other entry is taken to be a related
                    // class and lists that class's types.
                    int pre = position - 1;
                    if (getResources().getString(R.string.create_staffaction).equals(firstListMenu.get(pre).getMenuTitle())){//获取类型列表
                        selectedFirstMenu = -1;
                        ArrayList<WAMenuItem> firstList = new ArrayList<>();
                        WAMenuItem waMenuItem = new WAMenuItem("操作", false,true);
                        firstList.add(waMenuItem);
                        for (int i = 0; i < addActionSecondMenu.size(); i++) {
                            CRMType crmType = addActionSecondMenu.get(i);
                            waMenuItem = new WAMenuItem(crmType.getName(), false, false);
                            firstList.add(waMenuItem);
                        }
                        waPoupWindowMenu.setListSecond(firstList);
                    }else{
                        //listSecond
                        int start = menuItemArrayList.size() - classCreateList.getItems().size();

                        selectedFirstMenu = pre - start;
                        CRMClass crmClass = classCreateList.getItems().get(selectedFirstMenu);
                        ArrayList<WAMenuItem> firstList = new ArrayList<>();
                        WAMenuItem waMenuItem = new WAMenuItem("操作", false, true);
                        firstList.add(waMenuItem);
                        if (crmClass.getTypes().size() > 0) {
                            for (int i = 0; i < crmClass.getTypes().size(); i++) {
                                CRMType crmType = crmClass.getTypes().get(i);
                                waMenuItem = new WAMenuItem(crmType.getName(),false,false);
                                firstList.add(waMenuItem);
                            }
                        }
                        waPoupWindowMenu.setListSecond(firstList);


                    }

                }
            });

            waPoupWindowMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing the popup clears its waiting state.
                    waPoupWindowMenu.setCancalWaittigState();
                }
            });
            int yoff=0;
            waPoupWindowMenu.showAsDropDown(objectdetail_top_view, 0, yoff);
        }catch(Exception e){
            e.printStackTrace();
        }

    }


    /**
     * -1 means the create-action entry was opened. Any other value is an index into
     * classCreateList, set in clickMenuItemNext and read by onSecondMenuClick.
     */
    private int selectedFirstMenu;
    /**
     * position is already the zero-based type index. For a class, the dynamic permission is
     * checked before the add screen opens with the chosen type.
     */
    private void onSecondMenuClick(int firstPos, int position){

        if(firstPos == -1){
            createAction(position);
        }else{
            CRMClass crmClass = classCreateList.getItems().get(firstPos);
            boolean isPermissible = WAPermission.get(this, null).getDyPersion(this, crmClass.getClassid(), 5);
            if (isPermissible) {
                CRMType crmType = crmClass.getTypes().get(position);
                addRelatedObject(crmClass, crmType.getTypeid());
            } else {
                toastMsg(getResources().getString(R.string.no_permission));
            }
        }
    }

    /**
     * 创建事件
     *
     * @param position Item点击之前位置
     */
    private void createAction(int position) {
        CRMType crmType = addActionSecondMenu.get(position);
        Intent intent = new Intent();
        boolean isPermissible = App.context().getSession().getUser().hasAuthority("CB08_07");
        if (isPermissible) {
            intent.setClass(this, CreatActionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("reltype", "Worksheet");
            bundle.putString("relobjid", objectId);
            bundle.putString("reltyepname", detailThemTxt);
            bundle.putString("relobjname", worksheeTheme);
            intent.putExtras(bundle);
            intent.putExtra("request_vo", "AddDefineRelatedObject");
            intent.putExtra("relatedid", objectId);
            intent.putExtra("name", "Worksheet");
            String          strTypeId             = crmType.getTypeid();
            // The type id is attached only when it is non-empty, so a type without an id opens
            // creation with no preset type.
            if (strTypeId != null && strTypeId.length() > 0) {
                intent.putExtra("typeid", strTypeId);
            }
            // FLAG_ACTIVITY_NEW_TASK is added to this start.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_permission), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the generic add screen for a class related to this worksheet, with the chosen type
     * preselected.
     */
    private void addRelatedObject(CRMClass crmc, String typeid)
    {
        Intent intent = new Intent();
        intent.setClass(this, WAObjectAddActivity.class);
        intent.putExtra("WAObjectClassKey", "Worksheet");
        intent.putExtra("WAObjectObjectKey", objectId);
        intent.putExtra("WAObjectIsRelateKey", true);
        intent.putExtra("WAObjectTypeId", typeid);
        intent.putExtra("WAObjectRelateKey", crmc.getClassid());
        startActivity(intent);
    }




    /**
     * Marks the page for reload on the next onResume, then matches the entry's key
     * case-insensitively, in order. Fixed keys open screens or send requests, several after their
     * own permission check. Any key that matches none of them is treated as a related class id.
     */
    private void onFirstMenuClick(HashMap<String, String> map){
        isNeedRefresh=true;
        String flag = map.get("key");

        // These three keys start locating here; the first fix sends the operation with its address.
        if(flag.equalsIgnoreCase("arrive") || flag.equalsIgnoreCase("setout") || flag.equalsIgnoreCase("leave")){
            // The progress dialog stays up until the fix fails or the action request answers; on
            // success getDetailData shows it again and its own response dismisses it.
            progressDlg.show();
            toastMsg("开始定位中....");
            // The client and its listener are made once and reused on later clicks, so only one
            // listener is ever registered.
            if (mLocClient == null) {
                try {
                    mLocClient = new LocationClient(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mLocClient.registerLocationListener(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        // Stopping on the first callback makes each start produce one report.
                        mLocClient.stop();
                        // A fix counts as failed when it is null or has no address text, since the
                        // address is what gets sent; setIsNeedAddress asks the client to supply
                        // it.
                        if (location == null || TextUtils.isEmpty(location.getAddrStr())) {
                            progressDlg.dismiss();
                            toastMsg("定位失败");
                        } else {
                            getActionData(locateType, objectId, location.getAddrStr());
                        }
                    }
                });
                LocationClientOption option = new LocationClientOption();
                option.setIsNeedAddress(true);
                mLocClient.setLocOption(option);
            }
            // Set before each start; the listener reads the field when the fix arrives, so the
            // operation sent is the one most recently chosen.
            locateType = flag;
            mLocClient.start();

        }else if(flag.equalsIgnoreCase("refuse")){
            MytaskRefuseActivity.show(WorkSheetDetailActivity.this, objectId, flag, map.get("key"));
        }else if(flag.equalsIgnoreCase("close")){ //关闭工单
            // Preset to "1" before the choice dialog. Choice 0 sends "1", choice 1 sends "0", and
            // the third item (cancel, index 2) sends nothing.
            curCloseType="1";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.choose_operation));
            String[] items = {"完成","未解决",getString(R.string.cancel)};
            builder.setItems(items, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which)
                {
                    switch(which){
                        case 0:
                            curCloseType="1";
                            getCloseData(curCloseType);
                            break;
                        case 1:
                            curCloseType="0";
                            getCloseData(curCloseType);
                            break;
                        default:
                            break;
                    }
                }
            });
            builder.show();

        }else if(flag.equalsIgnoreCase("finish")){ //完成工单
            // Finish needs no location: it sends the same dispatch-state request with an empty
            // address and without showing the progress dialog.
            getActionData(flag, objectId, "");
        }else if(flag.equalsIgnoreCase("PartApply")){//新增配件申请
            PartApplyAddActivity.show(WorkSheetDetailActivity.this, objectId);
        }else if(flag.equalsIgnoreCase("PartConsume")){//新增配件消耗
            ConsumeAddActivity.show(WorkSheetDetailActivity.this, objectId);
        }else if(flag.equalsIgnoreCase("ServiceSettle0")){
            // The two settle keys differ only in the "0" or "1" passed on; both also hand over the
            // current object serialized under "crmobject".
            SettleAddActivity.show(WorkSheetDetailActivity.this, objectId,"0", waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, "crmobject"));
        }else if(flag.equalsIgnoreCase("ServiceSettle1")){
            SettleAddActivity.show(WorkSheetDetailActivity.this, objectId,"1", waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, "crmobject"));
        }else if(flag.equalsIgnoreCase("dispatchresult")){ //写结果
            Intent intent = new Intent();
            intent.setClass(this, WriteResultActivity.class);
            intent.putExtra("classidkey", "Worksheet");
            intent.putExtra("objectidkey", objectId);
            startActivity(intent);
        }else if (flag.equalsIgnoreCase("Action")){ //新建行动
            Intent intent = new Intent();
            intent.setClass(this, CreatActionActivity.class);
            intent.putExtra("reltype", "Worksheet");
            intent.putExtra("relobjid", objectId);
            startActivity(intent);
        }else if (flag.equalsIgnoreCase("AccountComment")){ //客户评价
            CustomerEvaluationActivity.show(this, mAdvice, mSatisfaction, mSignName, objectId, "Worksheet");
        }else if (flag.equalsIgnoreCase("Worksheet0")){
            // Editing with mode 0 depends on getPermission, which asks for more authority in some
            // workflow states.
            if (getPermission()) {
                WorkSheetListActivity.skipToWorkSheetEdit(this, objectId, 0);
            } else {
                toastMsg(getResources().getString(R.string.no_permission));
            }
        }else if(flag.equalsIgnoreCase("quitaudit")){
            // Revoke is allowed with either of the two permission codes.
            if ((WAPermission.isPermissible("TCS0103_21")) || (WAPermission.isPermissible("CRMOBJECT.Worksheet.UNCOMMIT"))) {
                quitAudit();
            } else {
                toastMsg(getResources().getString(R.string.no_permission));
            }
        }else if (flag.equalsIgnoreCase("submit")) {
            // Submit, audit and abandon all call saveAndSubmit. What is sent depends on
            // getWorkFlowState, not on which key was chosen; only the permission checked differs.
            if (WAPermission.isPermissible("TCS0103_20")) {
                saveAndSubmit();
            }else{
                toastMsg(getResources().getString(R.string.no_permission));
            }
        }else if(flag.equalsIgnoreCase("audit")){
            if (WAPermission.isPermissible("CRMOBJECT.Worksheet.APPROVE")) {
                saveAndSubmit();
            }else{
                toastMsg(getResources().getString(R.string.no_permission));
            }
        }else if(flag.equalsIgnoreCase("abandon")){
            if (WAPermission.isPermissible("CRMOBJECT.Worksheet.REMOVE")) {
                saveAndSubmit();
            }else{
                toastMsg(getResources().getString(R.string.no_permission));
            }
        }else if (flag.equalsIgnoreCase("stage")){
            if (WAPermission.isPermissible("TCS0103_07")) {
                getMoveUpItems();
            }else{
                toastMsg(getResources().getString(R.string.no_permission));
            }
        }else if (flag.equalsIgnoreCase("Worksheet1")){
            if (App.context().getSession().getUser().hasAuthority("TCS0103_18")) {
                WorkSheetListActivity.skipToWorkSheetEdit(this, objectId, 1);
            } else {
                toastMsg(getResources().getString(R.string.no_permission));
            }
        }else if (flag.equalsIgnoreCase("PersonDispatch")) {//新建派工明细
            WAPermission.get(this, null);
            boolean isPermissible = WAPermission.isPermissible("TCS0180_01");
            if (isPermissible) {
                Intent intent = new Intent();
                intent.setClass(this, DispatchpersonDetailCreateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("ObjectId", objectId);
                bundle.putString("Classid", "EmpDispatch");
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Toast.makeText(WorkSheetDetailActivity.this, getResources().getString(R.string.wa_no_au), Toast.LENGTH_LONG).show();
            }
        } else if (flag.equalsIgnoreCase("relCustomer")) { //关联员工
            // The related-staff screen is loaded by class name at run time, so a missing class is
            // caught and printed and nothing opens.
            if(mCanWorksheeToCustomer) {
                try {
                    Intent intent = new Intent(this, Class.forName("wa.android.customer.activity.RelateStaffListActivity"));
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "相关员工");
                    bundle.putString("WAClassIDKey", "Worksheet");
                    bundle.putString("WAObjectIDKey", objectId);
                    bundle.putString("WhereFrom", "WorkSheetDetailActivity");
                    intent.putExtra("intentBundle", bundle);

                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                toastMsg(getResources().getString(R.string.no_permission));
            }
        }else{
            // A key here is used as a CRM class id for the generic add screen. Any exception in
            // this branch is ignored, so the menu click then does nothing.
            try{
                // 动态关联
                String CRMClassId = map.get("key");
                boolean isPermissible = WAPermission.get(this, null).getDyPersion(this, CRMClassId, 5);
                if (isPermissible) {
                    Intent intent = new Intent();
                    intent.setClass(this, WAObjectAddActivity.class);
                    intent.putExtra("WAObjectClassKey", "Worksheet");
                    intent.putExtra("WAObjectObjectKey", objectId);
                    intent.putExtra("WAObjectRelateKey", CRMClassId);
                    intent.putExtra("WAObjectIsRelateKey", true);
                    startActivity(intent);
                } else {
                    toastMsg(getResources().getString(R.string.no_permission));
                }
            }catch (Exception e){}
        }

    }

    /**
     * 阶段升迁
     */
    public void getMoveUpItems() {
        progressDlg.show();
        WAComponentInstancesVO w = new WAComponentInstancesVO();
        w.appendComponent("WACRMOBJECT")
                .appendAction(WABaseActionTypes.GETSTAGELIST)
                .appendParameter("classid", "Worksheet")
                .appendParameter("objectid", objectId);
        requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, w, new WABaseActivity.OnVORequestedListener() {
            @Override
            public void onVORequested(VOHttpResponse response) {
                progressDlg.dismiss();
                WAComponentInstancesVO vo = response.getmWAComponentInstancesVO();
                ResResultVO resResultVO = getResResultVOByComponentIdAndActionType(vo, "WACRMOBJECT", WABaseActionTypes.GETSTAGELIST);
                if (resResultVO != null) {
                    String desc = resResultVO.getDesc();
                    int flag = resResultVO.getFlag();
                    if (flag == 0) {
                        DataItemList itemList = (DataItemList) resResultVO.getResultObject();
                        if (itemList != null) {
                            List<DataItem> datas = itemList.getItems();
                            List<MoveUpEntity> moveUpList = new ArrayList<>();
                            for (int i = 0; i < datas.size(); i++) {
                                DataItem item = datas.get(i);
                                if (i == whichPosition) {
                                    moveUpList.add(new MoveUpEntity(item.getKey(), item.getName(), true));
                                } else {
                                    moveUpList.add(new MoveUpEntity(item.getKey(), item.getName(), false));
                                }
                            }
                            createListDialog(moveUpList);
                        }
                    } else {
                        showMsgDialog(desc, false);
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
     * Tapping a row clears every selected flag, sets the tapped one and remembers its index.
     * Confirming takes that index's key, sends it and resets the index to 0. Cancelling keeps the
     * index, so the next dialog preselects the last tapped row.
     */
    public void createListDialog(List<MoveUpEntity> datas) {
        View view = View.inflate(this, R.layout.only_listview_activity_ms, null);
        final ListView lvDialog = (ListView) view.findViewById(R.id.lv_dialog);
        ListViewItemDialogAdapter adapter = new ListViewItemDialogAdapter(this, datas);
        lvDialog.setAdapter(adapter);
        lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < datas.size(); i++) {
                    MoveUpEntity entity = datas.get(i);
                    entity.setSelect(false);
                    if (position == i) {
                        entity.setSelect(true);
                    }
                }
                // The adapter already holds datas; setList is passed the same list, so the call
                // works to redraw the marks.
                ListViewItemDialogAdapter adapter = (ListViewItemDialogAdapter) lvDialog.getAdapter();
                adapter.setList(datas);
                whichPosition = position;
            }
        });
        MADialog.show("阶段升迁", view, new String[]{"确定", "取消"}, this, new MADialog.DialogListener() {
            @Override
            public void onButtonClick(MADialog.ButtonFlag flag) {
                if (MADialog.ButtonFlag.POSITIVE.equals(flag)) {
                    moveUpKey = datas.get(whichPosition).getMoveUpKey();
                    sendMoveUpRequest();
                    whichPosition = 0;
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 提交阶段升迁信息
     */

    public void sendMoveUpRequest() {
        WAComponentInstancesVO w = new WAComponentInstancesVO();
        Action a = w.appendComponent("WACRMOBJECT")
                .appendAction(WABaseActionTypes.UPDATESTAGE);
        a.appendParameter("classid", "Worksheet")
                .appendParameter("objectid", objectId);
        // With no stage chosen, an empty stageid is sent instead of leaving the parameter out.
        if (moveUpKey != null) {
            a.appendParameter("stageid", moveUpKey);
        } else {
            a.appendParameter("stageid", "");
        }
        progressDlg.show();
        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, w, new WABaseActivity.OnVORequestedListener() {
            @Override
            public void onVORequested(VOHttpResponse response) {
                if (response != null) {
                    progressDlg.dismiss();
                    WAComponentInstancesVO wai = response.getmWAComponentInstancesVO();
                    ResResultVO resResultVO = getResResultVOByComponentIdAndActionType(wai, "WACRMOBJECT", WABaseActionTypes.UPDATESTAGE);
                    if (resResultVO != null) {
                        int resultFlag = resResultVO.getFlag();
                        String desc = resResultVO.getDesc();
                        if (resultFlag == 0) {
                            MADialog.show("提示", desc, new String[]{"确定"}, WorkSheetDetailActivity.this, new MADialog.DialogListener() {
                                @Override
                                public void onButtonClick(MADialog.ButtonFlag flag) {
                                    if (MADialog.ButtonFlag.POSITIVE.equals(flag)) {
                                        getDetailData();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        } else {
                            showMsgDialog(desc, false);
                        }
                    }
                }
            }

            @Override
            public void onVORequestFailed(VOHttpResponse voHttpResponse) {
                progressDlg.dismiss();
            }
        });
    }

    /**
     * Clears the shared customer-entry store, validates the rendered fields and stops with a
     * dialog when the check returns a non-empty message. Otherwise it sends submitWorkflow and
     * reads the reply for that action.
     */
    protected void saveAndSubmit(){
        StorageProCustomerEntry.getProCustomerEntryInstance().clear();
        String error = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
        if(error != null && !error.equals("")){
            showMsgDialog(error,false);
            return;
        }
        progressDlg.setMessage(getResources().getString(R.string.submittext));
        progressDlg.show();

        WAComponentInstancesVO waCiVo = createSaveSubmitRequestVO();
        requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, waCiVo,
                new OnVORequestedListener() {
                    @Override
                    public void onVORequestFailed(final VOHttpResponse response) {
                        progressDlg.dismiss();
                    }
                    @Override
                    public void onVORequested(final VOHttpResponse vohResponse) {
                        progressDlg.dismiss();
                        WAComponentInstancesVO waCiVo = vohResponse.getmWAComponentInstancesVO();
                        ResResultVO resVo = getResResultVOByComponentIdAndActionType(waCiVo,
                                "WACRMOBJECT", "submitWorkflow");
                        if (resVo != null) {
                            int flag = resVo.getFlag();
                            String desc = resVo.getDesc();
                            // A null description becomes "" so that the generic success and
                            // failure dialogs always get text.
                            if (desc == null) {
                                desc = "";
                            }
                            if (flag == 0) {
                                setResult(RESULT_OK);
                                // The success text is chosen from the state seen at the last load:
                                // "0" or "2" gives the submit message, "7" the audit message, "8"
                                // the abandon message, and any other state shows the server's
                                // description.
                                if("0".equals(getWorkFlowState) || "2".equals(getWorkFlowState)){
                                    showMsgDialog("提交成功", true);
                                }else if("7".equals(getWorkFlowState)){
                                    showMsgDialog("审核成功", true);
                                }else if("8".equals(getWorkFlowState)){
                                    showMsgDialog("弃审成功", true);
                                }else {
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
     * Builds the submitWorkflow request from the current workflow state. Example: state "2" adds
     * submitFlag "2"; "7" adds auditflag "1"; "8" adds auditflag "0"; any other state sends only
     * classid and objectid.
     */
    private WAComponentInstancesVO createSaveSubmitRequestVO(){
        WAComponentInstancesVO ret = new WAComponentInstancesVO();

        ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO waciVo = new WAComponentInstanceVO();
        waciVo.setComponentid("WACRMOBJECT");
        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype("submitWorkflow");
        ReqParamsVO params = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagList = new ArrayList<ParamTagVO>();
        paramTagList.add(new ParamTagVO("classid", "Worksheet"));
        // objectid is left out when it is null or empty.
        if (!TextUtils.isEmpty(objectId)) {

            paramTagList.add(new ParamTagVO("objectid", objectId));
        }
        if ("0".equals(getWorkFlowState) || "2".equals(getWorkFlowState)){
            paramTagList.add(new ParamTagVO("submitFlag", getWorkFlowState));
        }
        if ("7".equals(getWorkFlowState)) {
            paramTagList.add(new ParamTagVO("auditflag", "1"));
        }
        if ("8".equals(getWorkFlowState)) {
            paramTagList.add(new ParamTagVO("auditflag", "0"));
        }

        params.setParamlist(paramTagList);
        action.setParamstags(params);
        actionList.add(action);
        actions.setActions(actionList);
        waciVo.setActions(actions);
        waciList.add(waciVo);
        // The context struct from the last detail response goes with the request.
        waciVo.setContextstruct(detailRowItemVO.waContextStruct);
        ret.setWaci(waciList);
        return ret;
    }



    /**
     * Sends the close request with the chosen state. On a zero flag it re-renders, reloads and
     * shows a message; on a non-zero flag it closes the progress dialog and shows the server's
     * text.
     */
    private void getCloseData(String closeType){
        progressDlg.show();
        StorageProCustomerEntry.getProCustomerEntryInstance().clear();
        requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createCloseActionRequestVO(closeType),
                new OnVORequestedListener() {
                    @Override
                    public void onVORequestFailed(final VOHttpResponse response) {
                        progressDlg.dismiss();
                    }
                    @Override
                    public void onVORequested(final VOHttpResponse vohResponse) {
                        WAComponentInstancesVO waCiVo = vohResponse.getmWAComponentInstancesVO();
                        ResResultVO resVo = getResResultVOByComponentIdAndActionType(waCiVo, "WACRMSERVICEEDIT", ActionTypes.closeTask);
                        if(resVo!=null){
                            int flag = resVo.getFlag();
                            String desc = resVo.getDesc();

                            if (flag == 0){
                                updateCustomerView();
                                getDetailData();
                                showMsgDialog("执行成功", false);

                            } else {
                                progressDlg.dismiss();
                                showMsgDialog( "" + desc, false);
                            }
                        }
                    }
                });
    }

    /**
     * Builds an editDispatchState request for this worksheet with the operation type, the current
     * device time as text ("yyyy-MM-dd", three spaces, then "HH:mm:ss"), the given address and an
     * empty memo.
     */
    @SuppressLint("SimpleDateFormat")
    private WAComponentInstancesVO createActionRequestVO(String type, String param, String addr){
        WAComponentInstancesVO ret = new WAComponentInstancesVO();

        ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO waciVo = new WAComponentInstanceVO();
        waciVo.setComponentid("WACRMSERVICEEDIT");
        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.editDispatchState);
        ReqParamsVO params = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagList = new ArrayList<ParamTagVO>();
        paramTagList.add(new ParamTagVO("dispatchid", objectId));
        paramTagList.add(new ParamTagVO("dispatchedittype", type));

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
        Date date = new Date();
        String time = simpleDateFormat.format(date);

        paramTagList.add(new ParamTagVO("dispatchtime", time));
        paramTagList.add(new ParamTagVO("dispatchaddr", addr));
        paramTagList.add(new ParamTagVO("dispatchmemo", ""));

        params.setParamlist(paramTagList);
        action.setParamstags(params);
        actionList.add(action);
        actions.setActions(actionList);
        waciVo.setActions(actions);
        waciList.add(waciVo);

        ret.setWaci(waciList);
        return ret;
    }

    /**
     * Sends a dispatch-state change and looks through every editDispatchState action in the
     * WACRMSERVICEEDIT component of the reply. A zero flag re-renders and reloads; a non-zero flag
     * closes the progress dialog and shows the message.
     */
    private void getActionData(String type, String param, String addr){
        StorageProCustomerEntry.getProCustomerEntryInstance().clear();
        requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createActionRequestVO(type, param, addr),
                new OnVORequestedListener() {
                    @Override
                    public void onVORequestFailed(final VOHttpResponse response) {
                        progressDlg.dismiss();
                    }
                    @Override
                    public void onVORequested(final VOHttpResponse vohResponse) {
                        WAComponentInstancesVO waCiVo = vohResponse.getmWAComponentInstancesVO();
                        if (waCiVo != null) {
                            for (WAComponentInstanceVO vo : waCiVo.getWaci()) {
                                if (vo != null
                                        && "WACRMSERVICEEDIT".equals(vo.getComponentid())) {
                                    for (Action action : vo.getActions().getActions()) {
                                        if (action == null) {
                                            continue;
                                        }
                                        if (ActionTypes.editDispatchState.equals(action.getActiontype())) {
                                            ResResultVO resResultVO = action.getResresulttags();
                                            if (resResultVO != null) {
                                                int flag = resResultVO.getFlag();
                                                String desc = resResultVO.getDesc();
                                                if (flag == 0) {
                                                    updateCustomerView();
                                                    getDetailData();
                                                }
                                                if (flag != 0) {
                                                    progressDlg.dismiss();
                                                    showMsgDialog(desc, true);
                                                }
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
     * Builds the closeTask request; state carries the close choice ("1" or "0").
     */
    @SuppressLint("SimpleDateFormat")
    private WAComponentInstancesVO createCloseActionRequestVO(String type){
        WAComponentInstancesVO ret = new WAComponentInstancesVO();
        ret.appendComponent("WACRMSERVICEEDIT")
                .appendAction(ActionTypes.closeTask)
                .appendParameter("classid", "Worksheet")
                .appendParameter("objectid", objectId)
                .appendParameter("state", type);
        return ret;
    }

    /**
     * Rebuilds the first-level menu in a fixed order: close, the server's operations, stage,
     * submit, revoke, audit, abandon, related staff, then the creatable classes. Example: bclosed
     * "0", two other operations, the stage ability, state "7" and one creatable class give close,
     * two operations, stage, audit, class: six entries. The more button is shown only when the
     * list is non-empty.
     */
    private void setSubMenu()
    {
        menuItemArrayList.clear();
        firstListMenu.clear();

        boolean isHaveButton = false;
        boolean isHaveClassButton =true;
        if(opeMenuList!=null && opeMenuList.getItems() != null){
            for(int i=0;i<opeMenuList.getItems().size();i++){
                DataItem item = opeMenuList.getItems().get(i);
                // Only bclosed "0" adds the close entry. "1" marks the sheet closed, and any other
                // value changes neither flag.
                if("bclosed".equalsIgnoreCase(item.getKey())){
                    if("0".equalsIgnoreCase(item.getValue())){
                        isHaveButton = true;
                        isClosed = false;
                    }else if("1".equalsIgnoreCase(item.getValue())){
                        isClosed = true;
                    }
                    // items after the close flag are not evaluated
                    break;
                }else if("RelObj".equalsIgnoreCase(item.getKey())){
                    if("1".equalsIgnoreCase(item.getValue())){
                        isHaveClassButton = true;
                    }else{
                        isHaveClassButton = false;
                    }
                }else if("edit".equalsIgnoreCase(item.getKey())){
                    if("1".equalsIgnoreCase(item.getValue())){
                        isCanEdit = true;
                    }else{
                        isCanEdit = false;
                    }
                }
            }
        }

        if(isHaveButton){
            HashMap<String,String> itemMap = new HashMap<String,String>();
            itemMap.put("name", "关闭");
            itemMap.put("key", "close");
            menuItemArrayList.add(itemMap);
        }

        if (opeMenuList != null) {
            for (DataItem item : opeMenuList.getItems()) {
                // Every operation except bclosed and RelObj becomes an entry under its own name
                // and key, including "edit".
                if (!"bclosed".equalsIgnoreCase(item.getKey()) && !"RelObj".equalsIgnoreCase(item.getKey())) {

                    HashMap<String, String> itemMap = new HashMap<String, String>();
                    // The two settle keys are skipped when MenuConfig reports that settle editing
                    // is not available.
                    if (!MenuConfig.getIsHaveSetEdit(WorkSheetDetailActivity.this)  && ("ServiceSettle0".equalsIgnoreCase(item.getKey()) || "ServiceSettle1".equalsIgnoreCase(item.getKey()))) {
                        continue;
                    }
                    itemMap.put("name", item.getName());
                    itemMap.put("key", item.getKey());
                    menuItemArrayList.add(itemMap);

                }
            }
        }


        if (App.context().getServer().hasAbility("worksheetupdatestage")) {
            HashMap<String,String> itemMap = new HashMap<String,String>();
            itemMap.put("name", "阶段升迁");
            itemMap.put("key", "stage");
            menuItemArrayList.add(itemMap);
        }

        // haveSubmitButton is only true for states "0" and "2", so one of the two names below is
        // always set.
        if(haveSubmitButton && ablitityWorksheetSubmitworkflow) {
            HashMap<String,String> itemMap = new HashMap<String,String>();
            if("0".equalsIgnoreCase(getWorkFlowState)){
                itemMap.put("name", getString(R.string.submit_button_name));
            }else if("2".equalsIgnoreCase(getWorkFlowState)){
                itemMap.put("name", getString(R.string.resubmit_button_name));
            }

            itemMap.put("key", "submit");
            menuItemArrayList.add(itemMap);
        }

        if (isQuitAudit) {
            HashMap<String,String> itemMap = new HashMap<String,String>();
            itemMap.put("name", getString(R.string.object_quit_audit));
            itemMap.put("key", "quitaudit");
            menuItemArrayList.add(itemMap);
        }

        if("7".equals(getWorkFlowState)){
            HashMap<String,String> itemMap = new HashMap<String,String>();
            itemMap.put("name", getString(R.string.audit_button_name));
            itemMap.put("key", "audit");
            menuItemArrayList.add(itemMap);
        }

        if("8".equals(getWorkFlowState)){
            HashMap<String,String> itemMap = new HashMap<String,String>();
            itemMap.put("name", getString(R.string.abandon_button_name));
            itemMap.put("key", "abandon");
            menuItemArrayList.add(itemMap);
        }

        if(mCanWorksheeToCustomer) {
            HashMap<String, String> itemMap = new HashMap<String, String>();
            itemMap.put("name", "相关员工");
            itemMap.put("key", "relCustomer");
            menuItemArrayList.add(itemMap);
        }

        // Class entries must stay last; clickMenuItemNext and initSubMenu find a class by counting
        // back from the end of the list.
        if (isHaveClassButton) {
            if ((classCreateList != null) && (classCreateList.getItems() != null)) {
                for (int i = 0; i < classCreateList.getItems().size(); i++) {
                    CRMClass crmClass = classCreateList.getItems().get(i);
                    HashMap<String, String> itemMap = new HashMap<String, String>();
                    itemMap.put("name", crmClass.getName());
                    itemMap.put("key", crmClass.getClassid());
                    itemMap.put("imagename", crmClass.getImage());
                    menuItemArrayList.add(itemMap);
                }
            }
        }

        // item is the more button captured in onCreateOptionsMenu; a detail response that arrives
        // before the options menu is made leaves the button as the menu shows it.
        if (item == null) {
        } else if (menuItemArrayList == null || menuItemArrayList.size() == 0) {
            item.setVisible(false);
        } else {
            item.setVisible(true);
        }
        // The popup items are rebuilt right away so that they stay parallel to menuItemArrayList.
        initSubMenu();
    }

    /**
     * Turns each menu map into a popup item with its name as the title. Only keys outside the
     * fixed action set may open a second level, and only when their class has types. The
     * create-action entry is always appended last, at index menuItemArrayList.size().
     */
    private void initSubMenu() {
        if (menuItemArrayList != null) {
            firstListMenu.clear();
            for (int i = 0; i < menuItemArrayList.size(); i++) {

                HashMap<String, String> map = menuItemArrayList.get(i);
                WAMenuItem waMenuItem = new WAMenuItem("", false, false);
                waMenuItem.setMenuTitle(map.get("name"));
                // only the dynamically related classes can open a second level menu
                if (!"arrive".equalsIgnoreCase(map.get("key")) && !"setout".equalsIgnoreCase(map.get("key")) && !"refuse".equalsIgnoreCase(map.get("key"))
                        && !"close".equalsIgnoreCase(map.get("key")) && !"finish".equalsIgnoreCase(map.get("key"))
                        && !"leave".equalsIgnoreCase(map.get("key")) && !"PersonDispatch".equalsIgnoreCase(map.get("key"))
                        && !"PartApply".equalsIgnoreCase(map.get("key")) && !"PartConsume".equalsIgnoreCase(map.get("key"))
                        && !"ServiceSettle0".equalsIgnoreCase(map.get("key")) && !"ServiceSettle1".equalsIgnoreCase(map.get("key"))
                        && !"dispatchresult".equalsIgnoreCase(map.get("key")) && !"Action".equalsIgnoreCase(map.get("key"))
                        && !"Worksheet0".equalsIgnoreCase(map.get("key")) && !"submit".equalsIgnoreCase(map.get("key"))
                        && !"Worksheet1".equalsIgnoreCase(map.get("key")) && !"AccountComment".equalsIgnoreCase(map.get("key"))
                        && !"stage".equalsIgnoreCase(map.get("key")) && !"quitaudit".equalsIgnoreCase(map.get("key"))
                        && !"audit".equalsIgnoreCase(map.get("key")) && !"abandon".equalsIgnoreCase(map.get("key"))
                        && !"relCustomer".equalsIgnoreCase(map.get("key"))) {

                    try {
                        WAMobileServiceDefine.getImgResourceId("menu_label_add" + map.get("imagename"), "drawable", getPackageName(), this);
                        // Maps the entry index back to a class index. Example: 8 entries with the
                        // last 3 from classCreateList; i = 6 gives 6 - 8 + 3 = 1.
                        int position = i - menuItemArrayList.size() + classCreateList.getItems().size();
                        if (position < 0) {
                            position = 0;
                        }
                        // A negative index becomes 0, and an index past the end falls back to the
                        // last class.
                        CRMClass crmClass = (classCreateList.getItems().size() > position ? classCreateList.getItems().get(position) : classCreateList.getItems().get(classCreateList.getItems().size() - 1));
                        boolean isHaveNext = false;
                        if (crmClass != null && crmClass.getTypes() != null) {
                            if (crmClass.getTypes().size() > 0) {
                                isHaveNext = true;
                            }
                        }
                        waMenuItem.setHaveLast(isHaveNext);
                    } catch (Exception e) {

                    }
                }

                // Any exception in the class lookup is ignored, so the entry is still added
                // without a second level.
                firstListMenu.add(waMenuItem);
            }
            WAMenuItem waMenuItem = new WAMenuItem(getResources().getString(R.string.create_staffaction), true, false);
            firstListMenu.add(waMenuItem);
        }
    }

    /**
     * One request carries several components, each answered separately: WACRMSERVICEQUERY (the
     * object and its WorksheetItem lines), WACRMSERVICEEDIT (task operations and the sub-object
     * summary), WACRMOBJECT (creatable and related classes, the workflow flag with its ability,
     * and the Task type list), WA00002 (task info and revoke flag, each with its ability) and
     * WACRMATTACHMENT (with its ability).
     */
    private WAComponentInstancesVO createWorkSheetDetailRequestVO(){
        WAComponentInstancesVO ret = new WAComponentInstancesVO();

        ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO waciVo = new WAComponentInstanceVO();
        waciVo.setComponentid("WACRMSERVICEQUERY");
        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.getCRMObject_Worksheet);
        ReqParamsVO params = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagList = new ArrayList<ParamTagVO>();
        paramTagList.add(new ParamTagVO("classid", "Worksheet"));
        paramTagList.add(new ParamTagVO("objectid", objectId));

        params.setParamlist(paramTagList);
        action.setParamstags(params);
        actionList.add(action);

        // Second action of the same component: the WorksheetItem sub-object list, which becomes
        // the line list.
        Action itemaction = new Action();
        itemaction.setActiontype(ActionTypes.getCRMSubObjectList_Worksheet_WorksheetItem);
        ReqParamsVO itemParams = new ReqParamsVO();
        ArrayList<ParamTagVO> itemParamTagList = new ArrayList<ParamTagVO>();
        itemParamTagList.add(new ParamTagVO("classid", "Worksheet"));
        itemParamTagList.add(new ParamTagVO("objectid", objectId));
        itemParamTagList.add(new ParamTagVO("subclassid","WorksheetItem"));
        itemParams.setParamlist(itemParamTagList);
        itemaction.setParamstags(itemParams);
        actionList.add(itemaction);
        actions.setActions(actionList);
        waciVo.setActions(actions);
        waciList.add(waciVo);

        // This component returns the permitted operations and the sub-object summary counts.
        WAComponentInstanceVO waciVo2 = new WAComponentInstanceVO();
        waciVo2.setComponentid("WACRMSERVICEEDIT");
        Actions actions2 = new Actions();
        ArrayList<Action> actionList2 = new ArrayList<Action>();
        Action action2 = new Action();
        action2.setActiontype(ActionTypes.getWorksheetTaskOperation);
        ReqParamsVO params2 = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagList2 = new ArrayList<ParamTagVO>();
        paramTagList2.add(new ParamTagVO("classid", "Worksheet"));
        paramTagList2.add(new ParamTagVO("objectid", objectId));

        params2.setParamlist(paramTagList2);
        action2.setParamstags(params2);
        actionList2.add(action2);
        Action action3 =new Action();
        action3.setActiontype(ActionTypes.getCRMSubObjectSummary);
        ReqParamsVO paramsVO = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagVOs = new ArrayList<>();
        paramTagVOs.add(new ParamTagVO("classid","Worksheet"));
        paramTagVOs.add(new ParamTagVO("objectid",objectId));
        paramsVO.setParamlist(paramTagVOs);
        action3.setParamstags(paramsVO);
        actionList2.add(action3);

        actions2.setActions(actionList2);
        waciVo2.setActions(actions2);
        waciList.add(waciVo2);

        WAComponentInstanceVO waciVo3 = new WAComponentInstanceVO();
        waciVo3.setComponentid("WACRMOBJECT");
        Actions actions3 = new Actions();
        ArrayList<Action> actionList3 = new ArrayList<Action>();
        Action action4 = new Action();
        action4.setActiontype("getCRMRelatedCreationClassList");
        ReqParamsVO params4 = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagList4 = new ArrayList<ParamTagVO>();
        paramTagList4.add(new ParamTagVO("classid", "Worksheet"));
        paramTagList4.add(new ParamTagVO("appid", wa.android.common.App.APP_ID_SERVICE));
        params4.setParamlist(paramTagList4);
        action4.setParamstags(params4);
        actionList3.add(action4);

        Action action5 = new Action();
        action5.setActiontype("getCRMRelatedClassList");
        ReqParamsVO params5 = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagList5 = new ArrayList<ParamTagVO>();
        paramTagList5.add(new ParamTagVO("classid", "Worksheet"));
        paramTagList5.add(new ParamTagVO("appid", wa.android.common.App.APP_ID_SERVICE));
        params5.setParamlist(paramTagList5);
        action5.setParamstags(params5);
        actionList3.add(action5);

        // The workflow flag is only requested with this ability, so without it getWorkFlowState
        // keeps its last value, "" from the start.
        if (ablitityWorksheetSubmitworkflow) {
            Action actionFlag = new Action();
            actionFlag.setActiontype("getWorkflowFlag");
            ReqParamsVO flagParams = new ReqParamsVO();
            ArrayList<ParamTagVO> flagParamTagList = new ArrayList<ParamTagVO>();
            flagParamTagList.add(new ParamTagVO("classid", "Worksheet"));
            flagParamTagList.add(new ParamTagVO("objectid", objectId));
            flagParams.setParamlist(flagParamTagList);
            actionFlag.setParamstags(flagParams);
            actionList3.add(actionFlag);
        }
        //获取类型列表
        Action actionTypeList = new Action();
        // The types come from class "Task", not "Worksheet"; they fill addActionSecondMenu for the
        // create-action entry.
        actionTypeList.setActiontype("getObjectTypeList");
        ReqParamsVO paramsVOTypeList = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagVOsTypeList = new ArrayList<>();
        paramTagVOsTypeList.add(new ParamTagVO("classid","Task"));
        paramsVOTypeList.setParamlist(paramTagVOsTypeList);
        actionTypeList.setParamstags(paramsVOTypeList);
        actionList3.add(actionTypeList);

        actions3.setActions(actionList3);
        waciVo3.setActions(actions3);
        waciList.add(waciVo3);

        boolean isApprove125 = App.context().getServer().hasAbility("v125official") || App.context().getServer().hasAbility
                ("approvehistoryV1210");
        boolean isRevoke1211 = App.context().getServer().hasAbility("voucherrevoke");
        // The WA00002 component is added when either ability is present and holds only the actions
        // whose ability is on.
        if (isApprove125 || isRevoke1211) {
            //审批历史计入组件
            WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
            waComponentInstanceVO.setComponentid("WA00002");
            Actions approvalActions = new Actions();
            ArrayList<Action> approvalActionArray = new ArrayList<>();
            if (isApprove125){
                Action getTaskAction = new Action();
                getTaskAction.setActiontype(WABaseActionTypes.GET_TASK_INFO);
                ReqParamsVO getTaskParams = new ReqParamsVO();
                ArrayList<ParamTagVO> paramTagVOes = new ArrayList<>();
                paramTagVOes.add(new ParamTagVO("vouchertype", "CRM54"));
                paramTagVOes.add(new ParamTagVO("voucherid", objectId));
                getTaskParams.setParamlist(paramTagVOes);
                getTaskAction.setParamstags(getTaskParams);
                approvalActionArray.add(getTaskAction);
            }
            if (isRevoke1211){
                Action isRevokeAction = new Action();
                isRevokeAction.setActiontype(ActionTypes.GETISCANREVOKEFLAG);
                ReqParamsVO isRevokeParams = new ReqParamsVO();
                ArrayList<ParamTagVO> revokeArray = new ArrayList<>();
                revokeArray.add(new ParamTagVO("vouchertype", "CRM54"));
                revokeArray.add(new ParamTagVO("voucherid",objectId));
                isRevokeParams.setParamlist(revokeArray);
                isRevokeAction.setParamstags(isRevokeParams);
                approvalActionArray.add(isRevokeAction);
            }else {
                // Without the revoke ability the flag is cleared here; the response handler sets
                // it again from getShowRevokeButton.
                isQuitAudit = false;
            }
            approvalActions.setActions(approvalActionArray);
            waComponentInstanceVO.setActions(approvalActions);
            waciList.add(waComponentInstanceVO);
        }


        //获取附件数
        if(App.context().getServer().hasAbility("worksheetattach")){
            WAComponentInstanceVO waciVo6 = new WAComponentInstanceVO();
            waciVo6.setComponentid("WACRMATTACHMENT");
            Actions actions6 = new Actions();
            ArrayList<Action> actionList6 = new ArrayList<Action>();
            Action action6 = new Action();
            action6.setActiontype("getCRMObjectAttachmentList");
            ReqParamsVO params6 = new ReqParamsVO();
            ArrayList<ParamTagVO> paramTagList6 = new ArrayList<ParamTagVO>();
            paramTagList6.add(new ParamTagVO("classid", "Worksheet"));
            paramTagList6.add(new ParamTagVO("objectid", objectId));
            params6.setParamlist(paramTagList6);
            action6.setParamstags(params6);
            actionList6.add(action6);
            actions6.setActions(actionList6);
            waciVo6.setActions(actions6);
            waciList.add(waciVo6);
        }

        ret.setWaci(waciList);
        return ret;

    }

    /**
     * Clears the shared customer-entry store, the group list and the rendered rows, then sends the
     * combined request. The handler walks every component in the reply and updates the matching
     * fields. The labels and the menu are rebuilt once, after all components are read.
     */
    private void getDetailData(){
        StorageProCustomerEntry.getProCustomerEntryInstance().clear();
        progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
        progressDlg.show();

        detailRowItemVO.waDetailGroupList.clear();
        detailView.removeAllViews();

        requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createWorkSheetDetailRequestVO(),
                new OnVORequestedListener() {
                    @Override
                    public void onVORequestFailed(final VOHttpResponse response) {
                        progressDlg.dismiss();
                    }
                    @Override
                    public void onVORequested(final VOHttpResponse vohResponse) {

                        progressDlg.dismiss();
                        WAComponentInstancesVO waCiVo = vohResponse.getmWAComponentInstancesVO();

                        if (waCiVo != null) {
                            // Read from the whole response before the components are walked, so
                            // the revoke entry matches this load.
                            isQuitAudit = getShowRevokeButton(vohResponse);
                            for (WAComponentInstanceVO vo : waCiVo.getWaci()) {
                                if (vo != null
                                        && "WACRMSERVICEQUERY".equals(vo.getComponentid())) {
                                    for (Action action : vo.getActions().getActions()) {//we may find action more than one, action null
                                        if (action == null) {
                                            continue;
                                        }
                                        if (ActionTypes.getCRMObject_Worksheet.equals(action.getActiontype())) {
                                            ResResultVO resResultVO = action.getResresulttags();
                                            if (resResultVO != null) {
                                                int flag = resResultVO.getFlag();
                                                String desc = resResultVO.getDesc();

                                                if (flag != 0){
                                                    toastMsg(desc == null ? "" : desc);
                                                } else {
                                                    // Only CRMObject results are used; they give the
                                                    // header texts, the evaluation values and the detail
                                                    // groups to render.
                                                    List<ServiceCodeRes> scresList = resResultVO.getServcieCodesRes().getScres();
                                                    Iterator<ServiceCodeRes> iter = scresList.iterator();
                                                    while (iter.hasNext()) {
                                                        ServiceCodeRes scres = iter.next();
                                                        ResDataVO resdata = scres.getResdata();
                                                        for (Object o : resdata.getList()) {
                                                            if (o!=null && o instanceof CRMObject) {
                                                                detailThemTxt = ((CRMObject) o).getClassname();
                                                                worksheeTheme = ((CRMObject) o).getName();
                                                                if (((CRMObject) o).getExtend() != null) {
                                                                    mAdvice = ((CRMObject) o).getExtend().getValue("Advice");
                                                                    mSatisfaction = ((CRMObject) o).getExtend().getValue("Satisfaction");
                                                                    mSignName = ((CRMObject) o).getExtend().getValue("SignName");
                                                                }
                                                                tView.setText(worksheeTheme);
                                                                detailTopThemTxt.setText(detailThemTxt == null ? "" : detailThemTxt);
                                                                List<WAGroup> groups = ((CRMObject) o).getGroups();
                                                                if(groups != null ){
                                                                    for(WAGroup detailGroup : groups){
                                                                        // Groups are appended, which is why the list is
                                                                        // cleared before the request.
                                                                        detailRowItemVO.waDetailGroupList.add(detailGroup);
                                                                    }
                                                                }

                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }else if (ActionTypes.getCRMSubObjectList_Worksheet_WorksheetItem.equalsIgnoreCase(action.getActiontype())) {
                                            ResResultVO resResultVO = action.getResresulttags();

                                            if(resResultVO == null) {
                                                WALogUtil.log('e', WorkSheetDetailLineListActivity.class, "resResultVO is null ! ");
                                                continue;
                                            }
                                            int resultFlag = resResultVO.getFlag();
                                            String desc = resResultVO.getDesc();

                                            if(resultFlag == 0){
                                                // Cleared in place because listAdapter holds this
                                                // list.
                                                taskGroupList.clear();
                                                List<ServiceCodeRes> srcesList = resResultVO.getServcieCodesRes().getScres();
                                                Iterator<ServiceCodeRes> iter = srcesList.iterator();
                                                while(iter.hasNext()){
                                                    ServiceCodeRes src = iter.next();
                                                    ResDataVO resData = src.getResdata();

                                                    for (Object o : resData.getList()) {
                                                        if(o!=null && o instanceof CommonList){
                                                            CommonList cl = (CommonList)o;
                                                            for(ListGroup group : cl.getGroups()){
                                                                if(group != null && group.getItems() != null ){
                                                                    // Each group is cut from the end down to the page
                                                                    // size. Example: page size 5 and 8 lines leave the
                                                                    // first 5.
                                                                    while (group.getItems().size() > MenuConfig.getMaxLineDetailPageSize()) {
                                                                        int index = group.getItems().size() - 1;
                                                                        group.getItems().remove(index);
                                                                    }
                                                                }
                                                                taskGroupList.add(group);
                                                            }
                                                        }
                                                    }

                                                    if (taskGroupList.size()>0 && taskGroupList.get(0).getItems() != null) {
                                                        // When the first group is exactly at the page size,
                                                        // an empty row is added after it. Example: 5 kept
                                                        // lines become 6 rows, and the child click handler
                                                        // ignores the row at index 5.
                                                        if (taskGroupList.get(0).getItems().size() == MenuConfig.getMaxLineDetailPageSize()) {
                                                            ListItem item = new ListItem();
                                                            List<ListItem> listItems = taskGroupList.get(0).getItems();
                                                            listItems.add(item);
                                                        }
                                                    }
                                                    if (taskGroupList.size()>0 && taskGroupList.get(0).getItems() != null) {
                                                        linecount = taskGroupList.get(0).getItems().size();
                                                    }
                                                    listAdapter.notifyDataSetChanged();
                                                    // Expanding and sizing run only when there are rows;
                                                    // the sizing measures row 0, which must exist.
                                                    if (linecount > 0) {
                                                        expandListView();
                                                        setListViewHeight();
                                                    }
                                                }
                                            }else{
                                                showMsgDialog(desc,true);
                                            }
                                        }
                                    }
                                    // Rendering runs once the query component's actions are all
                                    // read, so the header and groups are complete.
                                    updateCustomerView();
                                } else if (vo != null && "WACRMATTACHMENT".equals(vo.getComponentid())) {
                                    for (Action action : vo.getActions().getActions()) {
                                        if (action == null) {
                                            continue;
                                        }
                                        if ("getCRMObjectAttachmentList".equals(action.getActiontype())) {
                                            ResResultVO resResultVO = action.getResresulttags();
                                            if (resResultVO != null) {
                                                int flag = resResultVO.getFlag();
                                                resResultVO.getDesc();

                                                if (flag == 0) {
                                                    List<ServiceCodeRes> scresList = resResultVO.getServcieCodesRes().getScres();
                                                    Iterator<ServiceCodeRes> iter = scresList.iterator();
                                                    while (iter.hasNext()) {
                                                        ServiceCodeRes scres = iter.next();
                                                        ResDataVO resdata = scres.getResdata();
                                                        for (Object o : resdata.getList()) {
                                                            // The count is the size of the attachment list in
                                                            // the reply; with no list, the old count stays.
                                                            if (o instanceof AttachmentListVO) {//附件
                                                                List<AttachmentVO> attachments = ((AttachmentListVO) o).getAttachmentlist();
                                                                if (attachments != null) {
                                                                    new ObjectListGroupData();
                                                                    new ArrayList<ListItem>();
                                                                    attachmentSize = attachments.size();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (vo != null && "WACRMSERVICEEDIT".equals(vo.getComponentid())) {
                                    for (Action action : vo.getActions().getActions()) {
                                        if (action == null) {
                                            continue;
                                        }
                                        if (ActionTypes.getWorksheetTaskOperation.equals(action.getActiontype())) {
                                            ResResultVO resResultVO = action.getResresulttags();
                                            if (resResultVO != null) {
                                                int flag = resResultVO.getFlag();
                                                String desc = resResultVO.getDesc();

                                                if (flag != 0){
                                                    showMsgDialog(desc, true);
                                                } else {
                                                    List<ServiceCodeRes> scresList = resResultVO.getServcieCodesRes().getScres();
                                                    Iterator<ServiceCodeRes> iter = scresList.iterator();
                                                    while (iter.hasNext()) {
                                                        ServiceCodeRes scres = iter.next();
                                                        ResDataVO resdata = scres.getResdata();
                                                        if (resdata.getList() == null) {
                                                            continue;
                                                        }
                                                        for (Object o : resdata.getList()) {
                                                            if(o!=null && o instanceof DataItemList){
                                                                // Keeps bclosed whatever its value and any other
                                                                // operation only when its value is "1", so
                                                                // setSubMenu can read the close state and list only
                                                                // allowed operations.
                                                                opeMenuList = new DataItemList();
                                                                ArrayList<DataItem> menuList = new ArrayList<DataItem>();
                                                                for (int i = 0; i < ((DataItemList) o).getItems().size(); i++) {
                                                                    DataItem item = ((DataItemList) o).getItems().get(i);
                                                                    if ("bclosed".equalsIgnoreCase(item.getKey())) {
                                                                        menuList.add(item);
                                                                    } else {
                                                                        if ("1".equalsIgnoreCase(item.getValue())) {
                                                                            menuList.add(item);
                                                                        }
                                                                    }

                                                                }
                                                                opeMenuList.setItems(menuList);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (ActionTypes.getCRMSubObjectSummary.equals(action.getActiontype())) {
                                            ResResultVO resResultVO = action.getResresulttags();
                                            if (resResultVO != null) {
                                                int flag = resResultVO.getFlag();
                                                String desc = resResultVO.getDesc();

                                                if (flag != 0) {
                                                    toastMsg("" + desc);
                                                } else {
                                                    summaryList = (SummaryList) resResultVO.getResultObject();
                                                }
                                            }
                                        }
                                    }
                                    // Runs after the operation and summary actions so the summary
                                    // rows show the new counts.
                                    updateSummaryView();
                                } else if (vo != null && "WACRMOBJECT".equalsIgnoreCase(vo.getComponentid())) {
                                    for (Action action : vo.getActions().getActions()) {
                                        if (action == null) {
                                            continue;
                                        }
                                        Log.v("ction.getActiontype()",action.getActiontype());
                                        if ("getCRMRelatedClassList".equals(action.getActiontype())) {
                                            ResResultVO resResultVO = action.getResresulttags();
                                            if (resResultVO != null) {
                                                int flaginfo = resResultVO.getFlag();
                                                String desc = resResultVO.getDesc();
                                                if (flaginfo != 0) {
                                                    toastMsg("" + desc);
                                                } else {
                                                    classObjectList = (ClassList)resResultVO.getResultObject();
                                                }
                                            }
                                        } else if ("getCRMRelatedCreationClassList".equals(action.getActiontype())) {
                                            ResResultVO resResultVO = action.getResresulttags();
                                            if (resResultVO != null) {
                                                int flaginfo = resResultVO.getFlag();
                                                String desc = resResultVO.getDesc();
                                                if (flaginfo != 0) {
                                                    toastMsg("" + desc);
                                                } else {
                                                    classCreateList = (ClassList)resResultVO.getResultObject();
                                                }
                                            }
                                        }else if ("getWorkflowFlag".equals(action.getActiontype())) {//审核判断
                                            ResResultVO resVO = action.getResresulttags();
                                            if (resVO != null) {
                                                int flag = resVO.getFlag();
                                                String desc = resVO.getDesc();
                                                if (flag != 0) {
                                                    toastMsg(""+desc);
                                                } else {
                                                    Flag obj = (Flag)resVO.getResultObject();
                                                    // All three button flags are cleared before the new
                                                    // state is applied, so no flag is carried over from
                                                    // an earlier load.
                                                    getWorkFlowState = obj.getValue();

                                                    haveSubmitButton = false;
                                                    showAuditbutton = false;
                                                    showAbandonbutton = false;

                                                    if("0".equals(getWorkFlowState) || "2".equals(getWorkFlowState)){
                                                        haveSubmitButton = true;
                                                    }else if("1".equals(getWorkFlowState)){
                                                        haveSubmitButton = false;
                                                    }else if("-1".equals(getWorkFlowState)){
                                                        haveSubmitButton = false;
                                                    }else if("7".equals(getWorkFlowState)){
                                                        showAuditbutton = true;
                                                    }else if("8".equals(getWorkFlowState)){
                                                        showAbandonbutton = true;
                                                    }
                                                }
                                            }

                                        }else if("getObjectTypeList".equals(action.getActiontype())){//类型列表

                                            ResResultVO resVO = action.getResresulttags();
                                            if (resVO != null) {
                                                int flag = resVO.getFlag();
                                                if (flag == 0) {
                                                    List<ServiceCodeRes> scresList = resVO.getServcieCodesRes().getScres();
                                                    for (ServiceCodeRes serviceCodeRes : scresList) {
                                                        for (Object o : serviceCodeRes.getResdata().getList()) {
                                                            if (o != null && o instanceof TypeList) {
                                                                 // Replaced only when a TypeList is present in a
                                                                 // successful reply; otherwise the last list stays.
                                                                 addActionSecondMenu = ((TypeList) o).getItems();
                                                             }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }else if(vo!=null && "WA00002".equals(vo.getComponentid())) {//审批流
                                    for (Action action : vo.getActions().getActions()) {
                                        if (action == null) {
                                            continue;
                                        }
                                        if(WABaseActionTypes.GET_TASK_INFO.equals(action.getActiontype())) {
                                            ResResultVO resVO = action.getResresulttags();
                                            if (resVO != null && resVO.getFlag() == 0) {
                                                DataValue dataValue = (DataValue) resVO.getResultObject();
                                                if (dataValue != null) {
                                                    taskid = dataValue.getValue();
                                                    // Approval history is offered only for a non-empty
                                                    // task id; a reply without a value leaves the
                                                    // earlier choice.
                                                    isShowApprovalHistory = !TextUtils.isEmpty(taskid);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Labels and menu are rebuilt from the fields as this response left
                            // them, including values kept from earlier loads when a part failed.
                            updateButtonGroupViews();

                            setSubMenu();
                        }
                    }
                });
    }


    /**
     * In workflow states "1" and "2", editing needs both the role authority and the edit
     * authority; in every other state, "" included, the edit authority alone is enough.
     */
    public boolean getPermission() {
        boolean isPermissible = false;
        if (getWorkFlowState.equalsIgnoreCase("1")|| getWorkFlowState.equalsIgnoreCase("2")) {
            boolean rolePermission = App.context().getSession().getUser().hasAuthority("CRMOBJECT.Worksheet.MODIFY");
            boolean permission = App.context().getSession().getUser().hasAuthority("TCS0103_01");
            isPermissible = rolePermission && permission;
        } else {
            isPermissible = App.context().getSession().getUser().hasAuthority("TCS0103_01");
        }
        return isPermissible;
    }

    /**
     * Re-renders all detail rows from detailRowItemVO and routes row clicks by referType: a
     * worksheet reference goes to the service module, other object references to the generic
     * detail screen, attachment cells to the attachment list, and map rows to the map. Other types
     * go to the CRM module when WAObjectDetailActivity.isToCRM accepts them, and otherwise only
     * print a line. The summary group is added again afterwards.
     */
    private void updateCustomerView() {
        detailView.removeAllViews();
        waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);

        waDetailRowItemManger.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {
            @Override
            public void onReferRowClick(String referId, String referType,
                                        String referMark, String itemId, String itemValue,
                                        TWARowItemIndexPath indexPath, String loginRecord,
                                        String staffId, String attachCellId, String customerId) {

                if ("getCRMObject".equals(referType)) {
                    if ("Worksheet".equals(referId)) {
                        String ID = "ToServiceActivity";
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("aReferId", referId);
                        map.put("aReferType", referType);
                        map.put("aReferMark", referMark);
                        map.put("aItemId", itemId);
                        map.put("aItemValue", itemValue);
                        map.put("titleString", itemValue);
                        PortalMessageInfo info = new PortalMessageInfo(referId,
                                PortalMessageInfo.PRODUCTFROMSERVICE, map);
                        App.productManager().loadPublicModule(
                                WorkSheetDetailActivity.this,
                                PortalMessageInfo.PRODUCTFROMSERVICE, ID,
                                PortalMessageInfo.PRODUCTFROMCRM, info);
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(WorkSheetDetailActivity.this, WAObjectDetailActivity.class);
                        intent.putExtra("WAObjectIDKey", itemId);
                        intent.putExtra("WAClassIDKey", referId);
                        intent.putExtra("WAUploadKey", "hideattachment");
                        intent.putExtra("fromAppId", WABaseApp.APP_ID_SERVICE);
                        startActivity(intent);
                    }
                } else if ("getAttachFile".equals(referType)) {
                    gotoAttachmentList(attachCellId);
                } else if ("WA_SYS_ACTIONTYPE_VIEWMAP".equals(referType)) {
                    showPointOneMap(itemId, itemValue);
                }else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("aReferId", referId);
                    map.put("aReferType", referType);
                    map.put("aReferMark", referMark);
                    map.put("aItemId", itemId);
                    map.put("aItemValue", itemValue);
                    map.put("titleString", "");
                    PortalMessageInfo info = new PortalMessageInfo(referType, PortalMessageInfo.PRODUCTFROMSERVICE, map);

                    if (WAObjectDetailActivity.isToCRM(referType)) {
                        String ID = "ToCRMActivity";
                        App.productManager().loadPublicModule(WorkSheetDetailActivity.this, PortalMessageInfo.PRODUCTFROMCRM, ID, PortalMessageInfo.PRODUCTFROMSERVICE, info);
                    } else {
                        System.out.println("++++++++++++++++++++++未实现跳转++++++++++++++++++++++++++++");
                    }
                }
            }
        });

        updateSummaryView();
    }

    /**
     * Builds a new summary group with one clickable row per summary, shown as name(count), for
     * example a name with 4 items gives "name(4)". Every row opens the same WorksheetItem list.
     * The line list is placed above the rows, and the group is added only when there is at least
     * one summary.
     */
    public void updateSummaryView()
    {
        if (customerGroup != null)
        {
            customerGroup.removeAllViews();
        }

        customerGroup = new WADetailGroupView(this);
        customerGroup.hideGroupHeader();
        if (summaryList != null && summaryList.getItems() != null && summaryList.getItems().size() > 0) {
            for (short i = 0; i < summaryList.getItems().size(); i = (short) (i + 1)) {
                Summary sumInfo = summaryList.getItems().get(i);

                editRowDetail = new WADetailRowView(this, WADetailRowView.RowType.INDEX_NAME_CLICKABLE);
                editRowDetail.setName(String.format("%s(%s)", sumInfo.getName(),
                        sumInfo.getCount()));
                editRowDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WorkSheetDetailLineListActivity.show(WorkSheetDetailActivity.this, objectId, "WorksheetItem", "Worksheet");
                    }
                });
                customerGroup.addRow(editRowDetail);
            }
            customerGroup.addView(detaillineExListView, 0);
        }

        if (summaryList != null && summaryList.getItems() != null && summaryList.getItems().size() > 0) {
            detailView.addGroup(customerGroup);
        }
    }

    /**
     * Builds the adapter over taskGroupList and the expandable list that shows the worksheet lines
     * inside the summary group, with loading disabled.
     */
    public void initView() {
        taskGroupList = new ArrayList<ListGroup>();
        listAdapter = new WorkSheetDetailLineAdapter(this,taskGroupList);

        detaillineExListView = new WAEXLoadListView(this);
        detaillineExListView.setVerticalScrollBarEnabled(true);
        detaillineExListView.setAdapter(listAdapter);
        detaillineExListView.setCanLoad(false);
        detaillineExListView.setGroupIndicator(null);
        detaillineExListView.setSupportLoadStyle(false);
        detaillineExListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {// 监听分组点击事件
                // Returning true consumes group taps, so groups stay as expandListView left them.
                return true;
            }
        });

        detaillineExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Rows at or past the page size are the filler row added in getDetailData and open
                // nothing.
                if (childPosition < MenuConfig.getMaxLineDetailPageSize()) {
                    ListGroup group = taskGroupList.get(groupPosition);
                    ListItem item = group.getItems().get(childPosition);
                    String objid = item.getData();
                    WorkSheetDetailLineViewActivity.show(WorkSheetDetailActivity.this, objid, "Worksheet");
                }

                return true;
            }
        });
    }

    /**
     * Expands every group so all kept lines are visible without taps.
     */
    private void expandListView() {
        for (int i = 0; i < taskGroupList.size(); i++) {
            detaillineExListView.expandGroup(i);
        }
    }

    /**
     * 动态设置ListView的高度
     */
    public void setListViewHeight()
    {
        View childView = listAdapter.getChildView(0, 0, false, null, detaillineExListView);

        childView.measure(0, 0);

        int height = childView.getMeasuredHeight();
        int listHeight = detaillineExListView.getDividerHeight() * linecount - linecount;
        listHeight = linecount * height + listHeight;
        listHeight += WorkSheetAddActivity.px2dip(this, 25.0F);

        // The height is the fixed value computed above.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
        detaillineExListView.setLayoutParams(params);
    }


    /**
     * Sends the revoke request and shows the server's description. The second argument of the
     * dialog differs between a zero and a non-zero flag; a failed request only closes the progress
     * dialog.
     */
    protected void quitAudit() {
        progressDlg.setMessage(getResources().getString(R.string.derevoke));
        progressDlg.show();

        requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA,
                createQuitAudit(), new OnVORequestedListener() {

                    @Override
                    public void onVORequestFailed(VOHttpResponse response) {
                        progressDlg.dismiss();
                    }

                    @Override
                    public void onVORequested(VOHttpResponse vohResponse) {
                        progressDlg.dismiss();

                        WAComponentInstancesVO wai = vohResponse
                                .getmWAComponentInstancesVO();
                        ResResultVO resResultVO = getResResultVOByComponentIdAndActionType(
                                wai, "WA00002", ActionTypes.DOREVOKE);

                        if (resResultVO != null) {
                            int resultFlag = resResultVO.getFlag();
                            String desc = resResultVO.getDesc();

                            if (resultFlag == 0) {
                                showMsgDialog("" + desc,true);
                            } else {
                                showMsgDialog("" + desc,false);
                            }
                        }
                    }
                });
    }

    /**
     * Builds the DOREVOKE request for this worksheet under voucher type "CRM54".
     */
    public WAComponentInstancesVO createQuitAudit(){
        WAComponentInstancesVO ret = new WAComponentInstancesVO();

        ret.appendComponent("WA00002").appendAction(ActionTypes.DOREVOKE)
                .appendParameter("vouchertype", "CRM54")
                .appendParameter("voucherid", objectId);
        return ret;
    }
    /**
     * Opens the attachments of one detail cell under request code 22, which onActivityResult
     * checks. An empty cell id only shows a toast and opens nothing.
     */
    private void gotoAttachmentList(String CellID) {
        Intent intent = new Intent();
        intent.setClass(WorkSheetDetailActivity.this,
                WAReferAttachmentListActivity.class);
        Bundle bundle = new Bundle();

        bundle.putInt("from", 22);
        if (TextUtils.isEmpty(CellID)) {
            toastMsg("没有附件");
            return;
        }

        bundle.putInt("intentType", 13);
        bundle.putString("intentCellid", CellID);



        intent.putExtras(bundle);
        WorkSheetDetailActivity.this.startActivityForResult(intent,
                22);
    }
    /**
     * Code 22 with result 1 reloads everything. Code REQUEST_CODE_WORKSHEET with result 12 only
     * takes the returned attachment count, keeping the old one when the extra is absent, and
     * rebuilds the labels.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 22) {
            if (resultCode == 1) {
                getDetailData();
            }
        }else if(requestCode == REQUEST_CODE_WORKSHEET && resultCode == 12){
            this.attachmentSize = data.getIntExtra("intentAttachSize", attachmentSize);
            updateButtonGroupViews();
        }
    }


    /**
     * Adapter for the stage dialog. Row text is the stage name and the row's selected state
     * mirrors the entity's select flag.
     */
    class ListViewItemDialogAdapter extends ArrayAdapter<MoveUpEntity> {
        private List<MoveUpEntity> datas;
        private Context context;

        public ListViewItemDialogAdapter(Context context, List<MoveUpEntity> datas) {
            super(context, android.R.layout.simple_list_item_1, datas);
            this.datas = datas;
            this.context = context;
        }

        /**
         * Replaces the list that getView reads. The row count still comes from the list given to
         * the constructor, so the new list must be at least as long; the dialog passes the same
         * list.
         */
        public void setList(List<MoveUpEntity> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, R.layout.only_textview_item_ms, null);
            TextView tvDialogItem = (TextView) view.findViewById(R.id.tv_item_dialog_lv);
            MoveUpEntity entity = datas.get(position);
            tvDialogItem.setText(entity.getMoveUpName());
            tvDialogItem.setSelected(entity.isSelect());
            return view;
        }
    }

}
