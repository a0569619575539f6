/*
 * Shows a server-built form for annulling one leave voucher and sends the edited form back.
 * onCreate reads the voucher id from the launching intent, prepares the row-item manager, then
 * calls loadContent. loadContent requests the RETRIEVEANNULLEAVE action of component
 * WAHRATTENDANCE and copies the returned Form's groups into detailRowItemVO before rendering them.
 * Reference rows open a selection activity, and its result is merged back into the same row in
 * onActivityResult. submit validates detailRowItemVO, posts it as JSON under
 * SUBMITRETRIEVEANNULLEAVE with the same voucher id, and on success sets RESULT_OK and finishes.
 */
package wa.android.hrattendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import nc.vo.wa.component.common.Form;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceMultiSelectActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelResultVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.hr.activity.BaseActivity;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.view.WADetailView;
import wa.android.constants.WABaseServers;
import wa.android.constants.WADynamicReferType;
import wa.android.constants.WAMessageText;
import wa.android.hr.constants.ActionTypes;
import wa.android.hr.constants.MessageText;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.hrattendance.R;

public class AnnulLeaveEditActivity extends BaseActivity {
	
	/**
	 * Read from the "VoucherId" extra and sent unchanged as the VoucherId parameter of both the
	 * retrieve request and the submit request.
	 */
	private String leaveId;
	WADetailView detailView;
	WARowItemManager detailRowItemManager;
	/**
	 * The row data the detail view is built from, and the data that validation and submit read;
	 * loadContent replaces it on every successful load.
	 */
	WARowItemParseVO detailRowItemVO;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_hr);
		
		detailView=(WADetailView)findViewById(R.id.retrieve_detailview);
		
		// The progress dialog has to exist before loadContent, which shows it straight away.
		initProgressDlg();
		TextView retrieveTitle=(TextView)findViewById(R.id.retrieve_titleview);
		retrieveTitle.setText(R.string.annulleaveTitle);
		
		initBtnListener();
		
		Intent intent=getIntent();
		if(intent!=null){
			leaveId=intent.getStringExtra("VoucherId");
		}
		
		// Must run before loadContent, because the response handler and submit both use
		// detailRowItemManager.
		initRowItemManager();
		
		loadContent();
	}
	
	private void initBtnListener() {
		Button sButn = (Button)findViewById(R.id.submit_btn);
		sButn.setText(R.string.annulleaveSubmit);
		sButn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void loadContent() {
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA,
				this.createRetrieveRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse respnseVO) {
						progressDlg.dismiss();
						WAComponentInstancesVO responseInstancesVO = respnseVO
								.getmWAComponentInstancesVO();
						WAComponentInstanceVO instanceVO;
						// A missing level anywhere in the chain (instances, component, action,
						// result tags, form) ends in the same no-data dialog.
						if (responseInstancesVO != null
								&& (instanceVO = responseInstancesVO.getComponent("WAHRATTENDANCE")) != null) {
							// 这里做请求后的处理工作
							Action resultAction = instanceVO.getAction(ActionTypes.RETRIEVEANNULLEAVE);
							if (resultAction != null) {
								ResResultVO result = resultAction.getResresulttags();
								if (result != null) {
									// A non-zero flag means the server refused, and its own
									// description text is shown.
									if (result.getFlag() != 0) {
										showMsgDialog(result.getDesc(), true);
									} else {
										Form form = (Form)result.getResultObject();
										if (form != null) {
											// A fresh VO, so the groups from a previous load are
											// not kept alongside the new ones.
											detailRowItemVO=new WARowItemParseVO();
											for(WAGroup group:form.getGroups()){
												detailRowItemVO.waDetailGroupList.add(group);
											}
											updateDetailView();
										}else{
											showMsgDialog(WAMessageText.RESPONSE_NO_DATA, true);
										}
									}
								} else {
									showMsgDialog(
											WAMessageText.RESPONSE_NO_DATA, true);
								}
							}else{
								showMsgDialog(
										WAMessageText.RESPONSE_NO_DATA, true);
							}
						} else {
							showMsgDialog(WAMessageText.RESPONSE_NO_DATA, true);
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse respnseVO) {
						progressDlg.dismiss();
						// If the load fails there is no form to edit, so the screen closes.
						finish();
					}
				});
	}
	
	private void initRowItemManager(){
		detailRowItemManager = new WARowItemManager(this);
		detailRowItemVO = new WARowItemParseVO();
		detailRowItemManager
		.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {
			// 弹出refer 的listener
			@Override
			public void onReferRowClick(String waiReferIdStr,
					String waiReferActionTypeStr, String waiReferMarkStr,
					String waiReferExtraStr, String waiReferTitleStr,
					TWARowItemIndexPath indexPath, String waiReferMode, String waiFiledName, String waiFiledValue, String waiCellCheckType) {
				// Both search-bar and multi-section start false; the search-bar flag is then
				// overwritten by the value WADynamicReferType gives for the action type.
				ReferenceSelVO waiReferSelSetVO = new ReferenceSelVO();
				waiReferSelSetVO.waiReferIsHaveSearchBarB = false;
				waiReferSelSetVO.waiReferIsMutiSectionB = false;
				waiReferSelSetVO.waiReferMarkStr = waiReferMarkStr;
				waiReferSelSetVO.waiReferIdStr = waiReferIdStr;
				
				// The group and row index go with the request, so wafUpdateRowItem can later write
				// the chosen value back into the same row.
				waiReferSelSetVO.waiReferRowGroup = indexPath.waGroupIndex;
				waiReferSelSetVO.waiReferRowRow = indexPath.waRowIndex;
				waiReferSelSetVO.waiReferTitleStr = waiReferTitleStr;
				waiReferSelSetVO.waiReferActionTypeStr = waiReferActionTypeStr;
				waiReferSelSetVO.waiReferIsHaveSearchBarB = WADynamicReferType
						.getIsHaveSearchBar(waiReferActionTypeStr);
				waiReferSelSetVO.waiReferConponetIdStr = WADynamicReferType
						.getReferComponetId(waiReferActionTypeStr);
				
				waiReferSelSetVO.waiCellCheckType=waiCellCheckType;
				waiReferSelSetVO.waiFiledName=waiFiledName;
				waiReferSelSetVO.waiFiledValue = waiFiledValue;
				Intent intent = new Intent();
				// Only the exact mode "multirefer" opens multi-select; a null mode or any other
				// value opens single select.
				if (waiReferMode != null
						&& "multirefer".equals(waiReferMode)) {
					intent.setClass(AnnulLeaveEditActivity.this, ReferenceMultiSelectActivity.class);
				} else {
					intent.setClass(AnnulLeaveEditActivity.this,
							ReferenceSelectActivity.class);
				}
				intent.putExtra("reference.paramkey", waiReferSelSetVO);
				// Request code 0 is not checked later; onActivityResult looks only at the result
				// code.
				AnnulLeaveEditActivity.this.startActivityForResult(intent, 0);
			}
		});
	}
	
	private void submit(){
		//检查由检查统一处理
		String errorStr = detailRowItemManager.wafCheckValue(detailRowItemVO);
		// A null or empty string from wafCheckValue means every row passed, and only then is the
		// request sent.
		if (errorStr != null && !errorStr.equals("")) {
			this.showMsgDialog(errorStr, false);
			return;
		}
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, this.createSubmitRequestVO(), new WABaseActivity.OnVORequestedListener(){
			 @Override
			public void onVORequestFailed(VOHttpResponse respnseVO){
				// On failure the dialog closes but the activity stays open, so the user can submit
				// again.
				progressDlg.dismiss();
			}

			 @Override
			public void onVORequested(VOHttpResponse respnseVO) {
				progressDlg.dismiss();			
				
				WAComponentInstancesVO responseInstancesVO = respnseVO
						.getmWAComponentInstancesVO();
				WAComponentInstanceVO instanceVO;
				if (responseInstancesVO != null
						&& (instanceVO = responseInstancesVO.getComponent("WAHRATTENDANCE")) != null) {
					Action resultAction = instanceVO.getAction(ActionTypes.SUBMITRETRIEVEANNULLEAVE);
					if (resultAction != null && resultAction.getResresulttags() != null) {
						// Success needs both flag 0 and that exact description text; anything else
						// shows the server's description as an error.
						if(resultAction.getResresulttags().getFlag()==0 && 
								resultAction.getResresulttags().getDesc().equals("提交成功！")){
							MADialog.show(MADialog.DLG_TITLE, MessageText.RESPONSE_SUBMIT_OK, new String[] { "确定" },AnnulLeaveEditActivity.this, new MADialog.DialogListener(){
								@Override
								public void onButtonClick(MADialog.ButtonFlag flag) {
									// Only the positive button returns RESULT_OK and closes the
									// screen; cancelling the dialog keeps the user on the form.
									if (flag == MADialog.ButtonFlag.POSITIVE) {
										setResult(RESULT_OK, new Intent());
										finish();
									}
								}
								@Override
								public void onCancel() {
								}
							});
						}else{
							showMsgDialog(resultAction.getResresulttags().getDesc(), false);
						}					
					}else {
						showMsgDialog(WAMessageText.RESPONSE_NO_DATA, false);
					}
				} else {
					showMsgDialog(WAMessageText.RESPONSE_NO_DATA, false);
				}
			 }
		 });	
	}

	/**
	 * Old rows are removed first so a rebuild does not stack on the previous one; group 0 is then
	 * expected to exist so its header can be hidden.
	 */
	protected void updateDetailView(){
		detailView.removeAllViews();
		detailRowItemManager.wafParseRowItem(detailRowItemVO, this, detailView);
		detailView.getGroup(0).hideGroupHeader();
	}
	
	private WAComponentInstancesVO createRetrieveRequestVO(){
		WAComponentInstancesVO retVO=new WAComponentInstancesVO();
		retVO.appendComponent("WAHRATTENDANCE").appendAction(ActionTypes.RETRIEVEANNULLEAVE).appendParameter("VoucherId", leaveId);
		return retVO;
	}
	
	private WAComponentInstancesVO createSubmitRequestVO(){
		WAComponentInstancesVO retVO=new WAComponentInstancesVO();
		// The whole edited form is serialised by the row manager and sent under the key "form".
		retVO.appendComponent("WAHRATTENDANCE").appendAction(ActionTypes.SUBMITRETRIEVEANNULLEAVE)
		.appendParameter("VoucherId", leaveId)
		.appendParameter("form", 
				detailRowItemManager.wafGetJsonsString(detailRowItemVO, "form"));
		return retVO;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only result code 34 carries a selection; any other result leaves the rows unchanged.
		if (resultCode == 34) {
			ReferenceSelResultVO refereSelResultVO = (ReferenceSelResultVO) intent.getSerializableExtra("reference.result");
			// 根据改变的位置 改变显示
			if (detailRowItemManager != null) {
				detailRowItemManager.wafUpdateRowItem(this.detailRowItemVO, this, this.detailView, refereSelResultVO);
			}
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("销假编辑");
		actionBar.showUpButton(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so this method adds no menu items.
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Runs the same validation and request as the submit button.
		if (id == R.id.action_submit) {
			this.submit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
