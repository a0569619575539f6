/*
 * Builds and submits a new settlement record for a worksheet, given the worksheet id, an add type
 * and an optional object JSON passed in by the launcher. On start it either offers to restore a
 * cached draft or requests the edit form and the line summary from the server in one call. The
 * form lives in detailRowItemVO as groups plus a context struct. The detail, header-calc and save
 * requests all reuse that context and post to the same component with different action types.
 * Header recalculation runs on each return to the screen after the first. A successful save
 * deletes the draft files and opens the detail screen for the new record.
 */
package wa.android.mobileservice.settle.addedit;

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
import wa.android.mobileservice.settle.SettleDetailActivity;
import wa.android.mobileservice.utils.WACacheSummaryUtils;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

/**
 * 工单 - 费用结算 新增
 * 
 *
 */
public class SettleAddActivity extends MobileSerBaseAddActivity {
	
	
	/**
	 * Confirm menu item, created with id Menu.FIRST so onOptionsItemSelected can tell it apart
	 * from the up button.
	 */
	private MenuItem moreitem;
	
	
	/**
	 * Replaced in onCreate by the launcher's extra. It is sent as the "addtype" parameter and is
	 * also part of the cache file suffix.
	 */
	private String addType = "";
	
	/** 工单OBJID */
	private String objectId;
	
	/**
	 * Intent extra keys shared by the two show methods and onCreate; the stored values must match
	 * on both sides.
	 */
	private static final String CONSUMEADDOBJECTID_KEY = "SettleAddObjectId";
	
	private static final String SETTLEADD_ADDTYPE = "SettleAddType";
	
	private static final String SETTLEADD_CRMOBJECT = "crmobject";
	
	/**
	 * Shared form state: the groups rendered into detailView and the context struct returned by
	 * the detail request. The save and header-calc requests both read it back.
	 */
	private WARowItemParseVO detailRowItemVO;
	
	private WARowItemManager waDetailRowItemManger;
	
	/**
	 * False until the first onResume, so that first resume skips the header recalculation that
	 * wafLoadData already covers.
	 */
	private boolean isNeedFresh;
	
	/**
	 * Line summary shown under the form. Starts empty, so updateSummaryView can run before any
	 * server reply.
	 */
	private SummaryList summaryList = new SummaryList();
	
	/**
	 * Sub-directory under the app file path that holds both draft files.
	 */
	private static final String savePath = "SettleCreate";
	
	/**
	 * Key used both as the request parameter name for the form JSON and as the cache key for the
	 * row items.
	 */
	private static final String voKey = "crmobject";
	
	private static final String sumKey = "summobject";
	
	/**
	 * Base file names; onCreate appends a suffix built from the object id and add type, so drafts
	 * for different worksheets or add types use different files.
	 */
	private String saveName = "SettleAddActivity.data";
	
	private String sumarySaveName = "SettleAddSum.data";
	
	/**
	 * Snapshots of the form and summary as JSON, refreshed after every render in
	 * updateCustomerView.
	 */
	private String waiVoJson = "";
	
	private String waiSumJson = "";
	
	/**
	 * Group that holds the summary rows. It is rebuilt on each updateSummaryView and only added to
	 * detailView when the summary has items.
	 */
	private WADetailGroupView customerGroup;
	
	//启动时传入的对象数据，随明细请求提交
	private String crmObjectJson;
	
	/**创建页传递给明细编辑列表页是否需要返回到创建页时将传递给创建页数据保存*/
	private boolean lineNeeSave = false;
	
	/**
	 * Holds only the most recently built summary row; each row's click handler does not depend on
	 * it.
	 */
	private WADetailRowView editRowDetail ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the first onResume so that resume does not trigger clacHead while wafLoadData
		// is still fetching.
		isNeedFresh = false;
		objectId = getIntent().getExtras().getString(CONSUMEADDOBJECTID_KEY);
		addType = getIntent().getExtras().getString(SETTLEADD_ADDTYPE);
		// Null when the three-argument show was used; it is then passed on unchanged as the
		// "crmobject" request parameter.
		crmObjectJson = getIntent().getExtras().getString(SETTLEADD_CRMOBJECT);
		waDetailRowItemManger = wafInitRowItemManager(waDetailRowItemManger);
		detailRowItemVO = new WARowItemParseVO();
		// Both names get the same suffix so the form file and summary file of one draft stay
		// paired for restore and delete.
		saveName = saveName + WAStringUtil.wafGetUniqueStr(objectId+addType+"PartApply");
		sumarySaveName = sumarySaveName + WAStringUtil.wafGetUniqueStr(objectId+addType+"PartApply");
		
