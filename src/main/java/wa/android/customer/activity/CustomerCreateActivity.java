/*
 * Builds a new-customer form from server-supplied row groups or a locally cached draft, lets the
 * user pick field values on reference-selection screens, and submits the form back to the server.
 * On creation it creates the row-item manager, inflates the layout, then either offers to restore
 * the cached draft or requests the form groups for the WAASCUSTOMER component. A tap on a
 * reference row becomes a ReferenceSelVO passed to a picker through startActivityForResult, and
 * onActivityResult writes the chosen value back into detailRowItemVO through the manager, which
 * also redraws detailView. Submission validates the rows, sends detailRowItemVO as JSON, and on a
 * zero result flag deletes the cached draft and shows a dialog that finishes the activity. The
 * manager, detailRowItemVO and detailView are shared by every step, so the manager and view must
 * exist before any data is loaded or parsed.
 */
package wa.android.customer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.customer.CustomerAddDetailVO;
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
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.customer.customerRefer.CustomerMainReferSelActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class CustomerCreateActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Container the manager draws row groups into; it is looked up in initialViews, so every
	 * wafParseRowItem and wafUpdateRowItem call depends on that having run.
	 */
	private WADetailView detailView;

	/**
	 * Does row rendering, reference-tap dispatch, draft load and delete, validation and JSON
	 * serialization; created once in wafInitRowItemManager.
	 */
	private WARowItemManager waDetailRowItemManger;

	/**
	 * The submit handlers delete the draft using the literals "CustomerCreate" and
	 * "CustomerCreateActivity.data", so a change to savePath or saveName must be made there too.
	 */
	private static final String saveName = "CustomerCreateActivity.data";

	private static final String savePath = "CustomerCreate";

	/**
	 * Key handed to wafLoadRowItem to pick the stored object out of the draft file.
	 */
	private static final String voKey = "addCustomerDetail";

	/**
	 * Form model shared by loading, reference updates, validation and serialization; the load
	 * response appends server groups to its waDetailGroupList.
	 */
	private WARowItemParseVO detailRowItemVO;

	private boolean isSaveSuccess = false;

	/**
	 * One dialog serves both loading and submitting; the submit methods replace its message before
	 * showing it.
	 */
	private ProgressDialog progressDlg;
	private Context context;
	private String customer_id = null;
	
	/**
	 * Order matters: the progress dialog is used by initialData, the manager by wafLoadData, and
	 * detailView by every parse, so all three are set up before wafLoadData runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		progressDlg = new ProgressDialog(CustomerCreateActivity.this);
		progressDlg.setMessage(getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		// Not cancelable, so it stays up until a request callback dismisses it.
		progressDlg.setCancelable(false);
		context = this;
		wafInitRowItemManager();

		initialViews();

		wafLoadData();

	}

	@Override
	protected void onDestroy() {

		// Runs before the superclass teardown, while the activity's views still exist.
		closeKeyBoard();
		super.onDestroy();
	}

	/**
	 * The null guard keeps a second call from replacing the manager or its listener. The listener
	 * maps the tapped row's listMethod to a picker title, action type and component id, then opens
	 * the matching picker screen.
	 */
	private void wafInitRowItemManager() {

		if (waDetailRowItemManger == null) {
			waDetailRowItemManger = new WARowItemManager(
					CustomerCreateActivity.this);
			waDetailRowItemManger
					.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {

						@Override
						public void onReferRowClick(String waiReferIdStr,
								String listMethod, String waiReferMarkStr,
								String referLabel, String referTypeName,
								TWARowItemIndexPath waiIndexPath,
								String waiCellStyle, String waiFiledName,
								String waiCellContentStr, String waiCellCheckType) {

							// Defaults are no search bar and single section; the group and row
							// indexes travel with the request so the result can be written back
							// into the same cell.
							ReferenceSelVO referSelVo = new ReferenceSelVO();
							referSelVo.waiReferIsHaveSearchBarB = false;
							referSelVo.waiReferIsMutiSectionB = false;
							referSelVo.waiReferMarkStr = waiReferMarkStr;
							referSelVo.waiReferIdStr = waiReferIdStr;
							referSelVo.waiReferRowGroup = waiIndexPath.waGroupIndex;
							referSelVo.waiReferRowRow = waiIndexPath.waRowIndex;
							referSelVo.waiCellCheckType = waiCellCheckType;
							referSelVo.waiFiledName = waiFiledName;
							referSelVo.waiFiledValue = waiCellContentStr;
							// Only this method name is compared ignoring case; the branch uses its
							// own picker screen and extra key "cusrefer.paramkey", whose result
							// onActivityResult reads under "cusrefer.result" in case 37.
							if ("getCustomerReferList"
									.equalsIgnoreCase(listMethod)) {
								referSelVo.waiReferTitleStr = getResources()
										.getString(
												R.string.cratteedit_selectcustom);
								referSelVo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMER_AT;
								referSelVo.waiReferConponetIdStr = "WA00013";
								referSelVo.waiReferIsHaveSearchBarB = true;
								
								Intent i = new Intent();
								i.setClass(CustomerCreateActivity.this,
										CustomerMainReferSelActivity.class);
								i.putExtra("cusrefer.paramkey", referSelVo);
								CustomerCreateActivity.this.startActivityForResult(i, 0);
							}else{
								// Each remaining branch sets title, action type and component id;
								// customer class, DC, related vendor, department, contact and HR
								// person also turn the search bar on. A listMethod matching none
								// of them still opens the picker, with those fields left as
								// ReferenceSelVO's defaults.
								if ("getCurrencyReferList"
										.equals(listMethod)) {
									referSelVo.waiReferTitleStr = getResources()
											.getString(
													R.string.createedit_selecttitle_currence);
									referSelVo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCURRENCE_AT;
									referSelVo.waiReferConponetIdStr = "WAASARCHIVEREF";
	
								} else if ("getJobReferList"
										.equals(listMethod)) {
									referSelVo.waiReferTitleStr = getResources()
											.getString(
													R.string.createedit_selecttitle_job);
									referSelVo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTJOB_AT;
									referSelVo.waiReferConponetIdStr = "WAASARCHIVEREF";
	
								}else if ("getCustomerClassReferList"
										.equals(listMethod)) {
									referSelVo.waiReferTitleStr = getResources()
											.getString(
													R.string.creatteedit_selectcustomrclass);
									referSelVo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMERCLASS_AT;
									referSelVo.waiReferConponetIdStr = "WAASARCHIVEREF";
									referSelVo.waiReferIsHaveSearchBarB = true;
								}else if ("getCusMangerTypeReferList"
										.equals(listMethod)) {
									referSelVo.waiReferTitleStr = getResources()
											.getString(
													R.string.creatteedit_selectmanagertype);
									referSelVo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSMANGERTYPE_AT;
									referSelVo.waiReferConponetIdStr = "WAASARCHIVEREF";
									
								}else if ("getDCReferList"
										.equals(listMethod)) {
									referSelVo.waiReferIsHaveSearchBarB = true;
									referSelVo.waiReferTitleStr = getResources()
											.getString(
													R.string.creatteedit_selectarea);
									referSelVo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTDC_AT;
									referSelVo.waiReferConponetIdStr = "WAASARCHIVEREF";
									
								}else if ("getTradeReferList"
										.equals(listMethod)) {
									referSelVo.waiReferTitleStr = getResources()
											.getString(
													R.string.creatteedit_selecttrade);
									referSelVo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTTRADE_AT;
									referSelVo.waiReferConponetIdStr = "WAASARCHIVEREF";
								}else if ("getRelVendorReferList"
										.equals(listMethod)) {
									referSelVo.waiReferIsHaveSearchBarB = true;
									referSelVo.waiReferTitleStr = getResources()
											.getString(
													R.string.creatteedit_selectRelVendor);
									referSelVo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTRELVENDOR_AT;
									referSelVo.waiReferConponetIdStr = "WAASARCHIVEREF";
								}else if ("getCusRankReferList"
										.equals(listMethod)) {
									referSelVo.waiReferTitleStr = getResources()
											.getString(
													R.string.creatteedit_selectCusRank);
									referSelVo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSRANK_AT;
									referSelVo.waiReferConponetIdStr = "WAASARCHIVEREF";
								}else if ("getDepartmentReferList"
										.equals(listMethod)) {
									referSelVo.waiReferIsHaveSearchBarB = true;
									referSelVo.waiReferTitleStr = getResources()
											.getString(
													R.string.creatteedit_selectDepartment);
									referSelVo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTDEPARTMENT_AT;
									referSelVo.waiReferConponetIdStr = "WAASARCHIVEREF";
								}else if ("getContactReferList"
										.equals(listMethod)) {
									referSelVo.waiReferTitleStr = getResources()
											.getString(
													R.string.creatteedit_selectContact);
									referSelVo.waiReferIsHaveSearchBarB = true;
									referSelVo.waiReferIsMutiSectionB = false;
									referSelVo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCONTACT_AT;
									// Contacts use component id "WA00025"; every other branch in
									// this chain uses "WAASARCHIVEREF".
									referSelVo.waiReferConponetIdStr = "WA00025";
								}else if ("getHRPersonReferList"
										.equals(listMethod)) {
									referSelVo.waiReferIsHaveSearchBarB = true;
									referSelVo.waiReferTitleStr = getResources()
											.getString(
													R.string.creatteedit_selectPerson);
									referSelVo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPERSON_AT;
									referSelVo.waiReferConponetIdStr = "WAASARCHIVEREF";
								}else if ("getFreeReferList"
										.equals(listMethod)) {
									// Free and district references build the title from a fixed
									// prefix plus referTypeName, as supplied by the row, instead
									// of a string resource.
									referSelVo.waiReferTitleStr = "选择"+referTypeName;
									referSelVo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTFREE_AT;
									referSelVo.waiReferConponetIdStr = "WAASARCHIVEREF";
								}else if ("getDistrictReferList"
										.equals(listMethod)) {
									referSelVo.waiReferTitleStr = "选择"+referTypeName;
									referSelVo.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_DISTRICT_AT;
									referSelVo.waiReferConponetIdStr = "WAASARCHIVEREF";
								}

								Intent referSelIntent = new Intent();
								// Only the cell style "multirefer" opens the multi-select screen;
								// null or any other style opens the single-select one.
								if(waiCellStyle!=null && "multirefer".equals(waiCellStyle))
									referSelIntent.setClass(CustomerCreateActivity.this, ReferenceMultiSelectActivity.class);
								else
									referSelIntent.setClass(CustomerCreateActivity.this, ReferenceSelectActivity.class);
							
								referSelIntent.putExtra("reference.paramkey", referSelVo);
								// Request code 0 is used for every picker; onActivityResult tells
								// results apart by result code and extra key, not by request code.
								CustomerCreateActivity.this.startActivityForResult(referSelIntent, 0);
							}

						}
					});
		}
	}

	/**
	 * Looks for a draft file under the app file path plus savePath. When one is found the user
	 * chooses between restoring it, which parses the cached rows with no server request, or
	 * discarding it, which deletes the file and loads fresh groups from the server. With no draft
	 * an empty model is created and the server request is made at once.
	 */
	private void wafLoadData() {

		String path = WAFileUtil.wafGetAppFilePath(context) + savePath;
		detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(path, saveName,
				voKey);

		if (detailRowItemVO != null) {
			// Not cancelable, so one of the two buttons must be pressed; dismissing the dialog
			// some other way would leave the form empty with neither branch run.
			new AlertDialog.Builder(CustomerCreateActivity.this)
					.setCancelable(false)
					.setTitle(R.string.createedit_havelast)
					.setPositiveButton(R.string.createedit_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									waDetailRowItemManger.wafParseRowItem(
											detailRowItemVO,
											CustomerCreateActivity.this,
											detailView);

								}
							})
					.setNegativeButton(R.string.createedit_cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									waDetailRowItemManger.wafDeleteCacheRowItem(
											path, saveName);
									// The load response appends to waDetailGroupList, so the
									// cached groups are cleared first or the new rows would follow
									// the stale ones.
									detailRowItemVO.waDetailGroupList.clear();

									initialData();

								}
							}).show();
		} else {
			detailRowItemVO = new WARowItemParseVO();

			initialData();
		}
	}

	private void initialViews() {
		setContentView(R.layout.activity_customer_add_crm);

		detailView = (WADetailView) findViewById(R.id.customer_add_content_penel);

	}
	
	/**
	 * Shows the progress dialog, sends the form-definition request and fills the model from the
	 * reply.
	 */
	private void initialData() {
		progressDlg.show();
		String url = Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA;
		WAComponentInstancesVO requestVO = createAddCustomerDetailRequestVO();
		
		WABaseActivity.OnVORequestedListener listener = new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequested(final VOHttpResponse response) {
				// Both callbacks dismiss the non-cancelable dialog; without this the screen would
				// stay blocked.
				progressDlg.dismiss();
				WAComponentInstancesVO resWaci = response.getmWAComponentInstancesVO();
				ResResultVO resresultVO = null;
				String desc = null;
				int flag = -1;
				// Scans every WAASCUSTOMER instance and every ADDCUSTOMERDETAIL action in it; an
				// action with no result tags is skipped. flag starts at -1, so it is treated as a
				// failure until a result sets it.
				if(resWaci != null){
					List<WAComponentInstanceVO> listInstaceVO = resWaci.getWaci();
					for (WAComponentInstanceVO waInstanceVO : listInstaceVO) {
						if (waInstanceVO != null && "WAASCUSTOMER"
								.equalsIgnoreCase(waInstanceVO.getComponentid())) {
							List<Action> actions_RES = waInstanceVO.getActions().getActions();
							for (Action action_RES : actions_RES) {
								if (action_RES != null && ActionTypes.ADDCUSTOMERDETAIL.equalsIgnoreCase(action_RES
										.getActiontype())) {
									
									//result
									resresultVO = action_RES.getResresulttags();
									if(resresultVO == null)continue;
									
									flag = resresultVO.getFlag();
									desc = resresultVO.getDesc();
									
									//customerList
									if (flag == 0) {
										// Flag 0 means success: groups from every
										// CustomerAddDetailVO in every service-code result are
										// appended in reply order, then the whole form is redrawn
										// once for that action.
										ServiceCodeRes[] resArray = resresultVO.getServcieCodesRes().getScres().toArray(new ServiceCodeRes[0]);
										for (ServiceCodeRes res : resArray)
										{
											Object[] clclist = res.getResdata().getList().toArray();
											for (Object cvo : clclist){
												if (cvo != null && cvo instanceof CustomerAddDetailVO) {
													CustomerAddDetailVO cadvoAddDetailVO= (CustomerAddDetailVO) cvo;
													for (WAGroup waGroup : cadvoAddDetailVO.getGroup()) {
														detailRowItemVO.waDetailGroupList.add(waGroup);
													}
												}
											}
										}
										updateCustomerDetailViews();
									}
									
									//tip
									if(flag != 0 && desc != null && !"".equalsIgnoreCase(desc.trim())){
										toastMsg(desc);
									}
									
								}
							}

						}
					}
				}

			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				// Only the dialog is closed; the form stays empty and no retry is made.
				progressDlg.dismiss();

			}
		};

		requestVO(url, requestVO, listener);
	}
	/**
	 * Re-parses the whole model into detailView, so it redraws every group, not just newly added
	 * ones.
	 */
	protected void updateCustomerDetailViews() {
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, CustomerCreateActivity.this, detailView);

	}

	/**
	 * Envelope with one WAASCUSTOMER component instance holding one ADDCUSTOMERDETAIL action and
	 * an empty parameter list.
	 */
	public WAComponentInstancesVO createAddCustomerDetailRequestVO() {
		WAComponentInstancesVO waInstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> listInstaceVO = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO instaceVO = new WAComponentInstanceVO();
		instaceVO.setComponentid("WAASCUSTOMER");
		Actions actions = new Actions();
		List<Action> listAction = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.ADDCUSTOMERDETAIL);
		ReqParamsVO paramstag = new ReqParamsVO();
		List<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		paramstag.setParamlist(paramlist);
		action.setParamstags(paramstag);
		listAction.add(action);
		actions.setActions(listAction);
		instaceVO.setActions(actions);
		listInstaceVO.add(instaceVO);
		waInstancesVO.setWaci(listInstaceVO);
		return waInstancesVO;
	}
	
	/**
	 * Same envelope as the load request, but the action is ADDSUBMITCUSTOMERDETAIL and the single
	 * parameter "customeradddetail" carries the model serialized by the manager under that same
	 * name.
	 */
	public WAComponentInstancesVO createAddSubmitCustomerDetailRequestVO() {
		WAComponentInstancesVO waInstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> listInstaceVO = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO instaceVO = new WAComponentInstanceVO();
		instaceVO.setComponentid("WAASCUSTOMER");
		Actions actions = new Actions();
		List<Action> listAction = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.ADDSUBMITCUSTOMERDETAIL);
		ReqParamsVO paramstag = new ReqParamsVO();
		List<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		String customeradddetail = waDetailRowItemManger.wafGetJsonsString(
				detailRowItemVO, "customeradddetail");
		paramlist.add(new ParamTagVO("customeradddetail",customeradddetail));
		paramstag.setParamlist(paramlist);
		action.setParamstags(paramstag);
		listAction.add(action);
		actions.setActions(listAction);
		instaceVO.setActions(actions);
		listInstaceVO.add(instaceVO);
		waInstancesVO.setWaci(listInstaceVO);
		return waInstancesVO;
	}

	/**
	 * Dispatches on result code: 34 carries a ReferenceSelResultVO under "reference.result" and 37
	 * one under "cusrefer.result"; any other code, including a cancelled picker, changes nothing.
	 * Both cases read extras from data, so they expect a non-null Intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		
		case 34:
			ReferenceSelResultVO rs=ReferenceSelResultVO.class.cast(data.getSerializableExtra("reference.result"));
			// The manager writes the selection into the row named by the result and redraws
			// detailView.
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, rs);
			break;		
		case 37:
			ReferenceSelResultVO VO = (ReferenceSelResultVO) data.getSerializableExtra("cusrefer.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, VO);
			break;
		default:
		}

	}

	@Override
	public void onClick(View v) {

		v.getId();
	}
	
	/**
	 * A non-empty message from wafCheckValue is shown in a dialog whose button only closes it, and
	 * nothing is sent; an empty or null message lets the EDITSUBMITPOTENTIALCUSTOMERDETAIL request
	 * go out.
	 */
	private void editCustomerContent() {
		String str_check = this.waDetailRowItemManger
			.wafCheckValue(this.detailRowItemVO);
		if (str_check != null&&!str_check.equals("")) {
			new AlertDialog.Builder(
					new ContextThemeWrapper(this,
							R.style.PauseDialog))
					.setMessage(str_check)
					.setPositiveButton(getString(R.string.customer_success_msg),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dlg,
										int which) {
									
								}

							}).show();
			return;
		}
		// The new message is kept, so any later show of the same dialog also reads as submitting.
		progressDlg.setMessage(getString(R.string.submitting));
		progressDlg.show();
		String url = Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA;
		WAComponentInstancesVO requestVO = createEditSubmitCustomerDetailRequestVO();
		WABaseActivity.OnVORequestedListener listener = new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequested(final VOHttpResponse response) {
				progressDlg.dismiss();
				WAComponentInstancesVO resWaci = response.getmWAComponentInstancesVO();
				ResResultVO resresultVO = null;
				String desc = null;
				int flag = -1;
				if(resWaci != null){
					List<WAComponentInstanceVO> listInstaceVO = resWaci.getWaci();
					for (WAComponentInstanceVO waInstanceVO : listInstaceVO) {
						if (waInstanceVO != null && "WAASCUSTOMER"
								.equalsIgnoreCase(waInstanceVO.getComponentid())) {
							List<Action> actions_RES = waInstanceVO.getActions().getActions();
							for (Action action_RES : actions_RES) {
								// Only actions whose type matches the request's action type are
								// read, so a reply under another action type leaves the screen as
								// it is.
								if (action_RES != null && ActionTypes.EDITSUBMITPOTENTIALCUSTOMERDETAIL.equalsIgnoreCase(action_RES
										.getActiontype())) {
									
									//result
									resresultVO = action_RES.getResresulttags();
									if(resresultVO == null)continue;
									
									flag = resresultVO.getFlag();
									desc = resresultVO.getDesc();
									
									if(flag == 0){
									// 清空缓存
										String savePath = WAFileUtil.wafGetAppFilePath(context)
										+ "CustomerCreate";
										// The draft is removed only after a successful submit, so
										// the next create screen will not offer to restore it.
										waDetailRowItemManger.wafDeleteCacheRowItem(
												savePath, "CustomerCreateActivity.data");
										// finish runs only when the user presses the dialog's
										// button, not as soon as the reply arrives.
										new AlertDialog.Builder(
												new ContextThemeWrapper(CustomerCreateActivity.this,
														R.style.PauseDialog))
												.setMessage(
														getString(R.string.customer_success_title))
												.setPositiveButton(getString(R.string.customer_success_msg),
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dlg,
																	int which) {
																finish();
															}
		
														}).show();
									}
									
									// Same rule as the load handler: only a failure with a
									// non-blank description gives a toast.
									if(flag != 0 && desc != null && !"".equalsIgnoreCase(desc.trim())){
										toastMsg(desc);
									}
								}
							}

						}
					}
				}

			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				// A failed request only closes the dialog; the form and its cached draft are left
				// untouched, so the user can submit again.
				progressDlg.dismiss();

			}
		};

		requestVO(url, requestVO, listener);
	}

	/**
	 * Matches the add-submit envelope except for the EDITSUBMITPOTENTIALCUSTOMERDETAIL action
	 * type; the parameter name and serialized model are the same.
	 */
	private WAComponentInstancesVO createEditSubmitCustomerDetailRequestVO() {
		WAComponentInstancesVO waInstancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> listInstaceVO = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO instaceVO = new WAComponentInstanceVO();
		instaceVO.setComponentid("WAASCUSTOMER");
		Actions actions = new Actions();
		List<Action> listAction = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.EDITSUBMITPOTENTIALCUSTOMERDETAIL);
		ReqParamsVO paramstag = new ReqParamsVO();
		List<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		String customeradddetail = waDetailRowItemManger.wafGetJsonsString(
				detailRowItemVO, "customeradddetail");
		paramlist.add(new ParamTagVO("customeradddetail",customeradddetail));
		paramstag.setParamlist(paramlist);
		action.setParamstags(paramstag);
		listAction.add(action);
		actions.setActions(listAction);
		instaceVO.setActions(actions);
		listInstaceVO.add(instaceVO);
		waInstancesVO.setWaci(listInstaceVO);
		return waInstancesVO;
	}
	
	/**
	 * Mirrors editCustomerContent step for step: validation first, then an ADDSUBMITCUSTOMERDETAIL
	 * request whose reply is matched on that same action type.
	 */
	private void saveCustomerContent() {
		String str_check = this.waDetailRowItemManger
			.wafCheckValue(this.detailRowItemVO);
		// Any non-empty validation message blocks the request; the user stays on the form to
		// correct the rows.
		if (str_check != null&&!str_check.equals("")) {
			new AlertDialog.Builder(
					new ContextThemeWrapper(this,
							R.style.PauseDialog))
					.setMessage(str_check)
					.setPositiveButton(getString(R.string.customer_success_msg),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dlg,
										int which) {
									
								}

							}).show();
			return;
		}
		
		progressDlg.setMessage(getString(R.string.submitting));
		progressDlg.show();
		String url = Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA;
		WAComponentInstancesVO requestVO = createAddSubmitCustomerDetailRequestVO();
		WABaseActivity.OnVORequestedListener listener = new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequested(final VOHttpResponse response) {
				progressDlg.dismiss();
				WAComponentInstancesVO resWaci = response.getmWAComponentInstancesVO();
				ResResultVO resresultVO = null;
				String desc = null;
				int flag = -1;
				if(resWaci != null){
					List<WAComponentInstanceVO> listInstaceVO = resWaci.getWaci();
					for (WAComponentInstanceVO waInstanceVO : listInstaceVO) {
						if (waInstanceVO != null && "WAASCUSTOMER"
								.equalsIgnoreCase(waInstanceVO.getComponentid())) {
							List<Action> actions_RES = waInstanceVO.getActions().getActions();
							for (Action action_RES : actions_RES) {
								if (action_RES != null && ActionTypes.ADDSUBMITCUSTOMERDETAIL.equalsIgnoreCase(action_RES
										.getActiontype())) {
									
									//result
									resresultVO = action_RES.getResresulttags();
									if(resresultVO == null)continue;
									
									flag = resresultVO.getFlag();
									desc = resresultVO.getDesc();
									
									// Success deletes the draft using the same literal path as the
									// edit handler, then waits for the dialog button before
									// finishing.
									if(flag == 0){
									// 清空缓存
										String savePath = WAFileUtil.wafGetAppFilePath(context)
										+ "CustomerCreate";
										waDetailRowItemManger.wafDeleteCacheRowItem(
												savePath, "CustomerCreateActivity.data");
										new AlertDialog.Builder(
												new ContextThemeWrapper(CustomerCreateActivity.this,
														R.style.PauseDialog))
												.setMessage(
														getString(R.string.customer_success_title))
												.setPositiveButton(getString(R.string.customer_success_msg),
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dlg,
																	int which) {
																finish();
															}
		
														}).show();
									}
									
									// Failure text from the server is the only feedback on a
									// rejected submit; a blank one shows nothing.
									if(flag != 0 && desc != null && !"".equalsIgnoreCase(desc.trim())){
										toastMsg(desc);
									}
									
								}
							}

						}
					}
				}

			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				// The dialog is closed and nothing else happens, so the entered values stay in the
				// form.
				progressDlg.dismiss();

			}
		};

		requestVO(url, requestVO, listener);
	}

}
