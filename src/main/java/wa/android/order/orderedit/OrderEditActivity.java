/*
 * Edits an existing sales order. The order id comes from the launching intent. If a locally cached
 * draft exists, the user may restore it; otherwise the order's header groups are fetched from the
 * server and drawn into a detail view by a row-item manager. Rows that refer to other records open
 * a selection screen, and the pick comes back through onActivityResult, which writes it into the
 * shared group list; rows whose second cell carries a check flag of "1" or "2" are then posted to
 * the server and the form is redrawn from the reply. submitAddOrder validates the rows, sends a
 * save request and deletes the draft cache on success, while detailRowItemVO, detailView and
 * waiOrderLineNum are the shared state these steps read and replace.
 */
package wa.android.order.orderedit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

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
import wa.android.order.ordercreate.OrderRowDetailShowActivity;
import wa.android.salechance.activity.SaleChanceEditActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * Screen state lives in instance fields that are shared by the network callbacks, the dialog
 * listeners and onActivityResult, all of which run on the UI thread.
 */
public class OrderEditActivity extends BaseActivity {
	/**
	 * Intent extra key for the order id. onCreate reads it, and the id is then sent as the
	 * "orderid" request parameter and appended to the draft cache file name.
	 */
	public static final String WA_ORDEREDIT_ORDERIDKEY = "OrderEdit.orderid";
	
	/**
	 * The draft cache is stored under the app file path plus this folder, with the file name
	 * (followed by the order id) and key below, and is read in wafLoadData.
	 */
	private static final String savePath = "OrderEdit";
	private static final String saveName = "OrdeEditActivity.data";
	private static final String voKey = "editOrderDetail";

	/**
	 * Created once in wafInitRowItemManager. It turns the group list into views, loads and deletes
	 * the draft cache, validates values and serializes rows to JSON.
	 */
	WARowItemManager waDetailRowItemManger;
	Context context;
	/**
	 * Holds the list of WAGroup sections behind the form. It is replaced by a cache load or a
	 * fresh empty holder, and server replies append groups to it.
	 */
	WARowItemParseVO detailRowItemVO;
	private WADetailView detailView;

	/**
	 * Kept as a string because it is only substituted into the label of the line-detail row. Any
	 * null from the server becomes "0".
	 */
	String waiOrderLineNum = "0";
	
	/**
	 * Stays empty when the intent has no extras. If extras exist but lack the key, getString
	 * returns null and the id becomes null.
	 */
	private String waiOrderId = "";
	/**
	 * One dialog is reused for every request. Later steps change its message to the submitting
	 * text, and that text remains for any later show.
	 */
	private ProgressDialog progressDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is not cancelable, so it stays up until a request callback dismisses it.
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		
		context = this;
		
		try {
			// getExtras() returns null when nothing was attached, and the NullPointerException
			// that follows is caught here.
			waiOrderId = this.getIntent().getExtras().getString(WA_ORDEREDIT_ORDERIDKEY);
		} catch(Exception e) {
			waiOrderId = "";
		}

		// Order matters: wafLoadData needs the manager and the detailView found by initialViews
		// before it can parse or fetch anything.
		wafInitRowItemManager();
		
		initialViews();
		
