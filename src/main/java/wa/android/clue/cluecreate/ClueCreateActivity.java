/*
 * Builds the form for creating a lead, fills it either from the server or from a draft cached on
 * disk, and submits it. After a successful create, the same screen switches to editing the record
 * it just saved. onCreate reads the optional type id and vCard JSON from the intent, then sets up
 * the row item manager and its reference-click listener. wafLoadData then either offers to resume
 * the cached draft or requests a blank form through initialData. detailRowItemVO is the shared
 * model: server responses fill its group list, updateClueDetailViews redraws detailView from it
 * and snapshots its JSON into waiVoJson, and backSaveData compares against that snapshot before
 * caching on exit. isSaveSuccess selects which cache names, JSON key and submit action are in use.
 */
package wa.android.clue.cluecreate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;

import nc.vo.wa.component.lead.LeadAddDetailVO;
import nc.vo.wa.component.lead.LeadEditDetailVO;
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

import wa.android.VCardScan.VCardVO;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceMultiSelectActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.dynamicobject.objectattachment.WAReferAttachmentListActivity;
import wa.android.common.dynamicobject.objectutil.CellCheckType;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.framework.WARowItemRelateHandler;
import wa.android.common.framework.wahttprequest.WAHTTPRequestHandler;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.constants.WADynamicReferType;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.android.customer.customerRefer.CustomerMainReferSelActivity;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * 创建线索
 */
public class ClueCreateActivity extends BaseActivity implements View.OnClickListener {
    /*rowitem管理类*/
    WARowItemManager waDetailRowItemManger;
    /**
     * These two fields hold the confirm item and the secondary menu item only while
     * onCreateOptionsMenu configures them; its finally block sets both back to null, so they are
     * not usable outside that method.
     */
    private MenuItem item = null;
    private MenuItem item2 = null;
    /**
     * Set to this activity in onCreate. It is used to resolve the app file directory from which
     * every draft cache path is built.
     */
    Context context;
    @SuppressWarnings({"deprecation"})
    private WADetailView detailView;
    /**
     * Form model whose waDetailGroupList holds the WAGroup entries returned by the server.
     * wafLoadData assigns it, either from the draft cache or as a new object, and it must exist
     * before any response callback appends groups to it.
     */
    WARowItemParseVO detailRowItemVO;
    /**
     * These names are static, so they are shared by every instance of this activity. onCreate
     * reassigns them.
     */
    private static String saveName = "ClueCreateActivity.data";
    /**
     * Edit-mode cache file name. backSaveData appends clueID to it, so each saved lead gets its
     * own draft file, for example ClueEditActivity.data followed by the id.
     */
    private static String saveNameEdit = "ClueEditActivity.data";
    /**
     * Subdirectories under the app file path: savePath holds create drafts and savePathEdit holds
     * edit drafts.
     */
    private static String savePath = "ClueCreate";
    private static String savePathEdit = "ClueEdit";
    /**
     * JSON keys for the payload: voKey wraps the create payload and the create-mode snapshot, and
     * voKeyEdit wraps the edit payload and its snapshot. Which one is used follows isSaveSuccess.
     */
    private static String voKey = "leadadddetail";
    private static String voKeyEdit = "leadeditdetail";
    /*线索id*/
    private String clueID;
    /*用来判断线索是否改变过的vo json*/
    private String waiVoJson = "";
    /**
     * Becomes true when a create submit returns flag 0 or 10. From then on the confirm button
     * calls EditClueDetail, and the snapshot, the back-key cache and the request payload all use
     * the edit key and the edit names.
     */
    private boolean isSaveSuccess = false;
    private TextView title = null;
    /**
     * True when the permission set has the crmobjecttypetemplate ability. Only then are the cache
     * names prefixed with type_id and the typeid parameter sent with the form request.
     */
    private boolean isTemplateFlag = false;
    /**
     * 可以选择跳过查重步骤 默认为true
     */
    private boolean isDuplucationCheck = true;
    /**
     * Template type id taken from the intent extra typeid. It stays null when the intent carries
     * no extras.
     */
    private String type_id;
    /**
     * Parsed from VCardVOString in onCreate when that extra is non-empty. setVCardVO copies its
     * fields into matching form rows.
     */
    private VCardVO mVCardVO;
    /**
     * Raw vCard JSON from the intent. When it is non-empty, wafLoadData skips the resume-draft
     * dialog and every group of the fresh form is prefilled before it is stored.
     */
    private String VCardVOString;

