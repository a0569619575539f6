/*
 * Shows an overtime application form, either blank for a new request or filled from an existing
 * voucher, and submits new requests to the server. onCreate reads the intent extras, wires the
 * submit button and label bar, then calls initRowItemManager and loadContent. loadContent picks
 * requestAdd when there is no voucher id and requestDetail otherwise, and both copy the groups of
 * the returned Form into detailRowItemVO before updateDetailView renders them into detailView.
 * detailRowItemManager, detailRowItemVO and detailView are shared by all later steps: submit
 * validates and serializes the rows, reference picks come back through onActivityResult into the
 * same rows, and a successful edit in OvertimeEditActivity triggers a full reload.
 */
package wa.android.hrattendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;

import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.common.Form;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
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
import wa.android.common.framework.WARowItemRelateHandler;
import wa.android.common.hr.activity.BaseActivity;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.view.MALabelLayout;
import wa.android.common.view.WADetailEditRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.PortalMessageInfo;
import wa.android.constants.WABaseActionTypes;
import wa.android.constants.WABaseServers;
import wa.android.constants.WADynamicReferType;
import wa.android.constants.WAMessageText;
import wa.android.hr.constants.ActionTypes;
import wa.android.hr.constants.CommonConstants;
import wa.android.hr.constants.MessageText;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.hrattendance.R;

