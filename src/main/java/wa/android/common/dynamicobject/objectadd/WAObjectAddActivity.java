/*
 * Shows a form for creating a dynamic CRM object, optionally as an object related to another one,
 * and then lets the same screen save edits and submit the object to workflow. On start it offers
 * to restore an unsaved draft from a file cache. Otherwise it asks the server for the form groups,
 * the detail-line summaries and the workflow flag, and stores the result in detailRowItemVO, which
 * WARowItemManager turns into rows of detailView. Reference rows open selection screens; their
 * results come back through onActivityResult, are written into the row items, and are checked on
 * the server by cellCheckData. Detail-line summaries pass from the server through a shared storage
 * singleton into preferences scoped by uniqueId, and updateCustomerView redraws them from there.
 * The first successful save sets isSaveSuccess, which switches the save button and the back-key
 * draft cache to the edit action and the edit file names.
 */
package wa.android.common.dynamicobject.objectadd;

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
import wa.android.common.conponets.ReferenceSelect.ReferenceMultiSelectActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.dynamicobject.detailline.DetaillineUtil;
import wa.android.common.dynamicobject.detailline.StorageProCustomerEntry;
import wa.android.common.dynamicobject.detailline.WAObjectDetaillineActivityForShowAndEdit;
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

/**
 * Holds the form state in detailRowItemVO and the on-screen rows in detailView; every server
 * response rebuilds the VO's group list and then calls updateDetailViews, so the VO is the source
 * the views are redrawn from.
 */
public class WAObjectAddActivity extends BaseDetailActivity {
	/**
	 * Folder under the app file path that holds drafts of a not-yet-saved object; wafLoadData,
	 * backSaveData and the save handlers each rebuild this same path, so they must stay in step.
	 */
	private static final String savePath = "DyObjectCreate";
	/**
	 * Folder for drafts of an object that has been saved once; it is used only after isSaveSuccess
	 * is true or when an edit save succeeds.
	 */
	private static final String savePathEdit = "DyObjectEdit";
	private String classId;
	private String objectId = "";
	private String relateClass;
	private boolean isRelateCreate;
	private String titlePretext = "";
	WARowItemManager waDetailRowItemManger;
	WARowItemParseVO detailRowItemVO;
	WADetailView detailView;
	/**
	 * Draft file name for the create form; onCreate appends the hashed uniqueId, so each
	 * combination of class, object, type and related class gets its own draft file.
	 */
	private String saveName = "DyObjectCreateActivity.data";
	/**
	 * Draft file name for the saved object; saveAddData appends a hashed class-plus-objectid
	 * string once the server returns the new object id.
	 */
	private String saveNameEdit = "DyObjectEditActivity.data";
	/**
	 * Key under which the row items are serialized to JSON and to the draft file; in template mode
	 * every call uses voKey + typeId instead, so drafts of different types never share a key.
	 */
	public static final String voKey = "crmobject";
	private static final String voKeyEdit = "crmobject";
	/**
	 * Becomes true after the first successful add or edit save; from then on the save button calls
	 * saveEdit instead of saveAddData, and backSaveData writes to the edit draft location.
	 */
	private boolean isSaveSuccess = false;
	/**
	 * JSON snapshot of the form taken by updateDetailViews(true); backSaveData compares the
	 * current form JSON against it to decide whether the user left unsaved changes.
	 */
	private String waiVoJson = "";
	/**
	 * Intent extra keys the caller fills: the relate flag (boolean), the class id, the object id
	 * (sent as the parent objectid only in related creation) and the related class id.
	 */
	public static final String WAOBJECTRE_PARAMKEY = "WAObjectIsRelateKey";
	public static final String WACLASSID_PARAMKEY = "WAObjectClassKey";
	public static final String WAOBJECTID_PARAMKEY = "WAObjectObjectKey";
	public static final String WAOBJECTRECLASS_PARAMKEY = "WAObjectRelateKey";
	public static final String WAOBJECT_ADDKEYFILE = "WAObjectAddPrefrencefile";
	/**
	 * Scopes the create draft file name and every preference written by write2xml and read by
	 * readFromXml; onCreate builds it from classId, objectId, typeId and relateClass and hashes it
	 * with wafGetUniqueStr.
	 */
	private String uniqueId = "";
	private String uuid = "";
	/**
	 * Set from the detail-line screen's result and cleared after a successful load or add save;
	 * backSaveData stores a draft when this is true even if the form JSON equals the snapshot.
	 */
	private Boolean ischange = false;
	/**
	 * Static, so it is shared by every instance; onCreate sets it from the
	 * "crmobjectsubmitworkflow" ability before updateButtomButtonStatus or
	 * createAddDetailRequestVO read it.
	 */
	private static boolean isCanSaveSubmitFlag;
	/**
	 * Preference key suffix under which the serialized detail-line summary list is kept.
	 */
	private String saveDetailline = "DyObjectAddActivity.detailline.data";
	private String temp = "121212121212";
	private boolean isAddSave = false;
	private boolean isEditSave = false;
	/**
	 * Workflow status string from the server; "-1" stands in when no flag came back or the ability
	 * is off, and updateButtomButtonStatus maps "0", "2" and "-1" to button states.
	 */
	public String currentStatusWorkFlow = "";
	/**
	 * Static list of detail-line summaries; onCreate replaces it with an empty list and
	 * updateCustomerView reloads it from preferences before drawing.
	 */
	private static List<WASummary> wasummaryList; // 列表数据
	/**
	 * Group view that holds the detail-line rows; setting it to null makes the next
	 * updateCustomerView build and add a fresh group.
	 */
	private WADetailGroupView customerGroup; // 客户一组
	private WADetailRowView editRowDetail;
	private boolean isTemplateFlag = false;
	private String typeId;
	public static final String WAOBJECTRE_TYPEID = "WAObjectTypeId";
	/**
	 * Class id of the last summary row drawn by updateCustomerView; it is the sub-class id passed
	 * to cellCheckData.
	 */
	private String mSubClassID = "";

