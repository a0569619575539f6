/*
 * Builds a new sales order form from server data, lets the user pick values for its rows, and
 * sends checks, header recalculations and saves back to the server. onCreate creates the progress
 * dialog, the row-item manager (whose click listener opens reference pickers) and the layout, in
 * that order. It then calls wafLoadData, which either offers a locally cached draft or requests a
 * fresh form. Every server exchange wraps one action in one "WASAORDER" component instance; on
 * flag 0 the response's OrderEditHeaderDetailVO groups are written into
 * detailRowItemVO.waDetailGroupList, and detailView is rendered again with the order-lines row
 * appended. detailRowItemVO, detailView, waiOrderLineNum and the single progressDlg are shared by
 * all these paths.
 */
package wa.android.order.ordercreate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.order.OrderEditHeaderDetailVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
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
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.customer.customerRefer.CustomerMainReferSelActivity;
import wa.android.order.activity.OrderDetailActivity;
import wa.android.salechance.activity.SaleChanceEditActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * 创建新的订单
 */
public class OrderCreateActivity extends BaseActivity {
 /**
  * Holds this activity, assigned in onCreate; the cache paths are resolved through
  * WAFileUtil.wafGetAppFilePath(context) in both the load and delete steps.
  */
 Context context;
 /**
  * Line count shown on the order-lines row, where it replaces the "*" in the row label. It starts
  * at "0", is overwritten from each successful server response, and falls back to "0" when the
  * server sends null.
  */
 String waiOrderLineNum = "0";
	/** 编辑区控件 */
	private WADetailView detailView;

	/** WARowItemParseVO */
	WARowItemParseVO detailRowItemVO;

	/** 控件解析管理 */
	WARowItemManager waDetailRowItemManger;

	/** 等待对话框 */
	private ProgressDialog progressDlg;
	/**
	 * File name and key for the live-saved draft; the same saveName is used again when the draft
	 * is deleted after a successful save.
	 */
	private static final String saveName = "OrderCreateActivity.data";
	private static final String voKey = "addOrderDetail";

	/**
	 * Directory name for the draft under the app file path. onCreate prefixes the customer id, so
	 * for id "C01" the draft lives in "<app path>C01OrderCreate" and each customer keeps a
	 * separate draft.
	 */
	private String savePath = "OrderCreate";// 实时保存文件的目录名称

	/**
	 * Reset to false each time the save request is built, and set to true only when the save in
	 * submitAddOrder returns flag 0.
	 */
	private boolean isSaveSucess = false; // 本次保存动作是否成功

	// 传入的客户ID，用于为该客户创建订单
	private String customerid = null;

	/** 创建订单界面 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: wafLoadData needs waDetailRowItemManger, and its dialog
		// callbacks and initialData need detailView. Both must therefore exist before data is
		// loaded.
		super.onCreate(savedInstanceState);

		// A single non-cancelable dialog shared by every request. Later requests switch its
		// message to the submitting text, and that text stays for any later show.
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources()
				.getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		context =this;

		// 传过来的客户ID
		customerid = getIntent().getStringExtra("id");
		// With no "id" extra, the draft directory stays the shared "OrderCreate" and the fetch
		// request carries no customerid parameter.
		if (customerid != null) {
			savePath = customerid + savePath;
		}
		wafInitRowItemManager();
		initialViews();
		wafLoadData();

	}

	/**
	 * Creates an empty detailRowItemVO only as a placeholder; wafLoadData replaces it immediately
	 * with the cached draft or with a new instance.
	 */
	private void initialViews() {
		/** 初始化界面视图 */
		setContentView(R.layout.activity_ordercreate_crm);
		detailRowItemVO = new WARowItemParseVO();
		detailView = (WADetailView) findViewById(R.id.orderdetail_detailview);
	}

