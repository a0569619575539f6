/*
 * Builds a new customer record from a form template the server sends, optionally prefilled from a
 * scanned business card, and submits it. After a full successful add, the same screen switches to
 * editing the saved record. On start it reads the card JSON and a type id from the intent and
 * builds the row manager; it then either offers to restore a locally cached draft or asks the
 * server for the template through the ADDCUSTOMERDETAIL action. One WARowItemParseVO holds the
 * form groups and the server context struct: each request copies that context in, and each
 * response handler copies it back out. Reference rows open picker screens whose results come back
 * through onActivityResult. The isSaveSuccess flag picks add or edit draft names, JSON keys and
 * submit actions.
 */
package wa.android.customer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.customer.CustomerAddDetailVO;
import nc.vo.wa.component.customer.CustomerEditDetailVO;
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
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.framework.WARowItemRelateHandler;
import wa.android.common.framework.wahttprequest.WAHTTPRequestHandler;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.constants.WABaseActionTypes;
import wa.android.crm.constants.ActionTypes;
import wa.android.customer.customerRefer.CustomerMainReferSelActivity;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class OfficialCustomerCreateActivity extends BaseActivity implements View.OnClickListener {
    // 网络请求进度
    private ProgressDialog progressDlg = null;
    // 新增客户页相对保存路径
    private static final String savePath = "OfficialCustomerCreate";
    // 新增客户页保存数据的文件名称
    private static final String saveName = "OfficialCustomerCreateActivity.data";

    // 编辑客户页相对保存路径
    private static final String savePathEdit = "OfficialCustomerEdit";
    // 编辑客户页文件保存名称
    private String saveNameEdit = "OfficialCustomerEditActivity.data";
    /**
     * Menu items are held only while onCreateOptionsMenu configures them, and are cleared again
     * when it ends.
     */
    private MenuItem item;
    private MenuItem item2;
    /**
     * Raw card JSON from the intent. A non-empty value does two things: it suppresses the
     * restore-draft prompt in wafLoadData, and it turns on field prefill in initialData.
     */
    private String VCardVOString;
    /**
     * Parsed only when VCardVOString is non-empty, and setVCardVO is called only under the same
     * condition, so it is set whenever the prefill runs.
     */
    private VCardVO mVCardVO;

    //用于保存数据的Json中的id，新增的时候是addOfficialCustomerDetail,编辑的时候是customerOfficialeditdetail
    private static final String voKey = "addOfficialCustomerDetail";
    private static String voKeyEdit = "customerOfficialeditdetail";

    /**
     * Shared form engine used by every step here. It renders groups into detailView, serializes
     * them to JSON under a key, validates values, saves, loads and deletes drafts, and writes
     * picker results into rows.
     */
    private WARowItemManager waDetailRowItemManger;
    /**
     * Holds the form groups and the server context struct. It is replaced in wafLoadData by either
     * the loaded draft or a new empty VO, and later responses mutate its group list in place.
     */
    private WARowItemParseVO detailRowItemVO;
    private WADetailView detailView;
    /**
     * Set to this in onCreate and used to resolve the app file directory for draft paths.
     */
    private Context context;

    // 提交时是否进行重复校验
    private boolean isDuplucationCheck = true;

    /**
     * The base setup runs first so actionBar exists before the title and up button are applied.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        // title
        actionBar.setTitle(getString(R.string.createOfficialCustomer));
        actionBar.showUpButton(true);
    }

    /**
     * The finally block runs on both the normal and the exception path, so the confirm icon and
     * the hidden second item are set even if inflating throws.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.actionbar_menu, menu);
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            return super.onCreateOptionsMenu(menu);
        } finally {
            // The items are looked up in the menu passed in, and the fields are nulled at the end
            // of this block.
            item = menu.findItem(R.id.action_menulist);
            item.setIcon(R.drawable.action_icon_confirm);
            item2 = menu.findItem(R.id.action_menulist2);
            item2.setVisible(false);

            if (item != null) item = null;
            if (item2 != null) item2 = null;
        }
    }

    /**
     * The up button stores a draft when the form changed, then closes the screen. Other items are
     * told apart by their order value: 200 submits and 0 finishes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent();

        switch (item.getItemId()) {
            case android.R.id.home:
                // Base directory for drafts; the add or edit subfolder is appended below depending
                // on the mode.
                String wafGetAppFilePath = WAFileUtil.wafGetAppFilePath(context);
                // After a full successful add, the edit key and the per-customer file name apply
                // instead of the add ones.
                if (isSaveSuccess) {
                    String jsonString = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, OfficialCustomerCreateActivity.voKeyEdit);
                    // waiVoJson is the snapshot taken at the last render, so a form the user has
                    // not touched writes no draft at all.
                    if (!waiVoJson.equals(jsonString)) {
                        wafGetAppFilePath += savePathEdit;
                        // The edit draft name carries the customer id, for example
                        // OfficialCustomerEditActivity.data followed by the id, giving each edited
                        // customer its own file.
                        saveNameEdit += customer_id;
                        waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, wafGetAppFilePath, saveNameEdit, OfficialCustomerCreateActivity.voKeyEdit);
                        // The server context struct is stored under the same name as the rows, so
                        // restoring a draft can bring both back together.
                        WAHTTPRequestHandler.wafShareInstance(OfficialCustomerCreateActivity.this)
                                .wafSaveContext("WAASCUSTOMER", saveNameEdit, detailRowItemVO.waContextStruct, OfficialCustomerCreateActivity.this);
                    }
                } else {
                    // In add mode the JSON is built under voKey, the same key the snapshot in
                    // updateCustomerDetailViews used.
                    String jsonString = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, OfficialCustomerCreateActivity.voKey);
                    if (!waiVoJson.equals(jsonString)) {
                        wafGetAppFilePath += savePath;
                        waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, wafGetAppFilePath, saveName, OfficialCustomerCreateActivity.voKey);
                        WAHTTPRequestHandler.wafShareInstance(OfficialCustomerCreateActivity.this)
                                .wafSaveContext("WAASCUSTOMER", saveName, detailRowItemVO.waContextStruct, OfficialCustomerCreateActivity.this);
                    }
                }
                // super.finish is reached on both the changed and the unchanged path, so leaving
                // never waits for a save.
                super.finish();
                return true;
            default:
                break;
        }
        // Reached only for items other than home, because the home branch returns first.
        if (item.getOrder() == 200) {
            // 提交保存
            if (isSaveSuccess) {
                // Once isSaveSuccess is set, later confirms send edit submits for customer_id
                // instead of creating another customer.
                editCustomerContent();
            } else {
                saveCustomerContent();
            }
        } else if (item.getOrder() == 0) {
            // Order 0 closes the screen without the draft check done for home and back.
            finish();
        }
        return true;
    }

    /**
     * Setup runs in a fixed order: the progress dialog, then the extras and card parsing, then the
     * manager, then the views, then data loading. wafLoadData needs both the manager and
     * detailView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A single non-cancelable dialog is shared by every request on this screen; submits later
        // change its message to the submitting text.
        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getString(R.string.progressDlgMsg));
        progressDlg.setIndeterminate(true);
        progressDlg.setCancelable(false);
        this.context = this;

        // "VCardVO" holds the scanned card as JSON. "typeid" is sent with the template request.
        Bundle m = getIntent().getExtras();
        // With no extras, both values stay null, and a null typeid is still appended to the
        // template request.
        if (m != null) {
            VCardVOString = m.getString("VCardVO");
            typeid = m.getString("typeid");
        }

        if (!TextUtils.isEmpty(VCardVOString)) {
            // The card is parsed once here and reused for each group setVCardVO fills.
            mVCardVO = VCardVO.jsonToVcard(VCardVOString);
        }
        // The manager must exist before initialViews and wafLoadData, because loading drafts and
        // rendering both go through it.
        wafInitRowItemManager();
        initialViews();
        wafLoadData();
    }

    // 初始化行数据管理对象
    private void wafInitRowItemManager() {
        // The manager is created only once, so calling this again keeps the existing manager and
        // its listener.
        if (waDetailRowItemManger == null) {
            waDetailRowItemManger = new WARowItemManager(this);
            waDetailRowItemManger.showCompany = true;

            // 设置参照行点击跳转监听事件
            waDetailRowItemManger.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {
                // Called when a reference row is tapped. It fills a ReferenceSelVO describing the
                // picker, and the row's group and row indices ride along so the result can be
                // written back to that row.
                @Override
                public void onReferRowClick(final String waiReferIdStr, final String referListMethod, final String waiReferMarkStr,
                        final String referName, final String referItemName, TWARowItemIndexPath wafRowItemIndexPath,
                        final String referMode, final String waiFiledName, final String waiFiledValue, final String waiCellCheckType) {

                    // Search bar and sections start off, and each branch below turns the search
                    // bar on where needed.
                    final ReferenceSelVO referenceSelVO = new ReferenceSelVO();

                    // 是否搜索，默认不搜索
                    referenceSelVO.waiReferIsHaveSearchBarB = false;
                    // 是否有section，默认不带
                    referenceSelVO.waiReferIsMutiSectionB = false;
                    referenceSelVO.waiReferMarkStr = waiReferMarkStr;
                    referenceSelVO.waiReferIdStr = waiReferIdStr;
                    // The group and row indices identify the tapped row in
                    // detailRowItemVO.waDetailGroupList.
                    referenceSelVO.waiReferRowGroup = wafRowItemIndexPath.waGroupIndex;
                    referenceSelVO.waiReferRowRow = wafRowItemIndexPath.waRowIndex;
                    referenceSelVO.waiCellCheckType = waiCellCheckType;
                    referenceSelVO.waiFiledName = waiFiledName;
                    referenceSelVO.waiFiledValue = waiFiledValue;


                    // Only this method name is matched case-insensitively. Customer references use
                    // their own picker and extra key, send no filters, and return early; their
                    // result arrives under "cusrefer.result".
                    if ("getCustomerReferList".equalsIgnoreCase(referListMethod)) {
                        referenceSelVO.waiReferTitleStr = getResources().getString(R.string.cratteedit_selectcustom);
                        referenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMER_AT;
                        referenceSelVO.waiReferConponetIdStr = "WA00013";
                        referenceSelVO.waiReferIsHaveSearchBarB = true;

                        final Intent intent = new Intent();
                        intent.setClass(OfficialCustomerCreateActivity.this, CustomerMainReferSelActivity.class);
                        intent.putExtra("cusrefer.paramkey", referenceSelVO);
                        startActivityForResult(intent, 0);
                        return;
                    } else if ("getCurrencyReferList".equals(referListMethod)) {
                        referenceSelVO.waiReferTitleStr = getResources().getString(R.string.createedit_selecttitle_currence);
                        referenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCURRENCE_AT;
                        referenceSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                    } else if ("getJobReferList".equals(referListMethod)) {
                        referenceSelVO.waiReferTitleStr = getResources().getString(R.string.createedit_selecttitle_job);
                        referenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTJOB_AT;
                        referenceSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                    } else if ("getCustomerClassReferList".equals(referListMethod)) {
                        referenceSelVO.waiReferTitleStr = getResources().getString(R.string.creatteedit_selectcustomrclass);
                        referenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMERCLASS_AT;
                        referenceSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                        referenceSelVO.waiReferIsHaveSearchBarB = true;
                    } else if ("getCusMangerTypeReferList".equals(referListMethod)) {
                        referenceSelVO.waiReferTitleStr = getResources().getString(R.string.creatteedit_selectmanagertype);
                        referenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSMANGERTYPE_AT;
                        referenceSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                    } else if ("getDCReferList".equals(referListMethod)) {
                        referenceSelVO.waiReferIsHaveSearchBarB = true;
                        referenceSelVO.waiReferTitleStr = getResources().getString(R.string.creatteedit_selectarea);
                        referenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTDC_AT;
                        referenceSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                    } else if ("getTradeReferList".equals(referListMethod)) {
                        referenceSelVO.waiReferTitleStr = getResources().getString(R.string.creatteedit_selecttrade);
                        referenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTTRADE_AT;
                        referenceSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                    } else if ("getRelVendorReferList".equals(referListMethod)) {
                        referenceSelVO.waiReferIsHaveSearchBarB = true;
                        referenceSelVO.waiReferTitleStr = getResources().getString(R.string.creatteedit_selectRelVendor);
                        referenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTRELVENDOR_AT;
                        referenceSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                    } else if ("getCusRankReferList".equals(referListMethod)) {
                        referenceSelVO.waiReferTitleStr = getResources().getString(R.string.creatteedit_selectCusRank);
                        referenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSRANK_AT;
                        referenceSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                    } else if ("getDepartmentReferList".equals(referListMethod)) {
                        referenceSelVO.waiReferIsHaveSearchBarB = true;
                        referenceSelVO.waiReferTitleStr = getResources().getString(R.string.creatteedit_selectDepartment);
                        referenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTDEPARTMENT_AT;
                        referenceSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                    } else if ("getContactReferList".equals(referListMethod)) {
                        referenceSelVO.waiReferIsHaveSearchBarB = true;
                        referenceSelVO.waiReferIsMutiSectionB = false;
                        referenceSelVO.waiReferTitleStr = getResources().getString(R.string.creatteedit_selectContact);
                        referenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCONTACT_AT;
                        referenceSelVO.waiReferConponetIdStr = "WA00025";
                    } else if ("getPersonReferList".equals(referListMethod)) {
                        referenceSelVO.waiReferIsHaveSearchBarB = true;
                        referenceSelVO.waiReferTitleStr = getResources().getString(R.string.creatteedit_selectPerson);
                        referenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTSALES_AT;
                        referenceSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                    } else if ("getFreeReferList".equals(referListMethod)) {
                        // Free and district references have no fixed title string, so the title is
                        // the Chinese word for select followed by the row's item name.
                        referenceSelVO.waiReferTitleStr = "选择" + referItemName;
                        referenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTFREE_AT;
                        referenceSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                    } else if ("getDistrictReferList".equals(referListMethod)) {
                        referenceSelVO.waiReferTitleStr = "选择" + referItemName;
                        referenceSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_DISTRICT_AT;
                        referenceSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                    }

                    final Intent intent = new Intent();
                    // Both "multirefer" and "multireferedit" open the multi-select picker, while a
                    // null or any other mode opens single select.
                    if (referMode != null && "multirefer".equals(referMode)) {
                        intent.setClass(OfficialCustomerCreateActivity.this, ReferenceMultiSelectActivity.class);
                    } else if (referMode != null && "multireferedit".equals(referMode)) {
                        intent.setClass(OfficialCustomerCreateActivity.this, ReferenceMultiSelectActivity.class);
                    } else {
                        intent.setClass(OfficialCustomerCreateActivity.this, ReferenceSelectActivity.class);
                    }

                    // Filters come from the rows related to the tapped one, and the extra is
                    // attached only when at least one filter exists.
                    final HashMap<String, String> filterMap = WARowItemRelateHandler.parseFiltersToMap(detailRowItemVO, wafRowItemIndexPath);
                    if (filterMap != null && filterMap.size() > 0) {
                        intent.putExtra("intentParamFilter", filterMap);
                    }

                    intent.putExtra("reference.paramkey", referenceSelVO);
                    // Every picker uses request code 0, so onActivityResult tells them apart by
                    // result code instead.
                    startActivityForResult(intent, 0);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // 离开页面时收起键盘
        closeKeyBoard();

        super.onDestroy();
    }

    /**
     * Offers to restore the add-mode draft, but only when one exists and no card was scanned. With
     * a card, the saved draft is left on disk and a fresh template is fetched instead.
     */
    private void wafLoadData() {
        // Final because the dialog listeners below use it after this method returns.
        final String wafGetAppFilePath = WAFileUtil.wafGetAppFilePath(context) + savePath;
        // The add-mode draft is read under the same file name it is written with.
        detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(wafGetAppFilePath, saveName, OfficialCustomerCreateActivity.voKey);
        // wafLoadRowItem returning null means there is no readable draft, so the else branch
        // starts from an empty VO.
        if ((detailRowItemVO != null) && TextUtils.isEmpty(VCardVOString)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.createedit_havelast)
                    .setCancelable(false)
                    .setPositiveButton(R.string.createedit_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Restoring renders the draft rows with no network request, then
                            // reloads the context struct saved with them so the next submit sends
                            // it.
                            updateCustomerDetailViews();
                            // 取回缓存的上下文
                            detailRowItemVO.waContextStruct = WAHTTPRequestHandler.wafShareInstance(OfficialCustomerCreateActivity.this)
                                    .wafGetContext("WAASCUSTOMER", saveName, OfficialCustomerCreateActivity.this);
                        }
                    })
                    .setNegativeButton(R.string.createedit_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Discarding deletes both the draft file and its context before
                            // fetching a new template.
                            waDetailRowItemManger.wafDeleteCacheRowItem(wafGetAppFilePath, saveName);
                            WAHTTPRequestHandler.wafShareInstance(OfficialCustomerCreateActivity.this)
                                    .wafDeleteContext("WAASCUSTOMER", saveName, OfficialCustomerCreateActivity.this);

                            // Clearing is needed because initialData appends the template groups
                            // to this same list rather than replacing it.
                            detailRowItemVO.waDetailGroupList.clear();
                            initialData();
                        }
                    }).show();
        } else {
            // A new VO gives initialData an empty group list and a null context struct to send.
            detailRowItemVO = new WARowItemParseVO();
            initialData();
        }
    }

    /**
     * detailView is the container the manager fills with rows; updateCustomerDetailViews clears
     * and refills it.
     */
    private void initialViews() {
        setContentView(R.layout.activity_customer_add_crm);

        detailView = (WADetailView) findViewById(R.id.customer_add_content_penel);
    }

    /**
     * Fetches the add template. The handler only considers component WAASCUSTOMER and action
     * ADDCUSTOMERDETAIL; other components and actions are skipped.
     */
    private void initialData() {
        progressDlg.show();
        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createAddPotentialCustomerDetailRequestVO(),
                new WABaseActivity.OnVORequestedListener() {
                    @Override
                    public void onVORequested(VOHttpResponse httpResponse) {
                        progressDlg.dismiss();

                        final WAComponentInstancesVO waComponentInstancesVO = httpResponse.getmWAComponentInstancesVO();
                        // A response with no component data ends handling with the form left
                        // empty.
                        if (waComponentInstancesVO == null) return;

                        final List<WAComponentInstanceVO> wcis = waComponentInstancesVO.getWaci();
                        for (WAComponentInstanceVO wci : wcis) {
                            if (wci == null) continue;
                            if (!"WAASCUSTOMER".equalsIgnoreCase(wci.getComponentid())) continue;
                            // The returned context struct replaces the sent one, so the submit
                            // request carries what the server returned here.
                            detailRowItemVO.waContextStruct = wci.getContextstruct();
                            for (Action action : wci.getActions().getActions()) {
                                if (action == null) continue;
                                if (!ActionTypes.ADDCUSTOMERDETAIL.equalsIgnoreCase(action.getActiontype())) continue;
                                final ResResultVO res = action.getResresulttags();
                                if (res == null) continue;
                                final int flag = res.getFlag();
                                final String desc = res.getDesc();


                                // Flag 0 means data arrived: every group of every
                                // CustomerAddDetailVO is appended in order, and other object types
                                // and null entries are skipped.
                                if (flag == 0) {
                                    // 解析数据
                                    for (ServiceCodeRes scres : (res.getServcieCodesRes().getScres())) {
                                        for (Object obj : scres.getResdata().getList()) {
                                            if (obj == null) continue;
                                            if (!(obj instanceof CustomerAddDetailVO)) continue;
                                            final CustomerAddDetailVO vo = (CustomerAddDetailVO) obj;
                                            if (vo.getGroup() == null) continue;
                                            for (WAGroup group : vo.getGroup()) {
                                                // Card values are written into each group before it
                                                // is added, so the first render already shows them.
                                                if (!TextUtils.isEmpty(VCardVOString)) {
                                                    setVCardVO(group);
                                                }
                                                detailRowItemVO.waDetailGroupList.add(group);
                                            }
                                        }
                                    }
                                    // Renders once after all groups are collected; this also takes
                                    // the JSON snapshot that the back and up handlers compare
                                    // against.
                                    updateCustomerDetailViews();
                                }


                                // A failure shows the server text in a dialog, and a blank or null
                                // text shows nothing.
                                if (flag != 0 && desc != null && !"".equalsIgnoreCase(desc.trim())) {
                                    showMsgDialog(desc, true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse httpResponse) {
                        // On a transport failure only the dialog is dismissed, and the form area
                        // stays empty.
                        progressDlg.dismiss();
                    }
                });
    }

    /**
     * 更新客户详情显示
     */
    protected void updateCustomerDetailViews() {
        // Rebuilds the whole view from detailRowItemVO instead of patching it.
        detailView.removeAllViews();
        waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
        // The snapshot uses the key of the current mode, so the back and up handlers measure only
        // changes made since this render.
        if (isSaveSuccess) {
            waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO, voKeyEdit);
        } else {
            waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO, voKey);
        }

    }

    /**
     * 创建请求参数vo
     *
     * @return
     */
    public WAComponentInstancesVO createAddPotentialCustomerDetailRequestVO() {
        // Builds a request with one WAASCUSTOMER component holding one ADDCUSTOMERDETAIL action.
        // It reads detailRowItemVO, so wafLoadData must have set it first.
        WAComponentInstancesVO instancesVO = new WAComponentInstancesVO();

        // 初始化WAComponentInstances
        ArrayList<WAComponentInstanceVO> components = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO componentInstanceVO = new WAComponentInstanceVO();
        componentInstanceVO.setComponentid("WAASCUSTOMER");

        // 初始化Actions
        Actions actions = new Actions();
        ArrayList<Action> actionlist = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.ADDCUSTOMERDETAIL);
        // typeid may be null when the intent had no extras.
        action.appendParameter("typeid", typeid);

        actionlist.add(action);
        actions.setActions(actionlist);
        componentInstanceVO.setActions(actions);
        // The context struct is null on a fresh start and carries the restored or returned value
        // otherwise.
        componentInstanceVO.setContextstruct(detailRowItemVO.waContextStruct);
        components.add(componentInstanceVO);
        instancesVO.setWaci(components);

        return instancesVO;
    }

    /**
     * 创建请求参数vo
     *
     * @return
     */
    public WAComponentInstancesVO createAddSubmitPotentialCustomerDetailRequestVO() {
        // Builds the add submit: the form JSON under "customeradddetail" plus a duplicationcheck
        // flag, wrapped in the ADDSUBMITCUSTOMERDETAIL action.
        WAComponentInstancesVO instancesVO = new WAComponentInstancesVO();

        // 初始化WAComponentInstances
        ArrayList<WAComponentInstanceVO> components = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO componentInstanceVO = new WAComponentInstanceVO();
        componentInstanceVO.setComponentid("WAASCUSTOMER");

        // 初始化Actions
        Actions actions = new Actions();
        ArrayList<Action> actionlist = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.ADDSUBMITCUSTOMERDETAIL);

        //添加参数
        ReqParamsVO reqParaVO = new ReqParamsVO();
        final ArrayList<ParamTagVO> paramTagsList = new ArrayList<>();
        // The JSON key here is "customeradddetail", not voKey, so the server receives the form
        // under its own name.
        final String customerInfo = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, "customeradddetail");
        paramTagsList.add(new ParamTagVO("customeradddetail", customerInfo));

        // duplicationcheck is "1" only when the local flag is on and the server reports the
        // CRMSTART ability. For example, after the user confirms a duplicate prompt the flag is
        // false, so "0" is sent.
        boolean hasAbility = App.context().getServer().hasAbility("CRMSTART");
        if (isDuplucationCheck && hasAbility) {
            paramTagsList.add(new ParamTagVO("duplicationcheck", "1"));
        } else {
            paramTagsList.add(new ParamTagVO("duplicationcheck", "0"));
        }

        reqParaVO.setParamlist(paramTagsList);
        action.setParamstags(reqParaVO);

        actionlist.add(action);
        actions.setActions(actionlist);
        componentInstanceVO.setActions(actions);
        // The current context struct goes with the submit, and the response handler overwrites it.
        componentInstanceVO.setContextstruct(detailRowItemVO.waContextStruct);
        components.add(componentInstanceVO);
        instancesVO.setWaci(components);

        return instancesVO;
    }

    /**
     * Dispatches on resultCode rather than requestCode, because every picker was started with
     * request code 0. Any other code, including a cancel, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case 34:
                // The generic pickers return their selection under "reference.result", and the
                // manager writes it into the row and refreshes the view.
                ReferenceSelResultVO resultVO = (ReferenceSelResultVO) data.getSerializableExtra("reference.result");
                waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, resultVO);
                break;

            case 37:

                // The customer picker uses its own result key, matching the separate
                // "cusrefer.paramkey" used to launch it.
                final ReferenceSelResultVO cusrefer_resultVO = (ReferenceSelResultVO) data.getSerializableExtra("cusrefer.result");
                waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, cusrefer_resultVO);
                break;

            case 64:
                // This branch reads a record stored in preferences under "customerbackfill"
                // instead of taking data from the intent.
                String backCustomerRecord = readPreference("customerbackfill");
                businessInfoTransfer(backCustomerRecord);
                break;
        }
    }

    /**
     * Sends the stored record together with the current form JSON to the WARELATED component. On
     * success, the returned layout replaces every group in the form.
     */
    private void businessInfoTransfer(String backCustomerRecord) {
        progressDlg.show();

        // The current form goes along as voucherinfo, so the server can merge it with the stored
        // record.
        String voucherinfo = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, "customeradddetail");
        WAComponentInstancesVO vo = new WAComponentInstancesVO();
        // Built with the fluent append calls rather than by hand, and unlike the other requests
        // here no context struct is attached.
        vo.appendComponent("WARELATED")
                .appendAction(WABaseActionTypes.BUSINESSINFOTRANSFER)
                .appendParameter("businessinfo", backCustomerRecord)
                .appendParameter("voucherinfo", voucherinfo);

        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, vo, new WABaseActivity.OnVORequestedListener() {
            @Override
            public void onVORequested(VOHttpResponse httpResponse) {
                WAComponentInstancesVO waComponentInstancesVO = httpResponse.getmWAComponentInstancesVO();
                // Picks out the result for this exact component and action pair, and yields null
                // when none is present.
                ResResultVO res = getResResultVOByComponentIdAndActionType(waComponentInstancesVO, "WARELATED",
                        WABaseActionTypes.BUSINESSINFOTRANSFER);
                if (res != null) {
                    int flag = res.getFlag();
                    String desc = res.getDesc();
                    if (flag == 0) {
                        Object objValue = res.getResultObject();
                        // The result object is treated as a DataValue whose value is JSON for a
                        // CustomerAddDetailVO.
                        DataValue dv = (DataValue) objValue;

                        CustomerAddDetailVO customerAddDetailVO = JsonUtils.toObject(dv.getValue(),
                                CustomerAddDetailVO.class);
                        // A failed parse or a missing group list leaves the form as it was.
                        if (customerAddDetailVO != null && customerAddDetailVO.getGroup() != null) {
                            // 解析数据
                            detailRowItemVO.waDetailGroupList.clear();
                            for (WAGroup group : customerAddDetailVO.getGroup()) {
                                detailRowItemVO.waDetailGroupList.add(group);
                            }

                            // Re-renders without refreshing waiVoJson, so back and up still see
                            // the transferred values as changes and save them as a draft.
                            waDetailRowItemManger.wafParseRowItem(detailRowItemVO, OfficialCustomerCreateActivity.this, detailView);
                        }
                    }
                }

                // Dismissed on every successful response; a nonzero flag shows no message.
                progressDlg.dismiss();

            }

            @Override
            public void onVORequestFailed(VOHttpResponse httpResponse) {
                progressDlg.dismiss();
            }
        });
    }

    // 备份vo对比数据
    private String waiVoJson = "";
    // 客户id
    private String customer_id = null;

    /**
     * The back key repeats the up button's draft check and save, then finishes and consumes the
     * event. Other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final String wafGetAppFilePath = WAFileUtil.wafGetAppFilePath(context);
            // Same mode split as the up handler: the edit key and per-customer name after a full
            // successful add, and the add key and fixed name otherwise.
            if (isSaveSuccess) {
                String jsonString = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, OfficialCustomerCreateActivity.voKeyEdit);
                if (!waiVoJson.equals(jsonString)) {
                    // A local variable keeps the base directory unchanged, while the edit name
                    // below is still built by appending to the field.
                    String finalAppFilePath = wafGetAppFilePath + savePathEdit;
                    saveNameEdit += customer_id;
                    waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, finalAppFilePath, saveNameEdit, OfficialCustomerCreateActivity.voKeyEdit);
                    WAHTTPRequestHandler.wafShareInstance(OfficialCustomerCreateActivity.this)
                            .wafSaveContext("WAASCUSTOMER", saveNameEdit, detailRowItemVO.waContextStruct, OfficialCustomerCreateActivity.this);
                }
            } else {
                String jsonString = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, OfficialCustomerCreateActivity.voKey);
                if (!waiVoJson.equals(jsonString)) {
                    String finalAppFilePath = wafGetAppFilePath + savePath;
                    waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, finalAppFilePath, saveName, OfficialCustomerCreateActivity.voKey);
                    WAHTTPRequestHandler.wafShareInstance(OfficialCustomerCreateActivity.this)
                            .wafSaveContext("WAASCUSTOMER", saveName, detailRowItemVO.waContextStruct, OfficialCustomerCreateActivity.this);
                }
            }
            // Finishing directly skips the base back handling that returning false would trigger.
            super.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            default:
                break;
        }
    }

    /**
     * ********************************** 修改客户内容
     * ******************************************
     */

    /**
     * 修改客户内容
     */
    private void editCustomerContent() {
        // 检查无效数据
        String errorMsg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
        // A non-empty validation message blocks the submit and is shown instead; null or empty
        // lets it proceed.
        if (errorMsg != null && !errorMsg.equals("")) {
            showMsgDialog(errorMsg, false);

            return;
        }

        // The progress text switches to the submitting message here and keeps it for later shows
        // of the same dialog.
        progressDlg.setMessage(getString(R.string.submitting));
        progressDlg.show();
        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
                createEditSubmitPotentialCustomerDetailRequestVO(), new WABaseActivity.OnVORequestedListener() {
                    @Override
                    public void onVORequested(VOHttpResponse httpResponse) {
                        progressDlg.dismiss();

                        final WAComponentInstancesVO waComponentInstancesVO = httpResponse.getmWAComponentInstancesVO();
                        if (waComponentInstancesVO == null) return;

                        final List<WAComponentInstanceVO> wcis = waComponentInstancesVO.getWaci();
                        for (WAComponentInstanceVO wci : wcis) {
                            detailRowItemVO.waContextStruct = wci.getContextstruct();
                            if (wci == null) continue;
                            if (!"WAASCUSTOMER".equalsIgnoreCase(wci.getComponentid())) continue;
                            // Only EDITSUBMITCUSTOMERDETAIL actions inside WAASCUSTOMER are
                            // handled.
                            for (Action action : wci.getActions().getActions()) {
                                if (action == null) continue;
                                if (!ActionTypes.EDITSUBMITCUSTOMERDETAIL.equalsIgnoreCase(action.getActiontype())) continue;

                                // 获得请求结果vo
                                final ResResultVO res = action.getResresulttags();
                                if (res == null) continue;

                                int flag = res.getFlag();
                                String desc = res.getDesc();

                                // On success the edit draft and its context are deleted, the
                                // groups are rebuilt from the returned CustomerEditDetailVO, and
                                // the view is re-rendered, which also refreshes the snapshot.
                                if (flag == 0) {
                                    final String wafGetAppFilePath = WAFileUtil.wafGetAppFilePath(context)
                                            + savePathEdit;
                                    // The draft name is built here as saveNameEdit followed by
                                    // customer_id.
                                    waDetailRowItemManger.wafDeleteCacheRowItem(wafGetAppFilePath, saveNameEdit
                                            + customer_id);
                                    WAHTTPRequestHandler.wafShareInstance(OfficialCustomerCreateActivity.this)
                                            .wafDeleteContext("WAASCUSTOMER", saveNameEdit + customer_id,
                                                    OfficialCustomerCreateActivity.this);
                                    // 解析数据
                                    detailRowItemVO.waDetailGroupList.clear();
                                    for (ServiceCodeRes scres : res.getServcieCodesRes().getScres()) {
                                        for (Object obj : scres.getResdata().getList()) {
                                            if (obj != null && obj instanceof CustomerEditDetailVO) {
                                                CustomerEditDetailVO vo = (CustomerEditDetailVO) obj;
                                                if (vo.getGroup() == null) continue;
                                                for (WAGroup group : vo.getGroup()) {
                                                    detailRowItemVO.waDetailGroupList.add(group);
                                                }
                                            }
                                        }
                                    }

                                    // Re-rendering before the dialog means the shown form already
                                    // reflects what the server stored.
                                    updateCustomerDetailViews();
                                    // A themed context styles the confirmation, and its button
                                    // only closes the dialog.
                                    new AlertDialog.Builder(new ContextThemeWrapper(OfficialCustomerCreateActivity.this,
                                            R.style.PauseDialog))
                                            .setMessage(OfficialCustomerCreateActivity.this.getString(R.string.customer_success_title))
                                            .setPositiveButton(getString(R.string.customer_success_msg),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            return;
                                                        }
                                                    }).show();
                                }

                                // Edit failures appear as a toast rather than a dialog, and only
                                // when the text is not blank.
                                if (flag != 0) {
                                    if (desc != null && !"".equalsIgnoreCase(desc.trim()))
                                        toastMsg(desc);
                                }
                            }
                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse httpResponse) {
                        progressDlg.dismiss();
                    }
                });
    }

    /**
     * Builds the edit submit with two parameters: customer_id from the earlier add, and the form
     * JSON under voKeyEdit sent as "customereditdetail".
     */
    private WAComponentInstancesVO createEditSubmitPotentialCustomerDetailRequestVO() {
        WAComponentInstancesVO instancesVO = new WAComponentInstancesVO();

        // 初始化WAComponentInstances
        ArrayList<WAComponentInstanceVO> components = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO componentInstanceVO = new WAComponentInstanceVO();
        componentInstanceVO.setComponentid("WAASCUSTOMER");

        // 初始化Actions
        Actions actions = new Actions();
        ArrayList<Action> actionlist = new ArrayList<Action>();

        // 初始化Action
        Action action = new Action();
        action.setActiontype(ActionTypes.EDITSUBMITCUSTOMERDETAIL);

        // 初始化paramstag
        ReqParamsVO paramstag = new ReqParamsVO();
        ArrayList<ParamTagVO> paramtaglist = new ArrayList<ParamTagVO>();
        // customer_id is set only by a full successful add, so this request is reached only after
        // that has happened.
        paramtaglist.add(new ParamTagVO("customerid", customer_id));
        // 获取repeatview数据的Json
        String customerEditDetailVO = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKeyEdit);
        paramtaglist.add(new ParamTagVO("customereditdetail", customerEditDetailVO));

        paramstag.setParamlist(paramtaglist);
        action.setParamstags(paramstag);
        actionlist.add(action);
        actions.setActions(actionlist);
        componentInstanceVO.setActions(actions);

        componentInstanceVO.setContextstruct(detailRowItemVO.waContextStruct);

        // 添加componentInstanceVO到componentInstances中
        components.add(componentInstanceVO);
        instancesVO.setWaci(components);

        return instancesVO;
    }

    /**
     * ********************************保存客户内容
     * ****************************************
     */

    /**
     * 保存
     */
    private void saveCustomerContent() {
        // 检查无效数据
        String errorMsg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
        // Same validation gate as the edit path: any message stops the submit.
        if (errorMsg != null && !errorMsg.equals("")) {
            showMsgDialog(errorMsg, false);
            return;
        }

        progressDlg.setMessage(getString(R.string.submitting));
        progressDlg.show();
        // The request VO is built right away, inside this call, so the duplicationcheck value is
        // fixed from isDuplucationCheck at this moment.
        requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createAddSubmitPotentialCustomerDetailRequestVO(),
                new WABaseActivity.OnVORequestedListener() {
                    @Override
                    public void onVORequested(VOHttpResponse httpResponse) {
                        progressDlg.dismiss();

                        final WAComponentInstancesVO waComponentInstancesVO = httpResponse.getmWAComponentInstancesVO();
                        if (waComponentInstancesVO == null) return;

                        final List<WAComponentInstanceVO> wcis = waComponentInstancesVO.getWaci();
                        for (WAComponentInstanceVO wci : wcis) {
                            detailRowItemVO.waContextStruct = wci.getContextstruct();
                            if (wci == null) continue;
                            if (!"WAASCUSTOMER".equalsIgnoreCase(wci.getComponentid())) continue;
                            for (Action action : wci.getActions().getActions()) {
                                if (action == null) continue;
                                // Only the add-submit action's result is handled; other actions in
                                // the response are skipped.
                                if (!ActionTypes.ADDSUBMITCUSTOMERDETAIL.equalsIgnoreCase(action.getActiontype()))
                                    continue;
                                // 获得请求结果vo
                                final ResResultVO res = action.getResresulttags();
                                if (res == null) continue;

                                final int flag = res.getFlag();
                                String desc = res.getDesc();
                                // A null description becomes empty, so the dialogs below always
                                // get a string.
                                if (desc == null) desc = "";

                                // Flags 0 and 10 break out to the shared success path below. Flags
                                // 1 and 12 show the text, 11 asks before resubmitting, 3 saves
                                // without entering edit mode, and any other flag is ignored.
                                switch (flag) {
                                    // ok
                                    case 0:
                                        break;
                                    case 1:
                                        showMsgDialog(desc, false);
                                        continue;

                                    // 重复校验
                                    case 10:
                                        break;
                                    case 11:
                                        // The server text is shown as a yes-or-no question; the
                                        // answer decides whether to submit again with the check
                                        // off.
                                        MADialog.showYesNo(desc, OfficialCustomerCreateActivity.this, new MADialog.DialogListener() {
                                            @Override
                                            public void onButtonClick(MADialog.ButtonFlag flag) {
                                                // The flag is restored right after
                                                // saveCustomerContent returns. That is after the new
                                                // request VO was built, so only that one submit
                                                // sends "0", even if validation stops it.
                                                if (flag == MADialog.ButtonFlag.POSITIVE) {
                                                    // Turning the flag off before resubmitting makes
                                                    // createAddSubmitPotentialCustomerDetailRequestVO
                                                    // send duplicationcheck "0" for that one submit.
                                                    isDuplucationCheck = false;
                                                    saveCustomerContent();
                                                    isDuplucationCheck = true;
                                                } else if (flag == MADialog.ButtonFlag.POSITIVE) {
                                                    isDuplucationCheck = true;
                                                }
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        });
                                        continue;
                                    case 12:
                                        showMsgDialog(desc, false);
                                        continue;

                                    // 保存成功，但不进入编辑状态
                                    case 3:
                                        // Case 3 clears the add draft and reports RESULT_OK, but
                                        // leaves isSaveSuccess false, so a later confirm submits
                                        // another add.
                                        final String wafGetAppFilePath = WAFileUtil
                                                .wafGetAppFilePath(context) + savePath;
                                        waDetailRowItemManger.wafDeleteCacheRowItem(wafGetAppFilePath, saveName);
                                        WAHTTPRequestHandler.wafShareInstance(OfficialCustomerCreateActivity.this)
                                                .wafDeleteContext("WAASCUSTOMER", saveName,
                                                        OfficialCustomerCreateActivity.this);
                                        setResult(Activity.RESULT_OK);
                                        showMsgDialog(getString(R.string.save_success), true);
                                        continue;

                                    default:
                                        continue;
                                }

                                // 成功清除缓存,保存状态后不再保存
                                final String wafGetAppFilePath = WAFileUtil
                                        .wafGetAppFilePath(context) + savePath;
                                // Deleting the draft here means a later back or up in add mode no
                                // longer restores this submitted form.
                                waDetailRowItemManger.wafDeleteCacheRowItem(wafGetAppFilePath, saveName);

                                WAHTTPRequestHandler.wafShareInstance(OfficialCustomerCreateActivity.this)
                                        .wafDeleteContext("WAASCUSTOMER", saveName,
                                                OfficialCustomerCreateActivity.this);
                                // From here on, the up, back and confirm handlers and
                                // updateCustomerDetailViews all use the edit names and keys.
                                isSaveSuccess = true;
                                // RESULT_OK tells the calling screen that a customer was created.
                                setResult(Activity.RESULT_OK);
                                showMsgDialog(getString(R.string.save_success), true);

                                // 获取创建返回的id,用于编辑使用
                                customer_id = waDetailRowItemManger.wafGetCreateId(detailRowItemVO, "cltccustomercode", true);
                            }
                        }
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse httpResponse) {
                        progressDlg.dismiss();
                    }
                });

    }

    /**
     * 保存结果信息，true保存成功，false保存失败
     */
    private boolean isSaveSuccess = false;

    /**
     * 标题栏title
     */
    private TextView title = null;

    /**
     * Read from the intent extras and sent only with the template request.
     */
    private String typeid;

    /**
     * Copies business-card fields into matching template rows. Each row is keyed by the name of
     * its item at index 1, and the card value overwrites the first entry of that item's value
     * list. Every row must have at least two items, and each matched value list at least one
     * entry.
     */
    private void setVCardVO(WAGroup group) {
        for (RowVO vo : group.getRow()) {
            // The person name comes from the first formatted name, and an empty list leaves the
            // row untouched.
            if ("ccuspersonname".equals(vo.getItem().get(1).name)) {
                if (mVCardVO.formatted_name != null && mVCardVO.formatted_name.size() > 0) {
                    vo.getItem().get(1).getValue().set(0, mVCardVO.formatted_name.get(0).item);
                }
            }
            // Both the full and the short customer name take the first organization with a
            // non-empty name. The item's id is set to an empty string at the same time.
            if ("ccusname".equals(vo.getItem().get(1).name) || "ccusabbname".equals(vo.getItem().get(1).name)) {
                if (mVCardVO.organization != null) {
                    for (VCardVO.OrganizationBean organizationBean :
                            mVCardVO.organization) {
                        if (!TextUtils.isEmpty(organizationBean.getItem().name)) {
                            vo.getItem().get(1).getValue().set(0, organizationBean.getItem().name);
                            vo.getItem().get(1).setId("");
                            break;
                        }
                    }

                }
            }
            // The mobile row takes the first telephone whose type contains "cellular".
            if ("ccushand".equals(vo.getItem().get(1).name)) {
                if (mVCardVO.telephone != null) {
                    for (VCardVO.TelephoneBean administrativeBean :
                            mVCardVO.telephone) {
                        if (administrativeBean.getItem().getType().contains("cellular")) {
                            vo.getItem().get(1).getValue().set(0, administrativeBean.getItem().number);
                            break;
                        }
                    }
                }
            }
            if ("ccusphone".equals(vo.getItem().get(1).name)) {
                if (mVCardVO.telephone != null) {
                    for (VCardVO.TelephoneBean administrativeBean :
                            mVCardVO.telephone) {
                        // The first entry whose type contains "work" and not "facsimile" wins.
                        if (administrativeBean.getItem().getType().contains("work") && !administrativeBean.getItem().getType().contains("facsimile")) {
                            vo.getItem().get(1).getValue().set(0, administrativeBean.getItem().number);
                            break;
                        }
                    }
                }
            }
            // The fax row needs both "work" and "facsimile" in the type. For example, a number
            // typed work plus facsimile lands here, while the phone branch above skips it.
            if ("ccusfax".equals(vo.getItem().get(1).name)) {
                if (mVCardVO.telephone != null) {
                    for (VCardVO.TelephoneBean administrativeBean :
                            mVCardVO.telephone) {
                        if (administrativeBean.getItem().getType().contains("work") && administrativeBean.getItem().getType().contains("facsimile")) {
                            vo.getItem().get(1).getValue().set(0, administrativeBean.getItem().number);
                            break;
                        }
                    }
                }
            }
            // Email comes only from the first card entry; later entries are ignored.
            if ("ccusemail".equals(vo.getItem().get(1).name)) {
                if (mVCardVO.email != null && mVCardVO.email.size() > 0) {
                    vo.getItem().get(1).getValue().set(0, mVCardVO.email.get(0).item);
                }
            }
            // The address is country, locality and street joined with no separator, for example
            // "CN", "Beijing" and "Main St" become "CNBeijingMain St".
            if ("ccusaddress".equals(vo.getItem().get(1).name)) {
                if (mVCardVO.address != null && mVCardVO.address.size() > 0) {
                    vo.getItem().get(1).getValue().set(0, mVCardVO.address.get(0).item.country + mVCardVO.address.get(0).item.locality + mVCardVO.address.get(0).item.street);
                }
            }
            // The postcode is taken from the same first address entry used for ccusaddress.
            if ("ccuspostcode".equals(vo.getItem().get(1).name)) {
                if (mVCardVO.address != null && mVCardVO.address.size() > 0) {
                    vo.getItem().get(1).getValue().set(0, mVCardVO.address.get(0).item.postal_code);
                }
            }
        }
    }

}
