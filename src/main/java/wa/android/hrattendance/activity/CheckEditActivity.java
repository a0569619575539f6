/*
 * Loads one check-in application by its voucher id, shows it as an editable form, and sends the
 * edited form back. onCreate reads the "VoucherId" extra, then sets up the row-item manager and
 * the progress dialog. loadContent then asks the WAHRATTENDANCE component for the RETRIEVECHECKIN
 * action. It copies the returned form groups into detailRowItemVO, and updateDetailView draws them
 * in detailView. Reference rows open a picker, and the picker's result is merged back into that
 * same model. submit can be reached from the button or the submit menu item. It validates the
 * model, turns it into a "form" string and sends SUBMITRETRIEVECHECKIN with the same voucher id.
 */
package wa.android.hrattendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

/**
 * 签卡申请编辑
 */
public class CheckEditActivity extends BaseActivity {
	/** 详情 */
	WADetailView detailView;
	/** 管理依赖基础框架 */
	WARowItemManager detailRowItemManager;
	/** 页面布局数据模型 */
	WARowItemParseVO detailRowItemVO;

	/**
	 * Taken from the launching intent and sent as the "VoucherId" parameter by both the retrieve
	 * request and the submit request.
	 */
	private String checkInId;
	private Button submit_btn;
	public static final int REQUEST_ACTIONBAR_EDIT = 1;
	/** 编辑菜单 */
	public static final int ACTIONBAR_ITEMID_EDIT = 0;// ActionBar item id

