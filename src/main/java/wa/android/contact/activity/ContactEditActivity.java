/*
 * Loads one contact's editable detail groups from the server, renders them in a detail view, lets
 * the user fill reference fields through selection screens, and submits the edited groups back. On
 * start it first looks for an offline copy stored under a file name ending in the contact ID; the
 * user either restores that copy with its saved context struct, or discards it, which triggers a
 * fresh server request. Leaving through the back key or the menu item of order 0 writes the rows
 * offline when their JSON differs from the snapshot taken at the last render, then finishes with
 * result 100 and a needReload extra. When the server grants the "linkmanscancard" ability, a card
 * image is downloaded along with the detail, can be retaken with the camera, and is sent
 * Base64-encoded on submit. A submission the server answers with flag 11 can be confirmed and sent
 * again with the duplicate check turned off.
 */
package wa.android.contact.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.core.PortalContext;
import com.brinemex.u8ma.utils.FileUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

import nc.vo.wa.component.common.AttachmentDetailVO;
import nc.vo.wa.component.crmcontacts.EditContactDetailVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.VCardScan.VCardScanActivity;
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
import wa.android.customer.customerRefer.CustomerMainReferSelActivity;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * Acts as its own click listener, which is registered only on the card image.
 */
public class ContactEditActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Looked up only while the menu is being created; the finally block there clears both fields
	 * again before the method returns.
	 */
	private MenuItem item,item2;

	private ImageView mVCardImg;

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.edit_contact_detail));
		actionBar.showUpButton(true);
	}
	
	/**
	 * The finally block runs whether or not inflation throws, so the confirm icon is set and the
	 * second menu item is hidden in both cases; the return value is the superclass result either
	 * way.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try{
			getMenuInflater().inflate(R.menu.actionbar_menu, menu);
			return super.onCreateOptionsMenu(menu);
		}catch(Exception e){
			return super.onCreateOptionsMenu(menu);
		}
		finally{
			item = menu.findItem(R.id.action_menulist);
			item.setIcon(R.drawable.action_icon_confirm);
			item2 = menu.findItem(R.id.action_menulist2);
			item2.setVisible(false);
			if(item != null){
				item = null;
			}
			if(item2 != null){
				item2 = null;
			}
		}	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		if(item.getOrder() == 100){
			
		}else if(item.getOrder() == 200){
			submitContactDetail();
		}else if(item.getOrder() == 0){
			// waiVoJson is the snapshot taken after the last render, and it starts as the empty
			// string until then, so only rows that changed since that render are written offline,
			// together with the context struct under the "WAASCONTACT" key.
			String newWaiJson = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKey);
			if(!waiVoJson.equals(newWaiJson)){
				String path = WAFileUtil.wafGetAppFilePath(context)+savePath;
				waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, path, saveName, voKey);
				WAHTTPRequestHandler.wafShareInstance(this).wafSaveContext("WAASCONTACT", saveName, detailRowItemVO.waContextStruct,this);
			}
			intent.putExtra("needReload", needReload);
			setResult(100, intent);
			finish();
			finish();
		}
		return true;
	}
	
	/**
	 * Key passed to every row save, load and JSON call, so cached data and snapshots all use the
	 * same key.
	 */
	private final static String voKey = "contacteditdetail";
	/**
	 * 离线保存的名字
	 */
	private static final String savePath = "ContactEdit";
	/**
	 * onCreate appends the contact ID to this name, so each contact gets its own offline file,
	 * e.g. ID "C001" gives "ContactEditActivity.dataC001"; a missing extra leaves contactID null
	 * and string concatenation then appends "null".
	 */
	private String saveName = "ContactEditActivity.data";
	/**
	 * Holds the group list that is rendered and submitted, plus the server context struct;
	 * loading, rendering, reference updates and submission all read and write this one object.
	 */
	WARowItemParseVO detailRowItemVO;
	WARowItemManager waDetailRowItemManger;
	Context context;

	/**
	 * 联系人ID,
	 */
	private String contactID;
	/**
	 * 详细信息的view
	 */
	private WADetailView detailView;
	/**
	 * 是否可以使用扫描名片功能
	 */
	private boolean scancardAbility;
	/**
	 * Camera button for retaking the card image; it is shown only once detail rows have been
	 * rendered.
	 */
	private ImageView mRemake;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once; it controls the card row's visibility, the extra picture component in the
		// load request and the picture parameter on submit.
		scancardAbility = App.context().getServer().hasAbility("linkmanscancard");
		initProgressDlg();
		if(getIntent() != null){
			contactID  = getIntent().getStringExtra("contactid");
		}
		// Must run before wafLoadData, which uses saveName as the cache file name.
		saveName = saveName + contactID;
		context = this;
		// The manager has to exist before the cache load, and the views before any render, so
		// these three calls must stay in this order.
		wafInitRowItemManager();
		initialViews();
		wafLoadData();
	}

	/**
	 * 离线保存
	 */
	private void wafLoadData() {
		String path = WAFileUtil.wafGetAppFilePath(context)+savePath;
		detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(path, saveName, voKey);
		if(detailRowItemVO != null){
			new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.createedit_havelast)
			.setPositiveButton(R.string.createedit_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					updateOrderDetailViews();
					detailRowItemVO.waContextStruct = WAHTTPRequestHandler.wafShareInstance(ContactEditActivity.this).wafGetContext("WAASCONTACT", saveName, ContactEditActivity.this);
				}
			})
			.setNegativeButton(R.string.createedit_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					waDetailRowItemManger.wafDeleteCacheRowItem(path, saveName);
					detailRowItemVO.waDetailGroupList.clear();
					initialData();
				}
			}).show();
		}else{
			detailRowItemVO = new WARowItemParseVO();
			initialData();
		}
	}

	/**
	 * 初始化manager
	 */
	private void wafInitRowItemManager() {
		if(waDetailRowItemManger == null){
			waDetailRowItemManger = new WARowItemManager(this);
			waDetailRowItemManger.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {
				@Override
				public void onReferRowClick(String waiReferIdStr, String waiReferActionTypeStr,
						String waiReferMarkStr, String waiFiledID, String waiFiledTitle,
						TWARowItemIndexPath path, String waiReferModeStr, String waiFiledName,
						String waiFiledValue, String waiCellCheckType) {
					ReferenceSelVO vo = new ReferenceSelVO();
					vo.waiReferIsHaveSearchBarB = false;
					vo.waiReferIsMutiSectionB = false;
					vo.waiReferMarkStr = waiReferMarkStr;
					vo.waiReferIdStr = waiReferIdStr;
					// The group and row index travel with the request so the returned selection
					// can be written back into the same row.
					vo.waiReferRowGroup = path.waGroupIndex;
					vo.waiReferRowRow = path.waRowIndex;
					vo.waiCellCheckType = waiCellCheckType;
					vo.waiFiledName = waiFiledName;
					vo.waiFiledValue = waiFiledValue;
					vo.waiFiledID = waiFiledID;
					// Customer references use a case-insensitive match and their own selection
					// screen, then return early, so the mode, filter and generic screen logic
					// below are skipped for them. All other action types are matched
					// case-sensitively.
					if ("getCustomerReferList".equalsIgnoreCase(waiReferActionTypeStr)) {
						vo.waiReferTitleStr = getResources().getString(R.string.cratteedit_selectcustom);
						vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMER_AT;
						vo.waiReferConponetIdStr = "WA00013";
						vo.waiReferIsHaveSearchBarB = true;
						Intent mIntent = new Intent();
						mIntent.setClass(ContactEditActivity.this, CustomerMainReferSelActivity.class);
						mIntent.putExtra("cusrefer.paramkey", vo);
						ContactEditActivity.this.startActivityForResult(mIntent, 0);
						return ;
					} else if("getCurrencyReferList".equals(waiReferActionTypeStr)){
						vo.waiReferTitleStr = getResources().getString(R.string.createedit_selecttitle_currence);
						vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCURRENCE_AT;
						vo.waiReferConponetIdStr = "WAASARCHIVEREF";
					}else if("getJobReferList".equals(waiReferActionTypeStr)){
						vo.waiReferTitleStr = getResources().getString(R.string.createedit_selecttitle_job);
						vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTJOB_AT;
						vo.waiReferConponetIdStr = "WAASARCHIVEREF";
					}else if ("getSex".equals(waiReferActionTypeStr)){
						vo.waiReferTitleStr = getResources().getString(R.string.creatteedit_selectSex);
						// Sex selection keeps its raw action type and passes an empty component
						// id.
						vo.waiReferActionTypeStr = "getSex";
						vo.waiReferConponetIdStr = "";
					}else if("getFreeReferList".equals(waiReferActionTypeStr)){
						// Free references have no string resource; the title is a fixed prefix
						// joined to the row's own field title.
						vo.waiReferTitleStr = "选择"+waiFiledTitle;
						vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTFREE_AT;
						vo.waiReferConponetIdStr = "WAASARCHIVEREF";
					}else if("getFreeReferList".equals(waiReferActionTypeStr)){
						vo.waiReferTitleStr = "选择"+waiFiledTitle;
						vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTFREE_AT;
						vo.waiReferConponetIdStr = "WAASARCHIVEREF";
					}else if("getDepartmentReferList".equals(waiReferActionTypeStr)){
						vo.waiReferIsHaveSearchBarB = true;
						vo.waiReferTitleStr = getResources().getString(R.string.createedit_selectdepart);
						vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPARTMENT_AT;
						vo.waiReferConponetIdStr = "WAASARCHIVEREF";
					}else if ("getContactReferList".equals(waiReferActionTypeStr)){
						vo.waiReferIsHaveSearchBarB = true;
						vo.waiReferTitleStr = getResources().getString(R.string.creatteedit_selectContact);
						vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCONTACT_AT;
						vo.waiReferConponetIdStr = "WA00025";
					}else if ("getPersonReferList".equals(waiReferActionTypeStr)){
						vo.waiReferIsHaveSearchBarB = true;
						vo.waiReferTitleStr = getResources().getString(R.string.creatteedit_selectPerson);
						vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTSALES_AT;
						vo.waiReferConponetIdStr = "WAASARCHIVEREF";
					}else if ("getMarriageReferList".equals(waiReferActionTypeStr)){
						vo.waiReferTitleStr = getResources().getString(R.string.createedit_selectMarriage);
						vo.waiReferActionTypeStr = waiReferActionTypeStr;
						vo.waiReferConponetIdStr = "WAASARCHIVEREF";
					}else if ("getTasteReferList".equals(waiReferActionTypeStr)){
						vo.waiReferTitleStr = getResources().getString(R.string.createedit_selectTaste);
						vo.waiReferActionTypeStr = waiReferActionTypeStr;
						// An action type matching none of these branches leaves title, action type
						// and component id unset, but the selection screen is still started.
						vo.waiReferConponetIdStr = "WAASARCHIVEREF";
					}
					
					Intent mIntent = new Intent();
					// Both "multirefer" and "multireferedit" open the multi-select screen; a null
					// or any other mode opens single selection.
					if(waiReferModeStr != null && "multirefer".equals(waiReferModeStr)){
						mIntent.setClass(ContactEditActivity.this, ReferenceMultiSelectActivity.class);
					}else if(waiReferModeStr != null && "multireferedit".equals(waiReferModeStr)){
						mIntent.setClass(ContactEditActivity.this, ReferenceMultiSelectActivity.class);
					}else{
						mIntent.setClass(ContactEditActivity.this, ReferenceSelectActivity.class);
					}
					// Filters are taken from other rows relative to this row's path, and the extra
					// is attached only when at least one filter exists.
					HashMap<String,String> filterMap = WARowItemRelateHandler.parseFiltersToMap(detailRowItemVO, path);
					if(filterMap != null && filterMap.size() > 0){
						mIntent.putExtra("intentParamFilter", filterMap);
					}
					mIntent.putExtra("reference.paramkey", vo);
					ContactEditActivity.this.startActivityForResult(mIntent, 0);
				}
			});
		}
	}

	/**
	 * 首次加载没有数据时，初始化视图
	 */
	private void initialViews() {
		setContentView(R.layout.activity_contact_edit_crm);
		findViewById(R.id.rl_vcard).setVisibility(scancardAbility?View.VISIBLE:View.GONE);
		mVCardImg = (ImageView) findViewById(R.id.iv_contactEdit_vcard);
		mVCardImg.setOnClickListener(this);
		mVCardImg.setLayoutParams(new RelativeLayout.LayoutParams(CameraUtils.getWidthInPx(this), (int)(CameraUtils.getWidthInPx(this) * 0.6)));
		mRemake = (ImageView) findViewById(R.id.iv_contactEdit_remake);
		// Each click is first passed through a CAMERA permission request. A grant opens the scan
		// screen in remake mode with request code 1; a denial only shows a toast.
		RxView.clicks(mRemake).compose(new RxPermissions((Activity) context)
				.ensureEach("android.permission.CAMERA")).subscribe(new Consumer<Permission>() {
			@Override
			public void accept(Permission permission) throws Exception {
				if (permission.granted) {
					Intent intent = new Intent(context, VCardScanActivity.class);
					intent.putExtra("remake", true);
					startActivityForResult(intent, 1);
				} else {
					Toast.makeText(context, R.string.permission_phone_denied, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Placeholder VO; wafLoadData replaces it with either the cached or a new instance.
		detailRowItemVO = new WARowItemParseVO();
		detailView = (WADetailView) findViewById(R.id.orderdetail_detailview);
	}
	
	/**
	 * 获取初始数据
	 */
	private void initialData() {
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createEditContactDetailRequestVO(), new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				WAComponentInstancesVO mWAComponentInstancesVO = response.getmWAComponentInstancesVO();
				if (mWAComponentInstancesVO != null) {
					for (WAComponentInstanceVO componentInstanceVO : mWAComponentInstancesVO.getWaci()) {
						if(componentInstanceVO != null && "WAASCONTACT".equals(componentInstanceVO.getComponentid())){
							detailRowItemVO.waContextStruct = componentInstanceVO.getContextstruct();
							for(Action action : componentInstanceVO.getActions().getActions()){
								if(action != null && ActionTypes.WA_CONTACT_EDIT_DETAIL.equals(action.getActiontype())){
									ResResultVO result = action.getResresulttags();
									if (result == null) {
										continue;
									}
									int resultCode = result.getFlag();
									String resultMessage = result.getDesc();
									if (resultCode == 0) {
										for(ServiceCodeRes vo : result.getServcieCodesRes().getScres()){
											for(Object eo : vo.getResdata().getList()){
												if(eo != null && eo instanceof EditContactDetailVO){
													EditContactDetailVO bo = (EditContactDetailVO)eo;
													if(bo.getGroup() != null){
														for(WAGroup group : bo.getGroup()){
															detailRowItemVO.waDetailGroupList.add(group);
														}
													}
												}
											}
										}
										updateOrderDetailViews();
									}
									if(resultCode != 0){
										showMsgDialog(resultMessage, true);
									}
								}
							}
						}else if (componentInstanceVO != null && "WA00015".equalsIgnoreCase(componentInstanceVO.getComponentid())){
							ResResultVO result = getResResultVOByActionType(componentInstanceVO,ActionTypes.WA_CONTACT_PICTURE);
							if (result == null) {
								continue;
							}
							int resultCode = result.getFlag();
							String resultMessage = result.getDesc();
							switch (resultCode) {
							case 0:
								AttachmentDetailVO attachmentDetailVO = (AttachmentDetailVO) result.getResultObject();
								if (attachmentDetailVO != null) {
									String fileContent = attachmentDetailVO.getAttachmentcontent();
									if (!TextUtils.isEmpty(fileContent)) {
										byte[] binPicture = Base64.decode(fileContent, Base64.DEFAULT);
										String fileName = "contactvcard_" + contactID + ".jpg";
										imagePath = WAFileUtil.wafSaveBytesToFileReturnPath(binPicture, WAFileUtil.wafGetAppCachePath(ContactEditActivity.this), fileName);
										try {
											mVCardImg.setImageBitmap(ImageUtils.loadBitmap(imagePath, true));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								break;
							case 1:
								toastMsg(resultMessage);
								break;
							default:
								break;
							}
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
	 * Builds the load request: a "WAASCONTACT" component whose edit-detail action carries the
	 * contactid. When scanning is allowed it adds a "WA00015" component whose picture action
	 * carries fileid set to the same contact ID and downflag "1".
	 */
	private WAComponentInstancesVO createEditContactDetailRequestVO(){
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waComponentInstanceList = new ArrayList<WAComponentInstanceVO>();
		
		//创建上下文信息
		WAComponentInstanceVO componentinstance = new WAComponentInstanceVO();
		componentinstance.setComponentid("WAASCONTACT");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.WA_CONTACT_EDIT_DETAIL);
		ReqParamsVO params = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		ParamTagVO paramTagVO = new ParamTagVO("contactid", contactID);
		paramList.add(paramTagVO);
		params.setParamlist(paramList);
		action.setParamstags(params);
		actionList.add(action);
		actions.setActions(actionList);
		componentinstance.setActions(actions);
		waComponentInstanceList.add(componentinstance);
		if (scancardAbility) {
			//扫描名片
			WAComponentInstanceVO componentinstance2 = new WAComponentInstanceVO();
			componentinstance2.setComponentid("WA00015");
			Actions actions2 = new Actions();
			ArrayList<Action> actionList2 = new ArrayList<Action>();
			Action action2 = new Action();
			action2.setActiontype(ActionTypes.WA_CONTACT_PICTURE);
			ReqParamsVO params2 = new ReqParamsVO();
			ArrayList<ParamTagVO> paramList2 = new ArrayList<ParamTagVO>();
			ParamTagVO fileId = new ParamTagVO("fileid", contactID);
			paramList2.add(fileId);
			ParamTagVO paramTagVO2 = new ParamTagVO("downflag", "1");
			paramList2.add(paramTagVO2);
			params2.setParamlist(paramList2);
			action2.setParamstags(params2);
			actionList2.add(action2);
			actions2.setActions(actionList2);
			componentinstance2.setActions(actions2);
			waComponentInstanceList.add(componentinstance2);
		}
		waComponentInstancesVO.setWaci(waComponentInstanceList);
		return waComponentInstancesVO;
	}
	
	/**
	 * Shows the card image and retake button, reloads the image when a path is known, and parses
	 * the groups into detailView. It then takes the JSON snapshot last, so later comparisons see
	 * only changes the user made after this render.
	 */
	public void updateOrderDetailViews(){
		mVCardImg.setVisibility(View.VISIBLE);
		mRemake.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(imagePath)){
			try {
				mVCardImg.setImageBitmap(ImageUtils.loadBitmap(imagePath, true));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
		waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO, voKey);
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(resultCode){
			case 34: {
				ReferenceSelResultVO ReferResultVO = (ReferenceSelResultVO)data.getSerializableExtra("reference.result");
				waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, ReferResultVO);
				break;
			}
			case 37: {
				ReferenceSelResultVO ReferResultVO = (ReferenceSelResultVO)data.getSerializableExtra("cusrefer.result");
				waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, ReferResultVO);
				break;
			}
			case 49:
				if (data != null){
					imagePath = data.getStringExtra("imagePath");
					mVCardImg.setVisibility(View.VISIBLE);
					try {
						mVCardImg.setImageBitmap(ImageUtils.loadBitmap(imagePath, true));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Becomes true only after a successful submit and is handed back to the caller in the result
	 * intent.
	 */
	private boolean needReload = false;
	private String waiVoJson = "";
	/**
	 * Local file of the card image, either downloaded in initialData or returned by the scan
	 * screen; empty means no image yet.
	 */
	private String imagePath = "";
	
	/**
	 * Builds the submit request with contactid, the current rows as JSON under
	 * "contacteditdetail", the duplicationcheck flag, the optional picture and the stored context
	 * struct. duplicationcheck is "1" only when isDuplucationCheck is set and the server has the
	 * "CRMSTART" ability. For example, during the confirmed resubmission the flag is false, so "0"
	 * is sent even with that ability.
	 */
	private WAComponentInstancesVO createEditSubmitContactDetailRequestVO(){
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waComponentInstanceList = new ArrayList<WAComponentInstanceVO>();
		
		//创建上下文信息
		WAComponentInstanceVO componentinstance = new WAComponentInstanceVO();
		componentinstance.setComponentid("WAASCONTACT");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.WA_CONTACT_EDIT_SUBMIT_DETAIL);
		ReqParamsVO params = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		ParamTagVO paramTagVO = new ParamTagVO("contactid", contactID);
		paramList.add(paramTagVO);

		String wadetailJsonString = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKey);
		ParamTagVO paramTagVO2 = new ParamTagVO("contacteditdetail", wadetailJsonString);
		paramList.add(paramTagVO2);
		PortalContext app = App.context();
		boolean hasAbility = app.getServer().hasAbility("CRMSTART");
		ParamTagVO paramTagVO3;
		if(isDuplucationCheck && hasAbility){
			paramTagVO3 = new ParamTagVO("duplicationcheck", "1");
		}else{
			paramTagVO3 = new ParamTagVO("duplicationcheck", "0");
		}
		paramList.add(paramTagVO3);
		if (scancardAbility) {
			// The picture parameter is added only when scanning is allowed and the file yields
			// non-null bytes.
			byte[] fileContent = FileUtils.readFile2bytes(imagePath);
			if (null != fileContent) {
				String pictureCon = Base64.encodeToString(fileContent, Base64.DEFAULT);
				ParamTagVO picturePt = new ParamTagVO("pictureContent", pictureCon);
				paramList.add(picturePt);
			}

		}
		params.setParamlist(paramList);
		action.setParamstags(params);
		actionList.add(action);
		actions.setActions(actionList);
		componentinstance.setActions(actions);
		componentinstance.setContextstruct(detailRowItemVO.waContextStruct);
		waComponentInstanceList.add(componentinstance);
		waComponentInstancesVO.setWaci(waComponentInstanceList);
		return waComponentInstancesVO;
	}
	

	/**
	 * Normally true; it is cleared only around the resubmission in the flag 11 handler.
	 */
	private boolean isDuplucationCheck = true;
	/**
	 * Validates the rows first; a non-empty warning is shown and nothing is sent. Flags 0 and 10
	 * count as success. Flags 1, -1 and 12 show the server description, and 11 asks for
	 * confirmation. Failed requests only dismiss the progress dialog.
	 */
	private void submitContactDetail() {
		String warringMesg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if (warringMesg != null && !warringMesg.equals("")) {
			showMsgDialog(warringMesg, false);
			return;
		}
		progressDlg.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createEditSubmitContactDetailRequestVO(), new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				WAComponentInstancesVO mWAComponentInstancesVO = response.getmWAComponentInstancesVO();
				if (mWAComponentInstancesVO != null) {
					for (WAComponentInstanceVO componentInstanceVO : mWAComponentInstancesVO.getWaci()) {
						if(componentInstanceVO != null && "WAASCONTACT".equals(componentInstanceVO.getComponentid())){
							detailRowItemVO.waContextStruct = componentInstanceVO.getContextstruct();
							for(Action action : componentInstanceVO.getActions().getActions()){
								
								if(action != null && ActionTypes.WA_CONTACT_EDIT_SUBMIT_DETAIL.equals(action.getActiontype())){
									ResResultVO result = action.getResresulttags();
									if (result == null) {
										continue;
									}
									int resultCode = result.getFlag();
									String resultMessage = result.getDesc();
									switch (resultCode) {
									case 0://提交后返回的信息
									case 10:
										//完成回调操作：删除离线保存的数据
										String path = WAFileUtil.wafGetAppFilePath(context)+savePath;
										waDetailRowItemManger.wafDeleteCacheRowItem(path, saveName);
										WAHTTPRequestHandler.wafShareInstance(ContactEditActivity.this).wafDeleteContext("WAASCONTACT", saveName, ContactEditActivity.this);
										
										//下面处理提交成功
										showMsgDialog(getString(R.string.customer_success_title), false);
										//并刷新界面
										detailRowItemVO.waDetailGroupList.clear();
										detailView.removeAllViews();
										for(ServiceCodeRes vo : result.getServcieCodesRes().getScres()){
											for(Object eo : vo.getResdata().getList()){
												if(eo != null && eo instanceof EditContactDetailVO){
													EditContactDetailVO bo = (EditContactDetailVO)eo;
													if(bo.getGroup() != null){
														for(WAGroup group : bo.getGroup()){
															detailRowItemVO.waDetailGroupList.add(group);
														}
													}
												}
											}
										}
										// Rendering again resets the JSON snapshot, so going back
										// right after a successful submit writes nothing offline.
										updateOrderDetailViews();
										needReload = true;
										break;
									case 1:
										showMsgDialog(resultMessage, false);
										
										break;
									case -1:
									case 12:
										showMsgDialog(resultMessage, false);
										break;
									// Flag 11 asks for confirmation. "Yes" resubmits once with
									// the duplicate check off.
									case 11:
										MADialog.showYesNo(resultMessage, ContactEditActivity.this, new MADialog.DialogListener() {

											@Override
											public void onButtonClick(MADialog.ButtonFlag flag) {
												if (flag == MADialog.ButtonFlag.POSITIVE) {
													// The request VO is built as an argument before
													// requestVO is called, so "0" is captured inside
													// this call. Setting the flag back to true
													// afterwards keeps later submissions checking for
													// duplicates.
													isDuplucationCheck = false;
													submitContactDetail();
													isDuplucationCheck = true;
												}else if (flag == MADialog.ButtonFlag.POSITIVE){
													isDuplucationCheck = true;
												}
											}

											@Override
											public void onCancel() {
											}
										});
										break;
									default:
										break;
									
									}
									if("".equalsIgnoreCase(resultMessage.trim())){
										continue;
									}
								}
							}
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String newWaiJson = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKey);
			if(!waiVoJson.equals(newWaiJson)){
				String path = WAFileUtil.wafGetAppFilePath(context)+savePath;
				waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, path, saveName, voKey);
				WAHTTPRequestHandler.wafShareInstance(this).wafSaveContext("WAASCONTACT", saveName, detailRowItemVO.waContextStruct,this);
			}
			Intent intent = new Intent();
			intent.putExtra("needReload", needReload);
			setResult(100, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.iv_contactEdit_vcard: {
				if (TextUtils.isEmpty(imagePath)) {
					return;
				}
				Intent intent = new Intent(this, VCardImageActivity.class);
				intent.putExtra("imagePath", imagePath);
				startActivity(intent);
				break;
			}
			default:
				break;
		}
	}
}
