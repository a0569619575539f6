/*
 * Android screen for creating a part-apply record, either standalone or related to the worksheet
 * whose id arrives as the objectId extra. On start it looks for a draft cached on disk and asks
 * whether to restore it. Restoring reloads the cached rows, request context and summary; declining
 * deletes the draft and asks the server (component "WACRMSERVICEEDIT") for a blank form plus a
 * summary. The row item manager renders the form groups into detailView, and each summary row
 * opens a line-list editor whose returned count is written back. The confirm item validates and
 * submits, then on success drops the draft and opens the detail screen; the back key snapshots
 * unsaved changes into the draft before closing.
 */
package wa.android.mobileservice.partapply.addedit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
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
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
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
import wa.android.common.utils.WAStringUtil;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.constants.WABaseServers;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.constants.WAPermission;
import wa.android.mobileservice.moblileserbase.add.MobileSerBaseAddActivity;
import wa.android.mobileservice.partapply.PartAppleyDetailActivity;
import wa.android.mobileservice.utils.WACacheSummaryUtils;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class PartApplyAddActivity extends MobileSerBaseAddActivity {
	/**
	 * Intent extra key read in onCreate; show() writes the same literal "objectId".
	 */
	public static final String OBJECTID = "objectId";
	/**
	 * Base draft file name; onCreate appends a unique string derived from objectId+"PartApply", so
	 * each worksheet, and the no-worksheet case ("nullPartApply" when the extra is absent), gets
	 * its own draft file.
	 */
	private String saveName = "PartApplyAddActivity.data";
	/**
	 * Draft file holding the summary JSON, suffixed the same way as saveName so both files of one
	 * draft match.
	 */
	private String sumarySaveName = "partApplyAddSum.data";
	private static final String voKey = "crmobject";
	private static final String sumKey = "summobject";
	private static final String savePath = "PartApplyCreate";
	/**
	 * JSON snapshot of the rows taken by updateCustomerView at each render; backSaveData compares
	 * the current JSON against it to detect edits.
	 */
	private String waiVoJson = "";
	/**
	 * Summary snapshot taken alongside waiVoJson and used the same way.
	 */
	private String waiSumJson = "";
	/**
	 * Set by onActivityResult when the line editor reports a save; once true, backSaveData writes
	 * the draft even if rows and summary look unchanged, and nothing here resets it.
	 */
	private boolean lineNeeSave = false;
	private WADetailGroupView customerGroup;
	private WADetailRowView editRowDetail;
	SummaryList summaryList;
	WARowItemManager waDetailRowItemManger;
	WARowItemParseVO detailRowItemVO;
	String objectId;
	/**
	 * Id of the record returned by a successful submit, passed to the detail screen; stays "" if
	 * the response carries no CRMObject.
	 */
	String objId ="";
	private String mThme;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		objectId = getIntent().getStringExtra(OBJECTID);
		detailRowItemVO = new WARowItemParseVO();
		waDetailRowItemManger = wafInitRowItemManager(waDetailRowItemManger);
		saveName += WAStringUtil.wafGetUniqueStr(objectId+"PartApply");
		sumarySaveName += WAStringUtil.wafGetUniqueStr(objectId+"PartApply");
		initActionBar();
		wafLoadData();
	}
    /**
     * A non-null result from wafLoadRowItem means a draft for this objectId exists on disk;
     * otherwise a fresh empty VO is made and the blank form is fetched.
     */
    private  void wafLoadData(){
		final String filePath = WAFileUtil.wafGetAppFilePath(this)+savePath;
		detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(filePath, saveName, voKey);
		if (detailRowItemVO != null) {
			//说明上次关闭程序时没有保存过，则询问是否要载入上次保存的数据
			new AlertDialog.Builder(this).setCancelable(false)
			.setTitle(R.string.createedit_havelast)
			.setPositiveButton(R.string.createedit_ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Restores the request context saved under saveName by backSaveData, so a
					// later submit sends the same context the draft was built with.
					WAHTTPRequestHandler.wafShareInstance(PartApplyAddActivity.this).wafLoadContext("WACRMSERVICEEDIT", saveName, PartApplyAddActivity.this);
					String sumarystr = WAFileUtil.wafGetSaveStrFromFile(filePath, sumarySaveName);
					summaryList = WACacheSummaryUtils.getSummaryFromJson(sumarystr, sumKey);
					updateCustomerView();
				}
			}).setNegativeButton(R.string.createedit_cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					waDetailRowItemManger.wafDeleteCacheRowItem(filePath, saveName);	
					WAFileUtil.wafDeleteFile(filePath, sumarySaveName);
					// getDetailData appends server groups to waDetailGroupList, so the groups
					// loaded from the discarded draft must be cleared first or they would show
					// twice.
					detailRowItemVO.waDetailGroupList.clear();
					getDetailData();
				}
			}).show();
		}else {
			detailRowItemVO = new WARowItemParseVO();
			getDetailData();
		}

    }

    @Override
	protected void initActionBar() {
		super.initActionBar();
        actionBar.showUpButton(true);
		actionBar.setTitle(getResources().getString(R.string.partapply_add_title));
	}

	MenuItem moreitem;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is what onOptionsItemSelected treats as submit.
        moreitem = menu.add(0, 1, 0, "");
		moreitem.setIcon(R.drawable.action_icon_confirm);
		MenuItemCompat.setShowAsAction(moreitem,
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
	return super.onCreateOptionsMenu(menu);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any other item id takes the same path as the back key: save a draft if needed, then
		// close.
		if (item.getItemId() == 1) {
            saveData();
		} else {
			backSaveData();
		}
		return true;
	}
	/**
	 * Builds one "WACRMSERVICEEDIT" instance with two actions: first the form request, then
	 * getAddEditSummary. Example: objectId "W1" gives [addCRMRelatedObject{objectid=W1,
	 * classid=Worksheet, relatedclassid=PartApply}, getAddEditSummary{classid=PartApply,
	 * objectid=""}]; an empty objectId gives addCRMObject{classid=PartApply} instead of the
	 * related action.
	 */
	private WAComponentInstancesVO createGetDetailRequestVO() {
		WAComponentInstancesVO comVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> instanceList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO mWAComponentInstanceVO = new WAComponentInstanceVO();
		mWAComponentInstanceVO.setComponentid("WACRMSERVICEEDIT");
		
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		
		if(TextUtils.isEmpty(objectId)){
			Action addCRMObjectAction = new Action();
			addCRMObjectAction.setActiontype(ActionTypes.addCRMObject);
			
			ReqParamsVO addCRMObjectParamsVO = new ReqParamsVO();
			ArrayList<ParamTagVO> paramList2 = new ArrayList<ParamTagVO>();
			// This branch runs only when objectId is null or empty, so the objectid parameter
			// carries that empty value.
			paramList2.add(new ParamTagVO("objectid", objectId));
			paramList2.add(new ParamTagVO("classid", "PartApply"));
			addCRMObjectParamsVO.setParamlist(paramList2);
			addCRMObjectAction.setParamstags(addCRMObjectParamsVO);
			actionList.add(addCRMObjectAction);
		}else{
			Action addCRMObjectAction = new Action();
			addCRMObjectAction.setActiontype(ActionTypes.addCRMRelatedObject);
			
			ReqParamsVO addCRMObjectParamsVO = new ReqParamsVO();
			ArrayList<ParamTagVO> paramList2 = new ArrayList<ParamTagVO>();
			paramList2.add(new ParamTagVO("objectid", objectId));
			paramList2.add(new ParamTagVO("classid", "Worksheet"));
			paramList2.add(new ParamTagVO("relatedclassid", "PartApply"));
			addCRMObjectParamsVO.setParamlist(paramList2);
			addCRMObjectAction.setParamstags(addCRMObjectParamsVO);
			actionList.add(addCRMObjectAction);
		}
		Action getSummaryAction = new Action();
		getSummaryAction.setActiontype(ActionTypes.getAddEditSummary);
		ReqParamsVO  getSummaryReqVO= new ReqParamsVO ();
		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		paramList.add(new ParamTagVO("classid", "PartApply"));
		paramList.add(new ParamTagVO("objectid", ""));
		getSummaryReqVO.setParamlist(paramList);
		getSummaryAction.setParamstags(getSummaryReqVO);
		actionList.add(getSummaryAction);
		
		
		actions.setActions(actionList);
		mWAComponentInstanceVO.setActions(actions);
		instanceList.add(mWAComponentInstanceVO);
		comVO.setWaci(instanceList);
		return comVO;
	}
	
	
	/**
	 * Sends the request from createGetDetailRequestVO and fills detailRowItemVO and summaryList
	 * from whichever of the three action types come back.
	 */
	private void getDetailData() {
		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		progressDlg.show();
		WAComponentInstancesVO comvo = createGetDetailRequestVO();
		String address = WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA;
		this.requestVO(address, comvo, new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				WAComponentInstancesVO waComponentInstancesVOResponse = response
						.getmWAComponentInstancesVO();
				if (waComponentInstancesVOResponse != null) { 
					List<WAComponentInstanceVO> waComponentInstanceVOList = waComponentInstancesVOResponse
							.getWaci();
					for (WAComponentInstanceVO waComponentInstanceVO : waComponentInstanceVOList) {
						if (waComponentInstanceVO == null)
							continue;
						if ("WACRMSERVICEEDIT".equals(waComponentInstanceVO.getComponentid())) {
							// The context struct is kept so the submit request and the line editor
							// can send it back to the server.
							detailRowItemVO.waContextStruct = waComponentInstanceVO.getContextstruct();
							List<Action> actions = waComponentInstanceVO
									.getActions().getActions();
							for (Action action : actions) {
								if (action == null)
									continue;
								// Related-object results arrive inside service-code result lists;
								// every group of every CRMObject found is appended to the form.
								if (ActionTypes.addCRMRelatedObject
										.equals(action.getActiontype())) {
									ResResultVO resresulttags = action
											.getResresulttags();
									if (resresulttags == null)
										continue;
									int flag = resresulttags.getFlag();
									String msgStr = resresulttags.getDesc();
									if (flag == 0) {// success
										List<ServiceCodeRes> scres = resresulttags
												.getServcieCodesRes().getScres();
										for (ServiceCodeRes scRes : scres) {
											List<Object> listobj = scRes
													.getResdata()
													.getList();
											for (Object obj : listobj) {
												if (obj == null)
													continue;
												// Only CRMObject entries contribute groups; other
												// objects in the list are ignored.
												if(obj instanceof CRMObject){
													CRMObject crm = (CRMObject)obj;
													if(crm.getGroups() !=null){
														for (WAGroup group : crm.getGroups()) {
															detailRowItemVO.waDetailGroupList
															.add(group);
														}
														
													}
												}
											}
										}
									}

									if (flag != 0) {// faild
										showMsgDialog(msgStr != null ? msgStr
												: "", true);
									}

								}else if(ActionTypes.getAddEditSummary
										.equals(action.getActiontype())){
									ResResultVO resresulttags = action
											.getResresulttags();
									if (resresulttags == null)
										continue;
									int flag = resresulttags.getFlag();
									String msgStr = resresulttags.getDesc();
									if (flag == 0) {// success
										List<ServiceCodeRes> scres = resresulttags
												.getServcieCodesRes().getScres();
										for (ServiceCodeRes scRes : scres) {
											List<Object> listobj = scRes
													.getResdata()
													.getList();
											for (Object obj : listobj) {
												if (obj == null)
													continue;
												if(obj instanceof SummaryList){
													// If several SummaryList entries come back, the last
													// one wins.
													summaryList = (SummaryList)obj;
												}
											}
										}
									}
									if (flag != 0) {// faild
										toastMsg(msgStr);
									}
								}else if(ActionTypes.addCRMObject
										.equals(action.getActiontype())){
									// Unlike the related-object case, a standalone add returns its
									// CRMObject through getResultObject rather than service-code
									// lists.
									ResResultVO resresulttags = action.getResresulttags();
									if(resresulttags ==null){
										continue;
									}
									int flag = resresulttags.getFlag();
									String msgStr = resresulttags.getDesc();
									if(flag == 0){
										Object resultObj = resresulttags.getResultObject();
										if(resultObj instanceof CRMObject){
											CRMObject crm = (CRMObject)resultObj;
											if(crm !=null && crm.getGroups() !=null){
												for(WAGroup group : crm.getGroups()){
													detailRowItemVO.waDetailGroupList
													.add(group);
												}
											}
											
										}
										
									}
									
									if(flag != 0){
										toastMsg(msgStr);
									}
								}
							}
						}
					}
					// Renders once after all actions are processed, even when none matched;
					// nothing is rendered if the response holds no instances.
					updateCustomerView();
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				// On transport failure only the dialog is closed, leaving the form empty.
				progressDlg.dismiss();
			}
		});
	}

	/**
	 * Serializes the current on-screen values (wafGetJsonFromView reads the views, not just the
	 * VO) into the crmobject parameter of a single addSubmitCRMObject action, and attaches the
	 * context struct received earlier.
	 */
	private WAComponentInstancesVO createSaveDataRequestVO() {
		WAComponentInstancesVO comVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> instanceList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO mWAComponentInstanceVO = new WAComponentInstanceVO();
		mWAComponentInstanceVO.setComponentid("WACRMSERVICEEDIT");
		
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();

		Action getListAction = new Action();
		getListAction.setActiontype(ActionTypes.addSubmitCRMObject);
		ReqParamsVO paramsVO = new ReqParamsVO();

		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		paramList.add(new ParamTagVO("classid", "PartApply"));
		String crmobjectjson = waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, voKey);
		paramList.add(new ParamTagVO("crmobject", crmobjectjson));
		paramsVO.setParamlist(paramList);
		getListAction.setParamstags(paramsVO);
		actionList.add(getListAction);

		actions.setActions(actionList);
		mWAComponentInstanceVO.setActions(actions);
		instanceList.add(mWAComponentInstanceVO);
		mWAComponentInstanceVO.setContextstruct(detailRowItemVO.waContextStruct);
		comVO.setWaci(instanceList);
		return comVO;
	}
	
	private void saveData(){
		// wafCheckValue returns a non-empty message when validation fails; the dialog shows it and
		// nothing is sent.
		String str = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if(str!=null && !str.equals("")){
			showMsgDialog(str, false);
			return;
		}
		progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		progressDlg.show();
		WAComponentInstancesVO comvo = createSaveDataRequestVO();
		String address = WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA;
		this.requestVO(address, comvo, new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				WAComponentInstancesVO waComponentInstancesVOResponse = response
						.getmWAComponentInstancesVO();
				if (waComponentInstancesVOResponse != null) { 
					List<WAComponentInstanceVO> waComponentInstanceVOList = waComponentInstancesVOResponse
							.getWaci();
					for (WAComponentInstanceVO waComponentInstanceVO : waComponentInstanceVOList) {
						if (waComponentInstanceVO == null)
							continue;
						if ("WACRMSERVICEEDIT".equals(waComponentInstanceVO.getComponentid())){
							List<Action> actions = waComponentInstanceVO
									.getActions().getActions();
							for (Action action : actions) {
								// Only the submit action's result matters here; other actions in
								// the response are skipped.
								if (action == null || !ActionTypes.addSubmitCRMObject
										.equals(action.getActiontype()))
									continue;
								ResResultVO resresulttags = action
										.getResresulttags();
								if (resresulttags == null)
									continue;
								int flag = resresulttags.getFlag();
								String msgStr = resresulttags.getDesc();
								if (flag == 0) {// success
									// Clears the old groups and views so the groups returned by
									// the server replace the form instead of being appended to it.
									detailRowItemVO.waDetailGroupList.clear();
									detailView.removeAllViews();
									List<ServiceCodeRes> scres = resresulttags
											.getServcieCodesRes().getScres();
									for (ServiceCodeRes scRes : scres) {
										List<Object> listobj = scRes
												.getResdata()
												.getList();
										for (Object obj : listobj) {
											if (obj == null)
												continue;
											if(obj instanceof CRMObject){
												CRMObject crm = (CRMObject)obj;
												// With several CRMObjects in the response, the last
												// one's id and name are the ones passed on.
												objId = crm.getObjectid();
												mThme = crm.getName();
												if(crm.getGroups() !=null){
													for (WAGroup group : crm.getGroups()) {
														detailRowItemVO.waDetailGroupList
														.add(group);
													}
												}
												
												// The title switches to the edit title because the
												// record now exists on the server.
												actionBar.setTitle(getResources().getString(R.string.partapply_edit_title));
											}
										}
									}
									updateCustomerView();
								}
								
								if (flag != 0) {// faild
									toastMsg(msgStr != null ? msgStr : "");
								}
								
								// Success path: the draft files are deleted so the next visit will
								// not offer to restore a record that was already submitted.
								if(flag == 0){
									String filePath = WAFileUtil.wafGetAppFilePath(PartApplyAddActivity.this)+savePath;
									waDetailRowItemManger.wafDeleteCacheRowItem(filePath, saveName);	
									WAFileUtil.wafDeleteFile(filePath, sumarySaveName);
									
									toastMsg(msgStr);
									
									// RESULT_OK tells a caller that used show(..., true) that a
									// record was created; the detail screen is then opened with
									// the new id and theme and this screen closes.
									PartApplyAddActivity.this.setResult(Activity.RESULT_OK);
									Intent intent = new Intent(PartApplyAddActivity.this,PartAppleyDetailActivity.class);
									intent.putExtra("objectid",objId);
									intent.putExtra("theme", mThme);
									startActivity(intent);
									PartApplyAddActivity.this.finish();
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
    /**
     * Redraws the whole form from detailRowItemVO and then resets the change-detection snapshots,
     * so only edits made after this render count as changes.
     */
    private void updateCustomerView() {	
		detailView.removeAllViews();
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
		updateSummaryView();
		waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO,voKey);
		waiSumJson = WACacheSummaryUtils.getStringFromSummaryVO(summaryList,sumKey);
	}

	/**
	 * Rebuilds the summary group from scratch on each call; each item becomes a clickable row
	 * labelled "name(count)", e.g. name "Lines" with count "3" shows "Lines(3)".
	 */
	public void updateSummaryView() {
		if (customerGroup != null) {
			customerGroup.removeAllViews();
		}
		customerGroup = new WADetailGroupView(this);

		if (summaryList != null && summaryList.getItems() != null
				&& summaryList.getItems().size() > 0) {
			for (short i = 0; i < summaryList.getItems().size(); i++) {
				Summary summarys = summaryList.getItems().get(i);
				editRowDetail = new WADetailRowView(
						this,
						WADetailRowView.RowType.INDEX_NAME_CLICKABLE);
				editRowDetail.setName(String.format("%s(%s)", summarys.getName(),summarys.getCount()));
				editRowDetail.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every summary row opens the same line-list editor for objectId with the
						// stored context, whichever item was tapped.
						PartApplyDetailLineListEditActivity.show(PartApplyAddActivity.this, objectId,detailRowItemVO.waContextStruct);
					}
				});
				customerGroup.addRow(editRowDetail);
			}
		}
		// The group is added to detailView only when there is at least one summary item, so an
		// empty summary adds no group.
		if (summaryList != null && summaryList.getItems() != null
				&& summaryList.getItems().size() > 0) {
			detailView.addGroup(customerGroup);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted so unsaved edits can be kept as a draft before the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            backSaveData();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Writes the draft only when the rows or the summary differ from the snapshot taken at the
	 * last render, or when the line editor reported a save.
	 */
	private void backSaveData(){
		closeKeyBoard();
		String filePath = WAFileUtil.wafGetAppFilePath(this);
		String curJson = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKey);
		boolean change = false;
		if(!waiVoJson.equals(curJson)){
			change = true;
		}
		String curSumJson = WACacheSummaryUtils.getStringFromSummaryVO(summaryList,sumKey);
		if(!waiSumJson.equals(curSumJson)){
			change = true;
		}
		if(change || lineNeeSave){
			String path = filePath+savePath;
			waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, path, saveName,voKey);
			// The request context is saved under the same name as the rows, which is what the
			// restore branch of wafLoadData reads back.
			WAHTTPRequestHandler.wafShareInstance(this).wafSaveContext("WACRMSERVICEEDIT", saveName, this);
			String sumScearyStr = WACacheSummaryUtils.getStringFromSummaryVO(summaryList,sumKey);			
			WAFileUtil.wafSaveStrToFile(sumScearyStr,
					path,sumarySaveName);
		}
		String path = filePath+savePath;
		// Even with no detected change, an existing summary file is refreshed so a count changed
		// in the line editor is not lost.
		if(WAFileUtil.wafIsFileExist(path+"/"+sumarySaveName)){
			String curSumary = WACacheSummaryUtils.getStringFromSummaryVO(summaryList,sumKey);
			WAFileUtil.wafSaveStrToFile(curSumary, path, sumarySaveName);
		}		
		
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// requestCode 100 results carry "linecount" (-1 when absent) and "havesave".
		if(100 == requestCode){
			if(intent==null){
				return ;
			}
			int num = intent.getIntExtra("linecount", -1);
			boolean changderate = intent.getBooleanExtra("havesave", false);
			if(changderate){
				lineNeeSave = changderate;
			}
			if(num !=-1){
				// The new count is written into the first summary item only; e.g. linecount 4
				// redraws that row as "name(4)".
				if (summaryList.getItems().size() > 0) {
					Summary sum = summaryList.getItems().get(0);
					sum.setCount(""+num);
					updateSummaryView();
				}
			}
			
		}else{
			// Other request codes are told apart by resultCode: 37 carries the selection under
			// "cusrefer.result" and 34 under "reference.result", and both merge the chosen
			// reference into the matching row.
			switch (resultCode) {
			case 37:
				ReferenceSelResultVO resultVo = (ReferenceSelResultVO) intent
						.getSerializableExtra("cusrefer.result");
				waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, resultVo);
				break;
			case 34:
				if(intent==null){
					return ;
				}
				ReferenceSelResultVO resultVo2 = (ReferenceSelResultVO) intent
						.getSerializableExtra("reference.result");
				waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, resultVo2);
				break;
			}
		}
	}

	public static void show(Activity activity, String objectId){
        show(activity,objectId,false);
    }
    /**
     * Opens the screen only when permission "TCS0108_03" is granted, otherwise shows a
     * no-authority toast; FLAG_ACTIVITY_CLEAR_TOP reuses an instance already on the stack, and
     * forResult starts it with request code 39 so the caller gets RESULT_OK after a submit.
     */
    public static void show(Activity activity, String objectId, Boolean forResult){
        WAPermission.get(activity, null);
        if (WAPermission.isPermissible("TCS0108_03")) {
            Intent intent = new Intent(activity, PartApplyAddActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("objectId",objectId);
            if(forResult){
                activity.startActivityForResult(intent, 39);
            }else{
                activity.startActivity(intent);
            }
        } else {
            Toast.makeText(activity, activity.getResources()
                    .getString(R.string.wa_no_au), Toast.LENGTH_LONG).show();
        }
    }
}
