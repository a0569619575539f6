/*
 * An Android screen for editing one detail line of a work sheet, stored on the server as a
 * subobject of class "WorksheetItem". skip starts it with the work sheet id, the line id and a
 * context struct. onCreate reads them, builds the row-item manager and the layout, then asks the
 * "WACRMSERVICEEDIT" component for the line's editable groups and renders them in detailView.
 * Values picked in reference screens come back through onActivityResult, are checked against the
 * server and rendered again. The confirm menu item validates and submits the line, and every exit
 * path returns result code 103 with a changefromedit flag.
 */
package wa.android.mobileservice.worksheet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.crm.ListItem;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.dynamicobject.objectutil.CellCheckType;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

/**
 * Loading, server cell checks and submitting all work on the same detailRowItemVO, which the
 * shared waDetailRowItemManger fills, renders and serializes.
 */
public class WorkSheetDetailLineDetailEditActivity  extends
		BaseActivity {
	
	Context context = this;
	private WADetailView detailView;
	/**
	 * Filled from the intent extras; the reference-result branch turns a null or empty value into
	 * "".
	 */
	private String workSheetobjectId = null;
	public static final String WORK_SHEET_OBJECTID = "WORK_SHEET_OBJECTID";	
	/**
	 * This key is private, so in the shown code only skip puts the line id into the intent.
	 */
	private static final String SUB_OBJECTID = "SUB_OBJECTID";
	public static final String WORK_SHEET_SUBTITLE = "subTitle";
	private static final String savePath = "SaleChanceEdit";
	
	private String subObjectId;
	private String subTitle;
	private static final String saveTempName = "WorkSheetDetailLineDetailEditActivity.data";
	
	private static final String voKey = "editRowSaleChanceDetail";
	private static final String CONTEXTSTRUCT = "contextstruct";
	
	/**
	 * Sent only with the load request, as the component instance's contextstruct.
	 */
	private String contextstruct;
	
	
	/**
	 * cxt must be a BaseActivity because of the cast. uiItem.getData() becomes the subobject id.
	 * Request code 103 matches the result code that backSaveData sets.
	 */
	public static void skip (Context cxt, String orderid , ListItem uiItem, String contextstruct){
		Intent intent = new Intent();
		intent.setClass(cxt, WorkSheetDetailLineDetailEditActivity.class);		
		intent.putExtra(WORK_SHEET_OBJECTID, orderid);
		intent.putExtra(SUB_OBJECTID, uiItem.getData());		
		intent.putExtra(WORK_SHEET_SUBTITLE, uiItem.getSubtitle());
		intent.putExtra(CONTEXTSTRUCT, contextstruct);
		((BaseActivity) cxt).startActivityForResult(intent, 103);
	}
	
	/**
	 * detailRowItemVO holds the groups loaded from the server. The same object is rendered,
	 * updated by reference picks, validated and turned into the submitted JSON.
	 */
	WARowItemManager waDetailRowItemManger;
	WARowItemParseVO detailRowItemVO;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initProgressDlg();
		try{
			// If the intent has no extras, the exception is caught and logged, and all four fields
			// stay null.
			workSheetobjectId = getIntent().getExtras().getString(WORK_SHEET_OBJECTID);
			subObjectId = getIntent().getExtras().getString(SUB_OBJECTID);
			subTitle = getIntent().getExtras().getString(WORK_SHEET_SUBTITLE);
			contextstruct = getIntent().getExtras().getString(CONTEXTSTRUCT);
		}catch(Exception e){
			WALogUtil.log('e', WorkSheetDetailLineDetailEditActivity.class, "没有获取到salechanceid或id");
		}
		
        waDetailRowItemManger = wafInitRowItemManager(waDetailRowItemManger);
		
		// The numeric-cell listener does nothing, so this screen adds no handling of its own when
		// a number cell is checked.
		waDetailRowItemManger.setNumCellCheckLisener(new WARowItemManager.OnNumCellCheckLisener(){
			@Override
			public void OnNumCellCheck(RowVO rowVo) {
			}						
		});
		// initialViews must run first. It creates detailRowItemVO and finds detailView, and the
		// load callback in initialData writes into both.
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
		// The menu comes from a shared resource. The cancel item gets a confirm icon and acts as
		// the submit button. Any failure is swallowed so the menu is still built.
		try {
			getMenuInflater().inflate(R.menu.activity_attendtionmenu, menu);
			MenuItem item = menu.findItem(R.id.action_edit_cancel);
			item.setIcon(R.drawable.action_icon_confirm);
		} catch (Exception e) {
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every branch returns true. Home goes back with a result, confirm submits, and anything
		// else goes to the superclass.
		if (item.getItemId() == android.R.id.home) {
			backSaveData();
		} else if (item.getItemId() == R.id.action_edit_cancel) {
			submitEditRowSaleChance();
		} else
			super.onOptionsItemSelected(item);
		return true;
	}

	private void initialViews(){
		setContentView(R.layout.activity_worksheet_edit_row_detail_ms);
		detailRowItemVO = new WARowItemParseVO();			
		detailView = (WADetailView ) findViewById(R.id.salechanceedit_detailview);
	}
	
	/**
	 * Becomes true only after the user acknowledges a successful submit, telling the caller the
	 * line changed.
	 */
	private Boolean changefromedit = false;
	private void backSaveData() {
		Intent intent = new Intent();
		intent.putExtra("changefromedit", changefromedit);
		// The fixed result code 103, not RESULT_OK, carries the flag back to the screen that
		// started this one with request code 103.
		setResult(103, intent);
		finish();
	}
	/**
	 * Despite the name, this is compared with resultCode in onActivityResult, not with
	 * requestCode.
	 */
	protected final int ACT_REQUESTCODE_REFERENCE = 34;
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Reference pickers report through the result code: 34 sends "reference.result" and 37
		// sends "cusrefer.result". Both branches write the pick into the row items, serialize the
		// view to crmobject JSON and send a cell check. The check carries the field name, the
		// selected id and value, and the group and row position. When the network call ends, the
		// view is rendered again.
		if(resultCode==ACT_REQUESTCODE_REFERENCE ){
			final ReferenceSelResultVO referenceResult = (ReferenceSelResultVO )data.getSerializableExtra("reference.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, referenceResult);
			if(TextUtils.isEmpty(workSheetobjectId))
				workSheetobjectId = "";
			String crmobjectjson = waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, "crmobject");
			cellCheckData(progressDlg,detailRowItemVO,"","",SUBCLASSID,crmobjectjson,
			referenceResult.filedName,referenceResult.waiSelItemIdStr,referenceResult.waiSelItemValueStr,ActionTypes.editCRMSubObject, CellCheckType.WA_OBJECT,referenceResult.waiReferRowGroup,referenceResult.waiReferRowRow,subObjectId,
			new OnNetEndListener(){@Override
				public void onNetEnd() 
			{updateOrderDetailViews(); }
			});
		}else if(resultCode == 37){
			final ReferenceSelResultVO referenceResult = (ReferenceSelResultVO )data.getSerializableExtra("cusrefer.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, referenceResult);
			String crmobjectjson = waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, "crmobject");
			cellCheckData(progressDlg,detailRowItemVO,"","",SUBCLASSID,crmobjectjson,
			referenceResult.filedName,referenceResult.waiSelItemIdStr,referenceResult.waiSelItemValueStr,ActionTypes.editCRMSubObject, CellCheckType.WA_OBJECT,referenceResult.waiReferRowGroup,referenceResult.waiReferRowRow,subObjectId,
			new OnNetEndListener(){
				@Override
					public void onNetEnd() 
				{updateOrderDetailViews(); }
			});
			
		}
			
	}

	private void initialData(){
		// The progress dialog is dismissed in both the success callback and the failure callback.
		progressDlg.show();
		WALogUtil.log('d', WorkSheetDetailLineDetailEditActivity.class, "WorkSheetDetailLineDetailEditActivity");
		//网络请求
		this.requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createGetSaleChanceEditLineRequestVO(), new WABaseActivity.OnVORequestedListener(){
			@Override
			public void onVORequested(VOHttpResponse resVO) {
				progressDlg.dismiss();
				WAComponentInstancesVO resWaCompInstVO = resVO.getmWAComponentInstancesVO();
				if(resWaCompInstVO == null) {
					WALogUtil.log('e', WorkSheetDetailLineDetailEditActivity.class, "componentinstancesVO in resResultVO is null ! ");
					return ;
				}
				
				// Only instances of component "WACRMSERVICEEDIT" are read, and in them only edit
				// or add subobject actions.
				for(WAComponentInstanceVO currentWaCompInstVO : resWaCompInstVO.getWaci()){
					if(currentWaCompInstVO == null) {
						continue;
					}
					String currentComponentId = currentWaCompInstVO.getComponentid();
					if(currentComponentId == null 
							|| !"WACRMSERVICEEDIT".equals(currentComponentId)) {
						continue;
					}
					Actions actions = currentWaCompInstVO.getActions();
					for(Action currentAction : actions.getActions()){
						if(currentAction == null) {
							continue;
						}
						String actiontype = currentAction.getActiontype();
						if(!ActionTypes.editCRMSubObject.equals(actiontype) && !ActionTypes.addCRMSubObject.equals(actiontype)) {
							continue;
						}
						ResResultVO resresulttags = currentAction.getResresulttags();
						String desc = null;
						if(resresulttags == null) {
							WALogUtil.log('e', WorkSheetDetailLineDetailEditActivity.class, "resResultVO is null ! ");
							continue;
						}
						int flag = resresulttags.getFlag();
						desc = resresulttags.getDesc();
						// A nonzero flag means the server rejected the request, and its desc is
						// shown. On zero, the groups of every CRMObject in each result list are
						// added to the row data.
						if(flag!=0){
							//error
							showMsgDialog(desc, true);			
						}else{
							//success
							for(ServiceCodeRes currentScRes : resresulttags.getServcieCodesRes().getScres()){
								ResDataVO resdata = currentScRes.getResdata();
								if(resdata!=null){								
									for(Object voInListObject : resdata.getList()){
										if(voInListObject == null || !(voInListObject instanceof CRMObject)) {
											continue;
										}
										CRMObject crmobject = (CRMObject)voInListObject;
										for(WAGroup currentGroup : crmobject.getGroups()){
											// Groups are appended, not replaced. This holds one
											// load's groups only because initialData runs once per
											// onCreate.
											detailRowItemVO.waDetailGroupList.add(currentGroup);
										}
									}
									// This runs once per service-code result that has data, so
									// several results lead to several full renders.
									updateOrderDetailViews();
								}
							}
						}
					}
				} 
			}
			@Override
			public void onVORequestFailed(VOHttpResponse resVO) {
				WALogUtil.log('d', WorkSheetDetailLineDetailEditActivity.class, "WorkSheetDetailLineDetailEditActivity fail responsed");
				progressDlg.dismiss();
			}
		});
	}
	
	/**
	 * Builds one component instance holding one editCRMSubObject action. Its params name the
	 * subobject and the fixed subclass, which fetches the line's editable layout and values.
	 */
	public WAComponentInstancesVO createGetSaleChanceEditLineRequestVO() {
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		
		ArrayList<WAComponentInstanceVO> currentComponentVOList = new ArrayList<WAComponentInstanceVO>();
		//调用Action组件接口  获取页面来自服务端的控件列表
		WAComponentInstanceVO instance = new WAComponentInstanceVO();
		instance.setComponentid("WACRMSERVICEEDIT");
		
		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();
		Action action = new Action();
		
		ReqParamsVO paramstags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		
		
		action.setActiontype(ActionTypes.editCRMSubObject);
		paramlist.add(new ParamTagVO("subobjectid", subObjectId));
		paramlist.add(new ParamTagVO("subclassid", SUBCLASSID));
		
		paramstags.setParamlist(paramlist);
		action.setParamstags(paramstags);	
		actionlist.add(action);
		
		actions.setActions(actionlist);
		instance.setActions(actions);
		instance.setContextstruct(contextstruct);		
		currentComponentVOList.add(instance);
		
		componentinstancesVO.setWaci(currentComponentVOList);		
		return componentinstancesVO;
	}
	
	/**
	 * Redraws the whole detail view from detailRowItemVO, so any change to the groups must be
	 * followed by this call.
	 */
	public void updateOrderDetailViews(){		
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
	}
	
	private final static String SUBCLASSID = "WorksheetItem";
	private void submitEditRowSaleChance(){
		// wafCheckValue returns a message for invalid input. Null or empty means the row passed,
		// and anything else is shown and stops the submit.
		String msg = waDetailRowItemManger.wafCheckValue(detailRowItemVO);		
		if(  msg == null || msg.equals("") ){
		}else{
			this.showMsgDialog(msg, false);	
			return;
		}
		
		progressDlg.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();
		WALogUtil.log('d', WorkSheetDetailLineDetailEditActivity.class, "submitEditRowSaleChance");
		this.requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createSubmitEditRowSaleChanceRequestVO(), new WABaseActivity.OnVORequestedListener(){
			@Override
			public void onVORequested(VOHttpResponse resVO) {
				progressDlg.dismiss();

				WAComponentInstancesVO resWaCompInstVO = resVO.getmWAComponentInstancesVO();
				if(resWaCompInstVO == null) {
					WALogUtil.log('e', WorkSheetDetailLineDetailEditActivity.class, "componentinstancesVO in resResultVO is null ! ");
					return ;
				}
				
				for(WAComponentInstanceVO currentWaCompInstVO : resWaCompInstVO.getWaci()){
					if(currentWaCompInstVO == null) {
						continue;
					}
					String currentComponentId = currentWaCompInstVO.getComponentid();
					if(currentComponentId == null 
							|| !"WACRMSERVICEEDIT".equals(currentComponentId)) {
						continue;
					}
					Actions actions = currentWaCompInstVO.getActions();
					for(Action currentAction : actions.getActions()){
						if(currentAction == null) {
							continue;
						}
						String actiontype = currentAction.getActiontype();
						// The submit response is filtered like the load response, but only
						// editSubmitCRMSubObject actions count.
						if(!ActionTypes.editSubmitCRMSubObject.equals(actiontype)) {
							continue;
						}
						ResResultVO resresulttags = currentAction.getResresulttags();
						if(resresulttags == null) {
							WALogUtil.log('e', WorkSheetDetailLineDetailEditActivity.class, "resResultVO is null ! ");
							continue;
						}
						int flag = resresulttags.getFlag();
						String desc = resresulttags.getDesc();
						String tempFilePath = saveTempName+workSheetobjectId;
						
						if(flag!=0){
							//error
							showMsgDialog(desc, true);						
						}else{	
							// Touching outside does not close the success dialog. Its button sets
							// changefromedit to true before returning, so the caller knows to
							// refresh.
							Dialog dialog =  new AlertDialog.Builder(WorkSheetDetailLineDetailEditActivity.this)
							.setMessage("保存成功")
							.setPositiveButton(getString(R.string.customer_success_msg), new DialogInterface.OnClickListener() {			
								@Override
								public void onClick(DialogInterface dialog, int which) {		
									changefromedit = true;
									backSaveData();
								}
							}).create();
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
						}
					}
				}
			}
			@Override
			public void onVORequestFailed(VOHttpResponse resVO) {
				WALogUtil.log('d', WorkSheetDetailLineDetailEditActivity.class, "SaleChanceEditSubmit fail responsed");
				progressDlg.dismiss();
			}
		});
	}
	
	private WAComponentInstancesVO createSubmitEditRowSaleChanceRequestVO()
	{
		WAComponentInstancesVO componentinstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> currentComponentVOList = new ArrayList<WAComponentInstanceVO>();
		//调用Action组件接口  
		WAComponentInstanceVO instance = new WAComponentInstanceVO();
		instance.setComponentid("WACRMSERVICEEDIT");
		
		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();
		Action action = new Action();
		ReqParamsVO paramstags = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		
		action.setActiontype(ActionTypes.editSubmitCRMSubObject);		
		
		// listSubmit is "0". The line's current values go in crmobject, built with
		// wafGetJsonsString, while the cell check uses wafGetJsonFromView.
		paramlist.add(new ParamTagVO("listSubmit","0"));
		paramlist.add(new ParamTagVO("subclassid", SUBCLASSID));
		paramlist.add(new ParamTagVO("subobjectid", subObjectId));
		paramlist.add(new ParamTagVO("crmobject", waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, "crmobject")));
		
		paramstags.setParamlist(paramlist);
		action.setParamstags(paramstags);
		actionlist.add(action);
		
		actions.setActions(actionlist);
		instance.setActions(actions);
		// Unlike the load request, this instance gets no contextstruct.
		currentComponentVOList.add(instance);
		componentinstancesVO.setWaci(currentComponentVOList);		
		return componentinstancesVO;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through backSaveData, so the caller always receives result 103 and the
		// current flag. Other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			backSaveData();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

}
