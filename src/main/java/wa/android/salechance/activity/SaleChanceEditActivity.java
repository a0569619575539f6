/*
 * Lets the user edit, or formally change, an existing sale chance (an "Opportunity" object)
 * through a form the server describes, and keeps a local draft of it. On create it builds a draft
 * file name and a preference key for this record, then either offers to restore the saved draft or
 * fetches the form from the server. That same response also carries the workflow state and which
 * operation (edit or change) is allowed, and these set the title and drive the permission checks.
 * Reference rows open picker activities, whose results are written back into the row model and
 * checked by the server. Leaving saves a draft when the form has changed; submitting validates
 * locally, posts the form JSON and rebuilds the form from the server's reply.
 */
package wa.android.salechance.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.vo.wa.component.common.DataItem;
import nc.vo.wa.component.common.DataItemList;
import nc.vo.wa.component.crm.Flag;
import nc.vo.wa.component.salechance.SaleChanceEditDetailVO;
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
import wa.android.common.conponets.ReferenceSelect.ReferenceMultiSelectActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.dynamicobject.objectutil.CellCheckType;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.framework.WARowItemRelateHandler;
import wa.android.common.framework.wahttprequest.WAHTTPRequestHandler;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WAStringUtil;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.constants.WADynamicReferType;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.android.customer.customerRefer.CustomerMainReferSelActivity;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class SaleChanceEditActivity extends BaseActivity {
	private String salechanceid = null;
	/**
	 * Sent to the server as the "changeFlag" parameter only when the server has the
	 * "crmopportunitychange" ability. It can be overwritten by the operation the server reports in
	 * initialData.
	 */
	private int changeFlag = 0;// 0编辑  1变更
	/**
	 * Static, so every instance shares it. While false, initialViews forces the workflow status to
	 * "-1", the bottom button bar is hidden and the confirm menu item stays visible.
	 */
	private static boolean isCanSaveSubmitFlag = false;
	/**
	 * Subdirectory appended to the app file path. Both the draft save in backSaveData and the
	 * draft delete after a submit use the same full path.
	 */
	private static final String savePath = "SaleChanceEdit";
	/**
	 * Key under which the row model is serialized. It is also used as the JSON key compared in
	 * backSaveData and sent in the submit request.
	 */
	private static final String voKey ="salechanceeditdetail";
	/**
	 * Held for file-path lookups and WAPermission.get calls made from inside listeners, where
	 * "this" would be the anonymous class.
	 */
	Context context = this;
	
	/**
	 * Count of detail lines, shown in the detail-row label. It comes from the server reply, the
	 * row-detail screen's result or the preference saved on exit; null or empty is shown as "0".
	 */
	private String linenum = "0";
	/**
	 * Result code handed back on exit: 0 by default, and 100 once a submit has succeeded.
	 */
	private int editResultCode = 0;
	
	private static final String VISIBLE = "1";
	private static final String GONE = "0";
	
	private WADetailView detailView;
	WARowItemParseVO detailRowItemVO;
	WARowItemManager waDetailRowItemManger;
	/**
	 * Group view that holds the single detail-line row. It is created lazily and set to null after
	 * a submit so that a fresh one is built.
	 */
	WADetailGroupView group;
	private WADetailRowView editRowDetail;
	
	private MenuItem item,item2;
	public String currentStatusWorkFlow = "";
	/**
	 * Workflow state reported by the WACRMOBJECT reply. It is "-1" until then, and again if that
	 * reply fails; getPermission branches on it.
	 */
	private String workFlowFlag = "-1";
	/** 设置当前界面的ActionBar */
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.editSalesChance));
		actionBar.showUpButton(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The finally block runs whether or not inflation succeeded. It hides the second item,
		// hides the first only when isCanSaveSubmitFlag is set, and then drops both references so
		// the menu items are not kept after this call.
		try {
			getMenuInflater().inflate(R.menu.actionbar_menu, menu);
			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {
			return super.onCreateOptionsMenu(menu);
		}  finally{
			item = menu.findItem(R.id.action_menulist);
			item.setIcon(R.drawable.action_icon_confirm);
			if(isCanSaveSubmitFlag){
				item.setVisible(false);
			}
			item2 = menu.findItem(R.id.action_menulist2);
			item2.setVisible(false);
			if(item!=null){
				item = null;
			}
			if(item2!=null){
				item2=null;
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		
		// Items are told apart by their order value: 100 does nothing, 200 submits, and 0 (the up
		// button) runs the draft save and exit.
		if(item.getOrder()==100){
		}else if(item.getOrder()==200){
			submitEditSaleChance();
		}else if(item.getOrder()==0){
			backSaveData();
			this.finish();
		}
		return true;
	}
	/**
	 * Set from the row-detail screen's result. When true, it forces backSaveData to save the draft
	 * even if the form JSON is unchanged; a submit with flag 0 or 3 resets it.
	 */
	private Boolean ischange = false;
	/**
	 * 0 gives the edit title; any other value gives the change title.
	 */
	public void setActionBarChange(int flag){
		if(flag== 0){
			actionBar.setTitle(getString(R.string.editSalesChance));	
		}else{
			actionBar.setTitle(getString(R.string.changeSalesChance));
		}
	}
	/** 初始化页面 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress dialog must exist before initialData or the submit show it.
		initProgressDlg();
		try {
			// If the intent has no extras, the exception leaves salechanceid as "" and the title
			// as set by initActionBar.
			salechanceid = this.getIntent().getExtras().getString("salechanceid");
			changeFlag = this.getIntent().getExtras().getInt("changeFlag",0);
			//标题跟据changeflag来设置
			setActionBarChange(changeFlag);
		} catch (Exception e) {
			salechanceid = "";
		}
		// Decides whether the first request also asks WACRMOBJECT for the workflow flag.
		ablititySubmitworkflow = App.context().getServer().hasAbility("appsubmitworkflowV1210");
		
		// Gives each record its own draft file; for example, id "123" gives
		// "SaleChanceEditActivity.data123".
		saveTempName = this.saveTempName + salechanceid;
		 // Preference suffix made of the id plus a unique string of user, group and server URL
		 // with CR/LF stripped. backSaveData rebuilds the same key to store linenum and
		 // wafLoadData reads it back, so the two must stay identical.
		 pprefixName = "SaleChanceAddActivity" + salechanceid;
		 String oppnameFlag = wa.android.common.crm.App.APP_USERID + wa.android.common.crm.App.APP_GROUPID + wa.android.common.crm.App.APP_URL;
		 String pprefixFlag = WAStringUtil.wafGetUniqueStr(oppnameFlag).trim().replace("\r", "").replace("\n", "");
			pprefixName = pprefixName + "_" + pprefixFlag;
		 // The manager and the detail view must both exist before wafLoadData, which uses both to
		 // restore or fetch the form.
		 wafInitRowItemManager();
		//初始化Layout
		initialViews();
		//加载上次暂存数据
		wafLoadData();
	}
	  @Override  
	    protected void onDestroy() {  
	        closeKeyBoard();  
	        super.onDestroy();  
	    }  
	
	String pprefixName;
	private void initialViews(){
		// The layout must be set before any findViewById call, including those in
		// updateButtomButtonStatus.
		setContentView(R.layout.activity_salechance_edit_crm);
		// A placeholder model. wafLoadData replaces it with the draft or with a new one.
		detailRowItemVO = new WARowItemParseVO();
		Button backBtn = (Button)findViewById(R.id.salechanceedit_backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backSaveData();
			}
		});
		
		Button saveBtn = (Button)findViewById(R.id.salechancemain_saveBtn);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submitEditSaleChance();
			}
		});	
		detailView = (WADetailView)findViewById(R.id.salechanceedit_detailview);
		if (!isCanSaveSubmitFlag) {
			currentStatusWorkFlow = "-1";
		}
		// With the flag set, the status is still "" here, which falls into the last branch and
		// hides the right-hand button.
		updateButtomButtonStatus(currentStatusWorkFlow);
	}
	private String waiVoJson = "";
	private String saveTempName = "SaleChanceEditActivity.data";
	
	/**
	 * Compares the current form JSON with waiVoJson, the baseline taken at the last full render.
	 * The draft and request context are saved only when they differ or when the detail screen
	 * reported a change. The detail-line count is always stored, and then the activity finishes
	 * with editResultCode.
	 */
	private void backSaveData() {
		String json =  waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKey);
		if(!waiVoJson.equals(json) || ischange){//数据改变了要去保存
			// 1、将用户已输入的数据，转换成VO，并保存到本地
			String path = WAFileUtil.wafGetAppFilePath(context)
					+ SaleChanceEditActivity.savePath;
			waDetailRowItemManger.wafSaveRowItem(detailRowItemVO, path, saveTempName, voKey);
			// The context is saved under the draft name so that the restore path in wafLoadData
			// can reload it with wafLoadContext.
			WAHTTPRequestHandler.wafShareInstance(this).wafSaveContext(
					"WACRMSALECHANCE", saveTempName, this);
		}
		// Rebuilds the same key as pprefixName from onCreate; for example, it stores under
		// "WACRMSALECHANCE_SaleChanceAddActivity123_<unique>".
		String pre = "SaleChanceAddActivity" + salechanceid;
		String oppname = wa.android.common.crm.App.APP_USERID + wa.android.common.crm.App.APP_GROUPID + wa.android.common.crm.App.APP_URL;
		String opppre =  WAStringUtil.wafGetUniqueStr(oppname);
		opppre = pre + "_" + opppre.trim().replace("\r", "").replace("\n", "");
		writePreference("WACRMSALECHANCE_" + opppre, linenum);
		this.closeKeyBoard();
		Intent intent = new Intent();
		SaleChanceEditActivity.this.setResult(editResultCode, intent);
		SaleChanceEditActivity.this.finish();
		this.closeKeyBoard();
	}
	/**
	 * Guarded by the null check, so the manager and its listener are created once. The listener
	 * turns a tap on a reference row into a ReferenceSelVO and starts a picker with request code
	 * 0. onActivityResult therefore routes picker results by result code (37 or 34), not by
	 * request code.
	 */
	private void wafInitRowItemManager() {
		if (waDetailRowItemManger == null) {
			waDetailRowItemManger = new WARowItemManager(this);
			waDetailRowItemManger
					.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {
						public void onReferRowClick(
								String waiReferIdStr,
								String waiReferActionTypeStr,
								String waiReferMarkStr,
								String waiReferExtraStr,
								String waiReferTitleStr,
								TWARowItemIndexPath currentRowItemWaIndexPath,
								String waiReferModeStr, String waiFiledName,
								String waiFiledValue, String waiCellCheckType) {

							// 1、需要做的准备工作：
							// 1.1、制作参照传入参数
							ReferenceSelVO repVO = new ReferenceSelVO();
							repVO.waiReferIsHaveSearchBarB = false;
							repVO.waiReferIsMutiSectionB = false;
							repVO.waiReferMarkStr = waiReferMarkStr;
							repVO.waiReferIdStr = waiReferIdStr;
							// Group and row indexes travel with the request so that the chosen
							// value is written back into the same cell.
							repVO.waiReferRowGroup = currentRowItemWaIndexPath.waGroupIndex;
							repVO.waiReferRowRow = currentRowItemWaIndexPath.waRowIndex;
							repVO.waiCellCheckType = waiCellCheckType;
							repVO.waiFiledName = waiFiledName;
							repVO.waiFiledValue = waiFiledValue;

							// The customer type is matched ignoring case and uses its own picker
							// activity; the other known types are matched exactly.
							if ("getCustomerReferList"
									.equalsIgnoreCase(waiReferActionTypeStr)) {

								repVO.waiReferTitleStr = getResources()
										.getString(R.string.cratteedit_selectcustom);
								repVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCUSTOMER_AT;
								repVO.waiReferConponetIdStr = "WA00013";
								repVO.waiReferIsHaveSearchBarB = true;
								Intent waiIntent = new Intent();
								waiIntent.setClass(
										SaleChanceEditActivity.this,
										CustomerMainReferSelActivity.class);

								waiIntent.putExtra("cusrefer.paramkey", repVO);
								startActivityForResult(waiIntent, 0);
							} else {
								// Known types get a fixed title, action type and component id. Any
								// other type takes its search-bar setting and component id from
								// WADynamicReferType.
								if ("getCurrencyReferList"
										.equals(waiReferActionTypeStr)) {

									repVO.waiReferTitleStr = getResources()
											.getString(
													R.string.createedit_selecttitle_currence);
									repVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTCURRENCE_AT;
									repVO.waiReferConponetIdStr = "WAASARCHIVEREF";

								} else if ("getDepartmentReferList"
										.equals(waiReferActionTypeStr)) {
									repVO.waiReferIsHaveSearchBarB = true;
									repVO.waiReferTitleStr = getResources()
											.getString(
													R.string.creatteedit_selectDepartment);
									repVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTDEPARTMENT_AT;
									repVO.waiReferConponetIdStr = "WAASARCHIVEREF";
								} else if ("getHRPersonReferList"
										.equals(waiReferActionTypeStr)) {
									repVO.waiReferIsHaveSearchBarB = true;
									repVO.waiReferTitleStr = getResources()
											.getString(
													R.string.creatteedit_selectowner);
									repVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTPERSON_AT;
									repVO.waiReferConponetIdStr = "WAASARCHIVEREF";
								} else if ("getTypeReferList"
										.equals(waiReferActionTypeStr)) {

									repVO.waiReferTitleStr = getResources()
											.getString(
													R.string.creatteedit_selectType);
								    repVO.waiReferActionTypeStr = ActionTypes.WA_CREATEEDIT_SELECTSALECHANCETYPE_AT;
									repVO.waiReferConponetIdStr = "WACRMREF";
									
								} else {

									repVO.waiReferTitleStr = waiReferTitleStr;
									repVO.waiReferActionTypeStr = waiReferActionTypeStr;
									repVO.waiReferIsHaveSearchBarB = WADynamicReferType.getIsHaveSearchBar(waiReferActionTypeStr);
									repVO.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(waiReferActionTypeStr);
								}

								Intent waiIntent = new Intent();
								// Only mode "multirefer" opens the multi-select picker; every
								// other mode, null included, opens the single-select picker.
								if (waiReferModeStr != null
										&& "multirefer"
												.equals(waiReferModeStr)) {

									waiIntent
											.setClass(
													SaleChanceEditActivity.this,
													ReferenceMultiSelectActivity.class);
								} else {

									waiIntent.setClass(
											SaleChanceEditActivity.this,
											ReferenceSelectActivity.class);
								}

								waiIntent.putExtra("reference.paramkey", repVO);
								
								// Filter values taken from related rows are attached only when at
								// least one exists.
								HashMap<String, String> filtersValues = WARowItemRelateHandler.parseFiltersToMap(detailRowItemVO, currentRowItemWaIndexPath);
								if(filtersValues!=null&&filtersValues.size()>0){
									waiIntent.putExtra("intentParamFilter", filtersValues);
								}

								startActivityForResult(waiIntent, 0);
							}
						}
					});
		}
	}
	//查询加载上次退出时保存的数据
	private void wafLoadData() {
		final String path = WAFileUtil.wafGetAppFilePath(context) + savePath;
		final String save = this.saveTempName;
		detailRowItemVO = waDetailRowItemManger.wafLoadRowItem(path, save, voKey);
		if (detailRowItemVO != null) {
			// 1、如果“上一次”数据存在，则提示用户是否加载。
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so one of the two buttons has to run and the form is never left
			// empty.
			builder.setCancelable(false)
					.setTitle(R.string.createedit_havelast)
					.setPositiveButton(R.string.createedit_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									updateSaleChanceDetailViews();
									String pre = pprefixName;
									String oppname = "WACRMSALECHANCE" + "_" + pre;
									linenum = readPreference(oppname);
									updateSaleChanceeditRowDetail(linenum);
									// 2、再加载上次保存的上下文
									WAHTTPRequestHandler.wafShareInstance(SaleChanceEditActivity.this)
											.wafLoadContext(
													"WACRMSALECHANCE",
													save, SaleChanceEditActivity.this);
								}
							})
					.setNegativeButton(R.string.createedit_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// 2、否则，初始化数据
									waDetailRowItemManger.wafDeleteCacheRowItem(path, save);
									
									// initialData appends server groups to this list, so clearing
									// it first keeps the draft groups from being shown alongside
									// them.
									detailRowItemVO.waDetailGroupList.clear();
									initialData();
								}
							}).show();
		} else {
			// 1、如果“上一次”数据不存在，则可以直接初始化数据
			detailRowItemVO = new WARowItemParseVO();
			initialData();
		}
	}
	/**
	 * Sends the combined request built by createGetSaleChanceEditRequestVO and walks each
	 * component in the reply, handling the form data, the workflow flag and the allowed operation.
	 */
	private void initialData() {
		progressDlg.show();
		requestVO(
				Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, 
				createGetSaleChanceEditRequestVO(), 
				new WABaseActivity.OnVORequestedListener() {

					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
					}

					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO waci = response.getmWAComponentInstancesVO();
						if(waci != null){
							for(WAComponentInstanceVO wai : waci.getWaci()){
								
								if(wai == null)  continue;
								if("WACRMSALECHANCE".equals(wai.getComponentid())){
									
									for(Action act : wai.getActions().getActions()){										
										// Only the edit-load action of this component is read;
										// null actions and other action types are skipped.
										if(act == null || !ActionTypes.WA_SALECHANCE_EDIT_GETCREATE_AT.equals(act.getActiontype())) continue;

										ResResultVO result = act.getResresulttags();
										if(result == null) continue;
										
										int flag = result.getFlag();	
										String desc = result.getDesc();
										// Flag 0 appends every group from each
										// SaleChanceEditDetailVO in the reply. linenum takes the
										// value of the last such object, and the form is then
										// rendered and the detail row rebuilt. Any other flag
										// shows the server's description.
										if(flag == 0){
											
											//生成数据并显示
											for(ServiceCodeRes scres : result.getServcieCodesRes().getScres()){
												
												for(Object rw : scres.getResdata().getList()){
													
													if(rw != null && rw instanceof SaleChanceEditDetailVO){
														
														SaleChanceEditDetailVO detailVo = (SaleChanceEditDetailVO) rw;
														linenum = detailVo.getLinenum();
														if(detailVo.getGroup() != null){
															for(WAGroup g : detailVo.getGroup()){
																	detailRowItemVO.waDetailGroupList.add(g);
															}
														}
													}
												}
											}
											updateSaleChanceDetailViews();
											updateSaleChanceeditRowDetail(linenum);
										}
									if(flag != 0) {
										showMsgDialog(desc, true);
									}
									}				
								}
								if(wai==null) continue;
								else if("WACRMOBJECT".equals(wai.getComponentid())){
									
									for(Action a : wai.getActions().getActions()){
										if(a==null) continue;
										else if("getWorkflowFlag".equals(a.getActiontype())){
											//单据工作流状态
											ResResultVO result = a.getResresulttags();
											if(result == null) continue;
											int flag = result.getFlag();	
											String desc = result.getDesc();
											if(flag == 0){
												Flag obj = (Flag)result.getResultObject();
												 workFlowFlag = obj.getValue();
											}
											else{
												workFlowFlag = "-1";
											}
										}
									}
								}
								
								
								
								if(wai==null) continue;
								else if("WACRMSERVICEEDIT".equals(wai.getComponentid())){
									
									for(Action a : wai.getActions().getActions()){
										if(a==null) continue;
										else if(ActionTypes.getWorksheetTaskOperation.equals(a.getActiontype())){
											//可执行的操作（编辑或变更）
											ResResultVO result = a.getResresulttags();
											if(result == null) continue;
											int flag = result.getFlag();	
											if(flag == 0){
												DataItemList resultObject = (DataItemList)result.getResultObject();
												if (null != resultObject){
													List<DataItem> items = resultObject.getItems();
													if (items != null && 0 < items.size()){
														for (int i = 0; i < items.size(); i++){
															DataItem item = items.get(i);
															if ("opportunityedit".equalsIgnoreCase(item.getKey())){
																if ("1".equalsIgnoreCase(item.getValue())){
																	changeFlag = 0;
																	setActionBarChange(changeFlag);
																	// getPermission reads workFlowFlag, so the server's
																	// value counts only if the WACRMOBJECT instance came
																	// earlier in this loop; otherwise the "-1" default
																	// applies.
																	if (!getPermission()) {
																		showMsgDialog(getResources().getString(R.string.no_permission),true);
																	}
																	return;
																}
															} else if ("opportunitymodify".equalsIgnoreCase(item.getKey())){
																if ("1".equalsIgnoreCase(item.getValue())){
																	changeFlag = 1;
																	setActionBarChange(changeFlag);
																    //权限判断.......
																	WAPermission.get(context, null);
																	if (!WAPermission.isPermissible("MK0201_40")) {
																		showMsgDialog(getResources().getString(R.string.no_permission),true);
																	}
																	return;
																}
															}
														}
														
														 
													}
												}
												
											}
										}
									}
								}
							}
						}				
					}
				}
		);
	}
	
	/**
	 * States "0" and "-1" need "MK0201_01"; states "1" and "2" need both
	 * "CRMOBJECT.Opportunity.MODIFY" and "MK0201_01"; any other state gives false. For example,
	 * state "2" with MODIFY granted but "MK0201_01" denied falls through to false. Each check
	 * refreshes WAPermission first.
	 */
	public boolean getPermission(){
		boolean flag = false;
		if(workFlowFlag.equalsIgnoreCase("0") || workFlowFlag.equalsIgnoreCase("-1")){
			WAPermission.get(context, null);
			return WAPermission.isPermissible("MK0201_01");
		}else if(workFlowFlag.equalsIgnoreCase("1") || workFlowFlag.equalsIgnoreCase("2")){
			WAPermission.get(context, null);
			if(WAPermission.isPermissible("CRMOBJECT.Opportunity.MODIFY")){
				WAPermission.get(context, null);
				if(WAPermission.isPermissible("MK0201_01")){
					return true;
				}
			}else{
				return false;
			}
		}
		
		return flag;
	}
	/**创建请求
	 * @return
	 */
	public WAComponentInstancesVO createGetSaleChanceEditRequestVO(){
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		
		//WACRMSALECHANCE
		List<WAComponentInstanceVO> wais = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO salechanceWAI = new WAComponentInstanceVO();
		salechanceWAI.setComponentid("WACRMSALECHANCE");
		Actions salechanceActions = new Actions();
		List<Action> acts = new ArrayList<Action>();
		Action act = new Action();
		act.setActiontype(ActionTypes.WA_SALECHANCE_EDIT_GETCREATE_AT);
		ReqParamsVO rpvo = new ReqParamsVO();
		List<ParamTagVO> ptvs = new ArrayList<ParamTagVO>();
		ptvs.add(new ParamTagVO("salechanceid", salechanceid));
		ptvs.add(new ParamTagVO("salechanceid", salechanceid));
		
		// For example, changeFlag 1 is sent as the string "1".
		if(App.context().getServer().hasAbility("crmopportunitychange")){
			//销售机会区分编辑或者变更
			ptvs.add(new ParamTagVO("changeFlag", changeFlag + ""));
		}
		
		rpvo.setParamlist(ptvs);
		act.setParamstags(rpvo);
		acts.add(act);
		salechanceActions.setActions(acts);	
		salechanceWAI.setActions(salechanceActions);
		wais.add(salechanceWAI);
		// The field starts true, but onCreate reassigns it from the server ability before any
		// request is built.
		if(ablititySubmitworkflow){
			WAComponentInstanceVO crmobjectWAI = new WAComponentInstanceVO();
			crmobjectWAI.setComponentid("WACRMOBJECT");
			Actions crmobjectActions = new Actions();
			List<Action> acts2 = new ArrayList<Action>();
			Action act2 = new Action();
			act2.setActiontype("getWorkflowFlag");
			ReqParamsVO rpvo2 = new ReqParamsVO();
			List<ParamTagVO> ptvs2 = new ArrayList<ParamTagVO>();
			ptvs2.add(new ParamTagVO("classid", "Opportunity"));
			ptvs2.add(new ParamTagVO("objectid", salechanceid));
			rpvo2.setParamlist(ptvs2);
			act2.setParamstags(rpvo2);
			acts2.add(act2);
			crmobjectActions.setActions(acts2);	
			crmobjectWAI.setActions(crmobjectActions);
			wais.add(crmobjectWAI);
		}
		// Asks which operations, edit or change, the server allows on this Opportunity; the answer
		// is read back in initialData.
		WAComponentInstanceVO wa_crmservice = new WAComponentInstanceVO();
		wa_crmservice.setComponentid("WACRMSERVICEEDIT");
		Actions wa_crmserviceActions = new Actions();
		List<Action> waserviceacts = new ArrayList<Action>();
		Action waserviceact = new Action();
		waserviceact.setActiontype(ActionTypes.getWorksheetTaskOperation);
		ReqParamsVO wasreviceop = new ReqParamsVO();
		List<ParamTagVO> warpArr = new ArrayList<ParamTagVO>();
		warpArr.add(new ParamTagVO("classid","Opportunity"));
		warpArr.add(new ParamTagVO("objectid",salechanceid));
		wasreviceop.setParamlist(warpArr);
		waserviceact.setParamstags(wasreviceop);
		waserviceacts.add(waserviceact);
		wa_crmserviceActions.setActions(waserviceacts);
		wa_crmservice.setActions(wa_crmserviceActions);
		wais.add(wa_crmservice);		
		
		vo.setWaci(wais);
		return vo;
	}
	//更新销售机会的详细信息显示
	public void updateSaleChanceDetailViews(){
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);	
		waiVoJson =  waDetailRowItemManger.wafGetJsonFromVO(detailRowItemVO, voKey);
	}
	
	/**
	 * Null or empty is shown as "0", so "3" gives a label ending in "(3)". The group view is
	 * created on first use and re-added if the detail view no longer holds it. It is then emptied
	 * and given one fresh row, so repeated calls do not stack rows.
	 */
	public void updateSaleChanceeditRowDetail(String ln){
		if(ln==null||ln.equals("")) ln = "0";
		// 明细行所在的分组
		if(group==null){
			group = new WADetailGroupView(this);
			detailView.addGroup(group);
		}else if(!detailView.getGroup().contains(group)){
				detailView.addGroup(group);
		}
		group.clearRows();
		editRowDetail = new WADetailRowView(this, WADetailRowView.RowType.NAME_ICON);

			editRowDetail
					.setOnRowClickListener(new View.OnClickListener() {
						// Scans every item for the customer, department and owner names and passes
						// their ids, with a later match overwriting an earlier one. It sends the
						// current linenum field rather than the label value and uses request code
						// 1, which onActivityResult handles.
						public void onClick(View view) {
							detailView.refreshDrawableState();
							Intent waiIntent = new Intent();
							waiIntent
									.setClass(SaleChanceEditActivity.this,
											SaleChanceRowDetailShowActivity.class);
							waiIntent.putExtra("prenumber",linenum);
							waiIntent.putExtra("salechanceid",salechanceid);
							for(WAGroup g: detailRowItemVO.waDetailGroupList){
								if(g.getRow()!=null)
								for(RowVO r: g.getRow()){
								   if(r.getItem()!=null)
									for(ItemVO i: r.getItem()){
										if(i!= null&&i.getName()!=null){
											if(i.getName().equals("AccountCCusAbbName")){
												waiIntent.putExtra("accountID", i.getId());
											}
											if(i.getName().equals("DepartmentName")){
												waiIntent.putExtra("DepartmentID", i.getId());
											}
											if(i.getName().equals("OwnerName")){
												waiIntent.putExtra("OwnerID", i.getId());
											}
										}
									}
								}
							}
							startActivityForResult(waiIntent, 1);
						}
					});

			editRowDetail.setName("销售机会行明细" + "(" + ln + ")");
			group.addRow(editRowDetail);
		}
	
	/**
	 * Dispatch is on resultCode first. RESULT_OK with request 1 is the detail screen; 37 and 34
	 * are the customer and generic picker results, which differ only in the extra's key.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1:
				// A missing "linenumber" resets the count to "0". Falling into the inner default
				// case is harmless because it only breaks.
				if(data.getExtras().getString("linenumber")==null){
					linenum = "0";
				}else{
				   linenum = data.getExtras().getString("linenumber");
				}
				ischange = data.getExtras().getBoolean("ischange");
				updateSaleChanceeditRowDetail(linenum);
			default:
				break;
			}
			break;
		case 37:
			// The chosen value is written into the row model and the view, and the whole form is
			// serialized under "crmobject" for a server-side cell check. Only a successful check
			// re-renders the form.
			ReferenceSelResultVO resultVO = (ReferenceSelResultVO) data
					.getSerializableExtra("cusrefer.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this,
					detailView, resultVO);
			final String jsonString = waDetailRowItemManger
					.wafGetJsonFromView(detailRowItemVO, "crmobject");
			cellCheckData(progressDlg, detailRowItemVO, "Opportunity", salechanceid,
					"OpportunityItem", jsonString, resultVO.filedName,
					resultVO.waiSelItemIdStr, resultVO.waiSelItemValueStr,
					ActionTypes.WA_SALECHANCE_EDIT_GETCREATE_AT,
					CellCheckType.SALE_CHANCE, resultVO.waiReferRowGroup,
					resultVO.waiReferRowRow, new BaseActivity.OnNetEndListener() {

						public void onNetEnd(boolean successed) {
							if (successed) {
								updateCustomerView();
							}
						}
					});
			break;
		case 34:
			ReferenceSelResultVO selrefVO = (ReferenceSelResultVO) data
					.getSerializableExtra("reference.result");
			waDetailRowItemManger.wafUpdateRowItem(detailRowItemVO, this,
					detailView, selrefVO);
			final String jsonString2 = waDetailRowItemManger
					.wafGetJsonFromView(detailRowItemVO, "crmobject");
			cellCheckData(progressDlg, detailRowItemVO, "Opportunity", salechanceid,
					"OpportunityItem", jsonString2, selrefVO.filedName,
					selrefVO.waiSelItemIdStr, selrefVO.waiSelItemValueStr,
					ActionTypes.WA_SALECHANCE_EDIT_GETCREATE_AT,
					CellCheckType.SALE_CHANCE, selrefVO.waiReferRowGroup,
					selrefVO.waiReferRowRow, new BaseActivity.OnNetEndListener() {

						public void onNetEnd(boolean successed) {
							if (successed) {
								updateCustomerView();
							}
						}
					});
			break;
		default:
			break;
		}

	}
	/**
	 * Re-renders from the row model without touching waiVoJson, so picker edits still count as
	 * changes when backSaveData compares JSON. The detail-line row is rebuilt because
	 * removeAllViews drops it too.
	 */
	private void updateCustomerView(){
		detailView.removeAllViews();	
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this,
				detailView);
		updateSaleChanceeditRowDetail(linenum);
	}
	//提交保存数据
	private void submitEditSaleChance(){
		// Local validation comes first; any non-empty message is shown and nothing is sent.
		String validateResultStr = waDetailRowItemManger
				.wafCheckValue(detailRowItemVO);
		if (validateResultStr != null && !validateResultStr.equals("")) {
			showMsgDialog(validateResultStr, false);
			return;
		}
		
		progressDlg.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();		
		requestVO(
				Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, 
				createSubmitEditSaleChanceRequestVO(), 
				new WABaseActivity.OnVORequestedListener() {

					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
					}

					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO waci = response.getmWAComponentInstancesVO();
						if(waci != null){
							for(WAComponentInstanceVO wai : waci.getWaci()){
								
								if(wai==null) continue;
								else if(!"WACRMSALECHANCE".equals(wai.getComponentid())) continue;
										
									for(Action a : wai.getActions().getActions()){
										if(a==null) continue;
										if(!ActionTypes.WA_SALECHANCE_EDITSUBMIT_GETCREATE_AT.equals(a.getActiontype())) continue;
										
										ResResultVO result = a.getResresulttags();
										if(result == null) continue;
										
										int flag = result.getFlag();
										String desc = result.getDesc();
										String tempname = saveTempName;
										if(flag == 0){
			
											// On success the draft is deleted and the form is
											// rebuilt from the returned data. editResultCode becomes
											// 100 so the caller refreshes.
											ischange = false;
											// The groups are cleared and group is set to null
											// before the reply is appended. This keeps old and new
											// groups from mixing and makes
											// updateSaleChanceeditRowDetail create a fresh group
											// view. updateSaleChanceDetailViews then resets the
											// JSON baseline to the saved form.
											String path = WAFileUtil.wafGetAppFilePath(context) + SaleChanceEditActivity.savePath;//本地暂存的路径
											waDetailRowItemManger.wafDeleteCacheRowItem(path, tempname);//删除本地暂存数据
											detailRowItemVO.waDetailGroupList.clear();
											detailView.removeAllViews();
											group=null;
											editResultCode = 100;
											
											
											//生成数据并显示
											for(ServiceCodeRes scres : result.getServcieCodesRes().getScres()){
												
												for(Object rw : scres.getResdata().getList()){
													
													if(rw != null && rw instanceof SaleChanceEditDetailVO){
														
														SaleChanceEditDetailVO detailVo = (SaleChanceEditDetailVO) rw;
														linenum = detailVo.getLinenum();
														if(detailVo.getGroup() != null){
														for(WAGroup g : detailVo.getGroup()){
														   detailRowItemVO.waDetailGroupList.add(g);
														}
														}
													}
												}
											}
											updateSaleChanceDetailViews();
											updateSaleChanceeditRowDetail(linenum);
											showMsgDialog("保存成功", false);	
										
										 }else if(flag == 3){
											// Flag 3 also discards the draft and empties the form,
											// then shows the server's message. Only the positive
											// button ends the activity, with result 100.
											ischange = false;
										    String path = WAFileUtil.wafGetAppFilePath(context) + SaleChanceEditActivity.savePath;//本地暂存的路径
											waDetailRowItemManger.wafDeleteCacheRowItem(path, tempname);//删除本地暂存数据
											
											//1.销毁明细
											detailRowItemVO.waDetailGroupList.clear();
											
											//2.销毁详细界面
											detailView.removeAllViews();
											group=null;
											MADialog.show("提示", desc, new String[]{"确定"},
													SaleChanceEditActivity.this,
													new MADialog.DialogListener() {

														@Override
														public void onButtonClick(
																MADialog.ButtonFlag flag) {
															if (flag == MADialog.ButtonFlag.POSITIVE) {
																setResult(100);
																SaleChanceEditActivity.this.finish();
															}
														}

														@Override
														public void onCancel() {
															
														}
													}); 								
										 }
										  // Any other flag shows the server's description as a
										  // toast, unless it is blank.
										  if(flag != 0&& flag != 3 && !"".equalsIgnoreCase(desc.trim())) {
												toastMsg(desc);
																						}			 
									}
									  
							}
							
						}				
					}
				}
		);
	}
	
	/**
	 * A single action that sends the id and the full row-model JSON, under the same key used for
	 * drafts.
	 */
	private WAComponentInstancesVO createSubmitEditSaleChanceRequestVO(){
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		
		//WACRMSALECHANCE
		List<WAComponentInstanceVO> wais = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO salechanceWAI = new WAComponentInstanceVO();
		salechanceWAI.setComponentid("WACRMSALECHANCE");
		Actions salechanceActions = new Actions();
		List<Action> acts = new ArrayList<Action>();
		Action act = new Action();
		act.setActiontype(ActionTypes.WA_SALECHANCE_EDITSUBMIT_GETCREATE_AT);
		ReqParamsVO rpvo = new ReqParamsVO();
		List<ParamTagVO> ptvs = new ArrayList<ParamTagVO>();
		ptvs.add(new ParamTagVO("salechanceid", salechanceid));
		ptvs.add(new ParamTagVO("salechanceeditdetail",waDetailRowItemManger.wafGetJsonsString(detailRowItemVO, voKey)));
		rpvo.setParamlist(ptvs);
		act.setParamstags(rpvo);
		acts.add(act);
		salechanceActions.setActions(acts);	
		salechanceWAI.setActions(salechanceActions);
		wais.add(salechanceWAI);

		vo.setWaci(wais);
		return vo;
	}
	private boolean ablititySubmitworkflow = true;
	/**
	 * When isCanSaveSubmitFlag is false the whole bar is hidden. Otherwise the right-hand button
	 * is shown only for status "0"; "2" relabels it to resubmit but keeps it hidden, and "-1", "1"
	 * and any other value hide it. The left button is always labelled and wired to
	 * submitEditSaleChance.
	 */
	public void updateButtomButtonStatus(String workFlowStatus) {
		LinearLayout btnAddLayout = (LinearLayout) findViewById(R.id.add_object_bottom_btn_ll);
		TextView savebtn = (TextView) findViewById(R.id.tvBtnBottomRight);
		TextView submitbtn1 = (TextView) findViewById(R.id.tvBtnBottomLeft);
		btnAddLayout.setVisibility(View.VISIBLE);
		if (!isCanSaveSubmitFlag) {
			savebtn.setText(getString(R.string.submit_button_name));
			savebtn.setVisibility(View.GONE);
			submitbtn1.setVisibility(View.GONE);
			btnAddLayout.setVisibility(View.GONE);
		} else{
		    if("-1".equalsIgnoreCase(workFlowStatus) || "1".equalsIgnoreCase(workFlowStatus)){
		    	savebtn.setText(getString(R.string.submit_button_name));
		    	savebtn.setVisibility(View.GONE);
   		} else if ("0".equalsIgnoreCase(workFlowStatus) || "2".equalsIgnoreCase(workFlowStatus)){
			    if("2".equalsIgnoreCase(workFlowStatus)){
				savebtn.setText(getString(R.string.resubmit_button_name));
				savebtn.setVisibility(View.GONE);
			    }else{
				savebtn.setText(getString(R.string.submit_button_name));
				savebtn.setVisibility(View.VISIBLE);
			  savebtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						toastMsg("提交未实现");
						
					}
				});
			    }
		   }else
		   {
			  savebtn.setVisibility(View.GONE);
		   }
			}
		
		submitbtn1.setText("保存");
		submitbtn1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				submitEditSaleChance();
			}
		
		});
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
        // The back key goes through backSaveData, which saves the draft and finishes. Returning
        // true stops the default back handling from running as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	backSaveData();
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
}
