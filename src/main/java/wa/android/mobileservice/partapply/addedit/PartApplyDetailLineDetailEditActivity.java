/*
 * Screen for editing one detail line of a part application: it loads the line's groups from the
 * server, renders them as editable rows and submits the edited values back. onCreate reads the
 * object id and context struct from the launching intent. getDetailData then sends an
 * editCRMSubObject request, collects the returned CRMObject groups into detailRowItemVO and
 * renders them with updateCustomerView. The confirm menu item runs saveData, which serializes the
 * row views into an editSubmitCRMSubObject request and, on success, replaces the groups and leaves
 * through backAction. backAction tells the caller, through the havesave extra, whether the VO's
 * JSON differs from the snapshot waiVoJson taken at the last render.
 */
package wa.android.mobileservice.partapply.addedit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nc.vo.wa.component.common.DataItemList;
import nc.vo.wa.component.crm.CRMObject;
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

import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.dynamicobject.detailline.StorageProCustomerEntry;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.constants.WABaseServers;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.constants.ActionTypes;
import wa.android.mobileservice.moblileserbase.detialline.MobileSerBaseDLViewActivity;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.mobileservice.R;

/**
 * Uses the inherited actionBar, detailTopView, detailView, progressDlg, requestVO and
 * showMsgDialog for its layout, progress display and server calls.
 */
