/*
 * Runs the form for creating a service request and, once it is saved, for editing that same
 * object. onCreate builds a per-form key from the class id, object id, template type id and
 * related class. wafLoadData then either offers to restore a locally cached draft or asks the
 * server, in one batched request, for the blank form, its detail-line summaries and the workflow
 * flag. Row clicks open reference pickers (the customer picker is found by reflection) or the
 * attachment list, and their results come back through onActivityResult to be checked cell by cell
 * against the server. Save sends addSubmitCRMObject until the first success, then
 * editSubmitCRMObject; Submit sends submitWorkflow. Leaving the screen caches the form only if its
 * JSON differs from the snapshot held in waiVoJson or the detail lines changed.
 */
package wa.android.mobileservice.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.vo.wa.component.crm.CRMObject;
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

import wa.android.FrameWorkConfig;
import wa.android.common.R;
import wa.android.common.WABaseApp;
import wa.android.common.activity.BaseDetailActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceMultiSelectActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.dynamicobject.detailline.DetaillineUtil;
import wa.android.common.dynamicobject.detailline.StorageProCustomerEntry;
import wa.android.common.dynamicobject.detailline.WASummary;
import wa.android.common.dynamicobject.objectattachment.WAReferAttachmentListActivity;
import wa.android.common.dynamicobject.objectutil.CellCheckType;
import wa.android.common.dynamicobject.objectutil.WAObjectUtil;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.framework.WARowItemRelateHandler;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WAStringUtil;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.WABaseServers;
import wa.android.constants.WADynamicReferType;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;

public class WAServiceAddActivity extends BaseDetailActivity{
	/**
	 * Keys of the intent extras that onCreate reads: class id, object id, whether this is a
	 * related create, the related class, and the template type id, which is read only in template
	 * mode.
	 */
	public static final String WACLASSID_PARAMKEY = "WAObjectClassKey";
	public static final String WAOBJECTID_PARAMKEY = "WAObjectObjectKey";

	public static final String WAOBJECTRE_PARAMKEY = "WAObjectIsRelateKey";
	public static final String WAOBJECTRECLASS_PARAMKEY = "WAObjectRelateKey";
	public static final String WAOBJECTRE_TYPEID = "WAObjectTypeId";
	public static final String WAOBJECT_ADDKEYFILE = "WAObjectAddPrefrencefile";
	private String titlePretext = "";
	/**
	 * Static, so it is shared by every instance of this screen; it is set in onCreate from the
	 * "crmobjectsubmitworkflow" ability. When false, no workflow flag is requested and the submit
	 * button stays hidden whatever the flag says.
	 */
	private static boolean isCanSaveSubmitFlag;

	/**
	 * Detail view that holds every group of the form; updateDetailViews empties and refills it
	 * from detailRowItemVO.
	 */
	WADetailView detailView;
	/**
	 * Parsed form model: its groups, title, object id and the server context struct, which later
	 * requests send back unchanged.
	 */
	WARowItemParseVO detailRowItemVO;
	/**
	 * Group view that lists the detail-line summaries. updateCustomerView creates it only when at
	 * least one summary exists and sets it back to null whenever the summary list must be rebuilt
	 * from scratch.
	 */
	private WADetailGroupView customerGroup;
	WARowItemManager waDetailRowItemManger;

	private static final String savePath = "DyObjectCreate";
	/**
	 * Draft cache file for an unsaved form; onCreate appends uniqueId so that each
	 * class/object/type/relation combination has its own draft.
	 */
	private String saveName = "DyObjectCreateActivity.data";

	private static final String savePathEdit = "DyObjectEdit";
	/**
	 * Draft cache file used after the first successful save; saveAddData appends a key built from
	 * the class and the new object id.
	 */
	private String saveNameEdit = "DyObjectEditActivity.data";

	/**
	 * False until addSubmitCRMObject returns flag 0. After that, Save routes to saveEdit and
	 * backSaveData writes to the edit cache rather than the create cache.
	 */
	private boolean isSaveSuccess = false;

	/**
	 * JSON snapshot of the form, taken by updateDetailViews(true). backSaveData caches the form
	 * only when the current JSON differs from it or ischange is set.
	 */
	private String waiVoJson = "";
	private String objectId = "";
	/**
	 * Key prefix for the preferences written by write2xml; after onCreate it holds the output of
	 * wafGetUniqueStr, not the raw concatenation.
	 */
	private String uniqueId = "";
	private String uuid = "";
	/**
	 * Set from the detail-line screen's result and cleared when fresh data is loaded or saved. It
	 * forces a cache write on Back even when the form JSON itself is unchanged.
	 */
	private Boolean ischange=false;

	public static final String voKey = "crmobject";
	private static final String voKeyEdit = "crmobject";

	/**
	 * Preference key suffix under which the detail-line summary list is stored as a string;
	 * getData writes it and updateCustomerView reads it back.
	 */
	private String saveDetailline="DyObjectAddActivity.detailline.data";
	private WADetailRowView editRowDetail;
	/**
	 * Static list of detail-line summaries, rebuilt from preferences at each updateCustomerView
	 * call.
	 */
	private static List<WASummary> wasummaryList;
	private String temp = "121212121212";
	/**
	 * Each of these is set when the main save action of a response succeeds. The summary action
	 * handled later in the same response then rebuilds the line group once and clears the flag.
	 */
	private boolean isAddSave = false;
	private boolean isEditSave = false;
	/**
	 * Workflow state string: "0" shows Submit, "2" sets the text to resubmit but hides it, and
	 * "-1" means no flag is known.
	 */
	public String currentStatusWorkFlow = "";
	/*是否是业务现象模板建立的工单*/
	private boolean isTemplateFlag = false;
	private String typeId;
	/**
	 * Set to the class id of the last summary rendered in updateCustomerView, and passed to
	 * cellCheckData as the sub-class id.
	 */
	private String mSubClassID = "";
	