	/**
	 * Reads the launch extras, derives the draft and preference keys, then creates the row manager
	 * and the view before wafLoadData, which needs both of them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waobject_add);

		// getExtras() is dereferenced with no check, so the caller must always start this screen
		// with extras.
		classId = getIntent().getExtras().getString(WACLASSID_PARAMKEY);
		objectId = getIntent().getExtras().getString(WAOBJECTID_PARAMKEY);
		// typeId is read only when the template ability is on; elsewhere every use of typeId is
		// guarded by isTemplateFlag, so it stays null otherwise.
		isTemplateFlag = WAObjectUtil.isHaveFlagAbility("crmobjecttypetemplate");
		if (isTemplateFlag) {
			typeId = getIntent().getExtras().getString(WAOBJECTRE_TYPEID);
		}
		relateClass = "";
		isRelateCreate = getIntent().getExtras().getBoolean(
				WAOBJECTRE_PARAMKEY);

		// For classId "C", objectId "O" and template type "T" this gives "COT"; a related creation
		// with relateClass "R" turns it into "COTR" before hashing, while uuid keeps the unhashed
		// value without the related class.
		uniqueId = classId + objectId + (isTemplateFlag ? typeId : "");
		uuid = uniqueId;
		if (isRelateCreate) {
			relateClass = getIntent().getExtras().getString(
					WAOBJECTRECLASS_PARAMKEY);
			uniqueId += relateClass;
		}
		uniqueId = WAStringUtil.wafGetUniqueStr(uniqueId);
		// The create draft file name becomes "DyObjectCreateActivity.data" followed by the hashed
		// key.
		saveName += uniqueId;

		titlePretext = getResources()
				.getString(R.string.object_add);

		initProgressDlg();
		wasummaryList = new ArrayList<WASummary>();
		// Must be assigned before updateButtomButtonStatus below, which reads it to decide whether
		// the workflow button can appear.
		isCanSaveSubmitFlag = WAObjectUtil
				.isHaveFlagAbility("crmobjectsubmitworkflow");
		// Without the submit ability no getWorkflowFlag action is requested, so the bottom bar is
		// shown now with status "-1" instead of waiting for a response.
		if (!isCanSaveSubmitFlag) {
			currentStatusWorkFlow = "-1";
			updateButtomButtonStatus(currentStatusWorkFlow);
		}
		// Order matters: wafLoadData uses the row manager and draws into detailView, so both must
		// exist first.
		initRowItemManager();
		initView();
		wafLoadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// classID_Cellcheck is an inherited field; it is reset on every resume and every activity
		// result so that cell checks run against this screen's class id.
		classID_Cellcheck = classId;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The Up button goes through backSaveData, the same path as the back key, so a draft
			// is kept either way.
			backSaveData();
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		classID_Cellcheck = classId;
		// Result code 34 carries a reference selection under "reference.result"; the request code
		// is not checked because this screen starts all its reference pickers with request code 0.
		if (resultCode == 34) {
			ReferenceSelResultVO selvovo = (ReferenceSelResultVO) data
					.getSerializableExtra("reference.result");
			if (waDetailRowItemManger != null) {
				waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this,
						detailView, selvovo);
			}
			String transJson = waDetailRowItemManger.wafGetJsonFromView(
					detailRowItemVO, isTemplateFlag ? (voKey + typeId) : voKey);
			// The server cell check gets the whole form JSON plus the changed field and its row
			// position; on success only the rows are redrawn, and updateDetailViews(false) keeps
			// waiVoJson, so the change still counts as unsaved for backSaveData.
			cellCheckData(progressDlg, detailRowItemVO, classId, "",mSubClassID, transJson,
					selvovo.filedName, selvovo.waiSelItemIdStr,
					selvovo.waiSelItemValueStr, "addCRMObject",
					CellCheckType.WA_OBJECT, selvovo.waiReferRowGroup,
					selvovo.waiReferRowRow, "", new OnNetEndListener() {
						@Override
						public void onNetEnd(boolean isSuccess) {
							if (isSuccess) {
								updateDetailViews(false);
								updateCustomerView("", "");

							}
						}
					});

		} else if (resultCode == 37) {
			Class<?> cusReferClass = FrameWorkConfig.getCustomerRefer();
			if (cusReferClass != null) {
				Field[] subActivities = cusReferClass.getDeclaredFields();
				String relKey = null;
				// Scans the declared fields for WA_CusReferSelResultKey, reads its value from a
				// fresh instance made with newInstance, and stops at the first match; any
				// reflection error leaves relKey null and leads to the toast below.
				for (int i = 0, len = subActivities.length; i < len; i++) {
					Field subActitvfIeld = subActivities[i];
					subActitvfIeld.setAccessible(true);
					String fieldName = subActitvfIeld.getName();
					if (fieldName instanceof String) {
						if (fieldName.equals("WA_CusReferSelResultKey")) {
							try {
								Object object = cusReferClass.newInstance();
								Object instanceResult = subActitvfIeld
										.get(object);
								if (instanceResult instanceof String) {
									relKey = (String) subActitvfIeld
											.get(object);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}
					}
				}
				if (relKey != null) {
					ReferenceSelResultVO selvovo = (ReferenceSelResultVO) data
							.getSerializableExtra(relKey);
					waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO,
							this, detailView, selvovo);
					String transJson = waDetailRowItemManger
							.wafGetJsonFromView(detailRowItemVO,
									isTemplateFlag ? (voKey + typeId) : voKey);
					// Unlike the 34 case, a related creation runs this cell check against
					// relateClass rather than classId.
					cellCheckData(progressDlg, detailRowItemVO,
							isRelateCreate ? relateClass : classId, "",mSubClassID,
							transJson, selvovo.filedName,
							selvovo.waiSelItemIdStr, selvovo.waiSelItemValueStr,
							"addCRMObject",
							CellCheckType.WA_OBJECT, selvovo.waiReferRowGroup,
							selvovo.waiReferRowRow, "", new OnNetEndListener() {
								@Override
								public void onNetEnd(boolean isSuccess) {
									if (isSuccess) {
										updateDetailViews(false);
										updateCustomerView("", "");
									}
								}
							});
				} else {
					toastMsg("cusReferClass.WA_CusReferSelResultKey = null");
				}
			} else {
				toastMsg("cusReferClass = null");
			}

		} else if (resultCode == 1) {
			ReferenceSelResultVO selvovo = (ReferenceSelResultVO) data
					.getSerializableExtra("ReferenceSelVO");
			if (waDetailRowItemManger != null) {
				waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this,
						detailView, selvovo);
				waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO,
						isTemplateFlag ? (voKey + typeId) : voKey);
				updateDetailViews(false);
				updateCustomerView("", "");
				setResult(1);
			}
		} else if (resultCode == WAObjectDetaillineActivityForShowAndEdit.DETAILLINECOUNTIDFORRESULT
				&& requestCode == WAObjectDetaillineActivityForShowAndEdit.DETAILLINECOUNTID) {
			String summarycount = data.getExtras().getString("detaillinecount");
			ischange = data.getExtras().getBoolean("ischange");
			String summaryname = data.getExtras().getString("summaryname");
			updateCustomerView(summaryname, summarycount);
		}

	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
	}

	private void initView() {
		detailView = (WADetailView) findViewById(R.id.objectadd_detailview);

	}

	/**
	 * Registers the handler for reference-row clicks; each click builds a ReferenceSelVO that
	 * carries the row position and field, so the returned result can be written back to the same
	 * row.
	 */
	private void initRowItemManager() {
		waDetailRowItemManger = new WARowItemManager(this);
		detailRowItemVO = new WARowItemParseVO();
		waDetailRowItemManger
				.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {

					@Override
					public void onReferRowClick(String waiReferIdStr,
							String waiReferActionTypeStr, String waiReferMarkStr,
							String waiReferExtraStr, String waiReferTitleStr,
							TWARowItemIndexPath indexPath,
							String waiReferTypeStr, String waiFiledName,
							String waiFiledValue, String waiCellCheckType) {

						ReferenceSelVO selvo = new ReferenceSelVO();
						selvo.waiReferIsHaveSearchBarB = false;
						selvo.waiReferIsMutiSectionB = false;
						selvo.waiReferMarkStr = waiReferMarkStr;
						selvo.waiReferIdStr = waiReferIdStr;
						// The group and row indexes come back in the result as waiReferRowGroup
						// and waiReferRowRow, which onActivityResult passes to cellCheckData.
						selvo.waiReferRowGroup = indexPath.waGroupIndex;
						selvo.waiReferRowRow = indexPath.waRowIndex;
						selvo.waiCellCheckType = waiCellCheckType;
						selvo.waiFiledName = waiFiledName;
						selvo.waiFiledValue = waiFiledValue;

						/* 处理客户参照逻辑 */
						if ("getCustomerReferList"
								.equalsIgnoreCase(waiReferActionTypeStr)) {
							// Customer references open a configurable screen class; the extra key
							// under which it expects the ReferenceSelVO is read by reflection from
							// its WA_CusReferSelParamKey field, in the same way as the result key.
							Class<?> cusReferClass = FrameWorkConfig
									.getCustomerRefer();
							if (cusReferClass != null) {
								Field[] subActivities = cusReferClass
										.getDeclaredFields();
								String relKey = null;
								for (int i = 0, len = subActivities.length; i < len; i++) {
									Field subActitvfIeld = subActivities[i];
									subActitvfIeld.setAccessible(true);
									String fieldName = subActitvfIeld.getName();
									if (fieldName instanceof String) {
										if (fieldName
												.equals("WA_CusReferSelParamKey")) {
											try {
												Object object = cusReferClass
														.newInstance();
												Object instanceResult = subActitvfIeld
														.get(object);
												if (instanceResult instanceof String) {
													relKey = (String) subActitvfIeld
															.get(object);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											break;
										}
									}
								}
								if (relKey != null) {
									selvo.waiReferTitleStr = getResources()
											.getString(R.string.title_refercustomer);
									selvo.waiReferActionTypeStr = waiReferActionTypeStr;
									selvo.waiReferConponetIdStr = WADynamicReferType
											.getReferComponetId(waiReferActionTypeStr);
									selvo.waiReferIsHaveSearchBarB = true;
									Intent it = new Intent();
									it.setClass(WAObjectAddActivity.this,
											cusReferClass);
									it.putExtra(relKey, selvo);
									// Request code 0 is used, like the other reference pickers;
									// only the result code tells the cases apart in
									// onActivityResult.
									startActivityForResult(it, 0);
								} else {
									toastMsg("cusReferClass.WA_CusReferSelResultKey = null");
								}
							} else {
								toastMsg("cusReferClass = null");
							}

						}
						// 附件类型的参照跳转到附件列表
						else if ("attach".equals(waiReferTypeStr)) {
							gotoAttachmentList(selvo);
						} else {
							selvo.waiReferTitleStr = waiReferTitleStr;
							selvo.waiReferActionTypeStr = waiReferActionTypeStr;
							selvo.waiReferIsHaveSearchBarB = WADynamicReferType
									.getIsHaveSearchBar(waiReferActionTypeStr);
							selvo.waiReferConponetIdStr = WADynamicReferType
									.getReferComponetId(waiReferActionTypeStr);
							// The add-contact option is on for every reference when the
							// configuration enables it; otherwise it is on only for
							// "getContactReferList".
							if (FrameWorkConfig
									.getIsDyobAddContactHaveAdd(WAObjectAddActivity.this)) {
								selvo.waiReferIsHaveAddContact = true;
							} else {
								if (selvo.waiReferActionTypeStr.trim().equals(
										"getContactReferList")) {
									selvo.waiReferIsHaveAddContact = true;
								} else {
									selvo.waiReferIsHaveAddContact = false;
								}
							}
							Intent it = new Intent();
							// "multirefer" opens the multi-select picker; any other type, null
							// included, opens the single-select one.
							if (waiReferTypeStr != null
									&& "multirefer"
											.equals(waiReferTypeStr)) {
								it.setClass(WAObjectAddActivity.this,
										ReferenceMultiSelectActivity.class);
							} else {
								it.setClass(WAObjectAddActivity.this,
										ReferenceSelectActivity.class);
							}
							it.putExtra("reference.paramkey", selvo);
							// Filters come from related rows of the current form at this position
							// and are sent only when there is at least one.
							HashMap<String, String> filters = WARowItemRelateHandler
									.parseFiltersToMap(detailRowItemVO,
											indexPath);
							if (filters != null && filters.size() > 0) {
								it.putExtra(
										"intentParamFilter",
										filters);
							}
							startActivityForResult(it, 0);
						}
					}
				});
	}

	/**
	 * Checks for a create draft first; the user either restores it or discards it, and with no
	 * draft a blank VO is created and the form is fetched from the server.
	 */
	private void wafLoadData() {
		String fileFolderPath;
		fileFolderPath = WAFileUtil.wafGetAppFilePath(this) + savePath;
		// wafLoadRowItem returns null when no draft exists under this folder, file name and key.
		detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(fileFolderPath,
				saveName, isTemplateFlag ? voKey + typeId : voKey);
		if (detailRowItemVO != null) {
			final String filePath = fileFolderPath;
			MADialog.showOkCancel(getString(R.string.createedit_havelast),
					WAObjectAddActivity.this, new MADialog.DialogListener() {
						@Override
						public void onButtonClick(final MADialog.ButtonFlag flag) {
							if (flag == MADialog.ButtonFlag.POSITIVE) {
								// Restoring draws the form from the draft and the detail lines
								// from preferences, then fetches only the workflow flag, since the
								// form itself needs no server call.
								updateDetailViews();
								updateCustomerView("", "");
								getObjectWorkFlowFlag();
							} else {
								// Discarding deletes the draft file and empties the loaded group
								// list before getData appends the server's groups to that same
								// list.
								waDetailRowItemManger.wafDeleteCacheRowItem(
										filePath, saveName);
								detailRowItemVO.waDetailGroupList.clear();
								getData();
							}
						}

						@Override
						public void onCancel() {
						}
					});
		} else {
			detailRowItemVO = new WARowItemParseVO();
			getData();
		}
	}

	private void getData() {
		// The shared storage singleton is emptied so that the summaries collected below come only
		// from this response.
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		progressDlg
				.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		WAComponentInstancesVO requestVO = createAddDetailRequestVO();
		requestVO(WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA, requestVO,
				new OnVORequestedListener() {
					@Override
					public void onVORequested(final VOHttpResponse httpResponse) {
						progressDlg.dismiss();
						WAComponentInstancesVO waComponentInstancesVO = httpResponse
								.getmWAComponentInstancesVO();
						// Each returned component is matched by component id; for WACRMOBJECT
						// every action result is handled in order.
						if (waComponentInstancesVO != null) {
							List<WAComponentInstanceVO> watFuncInfo = waComponentInstancesVO
									.getWaci();
							for (WAComponentInstanceVO waci : watFuncInfo) {
								if (waci != null
										&& "WACRMOBJECT"
												.equals(waci.getComponentid())) {
									WAComponentInstanceVO waComponentInstanceVO = waci;
									// The context struct is kept on the VO because later requests
									// (the submit requests and the detail-line screen) send it
									// back.
									detailRowItemVO.waContextStruct = waComponentInstanceVO
											.getContextstruct();
									ResResultVO resResultVO = null;
									List<Action> arrayActions = waComponentInstanceVO
											.getActions().getActions();
									for (Action action : arrayActions) {
										if (action == null) {
											continue;
										}
										if ("addCRMObject"
												.equals(action.getActiontype())
												|| "addCRMRelatedObject"
														.equals(action
																.getActiontype())) {
											resResultVO = action
													.getResresulttags();
											if (resResultVO == null) {
												continue;
											}
											int resFlag = resResultVO.getFlag();
											String desc = resResultVO.getDesc();

											// Flag 0 means success; the returned groups are
											// appended to the VO's group list, and the object id
											// becomes the one later sent as objectid.
											if (resFlag == 0) {
												ischange = false;
												List<ServiceCodeRes> serCodesRes = resResultVO
														.getServcieCodesRes()
														.getScres();
												for (ServiceCodeRes serviceCodeRes : serCodesRes) {
													ResDataVO resData = serviceCodeRes
															.getResdata();
													List<Object> list = resData
															.getList();
													for (Object object : list) {
														if (object != null
																&& object instanceof CRMObject) {
															CRMObject crmObject = (CRMObject) object;
															if (null != crmObject
																	.getGroups()) {
																for (WAGroup group : crmObject
																		.getGroups()) {
																	detailRowItemVO.waDetailGroupList
																			.add(group);
																}
															}
															detailRowItemVO.waDetailTitle = crmObject
																	.getName();
															objectId = crmObject
																	.getObjectid();
															detailRowItemVO.waDetailObjectId = crmObject
																	.getObjectid();

														}
													}
												}
												updateDetailViews();
											} else {
												// Any other flag shows the server message, and break
												// leaves the action loop, so the summary and
												// workflow-flag results of this response are
												// skipped.
												showMsgDialog(desc, true);
												break;
											}
										} else if (action != null
												&& "getCRMSubObjectSummaryForEdit"
														.equals(action
																.getActiontype())) {
											resResultVO = action
													.getResresulttags();
											if (resResultVO == null) {
												continue;
											}
											int resFlag = resResultVO.getFlag();
											String desc = resResultVO.getDesc();
											if (resFlag == 0) {
												// A null group makes updateCustomerView build a new
												// detail-line group for the fresh summaries.
												customerGroup = null;
												List<ServiceCodeRes> SCres = resResultVO
														.getServcieCodesRes()
														.getScres();
												for (ServiceCodeRes serviceCodeRes : SCres) {
													ResDataVO resData = serviceCodeRes
															.getResdata();
													List<Object> list = resData
															.getList();
													for (Object object : list) {
														if (object != null
																&& object instanceof SummaryList) {
															SummaryList summaryList = (SummaryList) object;
															List<Summary> items = summaryList
																	.getItems();
															if (items != null) {
																for (Summary summary : items) {
																	WASummary wasummary = new WASummary();
																	wasummary
																			.setThreeText(
																					summary.getClassid(),
																					summary.getName(),
																					summary.getCount());
																	// Each summary becomes a WASummary in the shared
																	// storage; the whole list is then serialized into
																	// preferences, where updateCustomerView reads it
																	// back. Nothing is written when the item list is
																	// null.
																	if (StorageProCustomerEntry
																			.getProCustomerEntryInstance()
																			.getCustomerEditEntryData() != null) {
																		StorageProCustomerEntry
																				.getProCustomerEntryInstance()
																				.getCustomerEditEntryData()
																				.add(wasummary);
																	}
																}
																String wasummarylistString = DetaillineUtil.list2String(StorageProCustomerEntry
																		.getProCustomerEntryInstance()
																		.getCustomerEditEntryData());
																write2xml(
																		saveDetailline,
																		wasummarylistString);
															}
														}
													}
												}
												updateCustomerView("", "");
											} else {
												showMsgDialog(desc, true);
											}
										} else if (action != null
												&& "getWorkflowFlag"
														.equals(action
																.getActiontype())) {
											resResultVO = action
													.getResresulttags();
											if (resResultVO == null) {
												continue;
											}
											int resFlag = resResultVO.getFlag();
											String desc = resResultVO.getDesc();
											switch (resFlag) {
											case 0:
												Flag tempFlag = (Flag) resResultVO
														.getResultObject();
												// A missing Flag object is treated as status "-1".
												currentStatusWorkFlow = tempFlag != null ? tempFlag
														.getValue() : "-1";
												updateButtomButtonStatus(currentStatusWorkFlow);
												break;
											// Flag 1 draws the bar with status "-1", which hides
											// the workflow button except for the "PWorkSummary"
											// class; every non-zero flag also shows the message
											// below.
											case 1:
												updateButtomButtonStatus("-1");
												break;
											default:
												break;
											}
											if (resFlag != 0) {
												showMsgDialog(desc, true);
											}
										}
									}
								} else if (waci != null
										&& "WACRMSERVICEEDIT"
												.equals(waci.getComponentid())) {
									WAComponentInstanceVO waComponentInstanceVO = waci;
									detailRowItemVO.waContextStruct = waComponentInstanceVO
											.getContextstruct();
									ResResultVO resResultVO = getResResultVOByActionType(
											waComponentInstanceVO,
											"addCRMObject");
									if (resResultVO != null) {
										int resFlag = resResultVO.getFlag();
										// Only flag 0 is acted on for the add result; any other
										// flag is ignored without a message.
										switch (resFlag) {
										case 0:
											ischange = false;
											CRMObject crmObject = (CRMObject) resResultVO
													.getResultObject();
											if (crmObject != null
													&& null != crmObject
															.getGroups()) {
												for (WAGroup group : crmObject
														.getGroups()) {
													detailRowItemVO.waDetailGroupList
															.add(group);
												}
												detailRowItemVO.waDetailTitle = crmObject
														.getName();
												objectId = crmObject
														.getObjectid();
												detailRowItemVO.waDetailObjectId = crmObject
														.getObjectid();

											}
											updateDetailViews();
											break;
										default:
											break;
										}

									}
									resResultVO = getResResultVOByActionType(
											waComponentInstanceVO,
											"getCRMSubObjectSummaryForEdit");
									// With no summary result the loop moves on to the next
									// component.
									if (resResultVO == null) {
										continue;
									}
									int resFlag = resResultVO.getFlag();
									String desc = resResultVO.getDesc();
									if (resFlag == 0) {
										customerGroup = null;
										List<ServiceCodeRes> SCres = resResultVO
												.getServcieCodesRes()
												.getScres();
										for (ServiceCodeRes serviceCodeRes : SCres) {
											ResDataVO resData = serviceCodeRes
													.getResdata();
											List<Object> list = resData
													.getList();
											for (Object object : list) {
												if (object != null
														&& object instanceof SummaryList) {
													SummaryList summaryList = (SummaryList) object;
													List<Summary> items = summaryList
															.getItems();
													if (items != null) {
														for (Summary summary : items) {
															WASummary wasummary = new WASummary();
															wasummary
																	.setThreeText(
																			summary.getClassid(),
																			summary.getName(),
																			summary.getCount());
															if (StorageProCustomerEntry
																	.getProCustomerEntryInstance()
																	.getCustomerEditEntryData() != null) {
																StorageProCustomerEntry
																		.getProCustomerEntryInstance()
																		.getCustomerEditEntryData()
																		.add(wasummary);
															}
														}
														String wasummarylistString = DetaillineUtil.list2String(StorageProCustomerEntry
																.getProCustomerEntryInstance()
																.getCustomerEditEntryData());
														write2xml(
																saveDetailline,
																wasummarylistString);
													}
												}
											}
										}
										updateCustomerView("", "");
									} else {
										showMsgDialog(desc, true);
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(final VOHttpResponse httpResponse) {
						progressDlg.dismiss();
						updateButtomButtonStatus("-1");
					}
				});
	}

	/**
	 * Maps the workflow status to the right-hand button: with the ability on, "0" shows Submit,
	 * "2" sets the resubmit text but hides it, "-1" shows Submit only when classId is
	 * "PWorkSummary", and anything else hides it. Without the ability it is always hidden.
	 */
	public void updateButtomButtonStatus(String currentStatus) {
		// The bottom bar is made visible on every call, whatever the status.
		findViewById(R.id.add_object_bottom_btn_ll).setVisibility(View.VISIBLE);
		TextView workflowTV = (TextView) findViewById(R.id.tvBtnBottomRight);
		if (!isCanSaveSubmitFlag) {
			workflowTV.setText(getString(R.string.submit_button_name));
			workflowTV.setVisibility(View.GONE);
		} else if ("0"
				.equalsIgnoreCase(currentStatus)
				|| "2"
						.equalsIgnoreCase(currentStatus)) {
			if ("2"
					.equalsIgnoreCase(currentStatus)) {
				workflowTV.setText(getString(R.string.resubmit_button_name));
				workflowTV.setVisibility(View.GONE);
			} else {
				workflowTV.setText(getString(R.string.submit_button_name));
				workflowTV.setVisibility(View.VISIBLE);
				workflowTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The submit permission is checked against relateClass in a related
						// creation, otherwise against classId.
						if (FrameWorkConfig.getDyObjectSubmitPerssion(
								WAObjectAddActivity.this, isRelateCreate ? relateClass : classId)) {
							saveAndSubmit();
						} else {
							toastMsg(getResources().getString(
									R.string.no_permission));
						}
					}
				});
			}

		} else if ("-1"
				.equalsIgnoreCase(currentStatus) && "PWorkSummary".equals(classId)) {
			workflowTV.setText(getString(R.string.submit_button_name));
			workflowTV.setVisibility(View.VISIBLE);
			workflowTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (FrameWorkConfig.getDyObjectSubmitPerssion(
							WAObjectAddActivity.this, isRelateCreate ? relateClass : classId)) {
						saveAndSubmit();
					} else {
						toastMsg(getResources().getString(
								R.string.no_permission));
					}
				}
			});
		} else {
			workflowTV.setVisibility(View.GONE);
		}
		TextView saveTV = (TextView) findViewById(R.id.tvBtnBottomLeft);
		// The save listener is replaced on each call; it checks isSaveSuccess at click time, so
		// after the first successful save it runs saveEdit.
		saveTV.setText("保存");
		saveTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSaveSuccess) {
					saveEdit();
				} else {
					saveAddData();
				}
			}
		});
	}

	/**
	 * Redraws the detail-line group from the summary list in preferences. For the entry whose name
	 * equals itemname it shows the given count, and afterwards stores that count in the list. For
	 * example, with a stored entry "Items" of count "3", calling with ("Items", "5") shows
	 * "Items(5)" and saves "5"; calling with ("", "") shows "Items(3)".
	 */
	public void updateCustomerView(String itemname, String summarycount) {
		// The stored list replaces the current one only when it parses to non-null; otherwise the
		// list already in memory is drawn.
		if (DetaillineUtil.string2List(readFromXml(saveDetailline)) != null) {
			wasummaryList = DetaillineUtil.string2List(readFromXml(saveDetailline));
		}
		// A new group is made only when there is at least one summary; an existing group is added
		// again when detailView's group list no longer contains it.
		if (customerGroup == null) {
			if (!(wasummaryList.size() <= 0)) {
				customerGroup = new WADetailGroupView(this);
				detailView.addGroup(customerGroup);
				customerGroup.setTitle("明细信息");
			}
		} else if (!(detailView.getGroup().contains(customerGroup))) {
			detailView.addGroup(customerGroup);
		}
		if (customerGroup != null) {
			customerGroup.clearRows();
		}
		if (!(wasummaryList.isEmpty())) {
			for (short i = 0; i < wasummaryList.size(); i++) {
				final WASummary summary = wasummaryList.get(i);
				// After the loop this holds the class id of the last summary in the list.
				mSubClassID = summary.getClassId();
				editRowDetail = new WADetailRowView(this,
						WADetailRowView.RowType.NAME_ICON, summary.getName(),
						summary.getCount());
				editRowDetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent tiIntent = new Intent();
						tiIntent.setClass(WAObjectAddActivity.this,
								WAObjectDetaillineActivityForShowAndEdit.class);
						Bundle bundle = new Bundle();
						bundle.putString("subclassid", summary.getClassId());
						bundle.putString("summaryname", summary.getName());
						bundle.putString("classid", classId);
						bundle.putString("summarycount", summary.getCount());
						bundle.putString("objectid",
								detailRowItemVO.waDetailObjectId);
						bundle.putString("contextstruct",
								detailRowItemVO.waContextStruct);
						tiIntent.putExtras(bundle);
						// This request code is what onActivityResult matches to take back the
						// updated count.
						startActivityForResult(tiIntent, WAObjectDetaillineActivityForShowAndEdit.DETAILLINECOUNTID);
					}
				});
				// The passed count wins for the matching entry; an empty or blank count in either
				// source is shown as "(0)", so ("Items", "") shows "Items(0)".
				if (itemname.equals(wasummaryList.get(i).getName())) {
					if (summarycount != null
							&& summarycount.trim().length() != 0) {
						editRowDetail.setName(summary.getName() + "("
								+ summarycount + ")");
					} else {
						editRowDetail.setName(summary.getName() + "(0)");
					}
				} else {
					if (summary.getCount() != null
							&& summary.getCount().trim().length() != 0) {
						editRowDetail.setName(summary.getName() + "("
								+ summary.getCount() + ")");
					} else {
						editRowDetail.setName(summary.getName() + "(0)");
					}
				}
				customerGroup.addRow(editRowDetail);
			}
		}
		// The passed count is written into every entry with that name; an empty itemname matches
		// only entries whose name is also empty.
		for (short j = 0; j < wasummaryList.size(); j++) {
			if (itemname.equals(wasummaryList.get(j).getName())) {
				wasummaryList.get(j).setCount(summarycount);
			}
		}

		// The updated list is written back under the same scoped key it was read from.
		String wasummarylistString = DetaillineUtil.list2String(wasummaryList);
		write2xml(saveDetailline, wasummarylistString);
	}

	/**
	 * Builds one WACRMOBJECT component with three actions: the add (or related add) request, the
	 * detail-line summary request and, when the ability is on, the workflow flag request. Exactly
	 * one of the two blocks runs, chosen by isServiceRequest, and each builds this same component
	 * and set of actions.
	 */
	private WAComponentInstancesVO createAddDetailRequestVO() {
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> list = new ArrayList<WAComponentInstanceVO>();
		if (!isServiceRequest()) {
			WAComponentInstanceVO componmentInstanceVO = new WAComponentInstanceVO();
			componmentInstanceVO.setComponentid("WACRMOBJECT");
			Actions actions = new Actions();
			ArrayList<Action> listAction = new ArrayList<Action>();
			// add CRMObject;
			Action action = new Action();
			// A related creation uses "addCRMRelatedObject" and adds the parent objectid and the
			// relatedclassid.
			if (isRelateCreate) {
				action.setActiontype("addCRMRelatedObject");
			} else {
				action.setActiontype("addCRMObject");
			}
			ReqParamsVO paramsTags = new ReqParamsVO();
			ArrayList<ParamTagVO> paramslist = new ArrayList<ParamTagVO>();
			// Example: a plain create of class "C" sends only classid=C; a related create also
			// sends objectid=O and relatedclassid=R, and template mode appends typeid.
			paramslist.add(new ParamTagVO("classid",
					classId));
			if (isRelateCreate) {
				paramslist.add(new ParamTagVO(
						"objectid", objectId));
			}

			if (isRelateCreate) {
				paramslist.add(new ParamTagVO(
						"relatedclassid",
						relateClass));
			}

			if(isTemplateFlag && typeId != null){
				paramslist.add(new ParamTagVO("typeid", typeId));
			}
			paramsTags.setParamlist(paramslist);
			action.setParamstags(paramsTags);
			listAction.add(action);

			// getCRMSubObjectSummaryForEdit
			Action actionGetsummary = new Action();
			actionGetsummary
					.setActiontype("getCRMSubObjectSummaryForEdit");
			ReqParamsVO paramsTagsGetsummary = new ReqParamsVO();
			ArrayList<ParamTagVO> paramslistGetsummarys = new ArrayList<ParamTagVO>();
			paramslistGetsummarys
					.add(new ParamTagVO(
							"classid",
							classId));
			// A null objectId is turned into "" so the summary request always carries an objectid
			// parameter.
			if (objectId == null) {
				objectId = "";
			}
			paramslistGetsummarys
					.add(new ParamTagVO(
							"objectid",
							objectId));

			if (isRelateCreate) {
				paramslistGetsummarys
						.add(new ParamTagVO(
								"relatedclassid",
								relateClass));
			}
			
			if(isTemplateFlag && typeId != null){
				paramslistGetsummarys.add(new ParamTagVO("typeid", typeId));
			}
			paramsTagsGetsummary.setParamlist(paramslistGetsummarys);
			actionGetsummary.setParamstags(paramsTagsGetsummary);
			listAction.add(actionGetsummary);

			// The workflow flag is asked for under relateClass in a related creation, otherwise
			// under classId.
			if (isCanSaveSubmitFlag) {
				// getWorkflowFlag
				Action actionFlag = new Action();
				actionFlag.setActiontype("getWorkflowFlag");
				ReqParamsVO paramsTagsFlag = new ReqParamsVO();
				ArrayList<ParamTagVO> paramslistFlag = new ArrayList<ParamTagVO>();
				if (isRelateCreate) {
					paramslistFlag.add(new ParamTagVO(
							"classid",
							relateClass));
				} else {
					paramslistFlag.add(new ParamTagVO(
							"classid",
							classId));
				}
				paramsTagsFlag.setParamlist(paramslistFlag);
				actionFlag.setParamstags(paramsTagsFlag);
				listAction.add(actionFlag);
			}
			actions.setActions(listAction);
			componmentInstanceVO.setActions(actions);
			list.add(componmentInstanceVO);
		}
		if (isServiceRequest()) {
			WAComponentInstanceVO componmentInstanceVO = new WAComponentInstanceVO();
			componmentInstanceVO.setComponentid("WACRMOBJECT");
			Actions actions = new Actions();
			ArrayList<Action> listAction = new ArrayList<Action>();
			Action action = new Action();
			if (isRelateCreate) {
				action.setActiontype("addCRMRelatedObject");
			} else {
				action.setActiontype("addCRMObject");
			}
			ReqParamsVO paramsTags = new ReqParamsVO();
			ArrayList<ParamTagVO> paramslist = new ArrayList<ParamTagVO>();
			paramslist.add(new ParamTagVO("classid",
					classId));
			if (isRelateCreate) {
				paramslist.add(new ParamTagVO(
						"objectid", objectId));
			}

			if (isRelateCreate) {
				paramslist.add(new ParamTagVO(
						"relatedclassid",
						relateClass));
			}

			if(isTemplateFlag && typeId != null){
				paramslist.add(new ParamTagVO("typeid", typeId));
			}
			paramsTags.setParamlist(paramslist);
			action.setParamstags(paramsTags);
			listAction.add(action);

			Action actionGetsummary = new Action();
			actionGetsummary.setActiontype("getCRMSubObjectSummaryForEdit");
			ReqParamsVO paramsTagsGetsummary = new ReqParamsVO();
			ArrayList<ParamTagVO> paramslistGetsummarys = new ArrayList<ParamTagVO>();
			paramslistGetsummarys
					.add(new ParamTagVO(
							"classid",
							classId));
			if (objectId == null) {
				objectId = "";
			}
			paramslistGetsummarys
					.add(new ParamTagVO(
							"objectid",
							objectId));

			if (isRelateCreate) {
				paramslistGetsummarys
						.add(new ParamTagVO(
								"relatedclassid",
								relateClass));
			}

			if(isTemplateFlag && typeId != null){
				paramslistGetsummarys.add(new ParamTagVO("typeid", typeId));
			}
			paramsTagsGetsummary.setParamlist(paramslistGetsummarys);
			actionGetsummary.setParamstags(paramsTagsGetsummary);
			listAction.add(actionGetsummary);

			if (isCanSaveSubmitFlag) {
				Action actionFlag = new Action();
				actionFlag.setActiontype("getWorkflowFlag");
				ReqParamsVO paramsTagsFlag = new ReqParamsVO();
				ArrayList<ParamTagVO> paramslistFlag = new ArrayList<ParamTagVO>();
				if (isRelateCreate) {
					paramslistFlag.add(new ParamTagVO(
							"classid",
							relateClass));
				} else {
					paramslistFlag.add(new ParamTagVO(
							"classid",
							classId));
				}
				paramsTagsFlag.setParamlist(paramslistFlag);
				actionFlag.setParamstags(paramsTagsFlag);
				listAction.add(actionFlag);
			}
			actions.setActions(listAction);
			componmentInstanceVO.setActions(actions);
			list.add(componmentInstanceVO);
		}
		vo.setWaci(list);
		return vo;
	}

	/**
	 * Requests only the workflow flag; used after a draft is restored, when the form itself needs
	 * no server call.
	 */
	public void getObjectWorkFlowFlag() {
		progressDlg.show();
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		WAComponentInstanceVO waComponentInstanceVO = requestVO
				.appendComponent("WACRMOBJECT");
		Action action = waComponentInstanceVO.appendAction("getWorkflowFlag");
		if (isRelateCreate) {
			action.appendParameter("classid", relateClass);
		} else {
			action.appendParameter("classid", classId);
		}
		requestVO(WABaseServers.getServerAddress(this)+WABaseServers.SERVER_SERVLET_WA, requestVO,
				new OnVORequestedListener() {
					@Override
					public void onVORequested(final VOHttpResponse httpResponse) {
						progressDlg.dismiss();
						WAComponentInstancesVO resultVO = httpResponse
								.getmWAComponentInstancesVO();
						if (resultVO != null) {
							// The component and action are taken straight from the response with
							// no null check, so the server must return both.
							Action action = resultVO
									.getComponent("WACRMOBJECT")
									.getAction(
											"getWorkflowFlag");
							ResResultVO resResultVO = action
									.getResresulttags();
							int resFlag = resResultVO.getFlag();
							if (resFlag == 0) {
								Flag workFlagFlag = (Flag) resResultVO
										.getResultObject();
								// A missing Flag object is treated as status "-1"; a non-zero flag
								// hides submit and shows the message as a toast.
								currentStatusWorkFlow = workFlagFlag != null ? workFlagFlag.getValue() : "-1";
								updateButtomButtonStatus(currentStatusWorkFlow);
							} else {
								String desc = resResultVO.getDesc();
								updateButtomButtonStatus("-1");
								toastMsg(desc);
							}

						}
					}

					@Override
					public void onVORequestFailed(
							final VOHttpResponse httpResponse) {
						progressDlg.dismiss();
						updateButtomButtonStatus("-1");
					}
				});
	}

	/**
	 * Builds the first-save request: "addSubmitCRMObject" with the form JSON and classId, followed
	 * by the summary request, with the context struct from the load attached.
	 */
	private WAComponentInstancesVO createSubmitDetaillRequestVO() {
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> list = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componmentInstanceVO = new WAComponentInstanceVO();
		componmentInstanceVO.setComponentid("WACRMOBJECT");
		Actions actions = new Actions();
		ArrayList<Action> listAction = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype("addSubmitCRMObject");
		ReqParamsVO paramsTags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramslist = new ArrayList<ParamTagVO>();
		// The JSON is serialized from the current row items under the same key used for drafts.
		String jsonString = waDetailRowItemManger.wafGetJsonsString(
				detailRowItemVO, isTemplateFlag ? voKey + typeId : voKey);
		paramslist.add(new ParamTagVO("crmobject", jsonString));
		paramslist.add(new ParamTagVO("classid", classId));
		paramsTags.setParamlist(paramslist);
		action.setParamstags(paramsTags);
		listAction.add(action);
		
		Action actionGetsummary = new Action();
		actionGetsummary
				.setActiontype("getCRMSubObjectSummaryForEdit");
		ReqParamsVO paramsTagsGetsummary = new ReqParamsVO();
		ArrayList<ParamTagVO> paramslistGetsummarys = new ArrayList<ParamTagVO>();
		paramslistGetsummarys.add(new ParamTagVO(
				"classid", classId));
		if (objectId == null) {
			objectId = "";
		}
		paramslistGetsummarys.add(new ParamTagVO(
				"objectid", objectId));

		paramsTagsGetsummary.setParamlist(paramslistGetsummarys);
		actionGetsummary.setParamstags(paramsTagsGetsummary);
		listAction.add(actionGetsummary);

		actions.setActions(listAction);
		componmentInstanceVO.setActions(actions);
		componmentInstanceVO.setContextstruct(detailRowItemVO.waContextStruct);
		list.add(componmentInstanceVO);
		vo.setWaci(list);
		return vo;
	}

	/**
	 * Builds the save-and-submit request, a single "submitWorkflow" action whose form JSON goes
	 * under "json" rather than "crmobject".
	 */
	private WAComponentInstancesVO createSaveSubmitRequestVO() {
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> list = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componmentInstanceVO = new WAComponentInstanceVO();
		componmentInstanceVO.setComponentid("WACRMOBJECT");
		Actions actions = new Actions();
		ArrayList<Action> listAction = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype("submitWorkflow");
		ReqParamsVO paramsTags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramslist = new ArrayList<ParamTagVO>();
		String jsonString = waDetailRowItemManger.wafGetJsonsString(
				detailRowItemVO, isTemplateFlag ? voKey + typeId : voKey);
		paramslist.add(new ParamTagVO("json",
				jsonString));
		if (isRelateCreate) {
			paramslist.add(new ParamTagVO(
					"classid", relateClass));
		} else {
			paramslist.add(new ParamTagVO(
					"classid", classId));
		}
		// The objectid is sent only when it is non-empty, so a form that has no object id yet is
		// submitted without one.
		if (!TextUtils.isEmpty(objectId)) {
			paramslist.add(new ParamTagVO(
					"objectid", objectId));
		}
		if (TextUtils.isEmpty(currentStatusWorkFlow)) {

		}
		paramsTags.setParamlist(paramslist);
		action.setParamstags(paramsTags);
		listAction.add(action);
		actions.setActions(listAction);
		componmentInstanceVO.setActions(actions);
		componmentInstanceVO.setContextstruct(detailRowItemVO.waContextStruct);
		list.add(componmentInstanceVO);
		vo.setWaci(list);
		return vo;
	}

	/**
	 * Builds the edit-save request; the objectid comes from waDetailObjectId, which a successful
	 * add save has set.
	 */
	private WAComponentInstancesVO createSubmitEditDetaillRequestVO() {
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> list = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componmentInstanceVO = new WAComponentInstanceVO();
		componmentInstanceVO.setComponentid("WACRMOBJECT");
		Actions actions = new Actions();
		ArrayList<Action> listAction = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype("editSubmitCRMObject");
		ReqParamsVO paramsTags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramslist = new ArrayList<ParamTagVO>();
		String jsonString = waDetailRowItemManger.wafGetJsonsString(
				detailRowItemVO, isTemplateFlag ? voKey + typeId : voKey);
		paramslist.add(new ParamTagVO("crmobject",

				jsonString));
		paramslist.add(new ParamTagVO("classid",
				classId));
		paramslist.add(new ParamTagVO("objectid", detailRowItemVO.waDetailObjectId));
		paramsTags.setParamlist(paramslist);
		action.setParamstags(paramsTags);
		listAction.add(action);

		// add getCRMSubObjectSummaryForEdit
		Action actionGetsummary = new Action();
		actionGetsummary.setActiontype("getCRMSubObjectSummaryForEdit");
		ReqParamsVO paramsTagsGetsummary = new ReqParamsVO();
		ArrayList<ParamTagVO> paramslistGetsummarys = new ArrayList<ParamTagVO>();
		paramslistGetsummarys.add(new ParamTagVO(
				"classid", classId));
		if (objectId == null) {
			objectId = "";
		}
		paramslistGetsummarys.add(new ParamTagVO(
				"objectid", objectId));

		paramsTagsGetsummary.setParamlist(paramslistGetsummarys);
		actionGetsummary.setParamstags(paramsTagsGetsummary);
		listAction.add(actionGetsummary);

		actions.setActions(listAction);
		componmentInstanceVO.setActions(actions);
		componmentInstanceVO.setContextstruct(detailRowItemVO.waContextStruct);

		list.add(componmentInstanceVO);
		vo.setWaci(list);
		return vo;
	}

	/**
	 * Validates the form, sends the first save and handles the result; on success the screen
	 * switches into edit mode for later saves.
	 */
	private void saveAddData() {
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		// wafCheckValue returns a message for invalid input; null or "" means the form passed.
		String result = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if (result == null || result.equals("")) {
			progressDlg.setMessage(getResources().getString(
					R.string.submittext));
			progressDlg.show();
			requestVO(WABaseServers.getServerAddress(this)
					+ WABaseServers.SERVER_SERVLET_WA,
					createSubmitDetaillRequestVO(), new OnVORequestedListener() {
						@Override
						public void onVORequested(
								final VOHttpResponse httpResponse) {
							progressDlg.dismiss();
							WAComponentInstancesVO resultvoComponent = httpResponse
									.getmWAComponentInstancesVO();
							if (resultvoComponent != null) {
								List<WAComponentInstanceVO> watFuncInfo = resultvoComponent
										.getWaci();
								for (WAComponentInstanceVO waci : watFuncInfo) {

									if (waci != null
											&& "WACRMOBJECT"
													.equals(waci
															.getComponentid())) {

										List<Action> arrayActions = waci
												.getActions().getActions();
										for (Action action : arrayActions) {
											if (action == null) {
												continue;
											}
											if ("addSubmitCRMObject"
													.equals(action
															.getActiontype())) {
												ResResultVO resResultVO = action
														.getResresulttags();
												if (resResultVO == null) {
													continue;
												}
												int resFlag = resResultVO
														.getFlag();
												String desc = resResultVO
														.getDesc();
												if (desc == null) {
													desc = "";
												}
												String cachePath = null;
												// Flags 1 and 2 only toast the server message and
												// leave the form as it is.
												switch (resFlag) {
												case 1:
													toastMsg(desc);
													break;
												case 2:
													toastMsg(desc);
													break;
												// Flag 3 deletes the create draft, returns RESULT_OK
												// and shows the success message without redrawing
												// the form.
												case 3: {
													cachePath = WAFileUtil.wafGetAppFilePath(WAObjectAddActivity.this)
															+ savePath;
													waDetailRowItemManger
															.wafDeleteCacheRowItem(
																	cachePath,
																	saveName);
													setResult(RESULT_OK);
													showMsgDialog(
															getString(R.string.save_success),
															true);
												}
													break;
												case 0:
													// Flag 0 sets isSaveSuccess, so the save button
													// calls saveEdit from now on, and sets isAddSave,
													// which the summary branch below reads.
													isAddSave = true;
													isSaveSuccess = true;
													ischange = false;
													cachePath = WAFileUtil.wafGetAppFilePath(WAObjectAddActivity.this)
															+ savePath;
													waDetailRowItemManger
															.wafDeleteCacheRowItem(
																	cachePath,
																	saveName);
													// The group list is emptied so the object returned
													// by the server replaces the form instead of being
													// appended to it.
													detailRowItemVO.waDetailGroupList
															.clear();
													CRMObject originVO = (CRMObject) resResultVO
															.getResultObject();
													List<ServiceCodeRes> serCodesRes = resResultVO
															.getServcieCodesRes()
															.getScres();
													for (ServiceCodeRes serviceCodeRes : serCodesRes) {
														ResDataVO resData = serviceCodeRes
																.getResdata();
														List<Object> list = resData
																.getList();
														if (list != null) {
															for (Object object : list) {
																if (object != null
																		&& object instanceof CRMObject) {
																	CRMObject crmObject = (CRMObject) object;
																	if (null != crmObject
																			.getGroups()) {
																		for (WAGroup group : crmObject
																				.getGroups()) {
																			detailRowItemVO.waDetailGroupList
																					.add(group);
																		}
																	}
																	detailRowItemVO.waDetailTitle = crmObject
																			.getName();
																	detailRowItemVO.waDetailObjectId = crmObject
																			.getObjectid();
																	objectId = crmObject
																			.getObjectid();

																	// Example: class "C" with new object id "42" appends
																	// the hashed "C42" to the edit draft name; a related
																	// creation uses relateClass instead of classId.
																	String tempName = (isRelateCreate ? relateClass : classId)
																			+ detailRowItemVO.waDetailObjectId;
																	tempName = WAStringUtil
																			.wafGetUniqueStr(tempName);
																	saveNameEdit += tempName;
																}
															}

														}
													}
													// The soft keyboard is hidden before the form is
													// rebuilt.
													InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
													imm.hideSoftInputFromWindow(
															detailView
																	.getWindowToken(),
															0);
													updateDetailViews();
													setResult(RESULT_OK);
													showMsgDialog(
															getString(R.string.save_success),
															true);
													break;
												default:
													break;
												}
											} else if ("getCRMSubObjectSummaryForEdit"
													.equals(action
															.getActiontype())) {
												ResResultVO resResultVO = action
														.getResresulttags();
												if (resResultVO == null) {
													continue;
												}
												int resFlag = resResultVO
														.getFlag();
												String desc = resResultVO
														.getDesc();
												if (resFlag == 0) {
													List<ServiceCodeRes> SCres = resResultVO
															.getServcieCodesRes()
															.getScres();
													for (ServiceCodeRes serviceCodeRes : SCres) {
														ResDataVO resData = serviceCodeRes
																.getResdata();
														List<Object> list = resData
																.getList();
														for (Object object : list) {
															if (object != null
																	&& object instanceof SummaryList) {

															}
														}
													}
													// The detail lines are redrawn only when the add
													// result set isAddSave earlier in this same loop, so
													// this relies on the add result coming before the
													// summary result.
													if (isAddSave) {
														customerGroup = null;
														updateCustomerView("",
																"");
														isAddSave = false;
													}
												} else {
													showMsgDialog(desc, true);
												}
											}
										}
									}
								}
							}
						}

						@Override
						public void onVORequestFailed(
								final VOHttpResponse httpResponse) {
							progressDlg.dismiss();
						}
					});
		} else {
			// A validation message is shown instead of sending anything.
			showMsgDialog(result, false);
		}
	}

	/**
	 * Validates the form and sends an edit save for the object created by saveAddData; on success
	 * the form is rebuilt from the returned object.
	 */
	public void saveEdit() {
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		String result = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if (result == null || result.equals("")) {
			progressDlg.setMessage(getResources().getString(
					R.string.submittext));
			progressDlg.show();
			requestVO(WABaseServers.getServerAddress(this)
					+ WABaseServers.SERVER_SERVLET_WA,
					createSubmitEditDetaillRequestVO(),
					new OnVORequestedListener() {
						@Override
						public void onVORequested(
								final VOHttpResponse httpResponse) {
							progressDlg.dismiss();
							WAComponentInstancesVO resultvoComponent = httpResponse
									.getmWAComponentInstancesVO();
							if (resultvoComponent != null) {
								List<WAComponentInstanceVO> watFuncInfo = resultvoComponent
										.getWaci();
								for (WAComponentInstanceVO waci : watFuncInfo) {
									if (waci != null
											&& "WACRMOBJECT"
													.equals(waci
															.getComponentid())) {

										WAComponentInstanceVO waComponentInstanceVO = waci;
										// The context struct is refreshed from the response for
										// later requests.
										detailRowItemVO.waContextStruct = waComponentInstanceVO
												.getContextstruct();
										List<Action> arrayActions = waComponentInstanceVO
												.getActions().getActions();
										for (Action action : arrayActions) {
											if (action == null) {
												continue;
											}
											if ("editSubmitCRMObject"
													.equals(action
															.getActiontype())) {
												ResResultVO resResultVO = action
														.getResresulttags();
												if (resResultVO == null) {
													continue;
												}
												int resFlag = resResultVO
														.getFlag();
												String desc = resResultVO
														.getDesc();
												if (desc == null) {
													desc = "";
												}
												String cachePath = null;
												switch (resFlag) {
												case 1:
													toastMsg(desc);
													break;
												case 2:
													toastMsg(desc);
													break;
												// Flag 3 deletes the create draft (not the edit
												// draft) and shows the server message.
												case 3: {
													cachePath = WAFileUtil.wafGetAppFilePath(WAObjectAddActivity.this)
															+ savePath;
													waDetailRowItemManger
															.wafDeleteCacheRowItem(
																	cachePath,
																	saveName);
													showMsgDialog(desc, true);
												}
													break;
												// Flag 0 deletes the edit draft; isSaveSuccess stays
												// true, so later saves keep going through this
												// method.
												case 0:
													isEditSave = true;
													isSaveSuccess = true;
													cachePath = WAFileUtil.wafGetAppFilePath(WAObjectAddActivity.this)
															+ savePathEdit;
													waDetailRowItemManger
															.wafDeleteCacheRowItem(
																	cachePath,
																	saveNameEdit);
													detailRowItemVO.waDetailGroupList
															.clear();
													List<ServiceCodeRes> serCodesRes = resResultVO
															.getServcieCodesRes()
															.getScres();
													for (ServiceCodeRes serviceCodeRes : serCodesRes) {
														ResDataVO resData = serviceCodeRes
																.getResdata();
														List<Object> list = resData
																.getList();
														for (Object object : list) {
															if (object != null
																	&& object instanceof CRMObject) {
																CRMObject crmObject = (CRMObject) object;
																if (null != crmObject
																		.getGroups()) {
																	for (WAGroup group : crmObject
																			.getGroups()) {
																		detailRowItemVO.waDetailGroupList
																				.add(group);
																	}
																}
																detailRowItemVO.waDetailTitle = crmObject
																		.getName();
																detailRowItemVO.waDetailObjectId = crmObject
																		.getObjectid();
															}
														}

													}
													InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
													imm.hideSoftInputFromWindow(
															detailView
																	.getWindowToken(),
															0);
													updateDetailViews();
													showMsgDialog(
															getResources()
																	.getString(
																			R.string.createedit_saveok),
															false);
													break;
												default:
													break;
												}
											} else if ("getCRMSubObjectSummaryForEdit"
													.equals(action
															.getActiontype())) {
												ResResultVO resResultVO = action
														.getResresulttags();
												if (resResultVO == null) {
													continue;
												}
												int resFlag = resResultVO
														.getFlag();
												String desc = resResultVO
														.getDesc();
												if (resFlag == 0) {
													List<ServiceCodeRes> serCodesRes = resResultVO
															.getServcieCodesRes()
															.getScres();
													for (ServiceCodeRes serviceCodeRes : serCodesRes) {
														ResDataVO resData = serviceCodeRes
																.getResdata();
														List<Object> list = resData
																.getList();
														for (Object object : list) {
															if (object != null
																	&& object instanceof SummaryList) {
															}
														}

													}
													// As in saveAddData, the detail-line redraw depends
													// on the edit result setting isEditSave earlier in
													// the same loop.
													if (isEditSave) {
														customerGroup = null;
														updateCustomerView("",
																"");
														isEditSave = false;
													}
												} else {
													showMsgDialog(desc, true);
												}
											}
										}
									}
								}
							}
						}

						@Override
						public void onVORequestFailed(
								final VOHttpResponse httpResponse) {
							progressDlg.dismiss();
						}
					});
		} else {
			showMsgDialog(result, false);
		}
	}

	/**
	 * Validates the form and sends it with a workflow submit in one request; only flag 0 returns
	 * RESULT_OK to the caller.
	 */
	public void saveAndSubmit() {
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		String result = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if (result == null || result.equals("")) {
			progressDlg.setMessage(getResources().getString(
					R.string.submittext));
			progressDlg.show();
			requestVO(WABaseServers.getServerAddress(this)
					+ WABaseServers.SERVER_SERVLET_WA,
					createSaveSubmitRequestVO(), new OnVORequestedListener() {
						@Override
						public void onVORequested(
								final VOHttpResponse httpResponse) {
							progressDlg.dismiss();
							WAComponentInstancesVO resultvoComponent = httpResponse
									.getmWAComponentInstancesVO();
							if (resultvoComponent != null) {
								List<WAComponentInstanceVO> watFuncInfo = resultvoComponent
										.getWaci();
								for (WAComponentInstanceVO waci : watFuncInfo) {
									if (waci != null
											&& "WACRMOBJECT"
													.equals(waci
															.getComponentid())) {

										List<Action> arrayActions = waci
												.getActions().getActions();
										for (Action action : arrayActions) {
											if (action == null) {
												continue;
											}
											if ("submitWorkflow"
													.equals(action
															.getActiontype())) {
												ResResultVO resResultVO = action
														.getResresulttags();
												if (resResultVO == null) {
													continue;
												}
												int resFlag = resResultVO
														.getFlag();
												String desc = resResultVO
														.getDesc();
												if (desc == null) {
													desc = "";
												}
												String cachePath = null;
												switch (resFlag) {
												// Flag -1 ends the handling with no message.
												case -1:
													break;
												// Flag 0 deletes the create draft, empties the group
												// list, returns RESULT_OK and shows the server
												// message.
												case 0: {
													cachePath = WAFileUtil.wafGetAppFilePath(WAObjectAddActivity.this)
															+ savePath;
													waDetailRowItemManger
															.wafDeleteCacheRowItem(
																	cachePath,
																	saveName);
													detailRowItemVO.waDetailGroupList
															.clear();
													setResult(RESULT_OK);
													showMsgDialog(desc, true);
												}
													break;
												// Flags 1, 2 and any other value toast the server
												// message.
												case 1:
												case 2:
												default:
													toastMsg(desc);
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
								final VOHttpResponse httpResponse) {
							progressDlg.dismiss();
						}
					});
		} else {
			showMsgDialog(result, false);
		}
	}

	/**
	 * Default redraw, which also retakes the JSON snapshot that backSaveData compares against.
	 */
	public void updateDetailViews() {
		updateDetailViews(true);
	}

	/**
	 * Rebuilds every row from detailRowItemVO; pass false to keep the previous snapshot, so a
	 * change made through a reference still counts as unsaved.
	 */
	public void updateDetailViews(boolean updateRawJson) {
		detailView.removeAllViews();
		waDetailRowItemManger
				.wafParseRowItem(detailRowItemVO, this, detailView);
		// The title is the "add" prefix followed by the object name, and it is left unchanged
		// while no name is set.
		if (detailRowItemVO.waDetailTitle != null) {
			actionBar.setTitle(titlePretext + detailRowItemVO.waDetailTitle);
		}
		if (updateRawJson) {
			// In either state the snapshot is taken from the VO under the same key that
			// backSaveData uses when it serializes the form.
			if (isSaveSuccess) {
				waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(
						detailRowItemVO, isTemplateFlag ? voKey + typeId : voKey);
			} else {
				waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(
						detailRowItemVO, isTemplateFlag ? voKey + typeId : voKey);
			}
		}
	}

	/**
	 * Scopes a preference key as uniqueId + app mark + key; for uniqueId "U" and mark "M" the
	 * summary list lands under "UM" + saveDetailline.
	 */
	private void write2xml(String key, String value) {
		writePreference(this.uniqueId + WABaseApp.getUniMarkString(this) + key, value);
	}

	/**
	 * Reads the value write2xml stored under the same scoped key.
	 */
	private String readFromXml(String key) {
		return readPreference(this.uniqueId + WABaseApp.getUniMarkString(this) + key);
	}

	/**
	 * Stores a draft when the form JSON differs from the snapshot or a detail line changed. Before
	 * the first save it goes to the create draft; after it, to the edit draft, with the summary
	 * list also written under a key made from the edit path, file name and object id. Then the
	 * screen closes.
	 */
	private void backSaveData() {
		closeKeyBoard();
		String cacheKey = WAFileUtil.wafGetAppFilePath(this);
		if (isSaveSuccess) {
			String jsonString = waDetailRowItemManger
					.wafGetJsonsString(detailRowItemVO, isTemplateFlag ? voKey + typeId : voKey);
			// The current form JSON is compared with waiVoJson; any difference means unsaved
			// edits.
			if (!waiVoJson.equals(jsonString)) {
				cacheKey += savePathEdit;
				String saveNameEdit1 = saveNameEdit;
				waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, cacheKey,
						saveNameEdit1, isTemplateFlag ? voKey + typeId : voKey);
				write2xml(saveDetailline, DetaillineUtil.list2String(wasummaryList));
				writePreference(cacheKey + saveNameEdit1
						+ detailRowItemVO.waDetailObjectId,
						DetaillineUtil.list2String(wasummaryList));
			} else {
				// With an unchanged form, a change reported by the detail-line screen still
				// triggers a draft.
				if (ischange) {
					cacheKey += savePathEdit;
					String saveNameedit1 = saveNameEdit;
					waDetailRowItemManger.wafSaveRowItem(detailRowItemVO,
							cacheKey, saveNameedit1,
							isTemplateFlag ? voKey + typeId : voKey);
					write2xml(saveDetailline, DetaillineUtil.list2String(wasummaryList));
					writePreference(cacheKey + saveNameedit1
							+ detailRowItemVO.waDetailObjectId,
							DetaillineUtil.list2String(wasummaryList));
				}
			}
		} else {
			String jsonString = waDetailRowItemManger
					.wafGetJsonsString(detailRowItemVO, isTemplateFlag ? voKey + typeId : voKey);
			// Before the first save the draft goes to the create folder and file, which
			// wafLoadData offers to restore next time.
			if (!waiVoJson.equals(jsonString)) {
				cacheKey += savePath;
				waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, cacheKey,
						saveName, isTemplateFlag ? voKey + typeId : voKey);
				write2xml(saveDetailline, DetaillineUtil.list2String(wasummaryList));
			} else {
				if (ischange) {
					cacheKey += savePath;
					waDetailRowItemManger.wafSaveRowItem(detailRowItemVO,
							cacheKey, saveName, isTemplateFlag ? voKey + typeId : voKey);
					write2xml(saveDetailline, DetaillineUtil.list2String(wasummaryList));
				}
			}
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so backSaveData can store the draft and close the screen
		// itself.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backSaveData();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the attachment list for an attachment field; "from" is 21, and "intentType" is 11 when
	 * the field has no value yet or 12 when it already has one. The request code is 21.
	 */
	private void gotoAttachmentList(ReferenceSelVO selVo) {
		Intent intent = new Intent();
		intent.setClass(this, WAReferAttachmentListActivity.class);
		Bundle b = new Bundle();
		b.putInt("from", 21);
		if (TextUtils.isEmpty(selVo.waiFiledValue)) {
			b.putInt("intentType", 11);
		} else {
			b.putInt("intentType", 12);
		}
		b.putString("WAClassIDKey", classId);
		b.putParcelable("ReferenceSelVO",
				selVo);
		intent.putExtras(b);
		startActivityForResult(intent, 21);
	}

	/**
	 * True only for classId "ServiceRequest"; it picks which block of createAddDetailRequestVO
	 * runs.
	 */
	private boolean isServiceRequest(){
		return "ServiceRequest".equals(classId);
	}
}
