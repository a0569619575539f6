/*
 * Edits one object, identified by the class id and object id in the launching intent, as a form of
 * field groups followed by a group of sub-object summary rows. On start it either offers to
 * restore a locally cached draft, or fetches the form, the summaries and (when the submit ability
 * is granted) the workflow flag in a single request. The workflow value decides whether a submit
 * button appears. Reference rows open selection screens whose results return through
 * onActivityResult, which rewrites the row and runs a server cell check. Leaving the screen caches
 * unsaved changes and the summary list before finishing with editResultCode.
 */
package wa.android.mobileservice.common;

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

public class WAServiceEditActivity extends BaseDetailActivity {

	public static final String WAOBJECT_EDITKEYFILE = "WAObjectEditPrefrencefile";
	/**
	 * Intent extra keys read in onCreate for the class id and the object id.
	 */
	public static final String WACLASSID_PARAMKEY = "WAObjectClassKey";
	public static final String WACOBJECTID_PARAMKEY = "WAObjectIdKey";

	/**
	 * Key the row manager uses when building JSON from the view or the VO and when loading or
	 * saving the cached draft.
	 */
	private static final String voKeyEdit = "crmobject";
	/**
	 * Subdirectory appended to the app file path where the draft cache is kept.
	 */
	private static final String savePathEdit = "DyObjectEdit";

	/**
	 * Both come from the intent extras; objectId may be null, and getObjectWorkFlowFlag replaces a
	 * null with "".
	 */
	private String classId, objectId;

	/**
	 * Static, so it is shared by every instance of this screen. It is set in onCreate and decides
	 * whether the workflow action is requested and whether a submit button can appear.
	 */
	private static boolean isCanSaveSubmitFlag;

	private WADetailRowView editRowDetail;
	/**
	 * Base cache file name; onCreate appends uniqueId so each class and object pair gets its own
	 * draft file.
	 */
	private String saveNameEdit = "DyObjectEditActivity.data";

	WADetailView detailView;
	WARowItemManager waDetailRowItemManger;
	WARowItemParseVO detailRowItemVO;
	/**
	 * Code passed to setResult in backSaveData: 0 until an edit save succeeds, then 100.
	 */
	private int editResultCode = 0;
	/**
	 * Form JSON captured by updateDetailViews; backSaveData compares the current JSON with it to
	 * decide whether a draft must be cached.
	 */
	private String waiVoJson = "";
	private String uniqueId = "";
	/**
	 * Preferences key for the summary list, built in wafLoadData from the save path, file name and
	 * object id, so summary reads and writes rely on wafLoadData having run.
	 */
	private String uuid = "";
	/**
	 * Set from the detail-line screen's result; it forces draft caching even when the form JSON is
	 * unchanged, and a successful save clears it.
	 */
	private Boolean ischange = false;
	/**
	 * Group holding the summary rows, created only once summaries exist; it is nulled after a
	 * successful save so it is rebuilt.
	 */
	private WADetailGroupView customerGroup;
	/**
	 * Static summary rows; replaced whenever the preference data parses to a list.
	 */
	private static List<WASummary> wasummaryList;
	private String saveDetailline = "DyObjectEditActivity.detailline.data";
	/**
	 * Set by a successful edit-save result so the summary result in the same response rebuilds the
	 * summary group once, then cleared.
	 */
	private boolean isEditSave = false;
	private String temp = "187621212121212";
	/**
	 * Prefix placed before the object name in the action bar title.
	 */
	String titlePretext = "";
	/**
	 * 当前的工作流状态
	 */
	public String currentStatusWorkFlow = "";

	/**
	 * 明细子类id
	 */
	private String mSubClassID = "";