	/**
	 * Clicks on this button take the same submit() path as the submit menu item.
	 */
	private void initBtnListener() {
		this.submit_btn = (Button) findViewById(R.id.submit_btn);
		this.submit_btn.setText(R.string.checkinSubmit);
		this.submit_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				CheckEditActivity.this.submit();
			}
		});
	}

	/** 初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_hr);

		detailView = (WADetailView) findViewById(R.id.retrieve_detailview);

		((TextView) findViewById(R.id.retrieve_titleview))
				.setText(R.string.checkinTitle);
		((Button) findViewById(R.id.leaveDetail_AttachmentBtn))
				.setVisibility(View.GONE);
		// This has to run after setContentView, because it looks up submit_btn in the layout
		// inflated there.
		initBtnListener();
		Intent intent = getIntent();
		if (intent != null) {
			checkInId = intent.getStringExtra("VoucherId");
			String pendingVoucherId = checkInId;
		}
		Log.i("++++++checkInId++++++++", checkInId);
		// Order matters here: loadContent shows progressDlg at once and later draws through
		// detailRowItemManager, so both must be created before it runs.
		initRowItemManager();
		initProgressDlg();
		loadContent();
	}

	/** 请求数据并刷新页面 */
	private void loadContent() {
		// Both callbacks below dismiss this dialog, so it closes on success and on failure.
		progressDlg.show();
		this.requestVO(WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA, createAddRetrieveRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					// The response is walked from the WAHRATTENDANCE component to the
					// RETRIEVECHECKIN action to its result tags. If any step is missing, or the
					// form is null, control falls through to the generic no-data message at the
					// end. A flag of 0 takes the success path, and any other flag shows the
					// server's own description.
					@Override
					public void onVORequested(VOHttpResponse voHttpResponse) {
						progressDlg.dismiss();
						WAComponentInstanceVO compVO;
						WAComponentInstancesVO resVO = voHttpResponse
								.getmWAComponentInstancesVO();
						if (resVO != null
								&& (compVO = resVO.getComponent("WAHRATTENDANCE")) != null) {
							Action startAction = compVO
									.getAction(ActionTypes.RETRIEVECHECKIN);
							if (startAction != null) {
								ResResultVO startResultVO = startAction
										.getResresulttags();
								if (startResultVO != null) {
									if (startResultVO.getFlag() == 0) {
										Form form = (Form) startResultVO
												.getResultObject();
										if (form != null) {
											// 解析数据重新布局
											detailRowItemVO = new WARowItemParseVO();

											// detailRowItemVO was just replaced with a fresh
											// model, so a reload adds its groups to an empty list
											// instead of stacking them on earlier ones.
											for (WAGroup item : form
													.getGroups()) {
												detailRowItemVO.waDetailGroupList
														.add(item);
											}
											// Returning here skips the no-data dialog at the end
											// of the callback.
											updateDetailView();
											return;
										}
									} else {
										showMsgDialog(
												startResultVO.getDesc(),
												Boolean.valueOf(true));
										return;
									}
								}
							}
						}
						showMsgDialog(WAMessageText.RESPONSE_NO_DATA,
								Boolean.valueOf(true));
						return;
					}

					// When the request fails the screen closes, because there is no form to edit.
					@Override
					public void onVORequestFailed(
							VOHttpResponse voHttpResponse) {
						progressDlg.dismiss();
						finish();
					}
				});
	}

	/** 初始化布局管理类 */
	private void initRowItemManager() {
		// 初始化动态布局管理器
		detailRowItemManager = new WARowItemManager(this);

		// This empty model keeps detailRowItemVO non-null until the load response replaces it.
		detailRowItemVO = new WARowItemParseVO();

		// 布局管理设置关联监听器
		detailRowItemManager
				.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {

					// The tapped row's reference metadata and its group and row indexes are packed
					// into a ReferenceSelVO and handed to the picker.
					@Override
					public void onReferRowClick(String waiReferIdStr,
							String waiReferActionTypeStr,
							String waiReferMarkStr, String referKind,
							String waiReferTitleStr,
							TWARowItemIndexPath waIndexPath, String referMode,
							String waiFiledName, String waiFiledValue,
							String waiCellCheckType) {
						// 参照单据类型

						ReferenceSelVO referenceVO = new ReferenceSelVO();
						referenceVO.waiReferIsHaveSearchBarB = false;
						referenceVO.waiReferIsMutiSectionB = false;
						referenceVO.waiReferActionTypeStr = waiReferActionTypeStr;
						referenceVO.waiReferIdStr = waiReferIdStr;
						referenceVO.waiReferMarkStr = waiReferMarkStr;
						referenceVO.waiReferRowGroup = waIndexPath.waGroupIndex;
						referenceVO.waiReferRowRow = waIndexPath.waRowIndex;
						referenceVO.waiReferTitleStr = waiReferTitleStr;
						// This replaces the false set a few lines above with the setting for this
						// reference action type.
						referenceVO.waiReferIsHaveSearchBarB = WADynamicReferType
								.getIsHaveSearchBar(waiReferActionTypeStr);

						referenceVO.waiReferConponetIdStr = WADynamicReferType
								.getReferComponetId(waiReferActionTypeStr);

						referenceVO.waiCellCheckType = waiCellCheckType;
						referenceVO.waiFiledName = waiFiledName;
						referenceVO.waiFiledValue = waiFiledValue;
						Intent intent = new Intent();
						// A referMode of "multirefer" opens the multi-select picker. Any other
						// value, including null, opens the single-select picker.
						if (referMode != null
								&& "multirefer".equals(referMode)) {
							intent.setClass(CheckEditActivity.this,
									ReferenceMultiSelectActivity.class);
						} else {
							intent.setClass(CheckEditActivity.this,
									ReferenceSelectActivity.class);
						}
						intent.putExtra("reference.paramkey", referenceVO);
						// Request code 0 is used here. onActivityResult does not check the request
						// code and reacts only to the result code.
						startActivityForResult(intent, 0);
					}
				});

	}

	/** 刷新页面 */
	protected void updateDetailView() {
		// Old rows are cleared first, so drawing the model again does not duplicate them.
		detailView.removeAllViews();
		detailRowItemManager.wafParseRowItem(detailRowItemVO, this, detailView);
		detailView.getGroup(0).hideGroupHeader();

	}

	/**
	 * Builds a request with a single WAHRATTENDANCE component whose RETRIEVECHECKIN action carries
	 * the voucher id.
	 */
	private WAComponentInstancesVO createAddRetrieveRequestVO() {
		WAComponentInstancesVO resVO = new WAComponentInstancesVO();
		WAComponentInstanceVO compVO = resVO
				.appendComponent("WAHRATTENDANCE");
		compVO.appendAction(ActionTypes.RETRIEVECHECKIN).appendParameter(
				"VoucherId", this.checkInId);

		return resVO;
	}

	/** 提交 */
	private void submit() {
		// Validation runs on the local model before any network call. Any non-empty message stops
		// the submission and is shown to the user.
		String err = detailRowItemManager.wafCheckValue(detailRowItemVO);
		if ((err != null) && (!err.equals(""))) {
			showMsgDialog(err, Boolean.valueOf(false));
			return;
		}

		progressDlg.setMessage(getResources().getString(R.string.submittext));
		progressDlg.show();
		this.requestVO(WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA, createSubmitRequestVO(),
				new WABaseActivity.OnVORequestedListener() {

					// This walks the response the same way as loading does, but looks for the
					// SUBMITRETRIEVECHECKIN action. A non-zero flag or a missing result shows a
					// message and leaves the screen open, so the user can correct the form and
					// send it again.
					@Override
					public void onVORequested(VOHttpResponse voHttpResponse) {
						progressDlg.dismiss();
						WAComponentInstanceVO compVO;
						WAComponentInstancesVO resVO = voHttpResponse
								.getmWAComponentInstancesVO();
						if (resVO != null
								&& (compVO = resVO.getComponent("WAHRATTENDANCE")) != null) {
							Action sv = compVO
									.getAction(ActionTypes.SUBMITRETRIEVECHECKIN);
							if (sv != null && sv.getResresulttags() != null) {
								if (sv.getResresulttags().getFlag() == 0) {

									// The success dialog has one confirm button, and tapping it is
									// the only way this screen closes after a submit.
									MADialog.show(MADialog.DLG_TITLE,
											MessageText.RESPONSE_SUBMIT_OK,
											new String[] { "确定" },
											CheckEditActivity.this,
											new MADialog.DialogListener() {

												@Override
												public void onButtonClick(
														MADialog.ButtonFlag buttonFlag) {
													// Only the positive button closes the screen. With
													// RESULT_OK the caller sees that the edit was
													// saved.
													if (buttonFlag == MADialog.ButtonFlag.POSITIVE) {
														Intent data = new Intent();

														CheckEditActivity.this
																.setResult(RESULT_OK,
																		data);
														CheckEditActivity.this
																.finish();
													}
												}

												@Override
												public void onCancel() {
												}
											});
									return;
								} else {
									showMsgDialog(sv.getResresulttags()
											.getDesc(), Boolean.valueOf(false));
									return;
								}
							}
						}
						showMsgDialog(WAMessageText.RESPONSE_NO_DATA,
								Boolean.valueOf(false));
						return;
					}

					// Unlike a failed load, a failed submit only dismisses the dialog and keeps
					// the user's edits on screen.
					@Override
					public void onVORequestFailed(
							VOHttpResponse voHttpResponse) {
						progressDlg.dismiss();
					}
				});
	}

	/**
	 * The "form" value is serialized from detailRowItemVO at submit time. It therefore includes
	 * any picker choices already merged by onActivityResult.
	 */
	private WAComponentInstancesVO createSubmitRequestVO() {
		WAComponentInstancesVO resVO = new WAComponentInstancesVO();
		WAComponentInstanceVO compVO = resVO
				.appendComponent("WAHRATTENDANCE");
		compVO.appendAction(ActionTypes.SUBMITRETRIEVECHECKIN)
				.appendParameter("VoucherId", this.checkInId)
				.appendParameter(
						"form",
						detailRowItemManager.wafGetJsonsString(
								detailRowItemVO, "form"));

		return resVO;
	}

	

	@Override
	protected void initActionBar() {
		super.initActionBar();
		this.actionBar.setTitle("签卡申请编辑");
		this.actionBar.showUpButton(true);
	}

	/** 参照选择返回处理 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 34 is acted on, and other result codes leave the form unchanged. The
		// returned selection is applied through the manager to both the model and the displayed
		// view.
		if (resultCode == 34) {
			ReferenceSelResultVO result = (ReferenceSelResultVO) data
					.getSerializableExtra("reference.result");
			if (detailRowItemManager != null) {
				detailRowItemManager.wafUpdateRowItem(detailRowItemVO, this,
						detailView, result);
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The submit menu item takes the same validation and request path as the submit button.
		if (id == R.id.action_submit) {
			this.submit();

			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