	/**
	 * The manager returns the cached draft at the customer-specific path, or null when none
	 * exists. Only the null check below decides between offering the cache and asking the server.
	 */
	private void wafLoadData() {
		/** 加载实时保存数据 */
		detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(
				WAFileUtil.wafGetAppFilePath(context) + savePath, saveName,
				voKey);

		// The dialog cannot be dismissed without choosing, so exactly one of the two branches
		// runs: render the cache, or discard it and fetch.
		if (detailRowItemVO != null) {
			// 检查到有缓存数据，询问是否进行加载缓存
			new AlertDialog.Builder(this)
					.setCancelable(false)
					.setTitle(R.string.createedit_havelast)
					.setPositiveButton(R.string.createedit_ok,
							new DialogInterface.OnClickListener() {

								// Renders the cached groups without contacting the server, then
								// appends the order-lines row. waiOrderLineNum still holds its
								// initial "0" here, because only server responses set it.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 对话框确定加载缓存实现
									// 刷新界面
									waDetailRowItemManger.wafParseRowItem(
											detailRowItemVO,
											OrderCreateActivity.this,
											detailView);
									// 刷新OrderRowDetail
									updateOrderEditRowDetail();
								}
							})
					.setNegativeButton(R.string.createedit_cancel,
							new DialogInterface.OnClickListener() {

								// Clears the cached groups but keeps the same object. The groups
								// that initialData appends therefore land in an empty list instead
								// of being mixed with the draft.
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 不加载缓存数据，重新从服务器请求
									detailRowItemVO.waDetailGroupList.clear();
									initialData();
								}
							}).show();

		} else {
			// 没有缓存，重新创建订单
			detailRowItemVO = new WARowItemParseVO();
			// No draft exists, so a new empty parse object receives the groups from the server's
			// create-form response.
			initialData();
		}
	}

	// 初始化控件解析管理类
	private void wafInitRowItemManager() {
		
		// The guard creates the manager and registers its listener once; a second call leaves the
		// existing listener in place.
		if (waDetailRowItemManger == null) {
			waDetailRowItemManger = new WARowItemManager(this);

			/** 单据行项目被点击时事件接口参考入口 */
			waDetailRowItemManger
					.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {

						// Called by the manager when a reference row is tapped. It copies the
						// row's identity, field name, value and check type into a ReferenceSelVO
						// so the picker can hand them back with its result.
						@Override
						public void onReferRowClick(String waiReferIdStr,
								String referListName, String waiReferMarkStr,
								String referParam1, String referParam2,
								TWARowItemIndexPath path, String referMode,
								String waiFiledName, String waiFiledValue,
								String waiCellCheckType) {
							// 参照选择对象，初始化
							ReferenceSelVO refSelVO = new ReferenceSelVO();
							refSelVO.waiReferIsHaveSearchBarB = false;
							refSelVO.waiReferIsMutiSectionB = false;
							refSelVO.waiReferMarkStr = waiReferMarkStr;
							refSelVO.waiReferIdStr = waiReferIdStr;
							// The group and row indices travel to the picker and back in the
							// result; onActivityResult uses them to find the RowVO that needs a
							// server check.
							refSelVO.waiReferRowGroup = path.waGroupIndex;
							refSelVO.waiReferRowRow = path.waRowIndex;

							refSelVO.waiReferIsOrder = true;
							refSelVO.waiCellCheckType = waiCellCheckType;
							refSelVO.waiFiledName = waiFiledName;
							refSelVO.waiFiledValue = waiFiledValue;

							// The customer reference is matched case-insensitively and opens its
							// own activity under the "cusrefer.paramkey" extra. onActivityResult
							// reads customer results under result code 37 and the
							// "cusrefer.result" extra.
							if ("getCustomerReferList"
									.equalsIgnoreCase(referListName)) {
								// 只有客户参照界面是特别的
								refSelVO.waiReferTitleStr = getResources()
										.getString(R.string.cratteedit_selectcustom);
								refSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMER_AT;
								refSelVO.waiReferConponetIdStr = "WA00013";
								refSelVO.waiReferIsHaveSearchBarB = true;// 客户带有搜索栏
								Intent intent = new Intent();// 注意这里的跳转，客户名称是单独界面
								intent.setClass(OrderCreateActivity.this,
										CustomerMainReferSelActivity.class);
								intent.putExtra("cusrefer.paramkey",
										refSelVO);
								startActivityForResult(intent, 0);
							} else {
								// The other list names are matched case-sensitively. A name that
								// matches none of them leaves the title, action type and component
								// id unset, but still opens the generic picker below.
								if ("getCurrencyReferList"
										.equals(referListName)) {
									// 币种
									refSelVO.waiReferTitleStr = getResources()
											.getString(R.string.createedit_selecttitle_currence);
									refSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCURRENCE_AT;
									refSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
								} else if ("getJobReferList"
										.equals(referListName)) {
									// 岗位
									refSelVO.waiReferTitleStr = getResources()
											.getString(R.string.createedit_selecttitle_job);
									refSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTJOB_AT;
									refSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
								} else if ("getSaleTypeReferList"
										.equals(referListName)) {
									// 销售类型
									refSelVO.waiReferTitleStr = getResources()
											.getString(R.string.createedit_selectsaletype);
									refSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELESALETYPE_AT;
									refSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
								} else if ("getEnumReferList"
										.equals(referListName)) {
									// 枚举类型
									refSelVO.waiReferTitleStr = getResources()
											.getString(R.string.createedit_selectenumtype);
									refSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTENUM_AT;
									refSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";

								} else if ("getDepartmentReferList"
										.equals(referListName)) {
									// 销售部门
									refSelVO.waiReferIsHaveSearchBarB = true;
									refSelVO.waiReferTitleStr = getResources()
											.getString(R.string.createedit_selectdepart);
									refSelVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPARTMENT_AT;
									refSelVO.waiReferConponetIdStr = "WAASARCHIVEREF";
								}
								// 其他参照处理，唯一分支
								Intent intent = new Intent();
								// Only the exact mode "multirefer" opens the multi-select picker;
								// null or any other mode opens the single-select one.
								if (referMode != null
										&& "multirefer"
												.equals(referMode)) {
									intent.setClass(OrderCreateActivity.this,
											ReferenceMultiSelectActivity.class);
								} else {
									intent.setClass(OrderCreateActivity.this,
											ReferenceSelectActivity.class);
								}
								// 带入参数，为下一界面准备
								intent.putExtra(
										"reference.paramkey",
										refSelVO);
								// Every picker uses request code 0. onActivityResult branches only
								// on the result code, so the request code does not affect how a
								// result is handled.
								OrderCreateActivity.this.startActivityForResult(
										intent, 0);
							}
						}
					});
		}
	}

	/** 订单界面数据 从服务器请求该数据 */
	private void initialData() {
		// Shown before the request and dismissed as the first step of both callbacks, so a failure
		// or an empty payload never leaves it on screen.
		progressDlg.show();
		WALogUtil.log('d', OrderCreateActivity.class, "get OrderDetailActivity");

		// Posts the create-form request built by createGetOrderDetailRequestVO to the WA servlet
		// at the configured server address.
		requestVO(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA, createGetOrderDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						// Only "WASAORDER" instances are read below, and within them only actions
						// of the create-form type. Any other component or action in the response
						// is ignored.
						progressDlg.dismiss();

						WAComponentInstancesVO cisVO = response
								.getmWAComponentInstancesVO();
						if (cisVO == null) {
							WALogUtil.log('e', OrderCreateActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
						} else {
							for (WAComponentInstanceVO waci : cisVO.getWaci()) {
								if (waci == null) {
									continue;
								}
								if ("WASAORDER"
										.equals(waci.getComponentid())) {
									for (Action action : waci.getActions()
											.getActions()) {

										if (action == null) {
											continue;
										}
										if (!ActionTypes.WA_ORDER_CREATE_GETCREATE_AT
												.equals(action.getActiontype())) {
											continue;
										}
										ResResultVO resResultVO = action
												.getResresulttags();
										if (resResultVO == null) {
											WALogUtil
													.log('e',
															OrderCreateActivity.class,
															"resResultVO is null ! ");
											continue;
										}
										// flag 0 means success and fills the form; the desc text
										// is used below when the flag is non-zero.
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										// 返回信息解析

										switch (flag) {
										// The groups are appended without clearing the list. This
										// relies on wafLoadData having left waDetailGroupList
										// empty, either as a new object or after clear().
										case 0:
											List<ServiceCodeRes> scresList = resResultVO
													.getServcieCodesRes()
													.getScres();
											for (ServiceCodeRes scres : scresList) {
												for (Object resobj : scres
														.getResdata().getList()) {
													// Only OrderEditHeaderDetailVO entries contribute.
													// Their line number feeds the order-lines label, and
													// each of their groups is added in order to the form
													// data.
													if(resobj!=null && resobj instanceof OrderEditHeaderDetailVO){
														waiOrderLineNum = ((OrderEditHeaderDetailVO)resobj).getLinenum();
														if (waiOrderLineNum == null) {
															waiOrderLineNum = "0";
														}
														for(WAGroup waGroup : ((OrderEditHeaderDetailVO)resobj).getGroup()){
															detailRowItemVO.waDetailGroupList.add(waGroup);
														}
													}
													
												}
											}
											// The groups are rendered first and the order-lines
											// row is added afterwards, so that row always appears
											// as the last group of the view.
											updateOrderDetailViews();
											updateOrderEditRowDetail();

											break;
										}
										// A non-zero flag with a non-blank desc, for example flag
										// 1 with desc "x", is shown as a toast. A non-zero flag
										// with a null or blank desc is only logged.
										if (flag != 0 && desc != null
												&& !"".equalsIgnoreCase(desc.trim())) {
											toastMsg(desc);

										} else {
											WALogUtil
													.log('w',
															OrderCreateActivity.class,
															"unknown error happend when getOrderDetail");
										}

									}
								}
							}

						}

					}

					// On failure the dialog is closed and nothing else happens, so the form stays
					// empty until the activity is opened again.
					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						WALogUtil.log('d', OrderCreateActivity.class,
								"OrderDetailActivity fail responsed");
						progressDlg.dismiss();

					}
				});
	}

	/** 组织查询相关属性参数，生成json串请求数据 打开订单界面时请求订单数据 */
	public WAComponentInstancesVO createGetOrderDetailRequestVO() {
		// Builds one "WASAORDER" instance holding one create-form action. The only possible
		// parameter is customerid, added when the activity was started with an id.
		WAComponentInstancesVO componentInstances = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> componentInstanceList = new ArrayList<WAComponentInstanceVO>();
		// -----------------------------------------
		WAComponentInstanceVO componentInstance = new WAComponentInstanceVO();
		componentInstance.setComponentid("WASAORDER");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		// ---
		Action action = new Action();
		action.setActiontype(ActionTypes.WA_ORDER_CREATE_GETCREATE_AT);
		// ---
		ReqParamsVO paramsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramsVOlist = new ArrayList<ParamTagVO>();
		if(customerid != null){
			paramsVOlist.add(new ParamTagVO("customerid", customerid));
			Log.i("Msg", "customerid"+customerid+"-----param");
		}

		paramsVO.setParamlist(paramsVOlist);
		action.setParamstags(paramsVO);

		// ------------------------------------------
		actionList.add(action);
		actions.setActions(actionList);
		// ------
		componentInstance.setActions(actions);
		componentInstanceList.add(componentInstance);
		// ------------------------------------------
		componentInstances.setWaci(componentInstanceList);
		return componentInstances;
	}



	// 刷新界面
	public void updateOrderDetailViews() {
		// Renders the whole waDetailGroupList into detailView. Callers that rebuild the form call
		// removeAllViews first so the groups are not drawn twice.
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO,
				this, detailView);
	}
	
	
	/**
	 * Has an empty body, so the call to it in submitAddOrder does not change the view.
	 */
	public void updateOrderDetaiEditlViews(){
	}

	/**
	 * Each call adds another group with one tappable row to detailView, so callers clear the view
	 * before calling it. For example, with waiOrderLineNum "3", every "*" in the row label becomes
	 * "3".
	 */
	public void updateOrderEditRowDetail() {
		WADetailGroupView detailGroupView;
		WADetailRowView detailRowView;
		// 组
		detailGroupView = new WADetailGroupView(this);
		// 行
		detailRowView = new WADetailRowView(this,
				WADetailRowView.RowType.NAME_ICON);
		detailRowView.setName(getResources().getString(R.string.createedit_order_rowsel).replace("*", waiOrderLineNum));
		detailRowView.setOnRowClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OrderCreateActivity.this,
						OrderRowDetailShowActivity.class);
				// Opens the order-lines screen with request code 1. When a result with code 100
				// comes back, onActivityResult calls subCalcOrderHead.
				startActivityForResult(intent, 1);

			}
		});

		detailGroupView.addRow(detailRowView);
		// 刷新控件和数据
		detailView.addGroup(detailGroupView);
	}
	
	/**
	 * Only defers to the superclass, so returning to this screen reloads nothing by itself.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	
	
	/** 计算表头区 */
	private void subCalcOrderHead() {
		Log.i("OrderCreateActivity", "xxxxxxxxxxxxxxxxxxxxxxxxxxx");
		// From here on the shared dialog shows the submitting text, including on any later
		// requests.
		progressDlg
				.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();
		// The request carries only the header-calculation action type and an empty parameter list;
		// no row data is sent with it.
		requestVO(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA, createCalcOrderHeadRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();

						WAComponentInstancesVO cisVO = response
								.getmWAComponentInstancesVO();
						if (cisVO != null) {
							for (WAComponentInstanceVO waci : cisVO.getWaci()) {
								if (waci == null) {
									continue;
								}
								if ("WASAORDER"
										.equals(waci.getComponentid())) {
									for (Action action : waci.getActions()
											.getActions()) {
										if (action == null) {
											continue;
										}
										if (!ActionTypes.WA_ORDER_CALCHEAD_AT
												.equals(action.getActiontype())) {
											continue;
										}
										ResResultVO resResultVO = action
												.getResresulttags();
										if (resResultVO == null) {
											// A missing result, or any non-zero flag, leaves the
											// form as it was and shows no message in this handler.
											continue;
										}
										int flag = resResultVO.getFlag();
										// 返回信息解析
										switch (flag) {
										// Clearing both the data list and the view before
										// appending makes the response replace the form instead of
										// extending it.
										case 0:
											detailRowItemVO.waDetailGroupList
													.clear();
											detailView.removeAllViews();
											List<ServiceCodeRes> scresList = resResultVO
													.getServcieCodesRes()
													.getScres();
											for (ServiceCodeRes scres : scresList) {
												for (Object resobj : scres
														.getResdata().getList()) {
													if(resobj!=null && resobj instanceof OrderEditHeaderDetailVO){
														waiOrderLineNum = ((OrderEditHeaderDetailVO)resobj).getLinenum();
														if (waiOrderLineNum == null) {
															waiOrderLineNum = "0";
														}
														for(WAGroup waGroup : ((OrderEditHeaderDetailVO)resobj).getGroup()){
															detailRowItemVO.waDetailGroupList.add(waGroup);
														}
													}
												}
											}
											// 刷新界面
											detailView.removeAllViews();
											updateOrderDetailViews();
											updateOrderEditRowDetail();

										}

									}
								}
							}

						}

					}

					// The dialog is closed and the current form is kept unchanged.
					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						WALogUtil.log('d', OrderDetailActivity.class,
								"SaleChanceEditSubmit fail responsed");
						progressDlg.dismiss();

					}
				});

	}

	/** 组织查询相关属性参数，生成json串请求数据 计算表头区数据 */
	private WAComponentInstancesVO createCalcOrderHeadRequestVO() {
		// Builds one "WASAORDER" instance with one header-calculation action and an empty
		// parameter list.
		WAComponentInstancesVO componentInstances = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> componentInstanceList = new ArrayList<WAComponentInstanceVO>();
		// -----------------------------------------
		WAComponentInstanceVO componentInstance = new WAComponentInstanceVO();
		componentInstance.setComponentid("WASAORDER");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		// ---
		Action action = new Action();
		action.setActiontype(ActionTypes.WA_ORDER_CALCHEAD_AT);
		// ---
		ReqParamsVO paramsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramsVOlist = new ArrayList<ParamTagVO>();

		paramsVO.setParamlist(paramsVOlist);
		action.setParamstags(paramsVO);
		// ------------------------------------------
		actionList.add(action);
		actions.setActions(actionList);
		// ------
		componentInstance.setActions(actions);
		componentInstanceList.add(componentInstance);
		// ------------------------------------------
		componentInstances.setWaci(componentInstanceList);
		return componentInstances;
	}

	// 编辑界面行项目点击返回事件
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		// Code 34 brings a generic picker result, code 37 a customer picker result, and code 100 a
		// return from the order-lines screen. Any other code is ignored.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 34) {
			// reference.result为ReferenceSelectActivity参照界面的返回结果的数据
			ReferenceSelResultVO referSelResultVO = (ReferenceSelResultVO) data
					.getSerializableExtra("reference.result");

			// 将参照结果更新到行项目数据
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO,
					this, detailView, referSelResultVO);

			// The picker result is written into the rows before this null check. The check guards
			// only the server-check step that follows.
			if (referSelResultVO != null) {
				// 记录本次所选行项目的位置标记group、row
				int waiReferRowGroup = referSelResultVO.waiReferRowGroup;
				int waiReferRowRow = referSelResultVO.waiReferRowRow;
				boolean waiIsConfirm = referSelResultVO.waiIsConfirm;

				// A server check runs only when the picker reports a confirmed choice. Within this
				// branch the code test always holds, so waiIsConfirm alone decides.
				if ((resultCode == 34 || resultCode == 37)
						&& waiIsConfirm) {
					// 需要校验的行项目提交校验并刷新
					RowVO empRowVO = detailRowItemVO.waDetailGroupList
							.get(waiReferRowGroup).getRow().get(waiReferRowRow);

					// The check flag comes from the row's second item (index 1). "1" or "2" sends
					// the row to the server; null or any other value, for example "0", skips the
					// request.
					String cellCheck = empRowVO.getItem().get(1).getCellCheck();
					if (cellCheck != null
							&& (cellCheck.equals("1") || cellCheck.equals("2"))) {
						subMitCellCheck(empRowVO, waiReferRowGroup,
								waiReferRowRow);
					}
				}
			}
		}else if(resultCode == 37){
			// Same steps as the code-34 branch, but the customer picker's result is read from the
			// "cusrefer.result" extra.
			ReferenceSelResultVO selResultVO = (ReferenceSelResultVO) data.getSerializableExtra("cusrefer.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, selResultVO);
			if (selResultVO != null) {
				// 记录本次所选行项目的位置标记group、row
				int waiReferRowGroup = selResultVO.waiReferRowGroup;
				int waiReferRowRow = selResultVO.waiReferRowRow;
				boolean waiIsConfirm = selResultVO.waiIsConfirm;

				if ((resultCode == 34 || resultCode == 37)
						&& waiIsConfirm) {
					// 需要校验的行项目提交校验并刷新
					RowVO empRowVO = detailRowItemVO.waDetailGroupList
							.get(waiReferRowGroup).getRow().get(waiReferRowRow);

					// The same index-1 item decides here: a flag of "1" or "2" triggers
					// subMitCellCheck for the chosen customer row.
					String cellCheck = empRowVO.getItem().get(1).getCellCheck();
					if (cellCheck != null
							&& (cellCheck.equals("1") || cellCheck.equals("2"))) {
						subMitCellCheck(empRowVO, waiReferRowGroup,
								waiReferRowRow);
					}
				}
			}
		} else if (resultCode == 100) {
			// 行项目编辑界面返回后重新计算表头
			subCalcOrderHead();
		}
	};

	/** 行项目校验操作，刷新数据 */
	private void subMitCellCheck(RowVO rowitem, int rowGroupIndex, int rowIndex) {
		// Sends one row to the server for checking and, on flag 0, rebuilds the form from the
		// server's reply. rowitem is the RowVO taken from the form list before the request was
		// sent.
		progressDlg
				.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();

		// 取出该行项目的rowStruct,然后将它们拼接成json字符串
		String rowStructJsonStr = waDetailRowItemManger.wafGetRowItemJsonString(
				rowitem, "");

		// The manager serializes the row to JSON, using "" as the second argument, and that text
		// is sent as the "rowstruct" parameter.
		requestVO(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA,
				createSubmitCellCheckrRequestVO(rowStructJsonStr),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();

						WAComponentInstancesVO cisVO = response
								.getmWAComponentInstancesVO();
						if (cisVO != null) {
							for (WAComponentInstanceVO waci : cisVO.getWaci()) {
								if (waci == null) {
									continue;
								}
								if ("WASAORDER"
										.equals(waci.getComponentid())) {
									for (Action action : waci.getActions()
											.getActions()) {

										if (action == null) {
											continue;
										}
										if (!ActionTypes.WA_ORDER_CELLCHECK_AT
												.equals(action.getActiontype())) {
											continue;
										}
										ResResultVO resResultVO = action
												.getResresulttags();
										if (resResultVO == null) {
											continue;
										}
										// Only the cell-check action's result is used here; other
										// actions in the response are skipped.
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										// 返回信息解析
										switch (flag) {
										// The row's check flag is read again. The only caller
										// passes rows whose flag is "1" or "2", so the rebuild
										// below runs whenever the flag is 0.
										case 0:
											String cellCheck = rowitem.getItem()
													.get(1).getCellCheck();
											if (cellCheck != null
													&& (cellCheck.equals("2") || cellCheck
															.equals("1"))) {
												// The list and view are cleared first, so the
												// server's groups replace the form in full and the
												// label gets the new line count.
												detailRowItemVO.waDetailGroupList
														.clear();
												detailView.removeAllViews();
												List<ServiceCodeRes> scresList = resResultVO
														.getServcieCodesRes()
														.getScres();
												for (ServiceCodeRes scres : scresList) {
													for (Object resobj : scres
															.getResdata()
															.getList()) {
														if(resobj!=null && resobj instanceof OrderEditHeaderDetailVO){
															waiOrderLineNum = ((OrderEditHeaderDetailVO)resobj).getLinenum();
															if (waiOrderLineNum == null) {
																waiOrderLineNum = "0";
															}
															for(WAGroup waGroup : ((OrderEditHeaderDetailVO)resobj).getGroup()){
																detailRowItemVO.waDetailGroupList.add(waGroup);
															}
														}
														
													}
												}
												detailView.removeAllViews();
												updateOrderDetailViews();
												updateOrderEditRowDetail();

											}
											break;

										}
										// A non-zero flag shows a non-blank desc as a toast and
										// leaves the form unchanged.
										if (flag != 0
												&& (desc != null && !"".equalsIgnoreCase(desc
														.trim()))) {
											toastMsg(desc);
										}

									}
								}
							}

						}

					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						WALogUtil.log('d', OrderDetailActivity.class,
								"SaleChanceEditSubmit fail responsed");
						progressDlg.dismiss();

					}
				});
	}

	/** 组织查询相关属性参数，生成json串请求数据 对行项目做校验求结果 */
	private WAComponentInstancesVO createSubmitCellCheckrRequestVO(
			String rowStruct) {
		// Builds one "WASAORDER" instance with one cell-check action whose only parameter is the
		// serialized row under "rowstruct".
		WAComponentInstancesVO componentInstances = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> componentInstanceList = new ArrayList<WAComponentInstanceVO>();
		// -----------------------------------------
		WAComponentInstanceVO componentInstance = new WAComponentInstanceVO();
		componentInstance.setComponentid("WASAORDER");

		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		// ---
		Action action = new Action();
		action.setActiontype(ActionTypes.WA_ORDER_CELLCHECK_AT);
		// ---
		ReqParamsVO paramsVO = new ReqParamsVO();

		ArrayList<ParamTagVO> paramsVOlist = new ArrayList<ParamTagVO>();
		paramsVOlist.add(new ParamTagVO("rowstruct", rowStruct));

		paramsVO.setParamlist(paramsVOlist);
		action.setParamstags(paramsVO);
		// ------------------------------------------
		actionList.add(action);
		actions.setActions(actionList);
		// ------
		componentInstance.setActions(actions);
		componentInstanceList.add(componentInstance);
		// ------------------------------------------
		componentInstances.setWaci(componentInstanceList);
		return componentInstances;
	}

	// =============================================================================//

	/** 提交新建订单 */

	private void submitAddOrder() {
		// ----------------------------------------
		String waCheckResultMsg = waDetailRowItemManger
				.wafCheckValue(detailRowItemVO);
		// Client-side validation by the manager comes first. Any non-empty message is shown in a
		// dialog whose button only closes it, and nothing is sent to the server.
		if (waCheckResultMsg != null && !waCheckResultMsg.equals("")) {
			// 将check结果返回信息显示到提示框上
			new AlertDialog.Builder(new ContextThemeWrapper(this,
					R.style.PauseDialog))
					.setMessage(waCheckResultMsg)
					.setPositiveButton(getString(R.string.customer_success_msg),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			return;
		}
		// ----------------------------------------
		progressDlg.setMessage(getResources().getString(R.string.submitting));
		// Validation passed, so the shared dialog switches to the submitting text before the save
		// request goes out.
		progressDlg.show();
		WALogUtil.log('d', SaleChanceEditActivity.class, "submiteditnewOrder");
		// The request built here also resets isSaveSucess before it is sent.
		requestVO(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA, createSubmitAddOrderRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO cisVO = response
								.getmWAComponentInstancesVO();
						if (cisVO == null) {
							WALogUtil.log('e', SaleChanceEditActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
						} else {
							for (WAComponentInstanceVO waci : cisVO.getWaci()) {
								if (waci == null) {
									continue;
								}
								if ("WASAORDER"
										.equals(waci.getComponentid())) {

									for (Action action : waci.getActions()
											.getActions()) {
										if (action == null) {
											continue;
										}
										if (!ActionTypes.WA_ORDER_CREATE_SAVE_AT
												.equals(action.getActiontype())) {
											continue;
										}
										ResResultVO resResultVO = action
												.getResresulttags();
										if (resResultVO == null) {
											WALogUtil.log('e',
													SaleChanceEditActivity.class,
													"resResultVO is null ! ");
											continue;
										}
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										// =======提交时返回信息解析=================

										switch (flag) {
										// The local savePath shadows the field, so the field is
										// read through OrderCreateActivity.this. Deleting the
										// draft at the same path used for loading means the next
										// visit no longer offers it.
										case 0:
											// 新建订单提交之后,将实时保存的缓存文件删除掉，完成此次操作。
											String savePath = WAFileUtil.wafGetAppFilePath(context) + OrderCreateActivity.this.savePath;
											waDetailRowItemManger.wafDeleteCacheRowItem(
													savePath, saveName);
											isSaveSucess = true;
											// 刷新界面、刷新数据
											detailRowItemVO.waDetailGroupList
													.clear();
											// The form is rebuilt from the save response, so the
											// screen shows what the server returned. The activity
											// stays open behind the message dialog.
											detailView.removeAllViews();
											List<ServiceCodeRes> scresList = resResultVO
													.getServcieCodesRes()
													.getScres();
											for (ServiceCodeRes scres : scresList) {
												for (Object resobj : scres
														.getResdata().getList()) {
													if(resobj!=null && resobj instanceof OrderEditHeaderDetailVO){
														waiOrderLineNum = ((OrderEditHeaderDetailVO)resobj).getLinenum();
														if (waiOrderLineNum == null) {
															waiOrderLineNum = "0";
														}
														for(WAGroup waGroup : ((OrderEditHeaderDetailVO)resobj).getGroup()){
															detailRowItemVO.waDetailGroupList.add(waGroup);
														}
													}
												}
											}
											updateOrderDetaiEditlViews();
											updateOrderDetailViews();
											updateOrderEditRowDetail();
											// Shows the server's desc, or "" when it is null; the
											// button only closes the dialog.
											new AlertDialog.Builder(
													new ContextThemeWrapper(
															OrderCreateActivity.this,
															R.style.PauseDialog))
													.setMessage(desc == null ? ""
															: desc)
													.setPositiveButton(
															getString(R.string.customer_success_msg),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {

																}
															}).show();
											break;
										// Flags 1 and 2 both show desc as a toast. Any other
										// non-zero flag shows nothing.
										case 1:
											toastMsg(desc == null ? "" : desc);
											break;
										case 2:
											toastMsg(desc == null ? "" : desc);
											break;
										}
									}
								}

							}

						}

					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						WALogUtil.log('d', OrderDetailActivity.class,
								"SaleChanceEditSubmit fail responsed");
						progressDlg.dismiss();

					}
				});
	}

	/** 组织查询相关属性参数，生成json串请求数据 提交新建订单 */
	private WAComponentInstancesVO createSubmitAddOrderRequestVO() {
		// Because this runs before each save request, isSaveSucess reflects only the most recent
		// save response.
		isSaveSucess = false;

		WAComponentInstancesVO componentInstances = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> componentInstanceList = new ArrayList<WAComponentInstanceVO>();
		// -----------------------------------------
		WAComponentInstanceVO componentInstance = new WAComponentInstanceVO();
		componentInstance.setComponentid("WASAORDER");

		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		// ---
		Action action = new Action();
		action.setActiontype(ActionTypes.WA_ORDER_CREATE_SAVE_AT);
		// ---
		ReqParamsVO paramsVO = new ReqParamsVO();
		// The save request carries no parameters.
		ArrayList<ParamTagVO> paramsVOlist = new ArrayList<ParamTagVO>();

		paramsVO.setParamlist(paramsVOlist);
		action.setParamstags(paramsVO);
		// ------------------------------------------
		actionList.add(action);
		actions.setActions(actionList);
		// ------
		componentInstance.setActions(actions);

		componentInstance
				.setContextstruct("");
		componentInstanceList.add(componentInstance);

		// ------------------------------------------
		componentInstances.setWaci(componentInstanceList);
		return componentInstances;
	}

	// ============================================================================//

	/** 提交编辑后的订单数据给服务器 */

	private void submitEditOrder() {
		// ----------------------------------------
		String waCheckResultMsg = waDetailRowItemManger
				.wafCheckValue(detailRowItemVO);
		// Same client-side validation as submitAddOrder: a non-empty message stops the request and
		// is shown in a dialog.
		if (waCheckResultMsg != null && !waCheckResultMsg.equals("")) {
			// 将check结果返回信息显示到提示框上
			new AlertDialog.Builder(new ContextThemeWrapper(this,
					R.style.PauseDialog))
					.setMessage(waCheckResultMsg)
					.setPositiveButton(getString(R.string.customer_success_msg),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			return;
		}
		// ----------------------------------------
		progressDlg.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();
		// Uses the same save action type as submitAddOrder, but builds its request without
		// resetting isSaveSucess.
		requestVO(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA, createSubmitEditOrderRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO cisVO = response
								.getmWAComponentInstancesVO();
						if (cisVO == null) {
							WALogUtil.log('e', SaleChanceEditActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
						} else {
							for (WAComponentInstanceVO waci : cisVO.getWaci()) {
								if (waci == null) {
									continue;
								}
								if ("WASAORDER"
										.equals(waci.getComponentid())) {
									for (Action action : waci.getActions()
											.getActions()) {
										if (action == null) {
											continue;
										}
										if (!ActionTypes.WA_ORDER_CREATE_SAVE_AT
												.equals(action.getActiontype())) {
											continue;
										}
										ResResultVO resResultVO = action
												.getResresulttags();
										if (resResultVO == null) {
											WALogUtil.log('e',
													SaleChanceEditActivity.class,
													"resResultVO is null ! ");
											continue;
										}
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										// =======提交时返回信息解析=================

										switch (flag) {
										// On flag 0 the draft is deleted, and confirming the
										// message dialog closes the activity. The form is not
										// rebuilt here.
										case 0:
											// 订单编辑保存之后,将实时保存的缓存文件删除掉，完成此次操作。
											String savePath = WAFileUtil.wafGetAppFilePath(context) + OrderCreateActivity.this.savePath;
											waDetailRowItemManger.wafDeleteCacheRowItem(
													savePath, saveName);

											new AlertDialog.Builder(
													new ContextThemeWrapper(
															OrderCreateActivity.this,
															R.style.PauseDialog))
													.setMessage(desc == null ? ""
															: desc)
													.setPositiveButton(
															getString(R.string.customer_success_msg),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	OrderCreateActivity.this
																			.finish();
																}
															}).show();
											break;
										// Flag 1 shows desc as a toast as it is, without the null
										// fallback used by submitAddOrder. Other non-zero flags
										// show nothing.
										case 1:
											toastMsg(desc);
											List<ServiceCodeRes> scresList = resResultVO
													.getServcieCodesRes()
													.getScres();
											for (ServiceCodeRes scres : scresList) {
												for (Object resobj : scres
														.getResdata().getList()) {
													
												}
											}

											break;
										}
									}
								}

							}

						}

					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						WALogUtil.log('d', OrderDetailActivity.class,
								"SaleChanceEditSubmit fail responsed");
						progressDlg.dismiss();

					}
				});
	}

	/** 组织查询相关属性参数，生成json串请求数据 提交编辑后的订单数据 */
	private WAComponentInstancesVO createSubmitEditOrderRequestVO() {
		// Builds one "WASAORDER" instance with one save action and an empty parameter list, and
		// sets no context struct.
		WAComponentInstancesVO componentInstances = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> componentInstanceList = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO componentInstance = new WAComponentInstanceVO();
		componentInstance.setComponentid("WASAORDER");

		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();

		Action action = new Action();
		action.setActiontype(ActionTypes.WA_ORDER_CREATE_SAVE_AT);

		ReqParamsVO paramsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramsVOlist = new ArrayList<ParamTagVO>();

		paramsVO.setParamlist(paramsVOlist);
		action.setParamstags(paramsVO);

		actionList.add(action);
		actions.setActions(actionList);

		componentInstance.setActions(actions);
		componentInstanceList.add(componentInstance);
		componentInstances.setWaci(componentInstanceList);
		return componentInstances;
	}


}
