/*
 * Shows the detail screen of one service record, such as a dispatch, part request, part
 * consumption or settlement, whose id and class id arrive as intent extras. onCreate reads both
 * extras, builds the header views, then getDetailData sends one request that carries three
 * actions: the object's detail, its list of operations and its sub-object summary. The response
 * fills the header strings, the row groups in detailRowItemVO, opeMenuList and summaryList, and
 * updateCustomerView then draws the groups followed by a clickable summary group. Menu item 1
 * opens a popup built from opeMenuList. Picking an entry sends an editDispatchState request, and
 * on success the groups it returns replace the ones on screen.
 */
package wa.android.mobileservice.worksheet.planperson;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.AttachmentListVO;
import nc.vo.wa.component.common.AttachmentVO;
import nc.vo.wa.component.common.DataItem;
import nc.vo.wa.component.common.DataItemList;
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
import wa.android.common.dynamicobject.objectlist.ObjectListGroupData;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.constants.WABaseServers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.moblileserbase.detail.MobileSerBaseDetailActivity;
import wa.android.uiframework.IconPopupMenu;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class PlanpersoninfoDetailActivity extends MobileSerBaseDetailActivity {
	/**
	 * Intent extra keys that onCreate reads. A caller must put both keys into the extras Bundle,
	 * because classid is used with endsWith in initOwnView right after it is read.
	 */
	public static final String PLANPERSON_OBJECTKEY = "ObjectId"; 
	public static final String PLANPERSON_CLASSIDKEY = "Classid";
	
	/**
	 * Sent to the server as "objectid" or "dispatchid" and passed on to the line list screen.
	 * classid picks the action bar title and is passed on too.
	 */
	String objectId = "";
	String classid = "";
	/**
	 * Header texts taken from the detail response: the class name, the "ufcode" extend value and
	 * the "date" extend value, in that order.
	 */
	String detailTopTitle1Str;
	String detailTopTitle2Str;
	String detailTopTitle3Str;
	TextView detailTopTitle1;
	TextView detailTopTitle2;
	TextView detailTopTitle3;
	LinearLayout detailTopLiner;
	
	/**
	 * Rebuilt on each updateSummaryView call, and added to detailView only when the summary has
	 * items.
	 */
	private WADetailGroupView customerGroup;
	private WADetailRowView editRowDetail;
	/**
	 * The manager draws detailRowItemVO.waDetailGroupList into detailView. Both requests write
	 * into that group list, and updateCustomerView reads it back.
	 */
	WARowItemManager waDetailRowItemManger;
	WARowItemParseVO detailRowItemVO;
	
	/**
	 * Filled only by the getWorksheetTaskOperation result. Each item's key becomes a popup entry,
	 * and that same text is sent back as dispatchedittype when the entry is picked.
	 */
	DataItemList opeMenuList;
	SummaryList summaryList;
	
	MenuItem moreitem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// getExtras() is dereferenced directly, so the launching Intent must carry a Bundle.
		objectId = this.getIntent().getExtras().getString(PLANPERSON_OBJECTKEY);
		classid = this.getIntent().getExtras().getString(PLANPERSON_CLASSIDKEY);
		waDetailRowItemManger = new WARowItemManager(this);
		detailRowItemVO = new WARowItemParseVO();
		// Order matters: the header TextViews are created here, and the detail response's
		// setTopText writes into them.
		initOwnView();
		getDetailData();
	}
	
	private void initOwnView() {
		// The title is picked by the end of the class id. For example, a classid ending in
		// "PartApply" gets partapply_detail_tile. A suffix not listed here leaves the action bar
		// title as the base class set it.
		if (classid.endsWith("EmpDispatch")) {
			actionBar.setTitle(getResources().getString(R.string.planperson_title));
		} else if (classid.endsWith("PartApply")) {
			actionBar.setTitle(getResources().getString(R.string.partapply_detail_tile));
		} else if (classid.endsWith("PartConsume")) {
			actionBar.setTitle(getResources().getString(R.string.consume_detailtitle));
		} else if (classid.endsWith("ServiceSettle")) {
			actionBar.setTitle(getResources().getString(R.string.settle_detailtitle));
		}
		actionBar.showUpButton(true);
		// The header layout is inflated without a parent and appended to detailTopView, which
		// comes from the base class and is made visible here.
		detailTopLiner = (LinearLayout) View.inflate(this, R.layout.layout_mt_detailtop_ms, null);
		detailTopTitle1 = (TextView) detailTopLiner.findViewById(R.id.detailtop_value1);
		detailTopTitle2 = (TextView) detailTopLiner.findViewById(R.id.detailtop_value2);
		detailTopTitle3 = (TextView) detailTopLiner.findViewById(R.id.detailtop_value3);
		detailTopView.addView(detailTopLiner);
		detailTopView.setVisibility(View.VISIBLE);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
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
		// Only item id 1 is handled here. It is kept in moreitem and opens the operations popup,
		// and every other id goes to the base class.
		if (item.getItemId() == 1) {
			moreitem = item;
			showSubMenu(this, moreitem);
		    return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void setTopText() {
		detailTopTitle1.setText(detailTopTitle1Str);
		detailTopTitle2.setText(detailTopTitle2Str);
		detailTopTitle3.setText(detailTopTitle3Str);
	}
	
	private void showSubMenu(Context context, MenuItem moreitem) {
		try {
			// The popup is anchored to the view in this activity whose id matches the menu item's
			// id. The cast requires the context to be a BaseActivity.
			int id = moreitem.getItemId();
	        BaseActivity activity = (BaseActivity)context;
	        View v = activity.findViewById(id);

			IconPopupMenu popup = new IconPopupMenu(activity.getSupportActionBar().getThemedContext(), v);
			
			popup.setOnMenuItemClickListener(new IconPopupMenu.OnMenuItemClickListener() {
	            public boolean onMenuItemClick(MenuItem item) {
	            	// The clicked entry's title is the DataItem key that setSubMenu added. It goes
	            	// straight into getActionData as the edit type.
	            	String name=item.getTitle().toString();
	            	getActionData(name);
	            	
	                return false;
	            }
	        });
			
			popup.setOnDismissListener(new IconPopupMenu.OnDismissListener() {
	            public void onDismiss(IconPopupMenu menu) {
	            }
	        });

	        MenuInflater inflater = popup.getMenuInflater();
	        // The homepage menu is inflated and then cleared at once, so the popup holds only the
	        // entries setSubMenu adds.
	        inflater.inflate(R.menu.homepage, popup.getMenu());
	        popup.getMenu().clear();
			setSubMenu(popup.getMenu());
	        popup.show();
	        
	        ListView listview=popup.getMenuListView();
	        listview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
				}
			});
		} catch (Exception e) {
		}
	}
	
	private void setSubMenu(Menu menu){
		// Every operation gets the same icon. An empty opeMenuList gives a popup with no entries.
		int icon = R.drawable.mt_menu_pjsl;
		for (DataItem dataItem : opeMenuList.getItems()) {
			menu.add(dataItem.getKey()).setIcon(icon);
		}
	}
		
	/**
	 * Builds one WACRMSERVICEEDIT instance with a single editDispatchState action. It sends the
	 * current objectId as dispatchid and op as dispatchedittype, with time, address and memo sent
	 * as empty strings.
	 */
	private WAComponentInstancesVO createEditStatusRequestVO(String op) {
		WAComponentInstancesVO cavo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> wacis = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid("WACRMSERVICEEDIT");
		Actions actions = new Actions();
		ArrayList<Action> actList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.editDispatchState);
		ReqParamsVO paramtags = new ReqParamsVO();
		ArrayList<ParamTagVO> params = new ArrayList<ParamTagVO>();
		params.add(new ParamTagVO("dispatchid",objectId));
		params.add(new ParamTagVO("dispatchedittype",op));
		params.add(new ParamTagVO("dispatchtime",""));
		params.add(new ParamTagVO("dispatchaddr",""));
		params.add(new ParamTagVO("dispatchmemo",""));
		paramtags.setParamlist(params);
		action.setParamstags(paramtags);
		actList.add(action);
		actions.setActions(actList);
		waci.setActions(actions);
		wacis.add(waci);
		cavo.setWaci(wacis);
		return cavo;
	}
	
	/**
	 * Bundles three component instances into one request so that one round trip loads the object,
	 * its operations and its summary. The operation and summary actions always send classid
	 * "Worksheet", not the classid field.
	 */
	private WAComponentInstancesVO createGetDetailRequestVO() {
		WAComponentInstancesVO cavo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> wacis = new ArrayList<WAComponentInstanceVO>();
		//get base info
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid("WACRMSERVICEQUERY");
		Actions actions = new Actions();
		ArrayList<Action> actList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.getCRMObject_WorksheetTask);
		ReqParamsVO paramtags = new ReqParamsVO();
		ArrayList<ParamTagVO> params = new ArrayList<ParamTagVO>();
		params.add(new ParamTagVO("objectid",objectId));
		paramtags.setParamlist(params);
		action.setParamstags(paramtags);
		actList.add(action);
		actions.setActions(actList);
		waci.setActions(actions);
		wacis.add(waci);
		
		//get op
		WAComponentInstanceVO wacifw = new WAComponentInstanceVO();
		wacifw.setComponentid("WACRMSERVICEEDIT");
		Actions actionsw = new Actions();
		ArrayList<Action> actListw = new ArrayList<Action>();
		Action actionw = new Action();
		actionw.setActiontype(ActionTypes.getWorksheetTaskOperation);
		ReqParamsVO paramtagsw = new ReqParamsVO();
		ArrayList<ParamTagVO> paramsw = new ArrayList<ParamTagVO>();
		paramsw.add(new ParamTagVO("classid","Worksheet"));
		paramsw.add(new ParamTagVO("objectid",objectId));
		paramtagsw.setParamlist(paramsw);
		actionw.setParamstags(paramtagsw);
		
		actListw.add(actionw);
		actionsw.setActions(actListw);
		wacifw.setActions(actionsw);
		wacis.add(wacifw);		
		
		//get summarylist
		WAComponentInstanceVO wacifs = new WAComponentInstanceVO();
		wacifs.setComponentid("WACRMSERVICEEDIT");
		Actions actionssm = new Actions();
		ArrayList<Action> actListsm = new ArrayList<Action>();
		Action actionsm = new Action();
		actionsm.setActiontype(ActionTypes.getCRMSubObjectSummary);
		ReqParamsVO paramtagssm = new ReqParamsVO();
		ArrayList<ParamTagVO> paramssm = new ArrayList<ParamTagVO>();
		paramssm.add(new ParamTagVO("classid","Worksheet"));
		paramssm.add(new ParamTagVO("objectid",objectId));
		paramtagssm.setParamlist(paramssm);
		actionsm.setParamstags(paramtagssm);
		
		actListsm.add(actionsm);
		actionssm.setActions(actListsm);
		wacifs.setActions(actionssm);
		wacis.add(wacifs);
		
		cavo.setWaci(wacis);
		return cavo;
	}
	
	
	/**
	 * acttitle is the text of the popup entry the user picked. The progress dialog stays up until
	 * either callback dismisses it.
	 */
	private void getActionData(String acttitle){
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();

		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createEditStatusRequestVO(acttitle),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO retWS = response.getmWAComponentInstancesVO();
						if(retWS != null){
							for(WAComponentInstanceVO bcvo : retWS.getWaci()){
								// Only WACRMSERVICEEDIT instances are read. updateCustomerView
								// runs once for each such instance after its actions are
								// processed, even when the flag reports failure, so a failed edit
								// redraws the groups already held.
								if(bcvo != null && "WACRMSERVICEEDIT".equals(bcvo.getComponentid())){
									for(Action acts : bcvo.getActions().getActions()){
										if(acts != null && ActionTypes.editDispatchState.equals(acts.getActiontype())){
											ResResultVO resulttags = acts.getResresulttags();
											if(resulttags == null) continue;
											int flag = resulttags.getFlag();
											String dataMsg = resulttags.getDesc();

											if (flag == 0) {// success
												
												// The list and the views are cleared before adding,
												// so the groups in the edit response replace what is
												// shown instead of being appended after it.
												detailRowItemVO.waDetailGroupList.clear();
												detailView.removeAllViews();
												List<ServiceCodeRes> scrxlist = resulttags.getServcieCodesRes().getScres();
												for (ServiceCodeRes tmps : scrxlist) {
													for (Object obj:tmps.getResdata().getList()) {
														if(obj != null && obj instanceof CRMObject){
															CRMObject customerobj = (CRMObject)obj;
															if(customerobj.getGroups() != null){
																for (WAGroup tagg:customerobj.getGroups()) {
																	detailRowItemVO.waDetailGroupList.add(tagg);
																}															
															}
														}
													}
												}
											}
											// A non-zero flag shows the server's description in a
											// dialog, and the groups are left as they were.
											if (flag != 0) {//fail
						
												showMsgDialog(dataMsg, true);
											}
										}
									}
									updateCustomerView();
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						// On a transport failure only the progress dialog is dismissed and no
						// message is shown.
						progressDlg.dismiss();
					}
				});
	}	
	
	
	/**
	 * Called once from onCreate. Its success path appends to waDetailGroupList without clearing
	 * it, and relies on the list being empty at that point.
	 */
	private void getDetailData() {
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();

		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createGetDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO retWS = response.getmWAComponentInstancesVO();
						if(retWS != null){
							for(WAComponentInstanceVO bcvo : retWS.getWaci()){
								// The response is routed first by component id, then by action
								// type, so each of the three results lands in its own branch
								// whatever order the server returns them in.
								if(bcvo != null && "WACRMSERVICEQUERY".equals(bcvo.getComponentid())){
									for(Action acts : bcvo.getActions().getActions()){
										if(acts != null && ActionTypes.getCRMObject_WorksheetTask.equals(acts.getActiontype())){
											ResResultVO resulttags = acts.getResresulttags();
											if(resulttags == null) continue;
											int flag = resulttags.getFlag();
											String dataMsg = resulttags.getDesc();

											if (flag == 0) {// success
												
												List<ServiceCodeRes> scrxlist = resulttags.getServcieCodesRes().getScres();
												for (ServiceCodeRes tmps : scrxlist) {
													for (Object obj:tmps.getResdata().getList()) {
														// Header values come from the extend keys "ufcode"
														// and "date". They are set for every CRMObject in the
														// list, so the last one decides what the header
														// shows.
														if(obj != null && obj instanceof CRMObject){
															CRMObject customerobj = (CRMObject)obj;
															// The class name is copied for every CRMObject, just
															// like the two extend values below. When a key is
															// missing, the previous value of that string is
															// kept.
															detailTopTitle1Str = customerobj.getClassname();
															if(customerobj.getExtend().get("ufcode") != null){
																detailTopTitle2Str = customerobj.getExtend().get("ufcode").getValue();
															}
															if(customerobj.getExtend().get("date") != null){
																detailTopTitle3Str = customerobj.getExtend().get("date").getValue();
															}
															setTopText();
															// Groups from every CRMObject in every service
															// result are appended in order. Objects with no
															// groups add nothing.
															if(customerobj.getGroups() != null){
																for (WAGroup tagg:customerobj.getGroups()) {
																	detailRowItemVO.waDetailGroupList.add(tagg);
																}															
															}
														} 
													}
												}
											}
											// A failure of the main detail action shows a dialog.
											// The groups list stays as it was, and the header
											// strings are not set.
											if (flag != 0) {//fail
						
												showMsgDialog(dataMsg, true);
											}
										}else if(acts != null 
												&& "getCRMObjectAttachmentList".equals(acts.getActiontype())){
											ResResultVO resulttags = acts.getResresulttags();
											if(resulttags == null) continue;
											
											int flag = resulttags.getFlag();
											String dataMsg = resulttags.getDesc();

											if (flag == 0) {// success
												
												List<ServiceCodeRes> scrxlist = resulttags.getServcieCodesRes().getScres();
												for (ServiceCodeRes tmps : scrxlist) {
													for (Object obj:tmps.getResdata().getList()) {
														if(obj != null && obj instanceof AttachmentListVO){
															AttachmentListVO el = (AttachmentListVO)obj;
															ObjectListGroupData opeMenuList = null;															
															List<AttachmentVO> atl = el.getAttachmentlist();
															if(atl != null){
																opeMenuList = new ObjectListGroupData();
																
																List<Map<String, String>> items = new ArrayList<Map<String, String>>();
																for (AttachmentVO cvo : atl) {
																	Map<String, String> item = new HashMap<String, String>();
																	String fileid = cvo.getFileid();
																	String filesize = cvo.getFilesize();
																	String filename = cvo.getFilename();
																	String filetype = cvo.getFiletype();
																	String downflag = cvo.getDownflag();
																	String creater = cvo.getCreater();
																	String createtime = cvo.getCreatetime();
																	String lock = cvo.getLock();
																	item.put("fileid", fileid);
																	item.put("filesize", filesize);
																	item.put("filename", filename);
																	item.put("filetype", filetype);
																	item.put("downflag", downflag);
																	item.put("creater", creater);
																	item.put("createtime", createtime);																
																	item.put("lock", lock);
																	Log.d("fileid",fileid);
																	Log.d("filesize",filesize);
																	Log.d("filename",filename);
																	Log.d("filetype",filetype);
																	Log.d("downflag",downflag);
																	Log.d("creater",creater);
																	Log.d("createtime",createtime);
																	Log.d("lock",lock);
																	items.add(item);
																}
																opeMenuList.setItems(items);
															}
															Log.d("附件列表的大小", ""+opeMenuList.getItems().size());
														}
													}
												}
											}
											if (flag != 0) {//fail
						
												toastMsg(dataMsg);
											}
										}
									}
								}else if(bcvo != null && "WACRMSERVICEEDIT".equals(bcvo.getComponentid())){
									for(Action acts : bcvo.getActions().getActions()){
										if(acts != null && ActionTypes.getWorksheetTaskOperation.equals(acts.getActiontype())){
											ResResultVO resulttags = acts.getResresulttags();
											if(resulttags == null) continue;
											int flag = resulttags.getFlag();
											String dataMsg = resulttags.getDesc();

											if (flag == 0) {// success
												
												List<ServiceCodeRes> scrxlist = resulttags.getServcieCodesRes().getScres();
												for (ServiceCodeRes tmps : scrxlist) {
													for (Object obj:tmps.getResdata().getList()) {
														if(obj != null && obj instanceof DataItemList){
															// When several DataItemList objects come back, the
															// last one wins. If none arrives, opeMenuList stays
															// null and the operations popup cannot be built.
															opeMenuList = (DataItemList)obj;
														}
													}
												}
											}
											// A failed operation query shows a dialog with the
											// server's description.
											if (flag != 0) {//fail
						
												showMsgDialog(dataMsg, true);
											}
										}else if(acts != null && ActionTypes.getCRMSubObjectSummary.equals(acts.getActiontype())){
											ResResultVO resulttags = acts.getResresulttags();
											if(resulttags == null) continue;
											int flag = resulttags.getFlag();
											String dataMsg = resulttags.getDesc();

											if (flag == 0) {// success
												
												List<ServiceCodeRes> scrxlist = resulttags.getServcieCodesRes().getScres();
												for (ServiceCodeRes tmps : scrxlist) {
													for (Object obj:tmps.getResdata().getList()) {
														if(obj != null && obj instanceof SummaryList){
															// When several SummaryList objects come back, the
															// last one wins. A missing list leaves summaryList
															// null, and no summary group is drawn.
															summaryList = (SummaryList)obj;
														}
													}
												}
											}
											if (flag != 0) {//fail
						
												// A failed summary action shows only a toast, while
												// the other two actions use a dialog.
												toastMsg(dataMsg);
											}
										}
									}								
								}
							}

							// Runs once after every instance has been handled, as long as the
							// response carried instances. A partly failed response still draws
							// whatever was filled in.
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
	 * Clears detailView, redraws every group from detailRowItemVO, then appends the summary group.
	 * The summary group therefore always sits below the detail groups.
	 */
	private void updateCustomerView() {
		detailView.removeAllViews();
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
		updateSummaryView();
	}	
	public void updateSummaryView(){
		// The previous group's rows are removed and a new group object is created on each call, so
		// repeated redraws do not pile up rows.
		if(customerGroup != null){
			customerGroup.removeAllViews();
		}
		this.customerGroup = new WADetailGroupView(this);
		// Builds one row per Summary, showing its name and count. With a null or empty list the
		// new group stays empty and is never added.
		if(this.summaryList != null && this.summaryList.getItems() != null && this.summaryList.getItems().size() > 0){
			for (short i = 0; i < this.summaryList.getItems().size(); i++) {
				final Summary item = this.summaryList.getItems().get(i);
				// Every row opens the same line list screen with the same extras, whichever
				// summary item was tapped.
				editRowDetail = new WADetailRowView(this, WADetailRowView.RowType.INDEX_NAME_CLICKABLE);
				editRowDetail.setName(item.getName());
				editRowDetail.setValue(item.getCount());
		        editRowDetail.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
				        intent.setClass(PlanpersoninfoDetailActivity.this, PersoninfoDetailLineListActivity.class);
				        Bundle bundle = new Bundle();  
				        // The line list screen receives this record's objectId and classid, plus
				        // the fixed sub-class id "WorksheetItem".
				        bundle.putString(PersoninfoDetailLineListActivity.DETAILLINE_OBJECTIDKEY, objectId);
				        bundle.putString(PersoninfoDetailLineListActivity.DETAILLINE_CLASSIDKEY, classid);
				        bundle.putString(PersoninfoDetailLineListActivity.DETAILLINE_SUBCLASSIDKEY, "WorksheetItem");
				        intent.putExtras(bundle);
				        startActivity(intent);   
				    }
				});            
				customerGroup.addRow(editRowDetail);
			}
		}	
		
		// The same condition as above, so the group is added to detailView only when it has at
		// least one row.
		if(this.summaryList != null && this.summaryList.getItems() != null && this.summaryList.getItems().size() > 0){
			detailView.addGroup(customerGroup);
		}
	}
}