		wafLoadData();
	}
	private void initialViews() {
		setContentView(R.layout.activity_ordercreate_crm);
		// This holder is only a placeholder; wafLoadData replaces it with the cached one or a new
		// empty one.
		detailRowItemVO = new WARowItemParseVO();
		detailView = (WADetailView) findViewById(R.id.orderdetail_detailview);
	}
	private void wafLoadData() {
		String fullPath = WAFileUtil.wafGetAppFilePath(context) + savePath;
		// Returns null when no draft is stored for this order id, which sends control to the
		// server fetch below.
		detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(fullPath, saveName + waiOrderId, voKey);
		if(detailRowItemVO != null) {
			
			// The dialog cannot be cancelled, so the user must either restore the draft or discard
			// it.
			new AlertDialog.Builder(this)
			.setCancelable(false)
			.setTitle(R.string.createedit_havelast)
			.setPositiveButton(R.string.createedit_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Restoring draws the cached groups and then appends the line-detail row, the
					// same two steps a server load performs.
					waDetailRowItemManger.wafParseRowItem(detailRowItemVO, OrderEditActivity.this, detailView);
					updateOrderEditRowDetail();
				}
			})
			.setNegativeButton(R.string.createedit_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// initialData appends server groups to this same list, so the cached groups
					// are cleared first to avoid showing both. The cache file itself is left in
					// place.
					detailRowItemVO.waDetailGroupList.clear();
					initialData();
				}
			})
			.show();
		} else {
			// A new empty holder gives initialData a list to append the fetched groups to.
			detailRowItemVO = new WARowItemParseVO();
			initialData();
		}
	}
	private void wafInitRowItemManager() {
		if(waDetailRowItemManger == null) {
			waDetailRowItemManger = new WARowItemManager(this);
			// Each tap on a reference row builds a ReferenceSelVO describing the list to show and
			// starts a selection activity for it.
			waDetailRowItemManger.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {

				public void onReferRowClick(String waiReferIdStr,
						String waiReferListMethod, String waiReferMarkStr,
						String waiReferCodeStr, String waiReferNameStr,TWARowItemIndexPath referRowIndexPath, String referControl,String waiFiledName,String waiFiledValue,String waiCellCheckType) {
					ReferenceSelVO selParamToSubmit = new ReferenceSelVO();
					selParamToSubmit.waiReferIsHaveSearchBarB = false;
					selParamToSubmit.waiReferIsMutiSectionB = false;
					
					selParamToSubmit.waiReferMarkStr = waiReferMarkStr;
					selParamToSubmit.waiReferIdStr = waiReferIdStr;
					// The group and row indices travel with the request and come back in
					// ReferenceSelResultVO, which is how onActivityResult finds the row to update.
					selParamToSubmit.waiReferRowGroup = referRowIndexPath.waGroupIndex;
					selParamToSubmit.waiReferRowRow = referRowIndexPath.waRowIndex;
					selParamToSubmit.waiReferIsOrder = true;
					selParamToSubmit.waiCellCheckType = waiCellCheckType;
					
					selParamToSubmit.waiFiledName = waiFiledName;
					selParamToSubmit.waiFiledValue = waiFiledValue;
					
					// The customer list method is matched ignoring case, while every other method
					// name below must match exactly.
					if("getCustomerReferList".equalsIgnoreCase(waiReferListMethod)) {
						selParamToSubmit.waiReferTitleStr = getResources().getString(R.string.cratteedit_selectcustom);
						selParamToSubmit.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMER_AT;
						// Only the customer branch starts CustomerMainReferSelActivity, and it
						// passes the parameters under "cusrefer.paramkey" instead of
						// "reference.paramkey".
						selParamToSubmit.waiReferConponetIdStr = "WA00013";
						
						selParamToSubmit.waiReferIsHaveSearchBarB = true;
						
						
						Intent intent = new Intent();
						intent.setClass(OrderEditActivity.this, CustomerMainReferSelActivity.class);
						intent.putExtra("cusrefer.paramkey", selParamToSubmit);
						startActivityForResult(intent, 0);

					} else {
						// A method name not listed here leaves title and action type unset, but a
						// selection screen is still started.
						if("getCurrencyReferList".equals(waiReferListMethod)) {
							selParamToSubmit.waiReferTitleStr = getResources().getString(R.string.createedit_selecttitle_currence);
							selParamToSubmit.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCURRENCE_AT;
							selParamToSubmit.waiReferConponetIdStr = "WAASARCHIVEREF";

						} else if("getJobReferList".equals(waiReferListMethod)) {
							selParamToSubmit.waiReferTitleStr = getResources().getString(R.string.createedit_selecttitle_job);
							selParamToSubmit.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTJOB_AT;
							selParamToSubmit.waiReferConponetIdStr = "WAASARCHIVEREF";

						} else if("getSaleTypeReferList".equals(waiReferListMethod)) {
							selParamToSubmit.waiReferTitleStr = getResources().getString(R.string.createedit_selectsaletype);
							selParamToSubmit.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELESALETYPE_AT;
							selParamToSubmit.waiReferConponetIdStr = "WAASARCHIVEREF";

						} else if("getEnumReferList".equals(waiReferListMethod)) {
							selParamToSubmit.waiReferTitleStr = getResources().getString(R.string.createedit_selectenumtype);
							selParamToSubmit.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTENUM_AT;
							selParamToSubmit.waiReferConponetIdStr = "WAASARCHIVEREF";

						} else if("getDepartmentReferList".equals(waiReferListMethod)) {
							selParamToSubmit.waiReferIsHaveSearchBarB = true;
							selParamToSubmit.waiReferTitleStr = getResources().getString(R.string.createedit_selectdepart);
							selParamToSubmit.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPARTMENT_AT;
							selParamToSubmit.waiReferConponetIdStr = "WAASARCHIVEREF";

						} else if("getContactReferList".equals(waiReferListMethod)) {
							selParamToSubmit.waiReferTitleStr = getResources().getString(R.string.creatteedit_selectContact);
							selParamToSubmit.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPERSON_AT;
							selParamToSubmit.waiReferConponetIdStr = "WAASARCHIVEREF";

						} 
						
						Intent intent = new Intent();
						// A control value of "multirefer" picks the multi-select screen; any other
						// value, including null, picks single select.
						if(referControl != null && "multirefer".equals(referControl)) {
							intent.setClass(OrderEditActivity.this, ReferenceMultiSelectActivity.class);
						} else {
							intent.setClass(OrderEditActivity.this, ReferenceSelectActivity.class);
						}
						intent.putExtra("reference.paramkey", selParamToSubmit);
						// Request code 0 is passed, but onActivityResult branches on resultCode
						// only.
						startActivityForResult(intent, 0);
					}
				}
			});
		}
	}

	/**
	 * 
	 * get order detail from server
	 */
	private void initialData() {
		// The dialog is dismissed in both the success and failure callbacks.
		progressDlg.show();
		WALogUtil.log('d', OrderEditActivity.class, "get OrderDetailActivity");
		// Sends the single get-edit request built by createGetOrderDetailRequestVO for waiOrderId.
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createGetOrderDetailRequestVO(), new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse vohttpresponse) {
						progressDlg.dismiss();
						WAComponentInstancesVO componentinstancesVO = vohttpresponse
								.getmWAComponentInstancesVO();
						// With no body the form stays empty, since the dialog was already
						// dismissed and nothing is drawn.
						if (componentinstancesVO == null){
							WALogUtil.log('e', OrderEditActivity.class, "componentinstancesVO in resResultVO is null ! ");
							return;
						}
						Iterator<WAComponentInstanceVO> comins = componentinstancesVO
								.getWaci().iterator();
						while (comins.hasNext()) {
							WAComponentInstanceVO ins = comins.next();
							// Only the "WASAORDER" component and its get-edit action are read;
							// other instances and actions in the reply are skipped.
							if (ins == null
									|| !"WASAORDER"
											.equals(ins.getComponentid())) {
								continue;
							}
							Iterator<Action> acts = ins.getActions()
									.getActions().iterator();
							while (acts.hasNext()) {
								Action act = acts.next();
								if (act == null
										|| !ActionTypes.WA_ORDER_EDIT_GETEDIT_AT
												.equals(act.getActiontype())) {
									continue;
								}
								ResResultVO resResultVO = act
										.getResresulttags();
								if (resResultVO == null){
									WALogUtil.log('e', OrderEditActivity.class, "resResultVO is null ! ");
									continue;
								}
								int flag = resResultVO.getFlag();
								String desc = resResultVO.getDesc();
								// On flag 0, every OrderEditHeaderDetailVO in every service result
								// adds its groups to the list. If several arrive, the last one's
								// line count is the one kept.
								if(flag == 0) {
								Iterator<ServiceCodeRes> iterSeviceCodeRes = resResultVO
										.getServcieCodesRes().getScres().iterator();
								while(iterSeviceCodeRes.hasNext()) {
									ServiceCodeRes serviceCodeRes = iterSeviceCodeRes.next();
									Iterator<Object> iterobj = serviceCodeRes.getResdata().getList().iterator();
									while(iterobj.hasNext()) {
										Object o = iterobj.next();
										if(o == null || !(o instanceof OrderEditHeaderDetailVO))
											continue;
										
										OrderEditHeaderDetailVO orderEditHeaderDetailVO = (OrderEditHeaderDetailVO)o;
										// For example, a linenum of "3" makes the line-detail
										// label show 3 in place of its "*".
										waiOrderLineNum = orderEditHeaderDetailVO.getLinenum();
										if(waiOrderLineNum == null)
											waiOrderLineNum  = "0";
										WAGroup group = null;
										Iterator<WAGroup> iterGroup = orderEditHeaderDetailVO.getGroup().iterator();
										while(iterGroup.hasNext()) {
											group = iterGroup.next();
											detailRowItemVO.waDetailGroupList.add(group);
										}
									}
								}
								// Parsing draws the groups first, and then the line-detail group
								// is appended after them at the bottom of the view.
								updateOrderDetailViews();
								updateOrderEditRowDetail();
							}
								// A non-zero flag with a non-blank description is shown as a
								// toast. Every other case, flag 0 included, only logs a warning.
								if(desc==null) desc="";
								if(flag!=0 && !"".equalsIgnoreCase(desc.trim())) {
									toastMsg(desc);
								} else {
									WALogUtil.log('w', OrderEditActivity.class, "unknown error happend when getOrderDetail");
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(
							VOHttpResponse vohttpresponse) {
						// On failure only the dialog is dismissed, and the form stays as it was.
						WALogUtil.log('d', OrderEditActivity.class, "OrderDetailActivity fail responsed");
						progressDlg.dismiss();
					}
				});
	}

	/**
	 * Builds the request as one "WASAORDER" instance holding one get-edit action whose only
	 * parameter is "orderid". waiOrderId must already be set.
	 */
	public WAComponentInstancesVO createGetOrderDetailRequestVO() {
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> instances = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO instance = new WAComponentInstanceVO();
		instance.setComponentid("WASAORDER");
		Actions actions = new Actions();
		ArrayList<Action> acts = new ArrayList<Action>();
		Action addAction = new Action();
		addAction.setActiontype(ActionTypes.WA_ORDER_EDIT_GETEDIT_AT);
		ReqParamsVO params = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagVOs = new ArrayList<ParamTagVO>();
		paramTagVOs.add(new ParamTagVO("orderid",waiOrderId));
		params.setParamlist(paramTagVOs);
		addAction.setParamstags(params);
		acts.add(addAction);
		actions.setActions(acts);
		instance.setActions(actions);
		instances.add(instance);
		requestVO.setWaci(instances);
		return requestVO;
	}	

	
	/**
	 * Redraws the detail view from detailRowItemVO through the manager.
	 */
	public void updateOrderDetailViews() {
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
	}

	/**
	 * Each call adds one more group to detailView, so callers draw or clear the groups first. The
	 * row's label is the resource string with "*" replaced by waiOrderLineNum.
	 */
	public void updateOrderEditRowDetail() {
		WADetailGroupView orderEditRowDetailGroupView = new WADetailGroupView(this);
		WADetailRowView orderDetailRowView = new WADetailRowView(this, WADetailRowView.RowType.NAME_ICON);
		orderDetailRowView.setName(getResources().getString(R.string.createedit_order_rowsel).replace("*", waiOrderLineNum));
		orderDetailRowView.setOnRowClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(OrderEditActivity.this, OrderRowDetailShowActivity.class);
				// Opens the order-row screen with request code 1; onActivityResult has no branch
				// for what it returns.
				startActivityForResult(intent, 1);
			}
		});
		orderEditRowDetailGroupView.addRow(orderDetailRowView);
		detailView.addGroup(orderEditRowDetailGroupView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 34 and 37 are handled. Any other code leaves resultObj null, so nothing
		// below runs.
		super.onActivityResult(requestCode, resultCode, data);
		ReferenceSelResultVO resultObj = null;
		int waiReferRowGroup = 0;
		int waiReferRowRow = 0;
		boolean waiIsConfirm = false;
		
		switch(resultCode) {
		case 34://多选 参照列表，返回。
			// data is read without a null check, so both of these result codes assume the
			// selection screen returned an intent.
			resultObj = (ReferenceSelResultVO)data.getSerializableExtra("reference.result");
			
			// The manager writes the selected value into the row named by the result's group and
			// row indices and redraws it.
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, resultObj);
			break;
		case 37://单选 参照列表，返回。
			resultObj = (ReferenceSelResultVO)data.getSerializableExtra("cusrefer.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, resultObj);
			break;
		}
		
		if(resultObj != null) {
			waiReferRowGroup = resultObj.waiReferRowGroup;
			waiReferRowRow = resultObj.waiReferRowRow;
			waiIsConfirm = resultObj.waiIsConfirm;
			
			// Only a confirmed selection triggers the server-side check; a selection that is not
			// confirmed keeps just the local update above.
			if((resultCode == 34 || resultCode == 37) && waiIsConfirm) {
				//提交，重绘
				RowVO rowitem = detailRowItemVO.waDetailGroupList.get(waiReferRowGroup).getRow().get(waiReferRowRow);
				
				// The check flag is read from the row's second item (index 1). For example, "2"
				// posts the row, while null or "0" does nothing more.
				String waiCellCheck = rowitem.getItem().get(1).getCellCheck();
				if(waiCellCheck != null && (waiCellCheck.equals("1") || waiCellCheck.equals("2"))) {
					subMitCellCheck(rowitem, waiReferRowGroup, waiReferRowRow);
					
				}
			}
			
		}
	}
	
	
	
	/**
	 * Posts one row as JSON for a server-side check. On flag 0 the whole form is rebuilt from the
	 * groups in the reply.
	 */
	private void subMitCellCheck(final RowVO rowitem, final int waiReferRowGroup, final int waiReferRowRow) {

		// This changes the shared dialog message, and later shows keep the submitting text.
		progressDlg.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();
		
		// The row is serialized by the manager, and the resulting JSON becomes the "rowstruct"
		// parameter.
		String waiRowItemJsonStr = waDetailRowItemManger.wafGetRowItemJsonString(rowitem, "");
		
		requestVO(Servers.getServerAddress(this)+ Servers.SERVER_SERVLET_WA, 
				createSubmitCellCheckrRequestVO(waiRowItemJsonStr), new WABaseActivity.OnVORequestedListener() {
					
					@Override
					public void onVORequested(VOHttpResponse vohttpresponse) {
						progressDlg.dismiss();

						WAComponentInstancesVO resultVO = vohttpresponse.getmWAComponentInstancesVO();
						// An empty body returns after dismissing the dialog and leaves the form
						// unchanged.
						if(resultVO == null) {
							return;
						}
						
						Iterator<WAComponentInstanceVO> iterWACI = resultVO.getWaci().iterator();
						while(iterWACI.hasNext()) {
							WAComponentInstanceVO waci = iterWACI.next();
							if(waci == null || !"WASAORDER".equals(waci.getComponentid())) {
								continue;
							}
							
							Iterator<Action> iterAction = waci.getActions().getActions().iterator();
							
							while (iterAction.hasNext()) {
								Action action = iterAction.next();
								// Only the cell-check action of the "WASAORDER" component is read
								// from the reply.
								if (action == null || !ActionTypes.WA_ORDER_CELLCHECK_AT.equals(action.getActiontype())) {
									continue;
								}
								
								ResResultVO resResultVO = action.getResresulttags();
								
								if (resResultVO == null) {
									continue;
								}
								
								int flag = resResultVO.getFlag();
								resResultVO.getDesc();
								
								// Only flag 0 changes the form; any other flag is ignored without
								// a message.
								switch(flag) {
								case 0:
									{
										//刷新数据
										String waiCellCheck = rowitem.getItem().get(1).getCellCheck();
										// The flag is read again from the same row object captured
										// before the request, so it still holds the value that
										// triggered the request.
										if(waiCellCheck != null && (waiCellCheck.equals("2") || waiCellCheck.equals("1"))) {
											// The list and views are cleared before the reply's
											// groups are appended, so the old rows are not shown
											// twice.
											detailRowItemVO.waDetailGroupList.clear();
											
											detailView.removeAllViews();
											
											Iterator<ServiceCodeRes> iterSeviceCodeRes = resResultVO
													.getServcieCodesRes().getScres().iterator();
											while(iterSeviceCodeRes.hasNext()) {
												ServiceCodeRes serviceCodeRes = iterSeviceCodeRes.next();
												
												Iterator<Object> iterobj = serviceCodeRes.getResdata().getList().iterator();
												while(iterobj.hasNext()) {
													Object o = iterobj.next();
													if(o == null || !(o instanceof OrderEditHeaderDetailVO))
														continue;
													
													
													OrderEditHeaderDetailVO orderEditHeaderDetailVO = (OrderEditHeaderDetailVO)o;
													waiOrderLineNum = orderEditHeaderDetailVO.getLinenum();
													if(waiOrderLineNum == null)
														waiOrderLineNum  = "0";
													WAGroup group = null;
													Iterator<WAGroup> iterGroup = orderEditHeaderDetailVO.getGroup().iterator();
													while(iterGroup.hasNext()) {
														group = iterGroup.next();
														detailRowItemVO.waDetailGroupList.add(group);
													}
												}
											}
											//刷新界面
											detailView.removeAllViews();
											// The groups are drawn first and the line-detail row
											// is appended after them, the same order the initial
											// load uses.
											updateOrderDetailViews();
											updateOrderEditRowDetail();
										}
									}
									break;
								}
								
							}
						}
					}
					
					@Override
					public void onVORequestFailed(VOHttpResponse vohttpresponse) {
						WALogUtil.log('d', OrderDetailActivity.class, "SaleChanceEditSubmit fail responsed");
						progressDlg.dismiss();
					}
				});
	}
	
	
	/**
	 * Builds a "WASAORDER" request holding one cell-check action whose only parameter is
	 * "rowstruct" with the row JSON.
	 */
	private WAComponentInstancesVO createSubmitCellCheckrRequestVO(String waiRowItemJsonStr) {
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciArray = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid("WASAORDER");
		
		Actions actions = new Actions();
		ArrayList<Action> actArray = new ArrayList<Action>();
		Action act = new Action();
		act.setActiontype(ActionTypes.WA_ORDER_CELLCHECK_AT);
		ReqParamsVO paramsvo = new ReqParamsVO();
		ArrayList<ParamTagVO> paramsTagVOArray = new ArrayList<ParamTagVO>();
		ParamTagVO paramsTagVO = new ParamTagVO("rowstruct",waiRowItemJsonStr);
		paramsTagVOArray.add(paramsTagVO);
		
		paramsvo.setParamlist(paramsTagVOArray);
		act.setParamstags(paramsvo);
		actArray.add(act);
		
		actions.setActions(actArray);
		
		
		waci.setActions(actions);
		waciArray.add(waci);
		requestVO.setWaci(waciArray);
		
		return requestVO;
	}

	/**
	 * Validates every row through the manager before sending. A non-empty error string is shown in
	 * a dialog whose OK button only closes it, and no request is made.
	 */
	private void submitAddOrder() {
		String errorString = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if(errorString != null && !errorString.equals("")) {
			new AlertDialog.Builder(new ContextThemeWrapper(OrderEditActivity.this,R.style.PauseDialog))
			.setMessage(errorString)
			.setPositiveButton(getString(R.string.customer_success_msg),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					
				}
			}).show();
			return;
		}
		
		
		// The dialog is reused with the submitting message and is dismissed in both callbacks.
		progressDlg.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();
		WALogUtil.log('d', SaleChanceEditActivity.class, "submiteditnewOrder");
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createSubmitAddOrderRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse vohttpresponse) {
						progressDlg.dismiss();
						WAComponentInstancesVO componentinstancesVO = vohttpresponse.getmWAComponentInstancesVO();
						// get ResResultVO from componentinstancesVO
						if (componentinstancesVO == null){
							WALogUtil.log('e', SaleChanceEditActivity.class, "componentinstancesVO in resResultVO is null ! ");
							return;
						}
						Iterator<WAComponentInstanceVO> comins = componentinstancesVO
								.getWaci().iterator();
						while (comins.hasNext()) {
							WAComponentInstanceVO ins = comins.next();
							if (ins == null
									|| !"WASAORDER"
											.equals(ins.getComponentid())) {
								continue;
							}
							Iterator<Action> acts = ins.getActions()
									.getActions().iterator();
							while (acts.hasNext()) {
								Action act = acts.next();
								// Only the save action of the "WASAORDER" component in the reply
								// is handled.
								if (act == null
										|| !ActionTypes.WA_ORDER_CREATE_SAVE_AT
												.equals(act.getActiontype())) {
									continue;
								}
								ResResultVO resResultVO = act
										.getResresulttags();
								if (resResultVO == null){
									WALogUtil.log('e', SaleChanceEditActivity.class, "resResultVO is null ! ");
									continue;
								}
								int flag = resResultVO.getFlag();
								String desc = resResultVO.getDesc();
								// Flag 0 deletes the draft and shows the server description; flag
								// 1 shows the description as a toast; other flags change nothing.
								switch (flag) {
								case 0: {
									//删除本地缓存 
									String fullPath = WAFileUtil.wafGetAppFilePath(context) + savePath;
									// Uses the same path and per-order name that wafLoadData
									// reads, so reopening this order does not offer the old draft.
									waDetailRowItemManger.wafDeleteCacheRowItem(fullPath, saveName + waiOrderId);
									//新增成功，销毁
									AlertDialog.Builder builder = new AlertDialog.Builder((new ContextThemeWrapper(OrderEditActivity.this,R.style.PauseDialog)));
									builder
											.setMessage(desc==null?"":desc)
											.setPositiveButton(getString(R.string.customer_success_msg),
													new DialogInterface.OnClickListener() {
														// The activity finishes only after the user taps OK
														// on the success dialog.
														public void onClick(DialogInterface dialog,int which) {
															//直接销毁
															OrderEditActivity.this.finish();
														}
													}).show();
								}
									break;
								case 1: {
									// The form keeps its values after this toast, so the user can
									// edit and submit again.
									toastMsg(desc);
									Iterator<ServiceCodeRes> iterSeviceCodeRes = resResultVO
											.getServcieCodesRes().getScres().iterator();
									while(iterSeviceCodeRes.hasNext()) {
										ServiceCodeRes serviceCodeRes = iterSeviceCodeRes.next();
										Iterator<Object> iterobj = serviceCodeRes.getResdata().getList().iterator();
										while(iterobj.hasNext()) {
											iterobj.next();
										}
									}
								}
									break;
								}
							}

						}
					}

					@Override
					public void onVORequestFailed(
							VOHttpResponse vohttpresponse) {
						WALogUtil.log('d', OrderDetailActivity.class, "SaleChanceEditSubmit fail responsed");
						progressDlg.dismiss();
					}
				});
	}
	
	/**
	 * Builds a "WASAORDER" request holding one save action with an empty parameter list.
	 */
	private WAComponentInstancesVO createSubmitAddOrderRequestVO() {
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		
		ArrayList<WAComponentInstanceVO> waciArray = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid("WASAORDER");
		Actions actions = new Actions();
		ArrayList<Action> actArray = new ArrayList<Action>();
		Action act = new Action();
		act.setActiontype(ActionTypes.WA_ORDER_CREATE_SAVE_AT);
		
		// 参数部分
		ReqParamsVO paramsvo = new ReqParamsVO();
		ArrayList<ParamTagVO> paramsTagVOArray = new ArrayList<ParamTagVO>();
		
		paramsvo.setParamlist(paramsTagVOArray);
		act.setParamstags(paramsvo);
		actArray.add(act);
		
		actions.setActions(actArray);
		
		waci.setActions(actions);
		waciArray.add(waci);
		
		requestVO.setWaci(waciArray);
		return requestVO;
	}
}
