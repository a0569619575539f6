/*
 * Lets the user fill in a server-described form for a new contact, optionally prefilled from a
 * scanned business card or a device address-book entry, submit it, and then keep editing the saved
 * contact. On start it either restores a cached draft or requests a blank form template, overlays
 * card or address-book values onto matching rows, and renders the rows into the detail view
 * through the row item manager. The first confirm sends a create request. After a successful
 * create, isSaveSuccess switches later confirms, the JSON key and the cache location to their edit
 * variants, using the contact id read from the returned rows. Leaving through back or the up
 * button caches the form when it differs from the snapshot taken at the last render, then
 * finishes. detailRowItemVO is the shared form model that rendering, reference results, card
 * overlays, submission and caching all read or replace.
 */
package wa.android.contact.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.utils.FileUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.crmcontacts.ContactAddDetailVO;
import nc.vo.wa.component.crmcontacts.EditContactDetailVO;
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

import wa.android.VCardScan.VCardScanActivity;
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
import wa.android.common.utils.ImageUtils;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.view.CameraView.CameraUtils;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.android.customer.customerRefer.CustomerMainReferSelActivity;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class ContactCreateActivity extends BaseActivity implements View.OnClickListener{
    /**
     * JSON key for the create form, used when loading and saving the create draft and when
     * snapshotting it before a save; the create request also sends the form under a parameter with
     * this same name.
     */
    private static final String voKey = "contactadddetail";
    /**
     * Subfolder under the app file path that holds the create draft; the edit submit also deletes
     * its cache entry from this folder.
     */
    private final static String savePath = "ContactCreate";
    /**
     * File name of the create draft, and also the name under which the draft's server context
     * struct is saved and restored.
     */
    private static final String saveName = "ContactCreateActivity.data";


    /**
     * Subfolder that only saveCache uses, when it writes an edited contact.
     */
    private final static String savePathEdit = "ContactEdit";
    /**
     * JSON key for the form once a create has succeeded: used for the snapshot, the edit request
     * parameter and the edit cache.
     */
    private static final String voKeyEdit = "contacteditdetail";
    /**
     * Not final, because saveCache appends contactID to it before writing; with contactID 1001 the
     * name becomes ContactEditActivity.data1001.
     */
    private String saveNameEdit = "ContactEditActivity.data";

    /**
     * Form JSON captured at each render; saveCache compares the current form against it to decide
     * whether anything needs caching.
     */
    private String jsonVoString = "";
    /**
     * Becomes true after a successful create that did not start as a reference contact; from then
     * on confirm sends an edit request, and the snapshot and cache use the edit key.
     */
    private boolean isSaveSuccess = false;

    /**
     * Both menu fields are set and then cleared inside onCreateOptionsMenu, so they hold no item
     * afterwards.
     */
    private MenuItem item ;
    private MenuItem item2;
    /**
     * One non-cancelable spinner shared by the template load and both submits; each response and
     * each failure callback dismisses it.
     */
    private ProgressDialog progressDlg;
    /**
     * Created once in wafInitRowItemManager; it parses rows into views, validates them, converts
     * the form to JSON and reads and writes the draft files.
     */
    WARowItemManager waDetailRowItemManger;
    private WADetailView detailView;
    /**
     * Id of the created contact, read from the rows the create response returns; edit requests
     * send it as contactid, and the edit cache name has it appended.
     */
    private String contactID = null;
    /**
     * Taken from the isrefercontact extra. When true, a successful create finishes the activity
     * instead of switching to edit mode, and confirm always uses the create request.
     */
    private boolean isReferContact = false;
    /**
     * The form model: groups of rows plus the server context struct, filled from the template, a
     * cached draft or a submit response.
     */
    WARowItemParseVO detailRowItemVO;
    /**
     * The request sends duplicationcheck=1 only while this is true and the server has the CRMSTART
     * ability. It is cleared for the one resubmit the user confirms at the flag-11 prompt.
     */
    private boolean isDuplucationCheck = true;
    /**
     * This activity, kept for the dialogs, toasts, permission setup and file paths built inside
     * callbacks.
     */
    Context context;
    /**
     * customerid and customername are added to the template request only when this is non-null.
     */
    private String customerId;

    private ImageView mVCardImg;//名片图片
    private ImageView mRemake;//重拍
    private Button mScan;//扫描按钮
    /**
     * Path of the card photo, taken from the extras or from a rescan; it is shown in the image
     * view and sent Base64-encoded when card scanning is enabled.
     */
    private String imagePath;
    /**
     * Parsed form of VCardVOString; while it is non-null, wafLoadData does not offer the cached
     * draft.
     */
    private VCardVO mVCardVO;
    /**
     * Raw card JSON. When it is non-empty, template rows get card values, and saveCache writes the
     * create draft even if the form is unchanged.
     */
    private String VCardVOString;

    private Uri contactUri;//关联的通讯录
    /**
     * Address-book values filled by queryContact, under keys such as display_name, email,
     * organization, or phoneNumber followed by the phone type code.
     */
    Map<String,String> data=new HashMap<>();

    //是否有扫描名片能力
   private boolean scancardAbility;


    /**
     * Sent together with customerId in the template request; it is not checked for null on its
     * own.
     */
    private String customerName;
    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(getString(R.string.contact_detailcreate));
        actionBar.showUpButton(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The finally block runs on both the normal path and the exception path, so the confirm
        // icon and the hidden second item are applied whichever return is taken.
        try {
            getMenuInflater().inflate(R.menu.actionbar_menu, menu);
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            return super.onCreateOptionsMenu(menu);
        }finally {
        	item = menu.findItem(R.id.action_menulist);
        	item.setIcon(R.drawable.action_icon_confirm);
        	item2 = menu.findItem(R.id.action_menulist2);
        	item2.setVisible(false);
        	// The fields are dropped right after use; onOptionsItemSelected receives the tapped
        	// item as a parameter instead of reading them.
        	if(item!=null){
        		item=null;
        	}
        	if(item2!=null){
        		item2 = null;
        	}
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up button: caches the draft if needed and finishes, the same as the back key.
        if (item.getItemId()==android.R.id.home) {
            //保存缓存
            ContactCreateActivity.this.saveCache();
        }else{
            // Items are told apart by their order value, not their id: order 200 submits, and
            // order 0 closes without caching.
            if(item.getOrder() == 200){
                // Reference contacts always go through create; otherwise the first confirm
                // creates, and once isSaveSuccess is set, later confirms edit the contact under
                // contactID.
                if (!isReferContact) {
                    if(isSaveSuccess){
                        ContactCreateActivity.this.submitEditedContactDetail();
                    }else {
                        ContactCreateActivity.this.submitContactDetail();
                    }
                }else{
                    ContactCreateActivity.this.submitContactDetail();
                }

            }else if(item.getOrder() == 0){
                //取消
                ContactCreateActivity.this.finish();
            }
        }
        // Returns true for every item, including ones that match neither order.
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This ability decides both whether the card area is shown and whether the photo goes into
        // the submit requests.
        scancardAbility = App.context().getServer().hasAbility("linkmanscancard");
        // Built before any request, because initialData and both submits show it.
        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
        progressDlg.setIndeterminate(true);
        progressDlg.setCancelable(false);
        context=this;
        // Without extras, every option stays off: no customer, no card and no address-book entry.
        if(getIntent().getExtras()!=null){
            isReferContact = getIntent().getExtras().getBoolean("isrefercontact");
            customerId = getIntent().getExtras().getString("customerId");
            customerName = getIntent().getExtras().getString("customerName");
            VCardVOString=getIntent().getExtras().getString("VCardVO");
            imagePath=getIntent().getStringExtra("imagePath");
            contactUri=getIntent().getParcelableExtra("contactUri");
        }

        // Parsed before wafLoadData, which checks mVCardVO to decide whether to offer the cached
        // draft.
        if(!TextUtils.isEmpty(VCardVOString)){
            mVCardVO = VCardVO.jsonToVcard(VCardVOString);
        }

        // The address book is read synchronously, before the permission check, so the data map is
        // already filled when the template response calls setContactVO.
        if (contactUri!=null){
            queryContact(contactUri);
        }

        WAPermission.get(context, null);
        // Without this right, the activity shows a toast and finishes; no views are inflated and
        // no request is sent.
        if (WAPermission.isPermissible("CB0301_06")) {
            // Order matters: the manager and the views must exist before wafLoadData, because its
            // restore path renders at once through updateOrderDetailViews.
            wafInitRowItemManager();

            initialViews();
            wafLoadData();
        }else{
            toastMsg(this.getResources().getString(R.string.no_permission));
            this.finish();
        }
    }

    /**
     * Fills data from the given contact URI: the display name, plus every Data row of each contact
     * the URI returns. Organization and email keep the last row seen. Phones keep the first number
     * per type, so phoneNumber2 holds the first mobile number and phoneNumber3 the first work
     * number, since Phone.TYPE_MOBILE is 2 and TYPE_WORK is 3. If the URI returns several
     * contacts, later ones overwrite the name, organization and email.
     */
    private void queryContact(Uri contactUri) {
        ContentResolver contentResolver =getContentResolver();
        ContentResolver resolver = contentResolver;
        Cursor cursor = resolver.query(contactUri, null, null, null, null);
        //开始遍历cursor中所有的数据
        while (cursor.moveToNext()) {
            //联系人姓名
            //记录用户信息
            int contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // DISPLAY_NAME's value is display_name, which is the key setContactVO reads back.
            String name = cursor.getString(
                    cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

            //将数据保存进hashMap中
            data.put(ContactsContract.Contacts.DISPLAY_NAME,name);

            //查询data表,获取data(电话/邮箱等数据),mimeType(自定义的数据类型)
            Cursor phoneCursor = resolver.query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data.DATA1, ContactsContract.Data.MIMETYPE,ContactsContract.Data.DATA2},
                    ContactsContract.Data.CONTACT_ID + " = " + contactId, null, null);
            // Columns come back in projection order: 0 is DATA1, the value itself; 1 is the mime
            // type; and 2 is DATA2, which for phones is the type code.
            while (phoneCursor.moveToNext()) {
                String phone = phoneCursor.getString(0);
                String mime = phoneCursor.getString(1);
                String dataData2 = phoneCursor.getString(2);
                if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mime)) {
                    data.put("organization", phone);
                } else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mime)) {
                    data.put("email", phone);
                } else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                    // Only the first number of each phone type is kept; a second mobile number
                    // does not replace the first one.
                    if (TextUtils.isEmpty(data.get("phoneNumber"+dataData2))) {
                        data.put("phoneNumber"+dataData2, phone);
                    }
                } else {
                    // Other kinds are stored under their mime type joined with DATA2, but
                    // setContactVO reads none of these keys.
                    data.put(mime+dataData2,phone);
                }
            }
            //关闭cursor
            phoneCursor.close();
        }
        cursor.close();
    }

    /**
     * Either offers the cached create draft or starts from a blank form. A draft is offered only
     * when one loads and no card was passed in. With a card, the draft is ignored but left on
     * disk, and a fresh template is requested so card values land on new rows. Restoring reuses
     * the cached rows and context and sends no request, so address-book values are not applied.
     * Discarding deletes both cache entries and requests the template into the same model.
     */
    private void wafLoadData(){
        // Declared final so that both dialog listeners can use it.
        final String filePath = WAFileUtil.wafGetAppFilePath(context)+savePath;
        detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(filePath, saveName, voKey);
        if(detailRowItemVO != null && mVCardVO ==null){
            AlertDialog.Builder builder = new  AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.createedit_havelast)
                    .setPositiveButton(R.string.createedit_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The context struct is cached separately from the rows under
                            // saveName; restoring it means the submit requests, which attach
                            // waContextStruct, send the cached context.
                            detailRowItemVO.waContextStruct = WAHTTPRequestHandler.wafShareInstance(ContactCreateActivity.this).wafGetContext("WAASCONTACT", saveName,ContactCreateActivity.this);
                            updateOrderDetailViews();
                        }
                    })
                    .setNegativeButton(R.string.createedit_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            waDetailRowItemManger.wafDeleteCacheRowItem(filePath,saveName);
                            WAHTTPRequestHandler.wafShareInstance(ContactCreateActivity.this).wafDeleteContext("WAASCONTACT", saveName,ContactCreateActivity.this);
                            // Clearing keeps the same model object, so initialData appends
                            // template groups to an empty list rather than to the restored ones.
                            detailRowItemVO.waDetailGroupList.clear();
                            initialData();
                        }
                    });
            builder.show();
        }else{
            // A new model is needed here because either no draft loaded, or the loaded draft is
            // being ignored in favour of the card.
            detailRowItemVO = new WARowItemParseVO();
            initialData();
        }
    }
    /**
     * Creates the manager once and registers the handler for reference rows. On a tap, the handler
     * describes the field in a ReferenceSelVO, including its group and row index, and opens a
     * picker with request code 0. Customer fields open the customer picker under
     * cusrefer.paramkey; every other action type opens the single-select or multi-select picker
     * under reference.paramkey. onActivityResult routes the results by result code, not by request
     * code.
     */
    private void wafInitRowItemManager(){
        if(waDetailRowItemManger == null){
            waDetailRowItemManger = new WARowItemManager(this);
            waDetailRowItemManger.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {

                @Override
                public void onReferRowClick(String waiReferIdStr,
                                            String waiReferActionTypeStr, String waiReferMarkStr,String waiFiledID,String fieldAliasName,TWARowItemIndexPath path, String cellEditType, String waiFiledName,String waiFiledValue, String waiCellCheckType)  {
                    ReferenceSelVO referVO = new ReferenceSelVO();

                    // Defaults for every picker; some branches below turn the search bar on.
                    referVO.waiReferIsHaveSearchBarB = false;
                    referVO.waiReferIsMutiSectionB =false;
                    referVO.waiReferMarkStr = waiReferMarkStr;
                    referVO.waiReferIdStr  = waiReferIdStr;
                    referVO.waiReferRowGroup = path.waGroupIndex;
                    referVO.waiReferRowRow  =path.waRowIndex;
                    referVO.waiCellCheckType = waiCellCheckType;
                    referVO.waiFiledName = waiFiledName;
                    referVO.waiFiledValue = waiFiledValue;
                    referVO.waiFiledID = waiFiledID;

                    Intent intent;
                    //客户
                    if ("getCustomerReferList".equalsIgnoreCase(waiReferActionTypeStr)) {
                        referVO.waiReferTitleStr = ContactCreateActivity.this
                                .getResources().getString(R.string.cratteedit_selectcustom);
                        referVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMER_AT;
                        referVO.waiReferConponetIdStr = "WA00013";
                        referVO.waiReferIsHaveSearchBarB = true;

                        intent = new Intent();
                        // Marks the customer picker as opened from contact creation.
                        intent.putExtra("isFromContact", true);
                        intent.setClass(ContactCreateActivity.this, CustomerMainReferSelActivity.class);

                        intent.putExtra("cusrefer.paramkey", referVO);
                        startActivityForResult(intent, 0);
                    }  else {
                        // An action type that matches no branch leaves the title, action type and
                        // component id unset on referVO, and the generic picker still opens.
                        if ("getCurrencyReferList".equals(waiReferActionTypeStr)) {
                            referVO.waiReferTitleStr = ContactCreateActivity.this
                                    .getResources().getString(R.string.createedit_selecttitle_currence);
                            referVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCURRENCE_AT;
                            referVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                        }else if("getJobReferList".equals(waiReferActionTypeStr)){
                            referVO.waiReferTitleStr =  ContactCreateActivity.this
                                    .getResources().getString(R.string.createedit_selecttitle_job);
                            referVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTJOB_AT;
                            referVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                        }else if("getSex".equals(waiReferActionTypeStr)){
                            referVO.waiReferTitleStr =  ContactCreateActivity.this
                                    .getResources().getString(R.string.creatteedit_selectSex);
                            referVO.waiReferActionTypeStr = "getSex";
                            referVO.waiReferConponetIdStr = "";
                        }else if("getFreeReferList".equals(waiReferActionTypeStr)){
                            // Free fields have no fixed title resource, so the title is built by
                            // prefixing the field's alias name.
                            referVO.waiReferTitleStr =  "选择"+fieldAliasName;
                            referVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTFREE_AT;
                            referVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                        }else if("getDepartmentReferList".equals(waiReferActionTypeStr)){
                            referVO.waiReferIsHaveSearchBarB = true;
                            referVO.waiReferTitleStr =  ContactCreateActivity.this
                                    .getResources().getString(R.string.createedit_selectdepart);
                            referVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPARTMENT_AT;
                            referVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                        }else if("getContactReferList".equals(waiReferActionTypeStr)){
                            referVO.waiReferIsHaveSearchBarB = true;
                            referVO.waiReferTitleStr =  ContactCreateActivity.this
                                    .getResources().getString(R.string.creatteedit_selectContact);
                            referVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCONTACT_AT;
                            referVO.waiReferConponetIdStr = "WA00025";
                        }else if("getPersonReferList".equals(waiReferActionTypeStr)){
                            referVO.waiReferIsHaveSearchBarB = true;
                            referVO.waiReferTitleStr =  ContactCreateActivity.this
                                    .getResources().getString(R.string.creatteedit_selectPerson);
                            referVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTSALES_AT;
                            referVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                        }else if("getMarriageReferList".equals(waiReferActionTypeStr)){
                            referVO.waiReferTitleStr =  ContactCreateActivity.this
                                    .getResources().getString(R.string.createedit_selectMarriage);
                            // Marriage and taste pass the incoming action type through unchanged
                            // instead of mapping it to a constant.
                            referVO.waiReferActionTypeStr = waiReferActionTypeStr;
                            referVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                        }else if("getTasteReferList".equals(waiReferActionTypeStr)){
                            referVO.waiReferTitleStr =  ContactCreateActivity.this
                                    .getResources().getString(R.string.createedit_selectTaste);
                            referVO.waiReferActionTypeStr = waiReferActionTypeStr;
                            referVO.waiReferConponetIdStr = "WAASARCHIVEREF";
                        }

                        intent = new Intent();
                        // Both multi-select edit types open the multi-select picker; any other
                        // value, including null, opens the single picker.
                        if(cellEditType != null && "multirefer".equals(cellEditType)){
                            intent.setClass(ContactCreateActivity.this,ReferenceMultiSelectActivity.class);
                        }else if(cellEditType != null && "multireferedit".equals(cellEditType)){
                            intent.setClass(ContactCreateActivity.this,ReferenceMultiSelectActivity.class);
                        }else{
                            intent.setClass(ContactCreateActivity.this, ReferenceSelectActivity.class);
                        }

                        // Filters derived from the form for this row's path are passed only when
                        // there is at least one.
                        HashMap<String,String> paramNameValueMap = WARowItemRelateHandler.parseFiltersToMap(detailRowItemVO, path) ;
                        if(paramNameValueMap!=null&&paramNameValueMap.size()>0){
                            intent.putExtra("intentParamFilter",paramNameValueMap);
                        }
                        intent.putExtra("reference.paramkey", referVO);

                        startActivityForResult(intent, 0);
                    }
                }
            });
        }

    }

    /**
     * Inflates the layout and wires up the card widgets. The card area is hidden unless card
     * scanning is allowed. The image takes the width from CameraUtils and a height of 0.6 times
     * that width, cast down, so a width of 1081 gives a height of 648. Tapping the rescan icon
     * first asks for the camera permission and, only if it is granted, opens the scanner with
     * reScan set; the scanner's result code 49 is handled in onActivityResult.
     */
    private void initialViews(){
        setContentView(R.layout.activity_contact_create_crm);
        findViewById(R.id.rl_vcard).setVisibility(scancardAbility ? View.VISIBLE : View.GONE);
        mVCardImg= (ImageView) findViewById(R.id.iv_contactcreate_vcard);
        mVCardImg.setOnClickListener(this);
        mVCardImg.setLayoutParams(new RelativeLayout.LayoutParams(CameraUtils.getWidthInPx(this), (int)(CameraUtils.getWidthInPx(this)*0.6)));
        mRemake= (ImageView) findViewById(R.id.iv_contactcreate_remake);

        // ensureEach emits one Permission result per click, so a denial shows a toast on that tap
        // and later taps ask again.
        RxView.clicks(mRemake)
                .compose(new RxPermissions(this).ensureEach(Manifest.permission.CAMERA))
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            Intent intent = new Intent(context, VCardScanActivity.class);
                            intent.putExtra("reScan",true);
                            startActivityForResult(intent, 1);
                        } else {
                            Toast.makeText(context, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        detailView = (WADetailView) findViewById(R.id.orderdetail_detailview);
    }


    /**
     * Requests the blank create form and builds the model from the reply. Each returned instance
     * overwrites waContextStruct before the component check, so the last instance's context wins.
     * A failed request only dismisses the spinner and leaves the form empty.
     */
    private void initialData() {
        progressDlg.setMessage(getResources()
                .getString(R.string.progressDlgMsg));
        progressDlg.show();
        requestVO(Servers.getServerAddress(this)+Servers.SERVER_SERVLET_WA , createAddContactDetailRequestVO(), new WABaseActivity.OnVORequestedListener(){
            @Override
            public void onVORequested(VOHttpResponse hideInforResVO) {
                progressDlg.dismiss();
                //判断返回码是否是0
                WAComponentInstancesVO waisVO = hideInforResVO.getmWAComponentInstancesVO();
                if(waisVO!=null){
                    List<WAComponentInstanceVO> wacis = waisVO.getWaci();
                    for (WAComponentInstanceVO wai:wacis){
                        detailRowItemVO.waContextStruct = wai.getContextstruct();
                        if (wai != null && "WAASCONTACT".equals(wai.getComponentid())) {
                            Actions actionses = wai.getActions();
                            List<Action> actionList = actionses.getActions();
                            for (Action action : actionList) {
                                if (action != null && ActionTypes.WA_CONTACT_ADD_DETAIL.equals(action.getActiontype())) {
                                    ResResultVO resresulttags = action.getResresulttags();
                                    // An action without result tags is skipped.
                                    if(resresulttags == null){
                                        continue;
                                    }
                                    int flag = resresulttags.getFlag();
                                    String desc = resresulttags.getDesc();
                                    if(flag == 0){
                                        // Groups are read only from ContactAddDetailVO objects;
                                        // other objects in the list are passed over.
                                        List<ServiceCodeRes> serviceCodeReses = resresulttags.getServcieCodesRes().getScres();
                                        for(ServiceCodeRes scres:serviceCodeReses){
                                            List<Object> list = scres.getResdata().getList();
                                            for(Object obj:list){
                                                if(obj != null && obj instanceof ContactAddDetailVO){
                                                    ContactAddDetailVO contactAddDtailVO = (ContactAddDetailVO)obj;
                                                    if(contactAddDtailVO.getGroup() != null){
                                                        for(WAGroup wagroup : contactAddDtailVO.getGroup()){
                                                            // Overlays run before each group is added, so the
                                                            // first render already shows card and address-book
                                                            // values. When both sources exist, the address book
                                                            // runs second, and its values, including null for
                                                            // absent keys, replace the card values for the five
                                                            // fields it handles.
                                                            if (!TextUtils.isEmpty(VCardVOString)){
                                                                setVCardVO(wagroup);
                                                            }
                                                            if (contactUri!=null){
                                                                setContactVO(wagroup);
                                                            }
                                                            detailRowItemVO.waDetailGroupList.add(wagroup);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Renders once per matching action with flag 0, after all
                                        // of that action's groups have been added.
                                        updateOrderDetailViews();
                                    }
                                    // A non-zero flag never renders, so the form stays empty; the
                                    // dialog appears only when the server sent a description.
                                    if (flag != 0&&desc!=null) {
                                        showMsgDialog(desc, true);
                                    }
                                }
                            }
                        }
                    }
                }

            }
            @Override
            public void onVORequestFailed(VOHttpResponse resultVO) {
                progressDlg.dismiss();
            }
        });
    }

    /**
     * In each row, item index 1 holds the field name and a value list whose index 0 is the shown
     * value. A row with fewer items fails here. Missing map keys write null. The office phone
     * replaces the value at index 0 like the other fields.
     */
    private void setContactVO(WAGroup wagroup){
        for (RowVO rowVO : wagroup.getRow()) {
                //姓名
            if ("ccontactname".equals(rowVO.getItem().get(1).name)) {
                // Rows are matched by the name on item index 1; display_name is the key
                // queryContact stored the contact name under.
                rowVO.getItem().get(1).getValue().set(0, data.get("display_name"));
            }
                //手机号码
            if ("cmobilephone".equals(rowVO.getItem().get(1).name)) {
                // phoneNumber2 is the first number of type Phone.TYPE_MOBILE, whose value is 2.
                rowVO.getItem().get(1).getValue().set(0, data.get("phoneNumber2"));
            }
            //邮箱
            if ("cemail".equals(rowVO.getItem().get(1).name)) {
                rowVO.getItem().get(1).getValue().set(0, data.get("email"));
            }
            //客商信息
            if ("cCusAbbName".equals(rowVO.getItem().get(1).name)) {
                rowVO.getItem().get(1).getValue().set(0, data.get("organization"));
            }
            //办公电话
            if ("cofficephone".equals(rowVO.getItem().get(1).name)) {
                // phoneNumber3 is the first number of type Phone.TYPE_WORK, whose value is 3.
                rowVO.getItem().get(1).getValue().set(0, data.get("phoneNumber3"));
            }
        }
    }

    /**
     * Overlays card values on matching rows: the first formatted name, first title and first
     * email; the first non-empty organization name; and the first telephone whose type contains
     * the keyword. A work fax entry also contains "work", but it is skipped when filling the
     * office phone.
     */
    private void setVCardVO(WAGroup wagroup){
        for(RowVO rowVO:wagroup.getRow()){
            if("ccontactname".equals(rowVO.getItem().get(1).name)){//姓名
                if(mVCardVO.formatted_name!=null&&mVCardVO.formatted_name.size()>0){
                    // A card list with no entries leaves the template value as it is.
                    rowVO.getItem().get(1).getValue().set(0,mVCardVO.formatted_name.get(0).item);
                }
            }
            if("cCusAbbName".equals(rowVO.getItem().get(1).name)){//公司
                if(mVCardVO.organization!=null){
                    for (VCardVO.OrganizationBean organizationBean:mVCardVO.organization){
                        if(!TextUtils.isEmpty(organizationBean.getItem().name)){
                            rowVO.getItem().get(1).getValue().set(0,organizationBean.getItem().name);
                            // Along with the organization name, the item's id is set to an empty
                            // string.
                            rowVO.getItem().get(1).setId("");
                            break;
                        }
                    }
                }
            }
            if("bcdutyid".equals(rowVO.getItem().get(1).name)){//职务
                if(mVCardVO.title!=null&&mVCardVO.title.size()>0){
                    rowVO.getItem().get(1).getValue().set(0,mVCardVO.title.get(0).item);
                }
            }
            if("cmobilephone".equals(rowVO.getItem().get(1).name)){//手机
                if(mVCardVO.telephone!=null){
                    for (VCardVO.TelephoneBean telephoneBean:mVCardVO.telephone){
                        // Each telephone entry's type is used without a null check. Example: with
                        // entries work fax, work voice and cellular, the mobile row takes the
                        // cellular number, the office row the work-voice number, and the fax row
                        // the work-fax number.
                        if(telephoneBean.getItem().getType().contains("cellular")){
                            rowVO.getItem().get(1).getValue().set(0,telephoneBean.getItem().number);
                            break;
                        }
                    }
                }
            }
            if("cofficephone".equals(rowVO.getItem().get(1).name)){//工作电话
                if(mVCardVO.telephone!=null){
                    for (VCardVO.TelephoneBean telephoneBean:mVCardVO.telephone){
                        if(telephoneBean.getItem().getType().contains("work")&&!telephoneBean.getItem().getType().contains("facsimile")){
                            rowVO.getItem().get(1).getValue().set(0,telephoneBean.getItem().number);
                            break;
                        }
                    }
                }
            }
            if("ffax".equals(rowVO.getItem().get(1).name)){//传真
                if(mVCardVO.telephone!=null){
                    for (VCardVO.TelephoneBean telephoneBean:mVCardVO.telephone){
                        // The fax row needs both keywords, so a plain work number or a non-work
                        // facsimile entry is not used.
                        if(telephoneBean.getItem().getType().contains("work")&&telephoneBean.getItem().getType().contains("facsimile")){
                            rowVO.getItem().get(1).getValue().set(0,telephoneBean.getItem().number);
                            break;
                        }
                    }
                }
            }
            if("cemail".equals(rowVO.getItem().get(1).name)){//Email
                if(mVCardVO.email!=null&&mVCardVO.email.size()>0){
                    rowVO.getItem().get(1).getValue().set(0,mVCardVO.email.get(0).item);
                }
            }

        }
    }

    /**
     * Builds the request for the blank create form: one component with one action, and no context
     * struct attached. The parameter list stays empty unless a customer id came in with the
     * intent; in that case the id and the name are sent together.
     */
    private WAComponentInstancesVO createAddContactDetailRequestVO() {
        WAComponentInstancesVO waVO = new WAComponentInstancesVO();
        List<WAComponentInstanceVO> wais2 = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO waci = new WAComponentInstanceVO();
        waci.setComponentid("WAASCONTACT");
        Actions actions = new Actions();
        List<Action> actionses = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.WA_CONTACT_ADD_DETAIL);
        //设置请求参数
        ReqParamsVO reqParamsvo = new ReqParamsVO();
        List<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
        if(customerId != null){
            paramTagVOs.add(new ParamTagVO("customerid",customerId));
            paramTagVOs.add(new ParamTagVO("customername",customerName));
        }

        reqParamsvo.setParamlist(paramTagVOs);
        action.setParamstags(reqParamsvo);
        actionses.add(action);
        actions.setActions(actionses);
        waci.setActions(actions);

        wais2.add(waci);
        waVO.setWaci(wais2);
        return waVO;

    }

    /**
     * Renders the model and records the snapshot that saveCache compares against. The card image
     * and rescan icon are made visible here, but they stay off screen while their parent card area
     * is GONE. The photo is reloaded on every render, and a load error is only logged. Rendering
     * starts from an empty detail view, so calling this after the model changes replaces the whole
     * form.
     */
    public void updateOrderDetailViews() {

        mVCardImg.setVisibility(View.VISIBLE);
        mRemake.setVisibility(View.VISIBLE);
        //名片加载图片
        if(!TextUtils.isEmpty(imagePath)){
            try {
                mVCardImg.setImageBitmap(ImageUtils.loadBitmap(imagePath,true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        detailView.removeAllViews();
        waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
        // The snapshot uses the key for the current mode, the same key saveCache uses for its
        // comparison.
        if(isSaveSuccess){
            jsonVoString = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO, voKeyEdit);

        }else{
            jsonVoString = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO, voKey);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case 34://通用参照返回
                ReferenceSelResultVO referResultVO = (ReferenceSelResultVO)data.getSerializableExtra("reference.result");
                waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, referResultVO);
                break;
            case 37://客户参照返回
                referResultVO = (ReferenceSelResultVO)data.getSerializableExtra("cusrefer.result");
                waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView,referResultVO);
                break;
            case 49://重拍名片
                if (data!=null){
                    imagePath=data.getStringExtra("imagePath");
                    mVCardImg.setVisibility(View.VISIBLE);
                    VCardVOString=data.getStringExtra("VCardVO");

                    if (!TextUtils.isEmpty(VCardVOString)){
                        mVCardVO = VCardVO.jsonToVcard(VCardVOString);
                        // The overlay replaces any values the user typed in the matching rows. The
                        // re-render then refreshes the rows and the photo and takes a new
                        // snapshot; saveCache still writes the draft, because VCardVOString is now
                        // non-empty.
                        for (WAGroup wagroup : detailRowItemVO.waDetailGroupList) {
                            setVCardVO(wagroup);
                        }
                        updateOrderDetailViews();

                    }else{
                        // Without card JSON, only the photo changes; the rows are left as they
                        // were.
                        try {
                            mVCardImg.setImageBitmap(ImageUtils.loadBitmap(imagePath,true));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the create submit: the form as JSON under contactadddetail, the duplicate-name flag,
     * the card photo when scanning is enabled and the file can be read, and the current context
     * struct. submitContactDetail builds this as an argument to requestVO, so the flag value is
     * captured at call time.
     */
    private WAComponentInstancesVO createAddSubmitContactDetaillRequestVO() {
        WAComponentInstancesVO waVO = new WAComponentInstancesVO();
        List<WAComponentInstanceVO> wais2 = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO waci = new WAComponentInstanceVO();
        waci.setComponentid("WAASCONTACT");
        Actions actions = new Actions();
        List<Action> actionses = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.WA_CONTACT_SUBMIT_DETAIL);
        //设置请求参数
        ReqParamsVO reqParamsvo = new ReqParamsVO();
        List<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
        paramTagVOs.add(new ParamTagVO("contactadddetail",waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKey)));
        boolean hasAbility=App.context().getServer().hasAbility("CRMSTART");
        if(isDuplucationCheck && hasAbility)//开启了重名检查并且有CRM能力时进行重名检查
            paramTagVOs.add(new ParamTagVO("duplicationcheck","1"));
        else
            paramTagVOs.add(new ParamTagVO("duplicationcheck","0"));
        if (scancardAbility) {
                byte[] bitmapbytes = FileUtils.readFile2bytes(imagePath);
                if (bitmapbytes!=null){
                    // Base64.DEFAULT wraps the encoded text into lines; a photo that cannot be
                    // read adds no picture parameter.
                    String scanImgb641 = Base64.encodeToString(bitmapbytes, Base64.DEFAULT);
                    paramTagVOs.add(new ParamTagVO("pictureContent",scanImgb641));
                }
        }
        reqParamsvo.setParamlist(paramTagVOs);
        action.setParamstags(reqParamsvo);
        actionses.add(action);
        actions.setActions(actionses);
        waci.setActions(actions);
        waci.setContextstruct(detailRowItemVO.waContextStruct);

        wais2.add(waci);
        waVO.setWaci(wais2);
        return waVO;

    }

    /**
     * Validates the form, sends the create request and handles each result flag; only WAASCONTACT
     * instances update the context struct here. Flag 0 either switches into edit mode, keeping the
     * activity open with the returned rows, or, for a reference contact, shows a success dialog
     * whose OK finishes with RESULT_OK. Flags 1, 2 and 12 show the description. Flag 11 asks the
     * user and, on yes, resubmits without the duplicate check. Flags 3 and 10 clear the draft and
     * report success without leaving create mode. Any other flag is ignored.
     */
    private void submitContactDetail() {
        String validateMsg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
        // A non-empty validation message blocks the request: nothing is sent and the spinner is
        // never shown.
        if(validateMsg!=null && !validateMsg.equals("")){
            showMsgDialog(validateMsg, false);
            return;
        }
        progressDlg.setMessage(getResources()
                .getString(R.string.submitting));
        progressDlg.show();
        requestVO(Servers.getServerAddress(this)+Servers.SERVER_SERVLET_WA , createAddSubmitContactDetaillRequestVO(), new WABaseActivity.OnVORequestedListener(){
            @Override
            public void onVORequested(VOHttpResponse hideInforResVO) {
                progressDlg.dismiss();
                //判断返回码是否是0
                WAComponentInstancesVO waisVO = hideInforResVO.getmWAComponentInstancesVO();
                if(waisVO!=null){
                    List<WAComponentInstanceVO> wacis = waisVO.getWaci();
                    for (WAComponentInstanceVO wai:wacis){
                        if (wai != null && "WAASCONTACT".equals(wai.getComponentid())) {
                            detailRowItemVO.waContextStruct = wai.getContextstruct();
                            Actions actionses = wai.getActions();
                            List<Action> actionList = actionses.getActions();
                            for (Action action : actionList) {
                                if (action != null && ActionTypes.WA_CONTACT_SUBMIT_DETAIL.equals(action.getActiontype())) {
                                    ResResultVO resresulttags = action.getResresulttags();
                                    if(resresulttags == null){
                                        continue;
                                    }
                                    int flag = resresulttags.getFlag();
                                    // desc is never null below; a missing description becomes an
                                    // empty message.
                                    String desc = resresulttags.getDesc()==null?"":resresulttags.getDesc();
                                    switch(flag){
                                        case 0:
                                            if (!isReferContact){
                                                //更新界面数据
                                                String filePath = WAFileUtil.wafGetAppFilePath(ContactCreateActivity.this.context)+ContactCreateActivity.savePath;
                                                // The create draft and its saved context are
                                                // deleted, so a later visit does not offer the saved
                                                // contact as a new draft.
                                                waDetailRowItemManger.wafDeleteCacheRowItem(filePath,saveName);
                                                WAHTTPRequestHandler.wafShareInstance(ContactCreateActivity.this).wafDeleteContext("WAASCONTACT", saveName,ContactCreateActivity.this);
                                                // The template rows are replaced by the saved
                                                // contact's rows from EditContactDetailVO results;
                                                // ContactAddDetailVO objects in this reply are not
                                                // read.
                                                detailRowItemVO.waDetailGroupList.clear();

                                                for(ServiceCodeRes scres:resresulttags.getServcieCodesRes().getScres()){
                                                    List<Object> list = scres.getResdata().getList();
                                                    for(Object obj:list){
                                                        if(obj != null && obj instanceof EditContactDetailVO){
                                                            EditContactDetailVO vo = (EditContactDetailVO)obj;
                                                            if(vo.getGroup() == null) continue;
                                                            for(WAGroup wagroup : vo.getGroup()){
                                                                detailRowItemVO.waDetailGroupList.add(wagroup);
                                                            }
                                                        }
                                                    }
                                                }
                                                // contactID comes from the rows just returned,
                                                // through the ccontactname field; later edit submits
                                                // and the edit cache name depend on it.
                                                contactID = waDetailRowItemManger.wafGetCreateId(detailRowItemVO, "ccontactname",false);
                                                // Setting this before the render makes the snapshot
                                                // use voKeyEdit, which matches what saveCache
                                                // compares in edit mode.
                                                isSaveSuccess = true;
                                                updateOrderDetailViews();

                                                setResult(RESULT_OK);
                                                showMsgDialog(getString(R.string.save_success), true);
                                            }else{
                                                // isSaveSuccess stays false on this path, so if the
                                                // form were confirmed again it would be created
                                                // again.
                                                isReferContact=false;
                                                AlertDialog.Builder builder = new AlertDialog.Builder(ContactCreateActivity.this);
                                                builder.setCancelable(false);
                                                builder.setTitle("提示");
                                                builder.setMessage("保存成功");
                                                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                                    public void onClick(DialogInterface arg0, int arg1) {
                                                        setResult(RESULT_OK);
                                                        Intent i = new Intent();
                                                        // The second setResult, with an empty intent, is the
                                                        // one in effect when the activity finishes, because
                                                        // the last call wins.
                                                        ContactCreateActivity.this.setResult(RESULT_OK, i);
                                                        ContactCreateActivity.this.finish();
                                                    }
                                                });
                                                builder.show();
                                            }

                                            break;
                                        case 1:
                                        case 2:
                                        case 12:
                                            showMsgDialog(desc, false);
                                            break;
                                        case 11:
                                            // The cancel callback does nothing, so dismissing the
                                            // prompt leaves the duplicate check on for the next
                                            // submit.
                                            MADialog.showYesNo(desc,ContactCreateActivity.this,new MADialog.DialogListener() {
                                                @Override
                                                public void onButtonClick(MADialog.ButtonFlag buttonFlag) {
                                                    if (buttonFlag== MADialog.ButtonFlag.POSITIVE){
                                                        //确认后关闭重名检查重新提交
                                                        isDuplucationCheck=false;
                                                        // Resubmits with the same form.
                                                        submitContactDetail();
                                                        // Restoring the flag at once does not affect the
                                                        // resubmit: its request, with duplicationcheck 0,
                                                        // was already built inside submitContactDetail
                                                        // before that call returned, so only later submits
                                                        // check again.
                                                        isDuplucationCheck=true;
                                                    }else if (buttonFlag== MADialog.ButtonFlag.POSITIVE){
                                                        isDuplucationCheck=true;
                                                    }
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            });
                                            break;
                                        case 3:
                                        case 10: {
                                            // Same cleanup as a normal success, but the model,
                                            // contactID and isSaveSuccess are left unchanged, so
                                            // the next confirm creates again.
                                            String filePath = WAFileUtil.wafGetAppFilePath(ContactCreateActivity.this.context)+ContactCreateActivity.savePath;
                                            waDetailRowItemManger.wafDeleteCacheRowItem(filePath,saveName);
                                            WAHTTPRequestHandler.wafShareInstance(ContactCreateActivity.this).wafDeleteContext("WAASCONTACT", saveName,ContactCreateActivity.this);
                                            setResult(RESULT_OK);
                                            showMsgDialog(getString(R.string.save_success), true);
                                            break;
                                        }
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
            public void onVORequestFailed(VOHttpResponse resultVO) {
                progressDlg.dismiss();
            }
        });
    }

    /**
     * Builds the edit submit: contactID as contactid, the form as JSON under contacteditdetail,
     * the card photo under the same rule as the create request, and the current context struct.
     * Unlike the create request, it carries no duplicate-check parameter.
     */
    private WAComponentInstancesVO createEditSubmitContactDetailRequestVO() {
        WAComponentInstancesVO waVO = new WAComponentInstancesVO();
        List<WAComponentInstanceVO> wais2 = new ArrayList<WAComponentInstanceVO>();
        WAComponentInstanceVO waci = new WAComponentInstanceVO();
        waci.setComponentid("WAASCONTACT");
        Actions actions = new Actions();
        List<Action> actionses = new ArrayList<Action>();
        Action action = new Action();
        action.setActiontype(ActionTypes.WA_CONTACT_EDIT_SUBMIT_DETAIL);
        //设置请求参数
        ReqParamsVO reqParamsvo = new ReqParamsVO();
        List<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
        paramTagVOs.add(new ParamTagVO("contactid",contactID));
        paramTagVOs.add(new ParamTagVO("contacteditdetail",waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKeyEdit)));
        if (scancardAbility) {
            byte[] bitmapbytes = FileUtils.readFile2bytes(imagePath);
            if (bitmapbytes!=null){
                String scanImgb642 = Base64.encodeToString(bitmapbytes, Base64.DEFAULT);
                paramTagVOs.add(new ParamTagVO("pictureContent", scanImgb642));
            }
        }
        reqParamsvo.setParamlist(paramTagVOs);
        action.setParamstags(reqParamsvo);
        actionses.add(action);
        actions.setActions(actionses);
        waci.setActions(actions);
        waci.setContextstruct(detailRowItemVO.waContextStruct);

        wais2.add(waci);
        waVO.setWaci(wais2);
        return waVO;

    }

    /**
     * Validates the form and sends the edit; every returned instance overwrites the context struct
     * before the component check. On flag 0, it clears the edit cache entry named with contactID,
     * shows a confirmation dialog whose button only closes it, replaces the groups with the
     * returned EditContactDetailVO rows and re-renders, which takes a new snapshot. The activity
     * stays open whatever the flag.
     */
    private void submitEditedContactDetail() {
        String validateMsg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
        if(validateMsg!=null && !validateMsg.equals("")){
            showMsgDialog(validateMsg, false);
            return;
        }
        progressDlg.setMessage(getResources()
                .getString(R.string.submitting));
        progressDlg.show();
        requestVO(Servers.getServerAddress(this)+Servers.SERVER_SERVLET_WA , createEditSubmitContactDetailRequestVO(), new WABaseActivity.OnVORequestedListener(){
            @Override
            public void onVORequested(VOHttpResponse hideInforResVO) {
                progressDlg.dismiss();
                //判断返回码是否是0
                WAComponentInstancesVO waisVO = hideInforResVO.getmWAComponentInstancesVO();
                if(waisVO!=null){
                    List<WAComponentInstanceVO> wacis = waisVO.getWaci();
                    for (WAComponentInstanceVO wai:wacis){
                        detailRowItemVO.waContextStruct = wai.getContextstruct();
                        if (wai != null && "WAASCONTACT".equals(wai.getComponentid())) {
                            Actions actionses = wai.getActions();
                            List<Action> actionList = actionses.getActions();
                            for (Action action : actionList) {
                                if (action != null && ActionTypes.WA_CONTACT_EDIT_SUBMIT_DETAIL.equals(action.getActiontype())) {
                                    ResResultVO resresulttags = action.getResresulttags();
                                    if(resresulttags == null){
                                        continue;
                                    }
                                    int flag = resresulttags.getFlag();
                                    String desc = resresulttags.getDesc();
                                    switch (flag) {
                                        case 0:
                                            //删除缓存
                                            String filePath = WAFileUtil.wafGetAppFilePath(ContactCreateActivity.this.context)+savePath;
                                            waDetailRowItemManger.wafDeleteCacheRowItem(filePath,saveNameEdit+contactID);
                                            WAHTTPRequestHandler.wafShareInstance(ContactCreateActivity.this).wafDeleteContext("WAASCONTACT", saveNameEdit+contactID, ContactCreateActivity.this);

                                            new AlertDialog.Builder(new ContextThemeWrapper(ContactCreateActivity.this, R.style.PauseDialog))
                                                    .setMessage(ContactCreateActivity.this.getString(R.string.customer_success_title))
                                                    .setPositiveButton(ContactCreateActivity.this.getString(R.string.customer_success_msg),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                }
                                                            })
                                                    .show();
                                            //更新界面数据
                                            detailRowItemVO.waDetailGroupList.clear();

                                            // Only EditContactDetailVO groups are taken; a reply
                                            // without groups leaves the form empty after the
                                            // clear.
                                            for(ServiceCodeRes scres:resresulttags.getServcieCodesRes().getScres()){
                                                List<Object> list = scres.getResdata().getList();
                                                for(Object obj:list){
                                                    if(obj != null && obj instanceof EditContactDetailVO){
                                                        EditContactDetailVO vo = (EditContactDetailVO)obj;
                                                        if(vo.getGroup() == null) continue;
                                                        for(WAGroup wagroup : vo.getGroup()){
                                                            detailRowItemVO.waDetailGroupList.add(wagroup);
                                                        }
                                                    }
                                                }
                                            }

                                            updateOrderDetailViews();

                                            break;
                                        default:
                                            break;
                                    }

                                    // Edit failures are reported as toasts rather than dialogs,
                                    // and a blank or whitespace-only description shows nothing.
                                    if (flag != 0) {
                                        if (desc!=null&&!"".equalsIgnoreCase(desc.trim())) {
                                            toastMsg(desc);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            @Override
            public void onVORequestFailed(VOHttpResponse resultVO) {
                progressDlg.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            this.saveCache();
            return true ;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Caches the form if it changed since the last render, then finishes. In edit mode it writes
     * under savePathEdit, with a name extended by contactID and the voKeyEdit key, and skips the
     * write when the current JSON equals the snapshot. In create mode the write is skipped only
     * when the JSON is unchanged and the form was not prefilled from a card or the address book,
     * so prefilled forms are always kept. The context struct is saved beside the rows under the
     * same name.
     */
    private void saveCache(){
        String filePath = WAFileUtil.wafGetAppFilePath(context);
        if(isSaveSuccess){
            String str = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKeyEdit);
            if(jsonVoString.equals(str)){

            }else{
                filePath = filePath + savePathEdit;
                // The field itself is extended, so with contactID 1001 the name becomes
                // ContactEditActivity.data1001.
                saveNameEdit = saveNameEdit+contactID;
                waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, filePath, saveNameEdit, voKeyEdit);
                WAHTTPRequestHandler.wafShareInstance(this).wafSaveContext("WAASCONTACT", saveNameEdit, detailRowItemVO.waContextStruct, this);

            }
        }else{

            String str = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKey);
            if(jsonVoString.equals(str)&&TextUtils.isEmpty(VCardVOString)&&contactUri==null){

            }else{
                filePath = filePath + savePath;
                waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, filePath, saveName, voKey);
                WAHTTPRequestHandler.wafShareInstance(this).wafSaveContext("WAASCONTACT", saveName, detailRowItemVO.waContextStruct, this);
            }
        }
        // Reference mode is cleared before finishing, whether or not anything was written.
        isReferContact=false;
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_contactcreate_vcard:
                 if(TextUtils.isEmpty(imagePath)){
                 }else{
                     Intent intent = new Intent(ContactCreateActivity.this,VCardImageActivity.class);
                     intent.putExtra("imagePath",imagePath);
                     startActivity(intent);
                 }
                break;
            default:
                break;
        }

    }

}