		initActionBar();
		// Must come after saveName and sumarySaveName are final, because it looks up the draft
		// under those names.
		wafLoadData();
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		//首次进入不刷新，之后返回本页时重新计算表头
		if(!isNeedFresh){
			isNeedFresh = true;
		}else{
			// Sends the current form to the server to recompute header fields, for example after
			// line edits in the line list screen changed totals.
			clacHead();
		}
	}



	@Override
	 protected void initActionBar() {
		 super.initActionBar();
		 actionBar.showUpButton(true);
		 actionBar.setTitle(getResources().getString(R.string.settle_add_title));
	 }

	/**
	 *  获取缓存数据
	 */
	private void wafLoadData() {
		// If a cached draft exists, the user picks between restoring it and discarding it; no
		// server request is made on restore. Otherwise a fresh form is requested.
		final String filePath = WAFileUtil.wafGetAppFilePath(this)+savePath;
		detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(filePath, saveName, voKey);
		if (detailRowItemVO != null) {
			// Not cancelable, so the user must pick one button and one of the two load paths
			// always runs.
			AlertDialog dlg = new AlertDialog.Builder(SettleAddActivity.this)
			.setCancelable(false)
			.setTitle(R.string.createedit_havelast)
			.setPositiveButton(R.string.createedit_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Restores the cached request context under saveName, then the summary from
					// its own file. The form groups were already loaded into detailRowItemVO
					// above.
					WAHTTPRequestHandler.wafShareInstance(SettleAddActivity.this).wafLoadContext("WACRMSERVICEEDIT",saveName, SettleAddActivity.this);
					final String sumJson = WAFileUtil.wafGetSaveStrFromFile(filePath, sumarySaveName);
					summaryList = WACacheSummaryUtils.getSummaryFromJson(sumJson,sumKey);
					updateCustomerView();
				}
			})
			.setNegativeButton(R.string.createedit_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Discards both draft files and the groups loaded from them, so getDetailData
					// appends server groups into an empty list instead of after stale ones.
					waDetailRowItemManger.wafDeleteCacheRowItem(filePath, saveName);
					WAFileUtil.wafDeleteFile(filePath, sumarySaveName);
					detailRowItemVO.waDetailGroupList.clear();
					getDetailData();
				}
			 }).create();
			 dlg.show();
		} else {
			detailRowItemVO = new WARowItemParseVO();
			getDetailData();
		}
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		moreitem = menu.add(Menu.NONE, Menu.FIRST,Menu.NONE,"");
		moreitem.setIcon(R.drawable.action_icon_confirm);
		MenuItemCompat.setShowAsAction(moreitem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The confirm icon saves. Every other item, including the up button, only closes the
		// screen, and the method always reports the event as handled.
		if (item.getItemId() == Menu.FIRST) {
			saveData();
			return true;
		}
		backSaveData();
		return true;
	}
	
	
	/**
	 * 保存请求构造
	 * @return
	 */
	private WAComponentInstancesVO createSaveDataRequestVO(){
		// One component instance with one addSubmitCRMObject action whose parameters are
		// classid=ServiceSettle and the form serialized as JSON.
		WAComponentInstancesVO instancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waCIs = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponetInstanceVO = new WAComponentInstanceVO();
		waComponetInstanceVO.setComponentid("WACRMSERVICEEDIT");
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.addSubmitCRMObject);
		
		ReqParamsVO cusParams = new ReqParamsVO();
		List<ParamTagVO> paramesTag = new ArrayList<ParamTagVO>();
		ParamTagVO cusParamTagOne = new ParamTagVO("classid", "ServiceSettle");
		paramesTag.add(cusParamTagOne);
		
		String couSumJson = waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, "ServiceSettle");
		ParamTagVO cusParamTagTwo = new ParamTagVO("crmobject", couSumJson);
		paramesTag.add(cusParamTagTwo);
		
		cusParams.setParamlist(paramesTag);
		
		action.setParamstags(cusParams);
		
		actionList.add(action);
		actions.setActions(actionList);
		
		waComponetInstanceVO.setActions(actions);
		waCIs.add(waComponetInstanceVO);
		
		// Attaches the context struct from the detail load, so this only works after getDetailData
		// or a draft restore has filled it.
		waComponetInstanceVO.setContextstruct(detailRowItemVO.waContextStruct);
		
		instancesVO.setWaci(waCIs);
		return instancesVO;
		
	}

	
	
	/**
	 * 计算表头的构造
	 * @return
	 */
	private WAComponentInstancesVO createCalcHeadRequestVO(){
		WAComponentInstancesVO instancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waCIs = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponetInstanceVO = new WAComponentInstanceVO();
		waComponetInstanceVO.setComponentid("WACRMSERVICEEDIT");
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		// Same envelope as the save request, but with the subCalcHead action and the form JSON
		// under voKey instead of a classid parameter.
		action.setActiontype(ActionTypes.subCalcHead);
		
		ReqParamsVO cusParams = new ReqParamsVO();
		List<ParamTagVO> paramesTag = new ArrayList<ParamTagVO>();
		
		String VoJson = waDetailRowItemManger.wafGetJsonFromView(detailRowItemVO, voKey);
		ParamTagVO cusParamTagTwo = new ParamTagVO(voKey, VoJson);
		paramesTag.add(cusParamTagTwo);
		
		cusParams.setParamlist(paramesTag);
		
		action.setParamstags(cusParams);
		
		actionList.add(action);
		actions.setActions(actionList);
		
		waComponetInstanceVO.setActions(actions);
		waCIs.add(waComponetInstanceVO);
		
		waComponetInstanceVO.setContextstruct(detailRowItemVO.waContextStruct);
		
		instancesVO.setWaci(waCIs);
		return instancesVO;
		
	}
	
	/**
	 * 计算表头
	 */
	private void clacHead(){
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA,
				createCalcHeadRequestVO(), new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO instancesVO = response.getmWAComponentInstancesVO();
						if (instancesVO != null) {
							// Keeps the flag of the last matching action. If the reply has no
							// subCalcHead result, flag stays 0 and the current groups are simply
							// re-rendered.
							int flag = 0;
							for (WAComponentInstanceVO waComponetInstanceVO : instancesVO.getWaci()) {

								if (waComponetInstanceVO == null || !"WACRMSERVICEEDIT".equals(waComponetInstanceVO.getComponentid())) {
									continue;
								}

								for (Action action : waComponetInstanceVO.getActions().getActions()) {
									if (action == null || !ActionTypes.subCalcHead.equals(action.getActiontype())) {
										continue;
									}

									ResResultVO resultVO = action.getResresulttags();
									if (resultVO == null) {
										continue;
									}

									flag = resultVO.getFlag();
									String desc = resultVO.getDesc();
									
									if (flag == 0) {
										// On success the form is replaced wholesale by the groups
										// of every CRMObject in the reply, not merged field by
										// field.
										detailRowItemVO.waDetailGroupList.clear();
										for (ServiceCodeRes servcieCodesRe : resultVO  
												.getServcieCodesRes().getScres()) {
											for(Object obj: servcieCodesRe.getResdata().getList()){
												if(obj!=null && obj instanceof CRMObject){
													CRMObject crmObj = (CRMObject) obj;
													if(crmObj.getGroups() != null ){
														for (WAGroup waGroup : crmObj.getGroups()) {
															detailRowItemVO.waDetailGroupList.add(waGroup);
														}
													}
												}
											}
										}
									}
									
									if (flag != 0) {
										toastMsg(null != desc ? desc : "");
									}

								}
							}

							// For example, a reply with flag 2 and desc "x" shows a toast "x" and
							// leaves the form as it was; flag 0 rebuilds the view.
							if (flag == 0) {
								detailView.removeAllViews();
								updateCustomerView();
							}

						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						// On transport failure only the progress dialog is closed; the form keeps
						// its unrecalculated values.
						progressDlg.dismiss();
					}
				});
	}
	
	
	/**
	 * 保存更新或新增
	 */
	private void saveData(){
		// Client-side validation first; a non-empty message blocks the request entirely.
		String message = waDetailRowItemManger.wafCheckValue(detailRowItemVO);
		if(message!=null && !message.equals("")){
			showMsgDialog(message,false);
			return;
		}
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA,
				createSaveDataRequestVO(), new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {

						progressDlg.dismiss();
						WAComponentInstancesVO instancesVO = response.getmWAComponentInstancesVO();
						if (instancesVO != null) {

							for (WAComponentInstanceVO waComponetInstanceVO : instancesVO.getWaci()) {

								if (waComponetInstanceVO == null || !"WACRMSERVICEEDIT".equals(waComponetInstanceVO.getComponentid())) {
									continue;
								}

								for (Action action : waComponetInstanceVO.getActions().getActions()) {
									if (action == null || !ActionTypes.addSubmitCRMObject.equals(action.getActiontype())) {
										continue;
									}

									ResResultVO resultVO = action.getResresulttags();
									if (resultVO == null) {
										continue;
									}
									int flag = resultVO.getFlag();
									String desc = resultVO.getDesc();
									// Stay empty if the reply has no CRMObject. Otherwise they
									// take the id and name of the last CRMObject found, which the
									// detail screen then receives.
									String consumeObjectid = "";
									String theme = "";
									if (flag == 0) {
										detailRowItemVO.waDetailGroupList.clear();
										for (ServiceCodeRes servcieCodesRe : resultVO  
												.getServcieCodesRes().getScres()) {
											for(Object obj: servcieCodesRe.getResdata().getList()){
												if(obj!=null && obj instanceof CRMObject){
													CRMObject crmObj = (CRMObject) obj;
													consumeObjectid = crmObj.getObjectid();
													theme = crmObj.getName();
													if(crmObj.getGroups() != null ){
														for (WAGroup waGroup : crmObj.getGroups()) {
															detailRowItemVO.waDetailGroupList.add(waGroup);
														}
													}
												}
											}
										}

									}
									
									if (flag != 0) 
										toastMsg(null != desc ? desc : "");
									

									// After a successful save the draft files are deleted so the
									// next visit does not offer to restore a record that now
									// exists. The screen then replaces itself with the detail
									// view.
									if (flag == 0){
										String filePath = WAFileUtil.wafGetAppFilePath(SettleAddActivity.this)+savePath;
										waDetailRowItemManger.wafDeleteCacheRowItem(filePath, saveName);
										WAFileUtil.wafDeleteFile(filePath, sumarySaveName);
										toastMsg(desc);
										Intent intent = new Intent(SettleAddActivity.this, SettleDetailActivity.class);
										intent.putExtra("consumeObjectid", consumeObjectid);
										intent.putExtra("theme", theme);
										startActivity(intent);
										finish();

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
	 * 获取明细的构造
	 * @return
	 */
	private WAComponentInstancesVO createGetDetailRequestVO(){
		WAComponentInstancesVO instancesVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waCIs = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponetInstanceVO = new WAComponentInstanceVO();
		waComponetInstanceVO.setComponentid("WACRMSERVICEEDIT");
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		// The first action asks for a new ServiceSettle form related to the Worksheet objectId,
		// shaped by addType and the optional launcher JSON.
		action.setActiontype(ActionTypes.addCRMRelatedObject);
		
		ReqParamsVO cusParams = new ReqParamsVO();
		List<ParamTagVO> paramesTag = new ArrayList<ParamTagVO>();
		ParamTagVO cusParamTagOne = new ParamTagVO("objectid", objectId);
		paramesTag.add(cusParamTagOne);
		
		ParamTagVO cusParamTag = new ParamTagVO("classid", "Worksheet");
		paramesTag.add(cusParamTag);
		
		ParamTagVO cusParamTagTwo = new ParamTagVO("relatedclassid", "ServiceSettle");
		paramesTag.add(cusParamTagTwo);
		
		ParamTagVO addTypeTagTwo = new ParamTagVO("addtype", addType);
		paramesTag.add(addTypeTagTwo);
		
		ParamTagVO consumeObjectTagOne = new ParamTagVO("crmobject", crmObjectJson);
		paramesTag.add(consumeObjectTagOne);
		
		cusParams.setParamlist(paramesTag);
		
		action.setParamstags(cusParams);
		
		actionList.add(action);
		
		// The second action in the same request fetches the line summary for editing; objectid is
		// sent empty.
		Action summaryAction = new Action();
		summaryAction.setActiontype(ActionTypes.getCRMSubObjectSummaryForEdit);
		
		ReqParamsVO summaryParams = new ReqParamsVO();
		List<ParamTagVO> summaryParamesTag = new ArrayList<ParamTagVO>();
		ParamTagVO summaryParamTag = new ParamTagVO("classid", "ServiceSettle");
		summaryParamesTag.add(summaryParamTag);
		
		ParamTagVO summaryParamTagOne = new ParamTagVO("objectid", "");
		summaryParamesTag.add(summaryParamTagOne);
		
		summaryParams.setParamlist(summaryParamesTag);
		
		summaryAction.setParamstags(summaryParams);
		
		actionList.add(summaryAction);
		actions.setActions(actionList);
		
		waComponetInstanceVO.setActions(actions);
		waCIs.add(waComponetInstanceVO);
		
		instancesVO.setWaci(waCIs);
		return instancesVO;
		
	}
	
	/**
	 * 获取具体数据
	 */
	private void getDetailData(){
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA,
				createGetDetailRequestVO(), new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {

						progressDlg.dismiss();
						WAComponentInstancesVO instancesVO = response.getmWAComponentInstancesVO();
						if (instancesVO != null) {

							for (WAComponentInstanceVO waComponetInstanceVO : instancesVO.getWaci()) {

								if (waComponetInstanceVO == null || !"WACRMSERVICEEDIT".equals(waComponetInstanceVO.getComponentid())) {
									continue;
								}
								// The context struct is stored before any action is read, so later
								// save and header-calc requests reuse it even when an action
								// reports an error.
								detailRowItemVO.waContextStruct = waComponetInstanceVO.getContextstruct();
								for (Action action : waComponetInstanceVO.getActions().getActions()) {
									// The summary action is handled separately and ends with
									// continue, so only addCRMRelatedObject reaches the
									// group-loading code below.
									if (action != null && ActionTypes.getCRMSubObjectSummaryForEdit.equals(action.getActiontype())) {
										ResResultVO resultVO = action.getResresulttags();
										if (resultVO == null) {
											continue;
										}
										int flag = resultVO.getFlag();
										String desc = resultVO.getDesc();
										if (flag == 0) {
											for (ServiceCodeRes servcieCodesRe : resultVO  
													.getServcieCodesRes().getScres()) {
												for(Object obj: servcieCodesRe.getResdata().getList()){
													if(obj!=null && obj instanceof SummaryList){
														summaryList = (SummaryList) obj;
													}
												}
											}
										}

										if (flag != 0) 
											toastMsg(desc);
										continue;
									}

									if (action == null || !ActionTypes.addCRMRelatedObject.equals(action.getActiontype())) {
										continue;
									}

									ResResultVO resultVO = action.getResresulttags();
									if (resultVO == null) {
										continue;
									}
									int flag = resultVO.getFlag();
									String desc = resultVO.getDesc();
									
									if (flag == 0) {
										for (ServiceCodeRes servcieCodesRe : resultVO  
												.getServcieCodesRes().getScres()) {
											for(Object obj: servcieCodesRe.getResdata().getList()){
												if(obj!=null && obj instanceof CRMObject){
													CRMObject crmObj = (CRMObject) obj;
													if(crmObj.getGroups() != null ){
														for (WAGroup waGroup : crmObj.getGroups()) {
															// Groups are appended, not cleared first. That
															// relies on callers passing an empty list: a new VO
															// or one cleared by the discard path.
															detailRowItemVO.waDetailGroupList.add(waGroup);
														}
													}
												}
											}
										}
									}
									
									if (flag != 0) 
										showMsgDialog(desc, true);
								}
								
							}
							
							// Renders whatever arrived, even if one of the two actions reported an
							// error.
							updateCustomerView();
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();

					}

				});
	}
	
	/**
	 * 更新视图
	 */
	private void updateCustomerView(){
		// Full redraw: form groups first, then the summary group, then fresh JSON snapshots of
		// both.
		detailView.removeAllViews();
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
		updateSummaryView();
		//缓存使用
		waiVoJson = waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO, voKey);
		waiSumJson = WACacheSummaryUtils.getStringFromSummaryVO(summaryList, sumKey);
	}
	
	/**
	 * 更新分录列表视图
	 */
	private void updateSummaryView() {
		// Empties the previous summary group before a new one is built on every call, including
		// the one from onActivityResult.
		if (customerGroup != null)
			customerGroup.removeAllViews();
		customerGroup = new WADetailGroupView(this);
		
		if (summaryList.getItems() != null && summaryList.getItems().size() > 0) {
			for (short i = 0; i < summaryList.getItems().size(); i++) {
				final Summary summary = summaryList.getItems().get(i);
				editRowDetail = new WADetailRowView(this, WADetailRowView.RowType.INDEX_NAME_CLICKABLE);
				// Row text is name followed by count in parentheses, for example name "Lines" with
				// count "3" shows "Lines(3)".
				editRowDetail.setName(String.format("%s(%s)", summary.getName(), summary.getCount()));
				editRowDetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						//进入分录明细编辑列表页
						SettleDetailLineListEditActivity.show(SettleAddActivity.this, objectId, detailRowItemVO.waContextStruct);
					}
				});
				customerGroup.addRow(editRowDetail);
			}
		}
		
		if (summaryList.getItems() != null && summaryList.getItems().size() > 0 ) {
			detailView.addGroup(customerGroup);
		}
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed and routed to the same close path as the up button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backSaveData();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Hides the soft keyboard and closes the screen; the form is not written to the draft files
	 * here.
	 */
	private void backSaveData(){
		closeKeyBoard();
		finish();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 100 is the line list editor. Its result updates only the first summary row,
		// then returns so the reference-selection switch below is not reached.
		if(requestCode==100){
			int lineCount = data.getIntExtra("linecount", -1);
			boolean lineNeedSave = data.getBooleanExtra("havesave", false);
			if(lineNeedSave){
				// Only ever set to true here, so one save reported by the editor keeps the flag
				// set for the rest of this screen's life.
				lineNeeSave = lineNeedSave;
			}
			// For example, linecount 4 sets the first summary's count to "4" and redraws only the
			// summary group. A missing extra gives -1 and leaves the count alone.
			if(lineCount!=-1
					&&summaryList.getItems().size()>0){
				summaryList.getItems().get(0).setCount(lineCount+"");
				updateSummaryView();
			}
			return;
		}
		
		switch (resultCode) {
		// Result codes 34 and 37 return a reference selection under different extra keys. Both
		// apply the selection to the matching form row in place, without a full redraw.
		case 34: {
			ReferenceSelResultVO result = (ReferenceSelResultVO) data.getSerializableExtra("reference.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, result);
			break;
		}
		case 37: {
			ReferenceSelResultVO result = (ReferenceSelResultVO) data.getSerializableExtra("cusrefer.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this, detailView, result);
			break;
		}
		default:
			break;
		}
		
	}
	
	
	/**
	 * Launch entry that also forwards object JSON for the detail request. The permission table is
	 * refreshed via WAPermission.get before the check, and without the permission only a toast is
	 * shown.
	 */
	public static void show(Context mContext,String objectId,String addType,String crmObjectJson) {
		  WAPermission.get(mContext, null);
		  if(WAPermission.isPermissible("TCS0110_09")){
			  Intent mIntent = new Intent();
			  mIntent.setClass(mContext, SettleAddActivity.class);
			  mIntent.putExtra(CONSUMEADDOBJECTID_KEY, objectId);
			  mIntent.putExtra(SETTLEADD_ADDTYPE, addType);
			  mIntent.putExtra(SETTLEADD_CRMOBJECT, crmObjectJson);
			  mContext.startActivity(mIntent); 
		  }else{
			 Toast.makeText(mContext, mContext.getResources().getString(R.string.wa_no_au),Toast.LENGTH_LONG).show();
		  } 
	}
	
	/**
	 * Same as the four-argument form but omits the object JSON extra, so crmObjectJson is null in
	 * onCreate.
	 */
	public static void show(Context mContext,String objectId,String addType) {
		  WAPermission.get(mContext, null);
		  if(WAPermission.isPermissible("TCS0110_09")){
			  Intent mIntent = new Intent();
			  mIntent.setClass(mContext, SettleAddActivity.class);
			  mIntent.putExtra(CONSUMEADDOBJECTID_KEY, objectId);
			  mIntent.putExtra(SETTLEADD_ADDTYPE, addType);
			  mContext.startActivity(mIntent); 
		  }else{
			 Toast.makeText(mContext, mContext.getResources().getString(R.string.wa_no_au),Toast.LENGTH_LONG).show();
		  } 
	}

}