	/**
	 * The order of the calls below matters: extras must be read before the cache name is built,
	 * the row manager must exist before loading, and wafLoadData runs last because it uses the
	 * manager, the cache name and the progress dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_waobject_edit);

		Bundle extras = getIntent().getExtras();

		classId = extras.getString(WACLASSID_PARAMKEY);
		objectId = extras.getString(WACOBJECTID_PARAMKEY);

		titlePretext = getResources().getString(R.string.object_edit);

		wasummaryList = new ArrayList<WASummary>();

		// The ids are concatenated before wafGetUniqueStr runs, so classId "A" with objectId "7"
		// yields a name derived from "A7".
		uniqueId = classId + objectId;
		uniqueId = WAStringUtil.wafGetUniqueStr(uniqueId);

		saveNameEdit = saveNameEdit + uniqueId;

		isCanSaveSubmitFlag = WAObjectUtil.isHaveFlagAbility("crmobjectsubmitworkflow");

		//如果没有提交功能，直接显示-1；
		if (!isCanSaveSubmitFlag) {
			// Without the submit ability no workflow request is made, so status "-1" is set up
			// front and the bottom bar shows only the save button.
			currentStatusWorkFlow = "-1";
			updateButtomButtonStatus(currentStatusWorkFlow);
		}

		//进度框
		initProgressDlg();
		//数据
		initRowItemManager();
		//view
		initView();
		//加载数据
		wafLoadData();
	}

	/**
	 * Restores the inherited cell-check class id whenever this screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		classID_Cellcheck = classId;
	}

	/**
	 * 请求工作流状态并更新底部按钮
	 */
	public void getObjectWorkFlowFlag() {
		// Used after a cached draft is restored, because that path skips getData's combined
		// request that would otherwise bring the workflow flag.
		progressDlg.show();

		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		Action getWorkFlowAction = waComponentInstancesVO.appendComponent("WACRMOBJECT").appendAction("getWorkflowFlag");
		getWorkFlowAction.appendParameter("classid", classId);
		// The null replacement changes the field itself, so later requests also send "".
		if (objectId == null) {
			objectId = "";
		}
		getWorkFlowAction.appendParameter("objectid", objectId);

		requestVO(WABaseServers.getServerAddress(WAServiceEditActivity.this) + WABaseServers.SERVER_SERVLET_WA, waComponentInstancesVO, new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequested(final VOHttpResponse voHttpResponse) {
				progressDlg.dismiss();

				WAComponentInstancesVO responseVO = voHttpResponse.getmWAComponentInstancesVO();
				if (responseVO != null) {
					ResResultVO workFlowResultVo = responseVO.getComponent("WACRMOBJECT").getAction("getWorkflowFlag").getResresulttags();
					// Flag 0 means success, and the returned value becomes the status that drives
					// the bottom bar; any other flag falls back to "-1" and toasts the server
					// description.
					if (workFlowResultVo.getFlag() == 0) {
						Flag resultObjectFlag = (Flag) workFlowResultVo.getResultObject();
						currentStatusWorkFlow = resultObjectFlag.getValue();
						updateButtomButtonStatus(currentStatusWorkFlow);
					} else {
						String message = workFlowResultVo.getDesc();
						updateButtomButtonStatus("-1");
						toastMsg(message);
					}
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse voHttpResponse) {
				// A network failure also falls back to "-1", hiding the submit button.
				progressDlg.dismiss();
				updateButtomButtonStatus("-1");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routing by result code: 34 is a standard reference result, 37 a custom reference result,
		// and 100 with request 10 a detail-line return. Other codes other than 1 are ignored,
		// while code 1, or 100 with any other request code, reaches the block at the end.
		super.onActivityResult(requestCode, resultCode, data);

		classID_Cellcheck = classId;

		if (resultCode != 1) {
			if (resultCode == 34) {
				// 选择返回
				ReferenceSelResultVO result = (ReferenceSelResultVO) data.getSerializableExtra("reference.result");
				if (waDetailRowItemManger != null) {
					// 更新视图
					waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, result);
				}
				// 获得列表项JSON串
				String json = waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, voKeyEdit);

				// 单元格校验后更新
				cellCheckData(progressDlg, detailRowItemVO, classId, objectId, mSubClassID, json, result.filedName, result.waiSelItemIdStr, result.waiSelItemValueStr, "editCRMObject", CellCheckType.WA_OBJECT, result.waiReferRowGroup, result.waiReferRowRow, "",
						new OnNetEndListener() {

							// Only a successful cell check rebuilds the form and the summary rows.
							// The empty strings match no summary name, so no row count is
							// overridden.
							public void onNetEnd(boolean flag) {
								if (flag) {
									updateDetailViews();

									updateCustomerView("", "");
								}
							}
						});
				return;
			}

			// The result extra key is not fixed; it is read by reflection from the custom
			// reference class's WA_CusReferSelResultKey field, so that class and its screen must
			// agree on it.
			if (resultCode == 37) {
				// 定制找参照业务此处应调用定制代码,通用业务此处调用原默认代码
				Class<?> clazz = FrameWorkConfig.getCustomerRefer();
				if (null != clazz) {
					// Each declared field is scanned. The matching one is read from a fresh
					// instance, which needs a no-argument constructor; exceptions are printed and
					// the scan continues, and only a String value is kept.
					Field[] clazzFields = clazz.getDeclaredFields();
					String compareKeyField = null;
					for (int i = 0; i < clazzFields.length; i++) {
						Field field = clazzFields[i];
						field.setAccessible(true);
						String fileName = field.getName();
						if ((fileName instanceof String) && fileName.equals("WA_CusReferSelResultKey")) {
							try {
								Object referObj = clazz.newInstance();

								if (field.get(referObj) instanceof String) {
									compareKeyField = (String) field.get(referObj);
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					if (null != compareKeyField) {

						ReferenceSelResultVO result = (ReferenceSelResultVO) data.getSerializableExtra(compareKeyField);

						// 更新视图
						waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView,
								result);

						// 获得列表项JSON串
						String json = waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, voKeyEdit);

						// 单元格校验后更新
						cellCheckData(progressDlg, detailRowItemVO, classId, objectId, mSubClassID, json,
								result.filedName, result.waiSelItemIdStr, result.waiSelItemValueStr,
								"editCRMObject", CellCheckType.WA_OBJECT,
								result.waiReferRowGroup, result.waiReferRowRow, "",
								new OnNetEndListener() {

									public void onNetEnd(boolean flag) {
										if (flag) {
											updateDetailViews();
											updateCustomerView("", "");
										}
									}
								});
						return;
					}

					// Reached when the class exists but the key field is missing or not a String.
					toastMsg("cusReferClass.WA_CusReferSelResultKey = null");
					return;
				}

				toastMsg("cusReferClass = null");
				return;
			}

			// Only result code 100 goes on past this point.
			if (resultCode != 100) {
				return;
			}

			// Request 10 is the detail-line screen opened from a summary row. It returns the row's
			// new count and the change flag, and updateCustomerView writes that count onto the row
			// with the returned name.
			if (requestCode == 10) {
				String detaillinecount = data.getExtras().getString("detaillinecount");
				ischange = data.getExtras().getBoolean("ischange");
				updateCustomerView(data.getExtras().getString("summaryname"), detaillinecount);
				return;
			}
		}

		// 选择返回
		ReferenceSelResultVO result = (ReferenceSelResultVO) data.getSerializableExtra("ReferenceSelVO");
		// Reads the "ReferenceSelVO" extra and rewrites the row, and updateDetailViews refreshes
		// both the view and the JSON baseline.
		if (waDetailRowItemManger != null) {
			// 更新视图
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, result);
			waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, voKeyEdit);
			updateDetailViews();
			// Result code 1 is set now. backSaveData later replaces it with editResultCode before
			// finishing.
			setResult(1);
		}

	}

	/**
	 * 设置 ActionBar
	 */
	@Override
	protected void initActionBar() {
		// The title is cleared here; updateDetailViews later sets it to the prefix plus the object
		// name.
		super.initActionBar();
		actionBar.setTitle("");
		actionBar.showUpButton(true);

	}

	/**
	 * 初始化视图
	 */
	private void initView() {

		detailView = (WADetailView) findViewById(R.id.objectedit_detailview);

	}

	/**
	 * 初始化行项目管理
	 */
	private void initRowItemManager() {

		// The click listener set below decides which screen a reference row opens: the custom
		// reference class, the attachment list, or a single or multi selection list.
		waDetailRowItemManger = new WARowItemManager(this);
		detailRowItemVO = new WARowItemParseVO();
		waDetailRowItemManger.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {
			@Override
			public void onReferRowClick(final String waiReferIdStr, final String waiReferActionTypeStr, final String waiReferMarkStr, final String waiReferOtherStr,
					String waiReferTitleStr, final TWARowItemIndexPath indexPath, String waiReferStyleStr,final String waiFiledName,final String waiFiledValue,
			          final String waiCellCheckType) {
				// 设置请求参数值
				ReferenceSelVO paramsVO = new ReferenceSelVO();

				// Row position, field name, field value and check type travel with the request, so
				// the returned result can be applied to the same row and cell-checked.
				paramsVO.waiReferIsHaveSearchBarB = false;
				paramsVO.waiReferIsMutiSectionB = false;

				paramsVO.waiReferMarkStr = waiReferMarkStr;
				paramsVO.waiReferIdStr = waiReferIdStr;
				paramsVO.waiReferRowGroup = indexPath.waGroupIndex;
				paramsVO.waiReferRowRow = indexPath.waRowIndex;
				paramsVO.waiCellCheckType=waiCellCheckType;			
				paramsVO.waiFiledName=waiFiledName;
				paramsVO.waiFiledValue=waiFiledValue;
				
				/*---------定制找参照业务根据业务名称动作修改内容----------*/
				if ("getCustomerReferList".equalsIgnoreCase(waiReferActionTypeStr)) {
					int waiReferRequestid = 0;// 子活动跳转请求码
					// 定制类反射
					Class<?> clazz = FrameWorkConfig.getCustomerRefer();
					if (null != clazz) {
						Field[] clazzFields = clazz.getDeclaredFields();
						String compareKeyField = null;
						for (int i = 0; i < clazzFields.length; i++) {
							Field field = clazzFields[i];
							field.setAccessible(true);
							String fileName = field.getName();
							if ((fileName instanceof String) && fileName.equals("WA_CusReferSelParamKey")) {
								try {
									Object referObj = clazz.newInstance();

									if (field.get(referObj) instanceof String) {
										compareKeyField = (String) field.get(referObj);
										break;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
						if (null != compareKeyField) {
							paramsVO.waiReferTitleStr = getResources().getString(R.string.title_refercustomer);
							paramsVO.waiReferActionTypeStr = waiReferActionTypeStr;
							paramsVO.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(waiReferActionTypeStr);
							paramsVO.waiReferIsHaveSearchBarB = true;

							Intent intent = new Intent();
							intent.setClass(WAServiceEditActivity.this, clazz);
							intent.putExtra(compareKeyField, paramsVO);
							WAServiceEditActivity.this.startActivityForResult(intent, waiReferRequestid);

							return;
						} else {
							toastMsg("cusReferClass.WA_CusReferSelResultKey = null");
							return;
						}
					} else {
						toastMsg("cusReferClass = null");
						return;
					}

				}
				else if ("getAttachFile".equals(waiReferActionTypeStr)) {
					gotoAttachmentList(paramsVO);
				} else {
					// Generic references take their title from the row and the search bar and
					// component id from the action type. Add-contact shows either when
					// configuration enables it or when the action type is getContactReferList.
					paramsVO.waiReferTitleStr = waiReferTitleStr;
					paramsVO.waiReferActionTypeStr = waiReferActionTypeStr;
					paramsVO.waiReferIsHaveSearchBarB = WADynamicReferType.getIsHaveSearchBar(waiReferActionTypeStr);
					paramsVO.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(waiReferActionTypeStr);


                    // 是否有添加联系人、添加客户功能
					if (FrameWorkConfig.getIsDyobAddContactHaveAdd(WAServiceEditActivity.this))
						paramsVO.waiReferIsHaveAddContact = true;
					else {
	                    // 参照点击，联系人，添加操作显示
						if (paramsVO.waiReferActionTypeStr.trim().equals("getContactReferList"))
							paramsVO.waiReferIsHaveAddContact = true;
						else
							paramsVO.waiReferIsHaveAddContact = false;
                    }
					
					
					// 请求查询并跳转到参照选择列表
					Intent intent = new Intent();
					// Only the style "multirefer" opens the multi-select list; null or any other
					// style opens the single-select list.
					if (waiReferStyleStr != null
							&& "multirefer".equals(waiReferStyleStr)) {

						intent.setClass(WAServiceEditActivity.this,
								ReferenceMultiSelectActivity.class);
					} else {
						intent.setClass(WAServiceEditActivity.this,
								ReferenceSelectActivity.class);
					}

					intent.putExtra("reference.paramkey", paramsVO);

					//将参照的filters字段转换成map
					HashMap<String, String> filtersParamMap = WARowItemRelateHandler.parseFiltersToMap(detailRowItemVO, indexPath);
					
					// Filter values parsed for this row are attached only when at least one
					// exists.
					if(null != filtersParamMap && filtersParamMap.size() > 0){
						intent.putExtra("intentParamFilter", filtersParamMap);
					}
					WAServiceEditActivity.this.startActivityForResult(intent, 0);
				}
			}
		});
	}

	/**
	 * 读取缓存数据，设置 detailRowItemVO
	 */
	private void wafLoadData() {
		// A cached draft found for this object triggers a non-cancelable prompt. Accepting
		// rebuilds the views from the cache and fetches only the workflow flag; declining deletes
		// the cache and fetches fresh data.
		String savePath = WAFileUtil.wafGetAppFilePath(this) + savePathEdit;
		detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(savePath, saveNameEdit, voKeyEdit);

		// Set before any summary read or write, since those use it as their preferences key.
		uuid = savePath + saveNameEdit + objectId;

		if (detailRowItemVO != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					WAServiceEditActivity.this);
			builder.setCancelable(false);
			builder.setTitle(R.string.createedit_havelast);

			builder.setPositiveButton(R.string.createedit_ok,
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							updateDetailViews();
							updateCustomerView("", "");

							getObjectWorkFlowFlag();

						}
					});
			builder.setNegativeButton(R.string.createedit_cancel,
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							waDetailRowItemManger.wafDeleteCacheRowItem(savePath, saveNameEdit);
							// getData appends server groups rather than replacing them, so the
							// cached groups must be cleared first or they would be shown twice.
							detailRowItemVO.waDetailGroupList.clear();
							getData();
						}
					});
			builder.show();

		} else {
			// With no cache, an empty VO is created for getData to fill.
			detailRowItemVO = new WARowItemParseVO();
			getData();
		}
  
	}

	private void getData() {

		// The shared summary store is emptied so this response's summaries are not added to old
		// ones.
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();

		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();

		// One request carries the edit form and summary actions and, when allowed, the workflow
		// action; each result below is handled on its own.
		requestVO(WABaseServers.getServerAddress(WAServiceEditActivity.this) + WABaseServers.SERVER_SERVLET_WA, createEditDetailRequestVO(), new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequested(final VOHttpResponse voHttpResponse) {
				progressDlg.dismiss();
				// 返回的对象
				WAComponentInstancesVO waComponentInstancesVO = voHttpResponse.getmWAComponentInstancesVO();
				if (null == waComponentInstancesVO) {
					return;
				}
				WAComponentInstanceVO waComponentInstanceVO = getWAComponentInstanceVOByComponentId(waComponentInstancesVO,
						"WACRMSERVICEEDIT");
				if (null == waComponentInstanceVO) {
					return;
				}
				// The context struct is kept and sent back with the save and submit requests.
				detailRowItemVO.waContextStruct = waComponentInstanceVO.getContextstruct();

				ResResultVO editResultVO = getResResultVOByActionType(waComponentInstanceVO, "editCRMObject");

				if (null != editResultVO) {
					int editFlag = editResultVO.getFlag();
					String editDesc = editResultVO.getDesc();

					// A non-zero flag shows the description and returns, so the summary and
					// workflow results in the same response are not processed.
					if (editFlag != 0) {
						// 错误
						showMsgDialog(editDesc, true);
						return;
					}

					CRMObject crmobject = (CRMObject) editResultVO.getResultObject();
					if (crmobject.getGroups() != null) {
						for (WAGroup waGroup : crmobject.getGroups()) {
							detailRowItemVO.waDetailGroupList.add(waGroup);
						}
					}

					detailRowItemVO.waDetailTitle = crmobject.getName();
					detailRowItemVO.waDetailObjectId = crmobject.getObjectid();

					// 更新列表
					updateDetailViews();
				}

				//需要返回数据类型SummaryList
				ResResultVO summaryResultVO = getResResultVOByActionType(waComponentInstanceVO, "getCRMSubObjectSummary");

				if (null != summaryResultVO) {
					int editFlag = summaryResultVO.getFlag();
					String editDesc = summaryResultVO.getDesc();

					if (editFlag != 0) {
						// 错误
						showMsgDialog(editDesc, true);
						return;
					}

					// Summaries are copied into the shared store and written to preferences under
					// uuid; updateCustomerView then reads them back from there.
					SummaryList summarylist = (SummaryList) summaryResultVO.getResultObject();
					WASummary wa = null;
					if (null != summarylist && null != summarylist.getItems()) {
						for (Summary sum : summarylist.getItems()) {
							wa = new WASummary();
							wa.setThreeText(sum.getClassid(), sum.getName(), sum.getCount());
							if (StorageProCustomerEntry.getProCustomerEntryInstance().getCustomerEditEntryData() != null)
								StorageProCustomerEntry.getProCustomerEntryInstance().getCustomerEditEntryData().add(wa);
						}

						String selectdlt = DetaillineUtil.list2String(StorageProCustomerEntry.getProCustomerEntryInstance().getCustomerEditEntryData());
						write2xml(selectdlt);
					}
					updateCustomerView("", "");
				}

				// This result exists only when the workflow action was requested; otherwise the
				// "-1" set in onCreate stands.
				ResResultVO workFlowResultVo = getResResultVOByComponentIdAndActionType(waComponentInstancesVO, "WACRMOBJECT", "getWorkflowFlag");
				if (workFlowResultVo != null) {
					int flag = workFlowResultVo.getFlag();
					workFlowResultVo.getDesc();

					if (flag == 0) {
						Flag resultObjectFlag = (Flag) workFlowResultVo.getResultObject();
						// A successful result without a Flag object is treated as "-1".
						if (resultObjectFlag != null) {
							currentStatusWorkFlow = resultObjectFlag.getValue();
						} else {
							currentStatusWorkFlow = "-1";
						}

						updateButtomButtonStatus(currentStatusWorkFlow);
					} else {
						updateButtomButtonStatus("-1");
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
	 * 设置权限
	 */
	public boolean getPermission() {

		// Statuses "1" and "2" require both modify and edit permission, and any other status only
		// edit permission; for example, status "2" with edit but no modify permission gives false.
		boolean unique = true;

		if (currentStatusWorkFlow.equalsIgnoreCase("1") || currentStatusWorkFlow.equalsIgnoreCase("2")) {
			unique = FrameWorkConfig.getDyObjectModifyPerssion(this,
					classId);

			unique = unique && FrameWorkConfig.getDyObjectEditPerssion(this, classId);

		} else {
			unique = FrameWorkConfig.getDyObjectEditPerssion(this, classId);
		}

		return unique;
	}

	public void updateButtomButtonStatus(String workFlowStatus) {

		// 保存 提交 按钮
		LinearLayout editObjectBottomLL = (LinearLayout) findViewById(R.id.edit_object_bottom_btn_ll);
		// The bar is always shown. The right button depends on the ability and the status, while
		// the left save button is always set up; each call replaces the click listeners.
		editObjectBottomLL.setVisibility(View.VISIBLE);

		TextView tvBtnBottomRight = (TextView) findViewById(R.id.tvBtnBottomRight);

		if (!isCanSaveSubmitFlag) {
			tvBtnBottomRight.setText(getString(R.string.submit_button_name));
			tvBtnBottomRight.setVisibility(View.GONE);

		} else {
			// Only status "0" shows a clickable submit button, which checks submit permission on
			// click. Status "2" sets the resubmit text but keeps the button hidden, and every
			// other status hides it.
			if (("0").equalsIgnoreCase(workFlowStatus) || ("2").equalsIgnoreCase(workFlowStatus)) {
				if (("2").equalsIgnoreCase(workFlowStatus)) {
					tvBtnBottomRight.setText(getString(R.string.resubmit_button_name));
					tvBtnBottomRight.setVisibility(View.GONE);
				} else {
					tvBtnBottomRight.setText(getString(R.string.submit_button_name));
					tvBtnBottomRight.setVisibility(View.VISIBLE);
					tvBtnBottomRight.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (FrameWorkConfig.getDyObjectSubmitPerssion(WAServiceEditActivity.this, classId)) {
								saveAndSubmit();
							} else {
								toastMsg(getResources().getString(R.string.no_permission));
							}
						}
					});
				}

			} else {
				tvBtnBottomRight.setVisibility(View.GONE);
			}
		}

		TextView tvBtnBottomLeft = (TextView) findViewById(R.id.tvBtnBottomLeft);
		tvBtnBottomLeft.setText("保存");
		tvBtnBottomLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveEditData();
			}
		});

	}

	private WAComponentInstancesVO createEditDetailRequestVO() {

		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		// The form and summary actions always go under one component, while the workflow component
		// is added only with the submit ability.
		WAComponentInstanceVO waComponentInstanceVO = waComponentInstancesVO.appendComponent("WACRMSERVICEEDIT");

		Action editCRMObjectAction = waComponentInstanceVO.appendAction("editCRMObject");
		editCRMObjectAction.appendParameter("classid", classId).appendParameter("objectid", objectId);

		Action summaryAction = waComponentInstanceVO.appendAction("getCRMSubObjectSummary");
		summaryAction.appendParameter("classid", classId).appendParameter("objectid", objectId);

		if (isCanSaveSubmitFlag) {
			WAComponentInstanceVO waComponentInstanceVOObjectFlow = waComponentInstancesVO.appendComponent("WACRMOBJECT");
			Action getWorkFlowAction = waComponentInstanceVOObjectFlow.appendAction("getWorkflowFlag");
			// Only the workflow parameter maps a null object id to "".
			getWorkFlowAction.appendParameter("classid", classId).appendParameter("objectid",
					objectId == null ? "" : objectId);
		}
		return waComponentInstancesVO;
	}

	private WAComponentInstancesVO createSubmitEditDetaillRequestVO() {

		// The editSubmitCRMObject action carries the form JSON under "crmobject"; the summary
		// action rides along so the response brings refreshed counts.
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waComponentInstanceList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
		waComponentInstanceVO.setComponentid("WACRMSERVICEEDIT");

		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();

		action.setActiontype("editSubmitCRMObject");
		ReqParamsVO rpv = new ReqParamsVO();
		ArrayList<ParamTagVO> arr = new ArrayList<ParamTagVO>();
		arr.add(new ParamTagVO("crmobject", waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKeyEdit)));
		arr.add(new ParamTagVO("classid", classId));
		arr.add(new ParamTagVO("objectid", objectId));
		rpv.setParamlist(arr);
		action.setParamstags(rpv);
		actionList.add(action);

		//明细汇总
		Action action1 = new Action();
		action1.setActiontype("getCRMSubObjectSummary");
		ReqParamsVO rpv1 = new ReqParamsVO();
		ArrayList<ParamTagVO> arr1 = new ArrayList<ParamTagVO>();
		arr1.add(new ParamTagVO("classid", classId));
		arr1.add(new ParamTagVO("objectid", objectId));
		rpv1.setParamlist(arr1);
		action1.setParamstags(rpv1);
		actionList.add(action1);

		actions.setActions(actionList);
		waComponentInstanceVO.setActions(actions);
		waComponentInstanceList.add(waComponentInstanceVO);

		// The context struct received earlier is returned so the server can link this save to the
		// loaded form.
		waComponentInstanceVO.setContextstruct(detailRowItemVO.waContextStruct);
		waComponentInstancesVO.setWaci(waComponentInstanceList);

		return waComponentInstancesVO;

	}

	// 保存编辑后信息
	private void saveEditData() {

		// The shared summary store is emptied before saving, as in getData.
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();

		// 非空判断,若有提示则提示同时返回
		String checkMessage = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		// A non-empty message from wafCheckValue reports invalid fields and stops the save before
		// any network call.
		if (null != checkMessage && !checkMessage.equals("")) {
			showMsgDialog(checkMessage, false);
			return;
		}

		progressDlg.setMessage(getResources().getString(R.string.submittext));
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(WAServiceEditActivity.this) + WABaseServers.SERVER_SERVLET_WA, createSubmitEditDetaillRequestVO(), new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequested(final VOHttpResponse voHttpResponse) {
				progressDlg.dismiss();

				WAComponentInstancesVO waComponentInstancesVO = voHttpResponse.getmWAComponentInstancesVO();

				if (null == waComponentInstancesVO) {
					return;
				} else {

					ResResultVO resultVOEdit = null;
					ResResultVO resultVOSysrefer = null;
					for (WAComponentInstanceVO waComponentInstanceVO : waComponentInstancesVO.getWaci()) {
						// Each component replaces the stored context struct, so with several
						// components the last one in the response is kept.
						detailRowItemVO.waContextStruct = waComponentInstanceVO.getContextstruct();
						if (waComponentInstanceVO == null) {
							continue;
						}

						if ("WACRMSERVICEEDIT".equals(waComponentInstanceVO.getComponentid())) {
							Actions actions = waComponentInstanceVO.getActions();

							for (Action action : actions.getActions()) {
								if (action == null) {
									continue;
								}

								if ("editSubmitCRMObject".equals(action.getActiontype())) {
									resultVOEdit = action.getResresulttags();
									if (resultVOEdit == null) {
										continue;
									}
									int flag = resultVOEdit.getFlag();
									String message = resultVOEdit.getDesc();
									if (message == null) {
										message = "";
									}
									// On success with a returned object, the save deletes the
									// draft cache, sets result code 100 for the caller and
									// replaces the groups. It then hides the keyboard and rebuilds
									// the form, which also resets the JSON baseline so leaving
									// afterwards caches nothing.
									if (flag == 0) {
										CRMObject crmobject = (CRMObject) resultVOEdit.getResultObject();
										if (crmobject != null) {
											isEditSave = true;
											ischange = false;
											editResultCode = 100;
											String savePath = WAFileUtil.wafGetAppFilePath(WAServiceEditActivity.this) + savePathEdit;
											waDetailRowItemManger.wafDeleteCacheRowItem(savePath, saveNameEdit);
											detailRowItemVO.waDetailGroupList.clear();

											if (crmobject.getGroups() != null) {
												for (WAGroup waGroup : crmobject.getGroups()) {
													detailRowItemVO.waDetailGroupList.add(waGroup);
												}
											}
											detailRowItemVO.waDetailObjectId = crmobject.getObjectid();
											// 隐藏虚拟键盘
											InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
											inputMethodManager.hideSoftInputFromWindow(detailView.getWindowToken(), 0);
											updateDetailViews();
										} else {
											// Flag 0 without an object shows the description and
											// skips the generic message below.
											showMsgDialog(message, true);
											continue;
										}
									}
									// Runs for every other outcome of the edit action, so the server
									// description is shown on success and on a non-zero flag
									// alike.
									showMsgDialog(message, false);
								} else if ("getCRMSubObjectSummary".equals(action.getActiontype())) {
									resultVOSysrefer = action.getResresulttags();
									if (resultVOSysrefer == null) {
										continue;
									}
									int flag = resultVOSysrefer.getFlag();
									String message = resultVOSysrefer.getDesc();
									if (flag == 0) {
										for (ServiceCodeRes scr : resultVOSysrefer.getServcieCodesRes().getScres()) {
											for (Object data : scr.getResdata().getList()) {

											}
										}
										// isEditSave is set only by the edit result, so this
										// rebuild relies on the edit result arriving before the
										// summary result, the order in which the request lists
										// them.
										if (isEditSave) {
											customerGroup = null;
											updateCustomerView("", "");
											isEditSave = false;
										}
									}

									// A non-zero summary flag shows its description.
									if (flag != 0) {
										showMsgDialog(message, true);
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

	// 更新明细行
	public void updateCustomerView(final String summaryname, String counttemp) {

		// Preference data, when it parses, replaces the in-memory list, so the preferences under
		// uuid are the source of the rows.
		List<WASummary> listtemp = DetaillineUtil.string2List(readFromXml());
		if (null != listtemp) {
			wasummaryList = DetaillineUtil.string2List(readFromXml());
		}

		// The group is created only when there is at least one summary; an existing group is
		// re-added when the detail view's group list no longer contains it.
		if (customerGroup == null) {
			if (wasummaryList.size() > 0) {
				customerGroup = new WADetailGroupView(this);
				detailView.addGroup(customerGroup);
				customerGroup.setTitle("明细信息");
			}
		} else {
			if (!detailView.getGroup().contains(customerGroup))
				detailView.addGroup(customerGroup);
		}

		// Rows are cleared and rebuilt on every call.
		if (customerGroup != null)
			customerGroup.clearRows();
		if (!wasummaryList.isEmpty()) {
			for (short i = 0; i < wasummaryList.size(); i++) {

				final WASummary summary1 = wasummaryList.get(i);

				// After the loop this holds the last summary's class id, which the cell checks in
				// onActivityResult send as the sub-class id.
				mSubClassID = summary1.getClassId();
				editRowDetail = new WADetailRowView(this,
						WADetailRowView.RowType.NAME_ICON,
						summary1.getName(), summary1.getCount());

				editRowDetail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.setClass(
								WAServiceEditActivity.this,
								WAServiceDetaillineActivityForShowAndEdit.class);

						Bundle bundle = new Bundle();
						bundle.putString("subclassid", summary1.getClassId());
						bundle.putString("summaryname", summary1.getName());
						bundle.putString("classid", classId);
						bundle.putString("summarycount", summary1.getCount());
						bundle.putString("objectid", detailRowItemVO.waDetailObjectId);
						bundle.putString("contextstruct", detailRowItemVO.waContextStruct);

						intent.putExtras(bundle);
						// Request code 10 brings the result back to the detail-line branch of
						// onActivityResult.
						startActivityForResult(intent, 10);
					}
				});

				// The row whose name equals summaryname shows counttemp, for example "Items" with
				// "3" gives "Items(3)", and a blank counttemp gives "(0)". Other rows show their
				// stored count, or "(0)" when it is blank.
				if (summaryname.equals(wasummaryList.get(i).getName())) {
					if (null != counttemp && counttemp.trim().length() != 0) {
						editRowDetail.setName(summary1.getName() + "(" + counttemp
								+ ")");
					} else {
						editRowDetail.setName(summary1.getName() + "(0)");
					}

				} else {
					if (null == summary1.getCount() || summary1.getCount().trim().length() == 0) {
						editRowDetail.setName(summary1.getName() + "(0)");
					} else {
						editRowDetail.setName(summary1.getName() + "(" + summary1.getCount() + ")");
					}
				}

				customerGroup.addRow(editRowDetail);

			}
		}

		// The override count is stored on the matching summary and the whole list is written back,
		// so the new count survives later reads.
		for (int i = 0; i < wasummaryList.size(); i++) {
			if (summaryname.equals(wasummaryList.get(i).getName())) {
				wasummaryList.get(i).setCount(counttemp);
			}
		}

		String selectdlt = DetaillineUtil.list2String(wasummaryList);
		write2xml(selectdlt);
	}

	// 写入xml
	private void write2xml(String event) {
		// Stored through the inherited preference helpers under uuid.
		writePreference(uuid, event);
	}

	// 读取xml
	private String readFromXml() {
		return readPreference(uuid);
	}

	public void updateDetailViews() {
		// Removes every row, including the summary group, so callers follow this with
		// updateCustomerView when the summaries must stay visible.
		detailView.removeAllViews();

		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, WAServiceEditActivity.this, detailView);
		if (detailRowItemVO.waDetailTitle != null) {
			actionBar.setTitle(titlePretext + detailRowItemVO.waDetailTitle);
		}
		// New baseline that backSaveData compares against.
		waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO, voKeyEdit);
	}

	private void backSaveData() {
		String json = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKeyEdit);
		// A draft and its context are cached only when the form differs from the baseline or a
		// detail line changed.
		if (!waiVoJson.equals(json) || ischange) {
			String savePath = WAFileUtil.wafGetAppFilePath(WAServiceEditActivity.this) + savePathEdit;
			waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, savePath, saveNameEdit, voKeyEdit);
			WAHTTPRequestHandler.wafShareInstance(this).wafSaveContext("WACRMLEAD", saveNameEdit, this);
		}

		// The summary list is persisted whether or not a draft was cached.
		String selectdlt = DetaillineUtil.list2String(wasummaryList);
		write2xml(selectdlt);

		Intent intent = new Intent();
		intent.putExtra("editToDetail", "back");
		// The caller receives 0 unless an edit save succeeded, in which case it receives 100.
		setResult(editResultCode, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so that leaving always goes through backSaveData.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backSaveData();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up button leaves the same way as back; the event is still passed to the superclass.
		case android.R.id.home:
			backSaveData();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs the same validation as saveEditData, then sends the form through the workflow submit
	 * action instead of the edit save.
	 */
	public void saveAndSubmit() {

		// 清空缓存
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();

		String checkMessage = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if (null != checkMessage && !checkMessage.equals("")) {
			showMsgDialog(checkMessage, false);
			return;
		}

		progressDlg.setMessage(getResources().getString(R.string.submittext));
		progressDlg.show();

		requestVO(WABaseServers.getServerAddress(WAServiceEditActivity.this) + WABaseServers.SERVER_SERVLET_WA, createSaveSubmitRequestVO(), new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequested(final VOHttpResponse voHttpResponse) {
				progressDlg.dismiss();

				WAComponentInstancesVO waComponentInstancesVO = voHttpResponse.getmWAComponentInstancesVO();

				if (null == waComponentInstancesVO) {
					return;
				} else {

					for (WAComponentInstanceVO waComponentInstanceVO : waComponentInstancesVO.getWaci()) {
						if (waComponentInstanceVO == null) {
							continue;
						}

						if ("WACRMOBJECT".equals(waComponentInstanceVO.getComponentid())) {
							Actions actions = waComponentInstanceVO.getActions();

							for (Action action : actions.getActions()) {
								if (action == null) {
									continue;
								}

								if ("submitWorkflow".equals(action.getActiontype())) {
									ResResultVO resultVO = action.getResresulttags();
									if (resultVO == null) {
										continue;
									}
									int flag = resultVO.getFlag();
									String message = resultVO.getDesc();
									if (message == null) {
										message = "";
									}
									// Flag 0 shows a confirmation whose positive button finishes
									// with result 100 and "submit", bypassing backSaveData so no
									// draft is cached. Flags 1 and 2 toast the description, and
									// other flags do nothing.
									switch (flag) {
									case 0:

										MADialog.show("提示", message, new String[] { "确定" }, WAServiceEditActivity.this,
												new MADialog.DialogListener() {

													@Override
													public void onButtonClick(MADialog.ButtonFlag flag) {
														if (flag == MADialog.ButtonFlag.POSITIVE) {
															Intent intent = new Intent();
															intent.putExtra("editToDetail", "submit");
															setResult(100, intent);
															finish();
														}
													}

													@Override
													public void onCancel() {

													}
												});
										break;
									case 1:
										toastMsg(message);
										break;
									case 2:
										toastMsg(message);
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
			public void onVORequestFailed(VOHttpResponse voHttpResponse) {
				progressDlg.dismiss();
			}
		});
	}

	private WAComponentInstancesVO createSaveSubmitRequestVO() {

		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waComponentInstanceList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
		// The form JSON goes under "json" here, not "crmobject" as in the edit save.
		waComponentInstanceVO.setComponentid("WACRMOBJECT");

		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();

		action.setActiontype("submitWorkflow");
		ReqParamsVO rpv = new ReqParamsVO();
		ArrayList<ParamTagVO> arr = new ArrayList<ParamTagVO>();
		arr.add(new ParamTagVO("json", waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKeyEdit)));
		waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKeyEdit);

		arr.add(new ParamTagVO("classid", classId));

		TextUtils.isEmpty(currentStatusWorkFlow);

		// The object id is sent only when it is neither null nor empty.
		if (!TextUtils.isEmpty(objectId)) {
			arr.add(new ParamTagVO("objectid", objectId));
		}
		rpv.setParamlist(arr);
		action.setParamstags(rpv);
		actionList.add(action);
		actions.setActions(actionList);
		waComponentInstanceVO.setActions(actions);
		waComponentInstanceList.add(waComponentInstanceVO);

		// The stored context struct accompanies the submit, as it does the edit save.
		waComponentInstanceVO.setContextstruct(detailRowItemVO.waContextStruct);
		waComponentInstancesVO.setWaci(waComponentInstanceList);

		return waComponentInstancesVO;

	}

	/**
	 * 跳到附件列表界面
	 */
	private void gotoAttachmentList(ReferenceSelVO selectedParamsVo) {
		Intent intent = new Intent();
		intent.setClass(this, WAReferAttachmentListActivity.class);
		Bundle bundle = new Bundle();
		// The screen is opened with "from" 21 and request code 21; intentType is 11 when the field
		// has no value and 12 when it has one.
		bundle.putInt("from", 21);
		if (TextUtils.isEmpty(selectedParamsVo.waiFiledValue)) {
			bundle.putInt("intentType", 11);
		} else {
			bundle.putInt("intentType", 12);
		}
		bundle.putString("WAClassIDKey", this.classId);
		bundle.putParcelable("ReferenceSelVO", selectedParamsVo);
		intent.putExtras(bundle);
		this.startActivityForResult(intent, 21);
	}

}
