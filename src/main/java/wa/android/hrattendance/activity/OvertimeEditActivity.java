/*
 * Loads an overtime voucher form from the server, shows it as editable rows, lets the user pick
 * reference values in child screens, and submits the edited form back. onCreate reads the voucher
 * id and compute method from the launching intent and sets up the row manager and progress dialog.
 * It then calls loadContent, which requests GET_OVERTIME_RETRIEVE for component WAHRATTENDANCE and
 * copies the returned Form groups into detailRowItemVO. That model is shared state: the reference
 * listener, the related-value listener, onActivityResult and submit all read or update it.
 * Submitting validates the model, sends it as JSON under "form", and on success returns RESULT_OK
 * to the caller.
 */
package wa.android.hrattendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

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
import wa.android.common.view.WADetailEditRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.WABaseServers;
import wa.android.constants.WADynamicReferType;
import wa.android.constants.WAMessageText;
import wa.android.hr.constants.ActionTypes;
import wa.android.hr.constants.MessageText;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.hrattendance.R;

public class OvertimeEditActivity extends BaseActivity {

	WADetailView detailView;
	WARowItemManager detailRowItemManager;
	/**
	 * Holds the form groups. A successful load replaces it with a new instance, and the anonymous
	 * listeners read this field when they are called, so they always see the current model.
	 */
	WARowItemParseVO detailRowItemVO;