public class PartApplyDetailLineDetailEditActivity extends
		MobileSerBaseDLViewActivity {
	/**
	 * Intent extra key for the id of the line to edit; show() writes it, onCreate reads it, and
	 * both requests send it as subobjectid.
	 */
	public static final String OBJECTKEY = "objectid";
	/**
	 * Intent extra key for the context struct string, which both requests attach unchanged to
	 * their component instance.
	 */
	public static final String CONTEXTSTRUCT = "contextstruct";
	private WADetailGroupView customerGroup;
	private WADetailRowView editRowDetail;
	/**
	 * JSON of detailRowItemVO captured after each render; backAction compares against it to decide
	 * havesave.
	 */
	private String waiVoJson;
	/**
	 * Serves both as the key for serializing detailRowItemVO and as the parameter name that
	 * carries the edited JSON in the save request.
	 */
	private final String voKey = "crmobject";
	/**
	 * Renders groups into detailView and converts between the VO, the row views and JSON.
	 */
	WARowItemManager waDetailRowItemManger;
	/**
	 * Holds the returned context struct and group list; every render and serialization works from
	 * it.
	 */
	WARowItemParseVO detailRowItemVO;
	Button detailTopButton1;
	Button detailTopButton2;
	Button detailTopButton3;
	ImageButton detailTopButton4;
	LinearLayout detailTopLiner;
	TextView detailTopThemTxt;
	DataItemList opeMenuList;
	MenuItem moreitem;
	SummaryList summaryList;
	String detailThemTxt;
	String objectId="";
	String contextstruct="";
	/** The line class this screen edits; a subclass edits another class's lines. */
	protected String subClassId = "PartApplyItem";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// show() always supplies both extras, and these lines read them without a null check.
		objectId=this.getIntent().getExtras().getString(OBJECTKEY);
		contextstruct=this.getIntent().getExtras().getString(CONTEXTSTRUCT);
		// The returned manager is the one used for all later rendering and JSON conversion, so it
		// must be kept.
		waDetailRowItemManger =super.wafInitRowItemManager(waDetailRowItemManger);
		detailRowItemVO =  new WARowItemParseVO();

		// Title and hidden toolbar are set before the request so they are in place while the
		// progress dialog shows.
		initOwnView();
		getDetailData();

	}


	private void initOwnView() {
		actionBar.setTitle(getResources().getString(
				R.string.partapply_detaillineview_edittitle));
		actionBar.showUpButton(true);// 显示向上箭头
		this.detailTopView.setVisibility(View.GONE);// 默认情况顶部工具条不显示

	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onCreateOptionsMenu(Menu menu) {
		// Single confirm action; its id Menu.FIRST is what onOptionsItemSelected checks.
		moreitem = menu.add(Menu.NONE,Menu.FIRST+0,0,"");
		moreitem.setIcon(R.drawable.action_icon_confirm);
		MenuItemCompat.setShowAsAction(moreitem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Menu.FIRST + 0) {
			// The group list is replaced only when the save succeeds, because the request reads
			// the edited values from the row views that are still shown.
			this.saveData();
		} else {
			// Any other item leaves the screen without saving.
			backAction();
		}
		return true;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, so holding the key does not run backAction
		// repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backAction();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Always returns RESULT_CANCELED; the caller learns about changes only through havesave. If
	 * the VO still serializes to the last snapshot, havesave is false, otherwise true.
	 */
	private void  backAction(){
		Intent backintent=new Intent();
    	String httpReq_interProxy_vo = waDetailRowItemManger.wafGetJsonFromVO(this.detailRowItemVO,voKey);
    	backintent.putExtra("havesave", httpReq_interProxy_vo.equals(waiVoJson)?false:true);//是否修改要带回去
		this.setResult(Activity.RESULT_CANCELED, backintent);
		finish();
	}

	/**
	 * 获取详情ActionVO
	 */
	private WAComponentInstancesVO createGetDataVO() {
		// Builds one component instance holding one editCRMSubObject action; subclassid and
		// subobjectid pick the line, and the context struct is attached to the instance, not the
		// action.
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waComponentInstances = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
		waComponentInstanceVO
				.setComponentid("WACRMSERVICEEDIT");
		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.editCRMSubObject);// 编辑数据
		ReqParamsVO reqParamsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		paramlist.add(new ParamTagVO("subclassid",
				subClassId));
		paramlist.add(new ParamTagVO("subobjectid", objectId));
		reqParamsVO.setParamlist(paramlist);
		action.setParamstags(reqParamsVO);
		actionlist.add(action);
		actions.setActions(actionlist);
		waComponentInstanceVO.setActions(actions);
		waComponentInstanceVO.setContextstruct(contextstruct);
		waComponentInstances.add(waComponentInstanceVO);
		waComponentInstancesVO.setWaci(waComponentInstances);
		return waComponentInstancesVO;
	}

	private void getDetailData() {
		StorageProCustomerEntry.getProCustomerEntryInstance().clear();
		this.progressDlg.setMessage(getResources().getString(
				R.string.progressDlgMsg));
		this.progressDlg.show();
		this.requestVO(
				WABaseServers.getServerAddress(this)
						+ WABaseServers.SERVER_SERVLET_WA, createGetDataVO(),
				new OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse voHttpResponse) {
						progressDlg.dismiss();
						WAComponentInstancesVO waComponentInstancesVO = voHttpResponse
								.getmWAComponentInstancesVO();
						// Only the WACRMSERVICEEDIT instance and its editCRMSubObject action are
						// read; other instances and actions in the response are ignored.
						if (waComponentInstancesVO != null) {
							for (WAComponentInstanceVO waComponentInstanceVO : waComponentInstancesVO
									.getWaci()) {
								if (waComponentInstanceVO != null) {
									if ("WACRMSERVICEEDIT"
											.equals(waComponentInstanceVO
													.getComponentid())) {
										// Kept on the VO rather than in the contextstruct field,
										// so the save request still sends the value from the
										// intent.
										detailRowItemVO.waContextStruct = waComponentInstanceVO
												.getContextstruct();
										Actions actions = waComponentInstanceVO
												.getActions();
										for (Action action : actions
												.getActions()) {
											if (action != null) {
												if (ActionTypes.editCRMSubObject
														.equals(action
																.getActiontype())) {
													ResResultVO resResultVO = action
															.getResresulttags();
													// An action without result tags is skipped rather
													// than reported.
													if (resResultVO == null)
														continue;
													int flag = resResultVO.getFlag();// 返回的操作状态
													String descn = resResultVO
															.getDesc();// 返回的操作描述
													// Flag 0 means success; groups are appended to
													// whatever the list holds, and getDetailData is only
													// called from onCreate on a freshly created VO.
													if (flag == 0) {
														for (ServiceCodeRes r : resResultVO
																.getServcieCodesRes()
																.getScres()) {
															for (Object object : r
																	.getResdata()
																	.getList()) {
																// Only CRMObject entries contribute, and one with
																// null groups adds nothing.
																if (object != null&& object instanceof CRMObject) {
																	CRMObject crmObject = (CRMObject) object;
																	if (crmObject
																			.getGroups() != null)
																		for (WAGroup group : crmObject
																				.getGroups()) {
																			detailRowItemVO.waDetailGroupList
																					.add(group);
																		}
																}
															}
														}
													}
													if (flag != 0) {
														showMsgDialog(descn,
																true);
													}
												}
											}
										}

									}
								}
							}
						}
						// Runs even when the response had no instances VO or a nonzero flag, so
						// the screen shows whatever groups were collected, possibly none, and the
						// snapshot is refreshed.
						updateCustomerView();
					}

					@Override
					public void onVORequestFailed(VOHttpResponse voHttpResponse) {

						// Nothing is rendered and waiVoJson stays null, so a later backAction
						// reports havesave as true whenever the serialized VO is non-null.
						progressDlg.dismiss();
					}
				});
	}
		/**
		 * 获取保存数据ActionVO
		 */
		private WAComponentInstancesVO createSaveDataRequestVO() {
			// Same envelope as the load request, but with the editSubmitCRMSubObject action and
			// the edited JSON added.
			WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
			ArrayList<WAComponentInstanceVO> waComponentInstances = new ArrayList<WAComponentInstanceVO>();
			WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();
			waComponentInstanceVO
					.setComponentid("WACRMSERVICEEDIT");// 保存数据
			Actions actions = new Actions();
			ArrayList<Action> actionlist = new ArrayList<Action>();
			Action action = new Action();
			action.setActiontype(ActionTypes.editSubmitCRMSubObject);// 提交编辑数据
			ReqParamsVO reqParamsVO = new ReqParamsVO();
			ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
			paramlist.add(new ParamTagVO("subclassid",
					subClassId));
			// The JSON is taken at the moment saveData builds the request; edits made while it is
			// pending are not sent.
			String httpReq_json = this.waDetailRowItemManger.wafGetJsonFromView(
					this.detailRowItemVO, voKey);
			paramlist.add(new ParamTagVO(voKey, httpReq_json));
			paramlist.add(new ParamTagVO("subobjectid", objectId));
			reqParamsVO.setParamlist(paramlist);
			action.setParamstags(reqParamsVO);
			actionlist.add(action);
			actions.setActions(actionlist);
			waComponentInstanceVO.setActions(actions);
			waComponentInstances.add(waComponentInstanceVO);
			waComponentInstanceVO.setContextstruct(contextstruct);
			waComponentInstancesVO.setWaci(waComponentInstances);
			return waComponentInstancesVO;
		}

		/**
		 * 保存数据
		 */
		private void saveData() {
			progressDlg.setMessage(getResources().getString(
					R.string.progressDlgMsg));
			progressDlg.show();
			this.requestVO(
					WABaseServers.getServerAddress(this)
							+ WABaseServers.SERVER_SERVLET_WA,
					createSaveDataRequestVO(), new OnVORequestedListener() {
						@Override
						public void onVORequested(VOHttpResponse voHttpResponse) {
							progressDlg.dismiss();
							WAComponentInstancesVO waComponentInstancesVO = voHttpResponse
									.getmWAComponentInstancesVO();
							if (waComponentInstancesVO != null) {
								for (WAComponentInstanceVO waComponentInstanceVO : waComponentInstancesVO
										.getWaci()) {
									if (waComponentInstanceVO != null) {
										if ("WACRMSERVICEEDIT"
												.equals(waComponentInstanceVO
														.getComponentid())) {
											Actions actions = waComponentInstanceVO
													.getActions();
											for (Action action : actions
													.getActions()) {
												if (action != null) {
													if (ActionTypes.editSubmitCRMSubObject
															.equals(action
																	.getActiontype())) {
														ResResultVO resResultVO = action
																.getResresulttags();
														if (resResultVO == null)
															continue;
														int flag = resResultVO.getFlag();// 返回的操作状态
														String descn = resResultVO
																.getDesc();// 返回的操作描述

														if (flag == 0) {
															// Clearing first makes a successful save replace the
															// groups, whereas the load path appends.
															detailRowItemVO.waDetailGroupList.clear();
															for (ServiceCodeRes r : resResultVO
																	.getServcieCodesRes()
																	.getScres()) {
																for (Object object : r
																		.getResdata()
																		.getList()) {
																	if (object != null
																			&& object instanceof CRMObject) {
																		CRMObject crmObject= (CRMObject)object;
																		if (crmObject.getGroups() != null)
																			for (WAGroup group : crmObject
																					.getGroups()) {
																				detailRowItemVO.waDetailGroupList
																						.add(group);
																			}
																	}
																}
															}
															// backAction runs before updateCustomerView, so it
															// compares the groups the server returned with the
															// snapshot from the previous render; any difference
															// sets havesave to true. finish() is called here,
															// and the re-render after it only refreshes the
															// views and snapshot of the finishing screen.
															backAction();
															updateCustomerView();
														}
														// On a failed save the groups and views stay as they
														// were, so the user can correct them and confirm
														// again.
														if (flag != 0) {
															showMsgDialog(descn,
																	true);
														}
													}
												}
											}
										}
									}
								}
							}
						}

						@Override
						public void onVORequestFailed(
								VOHttpResponse voHttpResponse) {
							// A transport failure keeps the edits in place and shows no message.
							progressDlg.dismiss();
						}
					});
		}


		private void updateCustomerView() {
			// Views are rebuilt from detailRowItemVO each time, so values held only in the old row
			// views are lost.
			this.detailView.removeAllViews();
			this.waDetailRowItemManger.wafParseRowItem(this.detailRowItemVO, this, detailView);

			// Taken right after rendering, so the snapshot matches the VO the user starts editing
			// from.
			String httpReq_vo = waDetailRowItemManger.wafGetJsonFromVO(this.detailRowItemVO,voKey);
			waiVoJson =httpReq_vo;
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Result code 34 reads the picked value from the reference.result extra and 37 from
			// cusrefer.result. Either one updates the matching row in detailRowItemVO and
			// detailView without a server call, and other codes are ignored.
			if (resultCode == 34) {
				if (data == null) {
					return;
				}
				ReferenceSelResultVO resultVO = (ReferenceSelResultVO) data.getSerializableExtra("reference.result");
				this.waDetailRowItemManger.wafUpdateRowItem(this.detailRowItemVO, this, this.detailView,resultVO);
			}
			else if(resultCode == 37) {
				ReferenceSelResultVO resultVO = (ReferenceSelResultVO) data.getSerializableExtra("cusrefer.result");
				this.waDetailRowItemManger.wafUpdateRowItem(this.detailRowItemVO, this, this.detailView,resultVO);
			}
		}
		/**
		 * 跳转到该Activity
		 * @param activity
		 * @param objectId
		 * @param contextstruct
		 */
		public static void show(BaseActivity activity,String objectId,String contextstruct){
			// Started for a result with request code 100; the caller gets RESULT_CANCELED plus the
			// havesave extra set by backAction.
			Intent it = new Intent(activity,PartApplyDetailLineDetailEditActivity.class);
			it.putExtra(OBJECTKEY, objectId);
			it.putExtra(CONTEXTSTRUCT, contextstruct);
			activity.startActivityForResult(it, 100);
		}




}
