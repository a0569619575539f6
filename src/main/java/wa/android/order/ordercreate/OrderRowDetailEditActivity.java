/*
 * Loads one order line's editable fields from the server, shows them in a detail view, and lets
 * the user fill reference fields through picker activities. The mode depends on the intent extras:
 * with no product id it fetches an existing line by its line id, otherwise it fetches a new line
 * for that product. onCreate reads the extras, builds the row item manager and its picker
 * listener, inflates the layout and then sends the first request. Every response writes into the
 * group list of detailRowItemVO, and updateOrderDetailViews re-renders that list through the
 * manager. Picker results come back in onActivityResult, and a confirmed pick on a row flagged for
 * cell checking sends that row to the server, which returns the groups that replace the form.
 */
package wa.android.order.ordercreate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.order.OrderEditHeaderDetailVO;
import nc.vo.wa.component.order.OrderEditLineDetailVO;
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
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.customer.customerRefer.CustomerMainReferSelActivity;
import wa.android.order.activity.OrderDetailActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class OrderRowDetailEditActivity extends BaseActivity {

	/**
	 * One dialog is shared by the load, cell-check and submit requests. The cell-check and submit
	 * paths change its message to the submitting text, and nothing sets it back.
	 */
	private ProgressDialog progressDlg;
	private WADetailView detailView;
	Context context;
	/**
	 * Intent extra key for the id of an existing line. It is read in onCreate and sent as the "id"
	 * parameter of the edit-row request.
	 */
	public static final String WA_ORDER_LINEID="orderrow.id";
	/**
	 * Intent extra key for a product id. When this value is non-null the activity runs in add
	 * mode: it sends the add-row request, and a successful submit also sets result code 36.
	 */
	public static final String WA_PRODUCTID_KEY="orderrow.prokey";
	/**
	 * The single model of the form. Server responses append WAGroup objects to its group list, the
	 * manager renders and updates it, and the submit path serializes it.
	 */
	WARowItemParseVO detailRowItemVO;
	private String waiRowLineId="";
	private String waiRowProId="";
	/**
	 * Key handed to wafGetJsonsString when the whole model is serialized for the submit request.
	 */
	private static final String voKey= "submitOrderLineDetail";
	/**
	 * Created once in wafInitRowItemManager. It renders the view, applies picker results and
	 * serializes rows.
	 */
	WARowItemManager waDetailRowItemManger;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		// getExtras() returns null when the intent has no extras, and the resulting exception
		// falls back to an empty line id.
		try {
			waiRowLineId=getIntent().getExtras().getString(WA_ORDER_LINEID);
		} catch (Exception e) {
			waiRowLineId="";
		}
		
		// A missing key also yields null from getString. So either an absent extra or an exception
		// leaves the activity in edit mode.
		try {
			waiRowProId=getIntent().getExtras().getString(WA_PRODUCTID_KEY);
		} catch (Exception e) {
			waiRowProId=null;
		}
		wafInitRowItemManager();
		context = this;
		initialViews();
		initialData();
	}
	
	/**
	 * setContentView has to come before findViewById, or detailView would be null.
	 */
	private void initialViews(){
		setContentView(R.layout.activity_orderrowdetailedit_crm);
		detailRowItemVO=new WARowItemParseVO();
		detailView = (WADetailView) this.findViewById(R.id.orderdetail_detailview);
	}
	
	/**
	 * The null check keeps this to a single manager and a single listener, even if the method is
	 * called again.
	 */
	private void wafInitRowItemManager(){
		if(waDetailRowItemManger == null){
			waDetailRowItemManger = new WARowItemManager(this);
			waDetailRowItemManger.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {
				@Override
				public void onReferRowClick(String waiReferIdStr,
						String waiReferActionTypeStr, String waiReferMarkStr,
						String waiReferTitleStr, String waiReferName,
						TWARowItemIndexPath waiReferRowPath, String waiReferConponetIdStr, String waiFiledName, String waiFiledValue,String waiCellCheckType) {
					
					// Builds the picker's parameters. The group and row indexes travel with it so
					// that the returned result can point back to the row that was clicked.
					ReferenceSelVO selvo=new ReferenceSelVO();
					selvo.waiReferIsHaveSearchBarB=false;
					selvo.waiReferIsMutiSectionB=false;
					selvo.waiReferMarkStr=waiReferMarkStr;
					selvo.waiReferIdStr=waiReferIdStr;
					selvo.waiReferRowGroup=waiReferRowPath.waGroupIndex;
					selvo.waiReferRowRow=waiReferRowPath.waRowIndex;
					selvo.waiCellCheckType=waiCellCheckType;
					selvo.waiFiledName=waiFiledName;
					selvo.waiFiledValue=waiFiledValue;
					// Only the customer lookup is matched without regard to case. It opens a
					// dedicated customer picker under its own extra key, whose result comes back
					// as result code 37 with "cusrefer.result". It returns early so the generic
					// picker launch below is skipped.
					if("getCustomerReferList".equalsIgnoreCase(waiReferActionTypeStr)){
						selvo.waiReferTitleStr=getResources().getString(R.string.cratteedit_selectcustom);
						selvo.waiReferActionTypeStr=ActionTypes.WA_CREATEEDIT_SELECTCUSTOMER_AT;
						selvo.waiReferConponetIdStr="WA00013";
						selvo.waiReferIsHaveSearchBarB=true;
						Intent intent=new Intent();
						intent.setClass(OrderRowDetailEditActivity.this, CustomerMainReferSelActivity.class);
						intent.putExtra("cusrefer.paramkey", selvo);
						startActivityForResult(intent, 0);
						return;
					}else if("getCurrencyReferList".equals(waiReferActionTypeStr)){
						selvo.waiReferTitleStr=getResources().getString(R.string.createedit_selecttitle_currence);
						selvo.waiReferActionTypeStr=ActionTypes.WA_CREATEEDIT_SELECTCURRENCE_AT;
						selvo.waiReferConponetIdStr="WAASARCHIVEREF";
						
					}else if("getJobReferList".equals(waiReferActionTypeStr)){		
						selvo.waiReferTitleStr=getResources().getString(R.string.createedit_selecttitle_job);
						selvo.waiReferActionTypeStr=ActionTypes.WA_CREATEEDIT_SELECTJOB_AT;
						selvo.waiReferConponetIdStr="WAASARCHIVEREF";
						
					}else if("getSaleTypeReferList".equals(waiReferActionTypeStr)){
						selvo.waiReferTitleStr=getResources().getString(R.string.createedit_selectsaletype);
						selvo.waiReferActionTypeStr=ActionTypes.WA_CREATEEDIT_SELESALETYPE_AT;
						selvo.waiReferConponetIdStr="WAASARCHIVEREF";
						
					}else if("getEnumReferList".equals(waiReferActionTypeStr)){
						selvo.waiReferTitleStr=getResources().getString(R.string.createedit_selectenumtype);
						selvo.waiReferActionTypeStr=ActionTypes.WA_CREATEEDIT_SELECTENUM_AT;
						selvo.waiReferConponetIdStr="WAASARCHIVEREF";
						
					}else if("getDepartmentReferList".equals(waiReferActionTypeStr)){
						selvo.waiReferIsHaveSearchBarB=true;
						selvo.waiReferTitleStr=getResources().getString(R.string.createedit_selectdepart);
						selvo.waiReferActionTypeStr=ActionTypes.WA_CREATEEDIT_SELECTPARTMENT_AT;
						selvo.waiReferConponetIdStr="WAASARCHIVEREF";
					}else if("getFreeReferList".equals(waiReferActionTypeStr)){
						selvo.waiReferIsHaveSearchBarB=true;
						// The free lookup title is the generic select text plus the field name. A
						// null name adds nothing, instead of the text "null".
						selvo.waiReferTitleStr=getResources().getString(R.string.createedit_select)+(waiReferName==null?"":waiReferName);
						selvo.waiReferActionTypeStr=ActionTypes.WA_CREATEEDIT_SELECTFREE_AT;
						selvo.waiReferConponetIdStr="WAASARCHIVEREF";
					}
					Intent intent=new Intent();
					// The component id passed in by the manager picks the multi-select picker only
					// when it is exactly "multirefer". Any other value, or null, opens the
					// single-select picker.
					if(waiReferConponetIdStr!=null && "multirefer".equals(waiReferConponetIdStr)){
						intent.setClass(OrderRowDetailEditActivity.this, ReferenceMultiSelectActivity.class);
					}else {
						intent.setClass(OrderRowDetailEditActivity.this, ReferenceSelectActivity.class);
					}
					intent.putExtra("reference.paramkey", selvo);
					// Both pickers use request code 0. onActivityResult therefore tells them apart
					// by result code, not by request code.
					startActivityForResult(intent, 0);
					return;
			}
			});
		}
	}
	

	
	private void initialData() {
		progressDlg.show();
		WALogUtil.log('d', OrderRowDetailEditActivity.class, "get OrderDetailActivity");
		// Mode selection: a null product id builds the edit-row request keyed by line id,
		// otherwise the add-row request keyed by product id.
		super.requestVO(
				Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				waiRowProId==null?createGetRowDetailRequestVO():createGetAddRowDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					public void onVORequested(VOHttpResponse mVOHttpResponse) {
						progressDlg.dismiss();
						WAComponentInstancesVO waInstanceVo = mVOHttpResponse
								.getmWAComponentInstancesVO();
						// On a response with no component instances the dialog is already
						// dismissed and nothing is rendered, so the form stays empty.
						if (waInstanceVo == null) {
							WALogUtil.log('e', OrderRowDetailEditActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
							return;
						}

						List<WAComponentInstanceVO> waciList = waInstanceVo.getWaci();
						for (WAComponentInstanceVO wACVo : waciList) {
							// Only the "WASAORDER" component is read, and within it only the
							// edit-row or add-row action, whichever mode sent the request.
							if (wACVo != null&& "WASAORDER".equals(wACVo.getComponentid())) {
								Actions waActionsVo = wACVo.getActions();
								for (Action action : waActionsVo.getActions()) {
									if (action != null&& (ActionTypes.WA_ORDER_EDITROW_AT.equals(action.getActiontype())||ActionTypes.WA_ORDER_ADDROW_AT.equals(action.getActiontype()))) {
										ResResultVO resResultVO = action.getResresulttags();
										if (resResultVO == null) {
											WALogUtil.log('e',OrderRowDetailEditActivity.class,"resResultVO is null ! ");
											continue;
										}
										
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										switch (flag) {
										// Flag 0 is success. Groups from every
										// OrderEditLineDetailVO in every service code result are
										// appended in order. They are appended rather than
										// replaced because this load runs once per activity.
										case 0:
											for (ServiceCodeRes serviceCodeRes : resResultVO.getServcieCodesRes().getScres()) {
												
												for (Object object : serviceCodeRes.getResdata().getList()) {
													if (object != null&& object instanceof OrderEditLineDetailVO) {
														OrderEditLineDetailVO headDetail = (OrderEditLineDetailVO) object;
														for (WAGroup wagroup : headDetail.getGroup()) {
															detailRowItemVO.waDetailGroupList.add(wagroup);
														}
													}
												}
											}
											updateOrderDetailViews();
											break;
										case 1:
											break;
										default:
											break;
										}
										// Any non-zero flag with a non-blank description is shown
										// as a toast. A success shows no message.
										if (flag != 0 && desc != null&& !"".equalsIgnoreCase(desc.trim())) {
											toastMsg(desc);
										}
									}
								}
							}
						}

					}
					// On a failed request only the dialog is dismissed. No retry is made, and the
					// view stays empty.
					public void onVORequestFailed(VOHttpResponse mVOHttpResponse) {
						WALogUtil.log('d', OrderRowDetailEditActivity.class, "OrderDetailActivity fail responsed");
						progressDlg.dismiss();
					}
				});
	}
	
	/**
	 * Request with one component and one action asking for an existing line's fields, with the
	 * line id as the "id" parameter. An empty id is sent as is.
	 */
	public WAComponentInstancesVO createGetRowDetailRequestVO() {
		WAComponentInstancesVO waiVo =new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waciList =new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wACvo =new WAComponentInstanceVO();
		wACvo.setComponentid("WASAORDER");
		
		Actions waActionsVo =new Actions();
		List<Action> actionList =new ArrayList<Action>();
		
		Action waActionVo =new Action();
		waActionVo.setActiontype(ActionTypes.WA_ORDER_EDITROW_AT);
		ReqParamsVO paramstags =new ReqParamsVO();
		List<ParamTagVO> paramlist =new ArrayList<ParamTagVO>();
		paramlist.add(new ParamTagVO("id", waiRowLineId));		
		paramstags.setParamlist(paramlist);
		waActionVo.setParamstags(paramstags);
		actionList.add(waActionVo);
		waActionsVo.setActions(actionList);
		wACvo.setActions(waActionsVo);
		waciList.add(wACvo);
		waiVo.setWaci(waciList);
		return waiVo;
	}
	
	/**
	 * Same shape as the edit-row request, but with the add-row action and the product id as the
	 * "productid" parameter.
	 */
	public WAComponentInstancesVO createGetAddRowDetailRequestVO() {
		WAComponentInstancesVO waiVo =new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waciList =new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wACvo =new WAComponentInstanceVO();
		wACvo.setComponentid("WASAORDER");
		
		Actions waActionsVo =new Actions();
		List<Action> actionList =new ArrayList<Action>();
		
		Action waActionVo =new Action();
		waActionVo.setActiontype(ActionTypes.WA_ORDER_ADDROW_AT);
		ReqParamsVO paramstags =new ReqParamsVO();
		List<ParamTagVO> paramlist =new ArrayList<ParamTagVO>();
		paramlist.add(new ParamTagVO("productid", waiRowProId));		
		paramstags.setParamlist(paramlist);
		waActionVo.setParamstags(paramstags);
		actionList.add(waActionVo);
		waActionsVo.setActions(actionList);
		wACvo.setActions(waActionsVo);
		waciList.add(wACvo);
		waiVo.setWaci(waciList);
		return waiVo;
	}
	
	/**
	 * Re-renders the whole current group list into detailView through the manager.
	 */
	public void updateOrderDetailViews(){
			waDetailRowItemManger.wafParseRowItem(detailRowItemVO, OrderRowDetailEditActivity.this, detailView);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ReferenceSelResultVO referenceSelResultVO = null;
		switch (resultCode) {
		case 34:
			referenceSelResultVO = (ReferenceSelResultVO)data.getSerializableExtra("reference.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView,referenceSelResultVO );
			break;
	
		case 37:
			referenceSelResultVO = (ReferenceSelResultVO)data.getSerializableExtra("cusrefer.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView,referenceSelResultVO );
			break;
		default:
			break;
		}
		if(referenceSelResultVO != null){
			int rowGroup= referenceSelResultVO.waiReferRowGroup;
			int rowRow = referenceSelResultVO.waiReferRowRow;	
			boolean isConfirm=referenceSelResultVO.waiIsConfirm;
			if((resultCode ==34 || resultCode ==37)&&isConfirm  )
			{
					// The group and row indexes echoed back by the picker locate the edited row,
					// and item 1 of that row holds its cell-check type. Example: a pick launched
					// from group 0, row 2 comes back with waiReferRowGroup 0 and waiReferRowRow 2.
					// If item 1 of that row has cellCheck "2", the row is sent for checking; if it
					// has "0" or null, nothing is sent.
					RowVO rowitem=detailRowItemVO.waDetailGroupList.get(rowGroup).getRow().get(rowRow);
					String celltype= rowitem.getItem().get(1).getCellCheck();
					if(celltype!=null && (celltype.equals("1")||celltype.equals("2")))
					{
						subMitCellCheck(rowitem,rowGroup,rowRow);
					}			
			}
		}
		 
	}
	/**
	 * Serializes only the edited row, with an empty key, and posts it with the cell-check action.
	 * On success the server's groups replace the whole form.
	 */
	private void subMitCellCheck(final RowVO rowitem,final int rowGroup,final int rowRow){
		progressDlg.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();
		String rowstruct=waDetailRowItemManger.wafGetRowItemJsonString(rowitem,"");
		super.requestVO(
				Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createSubmitCellCheckrRequestVO(rowstruct),
				new WABaseActivity.OnVORequestedListener() {
					public void onVORequested(VOHttpResponse mVOHttpResponse) {
						progressDlg.dismiss();
						WAComponentInstancesVO waInstanceVo = mVOHttpResponse.getmWAComponentInstancesVO();
						if (waInstanceVo == null) {
							return;
						}
						
						List<WAComponentInstanceVO> waciList = waInstanceVo.getWaci();
						for (WAComponentInstanceVO wACVO : waciList) {
							if (wACVO != null&& "WASAORDER".equals(wACVO.getComponentid())) {
								Actions waActionsVo = wACVO.getActions();
								for (Action action : waActionsVo.getActions()) {
									if (action != null&& ActionTypes.WA_ORDER_CELLCHECK_AT.equals(action.getActiontype())) {
										ResResultVO resResultVO = action.getResresulttags();
										if (resResultVO == null) {
											continue;
										}
										
										int flag = resResultVO.getFlag();
										switch (flag) {
										case 0:
											
											// The row's type is checked again here, so only rows
											// of type "1" or "2" cause the form to be rebuilt. Any
											// non-zero flag is ignored without a message.
											String celltype= rowitem.getItem().get(1).getCellCheck();
											if(celltype!=null && (celltype.equals("2")||celltype.equals("1"))){
												// Clearing the list first makes the server's groups
												// replace the form instead of being added after the
												// old ones. These groups are read from
												// OrderEditHeaderDetailVO objects, not from the line
												// detail type used by the initial load.
												detailRowItemVO.waDetailGroupList.clear();
												detailView.removeAllViews();
												for (ServiceCodeRes serviceCodeRes : resResultVO.getServcieCodesRes().getScres()) {
													for (Object object : serviceCodeRes.getResdata().getList()) {
														if (object != null&& object instanceof OrderEditHeaderDetailVO) {
															OrderEditHeaderDetailVO lineDetail = (OrderEditHeaderDetailVO) object;
															for (WAGroup wagroup : lineDetail.getGroup()) {
																detailRowItemVO.waDetailGroupList.add(wagroup);
															}
														}
													}
												}
												// The view is cleared again right before
												// re-rendering, so the rebuilt groups are not drawn
												// on top of old row views.
												detailView.removeAllViews();
												updateOrderDetailViews();
											}
											break;
										default:
											break;
										}
									}
								}
							}
						}
						
					}
					// A failed cell check only dismisses the dialog. The picked value stays in the
					// model without any server check.
					public void onVORequestFailed(VOHttpResponse mVOHttpResponse) {
						WALogUtil.log('d', OrderDetailActivity.class, "SaleChanceEditSubmit fail responsed");
						progressDlg.dismiss();
					}
				});
	
	}
	
	/**
	 * Cell-check request carrying the serialized row as its "rowstruct" parameter, in the same
	 * single-component, single-action shape as the other requests.
	 */
	private WAComponentInstancesVO createSubmitCellCheckrRequestVO(String rowstruct) {
		WAComponentInstancesVO waiVo =new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waciList =new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wACvo =new WAComponentInstanceVO();
		wACvo.setComponentid("WASAORDER");
		
		Actions waActionsVo =new Actions();
		List<Action> actionList =new ArrayList<Action>();
		
		Action waActionVo =new Action();
		waActionVo.setActiontype(ActionTypes.WA_ORDER_CELLCHECK_AT);
		ReqParamsVO paramstags =new ReqParamsVO();
		
		List<ParamTagVO> paramlist =new ArrayList<ParamTagVO>();
		paramlist.add(new ParamTagVO("rowstruct", rowstruct));		
		paramstags.setParamlist(paramlist);
		waActionVo.setParamstags(paramstags);
		actionList.add(waActionVo);
		waActionsVo.setActions(actionList);
		wACvo.setActions(waActionsVo);
		waciList.add(wACvo);
		waiVo.setWaci(waciList);
		return waiVo;
	}
	private void submitEditLineDetailOrder(){
		// wafCheckValue returns a non-empty message when the form fails validation. In that case a
		// dialog shows the message and no request is sent.
		String str = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if (str != null && !str.equals("")) {
			showMsgDialog(str, false);
			return;
		}
		progressDlg.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();
		WALogUtil.log('d', OrderRowDetailEditActivity.class, "submiteditnewOrder");
		super.requestVO(
				Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createSubmitEditLineDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					public void onVORequested(VOHttpResponse mVOHttpResponse) {
						progressDlg.dismiss();
						WAComponentInstancesVO waInstanceVo = mVOHttpResponse
								.getmWAComponentInstancesVO();
						if (waInstanceVo == null) {
							WALogUtil.log('e', OrderRowDetailEditActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
							return;
						}

						List<WAComponentInstanceVO> waciList = waInstanceVo.getWaci();
						for (WAComponentInstanceVO wACVO : waciList) {
							if (wACVO != null&& "WASAORDER".equals(wACVO.getComponentid())) {
								Actions waActionsVo = wACVO.getActions();
								for (Action action : waActionsVo.getActions()) {
									if (action != null&& ActionTypes.WA_ORDER_SUBROWEDIT_AT.equals(action.getActiontype())) {
										ResResultVO resResultVO = action.getResresulttags();
										if (resResultVO == null) {
											WALogUtil.log('e',OrderRowDetailEditActivity.class,"resResultVO is null ! ");
											continue;
										}

										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										switch (flag) {
										case 0:
											// In add mode result code 36 is set for the caller
											// before finishing. Then the show activity is started
											// with FLAG_ACTIVITY_CLEAR_TOP, which removes the
											// activities above an existing instance of it, and
											// this activity finishes.
											if(waiRowProId!=null){
												setResult(36);
											}
											Intent intent=new Intent(OrderRowDetailEditActivity.this, OrderRowDetailShowActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
											OrderRowDetailEditActivity.this.finish();
											break;
										case 1:
											// Flag 1 shows the description as a toast, even when
											// it is null or blank.
											toastMsg(desc);
											for (ServiceCodeRes serviceCodeRes : resResultVO.getServcieCodesRes().getScres()) {
												for (Object object : serviceCodeRes.getResdata().getList()) {}
											}
											break;
										default:
											break;
										}
										// Flag 1 is excluded here because its description was
										// already shown above. Other non-zero flags toast only a
										// non-blank description.
										if (flag != 0 && flag != 1 && desc != null&& !"".equalsIgnoreCase(desc.trim())) {
											toastMsg(desc);
										}
									}
								}
							}
						}

					}

					public void onVORequestFailed(VOHttpResponse mVOHttpResponse) {
						WALogUtil.log('d', OrderDetailActivity.class, "SaleChanceEditSubmit fail responsed");
						progressDlg.dismiss();
					}
				});
	}
	
	private WAComponentInstancesVO createSubmitEditLineDetailRequestVO() {
		WAComponentInstancesVO waiVo =new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waciList =new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wACvo =new WAComponentInstanceVO();
		wACvo.setComponentid("WASAORDER");
		
		Actions waActionsVo =new Actions();
		List<Action> actionList =new ArrayList<Action>();
		
		Action waActionVo =new Action();
		waActionVo.setActiontype(ActionTypes.WA_ORDER_SUBROWEDIT_AT);
		ReqParamsVO paramstags =new ReqParamsVO();
		
		List<ParamTagVO> paramlist =new ArrayList<ParamTagVO>();
		// The whole model, every group and row, is serialized under voKey and sent as the single
		// "datastruct" parameter.
		String datastruct =  waDetailRowItemManger.wafGetJsonsString(detailRowItemVO,voKey);
		paramlist.add(new ParamTagVO("datastruct", datastruct));		
		paramstags.setParamlist(paramlist);
		waActionVo.setParamstags(paramstags);
		actionList.add(waActionVo);
		waActionsVo.setActions(actionList);
		wACvo.setActions(waActionsVo);
		waciList.add(wACvo);
		waiVo.setWaci(waciList);
		return waiVo;
	}
	
}
