/*
 * Edits one server-side object, identified by the class id and object id passed in the launching
 * intent, as a grouped form drawn by a row item manager into a detail view. On start it either
 * restores a draft cached in a file, if the user accepts it, or sends one WACRMOBJECT request that
 * returns the object's groups, its detail-line summaries and, when allowed, its workflow flag; the
 * responses are matched by action type. Picker rows open reference, customer or attachment
 * screens, and onActivityResult merges each returned selection into detailRowItemVO, often
 * followed by a server cell check. The bottom bar saves through editSubmitCRMObject or submits
 * through submitWorkflow, and leaving by back or home caches changed data and returns a result
 * code to the caller. detailRowItemVO, holding the groups and context struct, and wasummaryList,
 * mirrored into a preference keyed by uuid, are the state shared by the load, save, submit and
 * back paths.
 */
package wa.android.common.dynamicobject.objectedit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.crm.Flag;
import nc.vo.wa.component.crm.Summary;
import nc.vo.wa.component.crm.SummaryList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.FrameWorkConfig;
import wa.android.common.R;
import wa.android.common.activity.BaseDetailActivity;
import wa.android.common.activity.WABaseActivity;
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
import wa.android.common.framework.wahttprequest.WAHTTPRequestHandler;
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
 * Call order in onCreate matters: the row item manager and detail view must exist before
 * wafLoadData draws into them, and isCanSaveSubmitFlag must be set before the load request is
 * built, since it decides whether the workflow-flag action is added.
 */
