/*
 * Edits an existing lead, whose id arrives as an intent extra, as a form of grouped rows that
 * WARowItemManager renders into a WADetailView. On start it looks for a draft cached on disk for
 * this lead and asks whether to restore it; otherwise, or if the user declines, it fetches the
 * edit form from the server, adding a workflow-flag request when the server reports that ability.
 * Reference rows open selection screens, and their results come back through onActivityResult, are
 * written into the tapped cell and are checked with the server. The confirm menu item validates
 * and submits the whole form. Back or up saves a draft only when the form's JSON differs from the
 * snapshot taken at the last render, then finishes with editResultCode.
 */
package wa.android.clue.clueedit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;

import nc.vo.wa.component.crm.Flag;
import nc.vo.wa.component.lead.LeadEditDetailVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceMultiSelectActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.crm.activity.BaseActivity;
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

public class ClueEditActivity extends BaseActivity {

	/**
	 * Intent extra key under which the caller passes the lead id; onCreate reads it into clueID.
	 */
	public static final String WA_ParamIdKey = "clueedit.id";

	/**
	 * Key for the form JSON, used when loading and saving the draft and when serializing the form
	 * for submit.
	 */
	private static final String voKey = "leadeditdetail"; 

	/**
	 * Stays null if the extra is absent, and string concatenation in onCreate then makes the cache
	 * name end in "null".
	 */
	private String clueID = null;

	private WADetailView detailView;

	Context context;

	/**
	 * Subdirectory appended to the app file path; every draft for this screen lives under it.
	 */
	private static final String savePath = "ClueEdit";

	/**
	 * Base draft file name; onCreate appends the lead id, so lead "A1" uses
	 * "ClueEditActivity.dataA1" and each lead keeps its own draft.
	 */
	private String saveName = "ClueEditActivity.data";

	/**
	 * Both menu items are set only while onCreateOptionsMenu runs and are reset to null before it
	 * returns.
	 */
	private MenuItem item, item2;

	/**
	 * Passed to setResult when the screen closes; stays 0 until a submit succeeds.
	 */
	private int editResultCode = 0;

	/**
	 * JSON of the form taken right after each render by updateClueDetailViews; backSaveData
	 * compares against it to skip writing an unchanged draft.
	 */
	private String waiVoJson = "";

	/**
	 * Read from the server abilities in onCreate; when false, the workflow-flag request is left
	 * out and workFlowFlag keeps its default.
	 */
	private boolean ablititySubmitworkflow = true;

	/**
	 * Interpreted by getPermission: "0" or "-1" means no workflow, "1" or "2" means a workflow
	 * applies, and any other value denies editing.
	 */
	private String workFlowFlag = "-1";

