/*
 * Loads one sale-chance detail line for editing, shows it, and sends the edited values back to the
 * server. onCreate reads the sale-chance id and row guid from the launching intent, builds the
 * views, then calls initialData, which requests the line and renders the returned groups into
 * detailView through WARowItemManager. The confirm menu item validates the shared detailRowItemVO,
 * serialises it to JSON and submits it with a second action type. Up, back and the success dialog
 * all leave through backSaveData, which returns RESULT_OK together with changefromedit so the
 * caller can tell whether a save went through.
 */
package wa.android.salechance.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.order.activity.OrderDetailActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class SaleChanceEditRowDetailActivity extends BaseActivity {

	Context context = this;
	/**
	 * Holds the groups parsed from the load response; the same object is rendered, validated and
	 * serialised for submit, so the edits made in detailView reach the server through it.
	 */
	WARowItemParseVO detailRowItemVO;
	WARowItemManager waDetailRowItemManger;
	private WADetailView detailView;
	private ProgressDialog progressDlg;

	private String salechanceid = null;
	private String sessionRowGuid = null;
	/**
	 * Becomes true only when the user confirms the success dialog after a flag-0 submit; every
	 * other exit path returns it as false.
	 */
	private Boolean changefromedit = false;

	private static final String voKey = "editRowSaleChanceDetail";
	/**
	 * 持久化数据 editActivity 名称
	 **/
	private static final String savePath = "SaleChanceEdit";
	/**
	 * 持久化数据 data 名称
	 **/
	private static final String saveTempName = "SaleChanceEditActivity.data";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// One dialog serves both requests; it is not cancelable, so the screen stays blocked until
		// a callback dismisses it, and submit later swaps its message to the submitting text.
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);

		// If the intent has no extras, getExtras() returns null and the exception is caught; both
		// ids then stay null and are still sent as parameter values by the load request.
		try {
			salechanceid = this.getIntent().getExtras().getString("salechanceid");
			sessionRowGuid = this.getIntent().getExtras().getString("sessionrowguid");
		} catch (Exception e) {

			WALogUtil.log('e', SaleChanceEditActivity.class, "没有获取到salechanceid或id");
		}

		// Must precede initialData, because the response callback appends to detailRowItemVO and
		// renders into detailView, both created here.
		initialViews();

		initialData();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("编辑明细行");
		actionBar.showUpButton(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			getMenuInflater().inflate(R.menu.activity_attendtionmenu, menu);
			// If the inflated menu lacks this item, findItem returns null, setIcon throws, and the
			// catch still lets the menu be built.
			menu.findItem(R.id.action_edit_cancel).setIcon(R.drawable.action_icon_confirm);
			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {
			return super.onCreateOptionsMenu(menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up, confirm and other items all report true as handled; the up button returns a result
		// instead of plain navigation.
		if (item.getItemId() == android.R.id.home) {
			backSaveData();
		}
		else if (item.getItemId() == R.id.action_edit_cancel) {
			submitEditRowSaleChance();

		} else {
			super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void initialViews() {
		setContentView(R.layout.activity_salechance_edit_row_detail_crm);
		detailRowItemVO = new WARowItemParseVO();
		waDetailRowItemManger = new WARowItemManager(this);
		detailView = (WADetailView) findViewById(R.id.salechanceedit_detailview);
	}

	/**
	 * Single exit point of the screen: the result code is RESULT_OK even when nothing was saved,
	 * so callers must read the changefromedit extra instead.
	 */
	private void backSaveData() {
		Intent intent = new Intent();
		intent.putExtra("changefromedit", changefromedit);
		setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	/**
	 * Sends the load request; the callback walks component instances, keeps only WACRMSALECHANCE,
	 * and within it only the edit-line action, so any other action or component in the response is
	 * ignored.
	 */
	private void initialData() {
		progressDlg.show();
		WALogUtil.log('d', SaleChanceRowDetailShowActivity.class, "SaleChanceEditRowDetailActivity");
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createGetSaleChanceEditLineRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
						if (componentinstancesVO == null) {
							WALogUtil.log('e', SaleChanceEditRowDetailActivity.class,"componentinstancesVO in resResultVO is null ! ");
							return;
						}
						for (WAComponentInstanceVO componentinstanceVO : componentinstancesVO.getWaci()) {
							if (componentinstanceVO == null) {
								continue;
							}
							if (!"WACRMSALECHANCE".equals(componentinstanceVO.getComponentid())) {
								continue;
							}
							
								Actions actions = componentinstanceVO.getActions();
								List<Action> actList = actions.getActions();

								for (Action act : actList) {
									if (act == null) {
										continue;
									}

									if (ActionTypes.WA_SALECHANCE_EDIT_LINE_GETCREATE_AT.equals(act.getActiontype())) {
										ResResultVO resResultVO = act.getResresulttags();
										if (resResultVO == null) {
											WALogUtil.log('e', SaleChanceEditRowDetailActivity.class,"resResultVO is null ! ");
											continue;
										}

										// A flag of 0 means the server returned data; any other
										// flag goes to the desc toast below.
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();

										if (flag == 0) {
											// 解析数据占位
											List<ServiceCodeRes> listServiceCodeRes = resResultVO.getServcieCodesRes().getScres();

											// The view is re-rendered once per service-code result
											// after its data is appended, so with two results it
											// renders twice and the last pass shows every group.
											for (ServiceCodeRes serviceCodeRes : listServiceCodeRes) {

												List<Object> datalist = serviceCodeRes.getResdata().getList();

												for (Object voObj : datalist) {
													if (voObj == null) {
														continue;
													}

													// Only OrderEditLineDetailVO entries contribute;
													// groups are appended, and since initialData runs
													// once from onCreate, the list starts empty.
													if (voObj instanceof OrderEditLineDetailVO) {
														OrderEditLineDetailVO orderEditLineDetailVO = (OrderEditLineDetailVO) voObj;

														for (WAGroup waGroup : orderEditLineDetailVO.getGroup()) {
															detailRowItemVO.waDetailGroupList.add(waGroup);
														}
													}

												}
												// 更新明细详情
												updateOrderDetailViews();
											}
										}
										// Server text is shown only on failure and only when it is
										// non-blank after trimming.
										if (flag != 0 && desc != null && !"".equalsIgnoreCase(desc.trim())) {
											toastMsg(desc);
										}
										continue;
									}

									continue;
								}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						// On failure the progress dialog is cleared and the view is left empty; no
						// message is shown.
						WALogUtil.log('d', SaleChanceRowDetailShowActivity.class,"SaleChanceEditRowDetailActivity fail responsed");
						progressDlg.dismiss();
					}

				});
	}

	/**
	 * Builds a request with one WACRMSALECHANCE component holding one action and two parameters,
	 * the row guid and the sale-chance id read in onCreate.
	 */
	public WAComponentInstancesVO createGetSaleChanceEditLineRequestVO() {
		WAComponentInstancesVO reqVO = new WAComponentInstancesVO();

		ArrayList<WAComponentInstanceVO> wacilist = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid("WACRMSALECHANCE");

		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();

		/**********************************************************************************************************/

		Action activity = new Action();
		activity.setActiontype(ActionTypes.WA_SALECHANCE_EDIT_LINE_GETCREATE_AT);

		ReqParamsVO paramstags = new ReqParamsVO();

		ArrayList<ParamTagVO> paramtagList = new ArrayList<ParamTagVO>();
		paramtagList.add(new ParamTagVO("sessionrowguid", sessionRowGuid));
		paramtagList.add(new ParamTagVO("salechanceid", salechanceid));

		paramstags.setParamlist(paramtagList);

		activity.setParamstags(paramstags);
		actionlist.add(activity);

		actions.setActions(actionlist);
		waci.setActions(actions);

		wacilist.add(waci);

		reqVO.setWaci(wacilist);
		return reqVO;
	}

	/**
	 * Renders detailRowItemVO into detailView; callers must have filled the group list first.
	 */
	public void updateOrderDetailViews() {
		// 页面明细显示
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
	}

	
	// 提交编辑的明细行

	private void submitEditRowSaleChance() {
		// A non-empty message means validation failed: it is shown in a dialog and no request is
		// sent; null or an empty string lets the submit proceed.
		String msg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);

		if (msg != null && !msg.equals("")) {
			showMsgDialog(msg, false);
			return;
		}
		progressDlg.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();

		WALogUtil.log('d', SaleChanceEditActivity.class, "submitEditRowSaleChance");
		// Response handling mirrors initialData, but matches the submit action type instead of the
		// load one.
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createSubmitEditRowSaleChanceRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();
						if (componentinstancesVO == null) {
							WALogUtil.log('e', SaleChanceEditRowDetailActivity.class,"componentinstancesVO in resResultVO is null ! ");
							return;
						}
						for (WAComponentInstanceVO componentinstanceVO : componentinstancesVO.getWaci()) {
							if (componentinstanceVO == null) {
								continue;
							}
							if (!"WACRMSALECHANCE".equals(componentinstanceVO.getComponentid())) {
								continue;
							}
							Actions actions = componentinstanceVO.getActions();
							List<Action> actList = actions.getActions();

							for (Action act : actList) {
								if (act == null) {
									continue;
								}

								// Only the submit action is examined here; a response that
								// contains only the load action type falls through without any
								// message.
								if (ActionTypes.WA_SALECHANCE_EDIT_ROW_GETCREATE_AT.equals(act.getActiontype())) {
									ResResultVO resResultVO = act.getResresulttags();
									if (resResultVO == null) {
										WALogUtil.log('e', SaleChanceEditActivity.class,"resResultVO is null ! ");
										continue;
									}

									int flag = resResultVO.getFlag();
									String desc = resResultVO.getDesc();

									final String tempKey = saveTempName + salechanceid;

									// Flag 0 is success, flag 1 is a server-reported failure with
									// text, and any other flag is handled after the switch.
									switch (flag) {
									case 0: {
										// The screen closes only from this button, which marks the
										// edit as saved before returning the result.
										Dialog dialog = new AlertDialog.Builder(SaleChanceEditRowDetailActivity.this)
												.setMessage("保存成功")
												.setPositiveButton(getString(R.string.customer_success_msg), new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
														changefromedit = true;
														backSaveData();
													}
												}).create();
										// Stops a tap outside the dialog from closing it without
										// leaving, which would leave changefromedit unset.
										dialog.setCanceledOnTouchOutside(false);
										dialog.show();

										break;
									}
									// Flag 1 always calls toastMsg with desc, without the blank
									// check used for other flags.
									case 1: {
										toastMsg(desc);
										// 解析数据占位
										List<ServiceCodeRes> listServiceCodeRes = resResultVO.getServcieCodesRes().getScres();

										for (ServiceCodeRes serviceCodeRes : listServiceCodeRes) {

											List<Object> datalist = serviceCodeRes.getResdata().getList();

											for (Object salechanceObj : datalist) {
												if (salechanceObj == null) {
													continue;
												}
											}
										}
										break;
									}
									}

									// Runs after the switch for any flag other than 0 and 1; flag
									// 1 has already shown desc inside the switch.
									if (flag != 0 && flag != 1 && desc != null && !"".equalsIgnoreCase(desc.trim())) {
										toastMsg(desc);
									}
									continue;
								}

								continue;
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						// A failed submit only clears the progress dialog; the screen stays open
						// so the user can retry with the same edits.
						WALogUtil.log('d', OrderDetailActivity.class,"SaleChanceEditSubmit fail responsed");
						progressDlg.dismiss();
					}

				});
	}

	/**
	 * Sends one datastruct parameter holding the JSON that wafGetJsonsString builds from
	 * detailRowItemVO under the salechancelinedetail key; the ids are not sent as separate
	 * parameters here.
	 */
	private WAComponentInstancesVO createSubmitEditRowSaleChanceRequestVO() {
		WAComponentInstancesVO reqVO = new WAComponentInstancesVO();

		ArrayList<WAComponentInstanceVO> wacilist = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid("WACRMSALECHANCE");

		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();

		/**********************************************************************************************************/

		Action activity = new Action();
		// This action type must match the one checked in the submit callback, otherwise the
		// response is skipped.
		activity.setActiontype(ActionTypes.WA_SALECHANCE_EDIT_ROW_GETCREATE_AT);

		ReqParamsVO paramstags = new ReqParamsVO();

		ArrayList<ParamTagVO> paramtagList = new ArrayList<ParamTagVO>();
		// 打包参数
		paramtagList.add(new ParamTagVO("datastruct", waDetailRowItemManger.wafGetJsonsString(detailRowItemVO,
				"salechancelinedetail")));

		paramstags.setParamlist(paramtagList);

		activity.setParamstags(paramstags);
		actionlist.add(activity);

		actions.setActions(actionlist);
		waci.setActions(actions);

		wacilist.add(waci);

		reqVO.setWaci(wacilist);
		return reqVO;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is consumed and handled exactly like the up button, so the caller
		// always receives a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backSaveData();
			return true;
		} else {

			return super.onKeyDown(keyCode, event);
		}
	}
}
