/*
 * Loads one customer's editable detail from the server, renders it as grouped rows in a
 * WADetailView through a WARowItemManager, lets the user fill rows from reference pickers, and
 * submits the edited rows back. onCreate reads the id and type extras, then builds the manager,
 * then the views, then loads data, because loading renders into detailView with that manager. A
 * local draft keyed by saveName lets unfinished edits survive leaving the screen. waiVoJson is a
 * JSON snapshot taken after each full render, and back/up save a draft only when the current rows
 * differ from it. A successful submit sets the result code to 100 and deletes the draft.
 */
package wa.android.customer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.customer.CustomerAddDetailVO;
import nc.vo.wa.component.customer.CustomerEditDetailVO;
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
 * 修改潜客信息
 */
public class CustomerEditActivity extends BaseActivity implements
		View.OnClickListener {
	// ActionBar
	private MenuItem confirmItem, extraItem;
	/**
	 * Folder name appended to the app file path to form the draft directory; the load, save and
	 * delete calls all build the same path from it.
	 */
	private static final String savePath = "PotentialCustomerEdit";
	/**
	 * onCreate appends the customer id, so each customer gets its own draft file and stored
	 * context, e.g. id "42" gives "CustomerEditActivity.data42". The same name keys the saved
	 * context under component "WAASCUSTOMER".
	 */
	private String saveName = "CustomerEditActivity.data";
	/**
	 * Serialized form as of the last updateCustomerDetailViews call; back and up compare the
	 * current serialization against it to decide whether a draft must be written.
	 */
	private String waiVoJson = "";
	private String customer_id, type;
	/**
	 * Result handed to the caller on back or up; it stays 0 unless a submit returns flag 0 or 10,
	 * which sets it to 100.
	 */
	private int editResultCode = 0;
	/**
	 * One non-cancelable dialog shared by the initial load, the submit and the business-info
	 * transfer; each request path dismisses it on both success and failure.
	 */
	private ProgressDialog progressDlg;
	private WADetailView detailView;
	private WARowItemParseVO detailRowItemVO;
	private WARowItemManager waDetailRowItemManger;
	/**
	 * Key under which the rows are serialized, saved and loaded; onCreate sets it to
	 * "customereditdetail" for both customer types.
	 */
	private String voKey;
	private Context context;
	/**
	 * When true, and the server reports the "CRMSTART" ability, a submit asks the server for a
	 * duplication check; the duplicate prompt clears it only for one resubmit.
	 */
	private boolean isDuplucationCheck = true;

	/**
	 * Sets a default title; onCreate sets it again once the type extra has been read.
	 */
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.editPotentailCustomer));
		actionBar.showUpButton(true);
	}

	/**
	 * Inflates the shared action bar menu, gives the first item the confirm icon and hides the
	 * second. The finally block runs whether or not inflation throws, and then sets both fields
	 * back to null.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			MenuInflater mi = getMenuInflater();
			mi.inflate(R.menu.actionbar_menu, menu);
			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {
			return super.onCreateOptionsMenu(menu);
		} finally {
			confirmItem = menu.findItem(R.id.action_menulist);
			confirmItem.setIcon(R.drawable.action_icon_confirm);
			extraItem = menu.findItem(R.id.action_menulist2);
			extraItem.setVisible(false);

			if (confirmItem != null) {
				confirmItem = null;
			}
			if (extraItem != null) {
				extraItem = null;
			}

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		// Up behaves like the back key. A draft is written only when the current JSON differs from
		// the snapshot taken at the last render. The result code is editResultCode, which is 0 or
		// 100.
		if (item.getItemId() == android.R.id.home) {
			// Serializes with the same voKey used for the snapshot, so the comparison matches like
			// with like.
			String json = waDetailRowItemManger.wafGetJsonsString(
					detailRowItemVO, voKey);
			if (!waiVoJson.equals(json)) {
				String waFilePath = WAFileUtil.wafGetAppFilePath(context)
						+ savePath;
				waDetailRowItemManger.wafSaveRowItem(detailRowItemVO,
						waFilePath, saveName, voKey);
				// The server context struct is stored separately under the same saveName, so
				// resuming the draft in wafLoadData can restore it.
				WAHTTPRequestHandler
						.wafShareInstance(CustomerEditActivity.this)
						.wafSaveContext("WAASCUSTOMER", saveName,
								detailRowItemVO.waContextStruct,
								CustomerEditActivity.this);
			}
			closeKeyBoard();
			
			this.setResult(editResultCode, intent);
			finish();
			return true;
		}

		// Menu items are told apart by their order value. Order 200 validates and submits; order 0
		// finishes without writing a draft or setting a result. Any other item is consumed with no
		// effect.
		if (item.getOrder() == 200) {
			saveCustomerContent();
		} else if (item.getOrder() == 0) {
			finish();
			return true;
		}
		return true;
	}

	/**
	 * Only type "1" gets the potential-customer title; any other value, including a missing extra,
	 * gets the official-customer title. The progress dialog is built first because wafLoadData may
	 * show it straight away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		customer_id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		if (type != null && type.equals("1")) { // 潜在客户
			saveName = saveName + customer_id;
			voKey = "customereditdetail";
			actionBar.setTitle(getString(R.string.editPotentailCustomer));

		} else { // 正式客户
			saveName = saveName + customer_id;
			voKey = "customereditdetail";
			actionBar.setTitle(getString(R.string.editOfficialCustomer));

		}
		// Assigned before wafLoadData, which builds the draft path from this context.
		context = this;
		// The manager must exist before wafLoadData loads or renders rows, and initialViews must
		// run before it so detailView is available as the render target.
		wafInitRowItemManager();
		initialViews();
		wafLoadData();
	}

	@Override
	protected void onDestroy() {
		closeKeyBoard();
		super.onDestroy();
	}

	/**
	 * If a draft exists for this customer, a non-cancelable dialog asks whether to resume it.
	 * Resuming restores the stored context and renders the draft without a server call. Discarding
	 * deletes the draft file and context and requests fresh data. With no draft, an empty VO is
	 * created and fresh data is requested.
	 */
	private void wafLoadData() {
		final String waFilePath = WAFileUtil.wafGetAppFilePath(context)
				+ savePath;
		detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(waFilePath,
				saveName, voKey);
		if (detailRowItemVO != null) {
			new AlertDialog.Builder(this).setCancelable(false)
					.setTitle(R.string.createedit_havelast)
					.setPositiveButton(R.string.createedit_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The context struct is saved apart from the rows, so it is
									// reloaded here before rendering; the next request will echo
									// it back to the server.
									detailRowItemVO.waContextStruct = WAHTTPRequestHandler
											.wafShareInstance(
													CustomerEditActivity.this)
											.wafGetContext("WAASCUSTOMER",
													saveName,
													CustomerEditActivity.this);
									updateCustomerDetailViews();

								}
							})
					.setNegativeButton(R.string.createedit_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 清除缓存
									waDetailRowItemManger.wafDeleteCacheRowItem(
											waFilePath, saveName);
									WAHTTPRequestHandler
											.wafShareInstance(
													CustomerEditActivity.this)
											.wafDeleteContext("WAASCUSTOMER",
													saveName,
													CustomerEditActivity.this);

									// initialData appends the server's groups to this list, so the
									// draft's groups are cleared first to keep them from showing
									// twice.
									detailRowItemVO.waDetailGroupList.clear();
									initialData();
								}
							}).show();
		} else {
			// A new empty VO is needed because createEditCustomerDetailRequestVO reads its context
			// struct while building the request.
			detailRowItemVO = new WARowItemParseVO();
			initialData();
		}
	}

	/**
	 * Creates the manager once and registers the listener that opens a picker whenever a reference
	 * row is tapped.
	 */
	private void wafInitRowItemManager() {
		if (waDetailRowItemManger == null) {
			waDetailRowItemManger = new WARowItemManager(this);
			// 设置参照回调监听
			waDetailRowItemManger
					.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {

						@Override
						public void onReferRowClick(String cmdKey,
								String waActionType, String waiRefReturnStr,
								String waiReferTitleStr,
								String waiReferArchiveTitle,
								TWARowItemIndexPath tmpRowItmePath,
								String referType, String waiFiledName,
								String waiFiledValue, String waiCellCheckType) {
							// The picker request records the tapped row's group and row index, so
							// the chosen value can be written back to that same cell when the
							// result returns.
							ReferenceSelVO referSelItem = new ReferenceSelVO();
							referSelItem.waiReferIsHaveSearchBarB = false;
							referSelItem.waiReferIsMutiSectionB = false;
							referSelItem.waiReferMarkStr = waiRefReturnStr;
							referSelItem.waiReferIdStr = cmdKey;
							referSelItem.waiReferRowGroup = tmpRowItmePath.waGroupIndex;
							referSelItem.waiReferRowRow = tmpRowItmePath.waRowIndex;
							referSelItem.waiCellCheckType = waiCellCheckType;
							referSelItem.waiFiledName = waiFiledName;
							referSelItem.waiFiledValue = waiFiledValue;
							// 客户参照
							if ("getCustomerReferList"
									.equalsIgnoreCase(waActionType)) {
								referSelItem.waiReferTitleStr = CustomerEditActivity.this
										.getResources().getString(
												R.string.cratteedit_selectcustom);
								referSelItem.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMER_AT;
								referSelItem.waiReferConponetIdStr = "WA00013";
								referSelItem.waiReferIsHaveSearchBarB = true;
								Intent intent = new Intent();

								intent.setClass(CustomerEditActivity.this,
										CustomerMainReferSelActivity.class);
								intent.putExtra("cusrefer.paramkey",
										referSelItem);
								CustomerEditActivity.this.startActivityForResult(
										intent, 0);
								return;
							}

							// 币种参照
							else if ("getCurrencyReferList"
									.equals(waActionType)) {
								referSelItem.waiReferTitleStr = CustomerEditActivity.this
										.getResources()
										.getString(
												R.string.createedit_selecttitle_currence);

								referSelItem.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCURRENCE_AT;
								referSelItem.waiReferConponetIdStr = "WAASARCHIVEREF";
							}
							else if ("getJobReferList"
									.equals(waActionType)) {
								referSelItem.waiReferTitleStr = CustomerEditActivity.this
										.getResources()
										.getString(
												R.string.createedit_selecttitle_job);
								referSelItem.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTJOB_AT;
								referSelItem.waiReferConponetIdStr = "WAASARCHIVEREF";
							}

							// 客户分类参照
							else if ("getCustomerClassReferList"
									.equals(waActionType)) {
								referSelItem.waiReferTitleStr = CustomerEditActivity.this
										.getResources()
										.getString(
												R.string.creatteedit_selectcustomrclass);
								referSelItem.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMERCLASS_AT;
								referSelItem.waiReferConponetIdStr = "WAASARCHIVEREF";
								referSelItem.waiReferIsHaveSearchBarB = true;
							}
							// 客户管理类型参照
							else if ("getCusMangerTypeReferList"
									.equals(waActionType)) {
								referSelItem.waiReferTitleStr = CustomerEditActivity.this
										.getResources()
										.getString(
												R.string.creatteedit_selectmanagertype);
								referSelItem.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSMANGERTYPE_AT;
								referSelItem.waiReferConponetIdStr = "WAASARCHIVEREF";
							}
							// 客户地区类型参照
							else if ("getDCReferList"
									.equals(waActionType)) {
								referSelItem.waiReferIsHaveSearchBarB = true;
								referSelItem.waiReferTitleStr = CustomerEditActivity.this
										.getResources()
										.getString(
												R.string.creatteedit_selectarea);
								referSelItem.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTDC_AT;
								referSelItem.waiReferConponetIdStr = "WAASARCHIVEREF";
							}

							// 客户从属行业参照
							else if ("getTradeReferList"
									.equals(waActionType)) {
								referSelItem.waiReferTitleStr = CustomerEditActivity.this
										.getResources()
										.getString(
												R.string.creatteedit_selecttrade);
								referSelItem.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTTRADE_AT;
								referSelItem.waiReferConponetIdStr = "WAASARCHIVEREF";
							}

							// 供应商参照
							else if ("getRelVendorReferList"
									.equals(waActionType)) {
								referSelItem.waiReferIsHaveSearchBarB = true;
								referSelItem.waiReferTitleStr = CustomerEditActivity.this
										.getResources()
										.getString(
												R.string.creatteedit_selectRelVendor);
								referSelItem.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTRELVENDOR_AT;
								referSelItem.waiReferConponetIdStr = "WAASARCHIVEREF";
							}

							// 客户等级参照
							else if ("getCusRankReferList"
									.equals(waActionType)) {
								referSelItem.waiReferTitleStr = CustomerEditActivity.this
										.getResources()
										.getString(
												R.string.creatteedit_selectCusRank);
								referSelItem.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSRANK_AT;
								referSelItem.waiReferConponetIdStr = "WAASARCHIVEREF";
							}

							// 部门参照
							else if ("getDepartmentReferList"
									.equals(waActionType)) {
								referSelItem.waiReferIsHaveSearchBarB = true;
								referSelItem.waiReferTitleStr = CustomerEditActivity.this
										.getResources()
										.getString(
												R.string.creatteedit_selectDepartment);
								referSelItem.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTDEPARTMENT_AT;
								referSelItem.waiReferConponetIdStr = "WAASARCHIVEREF";
							}
							// 联系人参照
							else if ("getContactReferList"
									.equals(waActionType)) {
								referSelItem.waiReferIsHaveSearchBarB = true;
								referSelItem.waiReferTitleStr = CustomerEditActivity.this
										.getResources()
										.getString(
												R.string.creatteedit_selectContact);
								referSelItem.waiReferIsHaveSearchBarB = true;
								referSelItem.waiReferIsMutiSectionB = false;
								referSelItem.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCONTACT_AT;
								referSelItem.waiReferConponetIdStr = "WA00025";
							}
							// 人员参照
							else if ("getPersonReferList"
									.equals(waActionType)) {
								referSelItem.waiReferIsHaveSearchBarB = true;
								referSelItem.waiReferTitleStr = CustomerEditActivity.this
										.getResources()
										.getString(
												R.string.creatteedit_selectPerson);
								referSelItem.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTSALES_AT;
								referSelItem.waiReferConponetIdStr = "WAASARCHIVEREF";
							}
							// 自由项
							else if ("getFreeReferList"
									.equals(waActionType)) {
								// Free items and districts build the title by putting "选择" in
								// front of the archive title that comes with the row.
								referSelItem.waiReferTitleStr = "选择"
										+ waiReferArchiveTitle;
								referSelItem.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTFREE_AT;
								referSelItem.waiReferConponetIdStr = "WAASARCHIVEREF";
							}
							// 国家地区参照
							else if ("getDistrictReferList"
									.equals(waActionType)) {
								referSelItem.waiReferTitleStr = "选择"
										+ waiReferArchiveTitle;
								referSelItem.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_DISTRICT_AT;
								referSelItem.waiReferConponetIdStr = "WAASARCHIVEREF";
							}

							// Both "multirefer" and "multireferedit" open the multi-select picker;
							// any other referType, including null, opens the single picker.
							Intent intent = new Intent();
							if (referType != null
									&& "multirefer".equals(referType)) {
								intent.setClass(CustomerEditActivity.this,
										ReferenceMultiSelectActivity.class);
							} else if (referType != null
									&& "multireferedit".equals(referType)) {
								intent.setClass(CustomerEditActivity.this,
										ReferenceMultiSelectActivity.class);
							} else {
								intent.setClass(CustomerEditActivity.this,
										ReferenceSelectActivity.class);
							}
							intent.putExtra("reference.paramkey", referSelItem);
							// Filters come from the related rows of the current form for this row
							// path, and they are attached only when at least one is present.
							HashMap<String, String> referFilters = WARowItemRelateHandler
									.parseFiltersToMap(detailRowItemVO,
											tmpRowItmePath);
							if (referFilters != null && referFilters.size() > 0) {
								intent.putExtra("intentParamFilter",
										referFilters);
							}
							// Every picker is started with request code 0, so onActivityResult
							// tells the cases apart by result code alone.
							CustomerEditActivity.this.startActivityForResult(
									intent, 0);
						}
					});
		}
	}

	/**
	 * Sets the layout and keeps the detail panel that all rendering and clearing act on.
	 */
	private void initialViews() {
		setContentView(R.layout.activity_customer_edit_crm);
		detailView = (WADetailView) findViewById(R.id.customer_edit_content_penel);

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Requests the editable detail. In the response, the context struct is taken from each
	 * component instance before its id is checked, so the last instance wins. Only edit-detail
	 * actions of either customer type are read. Flag 0 appends every group of each
	 * CustomerEditDetailVO and renders; any other flag shows the description.
	 */
	private void initialData() {
		progressDlg.show();
		requestVO(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA,
				createEditCustomerDetailRequestVO(), new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse vo) {
						progressDlg.dismiss();
						WAComponentInstancesVO waCmpVO = vo
								.getmWAComponentInstancesVO();
						if (waCmpVO != null) {
							for (WAComponentInstanceVO waComponentVO : waCmpVO
									.getWaci()) {
								detailRowItemVO.waContextStruct = waComponentVO
										.getContextstruct();
								if (waComponentVO != null
										&& "WAASCUSTOMER"
												.equalsIgnoreCase(waComponentVO
														.getComponentid())) {
									List<Action> actions = waComponentVO
											.getActions().getActions();
									for (Action action : actions) {
										if (action != null
												&& (ActionTypes.EDITCUSTOMERDETAIL
														.equalsIgnoreCase(action
																.getActiontype()) || ActionTypes.EDITPOTENTIALCUSTOMERDETAIL
														.equalsIgnoreCase(action
																.getActiontype()))) {
											// 处理返回结果
											ResResultVO resResulttags = action
													.getResresulttags();
											// Actions without a result block are skipped, and the
											// remaining actions are still processed.
											if (resResulttags == null) {
												continue;
											}
											int flag = resResulttags.getFlag();
											String desc = resResulttags
													.getDesc();
											if (flag == 0) {
												for (ServiceCodeRes serviceCodeRes : resResulttags
														.getServcieCodesRes()
														.getScres()) {
													for (Object data : serviceCodeRes
															.getResdata()
															.getList()) {
														if (data != null
																&& data instanceof CustomerEditDetailVO) {
															CustomerEditDetailVO customerDetailData = (CustomerEditDetailVO) data;
															if (customerDetailData
																	.getGroup() != null) {
																for (WAGroup group : customerDetailData
																		.getGroup()) {
																	detailRowItemVO.waDetailGroupList
																			.add(group);
																}
															}
														}
													}
												}
												// Rendering also retakes the snapshot, so freshly
												// loaded server data counts as unchanged and back
												// will not save a draft of it.
												updateCustomerDetailViews();
											}
											if (flag != 0) { // 提示错误窗口
												showMsgDialog(desc, true);
											}
										}
									}
								}
							}
						}
					}

					// On failure only the dialog is dismissed, and the form stays as it was, empty
					// on a first load.
					@Override
					public void onVORequestFailed(VOHttpResponse vo) {
						progressDlg.dismiss();
					}
				});

	}

	/**
	 * Renders the rows, then stores their JSON as the snapshot. It runs after a full load, a draft
	 * resume and a successful submit, so back and up detect only edits made since then.
	 */
	protected void updateCustomerDetailViews() {
		waDetailRowItemManger
				.wafParseRowItem(detailRowItemVO, this, detailView);
		waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO,
				voKey);
	}

	/**
	 * 编辑页面详细信息请求VO
	 */
	public WAComponentInstancesVO createEditCustomerDetailRequestVO() {
		// 构造VO
		WAComponentInstancesVO result = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waComponentList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wa = new WAComponentInstanceVO();
		wa.setComponentid("WAASCUSTOMER");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		// action 参数
		if (type != null && type.equals("0")) {
			// 正式客户
			action.setActiontype(ActionTypes.EDITCUSTOMERDETAIL);
		} else {
			// 潜在客户
			action.setActiontype(ActionTypes.EDITPOTENTIALCUSTOMERDETAIL);
		}
		ReqParamsVO paramvo = new ReqParamsVO();
		ArrayList<ParamTagVO> paramtagList = new ArrayList<ParamTagVO>();
		ParamTagVO tagVO = new ParamTagVO("customerid", customer_id);
		paramtagList.add(tagVO);
		paramvo.setParamlist(paramtagList);
		action.setParamstags(paramvo);
		actionList.add(action);
		actions.setActions(actionList);
		wa.setActions(actions);
		wa.setContextstruct(detailRowItemVO.waContextStruct);

		waComponentList.add(wa);
		result.setWaci(waComponentList);
		return result;
	}

	/**
	 * 编辑页面提交请求VO
	 */
	public WAComponentInstancesVO createEditSubmitCustomerDetailRequestVO() {
		// 构造VO
		WAComponentInstancesVO result = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waComponentList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wa = new WAComponentInstanceVO();
		wa.setComponentid("WAASCUSTOMER");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		// action 参数
		if (type != null && type.equals("0")) {
			// 正式客户
			action.setActiontype(ActionTypes.EDITSUBMITCUSTOMERDETAIL);
		} else {
			// 潜在客户
			action.setActiontype(ActionTypes.EDITSUBMITPOTENTIALCUSTOMERDETAIL);
		}
		ReqParamsVO paramvo = new ReqParamsVO();
		ArrayList<ParamTagVO> paramtagList = new ArrayList<ParamTagVO>();
		ParamTagVO tagVO = new ParamTagVO("customerid", customer_id);
		paramtagList.add(tagVO);
		// 各个字段值
		String paramDesc = waDetailRowItemManger.wafGetJsonsString(
				detailRowItemVO, "customereditdetail");
		paramtagList.add(new ParamTagVO("customereditdetail", paramDesc));
		boolean isCheck = App.context().getServer().hasAbility("CRMSTART");
		if (isDuplucationCheck && isCheck) {
			paramtagList.add(new ParamTagVO("duplicationcheck", "1"));
		} else {
			paramtagList.add(new ParamTagVO("duplicationcheck", "0"));
		}
		
		paramvo.setParamlist(paramtagList);
		action.setParamstags(paramvo);
		actionList.add(action);
		actions.setActions(actionList);
		wa.setActions(actions);
		wa.setContextstruct(detailRowItemVO.waContextStruct);

		waComponentList.add(wa);
		result.setWaci(waComponentList);
		return result;
	}

	/**
	 * Dispatches on the result code. Code 34 reads a generic picker result and code 37 reads the
	 * customer picker result; both write the choice into the row named in the result. Code 64
	 * reads the "customerbackfill" preference and forwards it. Any other code, including a
	 * cancelled picker, is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 34:
			// 选择页面
			ReferenceSelResultVO result = (ReferenceSelResultVO) data
					.getSerializableExtra("reference.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this,
					detailView, result);
			break;

		case 37:
			// 客户参照
			ReferenceSelResultVO cusResult = (ReferenceSelResultVO) data
					.getSerializableExtra("cusrefer.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this,
					detailView, cusResult);
			break;
		case 64:
			String cusReturns = this.readPreference("customerbackfill");
			businessInfoTransfer(cusReturns);
			break;
		}
	}

	/**
	 * 客户无需确认业务信息流
	 */
	private void businessInfoTransfer(String businessInfo) {

		progressDlg.show();
		String cusContent = waDetailRowItemManger.wafGetJsonsString(
				detailRowItemVO, "customeradddetail");
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		vo.appendComponent("WARELATED")
				.appendAction(WABaseActionTypes.BUSINESSINFOTRANSFER)
				.appendParameter("businessinfo", businessInfo)
				.appendParameter("voucherinfo", cusContent);

		requestVO(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA, vo,
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						WAComponentInstancesVO componentInstancesVO = response
								.getmWAComponentInstancesVO();
						ResResultVO resResultVO = getResResultVOByComponentIdAndActionType(
								componentInstancesVO,
								"WARELATED",
								WABaseActionTypes.BUSINESSINFOTRANSFER);
						if (resResultVO != null) {
							int flag = resResultVO.getFlag();
							String desc = resResultVO.getDesc();
							if (flag == 0) {
								DataValue result = (DataValue) resResultVO
										.getResultObject();
								String jsonValue = result.getValue();
								CustomerAddDetailVO Vo = JsonUtils.toObject(
										jsonValue, CustomerAddDetailVO.class);
								if (Vo != null) {
									if (Vo.getGroup() != null) {
										detailRowItemVO.waDetailGroupList
												.clear();
										for (WAGroup group : Vo.getGroup()) {
											detailRowItemVO.waDetailGroupList
													.add(group);
										}
										// Renders without retaking the snapshot, so the
										// transferred values count as edits and back or up will
										// store them as a draft.
										waDetailRowItemManger.wafParseRowItem(
												detailRowItemVO,
												CustomerEditActivity.this,
												detailView);
									}
								}
							} else {
								toastMsg(desc);
							}
						}
						// Dismissed here on every successful response, including one with no
						// matching result block.
						progressDlg.dismiss();
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
					}
				});

	}

	/**
	 * The back key does the same as the Up button: save a draft if the rows changed, return
	 * editResultCode, finish. Other keys keep the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String json = waDetailRowItemManger.wafGetJsonsString(
					detailRowItemVO, voKey);
			if (!waiVoJson.equals(json)) {
				String waFilePath = WAFileUtil.wafGetAppFilePath(context)
						+ savePath;
				waDetailRowItemManger.wafSaveRowItem(detailRowItemVO,
						waFilePath, saveName, voKey);
				WAHTTPRequestHandler
						.wafShareInstance(CustomerEditActivity.this)
						.wafSaveContext("WAASCUSTOMER", saveName,
								detailRowItemVO.waContextStruct,
								CustomerEditActivity.this);
			}
			Intent intent = new Intent();
			closeKeyBoard();
			this.setResult(editResultCode, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 校验并提交编辑后的客户信息
	 */
	private void saveCustomerContent() {
		String result = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if (result != null && !result.equals("")) {
			showMsgDialog(result, false);
			return;
		}
		progressDlg.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();
		requestVO(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA,
				createEditSubmitCustomerDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse vo) {
						progressDlg.dismiss();
						WAComponentInstancesVO waCmpVO = vo
								.getmWAComponentInstancesVO();
						if (waCmpVO != null) {
							for (WAComponentInstanceVO waComponentVO : waCmpVO
									.getWaci()) {
								detailRowItemVO.waContextStruct = waComponentVO
										.getContextstruct();
								if (waComponentVO != null
										&& "WAASCUSTOMER"
												.equalsIgnoreCase(waComponentVO
														.getComponentid())) {
									List<Action> actions = waComponentVO
											.getActions().getActions();
									for (Action action : actions) {
										if (action != null
												&& (ActionTypes.EDITSUBMITCUSTOMERDETAIL
														.equalsIgnoreCase(action
																.getActiontype()) || ActionTypes.EDITSUBMITPOTENTIALCUSTOMERDETAIL
														.equalsIgnoreCase(action
																.getActiontype()))) {
											// 处理返回结果
											ResResultVO resResulttags = action
													.getResresulttags();
											if (resResulttags == null) {
												continue;
											}
											int flag = resResulttags.getFlag();
											String desc = resResulttags
													.getDesc();
											switch (flag) {
											case 0: // 返回正确
											case 10:
												
												// Tells the caller, through back or up, that the
												// customer was changed.
												editResultCode = 100;
												
												// The old row views and groups are cleared before
												// the returned detail is added, so the rendered form
												// holds only what the server sent back.
												detailView.removeAllViews();
												detailRowItemVO.waDetailGroupList
														.clear();

												for (ServiceCodeRes serviceCodeRes : resResulttags
														.getServcieCodesRes()
														.getScres()) {
													for (Object data : serviceCodeRes
															.getResdata()
															.getList()) {
														if (data != null
																&& data instanceof CustomerEditDetailVO) {
															CustomerEditDetailVO customerDetailData = (CustomerEditDetailVO) data;
															if (customerDetailData
																	.getGroup() != null) {
																for (WAGroup group : customerDetailData
																		.getGroup()) {
																	detailRowItemVO.waDetailGroupList
																			.add(group);
																}
															}
														}
													}
												}
												// Rendering here also resets the snapshot, so
												// leaving right after a successful save writes no
												// draft.
												updateCustomerDetailViews();
												// The draft and its stored context are deleted after
												// success, so reopening this customer does not offer
												// to resume edits that were already submitted.
												final String waFilePath = WAFileUtil
														.wafGetAppFilePath(context)
														+ savePath;
												// 清除缓存
												waDetailRowItemManger
														.wafDeleteCacheRowItem(
																waFilePath,
																saveName);
												WAHTTPRequestHandler
														.wafShareInstance(
																CustomerEditActivity.this)
														.wafDeleteContext(
																"WAASCUSTOMER",
																saveName,
																CustomerEditActivity.this);
												showMsgDialog(
														getString(R.string.customer_success_title),
														false);

												break;
											case 11:
												MADialog.showYesNo(desc, CustomerEditActivity.this, new MADialog.DialogListener(){

													@Override
													public void onButtonClick(
															MADialog.ButtonFlag flag) {
														// The submit request is built synchronously inside
														// saveCustomerContent, so "duplicationcheck" = "0"
														// is captured before the flag is set back to true
														// for later submits.
														if(flag==MADialog.ButtonFlag.POSITIVE){
															isDuplucationCheck = false;
															saveCustomerContent();
															isDuplucationCheck = true;
														}else if(flag==MADialog.ButtonFlag.POSITIVE){
															isDuplucationCheck = true;
														}
														
													}

													@Override
													public void onCancel() {
													}
													
												});
												break;
											case 12:
												showMsgDialog(desc, false);
												break;

											default:
												if (flag != 0
														&& !"".equalsIgnoreCase(desc
																.trim())) {
													showMsgDialog(desc, false);
												}
												break;
											}

										}
									}
								}
							}
						}

					}

					@Override
					public void onVORequestFailed(VOHttpResponse vo) {
						progressDlg.dismiss();
					}
				});
	}

}
