package wa.android.hrattendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import nc.vo.wa.component.common.Form;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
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
import wa.android.hr.constants.CommonConstants;
import wa.android.hr.constants.ContextFlags;
import wa.android.hr.constants.MessageText;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.hrattendance.R;

/**
 * 请假、出差申请的填写：新增时带日期(补考勤日历的日期)，编辑时带单据号；表单由服务器给出，
 * 提交成功后以RESULT_OK返回。
 */
public abstract class VoucherEditActivity extends BaseActivity {

	private String date;
	private String voucherId;
	private WADetailView detailView;
	private WARowItemManager detailRowItemManager;
	private WARowItemParseVO detailRowItemVO = new WARowItemParseVO();

	/** 取表单的action */
	protected abstract String getRetrieveAction();

	/** 提交的action */
	protected abstract String getSubmitAction();

	protected abstract String getTitleText();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_hr);
		initProgressDlg();
		date = getIntent().getStringExtra(ContextFlags.RETRIEVEV_DATA);
		voucherId = getIntent().getStringExtra(CommonConstants.VOUCHER_ID);
		((TextView) findViewById(R.id.retrieve_titleview)).setText(getTitleText());
		findViewById(R.id.leaveDetail_AttachmentBtn).setVisibility(View.GONE);
		findViewById(R.id.label_layout).setVisibility(View.GONE);
		Button submitBtn = (Button) findViewById(R.id.submit_btn);
		submitBtn.setText(R.string.submit_button_name);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		detailView = (WADetailView) findViewById(R.id.retrieve_detailview);
		initRowItemManager();
		loadContent();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle(getTitleText());
	}

	/** 单据号(编辑)或日期(新增)与人员 */
	private Action request(WAComponentInstancesVO vo, String actionType) {
		Action action = vo.appendComponent("WAHRATTENDANCE").appendAction(actionType).appendParameter("personid", readPreference("PERSON_ID"));
		if (TextUtils.isEmpty(voucherId))
			action.appendParameter("date", date);
		else
			action.appendParameter(CommonConstants.VOUCHER_ID, voucherId);
		return action;
	}

	private void loadContent() {
		progressDlg.show();
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		request(vo, getRetrieveAction());
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, vo, new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				ResResultVO result = getResResultVOByComponentIdAndActionType(response.getmWAComponentInstancesVO(), "WAHRATTENDANCE", getRetrieveAction());
				if (result != null && result.getFlag() != 0) {
					showMsgDialog(result.getDesc(), true);
				} else if (result == null || !(result.getResultObject() instanceof Form)) {
					showMsgDialog(WAMessageText.RESPONSE_NO_DATA, true);
				} else {
					detailRowItemVO = new WARowItemParseVO();
					for (WAGroup group : ((Form) result.getResultObject()).getGroups())
						detailRowItemVO.waDetailGroupList.add(group);
					detailView.removeAllViews();
					detailRowItemManager.wafParseRowItem(detailRowItemVO, VoucherEditActivity.this, detailView);
					detailView.getGroup(0).hideGroupHeader();
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
				finish();
			}
		});
	}

	private void initRowItemManager() {
		detailRowItemManager = new WARowItemManager(this);
		detailRowItemManager.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {
			@Override
			public void onReferRowClick(String waiReferIdStr, String waiReferActionTypeStr, String waiReferMarkStr, String waiReferTypeStr,
					String waiReferTitleStr, TWARowItemIndexPath path, String waiReferModeStr, String waiFiledName, String waiFiledValue,
					String waiCellCheckType) {
				ReferenceSelVO selVO = new ReferenceSelVO();
				selVO.waiReferIsMutiSectionB = false;
				selVO.waiReferActionTypeStr = waiReferActionTypeStr;
				selVO.waiReferIdStr = waiReferIdStr;
				selVO.waiReferMarkStr = waiReferMarkStr;
				selVO.waiReferRowGroup = path.waGroupIndex;
				selVO.waiReferRowRow = path.waRowIndex;
				selVO.waiReferTitleStr = waiReferTitleStr;
				selVO.waiReferIsHaveSearchBarB = WADynamicReferType.getIsHaveSearchBar(waiReferActionTypeStr);
				selVO.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(waiReferActionTypeStr);
				selVO.waiCellCheckType = waiCellCheckType;
				selVO.waiFiledName = waiFiledName;
				selVO.waiFiledValue = waiFiledValue;
				Intent intent = new Intent(VoucherEditActivity.this,
						"multirefer".equals(waiReferModeStr) ? ReferenceMultiSelectActivity.class : ReferenceSelectActivity.class);
				intent.putExtra("reference.paramkey", selVO);
				startActivityForResult(intent, 0);
			}
		});
	}

	private void submit() {
		String warning = detailRowItemManager.wafCheckValue(detailRowItemVO);
		if (warning != null && !warning.equals("")) {
			showMsgDialog(warning, false);
			return;
		}
		progressDlg.setMessage(getResources().getString(R.string.submittext));
		progressDlg.show();
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		request(vo, getSubmitAction()).appendParameter(CommonConstants.FORM,
				detailRowItemManager.wafGetJsonsString(detailRowItemVO, CommonConstants.FORM));
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA, vo, new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse response) {
				progressDlg.dismiss();
				ResResultVO result = getResResultVOByComponentIdAndActionType(response.getmWAComponentInstancesVO(), "WAHRATTENDANCE", getSubmitAction());
				if (result == null) {
					showMsgDialog(WAMessageText.RESPONSE_NO_DATA, false);
				} else if (result.getFlag() != 0) {
					showMsgDialog(result.getDesc(), false);
				} else {
					setResult(RESULT_OK);
					showMsgDialog(MessageText.RESPONSE_SUBMIT_OK, true);
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {
				progressDlg.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 34：参照选择的结果
		if (resultCode == 34) {
			ReferenceSelResultVO result = (ReferenceSelResultVO) data.getSerializableExtra("reference.result");
			detailRowItemManager.wafUpdateRowItem(detailRowItemVO, this, detailView, result);
		}
	}
}
