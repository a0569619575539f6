/*
 * Shows a form for adding a detail line to a sale chance and submits it to the server. onCreate
 * reads the sale chance, line type, selection, name and optional account, department and owner ids
 * from the intent extras, builds the views, then asks the server for the line template. The groups
 * in the reply fill a WARowItemParseVO that WARowItemManager draws into the detail view. The
 * confirm menu item checks that same object and posts it back as JSON, while the up button saves
 * it to a temp file and closes the screen.
 */
package wa.android.product.productrefer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.order.OrderEditLineDetailVO;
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
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.order.activity.OrderDetailActivity;
import wa.android.salechance.activity.SaleChanceEditActivity;
import wa.android.salechance.activity.SaleChanceEditRowDetailActivity;
import wa.android.salechance.activity.SaleChanceRowDetailShowActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class ProductAddStockActivity extends BaseActivity {

	/**
	 * Kept so the anonymous click listeners and menu handler can reach the activity as a Context
	 * without writing ProductAddStockActivity.this.
	 */
	Context context = this;

	WARowItemManager waDetailRowItemManger;
	/**
	 * Holds the form groups; the load callback fills it, and the up button, the check step and the
	 * submit request all read this same instance, so it must exist before any of them run.
	 */
	WARowItemParseVO detailRowItemVO;
	private WADetailView detailView;

	private String salechanceid = null;
	private String selectedid = null;
	private String linetype = null;
	private String name = null;
	private String accountID;
	private String departmentID;
	private String ownerID;

	/**
	 * The temp file goes under the app file path plus savePath, named saveTempName with the sale
	 * chance id appended, and the row data is stored under voKey.
	 */
	private static final String voKey = "editRowSaleChanceDetail";
	private static final String savePath = "SaleChanceEdit";
	private static final String saveTempName = "SaleChanceEditActivity.data";

	/**
	 * One dialog serves both requests; it is not cancelable, so the user waits until a callback
	 * dismisses it.
	 */
	private ProgressDialog progressDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before initialData runs, because initialData shows it at once.
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);

		// If the extras bundle is missing, the first getString throws, the catch logs it, and
		// every id field stays null; the screen still builds and the request is still sent with
		// null values.
		try {
			salechanceid = this.getIntent().getExtras().getString("salechanceid");
			linetype = this.getIntent().getExtras().getString("linetype");
			selectedid = this.getIntent().getExtras().getString("selectedid");
			name = this.getIntent().getExtras().getString("name");
			accountID = this.getIntent().getExtras().getString("accountID");
			departmentID = this.getIntent().getExtras().getString("DepartmentID");
			ownerID = this.getIntent().getExtras().getString("OwnerID");

		} catch (Exception e) {
			WALogUtil.log('e', SaleChanceEditActivity.class, "没有获取到salechanceid或linetype或selectedid");
		}
		// Views must exist before the request, since its callback draws into detailView through
		// waDetailRowItemManger.
		initialViews();
		initialData();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("新增明细行");
		actionBar.showUpButton(true);
	}

	// 前置menuActions
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			getMenuInflater().inflate(R.menu.activity_attendtionmenu, menu);
			// The inflated item keeps the action_edit_cancel id but is shown with a confirm icon,
			// and onOptionsItemSelected treats it as the save button.
			menu.findItem(R.id.action_edit_cancel).setIcon(R.drawable.action_icon_confirm);
			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {
			return super.onCreateOptionsMenu(menu);
		}
	}

	// action item点击事件
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
				// pop out current activity.

			String filePath = WAFileUtil.wafGetAppFilePath(context);
			// Appending the id keeps one temp file per sale chance, for example id "42" gives
			// "SaleChanceEditActivity.data42"; a null id is concatenated as the text "null".
			String tempName = saveTempName + salechanceid;
			String saveDir = filePath + savePath;

			// Leaving by the up button keeps what the user has entered, written to disk before the
			// activity closes.
			waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, saveDir, tempName, voKey);
			
			finish();
		} else if (item.getItemId() == R.id.action_edit_cancel) {// save

			// Despite the item id, this path checks the form and submits it; it does not discard
			// it.
			submitEditRowSaleChance();

		} else {
			super.onOptionsItemSelected(item);
		}
		return true;
	}

	/** 初始化views **/
	private void initialViews() {
		setContentView(R.layout.activity_salechance_edit_row_detail_crm);
		detailRowItemVO = new WARowItemParseVO();
		waDetailRowItemManger = new WARowItemManager(this);
		detailView = (WADetailView) findViewById(R.id.salechanceedit_detailview);
	}

	/** 初始化数据 **/
	private void initialData() {
		// The dialog is dismissed first thing in both the success and failure callbacks, so a
		// reply of either kind unblocks the screen.
		progressDlg.show();
		WALogUtil.log('d', SaleChanceRowDetailShowActivity.class, "ProductAddStockActivity");
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createGetSaleChanceEditLineRequestVO(), new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequested(VOHttpResponse resHttpResponseVO) {
				progressDlg.dismiss();
				WAComponentInstancesVO componentinstancesVO = resHttpResponseVO.getmWAComponentInstancesVO();
				if (componentinstancesVO == null) {
					WALogUtil.log('e', SaleChanceEditRowDetailActivity.class, "componentinstancesVO in resResultVO is null ! ");
					return;
				}
				List<WAComponentInstanceVO> cilist = componentinstancesVO.getWaci();
				for (WAComponentInstanceVO waComponentinstanceVO : cilist) {// for contains in componentinstances
					// Only component instances with id WACRMSALECHANCE are read, and within them
					// only actions of the add-line type sent by
					// createGetSaleChanceEditLineRequestVO; all others are skipped.
					if (waComponentinstanceVO != null && "WACRMSALECHANCE".equals(waComponentinstanceVO.getComponentid())) {// if
																															// salechance
																															// for
																															// component
																															// id
						Actions actions = waComponentinstanceVO.getActions();
						List<Action> actionList = actions.getActions();
						for (Action action : actionList) {// for new line info
															// action
							if (action != null && ActionTypes.WA_SALECHANCE_ADD_LINE_GETCREATE_AT.equals(action.getActiontype())) {
								ResResultVO resResultVO = action.getResresulttags();
								if (resResultVO == null) {
									WALogUtil.log('e', SaleChanceEditRowDetailActivity.class, "resResultVO is null ! ");
									continue;
								}

								int flag = resResultVO.getFlag();
								String desc = resResultVO.getDesc();

								// 初始化
								switch (flag) {
								case 0:
									for (ServiceCodeRes scr : resResultVO.getServcieCodesRes().getScres()) {// for
																		// contains
																		// in
																		// servicecodes
										for (Object object : scr.getResdata().getList()) {// for
																			// group
																			// in
																			// resdata
											if (object != null && object instanceof OrderEditLineDetailVO) {
												OrderEditLineDetailVO salechancelinddetailVO = (OrderEditLineDetailVO) object;
												List<WAGroup> groupList = salechancelinddetailVO.getGroup();
												for (WAGroup wAGroup : groupList) {
													// Groups are appended to whatever waDetailGroupList
													// already holds, in reply order, so the form shows
													// them in that order.
													detailRowItemVO.waDetailGroupList.add(wAGroup);
												}
											}
										}
										// Runs once per ServiceCodeRes, after that entry's groups
										// have been added, so the view is redrawn from the whole
										// list each time.
										updateOrderDetailViews();
									}
									break;
								case 1:
									break;
								default:
									break;
								}

							}
						}
					}
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse resHttpResponseVO) {
				WALogUtil.log('d', SaleChanceRowDetailShowActivity.class, "SaleChanceEditRowDetailActivity fail responsed");
				progressDlg.dismiss();
			}

		});
	}

	/**
	 * Builds the request tree in the order the reply is read back: one WACRMSALECHANCE component
	 * holding one add-line action with its parameter list.
	 */
	public WAComponentInstancesVO createGetSaleChanceEditLineRequestVO() {
		WAComponentInstancesVO requestWAComponentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> componentsList = new ArrayList<WAComponentInstanceVO>();// ComponentsList
		WAComponentInstanceVO componentVO = new WAComponentInstanceVO();// Component
		componentVO.setComponentid("WACRMSALECHANCE");// ComponentId
		// set componentsList and action list
		Actions actions = new Actions();// Actions
		ArrayList<Action> actionList = new ArrayList<Action>();// ActionList
		Action action = new Action();// Action
		action.setActiontype(ActionTypes.WA_SALECHANCE_ADD_LINE_GETCREATE_AT);
		ReqParamsVO paramstags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		
		// These four parameters are always sent, even when the extra was missing and the value is
		// null.
		paramList.add(new ParamTagVO("linetype", linetype));
		paramList.add(new ParamTagVO("selectedid", selectedid));
		paramList.add(new ParamTagVO("salechanceid", salechanceid));
		paramList.add(new ParamTagVO("name", name));
		// Department, account and owner are sent only when non-empty; for example an empty
		// departmentID adds no DepartmentID tag, so the list then holds four to six entries.
		if(departmentID!=null&&!TextUtils.isEmpty(departmentID)){
			paramList.add(new ParamTagVO("DepartmentID", departmentID));
		}
		if(accountID!=null&&!TextUtils.isEmpty(accountID)){
			paramList.add(new ParamTagVO("accountID", accountID));
		}
		if(ownerID!=null&&!TextUtils.isEmpty(ownerID)){
			paramList.add(new ParamTagVO("OwnerID", ownerID));
		}
		paramstags.setParamlist(paramList);// param list
		action.setParamstags(paramstags);
		actionList.add(action);
		actions.setActions(actionList);
		componentVO.setActions(actions);
		componentsList.add(componentVO);
		requestWAComponentInstancesVO.setWaci(componentsList);
		return requestWAComponentInstancesVO;
	}

	/**
	 * Draws every group in detailRowItemVO into detailView; it is called again after each batch of
	 * groups is added.
	 */
	public void updateOrderDetailViews() {
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
	}

	/**
	 * Checks the form, then submits it. A non-empty message from wafCheckValue is shown and
	 * nothing is sent; a null or empty one lets the request go ahead.
	 */
	private void submitEditRowSaleChance() {
		Dialog alertDlg = new AlertDialog.Builder(this).setMessage("确认取消新增销售机会？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String filePath = WAFileUtil.wafGetAppFilePath(context);
				String saveDir = filePath + savePath;
				closeKeyBoard();
				ProductAddStockActivity.this.finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// do nothing
			}
		}).create();
		// check value before confirm
		String checkResult = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		// show err
		if (checkResult != null && !checkResult.equals("")) {
			showMsgDialog(checkResult, false);
		}
		// confirm
		else {
			// The dialog message is switched to the submitting text here and is not set back
			// afterwards.
			progressDlg.setMessage(getResources().getString(R.string.submitting));
			progressDlg.show();
			WALogUtil.log('d', SaleChanceEditActivity.class, "submitEditRowSaleChance");
			requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createSubmitEditRowSaleChanceRequestVO(), new WABaseActivity.OnVORequestedListener() {

				@Override
				public void onVORequested(VOHttpResponse resHttpResponseVO) {
					progressDlg.dismiss();
					WAComponentInstancesVO componentinstancesVO = resHttpResponseVO.getmWAComponentInstancesVO();

					if (componentinstancesVO == null) {
						WALogUtil.log('e', SaleChanceEditRowDetailActivity.class, "componentinstancesVO in resResultVO is null ! ");
						return;
					}

					List<WAComponentInstanceVO> cilist = componentinstancesVO.getWaci();
					for (WAComponentInstanceVO waComponentinstanceVO : cilist) {// for
																				// contains
																				// in
																				// componentinstances
						if (waComponentinstanceVO != null && "WACRMSALECHANCE".equals(waComponentinstanceVO.getComponentid())) {// if
																																			// salechance
																																			// for
																																			// component
																																			// id
							Actions actions = waComponentinstanceVO.getActions();
							List<Action> actionList = actions.getActions();
							for (Action action : actionList) {// for service
																// call in action
								if (action != null && ActionTypes.WA_SALECHANCE_EDIT_ROW_GETCREATE_AT.equals(action.getActiontype())) {
									ResResultVO resResultVO = action.getResresulttags();

									if (resResultVO == null) {
										WALogUtil.log('e', SaleChanceEditActivity.class, "resResultVO is null ! ");
										continue;
									}

									int flag = resResultVO.getFlag();
									String desc = resResultVO.getDesc();
									String tempName = saveTempName + salechanceid;// 临时保存的文件名称

									switch (flag) {
									// Flag 0 is success: a confirm dialog is shown, and the
									// activity closes only when the user taps its button.
									case 0:
										Dialog alertDlg = new AlertDialog.Builder(ProductAddStockActivity.this).setMessage("保存成功")
												.setPositiveButton("确定", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														// Result code 37 is set only when the screen was
														// opened with a selectedid; otherwise the activity
														// finishes without setting a result.
														if (selectedid != null) {
														setResult(37);
														}
														
														ProductAddStockActivity.this.finish();													
													}

												}).create();
										// Without this, a tap outside would close the dialog and
										// skip setting the result and finishing.
										alertDlg.setCanceledOnTouchOutside(false);
										alertDlg.show();
										break;
									case 1:
										// Flag 1 is a server-side failure: its description is
										// shown as a toast and the form stays open so the user can
										// correct and resend it.
										toastMsg(desc);
										for (ServiceCodeRes scr : resResultVO.getServcieCodesRes().getScres()) {// for
																			// contains
																			// in
																			// servicecodes
											for (Object object : scr.getResdata().getList()) {// for
																				// group
																				// in
																				// resdata
												if (object != null) {
												}
											}
										}
										break;
									default:
										break;
									}

									// Runs for every flag, after the switch; an empty or blank
									// description is logged as a warning.
									if ("".equalsIgnoreCase(desc.trim())) {
										WALogUtil.log('w', SaleChanceEditActivity.class, "unknown error happend when salechanceeditsubmit");
									}
								}
							}
						}
					}
				}

				@Override
				public void onVORequestFailed(VOHttpResponse resHttpResponseVO) {
					WALogUtil.log('d', OrderDetailActivity.class, "SaleChanceEditSubmit fail responsed");
					progressDlg.dismiss();
				}

			});
		}
	}

	/**
	 * Sends the whole form as a single datastruct parameter, under the same component id as the
	 * load request but with the edit-row action type.
	 */
	private WAComponentInstancesVO createSubmitEditRowSaleChanceRequestVO() {
		WAComponentInstancesVO requestWAComponentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> componentsList = new ArrayList<WAComponentInstanceVO>();// ComponentsList
		WAComponentInstanceVO componentVO = new WAComponentInstanceVO();// Component
		componentVO.setComponentid("WACRMSALECHANCE");// ComponentId
		// set componentsList and action list
		Actions actions = new Actions();// Actions
		ArrayList<Action> actionList = new ArrayList<Action>();// ActionList
		Action action = new Action();// Action
		action.setActiontype(ActionTypes.WA_SALECHANCE_EDIT_ROW_GETCREATE_AT);
		ReqParamsVO paramstags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		// wafGetJsonsString serialises detailRowItemVO with "salechancelinedetail" as its key, so
		// the server receives exactly what the user edited in the view.
		paramList.add(new ParamTagVO("datastruct", waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, "salechancelinedetail")));
		paramstags.setParamlist(paramList);// param list
		action.setParamstags(paramstags);
		actionList.add(action);
		actions.setActions(actionList);
		componentVO.setActions(actions);
		componentsList.add(componentVO);
		requestWAComponentInstancesVO.setWaci(componentsList);
		return requestWAComponentInstancesVO;
	}

}