public class WAObjectEditActivity extends BaseDetailActivity {
	/**
	 * Static and set once per onCreate from the crmobjectsubmitworkflow ability; when false the
	 * submit button is always hidden and no getWorkflowFlag action is sent with the load request.
	 */
	private static boolean isCanSaveSubmitFlag;
	public static final String WAOBJECT_EDITKEYFILE = "WAObjectEditPrefrencefile";
	public static final String WACLASSID_PARAMKEY = "WAObjectClassKey";
	public static final String WACOBJECTID_PARAMKEY = "WAObjectIdKey";
	String titlePretext = "";
	WADetailView detailView;
	WARowItemManager waDetailRowItemManger;
	WARowItemParseVO detailRowItemVO;
	private String classId;
	private String objectId;
	/**
	 * Per-object cache file name; onCreate appends the unique id, so each class and object pair
	 * gets its own draft file under the DyObjectEdit folder.
	 */
	private String saveNameEdit = "DyObjectEditActivity.data";
	private static final String savePathEdit = "DyObjectEdit";
	private static final String voKeyEdit = "crmobject";
	/**
	 * Stays 0 until a save succeeds, then becomes 100 and is returned by backSaveData as the
	 * activity result.
	 */
	private int editResultCode = 0;
	/**
	 * JSON snapshot of detailRowItemVO taken on every redraw; backSaveData compares against it to
	 * decide whether the draft must be cached.
	 */
	private String waiVoJson = "";
	private String uniqueId = "";
	/**
	 * Preference key for the serialized summary list, built in wafLoadData as cache path plus file
	 * name plus object id; write2xml and readFromXml both depend on it being set first.
	 */
	private String uuid = "";
	/**
	 * Set from the detail-line screen's result and cleared after a load or save; when true,
	 * backSaveData caches the draft even if the form JSON is unchanged.
	 */
	private Boolean ischange = false;
	/**
	 * Lazily built group holding one row per detail-line summary; setting it to null forces
	 * updateCustomerView to create a fresh group.
	 */
	private WADetailGroupView customerGroup;
	/**
	 * Static, so it is shared by every instance of this screen; onCreate replaces it with an empty
	 * list before any summaries are read.
	 */
	private static List<WASummary> wasummaryList;
	private WADetailRowView editRowDetail;
	private String saveDetailline = "DyObjectEditActivity.detailline.data";
	/**
	 * Marks that the editSubmitCRMObject result in the current save response succeeded, so the
	 * summary action handled later in the same loop rebuilds the detail group once.
	 */
	private boolean isEditSave = false;
	private String temp = "187621212121212";
	/**
	 * Workflow status string from the server, or "-1" when unavailable; drives
	 * updateButtomButtonStatus and getPermission.
	 */
	public String currentStatusWorkFlow = "";
	/**
	 * Holds the class id of the last summary row drawn by updateCustomerView and is sent as the
	 * sub-class id in each cell check.
	 */
	private String mSubClassID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waobject_edit);
		classId = getIntent().getExtras().getString(WACLASSID_PARAMKEY);
		objectId = getIntent().getExtras().getString(WACOBJECTID_PARAMKEY);
		titlePretext = getResources().getString(R.string.object_edit);
		// Because the list is static, it is reset here so a new screen starts from an empty
		// summary list until the preference or server fills it.
		this.wasummaryList = new ArrayList<WASummary>();
		// The unique id is built from class id plus object id, run through wafGetUniqueStr, and
		// appended to the cache file name, for example "DyObjectEditActivity.data" followed by
		// that result.
		uniqueId = classId + objectId;
		uniqueId = WAStringUtil.wafGetUniqueStr(uniqueId);
		saveNameEdit = saveNameEdit + uniqueId;
		// Without the ability, the status is forced to "-1" and the bottom bar is set up at once;
		// with it, the bar is set up later when a workflow flag arrives from getData or
		// getObjectWorkFlowFlag.
		isCanSaveSubmitFlag = WAObjectUtil.isHaveFlagAbility("crmobjectsubmitworkflow");
		if (!isCanSaveSubmitFlag) {
			currentStatusWorkFlow = "-1";
			updateButtomButtonStatus(currentStatusWorkFlow);
		}
		initProgressDlg();
		initRowItemManager();
		initView();
		wafLoadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Android delivers onActivityResult before onResume, so the inherited classID_Cellcheck is
		// assigned in both places to hold this screen's class id whenever a cell check may run.
		classID_Cellcheck = classId;
	}
	
	
	/**
	 * Requests only the getWorkflowFlag action; it is used when a cached draft is restored,
	 * because that path skips getData, which otherwise carries the same action.
	 */
	public void getObjectWorkFlowFlag() {
		progressDlg.show();
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		Action action = requestVO.appendComponent("WACRMOBJECT").appendAction("getWorkflowFlag");
		action.appendParameter("classid", classId);
		// A null object id is replaced with an empty string, and the field keeps that value for
		// later requests.
		if (objectId == null) {
			objectId = "";
		}
		action.appendParameter("objectid", objectId);
		String url = WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA;
		requestVO(url, requestVO, new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequested(VOHttpResponse res) {
				progressDlg.dismiss();
				WAComponentInstancesVO resVo = res.getmWAComponentInstancesVO();
				if (resVo != null) {
					WAComponentInstanceVO componentInstanceVO = resVo.getComponent("WACRMOBJECT");
					Action action = componentInstanceVO.getAction("getWorkflowFlag");
					ResResultVO resResultVO = action.getResresulttags();
					String d = "";

					// Flag 0 means the result object is a Flag whose value becomes the current
					// status; any other flag hides submit through status "-1" and shows the server
					// description.
					if (resResultVO.getFlag() == 0) {
						Flag flagobject = (Flag) resResultVO.getResultObject();
						d = flagobject.getValue();
						currentStatusWorkFlow = d;
						updateButtomButtonStatus(currentStatusWorkFlow);
					} else {
						d = resResultVO.getDesc();
						updateButtomButtonStatus("-1");
						toastMsg(d);
					}
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse res) {
				progressDlg.dismiss();
				// A failed request leaves the screen usable by falling back to status "-1".
				updateButtomButtonStatus("-1");
			}
		});
	}
	
	
	
	
	
	/**
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		classID_Cellcheck = classId;
		// Result code 34 carries the selection under "reference.result"; after the row is updated,
		// the whole form is serialized and sent to cellCheckData with the field name, selected id
		// and value, and the row's group and row index, and the views are redrawn only if the
		// check returns good data.
		if (resultCode == 34) {
			ReferenceSelResultVO resultVO = (ReferenceSelResultVO) data.getSerializableExtra("reference.result");
			if (waDetailRowItemManger != null) {
				waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, resultVO);
			}
			String strJson = waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, voKeyEdit);
			cellCheckData(progressDlg, detailRowItemVO, classId, objectId, mSubClassID, strJson, resultVO.filedName,
					resultVO.waiSelItemIdStr, resultVO.waiSelItemValueStr, "editCRMObject",
					CellCheckType.WA_OBJECT, resultVO.waiReferRowGroup, resultVO.waiReferRowRow, "",
					new OnNetEndListener() {

						@Override
						public void onNetEnd(boolean isNetDataOk) {
							if (isNetDataOk) {
								updateDetailViews();
								updateCustomerView("", "");
							}
						}

					});
			return;
		} else if (resultCode == 1 || (resultCode == 100 && requestCode != WAObjectDetaillineActivityForShowAndEdit.DETAILLINECOUNTID)) {
			ReferenceSelResultVO resultVO = (ReferenceSelResultVO) data.getSerializableExtra("ReferenceSelVO");
			if (waDetailRowItemManger != null) {
				waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, resultVO);
				waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, voKeyEdit);
				updateDetailViews();
				setResult(1);
			}
			return;
		}

		else if ((resultCode == 37)) {
			Class cusReferClass = FrameWorkConfig.getCustomerRefer();
			if (cusReferClass == null) {
				toastMsg("cusReferClass = null");
				return;
			}
			// Reflection finds the declared field named WA_CusReferSelResultKey, creates an
			// instance of the class with its no-argument constructor and reads the field's String
			// value; an exception is printed and the scan goes on, leaving paramKey null if
			// nothing matches.
			Field[] fields = cusReferClass.getDeclaredFields();
			Field field = null;
			String paramKey = null;
			for (int i = 0; i < fields.length; i++) {
				field = fields[i];
				field.setAccessible(true);
				String name = field.getName();
				if ((name instanceof String) && (name.equals("WA_CusReferSelResultKey"))) {
					try {
						Object obj = cusReferClass.newInstance();
						if (field.get(obj) instanceof String) {
							paramKey = (String) field.get(obj);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (paramKey == null) {
				toastMsg("cusReferClass.WA_CusReferSelResultKey = null");
				return;
			}
			// The selection is handled the same way as result code 34: update the row, serialize
			// the form, then run the cell check for the chosen field.
			ReferenceSelResultVO resultVO = (ReferenceSelResultVO) data.getSerializableExtra(paramKey);
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, resultVO);
			String strJson = waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, voKeyEdit);
			cellCheckData(progressDlg, detailRowItemVO, classId, objectId, mSubClassID, strJson, resultVO.filedName,
					resultVO.waiSelItemIdStr, resultVO.waiSelItemValueStr, "editCRMObject",
					CellCheckType.WA_OBJECT, resultVO.waiReferRowGroup, resultVO.waiReferRowRow, "",
					new OnNetEndListener() {

						@Override
						public void onNetEnd(boolean isNetDataOk) {
							if (isNetDataOk) {
								updateDetailViews();
								updateCustomerView("", "");
							}
						}

					});
			return;
		} else if (requestCode == WAObjectDetaillineActivityForShowAndEdit.DETAILLINECOUNTID && resultCode == WAObjectDetaillineActivityForShowAndEdit.DETAILLINECOUNTIDFORRESULT) {
			String count = data.getExtras().getString("detaillinecount");
			ischange = data.getExtras().getBoolean("ischange");
			updateCustomerView(data.getExtras().getString("summaryname"), count);
			return;
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);

	}

	private void initView() {
		detailView = (WADetailView) findViewById(R.id.objectedit_detailview);

	}

	/**
	 * Creates the manager and an empty parse VO and registers the single listener through which
	 * every picker row tap is routed, to a customer, attachment or generic reference screen.
	 */
	private void initRowItemManager() {
		waDetailRowItemManger = new WARowItemManager(this);
		detailRowItemVO = new WARowItemParseVO();
		waDetailRowItemManger.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {

			@Override
			public void onReferRowClick(String waiReferIdStr, String waiReferActionTypeStr, String waiReferMarkStr,
					String waiReferTypeStr, String waiReferTitleStr, TWARowItemIndexPath twaRowItemIndexPath,
					String waiReferMultiStr, String waiFiledName, String waiFiledValue, String waiCellCheckType) {
				// Search bar and multi-section default to false; the customer and generic branches
				// set the search bar again, and the attachment branch keeps the default.
				ReferenceSelVO paramVO = new ReferenceSelVO(); // 跳转的时候时的参数，传递到活动中
				{
					paramVO.waiReferIsHaveSearchBarB = false;
					paramVO.waiReferIsMutiSectionB = false;
				}
				paramVO.waiReferMarkStr = waiReferMarkStr;
				paramVO.waiReferIdStr = waiReferIdStr;
				// The tapped row's group and row index travel with the request, so the returned
				// selection can name the row to update and check.
				paramVO.waiReferRowGroup = twaRowItemIndexPath.waGroupIndex;
				paramVO.waiReferRowRow = twaRowItemIndexPath.waRowIndex;
				paramVO.waiCellCheckType = waiCellCheckType;
				paramVO.waiFiledName = waiFiledName;
				paramVO.waiFiledValue = waiFiledValue;
				// Customer lookups start the configured customer class with request code 0,
				// putting the parameters under the key read by reflection from its
				// WA_CusReferSelParamKey field, in the same way that onActivityResult reads the
				// result key.
				if ("getCustomerReferList".equalsIgnoreCase(waiReferActionTypeStr)) {
					Class cusReferClass = FrameWorkConfig.getCustomerRefer();
					if (cusReferClass == null) {
						toastMsg("cusReferClass = null");
						return;
					}
					Field[] fields = cusReferClass.getDeclaredFields();
					Field field = null;
					String paramKey = null;
					for (int i = 0; i < fields.length; i++) {
						field = fields[i];
						field.setAccessible(true);
						String name = field.getName();
						if ((name instanceof String) && (name.equals("WA_CusReferSelParamKey"))) {
							try {
								Object obj = cusReferClass.newInstance();
								if (field.get(obj) instanceof String) {
									paramKey = (String) field.get(obj);
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					if (paramKey == null) {
						toastMsg("cusReferClass.WA_CusReferSelResultKey = null");
						return;
					}
					// "客户"
					paramVO.waiReferTitleStr = getResources().getString(R.string.title_refercustomer);
					paramVO.waiReferActionTypeStr = waiReferActionTypeStr;
					paramVO.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(waiReferActionTypeStr);
					paramVO.waiReferIsHaveSearchBarB = true;

					Intent intent = new Intent();
					intent.setClass(WAObjectEditActivity.this, cusReferClass);
					intent.putExtra(paramKey, paramVO);
					startActivityForResult(intent, 0);
					return;
				} else if ("getAttachFile".equals(waiReferActionTypeStr)) {
					gotoAttachmentList(paramVO);
					return; // 附件
				} else
				{
					// Generic references take title, search bar and component id from the action
					// type, through WADynamicReferType.
					paramVO.waiReferTitleStr = waiReferTitleStr;
					paramVO.waiReferActionTypeStr = waiReferActionTypeStr;
					paramVO.waiReferIsHaveSearchBarB = WADynamicReferType.getIsHaveSearchBar(waiReferActionTypeStr);
					paramVO.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(waiReferActionTypeStr);

					// The add-contact option is on when the configuration enables it for dynamic
					// objects, or when the action type is getContactReferList; otherwise it is
					// off.
					if (FrameWorkConfig.getIsDyobAddContactHaveAdd(WAObjectEditActivity.this)){
						paramVO.waiReferIsHaveAddContact = true;
					} else if (paramVO.waiReferActionTypeStr.trim().equals(
							"getContactReferList")) {
						paramVO.waiReferIsHaveAddContact = true;
					} else {
						paramVO.waiReferIsHaveAddContact = false;
					}

					Intent intent = new Intent();
					// Only the exact marker "multirefer" opens the multi-select screen; null or
					// any other value opens the single-select screen.
					if (waiReferMultiStr != null && ("multirefer".equals(waiReferMultiStr))) {
						intent.setClass(WAObjectEditActivity.this, ReferenceMultiSelectActivity.class);
					} else {
						intent.setClass(WAObjectEditActivity.this, ReferenceSelectActivity.class);
					}
					intent.putExtra("reference.paramkey", paramVO);
					{
						// Filters that depend on other rows of the form are collected for this row
						// and attached only when at least one exists.
						HashMap<String, String> filters = WARowItemRelateHandler.parseFiltersToMap(detailRowItemVO,
								twaRowItemIndexPath);
						if (filters != null && filters.size() > 0) {
							intent.putExtra("intentParamFilter", filters);
						}
					}

					startActivityForResult(intent, 0);
				}

			}
		});

	}

	/**
	 * Restores or fetches the form; it also fixes uuid, which every later summary read and write
	 * uses.
	 */
	private void wafLoadData() {
		String path = WAFileUtil.wafGetAppFilePath(WAObjectEditActivity.this) + savePathEdit;
		detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(path, saveNameEdit, voKeyEdit);
		uuid = path + saveNameEdit + objectId;
		// A cached draft exists, so a non-cancelable dialog makes the user choose between it and
		// fresh server data.
		if (detailRowItemVO != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(WAObjectEditActivity.this);
			builder.setCancelable(false);
			builder.setTitle(R.string.createedit_havelast);

			builder.setPositiveButton(R.string.createedit_ok, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {

					// Restoring draws the cached groups and summaries, then fetches the workflow
					// flag on its own, because getData is not called on this path.
					updateDetailViews();
					updateCustomerView("", "");
					getObjectWorkFlowFlag();
				}
			});

			builder.setNegativeButton(R.string.createedit_cancel, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {

					// Declining deletes the cache file and empties the loaded groups, because
					// getData appends server groups to this same list and would otherwise place
					// them after the cached ones.
					waDetailRowItemManger.wafDeleteCacheRowItem(path, saveNameEdit);
					detailRowItemVO.waDetailGroupList.clear();

					getData();
				}
			});

			builder.show();
		} else {
			detailRowItemVO = new WARowItemParseVO();

			getData();
		}

	}

	/**
	 * Sends editCRMObject, the summary action and possibly getWorkflowFlag in one request and
	 * dispatches each action of the response by its type.
	 */
	private void getData() {
		// The shared customer entry store is cleared first because the summary branch below
		// appends to it, and a refetch would otherwise duplicate entries.
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		WAComponentInstancesVO requestVO = createEditDetailRequestVO();
		String url = WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA;

		requestVO(url, requestVO, new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequested(VOHttpResponse res) {
				progressDlg.dismiss();
				WAComponentInstancesVO resVo = res.getmWAComponentInstancesVO();
				if (resVo != null) {
					for (WAComponentInstanceVO componentInstanceVO : resVo.getWaci()) {
						// The context struct of each component instance is kept in detailRowItemVO
						// and sent back with later save and submit requests.
						detailRowItemVO.waContextStruct = componentInstanceVO.getContextstruct();
						if (componentInstanceVO != null
								&& "WACRMOBJECT".equals(componentInstanceVO.getComponentid())) {
							List<Action> actions = componentInstanceVO.getActions().getActions();
							for (Action action : actions) {
								if (action != null && "editCRMObject".equals(action.getActiontype())) {

									ResResultVO resResultVO = action.getResresulttags();
									if (resResultVO == null) {
										continue;
									}
									int restCode = resResultVO.getFlag();
									String tempdescription = resResultVO.getDesc();

									// On flag 0 the groups of every CRMObject in the service
									// results are appended, and the title and object id come from
									// that object before the form is redrawn.
									if (restCode == 0) {
										ischange = false;
										List<ServiceCodeRes> serviceCodesRes = resResultVO.getServcieCodesRes()
												.getScres();
										Iterator<ServiceCodeRes> serviceCodesResItor = serviceCodesRes.iterator();
										while (serviceCodesResItor.hasNext()) {
											ServiceCodeRes serviceCodeRes = serviceCodesResItor.next();
											for (Object object : serviceCodeRes.getResdata().getList()) {
												if (object != null && object instanceof CRMObject) {
													CRMObject crm = (CRMObject) object;
													if (crm.getGroups() != null) {
														for (WAGroup group : crm.getGroups()) {
															detailRowItemVO.waDetailGroupList.add(group);
														}
													}
													detailRowItemVO.waDetailTitle = crm.getName();
													detailRowItemVO.waDetailObjectId = crm.getObjectid();
												}
											}
										}
										updateDetailViews();
									}
									// A failure shows the server description and returns, so the
									// remaining actions in this response are not handled.
									if (restCode != 0) {
										showMsgDialog(tempdescription, true);
										return;
									}

								} else if (action != null
										&& "getCRMSubObjectSummaryForEdit".equals(action
												.getActiontype())) {

									ResResultVO resResultVO = action.getResresulttags();
									if (resResultVO == null) {
										continue;
									}
									int restCode = resResultVO.getFlag();
									String tempdescription = resResultVO.getDesc();

									if (restCode == 0) {
										// The summary group is dropped so it is rebuilt from the
										// new data.
										customerGroup = null;

										List<ServiceCodeRes> serviceCodesRes = resResultVO.getServcieCodesRes()
												.getScres();
										Iterator<ServiceCodeRes> serviceCodesResItor = serviceCodesRes.iterator();
										while (serviceCodesResItor.hasNext()) {
											ServiceCodeRes serviceCodeRes = serviceCodesResItor.next();
											for (Object object : serviceCodeRes.getResdata().getList()) {
												if (object != null && object instanceof SummaryList) {
													SummaryList crm = (SummaryList) object;
													if (crm.getItems() != null) {
														for (Summary summary : crm.getItems()) {
															// Each Summary becomes a WASummary with class id,
															// name and count and is appended to the shared
															// store; the whole store is then serialized and
															// written to the uuid preference, which
															// updateCustomerView reads back.
															WASummary xsummary = new WASummary();
															xsummary.setThreeText(summary.getClassid(),
																	summary.getName(), summary.getCount());
															if (StorageProCustomerEntry.getProCustomerEntryInstance()
																	.getCustomerEditEntryData() != null) {
																StorageProCustomerEntry.getProCustomerEntryInstance()
																		.getCustomerEditEntryData().add(xsummary);
															}

														}
														String name = (DetaillineUtil
																.list2String(StorageProCustomerEntry
																		.getProCustomerEntryInstance()
																		.getCustomerEditEntryData()));
														write2xml(name);
													}

												}
											}
										}
										updateCustomerView("", "");

									}
									if (restCode != 0) {
										showMsgDialog(tempdescription, true);
										return;
									}

								} else if (action != null
										&& "getWorkflowFlag".equals(action
												.getActiontype())) {
									ResResultVO resResultVO = action.getResresulttags();
									if (resResultVO == null) {
										continue;
									}
									int restCode = resResultVO.getFlag();
									String tempdescription = resResultVO.getDesc();

									// Same handling as getObjectWorkFlowFlag, except that a
									// failure only shows a toast and leaves the buttons unchanged.
									if (restCode == 0) {
										Flag flagobject = (Flag) resResultVO.getResultObject();
										currentStatusWorkFlow = flagobject.getValue();
										updateButtomButtonStatus(currentStatusWorkFlow);
									}
									if (restCode != 0) {
										toastMsg(tempdescription);
									}
								}
							}

						}
					}
				}

			}

			@Override
			public void onVORequestFailed(VOHttpResponse res) {
				progressDlg.dismiss();
			}
		});
	}

	/**
	 * Statuses "1" and "2" need both modify and edit permission for the class; any other status,
	 * for example "0" or "-1", needs edit permission only.
	 */
	public boolean getPermission() {
		if (currentStatusWorkFlow.equalsIgnoreCase("1")
				|| currentStatusWorkFlow.equalsIgnoreCase("2")) {
			return FrameWorkConfig.getDyObjectModifyPerssion(this, classId)
					&& FrameWorkConfig.getDyObjectEditPerssion(this, classId);
		} else {
			return FrameWorkConfig.getDyObjectEditPerssion(this, classId);
		}

	}

	/**
	 * Builds the bottom bar from a status string: the save button is always wired to saveEditData,
	 * while submit is visible only when the ability exists and the status is "0".
	 */
	public void updateButtomButtonStatus(String isHaveSubmitStatus) {
		LinearLayout bottom_btn_layout = (LinearLayout) (findViewById(R.id.edit_object_bottom_btn_ll));
		bottom_btn_layout.setVisibility(View.VISIBLE);
		TextView tvBtnBottomRight = (TextView) findViewById(R.id.tvBtnBottomRight);
		// 默认是不可以保存、提交的情况
		if (!isCanSaveSubmitFlag) {
			tvBtnBottomRight.setText(getString(R.string.submit_button_name));
			tvBtnBottomRight.setVisibility(View.GONE);
		} else {
			// 判断是否有提交按钮
			if ("2".equalsIgnoreCase(isHaveSubmitStatus)
					|| "0".equalsIgnoreCase(isHaveSubmitStatus)) {
				if ("2".equalsIgnoreCase(isHaveSubmitStatus)) {
					tvBtnBottomRight.setText(getString(R.string.resubmit_button_name));
					tvBtnBottomRight.setVisibility(View.GONE);
				} else {
					tvBtnBottomRight.setText(getString(R.string.submit_button_name));
					tvBtnBottomRight.setVisibility(View.VISIBLE);
					tvBtnBottomRight.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (FrameWorkConfig.getDyObjectSubmitPerssion(WAObjectEditActivity.this, classId)) {
								saveAndSubmit();
							} else {
								toastMsg(getResources().getString(R.string.no_permission));
							}

						}
					});
				}

			} else {
				// Any other status, including "1" and "-1", hides the submit button.
				tvBtnBottomRight.setVisibility(View.GONE);
			}
		}
		// 处理保存按钮
		TextView tvBtnBottomLeft = (TextView) findViewById(R.id.tvBtnBottomLeft);
		tvBtnBottomLeft.setText("保存");
		// setOnClickListener replaces any earlier listener, so calling this method again does not
		// stack save handlers.
		tvBtnBottomLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveEditData();
			}
		});

	}

	/**
	 * Builds the load request: editCRMObject with class id and object id, the summary action with
	 * class id and an empty object id, and getWorkflowFlag only when isCanSaveSubmitFlag is set.
	 */
	private WAComponentInstancesVO createEditDetailRequestVO() {
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();

		List<WAComponentInstanceVO> al = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentInstanceVO = new WAComponentInstanceVO();
		componentInstanceVO.setComponentid("WACRMOBJECT");
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype("editCRMObject");
		ReqParamsVO paramstags = new ReqParamsVO();
		List<ParamTagVO> param = new ArrayList<ParamTagVO>();
		ParamTagVO classIdP = new ParamTagVO("classid", classId);
		param.add(classIdP);
		ParamTagVO objectIdP = new ParamTagVO("objectid", objectId);
		param.add(objectIdP);
		paramstags.setParamlist(param);
		action.setParamstags(paramstags);
		actionList.add(action);
		Action action1 = new Action();
		action1.setActiontype("getCRMSubObjectSummaryForEdit");
		ReqParamsVO paramstags1 = new ReqParamsVO();
		List<ParamTagVO> param1 = new ArrayList<ParamTagVO>();
		ParamTagVO classIdP1 = new ParamTagVO("classid", classId);
		param1.add(classIdP1);
		ParamTagVO objectIdP1 = new ParamTagVO("objectid", "");
		param1.add(objectIdP1);
		paramstags1.setParamlist(param1);
		action1.setParamstags(paramstags1);
		actionList.add(action1);
		if (isCanSaveSubmitFlag) {
			Action flagAction = new Action();
			flagAction.setActiontype("getWorkflowFlag");
			ReqParamsVO flagparamstags = new ReqParamsVO();
			List<ParamTagVO> flagparam = new ArrayList<ParamTagVO>();
			// classid必须传
			ParamTagVO flagclassIdP = new ParamTagVO("classid", classId);
			flagparam.add(flagclassIdP);
			// A null object id is replaced with an empty string here, which also changes the
			// field.
			if (objectId == null) {
				objectId = "";
			}
			ParamTagVO flagObjectIdP = new ParamTagVO("objectid", objectId);
			flagparam.add(flagObjectIdP);
			flagparamstags.setParamlist(flagparam);
			flagAction.setParamstags(flagparamstags);
			actionList.add(flagAction);
		}
		actions.setActions(actionList);
		componentInstanceVO.setActions(actions);
		al.add(componentInstanceVO);
		requestVO.setWaci(al);
		return requestVO;
	}

	/**
	 * Builds the save request: editSubmitCRMObject with the form JSON under the "crmobject" key
	 * plus class id and object id, followed by the summary action; the context struct from the
	 * last response is attached.
	 */
	private WAComponentInstancesVO createSubmitEditDetaillRequestVO() {
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();

		List<WAComponentInstanceVO> al = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentInstanceVO = new WAComponentInstanceVO();
		componentInstanceVO.setComponentid("WACRMOBJECT");

		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype("editSubmitCRMObject");
		ReqParamsVO paramstags = new ReqParamsVO();
		List<ParamTagVO> param = new ArrayList<ParamTagVO>();
		{
			String name = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKeyEdit);
			ParamTagVO nameParamTag = new ParamTagVO(voKeyEdit, name);
			param.add(nameParamTag);
		}
		{
			ParamTagVO classIdP = new ParamTagVO("classid", classId);
			param.add(classIdP);
		}
		{
			ParamTagVO objectIdP = new ParamTagVO("objectid", objectId);
			param.add(objectIdP);
		}
		paramstags.setParamlist(param);
		action.setParamstags(paramstags);
		actionList.add(action);
		{
			Action action1 = new Action();
			action1.setActiontype("getCRMSubObjectSummaryForEdit");
			ReqParamsVO paramstags1 = new ReqParamsVO();
			List<ParamTagVO> param1 = new ArrayList<ParamTagVO>();
			ParamTagVO classIdP1 = new ParamTagVO("classid", classId);
			param1.add(classIdP1);
			ParamTagVO objectIdP1 = new ParamTagVO("objectid", "");
			param1.add(objectIdP1);
			paramstags1.setParamlist(param1);
			action1.setParamstags(paramstags1);
			actionList.add(action1);
		}

		actions.setActions(actionList);
		componentInstanceVO.setActions(actions);
		componentInstanceVO.setContextstruct(detailRowItemVO.waContextStruct);
		al.add(componentInstanceVO);
		requestVO.setWaci(al);
		return requestVO;
	}

	/**
	 * Validates, then sends the save request; on success the returned object replaces the form and
	 * the draft cache is deleted.
	 */
	private void saveEditData() {
		// clear static list data
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		// check data
		String checkMsg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		// A non-empty validation message is shown and no request is sent.
		if (checkMsg != null && !checkMsg.equals("")) {
			showMsgDialog(checkMsg, false);
			return;
		}

		progressDlg.setMessage(getResources().getString(R.string.submittext));
		progressDlg.show();
		WAComponentInstancesVO requestVO = createSubmitEditDetaillRequestVO();
		String url = WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA;
		requestVO(url, requestVO, new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequested(VOHttpResponse res) {
				progressDlg.dismiss();
				WAComponentInstancesVO resVo = res.getmWAComponentInstancesVO();
				if (resVo != null) {
					for (WAComponentInstanceVO componentInstanceVO : resVo.getWaci()) {

						detailRowItemVO.waContextStruct = componentInstanceVO.getContextstruct();
						if (componentInstanceVO != null
								&& "WACRMOBJECT".equals(componentInstanceVO.getComponentid())) {
							List<Action> actions = componentInstanceVO.getActions().getActions();
							for (Action action : actions) {
								if (action != null && "editSubmitCRMObject".equals(action.getActiontype())) {
									ResResultVO resResultVO = action.getResresulttags();
									if (resResultVO == null) {
										continue;
									}
									int restCode = resResultVO.getFlag();
									String tempdescription = resResultVO.getDesc();
									// A null description becomes an empty string because it is
									// shown in a dialog below.
									if (tempdescription == null) {
										tempdescription = "";
									}
									// Success needs flag 0 and a CRMObject result; it marks the
									// screen as saved, records result code 100, deletes the draft
									// cache and replaces the groups with the server's, including
									// the object id, which a newly created object receives here.
									if (restCode == 0) {
										CRMObject crmobject = (CRMObject) resResultVO.getResultObject();
										if (crmobject != null) {
											isEditSave = true;
											ischange = false;
											editResultCode = 100;
											String path = WAFileUtil.wafGetAppFilePath(WAObjectEditActivity.this)
													+ savePathEdit;
											waDetailRowItemManger.wafDeleteCacheRowItem(path, saveNameEdit);
											detailRowItemVO.waDetailGroupList.clear();
											for (WAGroup group : crmobject.getGroups()) {
												detailRowItemVO.waDetailGroupList.add(group);
											}

											detailRowItemVO.waDetailObjectId = crmobject.getObjectid();

											// The soft keyboard is hidden before the redraw, since
											// the views it belongs to are removed.
											InputMethodManager imm = (InputMethodManager) WAObjectEditActivity.this
													.getSystemService(WAObjectEditActivity.this.INPUT_METHOD_SERVICE);
											imm.hideSoftInputFromWindow(detailView.getWindowToken(), 0);
											updateDetailViews();
										} else {
											showMsgDialog(tempdescription, true);
										}
									}
									// The server description is shown for every result of this
									// action, including success.
									showMsgDialog(tempdescription, false);
								} else if (action != null
										&& "getCRMSubObjectSummaryForEdit"
												.equals(action.getActiontype())) {

									ResResultVO resResultVO = action.getResresulttags();
									if (resResultVO == null) {
										continue;
									}
									int restCode = resResultVO.getFlag();
									String tempdescription = resResultVO.getDesc();

									if (restCode == 0) {
										List<ServiceCodeRes> serviceCodesRes = resResultVO.getServcieCodesRes()
												.getScres();
										Iterator<ServiceCodeRes> serviceCodesResItor = serviceCodesRes.iterator();
										while (serviceCodesResItor.hasNext()) {
											ServiceCodeRes serviceCodeRes = serviceCodesResItor.next();
											for (Object object : serviceCodeRes.getResdata().getList()) {
											}
										}
										// The summary group is rebuilt only when this response's
										// save succeeded; the flag is then reset for the next
										// save.
										if (isEditSave) {
											customerGroup = null;
											updateCustomerView("", "");
											isEditSave = false;
										}
									}
									if (restCode != 0) {
										showMsgDialog(tempdescription, true);
									}
								}
							}
						}
					}
				}

			}

			@Override
			public void onVORequestFailed(VOHttpResponse res) {
				progressDlg.dismiss();
			}
		});
	}

	/**
	 * Rebuilds the detail-line group from the summaries stored in the preference and, when
	 * textName matches a summary name, applies count to that row's label and stored value.
	 */
	public void updateCustomerView(String textName, String count) {
		// The stored list replaces the in-memory list only when the preference parses to a
		// non-null list.
		if (DetaillineUtil.string2List(readFromXml()) != null) {
			wasummaryList = DetaillineUtil.string2List(readFromXml());
		}
		// The group is created, titled and added only once at least one summary exists; an
		// existing group is added again when detailView no longer lists it.
		if (customerGroup == null) {
			if (wasummaryList.size() > 0) {
				customerGroup = new WADetailGroupView(this);
				detailView.addGroup(customerGroup);
				customerGroup.setTitle("明细信息");
			}
		} else if (!detailView.getGroup().contains(customerGroup)) {
			detailView.addGroup(customerGroup);
		}
		if (customerGroup != null) {
			customerGroup.clearRows();
		}
		if (!wasummaryList.isEmpty()) {
			// Each row opens the detail-line screen for its sub-class with the parent ids and
			// context struct, using DETAILLINECOUNTID as the request code so onActivityResult can
			// recognize its result.
			for (short i = 0; i < wasummaryList.size(); i++) {
				final WASummary summary = wasummaryList.get(i);
				mSubClassID = summary.getClassId();
				editRowDetail = new WADetailRowView(this, WADetailRowView.RowType.NAME_ICON, summary.getName(), summary.getCount());
				editRowDetail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(WAObjectEditActivity.this, WAObjectDetaillineActivityForShowAndEdit.class);
						Bundle bundle = new Bundle();
						bundle.putString("subclassid", summary.getClassId());
						bundle.putString("summaryname", summary.getName());
						bundle.putString("classid", classId);
						bundle.putString("summarycount", summary.getCount());
						bundle.putString("objectid", detailRowItemVO.waDetailObjectId);
						bundle.putString("contextstruct", detailRowItemVO.waContextStruct);
						intent.putExtras(bundle);
						startActivityForResult(intent, WAObjectDetaillineActivityForShowAndEdit.DETAILLINECOUNTID);

					}
				});
				// For example, a summary named "Items" with count "3" reads "Items(3)"; if the
				// detail-line screen returns "Items" with count "5" it reads "Items(5)"; a blank
				// or null count reads "(0)".
				if (textName.equals(wasummaryList.get(i).getName())) {
					if (count != null && count.trim().length() != 0) {
						editRowDetail.setName(summary.getName() + "(" + count + ")");
					} else {
						editRowDetail.setName(summary.getName() + "(" + "0" + ")");
					}

				} else if (summary.getCount() != null && summary.getCount().trim().length() != 0) {
					editRowDetail.setName(summary.getName() + "(" + summary.getCount() + ")");
				} else {
					editRowDetail.setName(summary.getName() + "(" + "0" + ")");
				}

				customerGroup.addRow(editRowDetail);
			}

		}

		// The returned count is stored in the matching summary and the list is written back, so
		// later reads show the new count.
		for (int i = 0; i < wasummaryList.size(); i++) {
			if (textName.equals(wasummaryList.get(i).getName())) {
				wasummaryList.get(i).setCount(count);
			}
		}
		String name = (DetaillineUtil.list2String(wasummaryList));
		write2xml(name);

	}

	/**
	 * Stores the serialized summary list in preferences under uuid, so it must not run before
	 * wafLoadData sets uuid.
	 */
	private void write2xml(String write) {
		writePreference(uuid, write);

	}

	private String readFromXml() {

		return readPreference(uuid);

	}

	/**
	 * Clears and redraws the whole form from detailRowItemVO, prefixes the title when the object
	 * has a name, and retakes the JSON snapshot used to detect edits.
	 */
	public void updateDetailViews() {
		detailView.removeAllViews();
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
		if (detailRowItemVO.waDetailTitle != null) {
			actionBar.setTitle(titlePretext + detailRowItemVO.waDetailTitle);
		}
		waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO, voKeyEdit);
	}

	/**
	 * Caches the draft when the form JSON differs from the last snapshot or detail lines changed,
	 * always saves the summaries, and then finishes with editResultCode.
	 */
	private void backSaveData() {
		String path = WAFileUtil.wafGetAppFilePath(WAObjectEditActivity.this) + savePathEdit;
		String itemData = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKeyEdit);
		if (!(waiVoJson.equals(itemData)) || ischange) {
			// The row data and the request context are saved under the same file name, so a later
			// wafLoadData can offer the draft again.
			waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, path, saveNameEdit, voKeyEdit);
			WAHTTPRequestHandler.wafShareInstance(this).wafSaveContext("WACRMLEAD", saveNameEdit, this);

		}
		// ---detailLine section---//
		String name = (DetaillineUtil.list2String(wasummaryList));
		write2xml(name);
		Intent intent = new Intent();
		intent.putExtra("editToDetail", "back");
		// editResultCode stays 0 until a save succeeds, after which it is 100, so the caller can
		// tell whether the object was saved.
		setResult(editResultCode, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so that backSaveData, not the default behavior, sets the result and
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backSaveData();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button takes the same exit path as back.
		if (item.getItemId() == android.R.id.home) {
			backSaveData();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Validates like saveEditData, then sends submitWorkflow; only flag 0 ends the screen, after
	 * the user confirms the dialog.
	 */
	public void saveAndSubmit() {
		// clear static list data
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		// check data
		String checkMsg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if (checkMsg != null && !checkMsg.equals("")) {
			showMsgDialog(checkMsg, false);
			return;
		}

		progressDlg.setMessage(getResources().getString(R.string.submittext));
		progressDlg.show();
		WAComponentInstancesVO requestVO = createSaveSubmitRequestVO();
		String url = WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA;
		requestVO(url, requestVO, new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequested(VOHttpResponse res) {
				progressDlg.dismiss();
				WAComponentInstancesVO resVo = res.getmWAComponentInstancesVO();
				if (resVo != null) {
					for (WAComponentInstanceVO componentInstanceVO : resVo.getWaci()) {
						if (componentInstanceVO != null
								&& "WACRMOBJECT".equals(componentInstanceVO.getComponentid())) {
							List<Action> actions = componentInstanceVO.getActions().getActions();
							for (Action action : actions) {
								if (action != null && "submitWorkflow".equals(action.getActiontype())) {
									ResResultVO resResultVO = action.getResresulttags();
									if (resResultVO == null) {
										continue;
									}
									int restCode = resResultVO.getFlag();
									String tempdescription = resResultVO.getDesc();
									if (tempdescription == null) {
										tempdescription = "";
									}
									switch (restCode) {
										// On success the draft cache is deleted, and confirming
										// returns result 100 with "editToDetail" set to "submit";
										// cancelling the dialog leaves the screen open.
										case 0: {
											String path = WAFileUtil.wafGetAppFilePath(WAObjectEditActivity.this)
													+ savePathEdit;
											waDetailRowItemManger.wafDeleteCacheRowItem(path, saveNameEdit);
											MADialog.show("提示", tempdescription, new String[] { "确定" }, WAObjectEditActivity.this,
													new MADialog.DialogListener() {

														@Override
														public void onButtonClick(MADialog.ButtonFlag which) {
															if (which == MADialog.ButtonFlag.POSITIVE) {
																Intent intent = new Intent();
																intent.putExtra("editToDetail", "submit");
																setResult(100, intent);
																WAObjectEditActivity.this.finish();
															}
														}

														@Override
														public void onCancel() {

														}

													});
										}
											break;
										// Flags 1 and 2 only show the description; any other flag
										// shows nothing.
										case 1:
											toastMsg(tempdescription);
											break;
										case 2:
											toastMsg(tempdescription);
											break;
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse res) {
				progressDlg.dismiss();
			}
		});
	}

	/**
	 * Builds the submit request with the form JSON under "json" and the class id, plus the object
	 * id only when it is non-empty, with the current context struct attached.
	 */
	private WAComponentInstancesVO createSaveSubmitRequestVO() {
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();

		List<WAComponentInstanceVO> al = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO componentInstanceVO = new WAComponentInstanceVO();
		componentInstanceVO.setComponentid("WACRMOBJECT");

		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype("submitWorkflow");
		ReqParamsVO paramstags = new ReqParamsVO();
		List<ParamTagVO> param = new ArrayList<ParamTagVO>();
		{
			String name = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKeyEdit);
			ParamTagVO nameParamTag = new ParamTagVO("json", name);
			param.add(nameParamTag);
		}
		{
			String name = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKeyEdit);
			ParamTagVO classIdP = new ParamTagVO("classid", classId);
			param.add(classIdP);
		}
		{
			if (!TextUtils.isEmpty(objectId)) {
				ParamTagVO objectIdP = new ParamTagVO("objectid", objectId);
				param.add(objectIdP);
			}
		}
		paramstags.setParamlist(param);
		action.setParamstags(paramstags);
		actionList.add(action);
		actions.setActions(actionList);
		componentInstanceVO.setActions(actions);
		componentInstanceVO.setContextstruct(detailRowItemVO.waContextStruct);
		al.add(componentInstanceVO);
		requestVO.setWaci(al);
		return requestVO;

	}

	/**
	 * Opens the attachment list for the tapped row; intentType is 11 when the field has no value
	 * yet and 12 otherwise, and the reference parameters travel as a Parcelable.
	 */
	private void gotoAttachmentList(ReferenceSelVO left) {
		Intent intent = new Intent();
		intent.setClass(this, WAReferAttachmentListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("from", 21);
		if (TextUtils.isEmpty(left.waiFiledValue)) {
			bundle.putInt("intentType", 11);
		} else {
			bundle.putInt("intentType", 12);
		}
		bundle.putString("WAClassIDKey", classId);
		bundle.putParcelable("ReferenceSelVO", left);
		intent.putExtras(bundle);
		startActivityForResult(intent, 21);
	}

}
