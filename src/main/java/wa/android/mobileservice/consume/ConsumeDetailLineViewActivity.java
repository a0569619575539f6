/*
 * Shows the fields of one consumption detail line. onCreate reads the objectId and classId extras
 * and calls getDetailData, which sends one WACRMSERVICEQUERY request with the
 * getCRMObject_PartConsumeItem action. The callback gathers every WAGroup of every returned
 * CRMObject into detailRowItemVO.waDetailGroupList. updateCustomerView then clears detailView and
 * lets WARowItemManager render those groups. A non-zero result flag shows its description in a
 * dialog instead.
 */
package wa.android.mobileservice.consume;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nc.vo.wa.component.crm.CRMObject;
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
import wa.android.common.dynamicobject.detailline.StorageProCustomerEntry;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.constants.WABaseServers;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.moblileserbase.detialline.MobileSerBaseDLViewActivity;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

public class ConsumeDetailLineViewActivity extends MobileSerBaseDLViewActivity {
	
	WARowItemParseVO detailRowItemVO;
	WARowItemManager waDetailRowItemManger;
	String objectid;
	String classId;
	public static final String OBJECTKEY = "objectId";
	/**
	 * Private, so other classes pass the class id through show rather than by key.
	 */
	private static final String CLASSIDKEY = "classId";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.objectid=getIntent().getExtras().getString(OBJECTKEY);
		this.classId = getIntent().getExtras().getString(CLASSIDKEY);
		// Both objects are created before getDetailData because its callback fills detailRowItemVO
		// and renders it with this manager.
		waDetailRowItemManger = new WARowItemManager(this);
		detailRowItemVO = new WARowItemParseVO();
		initOwnView();
		getDetailData();
	}
	private void initOwnView(){
		actionBar.setTitle(getResources().getString(R.string.consume_detaillineview_title));
		actionBar.showUpButton(true);
	}
	private WAComponentInstancesVO createGetDetailRequestVO(){

		WAComponentInstancesVO waciVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waciVO0= new WAComponentInstanceVO();
		waciVO0.setComponentid("WACRMSERVICEQUERY");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.getCRMObject_PartConsumeItem);
		ReqParamsVO paramsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramTagList = new ArrayList<ParamTagVO>();
		paramTagList.add(new ParamTagVO("classid",classId));
		paramTagList.add(new ParamTagVO("objectid",objectid));
		paramsVO.setParamlist(paramTagList);
		action.setParamstags(paramsVO);
		actionList.add(action);
		actions.setActions(actionList);
		waciVO0.setActions(actions);
		waciList.add(waciVO0);
		waciVO.setWaci(waciList);
		return waciVO;
	}	
	private void getDetailData(){
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		WAComponentInstancesVO paramsVO = createGetDetailRequestVO();
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA,
				paramsVO, new WABaseActivity.OnVORequestedListener() {
					
					@Override
					public void onVORequested(VOHttpResponse hrvo) {
						progressDlg.dismiss();
						WAComponentInstancesVO waciVO = hrvo.getmWAComponentInstancesVO();
						if (waciVO != null) {
							// Unlike the list screen, the component id and action type are
							// compared with equals, so case must match exactly.
							for (WAComponentInstanceVO wacompvo : waciVO.getWaci()) {
								if (wacompvo == null)
									continue;
								ResResultVO reResultVO = null;
								if ("WACRMSERVICEQUERY".equals(wacompvo.getComponentid())) {
									for (Action detailAction : wacompvo.getActions().getActions()) {
										if (detailAction != null && ActionTypes.getCRMObject_PartConsumeItem.equals(detailAction.getActiontype())) {

											reResultVO = detailAction.getResresulttags();
										} else {
											continue;
										}
										if (reResultVO == null) {
											// An action with no result tags is skipped, and
											// nothing is added for it.
											continue;
										}
										int flag = reResultVO.getFlag();
										String reString = reResultVO .getDesc();
										if (flag == 0) {

											Iterator<ServiceCodeRes>  iter = reResultVO.getServcieCodesRes().getScres().iterator();
											while(iter.hasNext()){
												ServiceCodeRes sResdata = iter.next();
												List<Object> listO = sResdata.getResdata().getList();
												for(Object o : listO){
													if(o!=null&&o instanceof CRMObject){
														CRMObject crmVO= (CRMObject)o;
														 if(crmVO.getGroups()!=null){
															 for( WAGroup g :crmVO.getGroups()){																												
																	// Groups are appended to the list held by
																	// detailRowItemVO, which is created once in
																	// onCreate.
																	detailRowItemVO.waDetailGroupList.add(g); 
																  
															  }
														 }																																							  
												 }
												}	
												
											}
										}
										// A non-zero flag adds no groups; its description is shown
										// in a dialog.
										if (flag != 0) {
											showMsgDialog(reString, true);
										}
									}
								} else {
									continue;
								}
							}
							// Runs once after all components are read, even if none matched, so
							// the view is rebuilt from whatever groups were gathered.
							updateCustomerView();
						} else {
							// With no instances in the response the dialog is already dismissed
							// and the view is left as it was.
							return;
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse hrvo) {
						// On failure only the dialog is closed; the detail view is not touched.
						progressDlg.dismiss();
					}
				});
	}
	private void updateCustomerView(){
		// Old rows are removed first so each render replaces the view instead of stacking on it.
		detailView.removeAllViews();
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO,
				ConsumeDetailLineViewActivity.this, detailView);
	}	
	public static void show(Context context, String objectid,String classId) {
		Intent i = new Intent(context, ConsumeDetailLineViewActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(OBJECTKEY,objectid);
		i.putExtra(CLASSIDKEY,classId);
		context.startActivity(i);
	}		

}
