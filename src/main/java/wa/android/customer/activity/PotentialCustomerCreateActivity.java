/*
 * Shows a form for entering a new potential customer, with draft caching, vCard prefill and submit
 * handling; the form's groups and rows come from the server. On start the screen either restores a
 * locally cached draft or requests a blank form for the given typeid. The groups are rendered into
 * a WADetailView through a WARowItemManager, and the same manager serializes, validates and caches
 * them. Taps on reference rows open pickers, and their results come back through onActivityResult
 * into the same model. Leaving caches a draft only when the form JSON differs from the snapshot
 * taken at the last render. The confirm item submits an add request, or an edit request for
 * customer_id when isSaveSuccess is true; each request carries the context struct returned by
 * earlier responses.
 */
package wa.android.customer.activity;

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

/**
 * Holds the form model detailRowItemVO as the state shared by rendering, draft caching, picker
 * updates and every request builder, all of which read or replace its waDetailGroupList and
 * waContextStruct.
 */
public class PotentialCustomerCreateActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Set to this activity in onCreate and used to resolve the app file path, so code reading it
     * must not run before onCreate.
     */
    private Context context;
    /**
     * Subdirectory appended to the app file path under which the create-mode draft is cached.
     */
    private static final String savePath = "PotentialCustomerCreate";
    /**
     * File name of the create-mode draft, and also the key under which its context struct is saved
     * and deleted through WAHTTPRequestHandler.
     */
    private static final String saveName = "PotentialCustomerCreateActivity.data";
    /**
     * Base name of the edit-mode draft; the back and up handlers append customer_id to this field
     * itself before saving, and the field keeps the appended text afterwards.
     */
    private String saveNameEdit = "CustomerEditActivity.data";
    /**
     * Key under which the create-mode form is serialized to JSON, both for the snapshot and for
     * the cached draft.
     */
    private static final String voKey = "addPotentialCustomerDetail";
    /**
     * Key for serializing the form in edit mode; edit drafts, the edit snapshot and the edit
     * submit parameter are all built with it.
     */
    private static String voKeyEdit = "customereditdetail";
    /**
     * Parses the group list into row views, serializes it, validates it and caches it; created
     * once in wafInitRowItemManager and used by every flow in this screen.
     */
    private WARowItemManager waDetailRowItemManger;
    /**
     * Form model holding the groups on screen plus the server context struct; wafLoadData replaces
     * it, and every response handler changes it in place.
     */
    private WARowItemParseVO detailRowItemVO;
    /**
     * Menu items are held only while onCreateOptionsMenu configures them and are set back to null
     * there.
     */
    private MenuItem item;
    private MenuItem item2;
    private WADetailView detailView;
    /**
     * Single indeterminate, non-cancelable dialog shared by every request; the submit methods
     * change its message to the submitting text, and that message stays for any later request.
     */
    private ProgressDialog progressDlg;
    /**
     * Type id taken from the launching intent and sent with the request for a blank form; it stays
     * null when the intent has no extras.
     */
    private String typeid;
    /**
     * JSON of the form taken at the last updateCustomerDetailViews call. The back and up handlers
     * compare the current JSON with it and cache a draft only when the two differ; it starts as an
     * empty string.
     */
    private String waiVoJson = "";
    /**
     * Selects edit mode. When true, the confirm item submits an edit for customer_id and drafts
     * use the edit path, name and key; when false, the add flow and create draft are used.
     */
    private boolean isSaveSuccess = false;
    /**
     * Raw vCard JSON from the intent extra VCardVO. When it is non-empty, no restore is offered
     * for a cached draft and the blank form is prefilled from mVCardVO.
     */
    private String VCardVOString;
    private VCardVO mVCardVO;
    private TextView title = null;
    /**
     * Customer id sent with edit submissions and appended to the edit draft name; assigned from
     * the model after an add that returns flag 0 or 10.
     */
    private String customer_id = null;
    /**
     * Subdirectory appended to the app file path for edit-mode drafts.
     */
    private static final String savePathEdit = "PotentialCustomerEdit";
    /**
     * Controls the duplicationcheck parameter of both submits; it is cleared only for the one
     * resubmission the user confirms after a flag 11 response, then set back to true.
     */
    private boolean isDuplucationCheck = true;

    /**
     * Sets the create title and shows the up arrow, whose press arrives in onOptionsItemSelected
     * as android.R.id.home.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.createPotentailCustomer));
        actionBar.showUpButton(true);
    }

    /**
     * Inflates the shared action bar menu, gives the first item the confirm icon and hides the
     * second. The setup sits in finally, so it runs whether or not inflation throws and whichever
     * return is taken. The fields are then set back to null, so no menu item is held past this
     * call.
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
            if (item != null) {
                item = null;
            }
            if (item2 != null) {
                item2 = null;
            }
        }
    }

    /**
     * Handles the up arrow, the item whose order is 200 and an item whose order is 0. The up arrow
     * caches a draft when the form changed and then finishes. Order 200 starts the edit submit
     * when isSaveSuccess is true and the add submit otherwise. Order 0 finishes without caching
     * anything. Returns true for every item, so super never handles the selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent();
        if (item.getItemId() == android.R.id.home) {
            // The draft location is the app file path plus the create or edit subdirectory chosen
            // below.
            String contactPath = WAFileUtil.wafGetAppFilePath(context);
            String contactStr;
            // Edit mode serializes under voKeyEdit, the same key updateCustomerDetailViews uses
            // for its snapshot in this mode, so the two strings are comparable.
            if (isSaveSuccess) {
                contactStr = waDetailRowItemManger.wafGetJsonsString(
                        detailRowItemVO, voKeyEdit);
                if (!waiVoJson.equals(contactStr)) {
                    contactPath += savePathEdit;
                    // Makes the edit draft name specific to the customer; because the append
                    // changes the field, the name used later already contains this text.
                    saveNameEdit += customer_id;
                    waDetailRowItemManger.wafSaveRowItem(detailRowItemVO,
                            contactPath, saveNameEdit, voKeyEdit);
                    // The context struct is stored under the same name as the draft file, so the
                    // two are kept and deleted as a pair.
                    WAHTTPRequestHandler.wafShareInstance(this).wafSaveContext("WAASCUSTOMER", saveNameEdit,
                            detailRowItemVO.waContextStruct, this);
                }
            } else {
                contactStr = waDetailRowItemManger
                        .wafGetJsonsString(detailRowItemVO, voKey);
                // No draft is written while the form still equals the snapshot, so leaving an
                // untouched form creates no cache file and no restore prompt on the next launch.
                if (!waiVoJson.equals(contactStr)) {
                    contactPath += savePath;
                    waDetailRowItemManger.wafSaveRowItem(detailRowItemVO,
                            contactPath, saveName, voKey);
                    // Stored under saveName, the name wafLoadData reads back with wafGetContext
                    // when the user restores the draft.
                    WAHTTPRequestHandler.wafShareInstance(this).wafSaveContext("WAASCUSTOMER", saveName,
                            detailRowItemVO.waContextStruct, this);
                }
            }
            finish();
        } else if (item.getOrder() == 200) {
            if (isSaveSuccess) {
                editCustomerContent();
            } else {
                saveCustomerContent();
            }
        } else if (item.getOrder() == 0) {
            finish(); // 返回
        }
        return true;
    }

    /**
     * Order matters here. The row manager and the detail view must exist before wafLoadData,
     * because both its restore dialog and the server response render through them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any request, so initialData and the submit methods can show it straight
        // away.
        progressDlg = new ProgressDialog(PotentialCustomerCreateActivity.this);
        progressDlg.setMessage(getString(R.string.progressDlgMsg));
        progressDlg.setIndeterminate(true);
        progressDlg.setCancelable(false);

        context = this;
        // Without extras, VCardVOString and typeid stay null; wafLoadData then offers any cached
        // draft, and the blank-form request carries a null typeid.
        if (getIntent().getExtras() != null) {
            VCardVOString = getIntent().getExtras().getString("VCardVO");
            typeid = getIntent().getExtras().getString("typeid");
        }
        // Parsed once here. setVCardVO is called only when VCardVOString is non-empty, which is
        // exactly when mVCardVO has been set.
        if (!TextUtils.isEmpty(VCardVOString)) {
            mVCardVO = VCardVO.jsonToVcard(VCardVOString);
        }

        wafInitRowItemManager();
        initialViews();
        wafLoadData();
    }

    /**
     * Creates the row manager once and registers the listener that turns a tap on a reference row
     * into a picker launch. The tapped cell's group and row indexes travel in the ReferenceSelVO,
     * so the picker's result can be written back to that cell by wafUpdateRowItem in
     * onActivityResult.
     */
    private void wafInitRowItemManager() {
        if (waDetailRowItemManger == null) {
            waDetailRowItemManger = new WARowItemManager(this);
            waDetailRowItemManger.showCompany = true;
            waDetailRowItemManger
                    .wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {

                        @Override
                        public void onReferRowClick(String waiReferIdStr,
                                String referListMethod, String waiReferMarkStr,
                                String referTypeStr,
                                String referDisplayName,
                                TWARowItemIndexPath indexPath,
                                String referIntentMode, String waiFiledName,
                                String waiFiledValue, String waiCellCheckType) {
                            // Defaults are no search bar and a single section; the branches below
                            // turn the search bar on only for the lists that set it.
                            ReferenceSelVO entity = new ReferenceSelVO();
                            entity.waiReferIsHaveSearchBarB = false;
                            entity.waiReferIsMutiSectionB = false;
                            entity.waiReferMarkStr = waiReferMarkStr;
                            entity.waiReferIdStr = waiReferIdStr;
                            // Row coordinates of the tapped cell, carried through the picker so
                            // the selection lands in the right row.
                            entity.waiReferRowGroup = indexPath.waGroupIndex;
                            entity.waiReferRowRow = indexPath.waRowIndex;
                            entity.waiCellCheckType = waiCellCheckType;
                            entity.waiFiledName = waiFiledName;
                            entity.waiFiledValue = waiFiledValue;
                            // The customer list is the only method compared ignoring case, and the
                            // only one sent to CustomerMainReferSelActivity under the extra key
                            // cusrefer.paramkey; its result comes back under cusrefer.result.
                            if ("getCustomerReferList"
                                    .equalsIgnoreCase(referListMethod)) {
                                entity.waiReferTitleStr = getResources()
                                        .getString(R.string.cratteedit_selectcustom);
                                entity.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMER_AT;
                                entity.waiReferConponetIdStr = "WA00013";
                                entity.waiReferIsHaveSearchBarB = true;
                                Intent intent = new Intent();
                                intent.setClass(
                                        PotentialCustomerCreateActivity.this,
                                        CustomerMainReferSelActivity.class);
                                intent.putExtra("cusrefer.paramkey", entity);
                                // Both picker launches use request code 0, so onActivityResult
                                // tells the results apart by result code instead.
                                startActivityForResult(intent, 0);
                            } else {
                                // Each remaining list method sets the title, action type and
                                // component id for the generic picker. A method not listed keeps
                                // the default entity, with no title or action type, and a picker
                                // is still opened for it.
                                if ("getCurrencyReferList"
                                        .equals(referListMethod)) {
                                    entity.waiReferTitleStr = getResources()
                                            .getString(R.string.createedit_selecttitle_currence);
                                    entity.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCURRENCE_AT;
                                    entity.waiReferConponetIdStr = "WAASARCHIVEREF";
                                } else if ("getJobReferList"
                                        .equals(referListMethod)) {
                                    entity.waiReferTitleStr = getResources()
                                            .getString(R.string.createedit_selecttitle_job);
                                    entity.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTJOB_AT;
                                    entity.waiReferConponetIdStr = "WAASARCHIVEREF";
                                } else if ("getCustomerClassReferList"
                                        .equals(referListMethod)) {

                                    entity.waiReferTitleStr = getResources()
                                            .getString(
                                                    R.string.creatteedit_selectcustomrclass);
                                    entity.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMERCLASS_AT;
                                    entity.waiReferConponetIdStr = "WAASARCHIVEREF";
                                    entity.waiReferIsHaveSearchBarB = true;
                                } else if ("getCusMangerTypeReferList"
                                        .equals(referListMethod)) {
                                    entity.waiReferTitleStr = getResources()
                                            .getString(
                                                    R.string.creatteedit_selectmanagertype);
                                    entity.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSMANGERTYPE_AT;
                                    entity.waiReferConponetIdStr = "WAASARCHIVEREF";
                                } else if ("getDCReferList"
                                        .equals(referListMethod)) {
                                    entity.waiReferIsHaveSearchBarB = true;
                                    entity.waiReferTitleStr = getResources()
                                            .getString(
                                                    R.string.creatteedit_selectarea);
                                    entity.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTDC_AT;
                                    entity.waiReferConponetIdStr = "WAASARCHIVEREF";
                                } else if ("getTradeReferList"
                                        .equals(referListMethod)) {
                                    entity.waiReferTitleStr = getResources()
                                            .getString(
                                                    R.string.creatteedit_selecttrade);
                                    entity.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTTRADE_AT;
                                    entity.waiReferConponetIdStr = "WAASARCHIVEREF";
                                } else if ("getRelVendorReferList"
                                        .equals(referListMethod)) {
                                    entity.waiReferIsHaveSearchBarB = true;
                                    entity.waiReferTitleStr = getResources()
                                            .getString(
                                                    R.string.creatteedit_selectRelVendor);
                                    entity.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTRELVENDOR_AT;
                                    entity.waiReferConponetIdStr = "WAASARCHIVEREF";
                                } else if ("getCusRankReferList"
                                        .equals(referListMethod)) {
                                    entity.waiReferTitleStr = getResources()
                                            .getString(
                                                    R.string.creatteedit_selectCusRank);
                                    entity.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSRANK_AT;
                                    entity.waiReferConponetIdStr = "WAASARCHIVEREF";
                                } else if ("getDepartmentReferList"
                                        .equals(referListMethod)) {
                                    entity.waiReferIsHaveSearchBarB = true;
                                    entity.waiReferTitleStr = getResources()
                                            .getString(
                                                    R.string.creatteedit_selectDepartment);
                                    entity.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTDEPARTMENT_AT;
                                    entity.waiReferConponetIdStr = "WAASARCHIVEREF";
                                } else if ("getContactReferList"
                                        .equals(referListMethod)) {
                                    entity.waiReferIsHaveSearchBarB = true;
                                    entity.waiReferIsMutiSectionB = false;
                                    entity.waiReferTitleStr = getResources()
                                            .getString(
                                                    R.string.creatteedit_selectContact);
                                    entity.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCONTACT_AT;
                                    entity.waiReferConponetIdStr = "WA00025";
                                } else if ("getPersonReferList"
                                        .equals(referListMethod)) {
                                    entity.waiReferIsHaveSearchBarB = true;
                                    entity.waiReferTitleStr = getResources()
                                            .getString(
                                                    R.string.creatteedit_selectPerson);
                                    entity.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTSALES_AT;
                                    entity.waiReferConponetIdStr = "WAASARCHIVEREF";
                                } else if ("getFreeReferList"
                                        .equals(referListMethod)) {
                                    // Free and district lists have no fixed title string, so the
                                    // title is the prefix 选择 followed by the row's display name;
                                    // for example, a display name Region gives 选择Region.
                                    entity.waiReferTitleStr = "选择" + referDisplayName;
                                    entity.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTFREE_AT;
                                    entity.waiReferConponetIdStr = "WAASARCHIVEREF";
                                } else if ("getDistrictReferList"
                                        .equals(referListMethod)) {
                                    entity.waiReferTitleStr = "选择" + referDisplayName;
                                    entity.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_DISTRICT_AT;
                                    entity.waiReferConponetIdStr = "WAASARCHIVEREF";
                                }

                                Intent intent = new Intent();
                                // Both multirefer and multireferedit open the multi-select picker;
                                // a null mode or any other value opens the single-select picker.
                                if (referIntentMode != null
                                        && "multirefer"
                                                .equals(referIntentMode)) {
                                    intent.setClass(
                                            PotentialCustomerCreateActivity.this,
                                            ReferenceMultiSelectActivity.class);
                                } else if (referIntentMode != null
                                        && "multireferedit"
                                                .equals(referIntentMode)) {
                                    intent.setClass(
                                            PotentialCustomerCreateActivity.this,
                                            ReferenceMultiSelectActivity.class);
                                } else {
                                    intent.setClass(
                                            PotentialCustomerCreateActivity.this,
                                            ReferenceSelectActivity.class);
                                }
                                // Filter values that other rows of the form give for this cell;
                                // they are attached only when at least one exists, so otherwise
                                // the picker gets no intentParamFilter extra.
                                HashMap<String, String> paramsMap = WARowItemRelateHandler
                                        .parseFiltersToMap(
                                                detailRowItemVO,
                                                indexPath);
                                if (paramsMap != null && paramsMap.size() > 0) {
                                    intent.putExtra("intentParamFilter", paramsMap);
                                }
                                intent.putExtra("reference.paramkey",
                                        entity);
                                startActivityForResult(intent, 0);
                            }
                        }
                    });
        }
    }

    /**
     * Hides the soft keyboard before super.onDestroy tears the window down.
     */
    @Override
    protected void onDestroy() {
        closeKeyBoard();
        super.onDestroy();
    }

    /**
     * Decides where the form comes from. A cached create-mode draft is offered for restore only
     * when no vCard was passed. Otherwise, or when there is no draft, a new empty model is created
     * and the blank form is requested. With a vCard and an existing draft, the draft file is left
     * on disk while the new form replaces it in memory.
     */
    private void wafLoadData() {
        // This local variable shadows the static savePath field, which is why the next line
        // qualifies the field with the class name.
        String savePath = WAFileUtil
                .wafGetAppFilePath(context);
        String contactPath = savePath + PotentialCustomerCreateActivity.savePath;
        // The draft is read from the same file name it is saved and deleted under.
        detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(contactPath,
                saveName, voKey);
        if (detailRowItemVO != null && TextUtils.isEmpty(VCardVOString)) {
            // Not cancelable, so the user must either restore or discard the draft before the form
            // can be used.
            new AlertDialog.Builder(PotentialCustomerCreateActivity.this)
                    .setTitle(R.string.createedit_havelast)
                    .setCancelable(false)
                    .setPositiveButton(R.string.createedit_ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Restore renders the cached groups first and then reattaches
                                    // the context struct saved with the draft, so the next submit
                                    // sends the same context as before the user left.
                                    updateCustomerDetailViews();
                                    detailRowItemVO.waContextStruct = WAHTTPRequestHandler
                                            .wafShareInstance(PotentialCustomerCreateActivity.this).wafGetContext("WAASCUSTOMER", PotentialCustomerCreateActivity.saveName,
                                                    PotentialCustomerCreateActivity.this);
                                }
                            })
                    .setNegativeButton(R.string.createedit_cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {

                                    // Discard deletes both the cached file and the saved context,
                                    // empties the loaded groups and requests a fresh form. That
                                    // request is built from this same model, so it carries
                                    // whatever context struct the loaded draft holds.
                                    waDetailRowItemManger
                                            .wafDeleteCacheRowItem(contactPath,
                                                    saveName);
                                    WAHTTPRequestHandler.wafShareInstance(PotentialCustomerCreateActivity.this).wafDeleteContext("WAASCUSTOMER", PotentialCustomerCreateActivity.saveName,
                                            PotentialCustomerCreateActivity.this);
                                    detailRowItemVO.waDetailGroupList
                                            .clear();
                                    initialData();
                                }
                            }).show();
        } else {
            // A fresh model starts with no groups and no context struct before the blank form is
            // requested.
            detailRowItemVO = new WARowItemParseVO();
            initialData();
        }
    }

    /**
     * Sets the layout and finds the container that every render writes into; this must run before
     * any call to updateCustomerDetailViews.
     */
    private void initialViews() {

        setContentView(R.layout.activity_customer_add_crm);
        detailView = (WADetailView) findViewById(R.id.customer_add_content_penel);
    }

    /**
     * Requests the blank form for typeid and appends the returned groups to the current model.
     * Only the WAASCUSTOMER component and its ADDPOTENTIALCUSTOMERDETAIL action are read; other
     * components and actions are skipped. A failed request only closes the progress dialog and
     * leaves the form empty.
     */
    private void initialData() {
        progressDlg.show();
        requestVO(
                Servers.getServerAddress(this)
                        + Servers.SERVER_SERVLET_WA ,
                createAddPotentialCustomerDetailRequestVO(),
                new WABaseActivity.OnVORequestedListener() {
                    @Override
                    public void onVORequested(VOHttpResponse response) {
                        // Dismissed before any parsing, so the dialog also closes when the
                        // response carries no component list.
                        progressDlg.dismiss();
                        WAComponentInstancesVO mWAComponentInstancesVO = response
                                .getmWAComponentInstancesVO();
                        if (mWAComponentInstancesVO == null)
                            return;
                        for (WAComponentInstanceVO mWAComponentInstanceVO : mWAComponentInstancesVO
                                .getWaci()) {
                            if (mWAComponentInstanceVO == null
                                    || !("WAASCUSTOMER"
                                            .equalsIgnoreCase(mWAComponentInstanceVO
                                                    .getComponentid()))) {
                                continue;
                            }
                            // Keeps the server's context struct so the next request from this
                            // screen sends it back.
                            detailRowItemVO.waContextStruct = mWAComponentInstanceVO
                                    .getContextstruct();
                            for (Action mAction : mWAComponentInstanceVO
                                    .getActions().getActions()) {
                                if (mAction == null
                                        || (!(ActionTypes.ADDPOTENTIALCUSTOMERDETAIL
                                                .equalsIgnoreCase(mAction
                                                        .getActiontype()))))
                                    continue;
                                ResResultVO resResultVO = mAction
                                        .getResresulttags();
                                if (resResultVO == null)
                                    continue;
                                int flag = resResultVO.getFlag();
                                String msg = resResultVO.getDesc();
                                // Flag 0 collects the groups of every CustomerAddDetailVO in every
                                // service result. Groups are appended rather than swapped in, so
                                // they add to whatever the model already holds.
                                if (flag == 0) {
                                    for (ServiceCodeRes scres : resResultVO
                                            .getServcieCodesRes().getScres()) {
                                        for (Object data : scres.getResdata()
                                                .getList()) {
                                            if (data != null
                                                    && data instanceof CustomerAddDetailVO) {
                                                CustomerAddDetailVO contactDetailVO = (CustomerAddDetailVO) data;
                                                if (contactDetailVO.getGroup() != null) {
                                                    for (WAGroup group : contactDetailVO
                                                            .getGroup()) {
                                                        // When a vCard is present, each group's rows are
                                                        // overwritten with card values before the group
                                                        // enters the model, so the first render already
                                                        // shows them.
                                                        if (!TextUtils
                                                                .isEmpty(VCardVOString)) {
                                                            setVCardVO(group);
                                                        }
                                                        detailRowItemVO.waDetailGroupList
                                                                .add(group);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Renders once after all groups are added, which also takes
                                    // the snapshot that the back handlers compare against.
                                    updateCustomerDetailViews();
                                }
                                // A non-zero flag shows the server's description only when it has
                                // visible text; a null or blank description shows nothing.
                                if (flag != 0
                                        && msg != null
                                        && !"".equalsIgnoreCase(msg.trim())) {
                                    showMsgDialog(msg, true);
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
     * Rebuilds every row view from the model and stores the model's JSON as the unchanged-form
     * snapshot. Clearing the container first stops repeated calls from stacking duplicate rows.
     * The key is chosen per mode, matching the key the back handlers use, so their comparison is
     * between like strings.
     */
    protected void updateCustomerDetailViews() {
        detailView.removeAllViews();
        waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
        if (isSaveSuccess) {
            waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(
                    detailRowItemVO, voKeyEdit);
        } else {
            waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(
                    detailRowItemVO, voKey);
        }

    }

    /**
     * Builds the blank-form request: one WAASCUSTOMER component with one
     * ADDPOTENTIALCUSTOMERDETAIL action carrying the typeid parameter, plus the model's current
     * context struct. detailRowItemVO must already be set when this runs.
     */
    public WAComponentInstancesVO createAddPotentialCustomerDetailRequestVO() {
        WAComponentInstancesVO mRequestVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> mWAComponentInstanceVOList = new ArrayList<WAComponentInstanceVO>();

        WAComponentInstanceVO mWAComponentInstanceVO = new WAComponentInstanceVO();
        mWAComponentInstanceVO.setComponentid("WAASCUSTOMER");
        Actions mActions = new Actions();
        ArrayList<Action> mActionList = new ArrayList<Action>();

        Action mAction = new Action();
        mAction.setActiontype(ActionTypes.ADDPOTENTIALCUSTOMERDETAIL);
        mAction.appendParameter("typeid", typeid);
        mActionList.add(mAction);

        mActions.setActions(mActionList);
        mWAComponentInstanceVO.setActions(mActions);

        mWAComponentInstanceVO.setContextstruct(detailRowItemVO.waContextStruct);

        mWAComponentInstanceVOList.add(mWAComponentInstanceVO);
        mRequestVO.setWaci(mWAComponentInstanceVOList);
        return mRequestVO;
    }

    /**
     * Builds the add submit: the whole form serialized under the key customeradddetail, followed
     * by the duplicationcheck parameter. It is evaluated when saveCustomerContent starts the
     * request, so the form and isDuplucationCheck as they are at that moment are what gets sent.
     */
    public WAComponentInstancesVO createAddSubmitPotentialCustomerDetailRequestVO() {
        WAComponentInstancesVO mRequestVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> mWAComponentInstanceVOList = new ArrayList<WAComponentInstanceVO>();

        WAComponentInstanceVO mWAComponentInstanceVO = new WAComponentInstanceVO();
        mWAComponentInstanceVO.setComponentid("WAASCUSTOMER");
        Actions mActions = new Actions();
        ArrayList<Action> mActionList = new ArrayList<Action>();

        Action mAction = new Action();
        mAction.setActiontype(ActionTypes.ADDSUBMITPOTENTIALCUSTOMERDETAIL);
        ReqParamsVO mReqParamsVO = new ReqParamsVO();
        ArrayList<ParamTagVO> mParamList = new ArrayList<ParamTagVO>();
        String customeraddMka = waDetailRowItemManger.wafGetJsonsString(
                detailRowItemVO, "customeradddetail");
        mParamList
                .add(new ParamTagVO("customeradddetail", customeraddMka));
        // Duplicate checking is requested only when both the local flag and the server's CRMSTART
        // ability are true; for example, a server without that ability always receives 0, whatever
        // the flag says.
        boolean isUseCrmStart = App.context().getServer()
                .hasAbility("CRMSTART");
        if (isDuplucationCheck && isUseCrmStart) {
            mParamList.add(new ParamTagVO("duplicationcheck", "1"));
        } else {
            mParamList.add(new ParamTagVO("duplicationcheck", "0"));
        }
        mReqParamsVO.setParamlist(mParamList);
        mAction.setParamstags(mReqParamsVO);
        mActionList.add(mAction);

        mActions.setActions(mActionList);
        mWAComponentInstanceVO.setActions(mActions);

        mWAComponentInstanceVO.setContextstruct(detailRowItemVO.waContextStruct);

        mWAComponentInstanceVOList.add(mWAComponentInstanceVO);
        mRequestVO.setWaci(mWAComponentInstanceVOList);
        return mRequestVO;
    }

    /**
     * Dispatches on resultCode alone; any other code, including a cancelled picker, changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result codes set by the reference selection and business info screens
        switch (resultCode) {
        // The generic picker's result under reference.result is written into the row named by the
        // indexes it carries, and the views are updated in place.
        case 34:
            ReferenceSelResultVO mReferenceSelResultVO = (ReferenceSelResultVO) data
                    .getSerializableExtra("reference.result");
            waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this,
                    detailView, mReferenceSelResultVO);
            break;
        // The customer picker's result under cusrefer.result takes the same update path as the
        // generic picker.
        case 37:
            mReferenceSelResultVO = (ReferenceSelResultVO) data
                    .getSerializableExtra("cusrefer.result");
            waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this,
                    detailView, mReferenceSelResultVO);
            break;
        // The business information does not come in the intent; it is read from the preference
        // customerbackfill and sent to the server for conversion.
        case 64:
            String referBusinessInfo = readPreference("customerbackfill");
            businessInfoTransfer(referBusinessInfo);
            break;
        }
    }

    /**
     * Sends the chosen business information, together with the current form JSON, as a WARELATED
     * BUSINESSINFOTRANSFER request. On flag 0 the result's string value is parsed as a
     * CustomerAddDetailVO, and its groups replace the form's groups before re-rendering. waiVoJson
     * is not refreshed here, so the filled-in values count as changes against the last snapshot
     * when the user leaves.
     */
    private void businessInfoTransfer(String referBusinessInfo) {
        progressDlg.show();
        String voucherInfo = waDetailRowItemManger.wafGetJsonsString(
                detailRowItemVO, "customeradddetail");
        // Built with the chained append calls; unlike the other requests, the form's context
        // struct is not attached here.
        WAComponentInstancesVO requestBus = new WAComponentInstancesVO();
        requestBus.appendComponent("WARELATED")
                .appendAction(WABaseActionTypes.BUSINESSINFOTRANSFER)
                .appendParameter("businessinfo",
                        referBusinessInfo).appendParameter("voucherinfo",
                        voucherInfo);
        requestVO(
                Servers.getServerAddress(this)
                        + Servers.SERVER_SERVLET_WA ,
                requestBus, new WABaseActivity.OnVORequestedListener() {
                    @Override
                    public void onVORequested(VOHttpResponse response) {
                        WAComponentInstancesVO responseBus = response
                                .getmWAComponentInstancesVO();
                        ResResultVO resResultVO = getResResultVOByComponentIdAndActionType(
                                responseBus,
                                "WARELATED",
                                WABaseActionTypes.BUSINESSINFOTRANSFER);
                        if (resResultVO != null) {
                            int flag = resResultVO.getFlag();
                            String msg = resResultVO.getDesc();
                            if (flag == 0) {
                                // The result object is cast to DataValue, whose value is a JSON
                                // string converted with JsonUtils.
                                DataValue mDataValue = (DataValue) resResultVO
                                        .getResultObject();
                                String voucherStr = mDataValue.getValue();
                                CustomerAddDetailVO businessAddDetailVO = JsonUtils
                                        .toObject(voucherStr,
                                                CustomerAddDetailVO.class);
                                // When parsing yields nothing, or no groups, the form is left as
                                // it was.
                                if (businessAddDetailVO != null
                                        && businessAddDetailVO.getGroup() != null) {
                                    detailRowItemVO.waDetailGroupList.clear();
                                    for (WAGroup group : businessAddDetailVO
                                            .getGroup()) {
                                        detailRowItemVO.waDetailGroupList
                                                .add(group);
                                    }
                                    waDetailRowItemManger.wafParseRowItem(detailRowItemVO,
                                            PotentialCustomerCreateActivity.this, detailView);

                                }
                            }
                        }
                        // Dismissed after all handling, including when the result is missing or
                        // the flag is non-zero.
                        progressDlg.dismiss();
                    }

                    @Override
                    public void onVORequestFailed(VOHttpResponse response) {
                        progressDlg.dismiss();
                    }
                });
    }

    /**
     * The back key follows the same draft rule as the up arrow: cache only when the form JSON
     * differs from the snapshot, then finish. Returning true consumes the key so the default back
     * handling does not run, and any other key goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            String contactPath = WAFileUtil.wafGetAppFilePath(context);
            String contactStr;
            if (isSaveSuccess) {
                contactStr = waDetailRowItemManger.wafGetJsonsString(
                        detailRowItemVO, voKeyEdit);
                if (!waiVoJson.equals(contactStr)) {
                    contactPath += savePathEdit;
                    // As in the up handler, customer_id is appended to the field itself, so
                    // repeated saves build on the earlier text.
                    saveNameEdit += customer_id;
                    waDetailRowItemManger.wafSaveRowItem(detailRowItemVO,
                            contactPath, saveNameEdit, voKeyEdit);
                    WAHTTPRequestHandler.wafShareInstance(this).wafSaveContext("WAASCUSTOMER", saveNameEdit,
                            detailRowItemVO.waContextStruct, this);
                }
            } else {
                contactStr = waDetailRowItemManger
                        .wafGetJsonsString(detailRowItemVO, voKey);
                if (!waiVoJson.equals(contactStr)) {
                    contactPath += savePath;
                    waDetailRowItemManger.wafSaveRowItem(detailRowItemVO,
                            contactPath, saveName, voKey);
                    WAHTTPRequestHandler.wafShareInstance(this).wafSaveContext("WAASCUSTOMER", saveName,
                            detailRowItemVO.waContextStruct, this);
                }
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registered through the listener interface but reacts to no view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }

    /**
     * Validates and then submits the edited form for customer_id. wafCheckValue returns a message
     * describing a problem; a null or empty result means the form passes. The literal text null is
     * replaced by a fixed message saying the value cannot be empty.
     */
    private void editCustomerContent() {
        String msg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
        if (msg != null && !msg.equals("")) {
            if (msg.equals("null")) {
                msg = "值不能为空";

            }
            showMsgDialog(msg, false);
            return;
        }

        // The progress message switches to the submitting text here and is not switched back.
        progressDlg.setMessage(getString(R.string.submitting));
        progressDlg.show();
        requestVO(
                Servers.getServerAddress(this)
                        + Servers.SERVER_SERVLET_WA ,
                createEditSubmitPotentialCustomerDetailRequestVO(),
                new WABaseActivity.OnVORequestedListener() {
                    @Override
                    public void onVORequested(VOHttpResponse response) {
                        progressDlg.dismiss();
                        WAComponentInstancesVO mWAComponentInstancesVO = response
                                .getmWAComponentInstancesVO();
                        if (mWAComponentInstancesVO == null)
                            return;
                        for (WAComponentInstanceVO mWAComponentInstanceVO : mWAComponentInstancesVO
                                .getWaci()) {
                            // The context struct is taken from each returned component before the
                            // component filter, so the last component in the list decides which
                            // context is kept.
                            detailRowItemVO.waContextStruct = mWAComponentInstanceVO
                                    .getContextstruct();
                            if (mWAComponentInstanceVO == null
                                    || !("WAASCUSTOMER"
                                            .equalsIgnoreCase(mWAComponentInstanceVO
                                                    .getComponentid()))) {
                                continue;
                            }

                            for (Action mAction : mWAComponentInstanceVO
                                    .getActions().getActions()) {
                                if (mAction == null
                                        || (!(ActionTypes.EDITSUBMITPOTENTIALCUSTOMERDETAIL
                                                .equalsIgnoreCase(mAction
                                                        .getActiontype()))))
                                    continue;
                                ResResultVO resResultVO = mAction
                                        .getResresulttags();
                                if (resResultVO == null)
                                    continue;
                                int flag = resResultVO.getFlag();
                                String msg = resResultVO.getDesc();

                                // On success the edit draft and its saved context are deleted
                                // under saveNameEdit plus customer_id. The groups are then
                                // replaced by those of the returned CustomerEditDetailVO, and the
                                // views and snapshot are rebuilt.
                                if (flag == 0) {
                                    String savePath = WAFileUtil
                                            .wafGetAppFilePath(context);
                                    String contactPath = savePath
                                            + PotentialCustomerCreateActivity.savePathEdit;
                                    waDetailRowItemManger
                                            .wafDeleteCacheRowItem(contactPath,
                                                    saveNameEdit + customer_id);
                                    WAHTTPRequestHandler.wafShareInstance(PotentialCustomerCreateActivity.this).wafDeleteContext(
                                            "WAASCUSTOMER",
                                            saveNameEdit + customer_id,
                                            PotentialCustomerCreateActivity.this);
                                    detailRowItemVO.waDetailGroupList.clear();
                                    for (ServiceCodeRes scres : resResultVO
                                            .getServcieCodesRes().getScres()) {
                                        for (Object data : scres.getResdata()
                                                .getList()) {
                                            if (data != null
                                                    && data instanceof CustomerEditDetailVO) {
                                                CustomerEditDetailVO potentialCustomerEditVO = (CustomerEditDetailVO) data;
                                                for (WAGroup group : potentialCustomerEditVO
                                                        .getGroup()) {
                                                    detailRowItemVO.waDetailGroupList
                                                            .add(group);
                                                }
                                            }
                                        }
                                    }
                                    updateCustomerDetailViews();
                                    // The confirmation dialog's button only closes it; the screen
                                    // stays open for further edits.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            new ContextThemeWrapper(
                                                    PotentialCustomerCreateActivity.this,
                                                    R.style.PauseDialog))
                                            .setMessage(getString(R.string.customer_success_title))
                                            .setPositiveButton(
                                                    getString(R.string.customer_success_msg),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int whichButton) {
                                                        }
                                                    });
                                    builder.show();
                                }
                                // Failures with a visible description appear as a toast here, not
                                // as a dialog.
                                if (flag != 0 && msg != null && !"".equalsIgnoreCase(msg.trim())) {
                                    toastMsg(msg);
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
     * Builds the edit submit with three parameters in order: customerid, the form serialized under
     * voKeyEdit as customereditdetail, and duplicationcheck, which follows the same rule as in the
     * add submit.
     */
    private WAComponentInstancesVO createEditSubmitPotentialCustomerDetailRequestVO() {
        WAComponentInstancesVO mRequestVO = new WAComponentInstancesVO();
        ArrayList<WAComponentInstanceVO> mWAComponentInstanceVOList = new ArrayList<WAComponentInstanceVO>();

        WAComponentInstanceVO mWAComponentInstanceVO = new WAComponentInstanceVO();
        mWAComponentInstanceVO.setComponentid("WAASCUSTOMER");
        Actions mActions = new Actions();
        ArrayList<Action> mActionList = new ArrayList<Action>();

        Action mAction = new Action();
        mAction.setActiontype(ActionTypes.EDITSUBMITPOTENTIALCUSTOMERDETAIL);
        ReqParamsVO mReqParamsVO = new ReqParamsVO();
        ArrayList<ParamTagVO> mParamList = new ArrayList<ParamTagVO>();
        mParamList.add(new ParamTagVO("customerid", customer_id));
        String customeraddMka = waDetailRowItemManger.wafGetJsonsString(
                detailRowItemVO, voKeyEdit);
        mParamList.add(new ParamTagVO("customereditdetail", customeraddMka));
        boolean isUseCrmStart = App.context().getServer()
                .hasAbility("CRMSTART");
        if (isDuplucationCheck && isUseCrmStart) {
            mParamList.add(new ParamTagVO("duplicationcheck", "1"));
        } else {
            mParamList.add(new ParamTagVO("duplicationcheck", "0"));
        }
        mReqParamsVO.setParamlist(mParamList);
        mAction.setParamstags(mReqParamsVO);
        mActionList.add(mAction);

        mActions.setActions(mActionList);
        mWAComponentInstanceVO.setActions(mActions);

        mWAComponentInstanceVO.setContextstruct(detailRowItemVO.waContextStruct);

        mWAComponentInstanceVOList.add(mWAComponentInstanceVO);
        mRequestVO.setWaci(mWAComponentInstanceVOList);
        return mRequestVO;
    }

    /**
     * Validates and submits a new customer, then acts on the result flag. Flags 0, 10 and 3 count
     * as saved: the create draft and its context are deleted, RESULT_OK is set for the caller and
     * a success dialog appears. Flags 1 and 12 show the server's description. Flag 11 asks the
     * user a yes/no question with that description. Any other flag does nothing beyond closing the
     * progress dialog.
     */
    private void saveCustomerContent() {
        String msg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
        if (msg != null && !msg.equals("")) {
            if (msg.equals("null")) {
                msg = "值不能为空";

            }
            showMsgDialog(msg, false);
            return;
        }

        progressDlg.setMessage(getString(R.string.submitting));
        progressDlg.show();
        requestVO(Servers.getServerAddress(this)+ Servers.SERVER_SERVLET_WA,
                createAddSubmitPotentialCustomerDetailRequestVO(),
                new WABaseActivity.OnVORequestedListener() {
                    @Override
                    public void onVORequested(VOHttpResponse response) {
                        progressDlg.dismiss();
                        WAComponentInstancesVO mWAComponentInstancesVO = response
                                .getmWAComponentInstancesVO();
                        if (mWAComponentInstancesVO == null)
                            return;
                        for (WAComponentInstanceVO mWAComponentInstanceVO : mWAComponentInstancesVO
                                .getWaci()) {
                            // As in the edit path, the context is taken from every component,
                            // including ones filtered out below.
                            detailRowItemVO.waContextStruct = mWAComponentInstanceVO
                                    .getContextstruct();
                            if (mWAComponentInstanceVO == null
                                    || !("WAASCUSTOMER"
                                            .equalsIgnoreCase(mWAComponentInstanceVO
                                                    .getComponentid()))) {
                                continue;
                            }

                            for (Action mAction : mWAComponentInstanceVO
                                    .getActions().getActions()) {
                                if (mAction == null
                                        || (!(ActionTypes.ADDSUBMITPOTENTIALCUSTOMERDETAIL
                                                .equalsIgnoreCase(mAction
                                                        .getActiontype()))))
                                    continue;
                                ResResultVO resResultVO = mAction
                                        .getResresulttags();
                                if (resResultVO == null)
                                    continue;
                                int flag = resResultVO.getFlag();
                                String msg2 = resResultVO.getDesc();
                                // A null description becomes an empty string, so the dialogs below
                                // always receive a string.
                                if (msg2 == null) {
                                    msg2 = "";
                                }
                                switch (flag) {
                                // Only flags 0 and 10 also clear the groups and read the new
                                // customer id.
                                case 0:
                                case 10:
                                    String savePath = WAFileUtil.wafGetAppFilePath(context);
                                    String contactPath = savePath + PotentialCustomerCreateActivity.savePath;
                                    waDetailRowItemManger.wafDeleteCacheRowItem(contactPath, saveName);
                                    detailRowItemVO.waDetailGroupList.clear();
                                    WAHTTPRequestHandler.wafShareInstance(PotentialCustomerCreateActivity.this)
                                            .wafDeleteContext("WAASCUSTOMER", saveName,PotentialCustomerCreateActivity.this);
                                    setResult(RESULT_OK);
                                    showMsgDialog(getString(R.string.save_success), true);
                                    // customer_id is filled from the model's cltccustomercode
                                    // value through wafGetCreateId.
                                    customer_id = waDetailRowItemManger.wafGetCreateId(detailRowItemVO, "cltccustomercode", true);
                                    break;
                                case 1: // 错误信息
                                case 12:
                                    showMsgDialog(msg2, false);
                                    break;
                                // Flag 3 deletes the draft and reports success like flag 0, but it
                                // keeps the groups on screen and leaves customer_id unchanged.
                                case 3:
                                    savePath = WAFileUtil.wafGetAppFilePath(context);
                                    contactPath = savePath + PotentialCustomerCreateActivity.savePath;
                                    waDetailRowItemManger.wafDeleteCacheRowItem(contactPath, saveName);
                                    WAHTTPRequestHandler.wafShareInstance(PotentialCustomerCreateActivity.this).wafDeleteContext("WAASCUSTOMER", saveName, PotentialCustomerCreateActivity.this);
                                    setResult(RESULT_OK);
                                    showMsgDialog(getString(R.string.save_success), true);
                                    break;
                                // Flag 11 lets the user decide whether to save the customer
                                // anyway.
                                case 11:
                                    MADialog.showYesNo(msg2, PotentialCustomerCreateActivity.this, new MADialog.DialogListener() {
                                        @Override
                                        public void onButtonClick(
                                                MADialog.ButtonFlag flag) {
                                            // Yes resubmits with duplicationcheck set to 0.
                                            // saveCustomerContent builds the request parameters
                                            // before it returns, so setting the flag back to true
                                            // right after the call affects only later submits. If
                                            // validation fails on the resubmit, nothing is sent
                                            // and the flag is still restored.
                                            if (flag == MADialog.ButtonFlag.POSITIVE) {
                                                isDuplucationCheck = false;
                                                saveCustomerContent();
                                                isDuplucationCheck = true;
                                            } else if (flag == MADialog.ButtonFlag.POSITIVE) {
                                                isDuplucationCheck = true;
                                            }
                                        }

                                        // Cancelling the dialog leaves the form as it is and sends
                                        // nothing.
                                        @Override
                                        public void onCancel() {

                                        }
                                    });

                                    break;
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
     * Overwrites values in a server-supplied group with data from the scanned card. Each row is
     * matched by the name of its second item, and the first value of that item is replaced, so
     * matched rows need at least two items and a non-empty value list. A field with no matching
     * card data keeps the server's default.
     */
    private void setVCardVO(WAGroup group) {
        // A group with no rows is left untouched.
        if (group.getRow() == null || group.getRow().size() == 0) {
            return;
        }
        for (RowVO row : group.getRow()) {
            // 联系人姓名ccuspersonname
            if ("ccuspersonname".equals(row.getItem().get(1).name)) {
                if (mVCardVO.formatted_name != null
                        && mVCardVO.formatted_name.size() > 0) {
                    row.getItem().get(1).getValue()
                            .set(0, mVCardVO.formatted_name.get(0).item);
                }
            }
            // 公司名称ccusname or 单位简称ccusabbname
            if ("ccusname".equals(row.getItem().get(1).name)
                    || "ccusabbname".equals(row.getItem().get(1).name)) {
                if (mVCardVO.organization != null) {
                    for (VCardVO.OrganizationBean organizationBean : mVCardVO.organization) {
                        // The first organization with a non-empty name is used for both the full
                        // and the short company name, and the item's id is set to an empty string.
                        if (!TextUtils.isEmpty(organizationBean.getItem().name)) {
                            row.getItem().get(1).getValue()
                                    .set(0, organizationBean.getItem().name);
                            row.getItem().get(1).setId("");
                            break;
                        }
                    }
                }
            }
            // 移动电话ccushand
            if ("ccushand".equals(row.getItem().get(1).name)) {
                if (mVCardVO.telephone != null) {
                    for (VCardVO.TelephoneBean telephoneBean : mVCardVO.telephone) {
                        // Mobile is the first telephone whose type list contains cellular; for
                        // example, types [cellular, voice] match, while [work] does not.
                        if (telephoneBean.getItem().getType()
                                .contains("cellular")) {
                            row.getItem().get(1).getValue()
                                    .set(0, telephoneBean.getItem().number);
                            break;
                        }
                    }
                }
            }
            // 公司电话ccusphone
            if ("ccusphone".equals(row.getItem().get(1).name)) {
                if (mVCardVO.telephone != null) {
                    for (VCardVO.TelephoneBean telephoneBean : mVCardVO.telephone) {
                        // Office phone is the first entry typed work but not facsimile, while the
                        // fax row below takes the first entry typed both work and facsimile, so a
                        // work fax number never lands in the phone row.
                        if (telephoneBean.getItem().getType().contains("work")
                                && !telephoneBean.getItem().getType().contains("facsimile")) {
                            row.getItem().get(1).getValue()
                                    .set(0, telephoneBean.getItem().number);
                            break;
                        }
                    }
                }
            }
            // 公司传真ccusfax
            if ("ccusfax".equals(row.getItem().get(1).name)) {
                if (mVCardVO.telephone != null) {
                    for (VCardVO.TelephoneBean telephoneBean : mVCardVO.telephone) {
                        if (telephoneBean.getItem().getType().contains("work")
                                && telephoneBean.getItem().getType()
                                        .contains("facsimile")) {
                            row.getItem().get(1).getValue()
                                    .set(0, telephoneBean.getItem().number);
                            break;
                        }
                    }
                }
            }

            // 电子邮件ccusemail
            if ("ccusemail".equals(row.getItem().get(1).name)) {
                // Only the first email address on the card is used.
                if (mVCardVO.email != null && mVCardVO.email.size() > 0) {
                    row.getItem()
                            .get(1)
                            .getValue()
                            .set(0,
                                    mVCardVO.email.get(0).item);
                }

            }

            // 公司地址ccusaddress
            if ("ccusaddress".equals(row.getItem().get(1).name)) {
                // The address is locality and street joined with no separator; for example,
                // locality Springfield and street 12 Main St give Springfield12 Main St.
                if (mVCardVO.address != null && mVCardVO.address.size() > 0) {
                    row.getItem()
                            .get(1)
                            .getValue()
                            .set(0,
                                    mVCardVO.address.get(0).item.locality
                                            + mVCardVO.address.get(0).item.street);
                }

            }
            // 公司邮编ccuspostcode
            if ("ccuspostcode".equals(row.getItem().get(1).name)) {
                // The postcode comes from the same first address entry that fills the address row.
                if (mVCardVO.address != null && mVCardVO.address.size() > 0) {
                    row.getItem()
                            .get(1)
                            .getValue()
                            .set(0,
                                    mVCardVO.address.get(0).item.postal_code);
                }
            }
        }
    }
}
