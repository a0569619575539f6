/*
 * Shows an editable form for one object and submits it to the server; the object is identified by
 * the class and object ids in the launching intent. On start it either restores a locally cached
 * draft or requests the form groups from the WACRMSERVICEQUERY component. It asks the user first
 * when WAPreferences.WA_WRITERESULT_FIRST is set. The groups live in detailRowItemVO and
 * WARowItemManager renders them into detailView; picker screens return results through
 * onActivityResult, which updates the same VO. Submitting sends the form JSON to WACRMSERVICEEDIT,
 * and leaving by back or up saves a draft only when the form JSON differs from the snapshot taken
 * at the last render.
 */
package wa.android.mobileservice.writeresult;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import nc.vo.wa.component.crm.CRMObject;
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
import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceMultiSelectActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.dynamicobject.objectattachment.WAReferAttachmentListActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.framework.WARowItemRelateHandler;
import wa.android.common.framework.wahttprequest.WAHTTPRequestHandler;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WAStringUtil;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.constants.WADynamicReferType;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.constants.WAPreferences;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class WriteResultActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set to this activity in onCreate; used as the context for app file paths and dialogs.
	 */
	Context context;
	/**
	 * Extra key under which the caller must put the class id; onCreate reads it from the intent
	 * extras.
	 */
	public static final String WRITERESULT_CLASSID_KEY = "classidkey";
	/**
	 * Extra key under which the caller must put the object id, read alongside the class id.
	 */
	public static final String WRITERESULT_OBJECTID_KEY = "objectidkey";

	/**
	 * Draft file name for the post-submit save path; backSaveData appends clueID to it before
	 * saving.
	 */
	private String saveNameEdit = "ClueEditActivity.data";
	// 保存的一些数据
	private String waiVoJson = "";
	/**
	 * Becomes true only when a submit returns flag 0. After that, backSaveData writes to the edit
	 * path instead of the draft path, and both submit triggers stop resubmitting.
	 */
	private boolean isSaveSuccess = false;
	private TextView title = null;
	/**
	 * Menu items found after inflation: item gets the confirm icon and item2 is hidden.
	 */
	private MenuItem item, item2;
	// 进度
	private ProgressDialog progressDlg = null;
	// 布局
	private WADetailView detailView;
	// ROWITEM的管理器
	WARowItemManager waDetailRowItemManger;
	// 解析ROWITEM结果VO
	WARowItemParseVO detailRowItemVO;

	/**
	 * Key under which the row item manager loads, saves and serializes the form VO.
	 */
	private static final String voKey = "crmobject";
	private static final String voKeyEdit = "crmobject";
	/**
	 * Directory prefix for the pre-submit draft; fileMark is appended so each object gets its own
	 * cache folder.
	 */
	private static final String savePath = "ClueCreate";
	/**
	 * Directory prefix used for saves made after a successful submit.
	 */
	private static final String savePathEdit = "ClueEdit";
	/**
	 * Draft file name that wafLoadData reads and that backSaveData writes before a submit
	 * succeeds.
	 */
	private static final String saveName = "WriteResultActivity.data";

	private String clueID;

	/**
	 * Both ids are overwritten in onCreate by the intent extras, which may be null if the caller
	 * omitted a key.
	 */
	private String classId = "";
	private String objectId = "";
	// 本地缓存目录的标识
	private String fileMark = "";

	/**
	 * Order matters: the row item manager must exist and detailView must be inflated before
	 * wafLoadData, because loading may render immediately.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources()
				.getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		// getExtras() is dereferenced directly, so the launching intent must carry an extras
		// bundle.
		classId = getIntent().getExtras().getString(WRITERESULT_CLASSID_KEY);
		objectId = getIntent().getExtras().getString(WRITERESULT_OBJECTID_KEY);
		// fileMark is only derived when both ids are present; otherwise it stays empty and every
		// draft shares the bare savePath folder.
		if (classId != null && objectId != null) {
			String userId = readPreference("USER_ID");
			String entCode = readPreference("GROUP_CODE");
			// Combining class id, object id, user id and group code keeps drafts separate per
			// object and per signed-in user.
			fileMark = WAStringUtil.wafGetUniqueStr(classId + objectId + userId
					+ entCode);
		}
		context = this;
		wafInitRowItemManager();
		initialViews();
		wafLoadData();
	}
	/**
	 * Sets the localized title and shows the up button, which onOptionsItemSelected handles as
	 * android.R.id.home.
	 */
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.writeresult_title));
		actionBar.showUpButton(true);
	}
	/**
	 * The finally block runs whether inflation succeeds or throws, so the confirm icon and the
	 * hidden second item are applied in both paths.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			getMenuInflater().inflate(R.menu.actionbar_menu_service, menu);

			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {
			return super.onCreateOptionsMenu(menu);
		} finally {
			item = menu.findItem(R.id.action_menulist_service);
			item.setIcon(R.drawable.action_icon_confirm);
			item2 = menu.findItem(R.id.action_menulist2);
			item2.setVisible(false);
		}

	}
	/**
	 * Menu items are told apart by their order value rather than their id. Up saves a draft and
	 * leaves; order 200 hides the keyboard and submits unless already saved; order 0 leaves
	 * without saving. Every case consumes the event.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == android.R.id.home) {
			backSaveData();
		} else if (menuItem.getOrder() == 200) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(detailView.getWindowToken(), 0);
			if (isSaveSuccess) {
				toastMsg("11111");
			} else
				submitClueDetail();
		} else if (menuItem.getOrder() == 0) {
			finish();
		}
		return true;
	}

	/**
	 * Tries the cached draft first. If the manager returns a VO, it is restored or discarded based
	 * on the user's choice (or rendered directly when the prompt flag is off). If there is no
	 * cache, an empty VO is created and the form is fetched from the server.
	 */
	private void wafLoadData() {// 初始化刚加载的时候
		// Same path that backSaveData uses before a submit succeeds, so a draft left there on exit
		// is picked up on the next launch.
		String filePath = WAFileUtil.wafGetAppFilePath(context) + savePath
				+ fileMark;
		detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(filePath,
				saveName, voKey);
		if (detailRowItemVO != null) {
			if (WAPreferences.WA_WRITERESULT_FIRST) {
				new AlertDialog.Builder(this)
						.setCancelable(false)
						.setTitle(R.string.createedit_havelast)
						.setPositiveButton(R.string.createedit_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Restores the request handler's saved context under the
										// same component and name that backSaveData used with
										// wafSaveContext, then renders the cached groups.
										WAHTTPRequestHandler.wafShareInstance(
												WriteResultActivity.this)
												.wafLoadContext("WACRMSERVICEQUERY",
														saveName,
														WriteResultActivity.this);
										updateClueDetailViews();
									}
								})
						.setNegativeButton(R.string.createedit_cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Discarding the draft deletes the cache file and empties
										// the loaded groups before fetching. initialData appends
										// server groups, so stale cached groups would otherwise be
										// shown twice.
										waDetailRowItemManger
												.wafDeleteCacheRowItem(filePath,
														saveName);
										detailRowItemVO.waDetailGroupList
												.clear();
										initialData();
									}
								}).show();
			} else {
				updateClueDetailViews();
			}

		} else {
			detailRowItemVO = new WARowItemParseVO();
			initialData();
		}
	}

	/**
	 * Creates the manager once and registers the handler for reference cell taps. Each tap builds
	 * a ReferenceSelVO describing the picker and starts a picker activity for result.
	 */
	private void wafInitRowItemManager() {
		if (waDetailRowItemManger == null) {
			waDetailRowItemManger = new WARowItemManager(this);
			// 注册CheckRowItem的监听
			waDetailRowItemManger
					.wafSetWaRowItemReferLisener(new WARowItemManager.WACellCheckRowItemClickListener() {
						@Override
						public void onReferRowClick(String waiReferIdStr,
								String waiReferActionTypeStr,
								String waiReferMarkStr,
								String waiReferExtraStr,
								String waiReferTitleStr,
								TWARowItemIndexPath referIndexPath,
								String waiReferSelectType, String waiFiledName,
								String waiFiledValue, String waiCellCheckType) {
							// Defaults: no search bar and no multi-section. The cell's mark, id,
							// grid position and field name/value are copied so the result can be
							// written back to the right row.
							ReferenceSelVO referSelVO = new ReferenceSelVO();
							referSelVO.waiReferIsHaveSearchBarB = false;
							referSelVO.waiReferIsMutiSectionB = false;
							referSelVO.waiReferMarkStr = waiReferMarkStr;
							referSelVO.waiReferIdStr = waiReferIdStr;
							referSelVO.waiReferRowGroup = referIndexPath.waGroupIndex;
							referSelVO.waiReferRowRow = referIndexPath.waRowIndex;
							referSelVO.waiCellCheckType = waiCellCheckType;
							referSelVO.waiFiledName = waiFiledName;
							referSelVO.waiFiledValue = waiFiledValue;

							// Only this comparison ignores case; every later action type must
							// match exactly.
							if ("getCustomerReferList"
									.equalsIgnoreCase(waiReferActionTypeStr)) {
								referSelVO.waiReferTitleStr = getResources()
										.getString(
												R.string.cratteedit_selectcustom);
								referSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMER_AT;
								referSelVO.waiReferConponetIdStr = "WA00013";

								// 是否有搜索条
								referSelVO.waiReferIsHaveSearchBarB = true;
								// The customer picker is loaded by class name and takes its
								// parameters under "cusrefer.paramkey"; case 37 in
								// onActivityResult reads "cusrefer.result". If the class is
								// absent, the stack trace is printed and nothing opens.
								try {
									Intent intent = new Intent();
									intent.setClass(
											WriteResultActivity.this
													.getBaseContext(),
											Class.forName("wa.android.customer.customerRefer.CustomerMainReferSelActivity"));
									intent.putExtra(
											"cusrefer.paramkey",
											referSelVO);
									startActivityForResult(intent, 0);
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								}
								// Returns early so the generic picker launch below is skipped for
								// customer references.
								return;
							} else if ("getAttachFile"
									.equals(waiReferActionTypeStr)) {
								// Attachments open their own list screen with request code 23
								// instead of a picker.
								gotoAttachmentList(referSelVO);
								return;
							} else if ("getCurrencyReferList"
									.equals(waiReferActionTypeStr)) {
								referSelVO.waiReferTitleStr = getResources()
										.getString(
												R.string.createedit_selecttitle_currence);
								referSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCURRENCE_AT;
								referSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
							} else if ("getJobReferList"
									.equals(waiReferActionTypeStr)) {
								referSelVO.waiReferTitleStr = getResources()
										.getString(
												R.string.createedit_selecttitle_job);
								referSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTJOB_AT;
								referSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
							} else if ("".equals(waiReferActionTypeStr)) {
								referSelVO.waiReferTitleStr = getResources()
										.getString(
												R.string.creatteedit_selectSex);
								referSelVO.waiReferActionTypeStr = "";
								referSelVO.waiReferConponetIdStr = "";
							} else if ("getLeadSourceReferList"
									.equals(waiReferActionTypeStr)) {
								referSelVO.waiReferTitleStr = getResources()
										.getString(
												R.string.creatteedit_selectClue);
								referSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCLUESOURCE_AT;
								referSelVO.waiReferConponetIdStr = "WACRMREF";
							} else if ("getLeadStatusReferList"
									.equals(waiReferActionTypeStr)) {
								referSelVO.waiReferTitleStr = getResources()
										.getString(
												R.string.creatteedit_sleectClueStatus);
								referSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCLUESTATUS_AT;
								referSelVO.waiReferConponetIdStr = "WACRMREF";
							} else if ("getLeadSalutationReferList"
									.equals(waiReferActionTypeStr)) {
								referSelVO.waiReferTitleStr = getResources()
										.getString(
												R.string.createeedit_selectClueStuation);
								referSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCLUESTUATION_AT;
								referSelVO.waiReferConponetIdStr = "WACRMREF";
							} else if ("getDepartmentReferList"
									.equals(waiReferActionTypeStr)) {
								// 是否有搜索条
								referSelVO.waiReferIsHaveSearchBarB = true;
								referSelVO.waiReferTitleStr = getResources()
										.getString(
												R.string.creatteedit_selectDepartment);
								referSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTDEPARTMENT_AT;
								referSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
							} else if ("getHRPersonReferList"
									.equals(waiReferActionTypeStr)) {
								// 是否有搜索条
								referSelVO.waiReferIsHaveSearchBarB = true;

								referSelVO.waiReferTitleStr = getResources()
										.getString(
												R.string.creatteedit_selectowner);
								referSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPERSON_AT;
								referSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
							} else if ("getTypeReferList"
									.equals(waiReferActionTypeStr)) {
								referSelVO.waiReferTitleStr = getResources()
										.getString(
												R.string.creatteedit_selectType);
								referSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTSALECHANCETYPE_AT;
								referSelVO.waiReferConponetIdStr = "WACRMREF";
							} else {
								// Unrecognised action types take the cell's own title, and
								// WADynamicReferType supplies the search bar flag and component
								// id. The add-contact bar is shown when the framework config
								// enables it for all dynamic objects, or else only for
								// "getContactReferList" (compared after trimming).
								referSelVO.waiReferTitleStr = waiReferTitleStr;
								referSelVO.waiReferActionTypeStr = waiReferActionTypeStr;
								referSelVO.waiReferIsHaveSearchBarB = WADynamicReferType
										.getIsHaveSearchBar(waiReferActionTypeStr);
								referSelVO.waiReferConponetIdStr = WADynamicReferType
										.getReferComponetId(waiReferActionTypeStr);
								// 动态对象 是否有添加条
								if (FrameWorkConfig
										.getIsDyobAddContactHaveAdd(WriteResultActivity.this))
									referSelVO.waiReferIsHaveAddContact = true;
								else if (referSelVO.waiReferActionTypeStr
										.trim().equals("getContactReferList"))
									// 联系人参照的 是否有添加条
									referSelVO.waiReferIsHaveAddContact = true;
								else
									referSelVO.waiReferIsHaveAddContact = false;
							}
							Intent intent = new Intent();
							// "multirefer" selects the multi-select picker; any other value,
							// including null, uses the single-select picker.
							if (waiReferSelectType != null
									&& "multirefer"
											.equals(waiReferSelectType)) {
								intent.setClass(WriteResultActivity.this,
										ReferenceMultiSelectActivity.class);
							} else {
								intent.setClass(WriteResultActivity.this,
										ReferenceSelectActivity.class);
							}
							intent.putExtra("reference.paramkey", referSelVO);
							// Filters are built from the current form values related to the tapped
							// row.
							HashMap<String, String> intentParamFilter = WARowItemRelateHandler
									.parseFiltersToMap(detailRowItemVO,
											referIndexPath);
							// For object-action references, empty filter values become "-1"; for
							// example {"k": ""} is sent as {"k": "-1"}. Values are replaced
							// through put on existing keys, so iteration is unaffected.
							if ("getObjectActionReferList"
									.equals(waiReferActionTypeStr)
									&& intentParamFilter != null) {
								Iterator<String> it = intentParamFilter
										.keySet().iterator();
								while (it.hasNext()) {
									String key = it.next();
									if ("".equalsIgnoreCase(intentParamFilter
											.get(key))) {
										intentParamFilter.put(key, "-1");
									}
								}
							}
							// The filter extra is attached only when at least one filter exists.
							if (intentParamFilter != null
									&& intentParamFilter.size() > 0) {
								intent.putExtra("intentParamFilter",
										intentParamFilter);
							}
							// All picker launches use request code 0; onActivityResult tells
							// results apart by result code instead.
							startActivityForResult(intent, 0);
						}

						@Override
						public void onCellCheckRowClick(
								String waiCellIdStr,
								String waiCellActionStr,
								String waiCellMarkStr,
								String waiCellExtraStr,
								String waiCellTitleStr,
								TWARowItemIndexPath cellCheckIndexPath,
								String waiCellSelectType,
								String waiCellFiledName,
								String waiCellFiledValue,
								String waiCellCheckType) {

						}
					});
		}
	}

	/**
	 * Inflates the layout and binds the container that the row item manager renders into.
	 */
	private void initialViews() {
		setContentView(R.layout.activity_writeresult_ms);
		detailView = (WADetailView) findViewById(R.id.orderdetail_detailview);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted and routed through the same draft-saving exit as the up button; the
		// event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backSaveData();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Hides the keyboard, compares the current form JSON with the snapshot from the last render,
	 * and writes a cache file plus the request handler context only when they differ. The activity
	 * finishes in every case.
	 */
	private void backSaveData() {
		closeKeyBoard();
		String path = WAFileUtil.wafGetAppFilePath(context);
		if (isSaveSuccess) {
			String newVoJson = waDetailRowItemManger.wafGetJsonsString(
					detailRowItemVO, voKey);

			if (!waiVoJson.equals(newVoJson)) {
				// After a successful submit, changes go to the edit folder and an edit file name,
				// leaving the draft path that wafLoadData reads untouched.
				String filePath = path + savePathEdit + fileMark;
				saveNameEdit += clueID;
				waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, filePath,
						saveNameEdit, voKey);
				WAHTTPRequestHandler.wafShareInstance(this).wafSaveContext(
						"WACRMSERVICEQUERY", saveNameEdit, this);
			}
		} else {
			// 检测如果VO发生了变化才保存
			String newVoJson = waDetailRowItemManger.wafGetJsonsString(
					detailRowItemVO, voKey);
			if (!waiVoJson.equals(newVoJson)) {
				// Before a submit succeeds, the changed form goes to the draft location that the
				// next launch offers to restore.
				String filePath = path + savePath + fileMark;
				waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, filePath,
						saveName, voKey);
				WAHTTPRequestHandler.wafShareInstance(this).wafSaveContext(
						"WACRMSERVICEQUERY", saveName, this);
			}
		}

		finish();
	}

	/**
	 * Fetches the form definition for classId/objectId and appends the returned groups to
	 * detailRowItemVO. The progress dialog is dismissed on both success and failure.
	 */
	private void initialData() {
		progressDlg.setMessage(getResources()
				.getString(R.string.progressDlgMsg));
		progressDlg.show();
		String url = Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA;
		this.requestVO(url, createAddClueDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse rpcResponse) {
						progressDlg.dismiss();
						WAComponentInstancesVO retVO = rpcResponse
								.getmWAComponentInstancesVO();
						// A response without component instances ends here with nothing rendered.
						if (retVO == null)
							return;
						List<WAComponentInstanceVO> wCompInstanceVOList = retVO
								.getWaci();
						for (WAComponentInstanceVO wCompInstanceVO : wCompInstanceVOList) {
							if (wCompInstanceVO == null)
								continue;
							// Only the query component and its write-result action are processed;
							// other instances and actions in the response are skipped.
							if (!"WACRMSERVICEQUERY"
									.equals(wCompInstanceVO
											.getComponentid()))
								continue;
							List<Action> actionList = wCompInstanceVO
									.getActions().getActions();
							for (Action action : actionList) {
								if (action == null)
									continue;
								if (!ActionTypes.WA_ACTION_GETWRITERESULT
										.equals(action
												.getActiontype()))
									continue;
								ResResultVO resPoResultVO = action
										.getResresulttags();
								if (resPoResultVO == null)
									continue;
								int resFlag = resPoResultVO.getFlag();
								String resDesc = resPoResultVO.getDesc();
								// Flag 0 means success. Groups from every CRMObject in every
								// service result are appended in order, then the whole form is
								// rendered once for this action.
								if (resFlag == 0) {
									Iterator<ServiceCodeRes> itor = resPoResultVO
											.getServcieCodesRes().getScres()
											.iterator();
									while (itor.hasNext()) {
										ServiceCodeRes serv = itor.next();
										for (Object o : serv.getResdata()
												.getList()) {
											if (o != null
													&& o instanceof CRMObject) {
												CRMObject child = (CRMObject) o;
												if (child.getGroups() != null) {
													for (WAGroup group : child
															.getGroups()) {
														detailRowItemVO.waDetailGroupList
																.add(group);
													}
												}
											}
										}
									}
									updateClueDetailViews();

								}
								// Any non-zero flag shows the server's description in a message
								// dialog.
								if (resFlag != 0) {
									showMsgDialog(resDesc, false);
								}
							} // for loop , 处理每个单独的Action

						}// for loop , 处理这对象组合

					}

					@Override
					public void onVORequestFailed(VOHttpResponse rpcResponse) {
						progressDlg.dismiss();
					}
				});

	}

	/**
	 * Builds a request with one WACRMSERVICEQUERY component and one write-result query action,
	 * whose params are classid and objectid.
	 */
	private WAComponentInstancesVO createAddClueDetailRequestVO() {
		WAComponentInstancesVO retVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waci = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO coreReqVO = new WAComponentInstanceVO();
		coreReqVO.setComponentid("WACRMSERVICEQUERY");
		Actions actions = new Actions();
		ArrayList<Action> actionsList = new ArrayList<Action>();
		Action addLeadDetailAction = new Action();
		addLeadDetailAction.setActiontype(ActionTypes.WA_ACTION_GETWRITERESULT);

		ReqParamsVO reqParaVO = new ReqParamsVO();
		ArrayList<ParamTagVO> plist = new ArrayList<ParamTagVO>();
		ParamTagVO param = new ParamTagVO("classid", classId);
		plist.add(param);
		param = new ParamTagVO("objectid", objectId);
		plist.add(param);
		reqParaVO.setParamlist(plist);
		addLeadDetailAction.setParamstags(reqParaVO);
		actionsList.add(addLeadDetailAction);

		actions.setActions(actionsList);
		coreReqVO.setActions(actions);
		waci.add(coreReqVO);
		retVO.setWaci(waci);
		return retVO;
	}

	/**
	 * Rebuilds the whole form from detailRowItemVO. It also records the JSON snapshot that
	 * backSaveData compares against, so rendering marks the form as unchanged.
	 */
	public void updateClueDetailViews() {
		// 更新前首先清除所有原有的布局，防止重复添加
		detailView.removeAllViews();
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
		// 保存当前的json
		if (isSaveSuccess)
			waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO,
					voKey);
		else
			waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO,
					voKey);
	}

	/**
	 * Dispatches on resultCode, not requestCode. Codes 1, 34 and 37 each read the picker result
	 * under a different extra key and require a non-null data intent. Any other code, including
	 * Activity.RESULT_OK (-1) and RESULT_CANCELED (0), is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1: {
			ReferenceSelResultVO referResultVo = (ReferenceSelResultVO) data
					.getSerializableExtra("ReferenceSelVO");

			// Applies the selection, then re-renders. The earlier waiVoJson snapshot is restored
			// afterwards so that changed input is still saved as a draft.
			if (waDetailRowItemManger != null) {
				// 根据参照的结果，给赋值
				waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this,
						detailView, referResultVo);

				// 从界面读取json
				String lastVoJson = waiVoJson;
				waDetailRowItemManger.wafGetJsonFromView(
						detailRowItemVO, voKey);

				// 更新布局信息
				updateClueDetailViews();
				// Without this line, the snapshot taken by updateClueDetailViews would match the
				// picked value, and leaving right away would skip the draft save.
				waiVoJson = lastVoJson;

			}
		}
			break;
		// Unlike case 1, this does not re-render. waiVoJson is not refreshed, so the snapshot still
		// reflects the form as it was before the pick.
		case 34: {
			ReferenceSelResultVO referResultVo = (ReferenceSelResultVO) data
					.getSerializableExtra("reference.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this,
					detailView, referResultVo);
		}
			break;
		// Result from the customer picker, which returns under the same prefix it was given its
		// parameters with.
		case 37: {
			ReferenceSelResultVO referResultVo = (ReferenceSelResultVO) data
					.getSerializableExtra("cusrefer.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this,
					detailView, referResultVo);
		}
			break;
		default: {

		}
			break;
		}
	}

	/**
	 * Builds the save request: one WACRMSERVICEEDIT component with one save action, carrying the
	 * form JSON under "crmobject" plus classid and objectid.
	 */
	private WAComponentInstancesVO createAddSubmitLeadDetaillRequestVO() {
		WAComponentInstancesVO retVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waci = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO coreReqVO = new WAComponentInstanceVO();
		coreReqVO.setComponentid("WACRMSERVICEEDIT");
		Actions actions = new Actions();
		ArrayList<Action> actionsList = new ArrayList<Action>();
		Action addLeadDetailAction = new Action();
		addLeadDetailAction
				.setActiontype(ActionTypes.WA_ACTION_SAVEWRITERESULT);

		ReqParamsVO reqParaVO = new ReqParamsVO();
		ArrayList<ParamTagVO> plist = new ArrayList<ParamTagVO>();
		ParamTagVO param = new ParamTagVO("crmobject",
				waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKey));
		plist.add(param);
		param = new ParamTagVO("classid", classId);
		plist.add(param);
		param = new ParamTagVO("objectid", objectId);
		plist.add(param);

		reqParaVO.setParamlist(plist);
		addLeadDetailAction.setParamstags(reqParaVO);
		actionsList.add(addLeadDetailAction);

		actions.setActions(actionsList);
		coreReqVO.setActions(actions);
		waci.add(coreReqVO);
		retVO.setWaci(waci);
		return retVO;
	}

	/**
	 * Validates first: a non-empty message from wafCheckValue is shown and nothing is sent.
	 * Otherwise it posts the form and handles the result flag of each matching save action.
	 */
	private void submitClueDetail() {

		String msg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if (msg != null && !msg.equals("")) {
			showMsgDialog(msg, false);
			return;
		}
		progressDlg.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();
		String url = Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA;
		this.requestVO(url, createAddSubmitLeadDetaillRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse rpcResponse) {
						progressDlg.dismiss();
						WAComponentInstancesVO retVO = rpcResponse
								.getmWAComponentInstancesVO();
						if (retVO == null) {
							return;
						}

						List<WAComponentInstanceVO> wCompInstanceVOList = retVO
								.getWaci();
						for (WAComponentInstanceVO wCompInstanceVO : wCompInstanceVOList) {
							if (wCompInstanceVO == null) {
								continue;
							}
							if (!"WACRMSERVICEEDIT"
									.equals(wCompInstanceVO
											.getComponentid())) {
								continue;
							}
							List<Action> actionList = wCompInstanceVO
									.getActions().getActions();

							for (Action action : actionList) {
								if (action == null)
									continue;
								if (!ActionTypes.WA_ACTION_SAVEWRITERESULT
										.equals(action
												.getActiontype())) {
									continue;
								}
								ResResultVO resPoResultVO = action
										.getResresulttags();
								if (resPoResultVO == null) {
									continue;
								}
								int resFlag = resPoResultVO.getFlag();
								String resDesc = resPoResultVO.getDesc();
								// A null description becomes an empty string so the toasts and
								// dialogs below always receive text.
								if (resDesc == null) {
									resDesc = "";
								}
								switch (resFlag) {
								case 0:
									// Success marks the form saved, deletes the pre-submit draft
									// so it is not offered again, clears the in-memory groups and
									// shows the result dialog.
									isSaveSuccess = true;
									String filePath = WAFileUtil
											.wafGetAppFilePath(context)
											+ savePath + fileMark;
									waDetailRowItemManger
											.wafDeleteCacheRowItem(filePath,
													saveName);
									detailRowItemVO.waDetailGroupList.clear();
									showMsgDialog(resDesc, true);
									break;
								// Flags 1 and 2 only show the server message as a toast; the form
								// stays editable and the draft is kept.
								case 1:
									toastMsg(resDesc);
									break;
								case 2:
									toastMsg(resDesc);
									break;
								// Flag 3 deletes the draft and shows a dialog whose confirm button
								// closes the activity.
								case 3: {
									String path = WAFileUtil
											.wafGetAppFilePath(context);
									String file = path + savePath + fileMark;
									waDetailRowItemManger
											.wafDeleteCacheRowItem(file,
													saveName);
									new AlertDialog.Builder(
											new ContextThemeWrapper(
													WriteResultActivity.this,
													R.style.PauseDialog))
											.setMessage(resDesc)
											.setPositiveButton(
													getString(R.string.customer_success_msg),
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															WriteResultActivity.this
																	.finish();
														}
													}).show();
									break;
								}
								// Unknown flags are ignored, leaving the form and draft as they
								// were.
								default:
									break;
								}
							} // for loop , 处理每个单独的Action
						}// for loop , 处理这对象组合
					}

					@Override
					public void onVORequestFailed(VOHttpResponse rpcResponse) {
						progressDlg.dismiss();
					}

				});
	}

	/**
	 * The title bar submit button hides the keyboard and submits only while no submit has
	 * succeeded.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right1Btn:// 提交
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			if (!isSaveSuccess)
				submitClueDetail();
			break;
		}
	}
	@Override
	public void gotoAttachmentList(ReferenceSelVO vo) {
		Intent intent = new Intent();
		intent.setClass(this, WAReferAttachmentListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("from", 23);
		if (TextUtils.isEmpty(vo.waiFiledValue)) {
			bundle.putInt("intentType", 11);
		} else {
			bundle.putInt("intentType", 12);
		}
		bundle.putParcelable("ReferenceSelVO", vo);
		intent.putExtras(bundle);
		startActivityForResult(intent, 23);
	}
}