	/**
	 * Class id sent with the workflow-flag request and with each cell check after a reference
	 * selection.
	 */
	private static final String CLUE_CLASSID = "Lead"; // 线索类型classid

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.clue_edit_title));
		actionBar.showUpButton(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			getMenuInflater().inflate(R.menu.actionbar_menu, menu);
			return (super.onCreateOptionsMenu(menu));
		} catch (Exception e) {
			return (super.onCreateOptionsMenu(menu));
		} finally {
			// Runs whether or not inflation threw, so the confirm icon on the first item and the
			// hidden second item apply in both cases.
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Items are told apart by their order, not their id: 200 submits, 0 (the up button) saves
		// a draft and closes, and 100 does nothing.
		if (item.getOrder() == 100) {
		} else if (item.getOrder() == 200) {// 保存
			submitContactDetail();
		} else if (item.getOrder() == 0) {
			backSaveData();// 自动保存
			finish();
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The progress dialog must exist before initialData or submitContactDetail show it.
		initProgressDlg();
		// Read before wafLoadData so the first request already knows whether to ask for the
		// workflow flag.
		ablititySubmitworkflow = App.context().getServer()
				.hasAbility("appsubmitworkflowV1210");

		clueID = getIntent().getStringExtra(WA_ParamIdKey);
		saveName = saveName + clueID;//每个线索都有独立的缓存
		context = ClueEditActivity.this;
		// The manager must exist before wafLoadData, which uses it to read the cached draft.
		wafInitRowItemManager();// 初始化将渲染器，首先用于缓存数据
		initialViews();
		wafLoadData();
	}

	/**
	 * The form model: a list of groups that every render, serialization, validation and cache call
	 * works on; loads and successful submits clear it and refill it.
	 */
	WARowItemParseVO detailRowItemVO;

	WARowItemManager waDetailRowItemManger;

	/**
	 * Either restores a cached draft or fetches the form from the server; only the negative dialog
	 * button and the no-draft branch trigger a server fetch.
	 */
	private void wafLoadData() {

		String filePath = WAFileUtil.wafGetAppFilePath(context)+savePath;  
		// A non-null result means a draft for this lead exists on disk and has already been read
		// into the model.
		detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(filePath,
				saveName, voKey);
		if (detailRowItemVO != null) {
			// 如果有保存本地的数据
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false)
					// 设置对话框不能通过特定的方式取消
					.setTitle(R.string.createedit_havelast)
					.setPositiveButton(R.string.createedit_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Restores the request-handler context that backSaveData
									// stored under the same name, then renders the draft that is
									// already in the model.
									WAHTTPRequestHandler
											.wafShareInstance(ClueEditActivity.this)
											.wafLoadContext("WACRMLEAD",
													saveName,
													ClueEditActivity.this);
									updateClueDetailViews();
								}
							})
					.setNegativeButton(R.string.createedit_cancel,
							new DialogInterface.OnClickListener() {
								// Deletes the draft and empties the loaded groups first, because
								// initialData appends the server's groups to whatever the model
								// already holds.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 删除本地缓存，重新加载数据
									waDetailRowItemManger.wafDeleteCacheRowItem(
											filePath,
											saveName);
									detailRowItemVO.waDetailGroupList.clear();
									initialData();
								}
							}).show();
		}else {
			// No draft exists, so a fresh model is filled from the server.
			detailRowItemVO = new WARowItemParseVO();

			initialData();
		}

	}

	private void wafInitRowItemManager() {

		// The null check keeps a second call from replacing the manager and its listener.
		if (waDetailRowItemManger == null) {
			waDetailRowItemManger = new WARowItemManager(this);
			waDetailRowItemManger
					.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {
						// Called when a reference row is tapped; it fills a ReferenceSelVO with
						// the row's group and row index so the chosen value can be written back to
						// the same cell.
						@Override
						public void onReferRowClick(String waiReferIdStr,
								String waiReferActionTypeStr,
								String waiReferMarkStr,
								String waiReferTitle,
								String waiReferDetailTitle,
								TWARowItemIndexPath iPath,
								String waiLayOutTypeStr,
								String waiFiledName,
								String waiFiledValue,
								String waiCellCheckType) {
							ReferenceSelVO vo = new ReferenceSelVO();

							vo.waiReferIsHaveSearchBarB = false;
							vo.waiReferIsMutiSectionB = false;
							vo.waiReferMarkStr = waiReferMarkStr;
							vo.waiReferIdStr = waiReferIdStr;
							vo.waiReferRowGroup = iPath.waGroupIndex;
							vo.waiReferRowRow = iPath.waRowIndex;
							vo.waiCellCheckType = waiCellCheckType;
							vo.waiFiledName = waiFiledName;
							vo.waiFiledValue = waiFiledValue;

							// Customer references open their own screen with a different extra
							// key; onActivityResult reads that result under "cusrefer.result" when
							// the result code is 37.
							if ("getCustomerReferList".equalsIgnoreCase(waiReferActionTypeStr)) {
								vo.waiReferTitleStr = ClueEditActivity.this.getResources().getString(
										R.string.cratteedit_selectcustom);
								vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMER_AT;
								vo.waiReferConponetIdStr = "WA00013";
								vo.waiReferIsHaveSearchBarB = true;
								Intent intent = new Intent();
								intent.setClass(ClueEditActivity.this, CustomerMainReferSelActivity.class);
								intent.putExtra("cusrefer.paramkey", vo);
								startActivityForResult(intent, 0);
							} else {
								// Each known action type maps to a dialog title, an action type
								// constant and a reference component id; "getSex" leaves the
								// action type and component id empty.
								if ("getCurrencyReferList".equals(waiReferActionTypeStr)) {
									vo.waiReferTitleStr = ClueEditActivity.this.getResources().getString(
											R.string.createedit_selecttitle_currence);
									vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCURRENCE_AT;
									vo.waiReferConponetIdStr = "WAASARCHIVEREF";
								} else if ("getJobReferList".equals(waiReferActionTypeStr)) {
									vo.waiReferTitleStr = ClueEditActivity.this.getResources().getString(
											R.string.createedit_selecttitle_job);
									vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTJOB_AT;
									vo.waiReferConponetIdStr = "WAASARCHIVEREF";
								} else if ("getSex".equals(waiReferActionTypeStr)) {
									vo.waiReferTitleStr = ClueEditActivity.this.getResources().getString(
											R.string.creatteedit_selectSex);
									vo.waiReferActionTypeStr = "";
									vo.waiReferConponetIdStr = "";
								} else if ("getLeadSourceReferList".equals(waiReferActionTypeStr)) {
									vo.waiReferTitleStr = ClueEditActivity.this.getResources().getString(
											R.string.creatteedit_selectClue);
									vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCLUESOURCE_AT;
									vo.waiReferConponetIdStr = "WACRMREF";
								} else if ("getLeadStatusReferList".equals(waiReferActionTypeStr)) {
									vo.waiReferTitleStr = ClueEditActivity.this.getResources().getString(
											R.string.creatteedit_sleectClueStatus);
									vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCLUESTATUS_AT;
									vo.waiReferConponetIdStr = "WACRMREF";
								} else if ("getLeadSalutationReferList".equals(waiReferActionTypeStr)) {
									vo.waiReferTitleStr = ClueEditActivity.this.getResources().getString(
											R.string.createeedit_selectClueStuation);
									vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCLUESTUATION_AT;
									vo.waiReferConponetIdStr = "WACRMREF";
								} else if ("getDepartmentReferList".equals(waiReferActionTypeStr)) {
									// Department, person, trade class, district, customer class
									// and the two row-titled types turn on the search bar; the
									// others keep it off.
									vo.waiReferIsHaveSearchBarB = true;
									vo.waiReferTitleStr = ClueEditActivity.this.getResources().getString(
											R.string.creatteedit_selectDepartment);
									vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTDEPARTMENT_AT;
									vo.waiReferConponetIdStr = "WAASARCHIVEREF";
								} else if ("getHRPersonReferList".equals(waiReferActionTypeStr)) {
									vo.waiReferIsHaveSearchBarB = true;
									vo.waiReferTitleStr = ClueEditActivity.this.getResources().getString(
											R.string.creatteedit_selectowner);
									vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPERSON_AT;
									vo.waiReferConponetIdStr = "WAASARCHIVEREF";
								} else if (ActionTypes.WA_CREATEEDIT_SELECT_TRADECLASS.equals(waiReferActionTypeStr)) {
									vo.waiReferIsHaveSearchBarB = true;
									vo.waiReferTitleStr = ClueEditActivity.this.getResources().getString(
											R.string.creatteedit_selectTradeClass);
									vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECT_TRADECLASS;
									vo.waiReferConponetIdStr = "WAASARCHIVEREF";
								} else if (ActionTypes.WA_CREATEEDIT_DCREFER_AT.equals(waiReferActionTypeStr)) {
									// For these types the dialog title comes from the row's own
									// detail title instead of a string resource.
									vo.waiReferIsHaveSearchBarB = true;
									vo.waiReferTitleStr = waiReferDetailTitle;
									vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_DCREFER_AT;
									vo.waiReferConponetIdStr = "WAASARCHIVEREF";
								} else if (ActionTypes.WA_CREATEEDIT_DISTRICT_AT.equals(waiReferActionTypeStr)) {
									vo.waiReferIsHaveSearchBarB = true;
									vo.waiReferTitleStr = waiReferDetailTitle;
									vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_DISTRICT_AT;
									vo.waiReferConponetIdStr = "WAASARCHIVEREF";
								} else if ("getCustomerClassReferList".equals(waiReferActionTypeStr)) {
									vo.waiReferIsHaveSearchBarB = true;
									vo.waiReferTitleStr = waiReferDetailTitle;
									vo.waiReferActionTypeStr = waiReferActionTypeStr;
									vo.waiReferConponetIdStr = "WAASARCHIVEREF";
								} else if ("getTypeReferList".equals(waiReferActionTypeStr)) {
									vo.waiReferTitleStr = ClueEditActivity.this.getResources().getString(
											R.string.creatteedit_selectType);
									vo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTSALECHANCETYPE_AT;
									vo.waiReferConponetIdStr = "WACRMREF";
								} else {// 动配参照的处理
									// Any other type is a configured reference: the search bar
									// flag and component id come from WADynamicReferType, and that
									// lookup replaces the component id set just before it.
									vo.waiReferTitleStr = waiReferDetailTitle;
									vo.waiReferActionTypeStr = waiReferActionTypeStr;
									vo.waiReferConponetIdStr = "WAASARCHIVEREF";
									vo.waiReferIsHaveSearchBarB = WADynamicReferType
											.getIsHaveSearchBar(waiReferActionTypeStr);
									vo.waiReferConponetIdStr = WADynamicReferType
											.getReferComponetId(waiReferActionTypeStr);
								}
								Intent intent = new Intent();
								// A "multirefer" layout opens the multi-select screen; any other
								// value, including null, opens the single-select screen.
								if (null != waiLayOutTypeStr
										&& "multirefer"
												.equals(waiLayOutTypeStr)) {
									intent.setClass(ClueEditActivity.this,
											ReferenceMultiSelectActivity.class);
								} else {
									intent.setClass(ClueEditActivity.this,
											ReferenceSelectActivity.class);
								}
								intent.putExtra("reference.paramkey", vo);

								// 在参照前端过滤
								HashMap<String, String> map = WARowItemRelateHandler
										.parseFiltersToMap(detailRowItemVO,
												iPath);
								// Filters drawn from the other rows of the model for this index
								// path narrow the reference list, and they are attached only when
								// at least one exists.
								if (map != null && map.size() > 0) {
									intent.putExtra(
											"intentParamFilter",
											map);
								}

								// Every reference screen uses request code 0, so onActivityResult
								// tells results apart by result code alone.
								startActivityForResult(intent, 0);
							}
						}
					});
		}
	}

	private void initialViews() {
		setContentView(R.layout.activity_clue_edit_crm);// 布局初始化
		// A blank model so the field is never null; wafLoadData replaces it right away.
		detailRowItemVO = new WARowItemParseVO();
		detailView = (WADetailView) this.findViewById(R.id.orderdetail_detailview);// 初始化渲染器
	}

	private void backSaveData() {

		// Serializes the current form the same way updateClueDetailViews did, so an untouched form
		// gives a string equal to the snapshot.
		String json = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKey);
		if (!waiVoJson.equals(json)) {
			String filePath = WAFileUtil.wafGetAppFilePath(context)+savePath;                             
			// Writes the draft and saves the request-handler context under the same name, the pair
			// that the restore branch of wafLoadData reads back.
			waDetailRowItemManger.wafSaveRowItem(detailRowItemVO,filePath, saveName, voKey);
			WAHTTPRequestHandler.wafShareInstance(ClueEditActivity.this)
			.wafSaveContext("WACRMLEAD",saveName,ClueEditActivity.this);
		}

		// A draft left on disk earlier stays there when nothing changed, because only a successful
		// submit or the negative load choice deletes it.
		Intent intent = new Intent();

		// The caller receives 0 unless a submit succeeded, in which case editResultCode is 100.
		setResult(editResultCode, intent);
		finish();
	}

	/**
	 * Hides the soft keyboard that belongs to the given view's window.
	 */
	private void hideIme(View v) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	private void initialData() {
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();

		// One request carries the lead-edit action and, when the ability exists, the workflow-flag
		// action; each is handled below by component id.
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createEditContactDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO waComponentInstancesVO = response
								.getmWAComponentInstancesVO();
						if (waComponentInstancesVO != null) {
							// Components are handled in the order the response lists them.
							for (WAComponentInstanceVO vo : waComponentInstancesVO.getWaci()) {
								if (vo != null) {
									if (("WACRMLEAD").equals(vo.getComponentid())) {
										for (Action action : vo.getActions().getActions()) {
											if (action != null) {
												if (ActionTypes.WA_CLUE_GETEDIT_AT.equals(action.getActiontype())) {
													ResResultVO resresulttags = action.getResresulttags();
													if (resresulttags != null) {
														int fg = resresulttags.getFlag();
														String desc = resresulttags.getDesc();
														// Flag 0 is success: the groups of each
														// LeadEditDetailVO in the result are appended to the
														// model, which is then rendered and snapshotted.
														if (fg == 0) {
															// 加载数据
															for (ServiceCodeRes s : resresulttags.getServcieCodesRes().getScres()) {
																for (Object object : s.getResdata().getList()) {
																	if (object != null) {
																		if (object instanceof LeadEditDetailVO) {
																			LeadEditDetailVO contactEditDetailVO = (LeadEditDetailVO) object;

																			if (contactEditDetailVO
																					.getContentlist() != null) {
																				for (WAGroup group : contactEditDetailVO.getContentlist()) {
																					detailRowItemVO.waDetailGroupList
																							.add(group);
																				}
																			}
																		}
																	}
																}
															}

															updateClueDetailViews();
														}
														// Any non-zero flag shows the server's description
														// instead of a form.
														if (fg != 0) {
															showMsgDialog(
																	desc,
																	true);
														}
													}
												}
											}
										}
									}
									if (("WACRMOBJECT").equals(vo.getComponentid())) {
										for (Action action : vo.getActions().getActions()) {
											if (action != null) {
												if ("getWorkflowFlag".equals(action.getActiontype())) {
													ResResultVO resresulttags = action.getResresulttags();
													if (resresulttags != null) {
														int fg = resresulttags.getFlag();
														String desc = resresulttags.getDesc();
														if (fg == 0) {
															// A successful workflow reply carries a Flag whose
															// value becomes workFlowFlag; any other reply resets
															// it to "-1".
															Flag ff = (Flag) resresulttags.getResultObject();
															workFlowFlag = ff.getValue();
														} else {
															workFlowFlag = "-1";
														}
														// The return leaves the whole callback, so
														// components after this one in the response are
														// skipped; if the lead component came first, the
														// form is already rendered behind the dialog.
														if (!getPermission()) {
															showMsgDialog(
																	getResources().getString(R.string.no_permission),
																	true);
															return;
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						// A failed request only closes the progress dialog and shows no message.
						progressDlg.dismiss();
					}
				});
	}

	/**
	 * Decides whether the lead may be edited, based on workFlowFlag and WAPermission checks.
	 */
	public boolean getPermission() {
		boolean flag = true;
		// With no workflow only one permission code is needed; for example "-1" returns whatever
		// isPermissible reports for "CB0101_01".
		if (workFlowFlag.equalsIgnoreCase("0")
				|| workFlowFlag.equalsIgnoreCase("-1")) { // 表明无流程
			WAPermission.get(context, null);
			flag = WAPermission.isPermissible("CB0101_01");
		} else if (workFlowFlag.equalsIgnoreCase("1")
				|| workFlowFlag.equalsIgnoreCase("2")) { // 表明有流程
			// With a workflow both the lead-modify permission and the base code must pass; if
			// either fails the result stays false.
			flag = false;
			WAPermission.get(context, null);
			if (WAPermission.isPermissible("CRMOBJECT.Lead.MODIFY")) {
				WAPermission.get(context, null);
				if (WAPermission.isPermissible("CB0101_01")) {
					flag = true;
				}
			}
		} else {
			// Unknown flags such as "3" deny editing without checking any permission.
			return false;
		}
		return flag;

	}

	private WAComponentInstancesVO createEditContactDetailRequestVO() {
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> wac = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wa = new WAComponentInstanceVO();
		// Builds the load request for this lead.
		wa.setComponentid("WACRMLEAD");
		Actions as = new Actions();
		ArrayList<Action> alist = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.WA_CLUE_GETEDIT_AT);
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> param = new ArrayList<ParamTagVO>();
		// The lead id is the only parameter of the edit-form action.
		param.add(new ParamTagVO("leadid", clueID));
		reqParamsVO.setParamlist(param);
		action.setParamstags(reqParamsVO);
		alist.add(action);
		as.setActions(alist);
		wa.setActions(as);
		wac.add(wa);
		// Without this component the response has no workflow reply, so initialData never runs the
		// permission check.
		if (ablititySubmitworkflow) {
			WAComponentInstanceVO wa2 = new WAComponentInstanceVO();
			wa2.setComponentid("WACRMOBJECT");
			Actions as2 = new Actions();
			ArrayList<Action> alist2 = new ArrayList<Action>();
			Action action2 = new Action();
			action2.setActiontype("getWorkflowFlag");
			ReqParamsVO reqParamsVO2 = new ReqParamsVO();
			ArrayList<ParamTagVO> param2 = new ArrayList<ParamTagVO>();
			param2.add(new ParamTagVO("classid", CLUE_CLASSID));
			param2.add(new ParamTagVO("objectid", clueID));
			reqParamsVO2.setParamlist(param2);
			action2.setParamstags(reqParamsVO2);
			alist2.add(action2);
			as2.setActions(alist2);
			wa2.setActions(as2);
			wac.add(wa2);
		}

		vo.setWaci(wac);
		return vo;
	}

	public void updateClueDetailViews() {
		// Snapshot is taken after rendering, so pressing back right after a load or restore finds
		// equal JSON and writes nothing.
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO,this, detailView);
		waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO, voKey);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 34 carries a reference selection: it is written into the cell at the
		// selection's group and row, the whole form is serialized under "crmobject" and sent with
		// the field's new id and value for a server cell check.
		if (resultCode == 34) {
			ReferenceSelResultVO rsVO = (ReferenceSelResultVO) data
					.getSerializableExtra("reference.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView,rsVO);
			String editMapJsonStr = waDetailRowItemManger.wafGetJsonFromView(
					detailRowItemVO, "crmobject");

			cellCheckData(progressDlg,detailRowItemVO,CLUE_CLASSID,clueID,"",editMapJsonStr,
					rsVO.filedName,rsVO.waiSelItemIdStr,rsVO.waiSelItemValueStr,
					ActionTypes.WA_CLUE_SUBEDIT_AT,
					CellCheckType.CLUE,
					rsVO.waiReferRowGroup,rsVO.waiReferRowRow,
					new BaseActivity.OnNetEndListener() {
						@Override
						public void onNetEnd(boolean success) {
							if (success){
								// The screen is redrawn only when the cell check reports success.
								updateCustomerView();
							}
						}
					});

		} else if (resultCode == 37) {
			// Result code 37 is the customer screen's reply and goes through the same write-back
			// and cell check; all other result codes, including a cancelled selection, are
			// ignored.
			ReferenceSelResultVO rsVO = (ReferenceSelResultVO) data
					.getSerializableExtra("cusrefer.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, rsVO);
			String editMapJsonStr = waDetailRowItemManger.wafGetJsonFromView(
					detailRowItemVO, "crmobject");

			cellCheckData(progressDlg,detailRowItemVO,CLUE_CLASSID,clueID,"",editMapJsonStr,
					rsVO.filedName,rsVO.waiSelItemIdStr,rsVO.waiSelItemValueStr,
					ActionTypes.WA_CLUE_SUBEDIT_AT,
					CellCheckType.CLUE,
					rsVO.waiReferRowGroup,rsVO.waiReferRowRow,
					new BaseActivity.OnNetEndListener() {
						@Override
						public void onNetEnd(boolean success) {
							if (success){
								updateCustomerView();
							}
						}
					});
		}
	}
	
	private void updateCustomerView() {
		// Clears and redraws without retaking the snapshot, so changes from a reference selection
		// count as edits when backSaveData compares.
		detailView.removeAllViews();
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
	}

	private WAComponentInstancesVO createEditSubmitContactDetailRequestVO() {
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> wac = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wa = new WAComponentInstanceVO();
		wa.setComponentid("WACRMLEAD");
		Actions as = new Actions();
		ArrayList<Action> alist = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.WA_CLUE_SUBEDIT_AT);
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> param = new ArrayList<ParamTagVO>();
		// Submits the whole form JSON together with the lead id.
		param.add(new ParamTagVO("leadeditdetail", waDetailRowItemManger
				.wafGetJsonsString(detailRowItemVO, voKey)));
		param.add(new ParamTagVO("leadid", clueID));

		// Duplicate checking is requested only when isDuplucationCheck is true and the server has
		// the "CRMSTART" ability; for example, a resubmit after the duplicate prompt sends "0".
		boolean hasAbility = App.context().getServer().hasAbility("CRMSTART");

		if (isDuplucationCheck && hasAbility) {
			param.add(new ParamTagVO("duplicationcheck", "1"));
		} else {
			param.add(new ParamTagVO("duplicationcheck", "0"));
		}

		reqParamsVO.setParamlist(param);
		action.setParamstags(reqParamsVO);
		alist.add(action);
		as.setActions(alist);
		wa.setActions(as);
		wac.add(wa);
		vo.setWaci(wac);
		return vo;
	}

	/**
	 * True except during the single resubmit made after the user accepts the duplicate warning.
	 */
	private boolean isDuplucationCheck = true;

	private void submitContactDetail() {

		// Local validation; a non-empty message blocks the submit and is shown instead.
		String checkMsg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if (checkMsg != null && !checkMsg.equals("")) {
			showMsgDialog(checkMsg, false);
			return;
		}

		progressDlg.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();

		// The request VO is built here, as an argument, before requestVO is called, so the
		// duplicate-check value is fixed at this point.
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createEditSubmitContactDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO waComponentInstancesVO = response
								.getmWAComponentInstancesVO();
						if (waComponentInstancesVO != null) {
							for (WAComponentInstanceVO vo : waComponentInstancesVO.getWaci()) {
								if (vo != null) {
									if (("WACRMLEAD").equals(vo.getComponentid())) {
										for (Action action : vo.getActions().getActions()) {
											if (action != null) {
												if (ActionTypes.WA_CLUE_SUBEDIT_AT
														.equals(action.getActiontype())) {
													ResResultVO resresulttags = action.getResresulttags();
													if (resresulttags != null) {
														int fg = resresulttags.getFlag();
														String desc = resresulttags.getDesc();
														// Flag 0 means saved, 11 is a duplicate warning the
														// user can override, and 12 or any other value shows
														// the server's description.
														switch (fg) {
														case 0: {
															// 删除本地数据
															String filePath = WAFileUtil.wafGetAppFilePath(context)
																	+"ClueEdit";                             
															// After a successful save the draft is deleted so
															// the next visit loads fresh data, and the result
															// code becomes 100.
															waDetailRowItemManger
																	.wafDeleteCacheRowItem(
																			filePath,
																			saveName);
															editResultCode = 100;
															InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
															imm.hideSoftInputFromWindow(
																	detailView.getWindowToken(),
																	0);
															showMsgDialog(
																	getString(R.string.customer_success_title),
																	false);
															// The model is replaced by the groups the server
															// returns, and updateClueDetailViews then retakes
															// the snapshot so a later back press writes no
															// draft.
															detailRowItemVO.waDetailGroupList
																	.clear();
															detailView
																	.removeAllViews();
															for (ServiceCodeRes s : resresulttags
																	.getServcieCodesRes().getScres()) {
																for (Object object : s.getResdata().getList()) {
																	if (object != null) {
																		if (object instanceof LeadEditDetailVO) {
																			LeadEditDetailVO contactEditDetailVO = (LeadEditDetailVO) object;

																			if (contactEditDetailVO
																					.getContentlist() != null) {
																				for (WAGroup group : contactEditDetailVO
																						.getContentlist()) {
																					detailRowItemVO.waDetailGroupList
																							.add(group);
																				}
																			}
																		}
																	}
																}
															}

															updateClueDetailViews();
														}
															break;
														case 11: {
															// Asks whether to save anyway; only the positive
															// button resubmits.
															MADialog.showYesNo(
																	desc,
																	ClueEditActivity.this,
																	new MADialog.DialogListener() {
																		@Override
																		public void onButtonClick(
																				MADialog.ButtonFlag flag) {
																			if (flag == MADialog.ButtonFlag.POSITIVE) {
																				isDuplucationCheck = false;
																				submitContactDetail();
																				// Restoring the flag right after the call is enough,
																				// because the resubmit has already built its request
																				// with "0" before submitContactDetail returns.
																				isDuplucationCheck = true;
																			} else if (flag == MADialog.ButtonFlag.POSITIVE) {
																				isDuplucationCheck = true;
																			}

																		}

																		@Override
																		public void onCancel() {
																		}
																	});
														}
															break;
														// Shows the server's description, handled the same
														// way as the default case.
														case 12:

															showMsgDialog(desc,
																	false);
															break;
														default:
															showMsgDialog(desc,
																	false);
															break;
														}
													}
												}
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with repeat count 0, saves the draft and closes; repeated
		// events fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			backSaveData();
			return true;
		}
		// Keys other than back keep the default behaviour.
		return super.onKeyDown(keyCode, event);
	}

}