	//判断是否为新增关联对象 ture 表示是新增关联对象 false 则表示是单纯新增对象
	private boolean isRelateCreate;
	private String classId;
	/**
	 * Class used in place of classId for workflow requests, the customer cell check and submit
	 * permission when isRelateCreate is true.
	 */
	private String relateClass;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waobject_add);
		// getExtras() is dereferenced without a null check, so the launching intent must carry
		// extras.
		classId = getIntent().getExtras().getString(
				WACLASSID_PARAMKEY);
		objectId = getIntent().getExtras().getString(
				WAOBJECTID_PARAMKEY);
		// Template mode makes the type id part of the form key and of the "crmobject"+typeId name
		// passed to every JSON conversion.
		isTemplateFlag = WAObjectUtil.isHaveFlagAbility("crmobjecttypetemplate");
		if(isTemplateFlag){
			typeId = getIntent().getExtras().getString(
					WAOBJECTRE_TYPEID);
		}
		relateClass = "";
		isRelateCreate = getIntent().getExtras().getBoolean(WAOBJECTRE_PARAMKEY);
		// Built by plain string concatenation: class "A", object "B" and type "T" give "ABT". An
		// absent object id extra is null, so it contributes the text "null".
		uniqueId = classId + objectId+(isTemplateFlag?typeId:"");
		// Keeps the key before the related class is appended and before hashing.
		uuid = uniqueId;
		if(isRelateCreate)
		{
			relateClass = getIntent().getExtras().getString(WAOBJECTRECLASS_PARAMKEY);
			uniqueId = uniqueId + relateClass;
		}
		// Every preference key and the draft file name derive from this value, so two launches
		// with the same inputs share a draft.
		uniqueId =  WAStringUtil.wafGetUniqueStr(uniqueId);
		saveName = saveName + uniqueId;
		titlePretext = getResources().getString(R.string.object_add);
		initProgressDlg();
		wasummaryList=new ArrayList<WASummary>();
		// Must be set before updateButtomButtonStatus runs on the next line, because the button
		// layout depends on it.
		isCanSaveSubmitFlag=WAObjectUtil.isHaveFlagAbility("crmobjectsubmitworkflow");
		// Starts at "-1" so that Submit is hidden (except for PWorkSummary) until the server
		// reports a flag.
		currentStatusWorkFlow="-1";
		updateButtomButtonStatus(currentStatusWorkFlow);
		// Order matters: wafLoadData needs the row manager and detailView, and updateDetailViews
		// renders into detailView.
		initRowItemManager();
		initView();
		wafLoadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume so that the inherited cell-check state names this form's class.
		classID_Cellcheck = classId;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			// The Up button behaves like Back, caching a changed draft before the screen closes.
			backSaveData();
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		classID_Cellcheck = classId;
		// The switch is on the result code; only code 100 also checks the request code.
		switch (resultCode) {
			case 100:
				// Detail-line screen (request code 10) returned a summary name, its new count and
				// whether lines changed; the row label is updated to match.
				if(requestCode == 10){
					String summaryname=data.getExtras().getString("summaryname");
					String detaillinecount=data.getExtras().getString("detaillinecount");
					ischange=data.getExtras().getBoolean("ischange");
					updateCustomerView(summaryname, detaillinecount);
				}
				break;
			case 37:
				// 客户参照：通过反射取得结果键名
				Class<?> cusReferClass = FrameWorkConfig.getCustomerRefer();
			if(cusReferClass !=null){
				Field[] declaredFields = cusReferClass.getDeclaredFields();
				String PARAMKEY_PARAM = null;
				// Stops at the first field named WA_CusReferSelResultKey whose value, read from a
				// fresh instance, is a String. newInstance needs a no-argument constructor; any
				// exception is only printed, and the search continues.
				for (int i = 0; i < declaredFields.length; i++) {
					Field field = declaredFields[i];
					field.setAccessible(true);
					String string;
					try {
						string = field.getName();
						if (string instanceof String) {
							if (string.equals("WA_CusReferSelResultKey")) {
								try {
									Object newInstance = cusReferClass.newInstance();
									if (field.get(newInstance) instanceof String) {
										PARAMKEY_PARAM = (String) field.get(newInstance);
										break;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The picked customer is written into its row. The whole form is then serialized
				// and checked against the server, using the related class when this is a related
				// create.
				if(PARAMKEY_PARAM != null){
					ReferenceSelResultVO cusReferResultVO =(ReferenceSelResultVO) data.getSerializableExtra(PARAMKEY_PARAM);
					waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, cusReferResultVO);
					String jsonsString = waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, isTemplateFlag?"crmobject"+typeId:"crmobject" );
					cellCheckData(progressDlg, detailRowItemVO, isRelateCreate?relateClass:classId,"",mSubClassID, jsonsString, cusReferResultVO.filedName, cusReferResultVO.waiSelItemIdStr, cusReferResultVO.waiSelItemValueStr, "addCRMObject", CellCheckType.WA_OBJECT,cusReferResultVO.waiReferRowGroup,cusReferResultVO.waiReferRowRow,"",new BaseDetailActivity.OnNetEndListener() {
						@Override
						public void onNetEnd(boolean isSucc) {
							if(isSucc){
								// Renders with false so the JSON snapshot is kept; the picked
								// value then still counts as a change when the user leaves.
								updateDetailViews(false);
								updateCustomerView("", "");
							}
						}
					});
				}else{
					toastMsg("cusReferClass.WA_CusReferSelResultKey = null");
				}
			} else{
				toastMsg("cusReferClass = null");
			}
				break;
			case 34:
				// Result of the generic single- or multi-select picker, stored under
				// "reference.result". Unlike the customer branch, the cell check always uses
				// classId.
				ReferenceSelResultVO selectResultVO = (ReferenceSelResultVO) data .getSerializableExtra("reference.result");
				if (waDetailRowItemManger != null) {
					waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, selectResultVO);
				}
				String jsonsString = waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, isTemplateFlag?"crmobject"+typeId:"crmobject" );
				cellCheckData(progressDlg, detailRowItemVO, classId,"",mSubClassID, jsonsString, selectResultVO.filedName, selectResultVO.waiSelItemIdStr, selectResultVO.waiSelItemValueStr, "addCRMObject", CellCheckType.WA_OBJECT,selectResultVO.waiReferRowGroup,selectResultVO.waiReferRowRow,"",new BaseDetailActivity.OnNetEndListener() {
					@Override
					public void onNetEnd(boolean isSucc) {
						if(isSucc){
							updateDetailViews(false);
							updateCustomerView("", "");
						}
					}
				});
				break;
			case 1:
				// Result stored under "ReferenceSelVO"; it is written into the form and rendered
				// without a cell check, and result code 1 is passed back to the caller.
				ReferenceSelResultVO selectResultVO1 = (ReferenceSelResultVO) data.getSerializableExtra("ReferenceSelVO");
				if (waDetailRowItemManger != null) {
					waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, selectResultVO1);
					waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO,
							isTemplateFlag ? "crmobject" + typeId : "crmobject");
					updateDetailViews(false);
					updateCustomerView("", "");
					setResult(1);
				}
				break;
		default:
			break;
		}
	}

	@Override
	protected void initActionBar() {
		// custom title
		super.initActionBar();
		// The title is a fixed literal, not taken from titlePretext.
		actionBar.setTitle("新增服务请求");
		actionBar.showUpButton(true);
	}

	private void initView() {
		detailView = (WADetailView) findViewById(R.id.objectadd_detailview);

	}

	private void initRowItemManager() {
		waDetailRowItemManger = new WARowItemManager(this);
		detailRowItemVO = new WARowItemParseVO();
		// Every refer row click is routed here and becomes a picker launch, or the attachment list
		// for "attach" rows.
		waDetailRowItemManger.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {
			@Override
			public void onReferRowClick(String waiReferIdStr, String waiReferActionTypeStr, String waiReferMarkStr,
					String waiReferExtraStr, String waiReferTitleStr, TWARowItemIndexPath twaRowItemIndexPath ,String waiReferTypeStr,String waiFiledName,String waiFiledValue,String waiCellCheckType) {

				// Base request for the picker. The search bar and multi-select are off unless a
				// branch below turns the search bar on, and the row's group and row index travel
				// with it so the result can find its row.
				ReferenceSelVO vo=new ReferenceSelVO();
				vo.waiReferIsHaveSearchBarB=false;
				vo.waiReferIsMutiSectionB=false;
				vo.waiReferMarkStr=waiReferMarkStr;
				vo.waiReferIdStr=waiReferIdStr;
				vo.waiReferRowGroup=twaRowItemIndexPath.waGroupIndex;
				vo.waiReferRowRow=twaRowItemIndexPath.waRowIndex;
				vo.waiCellCheckType=waiCellCheckType;
				vo.waiFiledName=waiFiledName;
				vo.waiFiledValue=waiFiledValue;

				
				
				// Customer rows open the configured customer picker class, passing the request
				// under the key read from its WA_CusReferSelParamKey field, with the search bar
				// forced on.
				if ("getCustomerReferList".equalsIgnoreCase(waiReferActionTypeStr)) {
					// 客户参照：通过反射取得参数键名
					Class<?> cusReferClass = FrameWorkConfig.getCustomerRefer();
					if(cusReferClass !=null){
						Field[] declaredFields = cusReferClass.getDeclaredFields();
						String PARAMKEY_PARAM = null;
						for (int i = 0; i < declaredFields.length; i++) {
							Field field = declaredFields[i];
							field.setAccessible(true);
							String string;
							try {
								string = field.getName();
								if (string instanceof String) {
									if (string.equals("WA_CusReferSelParamKey")) {
										try {
											Object newInstance = cusReferClass.newInstance();
											if (field.get(newInstance) instanceof String) {
												PARAMKEY_PARAM = (String) field.get(newInstance);
												break;
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if(PARAMKEY_PARAM != null){
							vo.waiReferTitleStr = getResources().getString(R.string.title_refercustomer);
							vo.waiReferActionTypeStr = waiReferActionTypeStr;
							vo.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(waiReferActionTypeStr);
							vo.waiReferIsHaveSearchBarB = true;

							Intent i = new Intent();
							i.setClass(WAServiceAddActivity.this, cusReferClass);
							i.putExtra(PARAMKEY_PARAM, vo);
							// Request code 0; the picker answers with result code 37, which
							// onActivityResult handles.
							startActivityForResult(i, 0);
						}else{
							toastMsg("cusReferClass.WA_CusReferSelResultKey = null");
						}
					} else{
						toastMsg("cusReferClass = null");
					}

				} else if("attach".equals(waiReferTypeStr))	{
					gotoAttachmentList(vo);
				}else
				{
					vo.waiReferTitleStr=waiReferTitleStr;
					vo.waiReferActionTypeStr=waiReferActionTypeStr;
					// Search bar and component id are derived from the action type through
					// WADynamicReferType.
					vo.waiReferIsHaveSearchBarB = WADynamicReferType.getIsHaveSearchBar(waiReferActionTypeStr);
					vo.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(waiReferActionTypeStr);
					
					// Add-contact is on for every picker when the app config allows it; otherwise
					// it is on only for getContactReferList.
					if (FrameWorkConfig.getIsDyobAddContactHaveAdd(WAServiceAddActivity.this)) {
						vo.waiReferIsHaveAddContact = true;
					}else {
						if (vo.waiReferActionTypeStr.trim().equals("getContactReferList")) {
							vo.waiReferIsHaveAddContact = true;
						}else {
							vo.waiReferIsHaveAddContact = false;
						}
					}
					
					Intent i = new Intent();
					// Only the type "multirefer" opens the multi-select picker; any other type,
					// including null, opens the single-select one.
					if(waiReferTypeStr != null && "multirefer".equals(waiReferTypeStr)){
						i.setClass(WAServiceAddActivity.this, ReferenceMultiSelectActivity.class);
					}else{
						i.setClass(WAServiceAddActivity.this, ReferenceSelectActivity.class);
					}
					i.putExtra("reference.paramkey", vo);
					//参照过滤参数传递map
					HashMap<String, String> filters = WARowItemRelateHandler.parseFiltersToMap(detailRowItemVO,twaRowItemIndexPath);
					// The filter map is attached only when it has at least one entry.
					if(filters!=null && filters.size()>0){
						i.putExtra("intentParamFilter", filters);
					}
					startActivityForResult(i, 0);
				}
				
				
			}

		});

	}

	/**
	 * Tries to load a cached draft for this form key before contacting the server.
	 */
	private void wafLoadData() {
		final String filePath = WAFileUtil.wafGetAppFilePath(this) + savePath;
		detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(filePath,
				saveName, isTemplateFlag?"crmobject"+typeId:"crmobject");
		if (detailRowItemVO != null) {
			MADialog.showOkCancel(getString(R.string.createedit_havelast), this,
					new MADialog.DialogListener() {
						@Override
						public void onButtonClick(MADialog.ButtonFlag flag) {
							if (flag == MADialog.ButtonFlag.POSITIVE) {
								// Restoring skips getData, so the workflow flag is fetched
								// separately; otherwise the submit button would stay in its "-1"
								// state.
								updateDetailViews();
								updateCustomerView("", "");
								getObjectWorkFlowFlag();
							} else {
								waDetailRowItemManger.wafDeleteCacheRowItem(
										filePath, saveName);
								// Cleared because getData appends server groups to this same list
								// instead of replacing it.
								detailRowItemVO.waDetailGroupList.clear();
								getData();
							}
						}

						@Override
						public void onCancel() {

						}
					});
		} else {
			// No draft, so an empty model is created for getData to fill.
			detailRowItemVO = new WARowItemParseVO();
			getData();
		}
	}

	private void getData() {
		// Cleared first, because the summary branch below appends to this shared store.
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createAddDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						// The form and summary answers come in the WACRMSERVICEEDIT component. Its
						// context struct is kept for the detail-line screen and for every later
						// save or submit.
						WAComponentInstanceVO component = getWAComponentInstanceVOByComponentId(response.getmWAComponentInstancesVO(), "WACRMSERVICEEDIT");
						detailRowItemVO.waContextStruct = component.getContextstruct();
						ResResultVO resResultVOByActionType = getResResultVOByActionType(component, "addCRMObject");
						if(resResultVOByActionType != null)
						{
							int flag = resResultVOByActionType.getFlag();
							String desc = resResultVOByActionType.getDesc();
							switch (flag) {
							// On flag 0 the server's groups, title and object id replace the local
							// ones. updateDetailViews() then takes the JSON snapshot against which
							// Back compares.
							case 0:
								ischange=false;
								CRMObject voObject = (CRMObject) resResultVOByActionType.getResultObject();
								if (voObject != null && voObject.getGroups() != null) {
									for (WAGroup waGroup : voObject.getGroups()) {
										detailRowItemVO.waDetailGroupList.add(waGroup);
									}
									detailRowItemVO.waDetailTitle = voObject
											.getName();
									objectId=voObject.getObjectid();
									detailRowItemVO.waDetailObjectId=objectId;
								}
								updateDetailViews();
								break;
							default:
								break;
							}
							// 所有错误信息
							if (flag != 0) {
								// A failed form load stops here, so neither the summaries nor the
								// workflow flag are processed.
								showMsgDialog(desc,true);
								return;
							}
						}
						
						ResResultVO result = getResResultVOByActionType(component, "getCRMSubObjectSummaryForEdit");
						if(result != null)
						{
							int flag = result.getFlag();
							String desc = result.getDesc();
							if(flag == 0)
							{
								// Reset so that updateCustomerView builds a new group for the
								// fresh summaries.
								customerGroup = null;
								Object resultObject = result.getResultObject();
								if (resultObject != null) {
									if(resultObject instanceof SummaryList)
									{
										SummaryList summarylst = (SummaryList) resultObject;
										List<Summary> items = summarylst.getItems();
										if(items != null){
											for (Summary summary : items) {
												WASummary wasummary =new   WASummary();
												wasummary.setThreeText(summary.getClassid(), summary.getName(), summary.getCount());
												// Summaries are added only when the shared store
												// exposes a non-null list. The resulting string goes
												// to preferences, and updateCustomerView reads it
												// from there rather than from this response.
												if (StorageProCustomerEntry.getProCustomerEntryInstance().getCustomerEditEntryData()!=null) {
													StorageProCustomerEntry.getProCustomerEntryInstance().getCustomerEditEntryData().add(wasummary);
												}
											}
											String list2String = DetaillineUtil.list2String(StorageProCustomerEntry.getProCustomerEntryInstance().getCustomerEditEntryData());
											write2xml(saveDetailline,list2String);
										}
									}
								}
								
								// Runs on every flag-0 answer, even when the result is not a
								// SummaryList; it then shows whatever summary list preferences
								// already hold.
								updateCustomerView("", "");
							}
							if(flag != 0)
							{
								showMsgDialog(desc,true);
								return;
							}
						}
						
						WAComponentInstanceVO component1 = getWAComponentInstanceVOByComponentId(response.getmWAComponentInstancesVO(), "WACRMOBJECT");
						// Workflow flag lives in the WACRMOBJECT component and is requested only
						// when the submit ability is on.
						ResResultVO resResultVO = getResResultVOByActionType(component1, "getWorkflowFlag");
						if(resResultVO !=null)
						{
							int flag1 = resResultVO.getFlag();
							String desc1 = resResultVO.getDesc();
							if(flag1 == 0)
							{
								try{
									Flag flagObject = (Flag)resResultVO.getResultObject();
									if(flagObject != null)
									{
										currentStatusWorkFlow = flagObject.getValue();
									}else{
										// A missing Flag object is treated as "-1", which hides
										// Submit.
										currentStatusWorkFlow ="-1";
									}
									updateButtomButtonStatus(currentStatusWorkFlow);
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							else{
								updateButtomButtonStatus("-1");
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
						// A failed request leaves the form empty and hides Submit.
						updateButtomButtonStatus("-1");
					}
				});
	}
	
	/**
	 * Chooses the right button by ability, workflow state and class, and gives the left button its
	 * Save action. Each call replaces the listeners, so it can run again after every flag update.
	 */
	public void updateButtomButtonStatus(String action){
		findViewById(R.id.add_object_bottom_btn_ll).setVisibility(View.VISIBLE);
		TextView btnRight = (TextView)findViewById(R.id.tvBtnBottomRight);
		// Without the submit ability the right button is hidden whatever the state.
		if(isCanSaveSubmitFlag==false)
		{
			btnRight.setText(getString(R.string.submit_button_name));
			btnRight.setVisibility(View.GONE);
		}
		else if("0".equalsIgnoreCase(action)||"2".equalsIgnoreCase(action)){
			if("2".equalsIgnoreCase(action)){
				btnRight.setText(getString(R.string.resubmit_button_name));
				btnRight.setVisibility(View.GONE);
			}else {
				btnRight.setText(getString(R.string.submit_button_name));
				btnRight.setVisibility(View.VISIBLE);
				btnRight.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Permission is checked at click time against the related class when there
						// is one; without it only a toast is shown.
						if(FrameWorkConfig.getDyObjectSubmitPerssion(WAServiceAddActivity.this, isRelateCreate?relateClass:classId)){
							saveAndSubmit();
						}else {
							toastMsg(getResources().getString(R.string.no_permission));
						}
					}
				});
			}
			
		}else if("PWorkSummary".equals(classId)&&"-1".equalsIgnoreCase(action)){
			btnRight.setText(getString(R.string.submit_button_name));
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(FrameWorkConfig.getDyObjectSubmitPerssion(WAServiceAddActivity.this, isRelateCreate?relateClass:classId))
						saveAndSubmit();
					else
						toastMsg(getResources().getString(R.string.no_permission));

				}
			});
		}else {
			btnRight.setVisibility(View.GONE);
		}

		TextView btnLeft = (TextView)findViewById(R.id.tvBtnBottomLeft);
		btnLeft.setText("保存");
		// The left button saves. It goes to saveAddData until the first successful add and to
		// saveEdit afterwards.
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(isSaveSuccess){
					saveEdit();
				}else{
					saveAddData();
				}
			}
		});
	}

	/**
	 * Rebuilds the detail-line group from the summary list held in preferences, labelling each row
	 * with its count. It then stores count into the summary whose name equals name, so an empty
	 * name normally updates nothing.
	 */
	public void updateCustomerView(String name,String count){
		if(DetaillineUtil.string2List(readFromXml(saveDetailline))!=null){
			wasummaryList=DetaillineUtil.string2List(readFromXml(saveDetailline));
		}
		// The group is created only when summaries exist. An existing group is re-added when
		// updateDetailViews has removed all views from detailView.
		if (customerGroup == null) {
			if (wasummaryList.size() > 0) {
				customerGroup = new WADetailGroupView(WAServiceAddActivity.this);
				detailView.addGroup(customerGroup);
				customerGroup.setTitle("明细信息");
			}
		}else{
			if (!detailView.getGroup().contains(customerGroup)) {
				detailView.addGroup(customerGroup);
			} 
		}
		if(customerGroup != null)
		{
			// Old rows are dropped so that repeated calls never duplicate entries.
			customerGroup.clearRows();
		}
		if(!wasummaryList.isEmpty()){
		for (short i = 0; i < wasummaryList.size(); i++) {
			final WASummary summary = wasummaryList.get(i);
			mSubClassID = summary.getClassId();
			// customerGroup is non-null inside this loop, because a non-empty list either found
			// the group or created it above.
			editRowDetail = new WADetailRowView(this, WADetailRowView.RowType.NAME_ICON, summary.getName(),summary.getCount());
			editRowDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Opens the detail-line screen with request code 10; it answers with result
					// code 100, which carries the new name and count.
					intent.setClass(WAServiceAddActivity.this, WAServiceDetaillineActivityForShowAndEdit.class);
					Bundle bundle=new Bundle();
					bundle.putString("subclassid", summary.getClassId());
					bundle.putString("summaryname", summary.getName());
					bundle.putString("classid", classId);
					bundle.putString("summarycount", summary.getCount());
					bundle.putString("objectid", detailRowItemVO.waDetailObjectId);
					bundle.putString("contextstruct", detailRowItemVO.waContextStruct);
					intent.putExtras(bundle);
					startActivityForResult(intent, 10);
				}
			});

			// The row just edited shows the count passed in, other rows their stored count, and a
			// blank count shows as 0. For example, name "Parts" with count "3" gives "Parts(3)",
			// and with count "" gives "Parts(0)".
			if(name.equals(wasummaryList.get(i).getName())){
				if(count==null||count.trim().length()==0){
					editRowDetail.setName(summary.getName()+"(0)");
				}else{
					editRowDetail.setName(summary.getName()+"("+count+")");
				}
			}else{
				if(summary.getCount()==null||summary.getCount().trim().length()==0){
					editRowDetail.setName(summary.getName()+"(0)");
				}else{
					editRowDetail.setName(summary.getName()+"("+summary.getCount()+")");
				}
			}
			customerGroup.addRow(editRowDetail);
		}
		}
		for(short i=0;i<wasummaryList.size();i++){
			if(name.equals(wasummaryList.get(i).getName())){
				wasummaryList.get(i).setCount(count);
			}
		}
		// Persists the updated counts under the same preference key that was read at the top.
		write2xml(saveDetailline, DetaillineUtil.list2String(wasummaryList));
	}

	/**
	 * The form and its line summary go in one WACRMSERVICEEDIT component, the workflow flag that
	 * getData's answer reads in WACRMOBJECT. typeId is null unless template mode is on, and a null
	 * objectId is sent as "".
	 */
	private WAComponentInstancesVO createAddDetailRequestVO() {
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		WAComponentInstanceVO wai = vo.appendComponent("WACRMSERVICEEDIT");
		wai.appendAction("addCRMObject").appendParameter("classid", classId).appendParameter("typeid", typeId);
		wai.appendAction("getCRMSubObjectSummaryForEdit").appendParameter("classid", classId).appendParameter("objectid", objectId==null?"":objectId).appendParameter("typeid", typeId);
		// The workflow flag is asked for the related class on a related create, matching what
		// getObjectWorkFlowFlag sends.
		if (isCanSaveSubmitFlag)
			vo.appendComponent("WACRMOBJECT").appendAction("getWorkflowFlag").appendParameter("classid", isRelateCreate ? relateClass : classId);
		return vo;
	}
	/**
	 * Standalone workflow-flag request, used after a cached draft is restored.
	 */
	public void getObjectWorkFlowFlag()
	{
		progressDlg.show();
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		WAComponentInstanceVO wai = vo.appendComponent("WACRMOBJECT");
		Action action = wai.appendAction("getWorkflowFlag");
		if(isRelateCreate){
			action.appendParameter("classid", relateClass );
		}else{
			action.appendParameter("classid", classId );
		}

		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, vo, new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				WAComponentInstancesVO resultVo = response.getmWAComponentInstancesVO();
				if(resultVo !=null)
				{
					WAComponentInstanceVO wai = resultVo.getComponent("WACRMOBJECT");
					Action action = wai.getAction("getWorkflowFlag");
					ResResultVO rrvo = action.getResresulttags();
					int flag = rrvo.getFlag();
					if(flag == 0)
					{
						Flag flagObject = (Flag)rrvo.getResultObject();
						// A missing Flag object counts as "-1", as it does in getData.
						currentStatusWorkFlow = flagObject != null ? flagObject.getValue() : "-1";
						updateButtomButtonStatus(currentStatusWorkFlow);
					}else {
						String desc = rrvo.getDesc();
						// A non-zero flag hides Submit and shows the server's description.
						updateButtomButtonStatus("-1");
						toastMsg(desc);
					}


				}

			}
			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
				updateButtomButtonStatus("-1");
			}

		});
	}

	/**
	 * Request for the first save, built by hand. addSubmitCRMObject carries the full form JSON
	 * under "crmobject" with the plain classId, followed by a summary refresh and the context
	 * struct from the load.
	 */
	private WAComponentInstancesVO createSubmitDetaillRequestVO() {

		WAComponentInstancesVO companylistRequestVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waci = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO companylistRequestboVO = new WAComponentInstanceVO();
		companylistRequestboVO.setComponentid("WACRMSERVICEEDIT");
		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();
		Action waAddAction = new Action();
		waAddAction.setActiontype("addSubmitCRMObject");
		ReqParamsVO companyListreqParam = new ReqParamsVO();
		ArrayList<ParamTagVO> companyListreqTags = new ArrayList<ParamTagVO>();
		String jsonsString = waDetailRowItemManger.wafGetJsonsString(
				detailRowItemVO, isTemplateFlag?"crmobject"+typeId:"crmobject");
		companyListreqTags.add(new ParamTagVO("crmobject", jsonsString));
		companyListreqTags.add(new ParamTagVO("classid", classId));
		companyListreqParam.setParamlist(companyListreqTags);
		waAddAction.setParamstags(companyListreqParam);
		actionlist.add(waAddAction);

		Action waSummaryAction = new Action();
		waSummaryAction.setActiontype("getCRMSubObjectSummaryForEdit");
		ReqParamsVO summaryreqParam = new ReqParamsVO();
		ArrayList<ParamTagVO> summaryreqTags = new ArrayList<ParamTagVO>();
		summaryreqTags.add(new ParamTagVO("classid", classId));
		// A null objectId is stored back as "", so later requests see "" too.
		if (objectId == null) {
			objectId = "";
		}
		summaryreqTags.add(new ParamTagVO("objectid", objectId));
		summaryreqParam.setParamlist(summaryreqTags);
		waSummaryAction.setParamstags(summaryreqParam);
		actionlist.add(waSummaryAction);
		actions.setActions(actionlist);
		companylistRequestboVO.setActions(actions);
		waci.add(companylistRequestboVO);
		companylistRequestboVO.setContextstruct(detailRowItemVO.waContextStruct);
		companylistRequestVO.setWaci(waci);
		return companylistRequestVO;

	}
	
	/**
	 * Submit request: submitWorkflow in the WACRMOBJECT component, with the form JSON under "json"
	 * instead of "crmobject". The related class is sent on a related create.
	 */
	private WAComponentInstancesVO createSaveSubmitRequestVO() {
		WAComponentInstancesVO companylistRequestVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waci = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO companylistRequestboVO = new WAComponentInstanceVO();
		companylistRequestboVO.setComponentid("WACRMOBJECT");
		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();
		Action waAction = new Action();
		waAction.setActiontype("submitWorkflow");
		ReqParamsVO companyListreqParam = new ReqParamsVO();
		ArrayList<ParamTagVO> companyListreqTags = new ArrayList<ParamTagVO>();
		String jsonsString = waDetailRowItemManger.wafGetJsonsString(
				detailRowItemVO, isTemplateFlag?"crmobject"+typeId:"crmobject");
		companyListreqTags.add(new ParamTagVO("json", jsonsString));
		if(isRelateCreate){
			companyListreqTags.add(new ParamTagVO("classid", relateClass));
		}else{
			companyListreqTags.add(new ParamTagVO("classid", classId));
		}
		// The object id is sent only when a load or an earlier save produced a non-empty one.
		if (!TextUtils.isEmpty(objectId)) {
			companyListreqTags.add(new ParamTagVO("objectid", objectId));
		}
		companyListreqParam.setParamlist(companyListreqTags);
		waAction.setParamstags(companyListreqParam);
		actionlist.add(waAction);
		actions.setActions(actionlist);
		companylistRequestboVO.setActions(actions);
		waci.add(companylistRequestboVO);
		companylistRequestboVO.setContextstruct(detailRowItemVO.waContextStruct);
		companylistRequestVO.setWaci(waci);
		return companylistRequestVO;
	}


	//（关联）编辑提交请求体
	private WAComponentInstancesVO createSubmitEditDetaillRequestVO() {

		// Edit save for an already created object. The object id comes from detailRowItemVO, which
		// the successful add filled, while the summary action uses the objectId field.
		WAComponentInstancesVO companylistRequestVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waci = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO companylistRequestboVO = new WAComponentInstanceVO();
		companylistRequestboVO.setComponentid("WACRMOBJECT");
		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();
		Action waAddAction = new Action();
		waAddAction.setActiontype("editSubmitCRMObject");
		ReqParamsVO companyListreqParam = new ReqParamsVO();
		ArrayList<ParamTagVO> companyListreqTags = new ArrayList<ParamTagVO>();
		String jsonsString = waDetailRowItemManger.wafGetJsonsString(
				detailRowItemVO, isTemplateFlag?"crmobject"+typeId:"crmobject");
		companyListreqTags.add(new ParamTagVO("crmobject", jsonsString));
		companyListreqTags.add(new ParamTagVO("classid",  classId));
		companyListreqTags.add(new ParamTagVO("objectid",detailRowItemVO.waDetailObjectId));
		companyListreqParam.setParamlist(companyListreqTags);
		waAddAction.setParamstags(companyListreqParam);
		actionlist.add(waAddAction);

		Action waSummaryAction = new Action();
		waSummaryAction.setActiontype("getCRMSubObjectSummaryForEdit");
		ReqParamsVO companyListreqParam1 = new ReqParamsVO();
		ArrayList<ParamTagVO> companyListreqTags1 = new ArrayList<ParamTagVO>();
		companyListreqTags1.add(new ParamTagVO("classid", classId));
		if (objectId == null) {
			objectId = "";
		}
		companyListreqTags1.add(new ParamTagVO("objectid", objectId));
		companyListreqParam1.setParamlist(companyListreqTags1);
		waSummaryAction.setParamstags(companyListreqParam1);
		actionlist.add(waSummaryAction);
		actions.setActions(actionlist);
		companylistRequestboVO.setActions(actions);
		waci.add(companylistRequestboVO);
		companylistRequestboVO.setContextstruct(detailRowItemVO.waContextStruct);
		companylistRequestVO.setWaci(waci);
		return companylistRequestVO;

	}

	private void saveAddData() {
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		// Local validation runs first; a non-empty message is shown and no request is sent.
		String rstMsg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if (rstMsg != null && !rstMsg.equals("")) {
			showMsgDialog(rstMsg,false);
		} else {
			progressDlg.setMessage(getResources().getString(R.string.submittext));
			progressDlg.show();
			requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createSubmitDetaillRequestVO(),
					new WABaseActivity.OnVORequestedListener() {
						@Override
						public void onVORequested(
								VOHttpResponse response) {
							progressDlg.dismiss();

							WAComponentInstancesVO companyListResponseVO = response.getmWAComponentInstancesVO();
							if (companyListResponseVO != null) {
								List<WAComponentInstanceVO> companylistlist = companyListResponseVO.getWaci();
								for (WAComponentInstanceVO waci : companylistlist) {
									// Only the WACRMSERVICEEDIT component is read. Within it, the
									// add action and the summary action are handled in the order
									// the response lists them.
									if (waci != null && "WACRMSERVICEEDIT".equals(waci.getComponentid())) {
										List<Action> actions = waci.getActions().getActions();
										for (Action action : actions) {
											if (action != null && "addSubmitCRMObject".equals(action.getActiontype())) {
												ResResultVO rrvo = action.getResresulttags();
												if (rrvo == null) {
													continue;
												}
												int retvalue = rrvo.getFlag();
												String retDesc = rrvo.getDesc();
												if (retDesc == null) {
													retDesc = "";
												}
												switch (retvalue) {
													case 0:
														// Marks the form as saved. The next Save goes
														// through saveEdit, and the create-mode draft is
														// deleted because the object now exists on the
														// server.
														isAddSave = true;
														isSaveSuccess = true;
														ischange=false;
														String filePath = WAFileUtil.wafGetAppFilePath(WAServiceAddActivity.this) + savePath;
														waDetailRowItemManger.wafDeleteCacheRowItem(filePath, saveName);
														// The groups are cleared and refilled from every
														// CRMObject in the service-code results, so the form
														// shows the server's saved version.
														detailRowItemVO.waDetailGroupList.clear();

														CRMObject companyvo = (CRMObject) rrvo.getResultObject();
														for (ServiceCodeRes scr : rrvo.getServcieCodesRes()
																.getScres()) {
															ResDataVO sdv = scr.getResdata();
															if (sdv.getList() != null) {
																for (Object resdata : sdv.getList()) {

																	if (resdata != null
																			&& resdata instanceof CRMObject) {
																		CRMObject companyvo1 = (CRMObject) resdata;
																		if (companyvo1.getGroups() != null) {
																			for (WAGroup waGroup : companyvo1.getGroups()) {
																				detailRowItemVO.waDetailGroupList
																						.add(waGroup);
																			}
																		}
																		detailRowItemVO.waDetailTitle = companyvo1.getName();
																		detailRowItemVO.waDetailObjectId = companyvo1.getObjectid();
																		objectId = companyvo1.getObjectid();
																		// The edit cache name gets a key built from the
																		// class, or the related class, plus the new object
																		// id. It is appended to the current value rather
																		// than replacing it.
																		String unique =  WAStringUtil.wafGetUniqueStr(isRelateCreate?relateClass+detailRowItemVO.waDetailObjectId:classId+detailRowItemVO.waDetailObjectId);
																		saveNameEdit = saveNameEdit + unique;
																	}
																}
															}
														}

														InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
														imm.hideSoftInputFromWindow(detailView.getWindowToken(), 0);
														// Re-rendering with a new snapshot makes Back treat
														// the saved state as unchanged.
														updateDetailViews();
														setResult(RESULT_OK);
														showMsgDialog(getString(R.string.save_success),true);
														break;
													case 1:
													case 2:
														toastMsg(retDesc);// 失败处理
														break;
													// Flag 3 also counts as saved for the caller and
													// deletes the draft, but it does not set
													// isSaveSuccess or refresh the form.
													case 3:
														String filePath1 = WAFileUtil.wafGetAppFilePath(WAServiceAddActivity.this) + savePath;
														waDetailRowItemManger.wafDeleteCacheRowItem(filePath1, saveName);
														setResult(RESULT_OK);
														showMsgDialog(getString(R.string.save_success),true);
														break;
													default:
														break;
												}
											} else if (action != null && "getCRMSubObjectSummaryForEdit".equals(action.getActiontype())) {
												ResResultVO rrvo = action.getResresulttags();
												if (rrvo == null) {
													continue;
												}
												int retvalue = rrvo.getFlag();
												String retDesc = rrvo.getDesc();
												if(retvalue == 0)
												{
													List<ServiceCodeRes> scres = rrvo.getServcieCodesRes().getScres();
													for (ServiceCodeRes scr : scres) {
														ResDataVO resdata = scr.getResdata();
														for (Object object : resdata.getList()) {
														}
													}
													
													// isAddSave was set by the add action in this same
													// response, so the line group is rebuilt only after
													// a successful add.
													if(isAddSave)
													{
														customerGroup = null;
														updateCustomerView("", "");
														isAddSave = false;
													}
												}
												// 所有错误信息
												if (retvalue != 0) {
													showMsgDialog(retDesc,true);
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
	}

	public void saveEdit() {
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		String rstMsg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if (rstMsg != null && !rstMsg.equals("")) {
			showMsgDialog(rstMsg,false);
		} else {
			progressDlg.setMessage(getResources().getString(R.string.submittext));
			progressDlg.show();
			requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createSubmitEditDetaillRequestVO(),
					new WABaseActivity.OnVORequestedListener() {
						@Override
						public void onVORequested(
								VOHttpResponse response) {
							progressDlg.dismiss();

							WAComponentInstancesVO companyListResponseVO = response.getmWAComponentInstancesVO();
							if (companyListResponseVO != null) {
								List<WAComponentInstanceVO> companylistlist = companyListResponseVO.getWaci();
								for (WAComponentInstanceVO waci : companylistlist) {
									// Edit answers arrive in the WACRMOBJECT component, whose
									// context struct replaces the stored one for later requests.
									if (waci != null && "WACRMOBJECT".equals(waci.getComponentid())) {
										detailRowItemVO.waContextStruct = waci.getContextstruct();
										List<Action> actions = waci.getActions().getActions();
										for (Action action : actions) {
											if (action != null && "editSubmitCRMObject".equals(action.getActiontype())) {
												ResResultVO rrvo = action.getResresulttags();
												if (rrvo == null) {
													continue;
												}
												int retvalue = rrvo.getFlag();
												String retDesc = rrvo.getDesc();
												if (retDesc == null) {
													retDesc = "";
												}
												switch (retvalue) {
													case 0:
														// The edit draft is deleted and the form is refilled
														// from the server's answer. objectId stays as it
														// was.
														isEditSave = true;
														isSaveSuccess = true;
														String filePath = WAFileUtil.wafGetAppFilePath(WAServiceAddActivity.this) + savePathEdit;
														
														waDetailRowItemManger.wafDeleteCacheRowItem(filePath,saveNameEdit);
														detailRowItemVO.waDetailGroupList.clear();
														for (ServiceCodeRes scr : rrvo.getServcieCodesRes().getScres()) {
															ResDataVO sdv = scr.getResdata();
															for (Object resdata : sdv.getList()) {

																if (resdata != null && resdata instanceof CRMObject) {
																	CRMObject companyvo1 = (CRMObject) resdata;
																	if (companyvo1.getGroups() != null) {
																		for (WAGroup waGroup : companyvo1.getGroups()) {
																			detailRowItemVO.waDetailGroupList.add(waGroup);
																		}
																	}
																	detailRowItemVO.waDetailTitle = companyvo1.getName();
																	detailRowItemVO.waDetailObjectId = companyvo1.getObjectid();
																}
															}
														}

														InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
														imm.hideSoftInputFromWindow(detailView.getWindowToken(), 0);
														updateDetailViews();
														showMsgDialog(getResources().getString(R.string.createedit_saveok),false);
														break;
													case 1:
													case 2:
														toastMsg(retDesc);// 失败处理
														break;
													// Flag 3 deletes the edit draft and shows the
													// server's description instead of the saved message.
													case 3:
														String filePath1 = WAFileUtil.wafGetAppFilePath(WAServiceAddActivity.this) + savePathEdit;
														waDetailRowItemManger.wafDeleteCacheRowItem(filePath1, saveNameEdit);

														showMsgDialog(retDesc,true);
														break;
													default:
														break;
												}
											} else if (action != null && "getCRMSubObjectSummaryForEdit".equals(action.getActiontype())) {
												ResResultVO rrvo = action.getResresulttags();
												if (rrvo == null) {
													continue;
												}
												int retvalue = rrvo.getFlag();
												String retDesc = rrvo.getDesc();
												if(retvalue == 0)
												{
													List<ServiceCodeRes> scres = rrvo.getServcieCodesRes().getScres();
													for (ServiceCodeRes scr : scres) {
														ResDataVO resdata = scr.getResdata();
														for (Object object : resdata.getList()) {
														}
													}
													
													// Rebuilds the line group only after an edit
													// succeeded in this same response.
													if(isEditSave)
													{
														customerGroup = null;
														updateCustomerView("", "");
														isEditSave = false;
													}
												}
												// 所有错误信息
												if (retvalue != 0) {
													showMsgDialog(retDesc,true);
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
	}

	public void saveAndSubmit() {

		// Follows the same validate-then-send pattern as the two save methods, but sends
		// submitWorkflow.
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		String rstMsg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if (rstMsg != null && !rstMsg.equals("")) {
			showMsgDialog(rstMsg,false);
		} else {
			progressDlg.setMessage(getResources().getString(R.string.submittext));
			progressDlg.show();
			requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createSaveSubmitRequestVO(),
					new WABaseActivity.OnVORequestedListener() {
						@Override
						public void onVORequested(
								VOHttpResponse response) {
							progressDlg.dismiss();

							WAComponentInstancesVO companyListResponseVO = response.getmWAComponentInstancesVO();
							if (companyListResponseVO != null) {
								List<WAComponentInstanceVO> companylistlist = companyListResponseVO.getWaci();
								for (WAComponentInstanceVO waci : companylistlist) {
									if (waci != null && "WACRMOBJECT".equals(waci.getComponentid())) {
										List<Action> actions = waci.getActions().getActions();
										for (Action action : actions) {
											if (action != null && "submitWorkflow".equals(action.getActiontype())) {
												ResResultVO rrvo = action.getResresulttags();
												if (rrvo == null) {
													continue;
												}
												int retvalue = rrvo.getFlag();
												String retDesc = rrvo.getDesc();
												if (retDesc == null) {
													retDesc = "";
												}
												switch (retvalue) {
													case 0:
														// A successful submit deletes the create-mode draft,
														// clears the form and reports RESULT_OK to the
														// caller.
														String filePath = WAFileUtil.wafGetAppFilePath(WAServiceAddActivity.this) + savePath;
														waDetailRowItemManger.wafDeleteCacheRowItem(filePath, saveName);
														detailRowItemVO.waDetailGroupList.clear();
														setResult(RESULT_OK);
														showMsgDialog(retDesc,true);
														break;
													// Flag -1 is ignored silently; any other non-zero
													// flag shows the server's description as a toast.
													case -1:
														break;
													case 1:
													case 2:
														
														toastMsg(retDesc);// 失败处理
														break;
													default:
														toastMsg(retDesc);// 失败处理
														break;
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
	}

	public void updateDetailViews(boolean update) {
		// Removing all views also detaches customerGroup, which is why updateCustomerView re-adds
		// it.
		detailView.removeAllViews();
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
		// Only update=true takes a new JSON snapshot; false keeps the old one so that unsaved
		// edits still count on Back.
		if (update) {
			if (isSaveSuccess) {
				waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(
						detailRowItemVO, isTemplateFlag?"crmobject"+typeId:"crmobject");
			} else {
				waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(
						detailRowItemVO, isTemplateFlag?"crmobject"+typeId:"crmobject");
			}

		}

	}

	/**
	 * Default rendering, which also refreshes the snapshot.
	 */
	public void updateDetailViews() {
		updateDetailViews(true);
	}
	private void write2xml(String key,String value){
		// The key joins uniqueId, the app-level mark from WABaseApp and the given suffix, so each
		// form key gets its own stored values.
		writePreference(uniqueId+WABaseApp.getUniMarkString(this)+key, value);
	}
	private String readFromXml(String key){
		return readPreference(uniqueId+WABaseApp.getUniMarkString(this)+key);
	}

	/**
	 * On leaving, compares the form JSON with the snapshot. If they differ or ischange is set, the
	 * form and its summaries are cached, then the screen closes.
	 */
	private void backSaveData() {
		closeKeyBoard();
		String appPath = WAFileUtil.wafGetAppFilePath(this);
		if (isSaveSuccess) {
			String rstJson = waDetailRowItemManger.wafGetJsonsString(
					detailRowItemVO, isTemplateFlag?"crmobject"+typeId:"crmobject");
			// After a successful save the edit cache is used. The summaries are also stored under
			// a second key built from that cache path, its name and the object id.
			if (!waiVoJson.equals(rstJson)||ischange) {
				String editSavePath = appPath + savePathEdit;
				String editSavename = saveNameEdit;
				waDetailRowItemManger.wafSaveRowItem(detailRowItemVO,
						editSavePath, editSavename, isTemplateFlag?"crmobject"+typeId:"crmobject");

				write2xml(saveDetailline,DetaillineUtil.list2String(wasummaryList) );
				writePreference(editSavePath+editSavename+(detailRowItemVO.waDetailObjectId), DetaillineUtil.list2String(wasummaryList));
			}
		} else {
			String rstJson = waDetailRowItemManger.wafGetJsonsString(
					detailRowItemVO, isTemplateFlag?"crmobject"+typeId:"crmobject");
			// Before any successful save, the form goes to the create cache under the name fixed
			// in onCreate.
			if (!waiVoJson.equals(rstJson)||ischange) {
				String savePath = appPath + WAServiceAddActivity.savePath;
				waDetailRowItemManger.wafSaveRowItem(detailRowItemVO,
						savePath, saveName, isTemplateFlag?"crmobject"+typeId:"crmobject");

				write2xml(saveDetailline,DetaillineUtil.list2String(wasummaryList) );
			}
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the draft is cached before finish, and the default handling
		// never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backSaveData();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Opens the attachment list for an "attach" row with request code 21. intentType is 11 when
	 * the field value is empty and 12 when it has a value, and the picker request travels as a
	 * Parcelable.
	 */
	private void gotoAttachmentList(ReferenceSelVO vo){
		Intent i = new Intent();
		i.setClass(WAServiceAddActivity.this, WAReferAttachmentListActivity.class);
		Bundle b =new Bundle();
		b.putInt("from", 21);
		if (TextUtils.isEmpty(vo.waiFiledValue)) {
			b.putInt("intentType", 11);
		}else {
			b.putInt("intentType", 12);
		}
		b.putString("WAClassIDKey", classId);
		b.putParcelable("ReferenceSelVO", vo);
		i.putExtras(b);
		startActivityForResult(i, 21);
		
	}
	
	private boolean isServiceRequest(){
		if ("ServiceRequest".equals(classId)) {
			return true;
		}else
			return false;
	}
}
