/*
 * Edits one object of classId, part applications by default, through the server component
 * "WACRMSERVICEEDIT". onCreate takes one of two paths. When the add flag is set, it loads the form
 * rows and summary from files named in the intent. Otherwise it offers to restore a cached draft,
 * or fetches the form and summary with getDetailData. updateCustomerView renders the form and
 * snapshots its JSON, and backSaveData compares against that snapshot to decide whether to write
 * the cache before finishing. saveData validates and submits the form, and deletes the cache files
 * when the server reports success.
 */
package wa.android.mobileservice.partapply.addedit;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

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
import wa.android.mobileservice.moblileserbase.edit.MobileSerBaseEditActivity;
import wa.android.mobileservice.utils.WACacheSummaryUtils;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class PartApplyEditActivity extends MobileSerBaseEditActivity {
	
	/**
	 * Summary group shown below the form; updateSummaryView builds a new one on every call.
	 */
	private WADetailGroupView customerGroup;
	private WADetailRowView editRowDetail;
	/**
	 * Starts as an empty list so that rendering and JSON comparison have a non-null list before
	 * any load completes.
	 */
	SummaryList summaryList = new SummaryList();

	MenuItem moreitem;
	/**
	 * Appended to the app file path to form the cache directory that holds saveName and
	 * sumarySaveName.
	 */
	protected String savePath = "PartApplyEdit";
	/**
	 * Key for the form rows in the cached JSON, and also the parameter name of the form JSON in
	 * the submit request.
	 */
	public static final String voKey = "crmobject";
	private static final String sumKey = "summobject";

	WARowItemParseVO detailRowItemVO;
	WARowItemManager waDetailRowItemManger;
	String objectId;
	/**
	 * onCreate appends a suffix derived from objectId+classId, so each object gets its own cache
	 * file.
	 */
	protected String saveName = "PartApplyEdit.data";
	protected String sumarySaveName = "partApplyEditSum.data";
	/** The class this screen edits; a subclass edits another class of the same form. */
	protected String classId = "PartApply";
	/**
	 * JSON snapshots taken by updateCustomerView; backSaveData treats any difference from them as
	 * an unsaved change.
	 */
	private String waiVoJson =  "";
	private String waiSumJson =  "";
	/**
	 * Set by a line list result with havesave true and cleared after a successful submit; it
	 * forces a cache write even when both snapshots still match.
	 */
	private boolean lineNeeSave = false;
	
	/**
	 * Intent extra keys for the add flow: a flag plus the path, file name and key of both the row
	 * item file and the summary file.
	 */
	public static final String ISCOMEFROMADD_KEY = "ParAppleyEditFromAdd";
	public static final String PARTEDIT_ROWITEM_FILEPATH = "ParAppEditRowItemFilepath";
	public static final String PARTEDIT_ROWITEM_SAVENAME = "ParAppEditRowItemSavename";
	public static final String PARTEDIT_ROWITEM_VOKEY    = "ParAppEditRowItemVokey";
	public static final String PARTEDIT_SUMM_FILEPATH = "ParAppEditSummaryFilepath";
	public static final String PARTEDIT_SUMM_SAVENMAE = "ParAppEditSummarySavename";
	public static final String PARTEDIT_SUMM_VOKEY    = "ParAppEditSummaryVokey";
	
	public static final String CONSUMEADDOBJECTID_KEY = "ConsumeAddObjectId";
	boolean isComeFromeAdd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initActionBar();
		isComeFromeAdd = getIntent().getBooleanExtra(ISCOMEFROMADD_KEY, false);
		// show() always puts this extra, so getExtras() is non-null when the screen is opened
		// through it.
		objectId = getIntent().getExtras().getString(CONSUMEADDOBJECTID_KEY);
		
		detailRowItemVO = new WARowItemParseVO();	
		waDetailRowItemManger = wafInitRowItemManager(waDetailRowItemManger);
		// The same objectId+classId suffix is applied to both cache names, so the form cache and
		// summary cache of one object stay paired.
		saveName = saveName + WAStringUtil.wafGetUniqueStr(objectId+classId);
		sumarySaveName = sumarySaveName + WAStringUtil.wafGetUniqueStr(objectId+classId);
		// Add flow: data comes from the files the caller wrote, with no cache prompt and no server
		// request.
		if (isComeFromeAdd) {
			String cPath = getIntent().getExtras().getString(PARTEDIT_ROWITEM_FILEPATH);
			String cSaveName = getIntent().getExtras().getString(PARTEDIT_ROWITEM_SAVENAME);
			String cVokey    = getIntent().getExtras().getString(PARTEDIT_ROWITEM_VOKEY);
			detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(cPath, cSaveName, cVokey);
			String sumPath = getIntent().getExtras().getString(PARTEDIT_SUMM_FILEPATH);
			String sumSaveName = getIntent().getExtras().getString(PARTEDIT_SUMM_SAVENMAE);
			String sumKey    = getIntent().getExtras().getString(PARTEDIT_SUMM_VOKEY);
			String sumJson = WAFileUtil.wafGetSaveStrFromFile(sumPath, sumSaveName);
			summaryList = WACacheSummaryUtils.getSummaryFromJson(sumJson, sumKey);
			updateCustomerView();
		} else {
			wafLoadData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void wafLoadData() {
		final String filePath = WAFileUtil.wafGetAppFilePath(this)+savePath;
		// A non-null result is treated as a cached draft from an earlier backSaveData.
		detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(filePath, saveName, voKey);
		if (detailRowItemVO != null) {
			// Not cancelable, so the user must either restore or discard before editing.
			new AlertDialog.Builder(this)  
			.setCancelable(false)
			.setTitle(R.string.createedit_havelast)  
			.setPositiveButton(R.string.createedit_ok, new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int which) {  
					// Restores the request context that backSaveData saved under the same name,
					// then the cached summary, so a later submit carries the same context.
					WAHTTPRequestHandler.wafShareInstance(PartApplyEditActivity.this).wafLoadContext(
							"WACRMSERVICEEDIT", saveName, PartApplyEditActivity.this);
					String json = WAFileUtil.wafGetSaveStrFromFile(filePath, sumarySaveName);
					summaryList = WACacheSummaryUtils.getSummaryFromJson(json, sumKey);
					updateCustomerView();
				}  
			})  
			.setNegativeButton(R.string.createedit_cancel, new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int which) { 
					// Clears the groups as well as the file, because getDetailData appends groups
					// and would otherwise duplicate the cached ones.
					waDetailRowItemManger.wafDeleteCacheRowItem(filePath, saveName);
					detailRowItemVO.waDetailGroupList.clear();
					getDetailData();
				}  
			}).show();  
		} else {
			detailRowItemVO = new WARowItemParseVO();	
			getDetailData();
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle(getResources().getString(R.string.partapply_edit_title));
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the save action recognised in onOptionsItemSelected.
		moreitem = menu.add(Menu.NONE,1,Menu.NONE,"保存");
		moreitem.setIcon(R.drawable.action_icon_confirm);
		MenuItemCompat.setShowAsAction(moreitem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Id 1 submits. Any other item, such as the up button, runs backSaveData, which finishes
		// the screen.
		if (menuItem.getItemId() == 1) {
			saveData();
			return true;
		} else {
			backSaveData();
			return super.onOptionsItemSelected(menuItem);
		}
	}
	
	private void backSaveData() {
		// Both current JSON strings are compared against the snapshots taken at the last render.
		String json = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKey);
		boolean isVOChanged = !waiVoJson.equals(json);
		json = WACacheSummaryUtils.getStringFromSummaryVO(summaryList, sumKey);
		boolean isSumIsChanged =  !waiSumJson.equals(json); 
		//保存缓存
		if (isVOChanged || isSumIsChanged || lineNeeSave) {
			String filePath = WAFileUtil.wafGetAppFilePath(this)+savePath;
			waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, filePath, saveName, voKey);
			// The request context is saved under saveName so the restore branch of wafLoadData can
			// load it back.
			WAHTTPRequestHandler.wafShareInstance(PartApplyEditActivity.this).wafSaveContext("WACRMSERVICEEDIT",
					saveName, PartApplyEditActivity.this);
			WAFileUtil.wafSaveStrToFile(WACacheSummaryUtils.getStringFromSummaryVO(summaryList, sumKey), filePath, sumarySaveName);
		}
		String filePath = WAFileUtil.wafGetAppFilePath(this)+savePath;
		// If a summary file already exists, it is rewritten even when nothing changed, so it
		// matches the current summary list.
		boolean res = WAFileUtil.wafIsFileExist(filePath+"/"+sumarySaveName);
		if (res) {
			WAFileUtil.wafSaveStrToFile(WACacheSummaryUtils.getStringFromSummaryVO(summaryList, sumKey), filePath, sumarySaveName);
		}
		// Finishes in every case, for both the back key and the up button.
		finish();
	}	
	
	/**
	 * Builds one component instance with two actions, editCRMObject and getAddEditSummary. Each
	 * action carries classid and objectid, and the response loop in getDetailData dispatches on
	 * the two action types.
	 */
	private WAComponentInstancesVO createGetDetailRequestVO() {
		WAComponentInstancesVO instanceVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
		
		WAComponentInstanceVO waciVO = new WAComponentInstanceVO();
		waciVO.setComponentid("WACRMSERVICEEDIT");
		
		Actions actions = new Actions();
		ArrayList<Action> alist = new ArrayList<Action>();
		
		Action actionObject = new Action();
		actionObject.setActiontype(ActionTypes.editCRMObject);
		
		ReqParamsVO paramVO = new  ReqParamsVO();
		ArrayList<ParamTagVO> paramtags = new ArrayList<ParamTagVO>();
		paramtags.add(new ParamTagVO("classid", classId));
		paramtags.add(new ParamTagVO("objectid", objectId));
		paramVO.setParamlist(paramtags);
		actionObject.setParamstags(paramVO);
		alist.add(actionObject);

		Action actionSummary = new Action();
		actionSummary.setActiontype(ActionTypes.getAddEditSummary);
		paramVO = new  ReqParamsVO();
		paramtags = new ArrayList<ParamTagVO>();
		paramtags.add(new ParamTagVO("classid", classId));
		paramtags.add(new ParamTagVO("objectid", objectId));
		paramVO.setParamlist(paramtags);
		actionSummary.setParamstags(paramVO);
		alist.add(actionSummary);
		
		actions.setActions(alist);	
		waciVO.setActions(actions);
		waciList.add(waciVO);
		instanceVO.setWaci(waciList);
		return instanceVO;
	}
	
	private void getDetailData() {
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(PartApplyEditActivity.this) + WABaseServers.SERVER_SERVLET_WA,
					createGetDetailRequestVO(), new WABaseActivity.OnVORequestedListener() {
			
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
			}
			
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				WAComponentInstancesVO wacis = response.getmWAComponentInstancesVO();
				if(wacis != null) {
					for(WAComponentInstanceVO waciv : wacis.getWaci()) {
						if(waciv != null && "WACRMSERVICEEDIT".equals(waciv.getComponentid())) {
							
							// Kept for the submit request and passed to the line list editor.
							detailRowItemVO.waContextStruct = waciv.getContextstruct();
							List<Action> alist =  waciv.getActions().getActions();
							for(Action rowaction : alist) {
								if (rowaction != null && ActionTypes.editCRMObject.equals(rowaction.getActiontype())) {
									ResResultVO resByJson = rowaction.getResresulttags();
									// Actions without a result block are skipped.
									if (resByJson == null) {
										continue;
									}
									int flag = resByJson.getFlag();
									String desc =resByJson.getDesc();
									// Flag 0 means success. Groups from every CRMObject in every
									// service result are appended to the existing list, not
									// replacing it.
									if(flag==0) {
										for(ServiceCodeRes crmOb : resByJson.getServcieCodesRes().getScres()) {
											for (Object cmrObject : crmOb.getResdata().getList()) {
												if (cmrObject != null && cmrObject instanceof CRMObject) {
													CRMObject cusObject = (CRMObject)cmrObject;
													if (cusObject.getGroups() != null) {
														for(WAGroup wagroup : cusObject.getGroups()) {
															detailRowItemVO.waDetailGroupList.add(wagroup);
														}
													}
												}
											}
										}
									}
									// A non-zero flag shows the server's description in a dialog.
									if (flag!=0) {
										showMsgDialog(desc,true);
									}
								} else if (rowaction != null && ActionTypes.getAddEditSummary.equals(rowaction.getActiontype())) {
									ResResultVO resByJson = rowaction.getResresulttags();
									if (resByJson == null) {
										continue;
									}
									int flag = resByJson.getFlag();
									String desc =resByJson.getDesc();
									if(flag==0) {
										for(ServiceCodeRes crmOb : resByJson.getServcieCodesRes().getScres()) {
											for (Object sumObj : crmOb.getResdata().getList()) {
												// If several SummaryList objects arrive, the last
												// one wins.
												if (sumObj != null && sumObj instanceof SummaryList) {
													summaryList = (SummaryList)sumObj;
												}
											}
										}
									}
									// A summary failure only toasts, and the form still renders.
									if (flag!=0) {
										toastMsg(desc);
									}
								}
							}
						} 
					}
					// Renders once per non-null response, even if one of the actions failed, and
					// resets the change snapshots.
					updateCustomerView();
				}
			}
		});
	}
	
	/**
	 * Submit request: objectid, classid and the form JSON under voKey, plus the context struct
	 * received when the form was loaded.
	 */
	private WAComponentInstancesVO createSaveDataRequestVO() {
		WAComponentInstancesVO instanceVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
		
		WAComponentInstanceVO waciVO = new WAComponentInstanceVO();
		waciVO.setComponentid("WACRMSERVICEEDIT");
		Actions aList = new Actions();
		ArrayList<Action> alist = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.editSubmitCRMObject);
		ReqParamsVO paramVO = new  ReqParamsVO();
		ArrayList<ParamTagVO> paramtags = new ArrayList<ParamTagVO>();
		paramtags.add(new ParamTagVO("objectid", objectId));
		paramtags.add(new ParamTagVO("classid", classId));
		// Reads the current values from the form views into JSON.
		String jsonString = waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, classId);
		paramtags.add(new ParamTagVO(voKey, jsonString));	
		
		paramVO.setParamlist(paramtags);
		action.setParamstags(paramVO);
		alist.add(action);
		aList.setActions(alist);	
		waciVO.setActions(aList);
		waciList.add(waciVO);
		waciVO.setContextstruct(detailRowItemVO.waContextStruct);
		instanceVO.setWaci(waciList);
		return instanceVO;
	}
	
	private void saveData() {
		String errString = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		// A non-empty error string stops the submit before any request is sent.
		if (errString != null && !errString.equals("")) {
			showMsgDialog(errString,false);
			return ;
		}
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(PartApplyEditActivity.this) + WABaseServers.SERVER_SERVLET_WA,
				createSaveDataRequestVO(), new WABaseActivity.OnVORequestedListener() {
			
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
			}
			
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				WAComponentInstancesVO wacis = response.getmWAComponentInstancesVO();
				if(wacis != null) {
					for(WAComponentInstanceVO waciv : wacis.getWaci()) {
						if(waciv != null && "WACRMSERVICEEDIT".equals(waciv.getComponentid())) {
							List<Action> alist =  waciv.getActions().getActions();
							for(Action rowaction : alist) {
								if (rowaction != null && ActionTypes.editSubmitCRMObject.equals(rowaction.getActiontype())) {
									ResResultVO resByJson = rowaction.getResresulttags();
									if (resByJson == null) {
										continue;
									}
									int flag = resByJson.getFlag();
									String desc =resByJson.getDesc();
									if(flag==0) {
										// On success, the form is replaced by the groups the
										// server returns rather than appended to.
										detailRowItemVO.waDetailGroupList.clear();
										detailView.removeAllViews();
										for(ServiceCodeRes crmOb : resByJson.getServcieCodesRes().getScres()) {
											for (Object cmrObject : crmOb.getResdata().getList()) {
												if (cmrObject != null && cmrObject instanceof CRMObject) {
													CRMObject cusObject = (CRMObject)cmrObject;
													if (cusObject.getGroups() != null) {
														for(WAGroup wagroup : cusObject.getGroups()) {
															detailRowItemVO.waDetailGroupList.add(wagroup);
														}
													}
												}
											}
										}
										showMsgDialog(desc,true);
									}
									if (flag!= 0) {
										showMsgDialog(desc,true);
									} else {
										// After success, lineNeeSave is cleared and both cache
										// files are deleted, so the next open offers no restore
										// prompt.
										lineNeeSave = false;
										String filePath = WAFileUtil.wafGetAppFilePath(PartApplyEditActivity.this)+savePath;
										waDetailRowItemManger.wafDeleteCacheRowItem(filePath, saveName);
										WAFileUtil.wafDeleteFile(filePath, sumarySaveName);
									}
								} 
							}
						} 
					}
					// Re-rendering refreshes the snapshots, so backing out right after a
					// successful save writes no cache.
					updateCustomerView();
				}
			}
		});
	}
	
	private void updateCustomerView() {
		// The whole detail view is rebuilt, and the summary group is added again after the form
		// rows.
		detailView.removeAllViews();
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
		updateSummaryView();
		try{
			// If building the snapshot from the views throws, it falls back to building it from
			// the value object.
			waiVoJson = waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKey);
		} catch (Exception e) {
			waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO, voKey);
		}
		waiSumJson = WACacheSummaryUtils.getStringFromSummaryVO(summaryList, sumKey);
	}
	
	/**
	 * Builds one clickable row per summary item, labelled "name(count)". For example, name "Lines"
	 * with count "3" shows "Lines(3)". Every row opens the same line list editor.
	 */
	public void updateSummaryView(){
		if (customerGroup!=null){
			// The old group is emptied because onActivityResult calls this without clearing
			// detailView, so the old group stays attached but becomes blank.
			customerGroup.removeAllViews();
		}
			customerGroup = new WADetailGroupView(this);
		if(summaryList.getItems()!=null && summaryList.getItems().size()>0){
			for(short i=0;i<summaryList.getItems().size();i++){
				Summary summary = summaryList.getItems().get(i);
				editRowDetail = new WADetailRowView(this, WADetailRowView.RowType.INDEX_NAME_CLICKABLE);
				editRowDetail.setName(String.format("%s(%s)", summary.getName(),summary.getCount()));				
				editRowDetail.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showLineList(objectId, detailRowItemVO.waContextStruct);
					}
				});
				customerGroup.addRow(editRowDetail);
			}
		}
		
		// The group is attached only when there is at least one summary item.
		if(summaryList.getItems()!=null && summaryList.getItems().size()>0)
		detailView.addGroup(customerGroup);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 carries the extras "linecount" and "havesave".
		if (requestCode == 100) {
			int lineCount = data.getIntExtra("linecount", -1);				
	        boolean result = data.getBooleanExtra("havesave", false);
	        if(result){
	        	// Only sets the flag. A later false result does not clear an earlier true.
	        	lineNeeSave = result;
	        }
	        // -1 means no count was returned. Only the first summary is updated, so linecount 5
	        // turns "Lines(3)" into "Lines(5)".
	        if (lineCount != -1 && summaryList.getItems().size()>0) {
				Summary summary = summaryList.getItems().get(0);					
				summary.setCount(lineCount+"");						
				updateSummaryView();
			}
	        
		} else if (resultCode == 34) {
			ReferenceSelResultVO selResultVO = (ReferenceSelResultVO)data.getSerializableExtra("reference.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, selResultVO);
		} else if (resultCode == 37) {
			ReferenceSelResultVO selResultVO = (ReferenceSelResultVO)data.getSerializableExtra("cusrefer.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, selResultVO);
		}
	}
	
	/** Opens the line list editor of this screen's class. */
	protected void showLineList(String objectId, String contextStruct) {
		PartApplyDetailLineListEditActivity.show(this, objectId, contextStruct);
	}

	/**
	 * Opens the screen without the add flag, so onCreate takes the cache-or-server path.
	 */
	public static void show(Context context, String objectId) {
		context.startActivity(getComeIntent(context, objectId));
	}
	private static Intent getComeIntent(Context context, String _objectId){
		Intent arg1 = new Intent();
		arg1.setClass(context, PartApplyEditActivity.class);
		arg1.putExtra(CONSUMEADDOBJECTID_KEY, _objectId);
		return arg1;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press saves the draft if needed and finishes. Repeated key events fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			backSaveData();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