public class OvertimeDetailActivity extends BaseActivity
{
	/**
	 * Parsed form groups from the last successful load. A new instance replaces it on each load,
	 * and it stays null until a Form arrives.
	 */
	WARowItemParseVO detailRowItemVO;
	WADetailView detailView;
	WARowItemManager detailRowItemManager;
	/**
	 * Taken from the "VoucherId" extra. Null means a new request: the submit button stays visible,
	 * submit sends the form, and no edit menu is built.
	 */
	private String overtimeId = null;
	private Button submit_btn;
	/**
	 * Becomes true only when the task-info part of the detail response carries a non-empty task
	 * id. updateDetailView then adds the approval-history label.
	 */
	private boolean isShowApprovalHistory = false;
	private String taskid;
	private String status = null;
	private MALabelLayout mLabelLayout;
	/**
	 * Labels shown in mLabelLayout. A clicked label view's id is used as an index into this list.
	 */
	private ArrayList<String> relateObject = new ArrayList<String>();
	/**
	 * Forwarded from the intent to the add request and to the edit screen.
	 */
	private String computeMethod;
	/**
	 * Item id of the edit menu entry.
	 */
	public final static int ACTIONBAR_ITEMID_EDIT = 0;
	/**
	 * Request code for the edit screen. Reference pickers use request code 0, so onActivityResult
	 * tells their results apart by result code instead.
	 */
	public final static int REQUEST_ACTIONBAR_EDIT = 1;
	/**
	 * Builds the view references first. initRowItemManager must run before loadContent because the
	 * load callbacks call updateDetailView, which uses detailRowItemManager.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_hr);
		initProgressDlg();
		Button VoucherAttach_btn = (Button) findViewById(R.id.leaveDetail_AttachmentBtn);
		VoucherAttach_btn.setVisibility(View.GONE);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setText(R.string.overtimeSubmit);
		submit_btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				submit();
			}
		});

		Intent intent = getIntent();
		if (intent != null)
		{
			// A non-null id means an existing voucher is shown read-only here, so the submit
			// button is hidden.
			overtimeId = intent.getStringExtra("VoucherId");

			//隐藏提交按钮
			if (overtimeId != null)
				submit_btn.setVisibility(View.GONE);
				//隐藏voucher
			else
				VoucherAttach_btn.setVisibility(View.GONE);
			// status decides in onCreateOptionsMenu whether the edit entry appears.
			status = intent.getStringExtra("status");
			computeMethod = intent.getStringExtra("computeMethod");
		}
		detailView = (WADetailView) findViewById(R.id.retrieve_detailview);
		mLabelLayout = (MALabelLayout) findViewById(R.id.label_layout);
		mLabelLayout.setOnMALabelClickListener(new MALabelLayout.OnMALabelClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// Only the approval-history label does anything. It passes the taskid captured by
				// requestDetail to the public approval-history module.
				String name = relateObject.get(v.getId());
				if (getString(R.string.approval_history).equals(name))
				{
					intent.putExtra("taskid", taskid);
					intent.putExtra("title", "加班申请单");
					App.productManager().loadPublicModule(OvertimeDetailActivity.this, PortalMessageInfo.PRODUCTFROMMTR, "ApprovalHistoryLoader", PortalMessageInfo.PRODUCTFROMATTENDANCE, intent);
				}
			}
		});

		TextView approval_titleView = (TextView) this.findViewById(R.id.retrieve_titleview);
		approval_titleView.setText("加班申请");
		initRowItemManager();
		loadContent();
	}

	/**
	 * wafCheckValue returns a warning text for invalid rows. Any non-empty text is shown and stops
	 * the submit before the progress dialog opens.
	 */
	private void submit() {
		String warningInfo = detailRowItemManager.wafCheckValue(detailRowItemVO);

		if(warningInfo != null && !warningInfo.equals("")){
			showMsgDialog(warningInfo,false);
			return;
		}

		progressDlg.show();
		// Only a new request is sent. An existing voucher is changed through the edit screen.
		if (overtimeId == null)
		{
			requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createSubmitRequestVO(), new WABaseActivity.OnVORequestedListener() {
				@Override
				public void onVORequested(VOHttpResponse resVO) {
					progressDlg.dismiss();

					WAComponentInstancesVO result = resVO.getmWAComponentInstancesVO();
					if (result != null) {
						WAComponentInstanceVO component = result.getComponent("WAHRATTENDANCE");
						if (component != null) {
							//Submit
							Action responseAction = component.getAction(ActionTypes.SUBMIT_OVERTIME);

							if (responseAction != null && responseAction.getResresulttags() != null) {
								ResResultVO resresult=responseAction.getResresulttags();
								// Flag 0 means the server accepted the form. Confirming the dialog
								// returns RESULT_OK to the caller and closes the screen. Any other
								// flag shows the server's description instead.
								if (resresult.getFlag()==0)
								{
									MADialog.show(MADialog.DLG_TITLE, MessageText.RESPONSE_SUBMIT_OK, new String[]{"确定"}, OvertimeDetailActivity.this, new MADialog.DialogListener() {
										public void onButtonClick(MADialog.ButtonFlag buttonFlag) {
											if (buttonFlag == MADialog.ButtonFlag.POSITIVE) {
												Intent intent = new Intent();
												setResult(RESULT_OK, intent);
												OvertimeDetailActivity.this.finish();
											}
										}
										public void onCancel() {}
									});
									return;
								}
								showMsgDialog(responseAction.getResresulttags().getDesc(), false);
								return;
							}
						}
					}

					// Reached when the response lacks the component, the action or its result
					// tags.
					showMsgDialog(WAMessageText.RESPONSE_NO_DATA,false);
				}

				@Override
				public void onVORequestFailed(VOHttpResponse resVO) {
					progressDlg.dismiss();
					showMsgDialog(WAMessageText.RESPONSE_NO_DATA, false);
				}
			});
		}
	}
	/**
	 * The whole form is sent as one JSON string under "form", built from the current row values,
	 * together with the person id stored in preferences.
	 */
	private WAComponentInstancesVO createSubmitRequestVO()
	{
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		requestVO.appendComponent("WAHRATTENDANCE").
				appendAction(ActionTypes.SUBMIT_OVERTIME).
				appendParameter("personid", this.readPreference("PERSON_ID")).appendParameter("form", detailRowItemManager.wafGetJsonsString(detailRowItemVO, "form"));
		return requestVO;
	}
	
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("加班单");
		actionBar.showUpButton(true);
	}
	
	
	/**
	 * A null or empty voucher id both load a blank form. The progress dialog is dismissed in each
	 * request callback.
	 */
	private void loadContent(){
		progressDlg.show();
		if (TextUtils.isEmpty(overtimeId)) {
			requestAdd();
		} else {
			requestDetail();
		}
	}
	private void requestAdd(){
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createAddOvertimeRequestVO(), new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse resVO) {
				progressDlg.dismiss();
				WAComponentInstancesVO result = resVO.getmWAComponentInstancesVO();
				// A null result, meaning no matching component or action, is shown as the no-data
				// message.
				ResResultVO resresult = getResResultVOByComponentIdAndActionType(result,"WAHRATTENDANCE",ActionTypes.GET_OVERTIME_RETRIEVE);
				if (resresult != null) {
					if (resresult.getFlag() == 0) {
						Object object = resresult.getResultObject();
						// When the result object is a null Form, the view is left as it was and no
						// message appears.
						Form form =(Form)object;
						if (form != null) {
							detailRowItemVO = new WARowItemParseVO();
							for (WAGroup group : form.getGroups()) {
								detailRowItemVO.waDetailGroupList.add(group);
							}
							updateDetailView();
						}
					} else {
						showMsgDialog(resresult.getDesc(),true);
					}
				} else {
					showMsgDialog(WAMessageText.RESPONSE_NO_DATA,true);
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse resVO) {
				progressDlg.dismiss();
				showMsgDialog(WAMessageText.RESPONSE_NO_DATA, true);
			}
		});
	}
	private WAComponentInstancesVO createAddOvertimeRequestVO()
	{
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		// The person code comes from the current session here, while submit and detail requests
		// read PERSON_ID from preferences.
		String personCode=App.context().getSession().getUser().getPersonCode();
		requestVO.appendComponent("WAHRATTENDANCE").
				appendAction(ActionTypes.GET_OVERTIME_RETRIEVE).
				appendParameter("computeMethod",computeMethod).
				appendParameter("personid", personCode).
				appendParameter("date","");
		return requestVO;
	}
	/**
	 * One response can carry two components. The task-info component is read first so that
	 * isShowApprovalHistory is already set when updateDetailView builds the labels.
	 */
	private void requestDetail() {
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, createOvertimeDetailRequestVO(), new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse resVO) {
				progressDlg.dismiss();
				WAComponentInstancesVO result = resVO.getmWAComponentInstancesVO();
				if (result != null) {
					WAComponentInstanceVO component = result.getComponent("WA00002");
					if (component != null) {
						Action getInfoAction = component.getAction(WABaseActionTypes.GET_TASK_INFO);
						if (getInfoAction != null) {
							ResResultVO resresult = getInfoAction.getResresulttags();
							if (resresult != null && resresult.getFlag() == 0) {
								Object obj = resresult.getResultObject();
								DataValue dataValue = (DataValue)obj;
								if (dataValue != null) {
									taskid = dataValue.getValue();
									isShowApprovalHistory = !TextUtils.isEmpty(taskid);
								}
							}
						}
					}

					// The form itself comes from the attendance component.
					component = result.getComponent("WAHRATTENDANCE");
					if (component != null) {
						Action responseAction = component.getAction(ActionTypes.GET_OVERTIME_DETAIL);
						if (responseAction != null) {
							ResResultVO resresult = responseAction.getResresulttags();
							if (resresult!=null)
							{
								// A non-zero flag shows the server text and skips rendering.
								// Missing tags or a null Form leave the view unchanged without any
								// message.
								if (resresult.getFlag() != 0)
								{
									showMsgDialog(resresult.getDesc(), true);
									return;
								}
								Object object = resresult.getResultObject();
								Form form=(Form)object;
								if (form != null) {
									detailRowItemVO = new WARowItemParseVO();
									for (WAGroup group : form.getGroups()) {
										detailRowItemVO.waDetailGroupList.add(group);
									}

									updateDetailView();
								}
							}


						}
					}
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse resVO) {
				progressDlg.dismiss();
				showMsgDialog(WAMessageText.RESPONSE_NO_DATA, true);
			}
		});
	}
	
	/**
	 * Rebuilds the whole detail view from detailRowItemVO. The header of the first group is then
	 * hidden, so at least one group must have been parsed.
	 */
	private void updateDetailView() {
		detailView.removeAllViews();
		detailRowItemManager.wafParseRowItem(detailRowItemVO, this, detailView);
		detailView.getGroup(0).hideGroupHeader();
		
		
		detailRowItemManager.wafGetJsonsString(detailRowItemVO, "form");
		//初始化关联单据
		relateObject.clear();
		// With no approval history, the label bar is hidden and receives an empty list.
		if (isShowApprovalHistory) {
			relateObject.add(getString(R.string.approval_history));
		} else {
			mLabelLayout.setVisibility(View.GONE);
		}
		mLabelLayout.setLabelArray(relateObject);
	}
	/**
	 * Task info is requested only when the server reports one of the two abilities. Without it,
	 * requestDetail never sets taskid and no approval-history label is shown.
	 */
	private WAComponentInstancesVO createOvertimeDetailRequestVO()
	{
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		requestVO.appendComponent("WAHRATTENDANCE").
				appendAction(ActionTypes.GET_OVERTIME_DETAIL).
				appendParameter("personid", this.readPreference("PERSON_ID")).appendParameter("VoucherId", overtimeId);
		/*
		 * v125official,approvehistoryV1210能力用来在客户端渲染审批历史
		 */
		if (App.context().getServer().hasAbility("v125official") || App.context().getServer().hasAbility("approvehistoryV1210")) {
			requestVO.appendComponent("WA00002").appendAction(WABaseActionTypes.GET_TASK_INFO)
					.appendParameter("vouchertype","HR.OverTimeResult")
					.appendParameter("voucherid", overtimeId);
		}
		return requestVO;
	}
	
	/**
	 * Creates a fresh manager with both listeners. It is called again after a successful edit so
	 * the reload starts from a new manager.
	 */
	private void initRowItemManager()
	{
		detailRowItemManager = new WARowItemManager(this);
		detailRowItemManager.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener()
		{
			public void onReferRowClick(String waiReferIdStr,String waiReferActionTypeStr, String waiReferMarkStr, String waiReferExtraStr,String waiReferTitleStr, TWARowItemIndexPath path,
										final String referType,String waiFiledName,String waiFiledValue,String waiCellCheckType)
			{
				// The parameters travel to the picker screen and come back with its result.
				ReferenceSelVO referParamVO = new ReferenceSelVO();
				referParamVO.waiReferIsHaveSearchBarB = false;
				referParamVO.waiReferIsMutiSectionB = false;
				
				referParamVO.waiReferMarkStr = waiReferMarkStr;
				referParamVO.waiReferIdStr = waiReferIdStr;
				// The group and row indexes let wafUpdateRowItem put the picked value back into
				// the same row.
				referParamVO.waiReferRowGroup = path.waGroupIndex;
				referParamVO.waiReferRowRow = path.waRowIndex;
				referParamVO.waiReferTitleStr = waiReferTitleStr;
				referParamVO.waiReferActionTypeStr = waiReferActionTypeStr;
				// This replaces the false set above with the setting tied to this action type.
				referParamVO.waiReferIsHaveSearchBarB = WADynamicReferType.getIsHaveSearchBar(waiReferActionTypeStr);
				referParamVO.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(waiReferActionTypeStr);
				referParamVO.waiCellCheckType = waiCellCheckType;
				referParamVO.waiFiledName = waiFiledName;
				referParamVO.waiFiledValue = waiFiledValue;
				
				Intent intent = new Intent();
				// "multirefer" opens the multi-select picker. Any other type, including null,
				// opens the single-select picker.
				if (referType != null && "multirefer".equals(referType)) {
					intent.setClass(OvertimeDetailActivity.this, ReferenceMultiSelectActivity.class);
				} else {
					intent.setClass(OvertimeDetailActivity.this, ReferenceSelectActivity.class);
				}
				intent.putExtra("reference.paramkey", referParamVO);
				
				// Filters come from rows related to the clicked path. The overtime reference list
				// also gets the person id, and the filter extra is attached only when the map has
				// entries.
				HashMap<String, String> filterMap = WARowItemRelateHandler.parseFiltersToMap(detailRowItemVO, path);
				

				if ("getOverTimeReferList".equals(waiReferActionTypeStr) && filterMap != null) {
					filterMap.put("personid", OvertimeDetailActivity.this.readPreference("PERSON_ID"));
				}
				if (filterMap != null && filterMap.size() > 0) {
					intent.putExtra("intentParamFilter", filterMap);
				}
				startActivityForResult(intent, 0);
			}
		});
		
		//设置自动赋值监听
		detailRowItemManager.setUpdateRelatedItemValueLisener(new WARowItemManager.UpdateRelatedItemValueLisener()
		{
			// Called when an edit row changes. Its second item is passed to the relate handler so
			// that dependent rows are filled in automatically.
			public void updateRelatedItemValue(WADetailEditRowView editViewRow)
			{
				RowVO vo= editViewRow.wafGetEditRowVO();
				WARowItemRelateHandler.setRelateObjectValue(detailRowItemVO, vo.getItem().get(1), detailRowItemManager.waiParseGroupList);
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The edit entry appears only for an existing voucher whose status equals the save or
		// auditing constant. For example, a new request or any other status gives a menu without
		// it.
		if (overtimeId != null && ((this.status != null) && (this.status.equals(CommonConstants.STATUS_LEAVE_SAVE) || this.status.equals(CommonConstants.STATUS_LEAVE_AUDITING)))){
			MenuItem editMenuItem = menu.add(0,ACTIONBAR_ITEMID_EDIT,1,"编辑");
			editMenuItem.setIcon(this.getResources().getDrawable(R.drawable.action_icon_edit));
			MenuItemCompat.setShowAsAction(editMenuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the edit entry is handled here. It opens the edit screen with the same voucher id
		// and compute method, and every item still reaches the base class.
		if (overtimeId != null){
			if (item.getItemId() == ACTIONBAR_ITEMID_EDIT){
				Intent intent = new Intent(OvertimeDetailActivity.this,OvertimeEditActivity.class);
				intent.putExtra("VoucherId", overtimeId);
				intent.putExtra("computeMethod",computeMethod);
				startActivityForResult(intent, REQUEST_ACTIONBAR_EDIT);
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// A successful edit reloads the voucher with a fresh row manager so the view shows the
		// saved values.
		if (resultCode == RESULT_OK){
			if (requestCode == REQUEST_ACTIONBAR_EDIT){
				initRowItemManager();
				loadContent();
			}
		} else if(resultCode == 34){
			// 34: single-select reference result
			ReferenceSelResultVO resultVO = (ReferenceSelResultVO) data.getSerializableExtra("reference.result");
			// The picked value is written into the row recorded in the picker parameters, and the
			// detail view is updated.
			if (this.detailRowItemManager != null) {
				detailRowItemManager.wafUpdateRowItem(this.detailRowItemVO, this, this.detailView, resultVO);
			}
		}
	}
}