	/**
	 * Filled from the "VoucherId" extra and sent unchanged in both the retrieve and submit
	 * requests. It stays null if the intent has no such extra.
	 */
	private String leaveId;
	private String computeMethod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_hr);

		detailView = (WADetailView) findViewById(R.id.retrieve_detailview);

		TextView titleTextView = (TextView) findViewById(R.id.retrieve_titleview);
		titleTextView.setText("加班单");
		initBtnListener();// 加班单提交button

		Intent intent = getIntent();
		if (intent != null) {
			leaveId = intent.getStringExtra("VoucherId");
			computeMethod = intent.getStringExtra("computeMethod");
		}
		// Must run before loadContent, because the response handler calls updateDetailView, which
		// uses detailRowItemManager. The progress dialog must also exist before loadContent shows
		// it.
		initRowItemManager();
		initProgressDlg();

		loadContent();
	}

	private void initBtnListener() {
		Button submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setText(R.string.overtimeSubmit);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();

			}
		});
	}

	/**
	 * 服务请求：加班申请
	 */
	private void loadContent() {
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA, createRetrieveRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO componentsVO = response
								.getmWAComponentInstancesVO();
						// Any missing piece falls through to the generic no-data message: no
						// components, no WAHRATTENDANCE component, no action, no result, or flag 0
						// with a null form. A non-zero flag shows the server's own description
						// instead.
						if (componentsVO != null) {
							WAComponentInstanceVO componentVO = componentsVO
									.getComponent("WAHRATTENDANCE");
							if (componentVO != null) {
								Action waRetrieveAction = componentVO
										.getAction(ActionTypes.GET_OVERTIME_RETRIEVE);
								if (waRetrieveAction != null) {
									ResResultVO resultV0 = waRetrieveAction
											.getResresulttags();
									if (resultV0 != null) {
										if (resultV0.getFlag() == 0) {
											Form form = (Form) resultV0.getResultObject();
											if(form!=null){
											// A fresh model is built on each load, so reloading
											// does not append groups to the ones already held.
											detailRowItemVO = new WARowItemParseVO();												
											for (WAGroup groupItrVo : form
													.getGroups())
												detailRowItemVO.waDetailGroupList
														.add(groupItrVo);
											updateDetailView();
											return;
											}
										}else {
											showMsgDialog(resultV0.getDesc(),
													true);
											return;
										}	
									}
								}
							}
						}
						showMsgDialog(WAMessageText.RESPONSE_NO_DATA, true);
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
						// On a network failure the screen closes without showing any message.
						finish();
					}
				});
	}

	private void initRowItemManager() {
		detailRowItemManager = new WARowItemManager(this);
		detailRowItemVO = new WARowItemParseVO();

		detailRowItemManager
				.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {

					// Describes the tapped row in a ReferenceSelVO, including its group and row
					// index so the chosen value can be written back to that cell. It then opens a
					// single- or multi-select screen with request code 0.
					@Override
					public void onReferRowClick(String waiReferIdStr,
							String waiReferActionTypeStr,
							String waiReferMarkStr, String waiReferOtherStr,
							String waiReferTitleStr, TWARowItemIndexPath path,
							String referStyleStr, String waiFiledName,
							String waiFiledValue, String waiCellCheckType) {
						ReferenceSelVO vo = new ReferenceSelVO();
						vo.waiReferIsHaveSearchBarB = false;
						vo.waiReferIsMutiSectionB = false;
						vo.waiReferMarkStr = waiReferMarkStr;
						vo.waiReferIdStr = waiReferIdStr;
						vo.waiReferRowGroup = path.waGroupIndex;
						vo.waiReferRowRow = path.waRowIndex;
						vo.waiReferTitleStr = waiReferTitleStr;
						vo.waiReferActionTypeStr = waiReferActionTypeStr;

						// Replaces the search-bar flag set above with the value defined for this
						// action type.
						vo.waiReferIsHaveSearchBarB = WADynamicReferType
								.getIsHaveSearchBar(waiReferActionTypeStr);
						vo.waiReferConponetIdStr = WADynamicReferType
								.getReferComponetId(waiReferActionTypeStr);
						vo.waiCellCheckType = waiCellCheckType;

						vo.waiFiledName = waiFiledName;
						vo.waiFiledValue = waiFiledValue;
						Intent intent = new Intent();
						// Only the exact style "multirefer" opens multi-select. A null or any
						// other style opens single select.
						if (referStyleStr != null
								&& "multirefer".equals(referStyleStr))
							intent.setClass(OvertimeEditActivity.this,
									ReferenceMultiSelectActivity.class);
						else
							intent.setClass(OvertimeEditActivity.this,
									ReferenceSelectActivity.class);
						intent.putExtra("reference.paramkey", vo);
						HashMap<String, String> reqParams = WARowItemRelateHandler
								.parseFiltersToMap(detailRowItemVO, path);
						// personid is added only for the overtime reference list, and only when a
						// filter map exists. The map is attached only if it is non-empty, so a
						// null or empty map sends no filter at all.
						if ("getOverTimeReferList".equals(waiReferActionTypeStr)
								&& reqParams != null)
							reqParams.put("personid",
									readPreference("PERSON_ID"));
						if (reqParams != null && reqParams.size() > 0)
							intent.putExtra("intentParamFilter", reqParams);
						startActivityForResult(intent, 0);

					}
				});

		detailRowItemManager
				.setUpdateRelatedItemValueLisener(new WARowItemManager.UpdateRelatedItemValueLisener() {

					@Override
					public void updateRelatedItemValue(
							WADetailEditRowView waDetailEditRowView) {
						// When an edited row changes, its second item (index 1) is passed to
						// setRelateObjectValue so that dependent rows in the same model are
						// updated.
						RowVO rowVo = waDetailEditRowView.wafGetEditRowVO();
						WARowItemRelateHandler.setRelateObjectValue(
								detailRowItemVO,
								rowVo.getItem().get(1),
								detailRowItemManager.waiParseGroupList);

					}
				});

	}

	/**
	 * 服务请求:单据提交
	 */
	private void submit() {

		// A non-empty message means some input failed validation. The message is shown and no
		// request is sent. Null or "" lets submission go on.
		String curIsCan = detailRowItemManager
				.wafCheckValue(detailRowItemVO);
		if (curIsCan != null && !curIsCan.equals("")) {
			showMsgDialog(curIsCan, false); 
			return;
		}
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA, createSubmitRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO componentsVO = response
								.getmWAComponentInstancesVO();
						if (componentsVO != null) {
							WAComponentInstanceVO componentVO = componentsVO
									.getComponent("WAHRATTENDANCE");
							if (componentVO != null) {
								Action waSubmitAction = componentVO
										.getAction(ActionTypes.SUBMIT_OVERTIME);
								if (waSubmitAction != null
										&& waSubmitAction.getResresulttags() != null) {
									// Flag 0 counts as success. Only the positive button sets
									// RESULT_OK and closes the screen; cancelling the dialog
									// leaves the activity open.
									if (waSubmitAction.getResresulttags().getFlag() == 0) {
										MADialog.show(
												MADialog.DLG_TITLE,
												MessageText.RESPONSE_SUBMIT_OK,
												new String[] { "确定" },
												OvertimeEditActivity.this,
												new MADialog.DialogListener() {
													@Override
													public void onButtonClick(
															MADialog.ButtonFlag which) {
														if (which == MADialog.ButtonFlag.POSITIVE) {
															OvertimeEditActivity.this
																	.setResult(
																			RESULT_OK,
																			new Intent());
															OvertimeEditActivity.this
																	.finish();
														}
													}

													@Override
													public void onCancel() {
														// nothing to do
													}
												});
										return;
									}
									
									// Any non-zero flag shows the server's description and keeps
									// the form open for correction.
									showMsgDialog(waSubmitAction.getResresulttags().getDesc(), false);
									return;
								}
							}
						}
						showMsgDialog(WAMessageText.RESPONSE_NO_DATA, false);
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
						// Unlike a failed load, a failed submit keeps the activity open so the
						// user can retry.
						showMsgDialog(WAMessageText.RESPONSE_NO_DATA, false);
					}
				});
	}

	protected void updateDetailView() {
		// Old rows are removed before reparsing, so showing a reloaded model does not duplicate
		// rows. The header of the first group is then hidden.
		detailView.removeAllViews();
		detailRowItemManager.wafParseRowItem(detailRowItemVO, this, detailView);
		detailView.getGroup(0).hideGroupHeader();

		// RowItem 转为 JSON 格式
		detailRowItemManager.wafGetJsonsString(detailRowItemVO,
				"form");
	}

	/**
	 * 服务请求:加班申请请求参数
	 */
	private WAComponentInstancesVO createRetrieveRequestVO() {
		// 请求单据
		WAComponentInstancesVO componentsVO = new WAComponentInstancesVO();
		WAComponentInstanceVO componentVO = componentsVO
				.appendComponent("WAHRATTENDANCE");
		// Asks the server for the form to edit. The person id comes from stored preferences, and
		// the compute method and voucher id come from the launching intent.
		Action action = componentVO.appendAction(ActionTypes.GET_OVERTIME_RETRIEVE);
		action.appendParameter("personid", readPreference("PERSON_ID"));
		action.appendParameter("computeMethod", computeMethod);
		action.appendParameter("date", "");// 加班日期
		action.appendParameter("VoucherId", leaveId);
		return componentsVO;
	}

	/**
	 * 服务请求:单据提交，提交所有单据所有属性
	 */
	private WAComponentInstancesVO createSubmitRequestVO() {
		// 保存单据
		WAComponentInstancesVO componentsVO = new WAComponentInstancesVO();
		WAComponentInstanceVO componentVO = componentsVO
				.appendComponent("WAHRATTENDANCE");
		Action action = componentVO.appendAction(ActionTypes.SUBMIT_OVERTIME);
		action.appendParameter("VoucherId", leaveId);
		// The JSON is built from the model at the moment of submission, so edits and reference
		// picks made since loading are included.
		action.appendParameter("form", detailRowItemManager
				.wafGetJsonsString(detailRowItemVO, "form"));
		return componentsVO;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 34: 参照选择返回结果
		if (resultCode == 34) {
			ReferenceSelResultVO selResult = (ReferenceSelResultVO) data
					.getSerializableExtra("reference.result");
			// Gives the selection together with the model and the view to the manager, which
			// updates the matching row in both.
			if (detailRowItemManager != null) {
				detailRowItemManager.wafUpdateRowItem(detailRowItemVO, this,
						detailView, selResult);
			}
		}

	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		// Sets a different title for the action bar than the one set on the title view in
		// onCreate.
		actionBar.setTitle("加班申请编辑");
		actionBar.showUpButton(true);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		try {

			return super.onCreateOptionsMenu(menu);

		} catch (Exception e) {
			return super.onCreateOptionsMenu(menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		// The menu action runs the same validation and submit path as the on-screen button.
		case R.id.action_submit:
			submit();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