    /**
     * Order matters here. The permission check and the intent extras must be read before the cache
     * names are derived, and the row manager must exist before wafLoadData uses it. initialViews
     * must also set detailView before any dialog or response renders into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any request so that progressDlg is ready when initialData, EditClueDetail or
        // submitClueDetail shows it.
        initProgressDlg();
        context = this;
        isTemplateFlag = WAPermission.get(this, null).isHaveFlagAbility(
                "crmobjecttypetemplate");
        // Extras are optional; without them type_id and VCardVOString stay null.
        if (getIntent().getExtras() != null) {
            type_id = getIntent().getExtras().getString("typeid");
            VCardVOString = getIntent().getExtras().getString("VCardVO");
        }
        // A missing or empty vCard extra leaves mVCardVO null, and setVCardVO is then never
        // reached.
        if(!TextUtils.isEmpty(VCardVOString)) {
            mVCardVO = VCardVO.jsonToVcard(VCardVOString);
        }
        // With templates enabled, the cache names get the type id as a prefix, so drafts for
        // different types do not overwrite each other. For example, type_id "7" gives
        // "7ClueCreateActivity.data". If type_id is null, Java string concatenation turns the
        // prefix into the text null.
        if (isTemplateFlag) {
            saveName = type_id + "ClueCreateActivity.data";
            saveNameEdit = type_id + "ClueEditActivity.data";
        }
        wafInitRowItemManager();
        initialViews();
        wafLoadData();
    }

    /**
     * Sets the create title and shows the up button; onOptionsItemSelected routes the up button to
     * backSaveData.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(this.getString(R.string.clue_create_title));
        actionBar.showUpButton(true);
    }


    /**
     * Inflates the shared action bar menu, turns the first item into the confirm icon and hides
     * the second. The finally block runs after either return expression is evaluated, so the icon
     * and visibility are applied on both paths before the two fields are cleared.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.actionbar_menu, menu);
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            return super.onCreateOptionsMenu(menu);
        } finally {
            item = menu.findItem(R.id.action_menulist);
            item.setIcon(R.drawable.action_icon_confirm);
            item2 = menu.findItem(R.id.action_menulist2);
            item2.setVisible(false);

            if (item != null)
                item = null;
            if (item2 != null)
                item2 = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu items are told apart by their order value, not their id: order 200 triggers the
        // submit path and order 0 closes without caching anything.
        int orderid = item.getOrder();
        // The up button goes through backSaveData, exactly as the back key does, so unsaved
        // changes are cached before finishing.
        if (item.getItemId() == android.R.id.home) {
            backSaveData();
        } else if (orderid == 200) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(detailView.getWindowToken(), 0);
            // Before the first successful save this creates a new lead. Afterwards the form holds
            // the saved record and clueID is set, so the same button sends an edit instead.
            if (isSaveSuccess) {
                EditClueDetail();
            } else {
                submitClueDetail();
            }
        } else if (orderid == 0) {
            finish();
        }
        return true;
    }

    /**
     * Decides how the form starts. If a create draft exists under savePath/saveName and no vCard
     * was passed, the user is asked whether to resume it. Yes restores the request context and
     * redraws from the loaded model; no deletes the cache, empties the loaded groups and fetches a
     * fresh form. Otherwise a new empty model is created and the fresh form is requested.
     */
    private void wafLoadData() {
        /*上次创建加载*/
        final String filePath = WAFileUtil.wafGetAppFilePath(context) + savePath;
        // A non-null result is treated as a draft left by an earlier visit to this screen.
        detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(filePath, saveName, voKey);
        // A passed vCard always wins over a draft. The dialog is skipped and the model is replaced
        // in the else branch, while the cached draft file is left on disk untouched.
        if (detailRowItemVO != null && TextUtils.isEmpty(VCardVOString)) {
            /*数据不为空代表上次界面有填写内容 显示继续上次填写界面提示框*/
            new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.createedit_havelast)
                    .setPositiveButton(R.string.createedit_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Restores the request handler context that backSaveData saved under
                            // the same saveName, then rebuilds the view from the loaded model; the
                            // rebuild also takes the snapshot.
                            WAHTTPRequestHandler.wafShareInstance(ClueCreateActivity.this).wafLoadContext(
                                    "WACRMLEAD", saveName, ClueCreateActivity.this);
                            /* 更新界面 */
                            updateClueDetailViews();
                        }
                    }).setNegativeButton(R.string.createedit_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    /*删除上次保存内容 进入新建界面*/
                    waDetailRowItemManger.wafDeleteCacheRowItem(filePath, saveName);
                    // The loaded model object is reused rather than replaced, so its groups are
                    // cleared first. Otherwise the draft rows would stay in front of the groups
                    // that initialData appends.
                    detailRowItemVO.waDetailGroupList.clear();
                    initialData();
                }
            }).show();
        } else {
            // No usable draft, or a vCard was given, so the form starts from an empty model that
            // initialData's response will fill.
            detailRowItemVO = new WARowItemParseVO();
            initialData();
        }
    }

    /**
     * Creates the row manager only once and registers the listener that turns a tap on a reference
     * row into a picker launch. The listener copies the row's id, mark, field and index path into
     * a ReferenceSelVO, then chooses the picker screen from the action type and the mode.
     */
    private void wafInitRowItemManager() {
        if (waDetailRowItemManger == null) {
            waDetailRowItemManger = new WARowItemManager(ClueCreateActivity.this);
            waDetailRowItemManger.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {

                @Override
                public void onReferRowClick(String waiReferIdStr, String waiReferActionTypeStr, String waiReferMarkStr, String waiReferExtraStr, String waiReferTitleStr, TWARowItemIndexPath idxPath, String waiReferModeStr, String waiFiledName, String waiFiledValue, String waiCellCheckType) {
                    /*引用信息赋值*/
                    ReferenceSelVO vo = new ReferenceSelVO();
                    vo.waiReferIsHaveSearchBarB = false;
                    vo.waiReferIsMutiSectionB = false;
                    vo.waiReferMarkStr     = waiReferMarkStr;
                    vo.waiReferIdStr       = waiReferIdStr;
                    // The group and row indices travel with the picker request and come back in
                    // ReferenceSelResultVO as waiReferRowGroup and waiReferRowRow.
                    // onActivityResult passes them on so the choice lands in the same row.
                    vo.waiReferRowGroup    = idxPath.waGroupIndex;
                    vo.waiReferRowRow      = idxPath.waRowIndex;
                    vo.waiCellCheckType = waiCellCheckType;
                    vo.waiFiledName = waiFiledName;
                    vo.waiFiledValue= waiFiledValue;

                    //客户引用
                    if ("getCustomerReferList".equalsIgnoreCase(waiReferActionTypeStr)) {
                        vo.waiReferTitleStr = getResources().getString(R.string.cratteedit_selectcustom);
                        vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMER_AT;
                        vo.waiReferConponetIdStr = "WA00013";
                        vo.waiReferIsHaveSearchBarB = true;

                        Intent intent = new Intent();
                        intent.setClass(ClueCreateActivity.this, CustomerMainReferSelActivity.class);
                        intent.putExtra("cusrefer.paramkey", vo);
                        startActivityForResult(intent, 0);

                    } else if ("attach".equals(waiReferModeStr)) {

                        gotoAttachmentList(vo);

                    } else {
                        //非客户引用
                        if ("getCurrencyReferList".equals(waiReferActionTypeStr)) {//币种
                            vo.waiReferTitleStr = getResources().getString(R.string.createedit_selecttitle_currence);
                            vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCURRENCE_AT;
                            vo.waiReferConponetIdStr = "WAASARCHIVEREF";

                        } else if ("getJobReferList".equals(waiReferActionTypeStr)) {//职务
                            vo.waiReferTitleStr = getResources().getString(R.string.createedit_selecttitle_job);
                            vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTJOB_AT;
                            vo.waiReferConponetIdStr = "WAASARCHIVEREF";

                        } else if ("getSex".equals(waiReferActionTypeStr)) {//性别 本地
                            vo.waiReferTitleStr = getResources().getString(R.string.creatteedit_selectSex);
                            vo.waiReferActionTypeStr = "";
                            vo.waiReferConponetIdStr = "";

                        } else if ("getLeadSourceReferList".equals(waiReferActionTypeStr)) {//线索来源
                            vo.waiReferTitleStr = getResources().getString(R.string.creatteedit_selectClue);
                            vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCLUESOURCE_AT;
                            vo.waiReferConponetIdStr = "WACRMREF";

                        } else if ("getLeadStatusReferList".equals(waiReferActionTypeStr)) {//线索状态
                            vo.waiReferTitleStr = getResources().getString(R.string.creatteedit_sleectClueStatus);
                            vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCLUESTATUS_AT;
                            vo.waiReferConponetIdStr = "WACRMREF";

                        } else if ("getLeadSalutationReferList".equals(waiReferActionTypeStr)) {//线索称呼
                            vo.waiReferTitleStr = getResources().getString(R.string.createeedit_selectClueStuation);
                            vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCLUESTUATION_AT;
                            vo.waiReferConponetIdStr = "WACRMREF";

                        } else if ("getDepartmentReferList".equals(waiReferActionTypeStr)) {//部门 带搜索
                            vo.waiReferIsHaveSearchBarB = true;
                            vo.waiReferTitleStr = getResources().getString(R.string.creatteedit_selectDepartment);
                            vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTDEPARTMENT_AT;
                            vo.waiReferConponetIdStr = "WAASARCHIVEREF";

                        } else if ("getHRPersonReferList".equals(waiReferActionTypeStr)) {//负责人 带搜索
                            vo.waiReferIsHaveSearchBarB = true;
                            vo.waiReferTitleStr = getResources().getString(R.string.creatteedit_selectowner);
                            vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPERSON_AT;
                            vo.waiReferConponetIdStr = "WAASARCHIVEREF";

                        } else if ("getTradeClassReferList".equals(waiReferActionTypeStr)) {//行业 带搜索
                            vo.waiReferIsHaveSearchBarB = true;
                            vo.waiReferTitleStr = getResources().getString(R.string.creatteedit_selectTradeClass);
                            vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECT_TRADECLASS;
                            vo.waiReferConponetIdStr = "WAASARCHIVEREF";
                        } else if (ActionTypes.WA_CREATEEDIT_DCREFER_AT.equals(waiReferActionTypeStr)) {//大区 带搜索
                            vo.waiReferIsHaveSearchBarB = true;
                            vo.waiReferTitleStr = waiReferTitleStr;
                            vo.waiReferActionTypeStr =  ActionTypes.WA_CREATEEDIT_DCREFER_AT;
                            vo.waiReferConponetIdStr =  "WAASARCHIVEREF";
                        } else if (ActionTypes.WA_CREATEEDIT_DISTRICT_AT.equals(waiReferActionTypeStr)) {//地区 带搜索
                            vo.waiReferIsHaveSearchBarB = true;
                            vo.waiReferTitleStr = waiReferTitleStr;
                            vo.waiReferActionTypeStr =  ActionTypes.WA_CREATEEDIT_DISTRICT_AT;
                            vo.waiReferConponetIdStr =  "WAASARCHIVEREF";
                        } else if ("getCustomerClassReferList".equals(waiReferActionTypeStr)) {//客户类型 带搜索
                            vo.waiReferIsHaveSearchBarB = true;
                            vo.waiReferTitleStr = waiReferTitleStr;
                            vo.waiReferActionTypeStr =  waiReferActionTypeStr;
                            vo.waiReferConponetIdStr = "WAASARCHIVEREF";
                        }else if ("getTypeReferList".equals(waiReferActionTypeStr)) {//类型
                            vo.waiReferTitleStr = getResources().getString(R.string.creatteedit_selectType);
                            vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTSALECHANCETYPE_AT;
                            vo.waiReferConponetIdStr = "WACRMREF";

                        } else {
                            vo.waiReferTitleStr      = waiReferTitleStr;
                            vo.waiReferActionTypeStr = waiReferActionTypeStr;
                            vo.waiReferConponetIdStr = "WAASARCHIVEREF";

                            vo.waiReferIsHaveSearchBarB = WADynamicReferType.getIsHaveSearchBar(waiReferActionTypeStr);
                            vo.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(waiReferActionTypeStr);
                        }
                        Intent intent = new Intent();
                        // multirefer mode opens the multi-select picker and any other mode,
                        // including null, opens the single picker. Both receive the same vo under
                        // reference.paramkey.
                        if (waiReferModeStr != null && "multirefer".equals(waiReferModeStr)) {
                            intent.setClass(ClueCreateActivity.this,
                                    ReferenceMultiSelectActivity.class);
                        } else {
                            intent.setClass(ClueCreateActivity.this,
                                    ReferenceSelectActivity.class);
                        }
                        intent.putExtra("reference.paramkey",
                                vo);
                        //引用类型级联
                        HashMap<String, String> filterParams = WARowItemRelateHandler.parseFiltersToMap(detailRowItemVO, idxPath);
                        if (null != filterParams && filterParams.size() > 0) {
                            intent.putExtra("intentParamFilter", filterParams);
                        }
                        // Request code 0 is shared with the customer picker, so onActivityResult
                        // tells the two results apart by resultCode only.
                        startActivityForResult(intent, 0);

                    }
                }
            });
        }
    }

    /**
     * Must run before any render, because detailView is looked up from this layout.
     */
    private void initialViews() {
        setContentView(R.layout.activity_clue_create_crm);
        detailView = (WADetailView) findViewById(R.id.orderdetail_detailview);
    }

    /**
     * The back key is consumed and routed through backSaveData, which caches changes and always
     * finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backSaveData();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 界面回退事件，保存控件数据到本地磁盘
     */
    private void backSaveData() {
        // Compares the current form JSON with the snapshot taken at the last
        // updateClueDetailViews. Only a difference triggers a cache write plus a saved request
        // context under the same name.
        closeKeyBoard();
        final String appFilePath = WAFileUtil.wafGetAppFilePath(context);
        // After a save, the draft goes to savePathEdit under saveNameEdit plus clueID and is keyed
        // by voKeyEdit. Before a save it goes to savePath/saveName under voKey, which is the file
        // wafLoadData checks on the next visit.
        if (isSaveSuccess) {
            final String json = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKeyEdit);
            if (!waiVoJson.equals(json)) {
                // 保存数据
                String filePath = appFilePath + savePathEdit;
                String editName = saveNameEdit + clueID;
                waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, filePath, editName, voKeyEdit);
                /*保存detail到本地保存 */
                WAHTTPRequestHandler.wafShareInstance(ClueCreateActivity.this).wafSaveContext(
                        "WACRMLEAD", editName,
                        ClueCreateActivity.this);
            }
        } else {
            final String json = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKey);
            if (!waiVoJson.equals(json)) {
                String filePath = appFilePath + savePath;
                waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, filePath, saveName, voKey);
                /*保存detail到本地保存 */
                WAHTTPRequestHandler.wafShareInstance(ClueCreateActivity.this).wafSaveContext(
                        "WACRMLEAD", saveName,
                        ClueCreateActivity.this);
            }

        }
        // Finishing happens on both branches, whether or not anything was cached.
        finish();
    }

    /**
     * 请求新建线索的界面数据并绑定界面
     */
    private void initialData() {
        progressDlg.setMessage(getResources().getString(
                R.string.progressDlgMsg));
        progressDlg.show();
        // Sends the get-create action for component WACRMLEAD. The response walk below looks only
        // at WACRMLEAD instances and at actions of that same type.
        requestVO(Servers.getServerAddress(this)
                        + Servers.SERVER_SERVLET_WA,
                createAddClueDetailRequestVO(),
                new WABaseActivity.OnVORequestedListener() {

                    @Override
                    public void onVORequested(VOHttpResponse response) {
                        progressDlg.dismiss();
                        WAComponentInstancesVO responseVo = response
                                .getmWAComponentInstancesVO();
                        // A null component list leaves the form empty with the dialog already
                        // dismissed. The failure callback does the same and shows no message.
                        if (responseVo != null) {
                            for (WAComponentInstanceVO waci : responseVo.getWaci()) {
                                if (waci != null&&"WACRMLEAD".equals(waci.getComponentid())) {
                                    for (Action action : waci.getActions().getActions()) {
                                        if (action != null) {
                                            if (ActionTypes.WA_CLUE_GETCREATE_AT
                                                    .equals(action.getActiontype())) {

                                                ResResultVO resResult = action
                                                        .getResresulttags();
                                                // An action without result tags is skipped and the
                                                // loop moves on to the next action.
                                                if (resResult == null) {
                                                    continue;
                                                }
                                                int flag = resResult.getFlag();
                                                String desc = resResult.getDesc();
                                                // Flag 0 means success here. The groups of each
                                                // LeadAddDetailVO are appended in order to the
                                                // model, then the view is redrawn once after all
                                                // instances are read. Any other flag shows desc in a
                                                // message dialog instead.
                                                if (flag == 0) {
                                                    for (ServiceCodeRes serviceCode : resResult
                                                            .getServcieCodesRes().getScres()) {
                                                        for (Object vo : serviceCode.getResdata()
                                                                .getList()) {

                                                            if (vo != null
                                                                    && vo instanceof LeadAddDetailVO) {
                                                                LeadAddDetailVO leadDetailvo = (LeadAddDetailVO) vo;
                                                                if (leadDetailvo.getContentlist() != null) {
                                                                    for (WAGroup detailVO : leadDetailvo
                                                                            .getContentlist()) {
                                                                        // With a vCard present, each group is prefilled
                                                                        // before it is stored. The snapshot taken in
                                                                        // updateClueDetailViews therefore already contains
                                                                        // the vCard values, and backSaveData does not count
                                                                        // them as edits.
                                                                        if(!TextUtils.isEmpty(VCardVOString)){
                                                                            setVCardVO(detailVO);
                                                                        }
                                                                        detailRowItemVO.waDetailGroupList
                                                                                .add(detailVO);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    updateClueDetailViews();
                                                }

                                                if (flag != 0) {
                                                    showMsgDialog(desc, true);
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onVORequestFailed(
                            VOHttpResponse response) {
                        progressDlg.dismiss();
                    }
                });
    }


    /**
     * Builds a request with one instance and one action: component WACRMLEAD and action
     * WA_CLUE_GETCREATE_AT. A typeid parameter is added only when templates are on and type_id is
     * non-null and non-empty; otherwise the parameter list is sent empty.
     */
    private WAComponentInstancesVO createAddClueDetailRequestVO() {
        WAComponentInstancesVO vo = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();

        WAComponentInstanceVO waci = new WAComponentInstanceVO();
        waci.setComponentid("WACRMLEAD");

        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();

        Action action = new Action();
        action.setActiontype(ActionTypes.WA_CLUE_GETCREATE_AT);

        ReqParamsVO paramVO = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagVOList = new ArrayList<ParamTagVO>();
        if (type_id != null && isTemplateFlag && !type_id.isEmpty()) {
            ParamTagVO typeidtag = new ParamTagVO("typeid", type_id);//模板ID

            paramTagVOList.add(typeidtag);
        }
        paramVO.setParamlist(paramTagVOList);

        action.setParamstags(paramVO);
        actionList.add(action);

        actions.setActions(actionList);
        waci.setActions(actions);

        waciList.add(waci);
        vo.setWaci(waciList);
        return vo;
    }

    /*根据数据刷新界面显示*/
    public void updateClueDetailViews() {
        // Rebuilds every row from the model, then records the model's JSON under the key for the
        // current mode. This snapshot is the baseline backSaveData compares against, so redraws
        // after loading or saving are not taken as user edits.
        detailView.removeAllViews();
        waDetailRowItemManger.wafParseRowItem(detailRowItemVO, ClueCreateActivity.this, detailView);
        if (isSaveSuccess) {
            waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO, voKeyEdit);
        } else {
            waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO, voKey);
        }
    }

    /**
     * Dispatches on resultCode, not requestCode. Code 34 reads a ReferenceSelResultVO from
     * reference.result and code 37 reads one from cusrefer.result; other codes are passed over. In
     * both handled cases the choice is written into the model and view, then cellCheckData sends
     * the form JSON under crmobject along with the changed field, id, value and row position.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 34:
                //引用选择返回
                final ReferenceSelResultVO resultVo = (ReferenceSelResultVO) data.
                        getSerializableExtra("reference.result");
                waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, ClueCreateActivity.this,
                        detailView, resultVo);
                // 获取条件参数到条件xml中
                String conditionmsg = waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, "crmobject");
                cellCheckData(progressDlg, detailRowItemVO, "Lead", "", "", conditionmsg, resultVo.filedName,
                        resultVo.waiSelItemIdStr, resultVo.waiSelItemValueStr, ActionTypes.WA_CLUE_GETCREATE_AT, CellCheckType.CLUE, resultVo.waiReferRowGroup,
                        resultVo.waiReferRowRow, new BaseActivity.OnNetEndListener() {
                            @Override
                            public void onNetEnd(boolean popupMsg) {
                                // The form is redrawn only when the cell check callback reports
                                // popupMsg as true.
                                if (popupMsg) {
                                    updateCustomerView();
                                }
                            }
                        });
                break;
            case 37:
                //客户引用选择返回
                final ReferenceSelResultVO resultVomulti = (ReferenceSelResultVO) data.getSerializableExtra("cusrefer.result");
                waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, ClueCreateActivity.this,
                        detailView, resultVomulti);

                // 获取条件参数到条件xml中
                String conditionmsgmulti = waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, "crmobject");
                cellCheckData(progressDlg, detailRowItemVO, "Lead", "", "", conditionmsgmulti, resultVomulti.filedName,
                        resultVomulti.waiSelItemIdStr, resultVomulti.waiSelItemValueStr, ActionTypes.WA_CLUE_GETCREATE_AT, CellCheckType.CLUE, resultVomulti.waiReferRowGroup,
                        resultVomulti.waiReferRowRow, new BaseActivity.OnNetEndListener() {
                            @Override
                            public void onNetEnd(boolean popupMsg) {
                                if (popupMsg) {
                                    updateCustomerView();
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Redraws the form like updateClueDetailViews but leaves waiVoJson untouched. Values changed
     * by a cell check therefore still count as edits when backing out.
     */
    private void updateCustomerView() {
        detailView.removeAllViews();
        waDetailRowItemManger.wafParseRowItem(detailRowItemVO, ClueCreateActivity.this,
                detailView);
    }

    /**
     * Builds the create-submit request: the form JSON under voKey, then duplicationcheck set to 1
     * only when isDuplucationCheck is true and the server has the CRMSTART ability, otherwise 0.
     * The flag is read at build time, so the retry path must change it before calling
     * submitClueDetail.
     */
    private WAComponentInstancesVO createAddSubmitLeadDetaillRequestVO() {
        WAComponentInstancesVO vo = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO waci = new WAComponentInstanceVO();
        waci.setComponentid("WACRMLEAD");
        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.WA_CLUE_SUBCREATE_AT);

        ReqParamsVO paramVO = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagVOList = new ArrayList<ParamTagVO>();
        ParamTagVO contentVo = new ParamTagVO();
        contentVo.setParamkey(voKey);
        contentVo.setParamvalue(waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKey));
        paramTagVOList.add(contentVo);
        boolean hasCRMAbility = App.context().getServer().hasAbility("CRMSTART");
        if (isDuplucationCheck && hasCRMAbility) {
            ParamTagVO duplicationcheck = new ParamTagVO();
            duplicationcheck.setParamkey("duplicationcheck");
            duplicationcheck.setParamvalue("1");
            paramTagVOList.add(duplicationcheck);
        } else {
            ParamTagVO duplicationcheck = new ParamTagVO();
            duplicationcheck.setParamkey("duplicationcheck");
            duplicationcheck.setParamvalue("0");
            paramTagVOList.add(duplicationcheck);
        }

        paramVO.setParamlist(paramTagVOList);
        action.setParamstags(paramVO);
        actionList.add(action);
        actions.setActions(actionList);
        waci.setActions(actions);
        waciList.add(waci);
        vo.setWaci(waciList);
        return vo;
    }

    /**
     * 编辑线索信息
     */
    private void EditClueDetail() {
        // 线索输入项的信息校验
        String checkmsg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
        // wafCheckValue returns a message for invalid input. A non-empty message is shown in a
        // dialog and nothing is sent; a null or empty result lets the edit go through.
        if (checkmsg != null && !checkmsg.equals("")) {
            showMsgDialog(checkmsg, false);
            return;
        }

        progressDlg.setMessage(getResources().getString(R.string.submitting));
        progressDlg.show();
        // Sends WA_CLUE_SUBEDIT_AT with the edit JSON and the leadid. Only actions of that type
        // inside WACRMLEAD instances are handled.
        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA
                , createEditSubmitDetailRequestVO(), new WABaseActivity.OnVORequestedListener() {
                    @Override
                    public void onVORequested(VOHttpResponse response) {
                        progressDlg.dismiss();
                        WAComponentInstancesVO vo = response.getmWAComponentInstancesVO();
                        if (vo != null) {
                            for (WAComponentInstanceVO waci : vo.getWaci()) {
                                if (waci != null && "WACRMLEAD".equals(waci.getComponentid())) {
                                    for (Action action : waci.getActions().getActions()) {
                                        if (action != null && ActionTypes.WA_CLUE_SUBEDIT_AT.equals(action.getActiontype())) {
                                            ResResultVO resResult = action.getResresulttags();
                                            if (resResult == null) {
                                                continue;
                                            }
                                            int flag = resResult.getFlag();
                                            String desc = resResult.getDesc();

                                            // On flag 0 the model is emptied and refilled from
                                            // each returned LeadEditDetailVO, so the form shows
                                            // the server's saved state. The redraw resets the
                                            // snapshot, and desc is then shown in a dialog, or
                                            // empty text when desc is null.
                                            if (flag == 0) {
                                                detailRowItemVO.waDetailGroupList.clear();
                                                for (ServiceCodeRes serviceCode : resResult
                                                        .getServcieCodesRes().getScres()) {
                                                    for (Object vo2 : serviceCode.getResdata()
                                                            .getList()) {
                                                        if (vo2 != null
                                                                && vo2 instanceof LeadEditDetailVO) {
                                                            LeadEditDetailVO leadDetailvo = (LeadEditDetailVO) vo2;
                                                            for (WAGroup detailVO : leadDetailvo
                                                                    .getContentlist()) {
                                                                detailRowItemVO.waDetailGroupList
                                                                        .add(detailVO);
                                                            }
                                                        }
                                                    }
                                                }
                                                updateClueDetailViews();
                                                showMsgDialog(desc != null ? desc : "",
                                                        false);
                                            }

                                            // Failures surface only as a toast, and only when desc
                                            // is non-blank. A failure without text leaves the form
                                            // as it was and shows nothing.
                                            if (flag != 0 && desc != null
                                                    && !"".equalsIgnoreCase(desc.trim())) {
                                                toastMsg(desc);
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
     * Same envelope as the create submit, but with the edit action, the form JSON keyed by
     * voKeyEdit, and the lead id from clueID under leadid. No duplicate-check parameter is sent.
     */
    private WAComponentInstancesVO createEditSubmitDetailRequestVO() {
        WAComponentInstancesVO vo = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO waci = new WAComponentInstanceVO();
        waci.setComponentid("WACRMLEAD");
        Actions actions = new Actions();
        ArrayList<Action> actionList = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.WA_CLUE_SUBEDIT_AT);

        ReqParamsVO paramVO = new ReqParamsVO();
        ArrayList<ParamTagVO> paramTagVOList = new ArrayList<ParamTagVO>();
        ParamTagVO contentVo = new ParamTagVO();
        contentVo.setParamkey(voKeyEdit);
        contentVo.setParamvalue(waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKeyEdit));
        paramTagVOList.add(contentVo);

        ParamTagVO contentVo2 = new ParamTagVO();
        contentVo2.setParamkey("leadid");
        contentVo2.setParamvalue(clueID);
        paramTagVOList.add(contentVo2);
        paramVO.setParamlist(paramTagVOList);
        action.setParamstags(paramVO);
        actionList.add(action);
        actions.setActions(actionList);
        waci.setActions(actions);
        waciList.add(waci);
        vo.setWaci(waciList);
        return vo;
    }


    private void submitClueDetail() {
        // 线索输入项的信息校验
        String checkmsg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
        // Same validation as the edit path: any non-empty message stops the submit before a
        // request is made.
        if (checkmsg != null && !checkmsg.equals("")) {
            showMsgDialog(checkmsg, false);
            return;
        }

        progressDlg.setMessage(getResources().getString(R.string.submitting));
        progressDlg.show();
        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA
                , createAddSubmitLeadDetaillRequestVO(), new WABaseActivity.OnVORequestedListener() {
                    @Override
                    public void onVORequested(VOHttpResponse response) {
                        progressDlg.dismiss();
                        WAComponentInstancesVO vo = response.getmWAComponentInstancesVO();

                        if (vo != null) {
                            for (WAComponentInstanceVO waci : vo.getWaci()) {
                                if (waci != null && "WACRMLEAD".equals(waci.getComponentid())) {
                                    for (Action action : waci.getActions().getActions()) {
                                        if (action != null && ActionTypes.WA_CLUE_SUBCREATE_AT.equals(action.getActiontype())) {
                                            ResResultVO resResult = action.getResresulttags();
                                            if (resResult == null) {
                                                continue;
                                            }
                                            int flag = resResult.getFlag();
                                            String desc = resResult.getDesc();
                                            // desc is normalized so the dialogs below never
                                            // receive null.
                                            if (desc == null) {
                                                desc = "";
                                            }

                                            switch (flag) {
                                                // Flags 0 and 10 switch the screen to edit mode.
                                                // isSaveSuccess is set first, so the later
                                                // updateClueDetailViews takes its snapshot under
                                                // voKeyEdit. The create draft is deleted, and the
                                                // model is replaced by the returned edit-layout
                                                // groups.
                                                case 0:
                                                case 10:
                                                    // 保存成功，切换为编辑状态
                                                    isSaveSuccess = true;
                                                    String filePath = WAFileUtil.wafGetAppFilePath(context) + savePath;
                                                    waDetailRowItemManger.wafDeleteCacheRowItem(filePath, saveName);
                                                    detailRowItemVO.waDetailGroupList.clear();
                                                    for (ServiceCodeRes serviceCode : resResult
                                                            .getServcieCodesRes().getScres()) {
                                                        for (Object vo2 : serviceCode.getResdata()
                                                                .getList()) {
                                                            if (vo2 != null
                                                                    && vo2 instanceof LeadEditDetailVO) {
                                                                LeadEditDetailVO leadDetailvo = (LeadEditDetailVO) vo2;

                                                                for (WAGroup detailVO : leadDetailvo
                                                                        .getContentlist()) {
                                                                    detailRowItemVO.waDetailGroupList
                                                                            .add(detailVO);
                                                                }
                                                            }
                                                        }
                                                    }

                                                    // wafGetCreateId reads the new record's id from the
                                                    // refilled model using the Name field. It must run
                                                    // after the groups are added, because clueID feeds
                                                    // the edit request, the edit cache name and the
                                                    // attachment list.
                                                    clueID = waDetailRowItemManger.wafGetCreateId(detailRowItemVO, "Name", false);

                                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    imm.hideSoftInputFromWindow(detailView.getWindowToken(), 0);

                                                    updateClueDetailViews();

                                                    // RESULT_OK tells the launching activity that a lead
                                                    // was created, even though this screen stays open
                                                    // for editing.
                                                    setResult(RESULT_OK);

                                                    showMsgDialog(getString(R.string.save_success), true);
                                                    break;
                                                // Flag 3 clears the create draft and reports
                                                // success, but it leaves isSaveSuccess false and the
                                                // model unchanged, so a later confirm goes down the
                                                // create path again.
                                                case 3:
                                                    // 创建成功，清除本地缓存
                                                    String cachePath = WAFileUtil.wafGetAppFilePath(context) + savePath;
                                                    waDetailRowItemManger.wafDeleteCacheRowItem(cachePath, saveName);
                                                    setResult(RESULT_OK);
                                                    showMsgDialog(getString(R.string.customer_success_title), true);
                                                    break;
                                                case 11:
                                                    // 查重提示，确认后跳过查重再次提交
                                                    MADialog.showYesNo(desc, ClueCreateActivity.this, new MADialog.DialogListener() {

                                                        @Override
                                                        public void onButtonClick(
                                                                MADialog.ButtonFlag flag) {
                                                            if (flag == MADialog.ButtonFlag.POSITIVE) {
                                                                isDuplucationCheck = false;
                                                                submitClueDetail();
                                                                isDuplucationCheck = true;
                                                            } else if (flag == MADialog.ButtonFlag.POSITIVE) {
                                                                isDuplucationCheck = true;
                                                            }
                                                        }

                                                        @Override
                                                        public void onCancel() {

                                                        }
                                                    });
                                                    break;
                                                // Flags 1, 2 and 12 only show desc in a dialog; no
                                                // state changes.
                                                case 1:
                                                case 2:
                                                    showMsgDialog(desc, false);
                                                    break;
                                                case 12:
                                                    showMsgDialog(desc, false);
                                                    break;
                                                default:
                                                    break;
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
     * Opens the attachment list with request code 21, which is also passed as from. intentType 11
     * is sent when the field has no value and 12 when it has one. clueID, which is null before the
     * first save, goes under WAClassIDKey together with the whole ReferenceSelVO.
     */
    private void gotoAttachmentList(ReferenceSelVO vo) {
        Intent intent = new Intent();
        intent.setClass(this, WAReferAttachmentListActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("from", ATTACHMENTLIST_REQUEST);
        // 无附件时上传，有附件时查看
        if (TextUtils.isEmpty(vo.waiFiledValue)) {
            bundle.putInt("intentType", 11);
        } else {
            bundle.putInt("intentType", 12);
        }

        bundle.putString("WAClassIDKey",
                clueID);

        bundle.putParcelable("ReferenceSelVO", vo);
        intent.putExtras(bundle);
        startActivityForResult(intent, ATTACHMENTLIST_REQUEST);
    }

    /**
     * Required by View.OnClickListener; clicks are not handled here.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Request code for the attachment list, also sent in the from extra; onActivityResult does not
     * handle its result.
     */
    private static final int ATTACHMENTLIST_REQUEST = 21;

    /**
     * Prefills one form group from mVCardVO, row by row. A row's field is identified by the name
     * of its second item, and the first entry of that item's value list is overwritten. Callers
     * reach this method only when VCardVOString is non-empty, the same condition under which
     * onCreate parses mVCardVO.
     */
    private void setVCardVO(WAGroup detailvo){

        for(RowVO rowVO :detailvo.getRow()){

            // Name, Position, Email and WebSite each take the first entry of their vCard list. An
            // empty or null list leaves the server's default value.
            if("Name".equals(rowVO.getItem().get(1).name)&&mVCardVO.formatted_name!=null&&mVCardVO.formatted_name.size()>0)
            rowVO.getItem().get(1).getValue().set(0, mVCardVO.formatted_name.get(0).item);

            // Company takes the first organization whose name is non-empty and also sets the
            // item's id to an empty string. Later organizations are ignored once one matches.
            if("Company".equals(rowVO.getItem().get(1).name)&&mVCardVO.organization!=null){
                for(VCardVO.OrganizationBean organizationBean:mVCardVO.organization){
                    if(!TextUtils.isEmpty(organizationBean.getItem().name)) {
                        rowVO.getItem().get(1).getValue().set(0,organizationBean.getItem().name);
                        rowVO.getItem().get(1).setId("");
                        break;
                    }
                }
            }

            if("Position".equals(rowVO.getItem().get(1).name)&&mVCardVO.title!=null&&mVCardVO.title.size()>0)
                rowVO.getItem().get(1).getValue().set(0,mVCardVO.title.get(0).item);

            // Mobile takes the first number whose type contains cellular. With no such number, the
            // server default stays.
            if("Mobile".equals(rowVO.getItem().get(1).name)&&mVCardVO.telephone!=null){
                for(VCardVO.TelephoneBean telephoneBean:mVCardVO.telephone){
                    if(telephoneBean.getItem().getType().contains("cellular")) {
                        rowVO.getItem().get(1).getValue().set(0,telephoneBean.getItem().number);
                        break;
                    }
                }

            }

            if("Phone".equals(rowVO.getItem().get(1).name)&&mVCardVO.telephone!=null){
                for(VCardVO.TelephoneBean telephoneBean:mVCardVO.telephone){
                    // Phone takes the first telephone whose type contains "work" and not
                    // "facsimile".
                    if(telephoneBean.getItem().getType().contains("work")&&!telephoneBean.getItem().getType().contains("facsimile")) {
                        rowVO.getItem().get(1).getValue().set(0,telephoneBean.getItem().number);
                        break;
                    }
                }

            }

            // Fax takes the first number typed as both work and facsimile, the complement of the
            // Phone rule. For example, types [work, facsimile] go to Fax only and [work, voice] go
            // to Phone only.
            if("Fax".equals(rowVO.getItem().get(1).name)&&mVCardVO.telephone!=null){
                for(VCardVO.TelephoneBean telephoneBean:mVCardVO.telephone){
                    if(telephoneBean.getItem().getType().contains("work")&&telephoneBean.getItem().getType().contains("facsimile")) {
                        rowVO.getItem().get(1).getValue().set(0,telephoneBean.getItem().number);
                        break;
                    }
                }
            }

            if("Email".equals(rowVO.getItem().get(1).name)&&mVCardVO.email!=null&&mVCardVO.email.size()>0)
                rowVO.getItem().get(1).getValue().set(0,mVCardVO.email.get(0).item);

            // Address joins the locality and street of the first address with no separator. For
            // example, Springfield and Main St 5 give SpringfieldMain St 5.
            if("Address".equals(rowVO.getItem().get(1).name)&&mVCardVO.address!=null&&mVCardVO.address.size()>0)
                rowVO.getItem().get(1).getValue().set(0,mVCardVO.address.get(0).item.locality+mVCardVO.address.get(0).item.street);

            if("WebSite".equals(rowVO.getItem().get(1).name)&&mVCardVO.url!=null&&mVCardVO.url.size()>0)
                rowVO.getItem().get(1).getValue().set(0,mVCardVO.url.get(0).item);

        }
    }

}
