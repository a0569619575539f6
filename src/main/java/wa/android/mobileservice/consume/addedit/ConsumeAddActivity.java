/*
 * Builds and submits a new part-consumption record tied to a parent object, using grouped form
 * rows and a summary list that come from the server. onCreate reads the launch extras and derives
 * per-object cache file names, then wafLoadData either offers to restore a cached draft or calls
 * getDetailData to request fresh rows. Each response fills detailRowItemVO.waDetailGroupList and
 * summaryList, and updateCustomerView redraws them and records JSON snapshots. On leaving,
 * backSaveData compares the current JSON with those snapshots to decide whether to cache a draft;
 * a successful submit deletes the cache and opens the detail screen. Reference picks come back
 * through onActivityResult and can trigger a server cell check that replaces the groups.
 */
package wa.android.mobileservice.consume.addedit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.crm.CRMObject;
import nc.vo.wa.component.crm.Summary;
import nc.vo.wa.component.crm.SummaryList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ItemVO;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.framework.wahttprequest.WAHTTPRequestHandler;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WALogUtil;
import wa.android.common.utils.WAStringUtil;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.constants.Servers;
import wa.android.constants.WABaseServers;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.constants.WAPermission;
import wa.android.mobileservice.consume.ConsumeDetailActivity;
import wa.android.mobileservice.moblileserbase.add.MobileSerBaseAddActivity;
import wa.android.mobileservice.utils.WACacheSummaryUtils;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class ConsumeAddActivity extends MobileSerBaseAddActivity {
	/**
	 * Intent extra holding the parent object id; show() puts it and onCreate reads it.
	 */
	public static final String CONSUMEADDOBJECTID_KEY = "ConsumeAddObjectId";
	private MenuItem moreitem;
	/**
	 * Base name of the cached draft file; onCreate appends a per-object suffix so each parent
	 * object keeps its own draft.
	 */
	private String saveName = "PartConsumeAddActivity.data";
	private final static String voKey = "crmobject";
	/**
	 * Sub-folder under the app file path that holds both the draft file and the summary file.
	 */
	private final static String savePath = "PartConsumeCreate";
	WARowItemManager waDetailRowItemManger;
	WARowItemParseVO detailRowItemVO;
	/**
	 * Filled from the getAddEditSummary result or from the cached summary file; it can stay null,
	 * which updateSummaryView checks for.
	 */
	SummaryList summaryList;
	private static final String sumKey="summobject";
	private WADetailGroupView customerGroup;
	private WADetailRowView editRowDetail;
	private String sumarySaveName = "partConsumeAddSum.data";
	/**
	 * JSON snapshots of the form and the summary, taken on every redraw; backSaveData compares
	 * against them. Both are empty until the first redraw.
	 */
	private String waiVoJson = "";
	private String waiSumJson="";
	/**
	 * Set to true when the line-list editor reports saved lines, which forces a draft save on exit
	 * even if the form JSON is unchanged.
	 */
	private boolean lineNeeSave=false;
	private static final String CLASSID = "classid";
	private static final String CRMOBJECT = "crmobject";
	/**
	 * Stays "Worksheet" when no class id extra is passed, as happens with show().
	 */
	private String classId ="";
	private String mCrmJson;
	private String linenum = "0";
	String objectId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// show() always puts this extra, so launches through show() supply a parent id.
		objectId = this.getIntent().getExtras().getString(CONSUMEADDOBJECTID_KEY);
		String clsId = this.getIntent().getExtras().getString(CLASSID);
		// A non-empty class id extra also carries the caller's CRM JSON and updates the inherited
		// classType; otherwise the parent class defaults to Worksheet.
		if(clsId != null && clsId.length() > 0){
			classId = clsId;
			mCrmJson = this.getIntent().getExtras().getString(CRMOBJECT);
			classType = classId;
		}else{
			classId = "Worksheet";
		}
		waDetailRowItemManger = wafInitRowItemManager(waDetailRowItemManger);		
		detailRowItemVO = new WARowItemParseVO();
		// Both names get the same suffix from objectId + "PartApply", so the draft file and its
		// summary file pair up for one parent object.
		saveName = saveName + WAStringUtil.wafGetUniqueStr(objectId + "PartApply");
		sumarySaveName = sumarySaveName + WAStringUtil.wafGetUniqueStr(objectId + "PartApply");
		initOwnView();
		wafLoadData();
	}
	/**
	 * Looks for a cached row item under the app path plus savePath. If one is found, a
	 * non-cancelable dialog makes the user either resume it or discard it before anything else
	 * happens.
	 */
	private void wafLoadData(){
		String saveFilePath = WAFileUtil.wafGetAppFilePath(this) + savePath ;
		detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(saveFilePath, saveName, voKey);
		if (detailRowItemVO != null) {
			new AlertDialog.Builder(this).setCancelable(false)
					.setTitle(R.string.createedit_havelast)
					.setPositiveButton(R.string.createedit_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Resuming makes no server request. It reloads the saved request
							// context under the component id and draft name, reads the summary
							// from its sibling file, and redraws.
							WAHTTPRequestHandler.wafShareInstance(ConsumeAddActivity.this).wafLoadContext("WACRMSERVICEEDIT", saveName, ConsumeAddActivity.this);
							String sumStr = WAFileUtil.wafGetSaveStrFromFile(saveFilePath, sumarySaveName);
							summaryList =WACacheSummaryUtils.getSummaryFromJson(sumStr, sumKey);
							updateCustomerView();
						}
					})
					.setNegativeButton(R.string.createedit_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Discarding deletes both cached files and clears the restored groups
							// first, because getDetailData appends to the group list rather than
							// replacing it.
							waDetailRowItemManger.wafDeleteCacheRowItem(saveFilePath, saveName);
							WAFileUtil.wafDeleteFile(saveFilePath, sumarySaveName);
							detailRowItemVO.waDetailGroupList.clear();
							getDetailData();
						}
					}).show();
		} else {
			// With no draft, an empty parse VO gives getDetailData an empty group list to append
			// into.
			detailRowItemVO = new WARowItemParseVO();
			getDetailData();
		}
	}
	
	private void initOwnView() {
		actionBar.setTitle(getResources().getString(R.string.consume_add_title));
		actionBar.showUpButton(true);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the confirm icon. onOptionsItemSelected sends id 1 to saveData and every
		// other item, such as the up button, to backSaveData.
		moreitem = menu.add(0, 1, 0, "");
		moreitem.setIcon(R.drawable.action_icon_confirm);
		MenuItemCompat.setShowAsAction(moreitem, MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			saveData();
		} else {
			backSaveData();
		}
		return true;
	}
	/**
	 * Sends one WACRMSERVICEEDIT instance with two actions: addCRMRelatedObject asks for a new
	 * PartConsume related to classId/objectId, and getAddEditSummary asks for the summary with a
	 * fixed class of PartApply. For example, after show(), classId is "Worksheet" and the first
	 * action carries three parameters.
	 */
	private WAComponentInstancesVO createGetDetailRequestVO() {
		WAComponentInstancesVO waInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> listWAInstance = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waInstanceVO = new WAComponentInstanceVO();
		waInstanceVO.setComponentid("WACRMSERVICEEDIT");
		Actions actions = new Actions();
		ArrayList<Action> listAction = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.addCRMRelatedObject);
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> listParamtagVO = new ArrayList<ParamTagVO>();
		ParamTagVO classIDParamTagVO = new ParamTagVO(CLASSID,classId);
		listParamtagVO.add(classIDParamTagVO);
		ParamTagVO objectIdParamTagVO = new ParamTagVO("objectid",objectId);
		listParamtagVO.add(objectIdParamTagVO);
		ParamTagVO relatedclassIDParamTagVO = new ParamTagVO("relatedclassid","PartConsume");
		listParamtagVO.add(relatedclassIDParamTagVO);
		// The caller's CRM JSON is sent only when the parent class is PartApply; for other classes
		// mCrmJson may be null and is not used.
		if(classId.equals("PartApply")){
			ParamTagVO crmObjectParamTagVO = new ParamTagVO("crmObject",mCrmJson);
			listParamtagVO.add(crmObjectParamTagVO);
		}
		reqParamsVO.setParamlist(listParamtagVO);
		action.setParamstags(reqParamsVO);
		listAction.add(action);
		
		Action action2 = new Action();
		action2.setActiontype(ActionTypes.getAddEditSummary);
		ReqParamsVO reqParamsVO2 = new ReqParamsVO();
		ArrayList<ParamTagVO> listParamtagVO2 = new ArrayList<ParamTagVO>();
		ParamTagVO classIDParamTagVO2 = new ParamTagVO(CLASSID,"PartApply");
		listParamtagVO2.add(classIDParamTagVO2);
		ParamTagVO objectIdParamTagVO2 = new ParamTagVO("objectid",objectId);
		listParamtagVO2.add(objectIdParamTagVO2);
		reqParamsVO2.setParamlist(listParamtagVO2);
		action2.setParamstags(reqParamsVO2);
		listAction.add(action2);
		
		actions.setActions(listAction);
		waInstanceVO.setActions(actions);
		listWAInstance.add(waInstanceVO);
		waInstancesVO.setWaci(listWAInstance);
		return waInstancesVO;
	}
	/**
	 * 初始化数据
	 */
	private void getDetailData() {
		// The progress dialog is dismissed in both the success and the failure callbacks.
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		WABaseActivity.OnVORequestedListener onPhoneVORequestedListener = new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();      
				WAComponentInstancesVO tWAComponentInstancesVO = response
						.getmWAComponentInstancesVO();
				if (tWAComponentInstancesVO != null) {
					List<WAComponentInstanceVO> listInstances = tWAComponentInstancesVO.getWaci();
					// Only instances with the WACRMSERVICEEDIT component id are read. Their
					// context struct is stored for later use by the submit request and the
					// line-list editor.
					for (WAComponentInstanceVO tWAComponentInstanceVO : listInstances) {
						if (tWAComponentInstanceVO != null
								&& "WACRMSERVICEEDIT".equals(tWAComponentInstanceVO.getComponentid())) {
							List<Action> listAction = tWAComponentInstanceVO.getActions().getActions();
							detailRowItemVO.waContextStruct = tWAComponentInstanceVO.getContextstruct();
							for (Action action : listAction) {
								if (action != null
										&& ActionTypes.addCRMRelatedObject.equals(action.getActiontype())) {
									ResResultVO tResResultVO = action.getResresulttags();
									if (tResResultVO == null){
										continue;
									}
									int flag = tResResultVO.getFlag();
									String descString = tResResultVO.getDesc();
									if (flag == 0) {
										List<ServiceCodeRes> resultCodeList = tResResultVO.getServcieCodesRes().getScres();
										for (ServiceCodeRes tServiceCodeRes : resultCodeList) {
										List<Object> list = tServiceCodeRes.getResdata().getList();
											for(Object object : list){
												if(object != null && object instanceof CRMObject){
													CRMObject crmObject = (CRMObject) object;
													if(crmObject.getGroups() != null) {
														for (WAGroup group : crmObject.getGroups()) {
															detailRowItemVO.waDetailGroupList.add(group);
														}
													}
												}
											} 
										}
									}
									if (flag != 0) {
										showMsgDialog(descString,true);
									}
								} else if (action != null
										&& ActionTypes.getAddEditSummary.equals(action.getActiontype())) {
									// A summary failure is only toasted. When several SummaryList
									// objects arrive, the last one wins.
									ResResultVO tResResultVO = action.getResresulttags();
									if (tResResultVO == null){
										continue;
									}
									int flag = tResResultVO.getFlag();
									String descString = tResResultVO.getDesc();
									if (flag == 0) {
										List<ServiceCodeRes> resultCodeList = tResResultVO.getServcieCodesRes().getScres();
										for (ServiceCodeRes tServiceCodeRes : resultCodeList) {
										List<Object> list = tServiceCodeRes.getResdata().getList();
											for(Object object : list){
												if(object != null && object instanceof SummaryList){
													summaryList = (SummaryList) object;
												}
											} 
										}
									}
									if (flag != 0) {
										toastMsg(descString);
									}
								}
							}
						}
					}
		            // The redraw runs once per non-null response even if nothing matched, and it
		            // also resets the change snapshots to the freshly loaded state.
		            updateCustomerView();	
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
			}

		};

		requestVO(WABaseServers.getServerAddress(this)+ WABaseServers.SERVER_SERVLET_WA,createGetDetailRequestVO(), onPhoneVORequestedListener);
	}
	
	/***
	 * 组装数据成vo
	 * @return
	 */
	private WAComponentInstancesVO createSaveDataRequestVO() {
		WAComponentInstancesVO waInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> listWAInstance = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waInstanceVO = new WAComponentInstanceVO();
		waInstanceVO.setComponentid("WACRMSERVICEEDIT");
		Actions actions = new Actions();
		ArrayList<Action> listAction = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.addSubmitCRMObject);
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> listParamtagVO = new ArrayList<ParamTagVO>();
		ParamTagVO classIDParamTagVO = new ParamTagVO(CLASSID,"PartConsume");
		listParamtagVO.add(classIDParamTagVO);
		
		// This reads current values through wafGetJsonFromView with the label "PartApply", while
		// backSaveData builds its snapshot with wafGetJsonsString.
		String crmobject = waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, "PartApply");
		ParamTagVO crmObjectParamTagVO = new ParamTagVO(CRMOBJECT,crmobject);
		listParamtagVO.add(crmObjectParamTagVO);
		
		reqParamsVO.setParamlist(listParamtagVO);
		action.setParamstags(reqParamsVO);
		listAction.add(action);
		actions.setActions(listAction);
		waInstanceVO.setActions(actions);
		listWAInstance.add(waInstanceVO);
		
		waInstanceVO.setContextstruct(detailRowItemVO.waContextStruct);
		waInstancesVO.setWaci(listWAInstance);
		return waInstancesVO;
	}
	
	/***
	 * 保存数据信息
	 */
	private void saveData(){
		//先对视图所在数据进行检查,
		String str = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if(str != null && !str.equals("")){
			showMsgDialog(str,false);
			return;
		}
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		WABaseActivity.OnVORequestedListener onPhoneVORequestedListener = new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				WAComponentInstancesVO tWAComponentInstancesVO = response.getmWAComponentInstancesVO();
			if (tWAComponentInstancesVO != null) {		
					List<WAComponentInstanceVO> listInstances = tWAComponentInstancesVO.getWaci();
					for (WAComponentInstanceVO tWAComponentInstanceVO : listInstances) {
						if (tWAComponentInstanceVO != null
								&& "WACRMSERVICEEDIT".equals(tWAComponentInstanceVO.getComponentid())) {
							List<Action> listAction = tWAComponentInstanceVO.getActions().getActions();
							for (Action action : listAction) {
								if (action != null
										&& ActionTypes.addSubmitCRMObject.equals(action.getActiontype())) {
									ResResultVO tResResultVO = action.getResresulttags();
									if (tResResultVO == null){
										continue;
									}
									int flag = tResResultVO.getFlag();
									String descString = tResResultVO.getDesc();
									String objId="";
									String theme = "";
									// On success, the form groups and views are cleared and
									// replaced by the groups of the returned object. objId and
									// theme keep the id and name of the last CRMObject seen.
									if(flag == 0){
										detailRowItemVO.waDetailGroupList.clear();
										detailView.removeAllViews();
										List<ServiceCodeRes> resultCodeList = tResResultVO.getServcieCodesRes().getScres();
										for (ServiceCodeRes tServiceCodeRes : resultCodeList) {
											List<Object> list = tServiceCodeRes.getResdata().getList();
												for(Object object :list){
													if(object !=null && object instanceof CRMObject){
														CRMObject crmObject = (CRMObject) object;
														objId = crmObject.getObjectid();
														theme = crmObject.getName();
														if(crmObject.getGroups() != null) {
															for (WAGroup group : crmObject.getGroups()) {
																detailRowItemVO.waDetailGroupList.add(group);
															}
														}
														actionBar.setTitle(getResources().getString(R.string.consume_detailedit_title));
													}
												} 
										}
									}
									if (flag != 0) {
										// Any nonzero flag leaves the form as it is and only shows
										// the server message.
										MADialog.show(descString,ConsumeAddActivity.this);
									}else if(flag == 0){
										// The draft and summary files are deleted so the next
										// create for this object does not offer a stale draft. The
										// activity then finishes and opens the detail screen with
										// the new id and name.
										String saveFilePath = WAFileUtil.wafGetAppFilePath(ConsumeAddActivity.this) + savePath;
										waDetailRowItemManger.wafDeleteCacheRowItem(saveFilePath, saveName);
										WAFileUtil.wafDeleteFile(saveFilePath, sumarySaveName);
										toastMsg(descString);
										finish();
										Intent intent = new Intent(ConsumeAddActivity.this,ConsumeDetailActivity.class);
										intent.putExtra("consumeObjectid", objId);
										intent.putExtra("theme", theme);
										startActivity(intent);
									}
								}
							}
						}
					}
		            // The redraw runs whatever the flag was, so a failed submit keeps the user's
		            // form on screen.
		            updateCustomerView();
				}
			}

		@Override
		public void onVORequestFailed(VOHttpResponse response) {
			progressDlg.dismiss();
		}

	};
	
	requestVO(WABaseServers.getServerAddress(this)+WABaseServers.SERVER_SERVLET_WA,
				createSaveDataRequestVO(),
				onPhoneVORequestedListener);
}
	
	
	/**
	 * Rebuilds every view from detailRowItemVO, adds the summary group, then snapshots both JSON
	 * strings. Because the snapshot is taken here, backSaveData treats only edits made after the
	 * latest redraw as changes.
	 */
	private void updateCustomerView() {
		detailView.removeAllViews();
		waDetailRowItemManger.wafParseRowItem(this.detailRowItemVO, this, detailView);
		updateSummaryView();
		waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(this.detailRowItemVO, voKey);
		waiSumJson = WACacheSummaryUtils.getStringFromSummaryVO(summaryList, sumKey);
	}
	/**
	 * Builds a fresh group on every call, with one clickable row per summary item showing
	 * "name(count)"; for example, name "Items" with count 3 shows "Items(3)". Each row opens the
	 * line-list editor with objectId and the stored context struct. The group is added only when
	 * there is at least one item.
	 */
	public void updateSummaryView(){
		if(customerGroup != null){
			customerGroup.removeAllViews();			
		}
		customerGroup = new  WADetailGroupView(this);
		if(summaryList != null && summaryList.getItems() != null && summaryList.getItems().size() > 0){
			for (short i = 0; i < summaryList.getItems().size(); i++) {
				Summary item = summaryList.getItems().get(i);		
				editRowDetail=new WADetailRowView(this,WADetailRowView.RowType.INDEX_NAME_CLICKABLE);
				editRowDetail.setName(String.format("%s(%s)", item.getName(),item.getCount()));
				
				editRowDetail.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						ConsumeDetailLineListEditActivity.show(
							ConsumeAddActivity.this, 
							objectId,
							detailRowItemVO.waContextStruct);	 
					}
				});
				customerGroup.addRow(editRowDetail);
			}
		}
		if(summaryList != null && summaryList.getItems() != null && summaryList.getItems().size() > 0){
			detailView.addGroup(customerGroup);
		}
	}
	
	/**
	 * Back is intercepted so the draft check in backSaveData runs before the screen closes; all
	 * other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//点返回判断是否需要存
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backSaveData();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}	
	}
	/***
	 * 返回的保存----是否需要保存
	 */
	private void backSaveData() {
		closeKeyBoard();
		//在返回时需要进行是否缓存
		boolean vochanged = false;
		boolean sumChanged = false;
		String saveFilePath = WAFileUtil.wafGetAppFilePath(this);
		String currentJson = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKey);
		vochanged = !(waiVoJson.equals(currentJson));
		String currentSumJson = WACacheSummaryUtils.getStringFromSummaryVO(summaryList,sumKey);
		sumChanged = !(waiSumJson.equals(currentSumJson));
		if(vochanged||sumChanged || lineNeeSave){
			String savePath2=  saveFilePath+ savePath;
			waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, savePath2, saveName,voKey);
			WAHTTPRequestHandler.wafShareInstance(this).wafSaveContext("WACRMSERVICEEDIT", saveName, this);
			String sumStr = WACacheSummaryUtils.getStringFromSummaryVO(summaryList, sumKey);
			//将sumStr存入到沙盘中
			WAFileUtil.wafSaveStrToFile(sumStr,savePath2, sumarySaveName);
		}
		// If a summary file already exists from an earlier save, it is rewritten with the current
		// summary even when the first block was skipped, so line counts changed in the editor
		// carry into the existing draft.
		String savePath2 = saveFilePath+ savePath;
		if(WAFileUtil.wafIsFileExist(savePath2 +"/" + sumarySaveName)){
			String sumStr = WACacheSummaryUtils.getStringFromSummaryVO(summaryList, sumKey);
			//将sumStr存入到沙盘中
			WAFileUtil.wafSaveStrToFile(sumStr, savePath2, sumarySaveName);
		}
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the return from the line-list editor. havesave can only switch
		// lineNeeSave on, and a linecount of -1 means no count was returned.
		if(requestCode == 100){
			int linecount = data.getIntExtra("linecount", -1);
			boolean havesave = data.getBooleanExtra("havesave", false);
			if(havesave){
				lineNeeSave = havesave;
			}
			if(linecount !=-1){
				// The returned count goes into the first summary item only. For example, linecount
				// 4 turns "Items(3)" into "Items(4)" after the summary redraw.
				if(summaryList.getItems().size() > 0){
					Summary summary = summaryList.getItems().get(0);
					summary.setCount(linecount+"");
					updateSummaryView();
				}
			}
		}else if(resultCode == 37){
			ReferenceSelResultVO wRSResultVO = (ReferenceSelResultVO)data.getSerializableExtra("cusrefer.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO,this, detailView,wRSResultVO);
		}else if(resultCode == 34){
			ReferenceSelResultVO wRSResultVO = (ReferenceSelResultVO)data.getSerializableExtra("reference.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, wRSResultVO);
			// The field name comes from the second item (index 1) of the selected row, so that row
			// must have at least two items.
			RowVO rowVO = detailRowItemVO.waDetailGroupList.get(wRSResultVO.waiReferRowGroup).getRow().get(wRSResultVO.waiReferRowRow);	
			String fieldname = rowVO.getItem().get(1).getName();
			subMitCellCheck(wRSResultVO.waiReferRowGroup,wRSResultVO.waiReferRowRow,fieldname, wRSResultVO.waiSelItemIdStr,wRSResultVO.waiSelItemValueStr, ActionTypes.addCRMRelatedObject);
		}
	}
	
	/***
	 * 参照选择后提交单元格校验
	 */
	private void subMitCellCheck(final int groupIndex,final int rowindex,String fieldname,final String referid,final String refername,final String parentaction){
		progressDlg.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();
		WABaseActivity.OnVORequestedListener onVORequestedListener = new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				WAComponentInstancesVO tWAComponentInstancesVO = response.getmWAComponentInstancesVO();
				if (tWAComponentInstancesVO != null) {
					List<WAComponentInstanceVO> listInstances = tWAComponentInstancesVO.getWaci();
					for (WAComponentInstanceVO tWAComponentInstanceVO : listInstances) {
						if (tWAComponentInstanceVO != null
								&& "WACRMSERVICEEDIT".equals(tWAComponentInstanceVO.getComponentid())) {
							List<Action> listAction = tWAComponentInstanceVO.getActions().getActions();
							for (Action action : listAction) {
								if (action != null
										&& ActionTypes.subCellCheck.equals(action.getActiontype())) {
									ResResultVO tResResultVO = action.getResresulttags();
									if (tResResultVO == null){
										continue;
									}
									int flag = tResResultVO.getFlag();
									String descString = tResResultVO.getDesc();
									if(flag == 0){
										//新的详细数据替换具体现有存在数据
										detailRowItemVO.waDetailGroupList.clear();
										List<ServiceCodeRes> resultCodeList = tResResultVO.getServcieCodesRes().getScres();
										for (ServiceCodeRes tServiceCodeRes : resultCodeList) {
											List<Object> list = tServiceCodeRes.getResdata().getList();
												for(Object object :list){
													if(object !=null && object instanceof CRMObject){
														CRMObject crmObject = (CRMObject) object;
														if(crmObject.getGroups() != null) {
															for (WAGroup group : crmObject.getGroups()) {
																detailRowItemVO.waDetailGroupList.add(group);
															}
														}
													}
												} 
										}
									}
									// Flag 10 is treated like success here, with no dialog, but
									// the groups are replaced only on flag 0.
									if (flag != 0 && flag != 10) {
										showMsgDialog(descString,false);
									}							
								}else if(action != null && ActionTypes.getCRMSubObjectSummary.equals(action.getActiontype())){
									ResResultVO tResResultVO = action.getResresulttags();
									if (tResResultVO == null){
										continue;
									}
									int flag = tResResultVO.getFlag();
									String descString = tResResultVO.getDesc();
									
									if(flag == 0){
										List<ServiceCodeRes> resultCodeList = tResResultVO.getServcieCodesRes().getScres();
										for (ServiceCodeRes tServiceCodeRes : resultCodeList) {
										List<Object> list = tServiceCodeRes.getResdata().getList();
											for(Object object : list){
												if(object != null && object instanceof SummaryList){
													// This is a local variable, so the field summaryList
													// is not replaced. linenum ends up holding the count
													// of the last summary item.
													SummaryList summaryList = (SummaryList)object;
													List<Summary> sList = summaryList.getItems();
													for(Summary summary : sList){
														linenum = summary.getCount()+"";
													}
												}
											} 
										}
									}
									if (flag != 0) {
										showMsgDialog(descString,false);
									}
								}
							}
							// The redraw for each matching instance also resets the change
							// snapshots, so a checked cell is not treated as an unsaved edit.
							updateCustomerView();
							updateSummaryView();
						}
					}
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				WALogUtil.log('d',ConsumeAddActivity.class,"ConsumeAddActivity fail responsed");
				progressDlg.dismiss();
			}
		};
		// This request uses the Servers address, while the load and submit requests use
		// WABaseServers.
		requestVO(Servers.getServerAddress(this)+ Servers.SERVER_SERVLET_WA,
				createSubmitCellCheckrRequestVO(fieldname,referid,refername,parentaction,groupIndex,rowindex),
				onVORequestedListener);
	}

	/**
	 * 自定义的请求数据vo
	 */
	private WAComponentInstancesVO createSubmitCellCheckrRequestVO(String fieldname_other,String referid,String refername,String parentaction,int group, int row){
		String defaultReferid = "";
		defaultReferid = getReferidByPosition(this.detailRowItemVO, group, row);
		WAComponentInstancesVO waInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> listWAInstance = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waInstanceVO = new WAComponentInstanceVO();
		waInstanceVO.setComponentid("WACRMSERVICEEDIT");
		Actions actions = new Actions();
		ArrayList<Action> listAction = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.subCellCheck);
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> listParamtagVO = new ArrayList<ParamTagVO>();
		String crmobjectStr = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, CRMOBJECT);
		ParamTagVO crmObjectParamTagVO = new ParamTagVO(CRMOBJECT,crmobjectStr);
		listParamtagVO.add(crmObjectParamTagVO);
		ParamTagVO subclassidParamTagVO = new ParamTagVO("subclassid","PartConsumeItem");
		listParamtagVO.add(subclassidParamTagVO);
		ParamTagVO classidParamTagVO = new ParamTagVO(CLASSID,"PartConsume");
		listParamtagVO.add(classidParamTagVO);
		ParamTagVO subobjectidParamTagVO = new ParamTagVO("subobjectid","");
		listParamtagVO.add(subobjectidParamTagVO);
		ParamTagVO fieldnameParamTagVO = new ParamTagVO("fieldname",fieldname_other);
		listParamtagVO.add(fieldnameParamTagVO);
		ParamTagVO objectidParamTagVO = new ParamTagVO("objectid","");
		listParamtagVO.add(objectidParamTagVO);
		ParamTagVO referidParamTagVO = new ParamTagVO("referid",referid);
		listParamtagVO.add(referidParamTagVO);
		ParamTagVO referNameParamTagVO = new ParamTagVO("refername",refername);
		listParamtagVO.add(referNameParamTagVO);
		ParamTagVO parentactionParamTagVO = new ParamTagVO("parentaction",parentaction);
		listParamtagVO.add(parentactionParamTagVO);
		ParamTagVO classidParamTagVO1 = new ParamTagVO("referclassid",defaultReferid);
		listParamtagVO.add(classidParamTagVO1);
		reqParamsVO.setParamlist(listParamtagVO);
		action.setParamstags(reqParamsVO);
		listAction.add(action);

		//有单据主键时附加行汇总查询
		if(objectId != null && !objectId.equalsIgnoreCase("")){

			Action action2 = new Action();
			action2.setActiontype(ActionTypes.getCRMSubObjectSummary);
			ReqParamsVO reqParamsVO2 = new ReqParamsVO();
			ArrayList<ParamTagVO> listParamtagVO2 = new ArrayList<ParamTagVO>();
			ParamTagVO classIDParamTagVO = new ParamTagVO(CLASSID,"Worksheet");
			listParamtagVO2.add(classIDParamTagVO);
			ParamTagVO objectIdParamTagVO2 = new ParamTagVO("objectid",objectId);
			listParamtagVO2.add(objectIdParamTagVO2);
			reqParamsVO2.setParamlist(listParamtagVO2);
			action2.setParamstags(reqParamsVO2);
			listAction.add(action2);
		}

		actions.setActions(listAction);
		waInstanceVO.setActions(actions);
		listWAInstance.add(waInstanceVO);
		waInstancesVO.setWaci(listWAInstance);
		return waInstancesVO;
	}
	/**
	 * 取指定位置行中参照项的默认参照id
	 * @param waRowItemParseVO
	 * @param groupposition
	 * @param rowposition
	 * @return String
	 */
	public String getReferidByPosition(WARowItemParseVO waRowItemParseVO,int groupposition,int rowposition){
		String referid = "";
		RowVO tRowVO = waRowItemParseVO.waDetailGroupList.get(groupposition).getRow().get(rowposition);
		List<ItemVO> listItemVO = tRowVO.getItem();
		int size = listItemVO.size();
		for(int i = 0; i < size; i ++){
			ItemVO tItemVO = listItemVO.get(i);
			if("refer".equalsIgnoreCase(tItemVO.getMode())){
				referid = getDefaultReferidByType(tItemVO);
				return referid;
			}
		}
		return referid;
	}
		
	/**
	 * Loads permissions and checks code TCS0115_03. If it is granted, the activity starts with
	 * CLEAR_TOP and only the object id extra, so classId becomes Worksheet; otherwise a long
	 * no-permission toast is shown.
	 */
	public static void show(Context context,String objectId){
		WAPermission.get(context, null);
		if (WAPermission.isPermissible("TCS0115_03")) {
			// 新建备件消耗
			Intent intent = new Intent(context, ConsumeAddActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(ConsumeAddActivity.CONSUMEADDOBJECTID_KEY, objectId);
			context.startActivity(intent);
			
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.wa_no_au), Toast.LENGTH_LONG).show();
		}		
	}

}
