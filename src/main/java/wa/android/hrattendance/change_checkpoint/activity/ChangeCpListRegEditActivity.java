/*
 * Loads an existing checkpoint-registration voucher from the server, shows its groups as editable
 * rows, and sends the edited form back. onCreate reads the VoucherId extra and calls
 * initDetailContent. That method asks the WAHRATTENDANCE component for the
 * APPLY_REGISTER_CHECKPOINT action and copies the returned Form's groups into detailRowItemVO,
 * which updateDetailView then draws. Reference rows open a single- or multi-select picker through
 * the listener set up in initRowItemManager. The submit menu item validates detailRowItemVO, posts
 * it as JSON with the same VoucherId under SUBMIT_CHECKPOINT_REGISTERAPPLY, and on success returns
 * RESULT_OK carrying that VoucherId.
 */
package wa.android.hrattendance.change_checkpoint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import nc.vo.wa.component.common.Form;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceMultiSelectActivity;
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
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.hrattendance.R;


public class ChangeCpListRegEditActivity extends BaseActivity {

	/**
	 * Turns detailRowItemVO into rows of detailView, then validates and serializes them; it is
	 * created once, in initRowItemManager.
	 */
	WARowItemManager detailRowItemManager;
	private WADetailView detailView;
	/**
	 * Holds the groups of the last loaded form. It is replaced as a whole on each successful load
	 * and is read by both validation and submit.
	 */
	WARowItemParseVO detailRowItemVO;
	/**
	 * Voucher key from the launching intent; it is sent on load and on submit, and handed back in
	 * the result intent.
	 */
	private String voucherId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkpoint_reg_hr);

		detailView = (WADetailView) findViewById(R.id.detailview_checkpoint_reg);
		voucherId = getIntent().getStringExtra("VoucherId");
		// The progress dialog and row manager must exist before initDetailContent runs, because
		// that method shows the dialog at once and its callback draws through the manager.
		initProgressDlg();
		initRowItemManager();
		initDetailContent(voucherId);
	}

	/**
	 * If the request fails, the activity closes. If the response lacks the expected component,
	 * action, result or form, it falls through to the no-data message.
	 */
	public void initDetailContent(String voucherId) {
		progressDlg.show();
		String serverURL = WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA;
		requestVO(serverURL, createRequestVo(voucherId), new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse voHttpResponse) {
				progressDlg.dismiss();
				WAComponentInstancesVO mWAComponentInstancesVO = voHttpResponse.getmWAComponentInstancesVO();
				if (null != mWAComponentInstancesVO) {
					WAComponentInstanceVO mWAComponentInstanceVO = mWAComponentInstancesVO.getComponent("WAHRATTENDANCE");
					if (null != mWAComponentInstanceVO) {
						Action vo = mWAComponentInstanceVO.getAction(ActionTypes.APPLY_REGISTER_CHECKPOINT);
						if (null != vo) {
							ResResultVO mResResultVO = vo.getResresulttags();
							if (null != mResResultVO) {
								// Any non-zero flag counts as a server-side failure; its
								// description is shown and the view is left unchanged.
								if (mResResultVO.getFlag() != 0) {
									showMsgDialog(mResResultVO.getDesc(),true);
									return;
								}
								Form mForm = (Form) mResResultVO.getResultObject();
								if (null != mForm) {
									// A fresh parse object drops the groups of any earlier load,
									// so a form with 3 groups yields exactly 3 entries rather than
									// adding to old ones.
									detailRowItemVO = new WARowItemParseVO();

									for (WAGroup group : mForm.getGroups()) {
										detailRowItemVO.waDetailGroupList.add(group);
									}
									updateDetailView();
									return;
								}
							}
						}
					}
				}
				// Reached when any link in the chain (response, component, action, result or form)
				// is null.
				showMsgDialog(WAMessageText.RESPONSE_NO_DATA,true);
			}

			@Override
			public void onVORequestFailed(VOHttpResponse vo) {
				progressDlg.dismiss();
				finish();
			}
		});
	}

	protected void updateDetailView() {
		detailView.removeAllViews();
		// Clearing the views before parsing keeps a reload from stacking a second copy of the rows
		// under the first.
		detailRowItemManager.wafParseRowItem(detailRowItemVO, this, detailView);
		// Relies on at least one group having been drawn; the first group's header is hidden.
		detailView.getGroup(0).hideGroupHeader();
	}

	public WAComponentInstancesVO createRequestVo(String voucherId) {
		WAComponentInstancesVO requestVo = new WAComponentInstancesVO();

		WAComponentInstanceVO waComponentInstanceVO = requestVo.appendComponent("WAHRATTENDANCE");

		// Builds one component with one action whose only parameter is the voucher key.
		waComponentInstanceVO.appendAction(ActionTypes.APPLY_REGISTER_CHECKPOINT).appendParameter("VoucherId", voucherId);

		return requestVo;
	}

	private void initRowItemManager() {
		detailRowItemManager = new WARowItemManager(this);
		detailRowItemVO = new WARowItemParseVO();

		// On each reference-row click, the row's reference settings and its group/row position go
		// into a ReferenceSelVO, so the picker can tell which cell it serves. The picker is then
		// started with request code 0.
		detailRowItemManager.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {

			@Override
			public void onReferRowClick(String waiReferIdStr, String waiReferActionTypeStr, String waiReferMarkStr, String waiReferExtraStr,
					String waiReferTitleStr, TWARowItemIndexPath waiReferRowPathObj, String waiReferModeStr, String waiFiledName,
					String waiFiledValue, String waiCellCheckType) {
				ReferenceSelVO referenceVo = new ReferenceSelVO();
				referenceVo.waiReferIsHaveSearchBarB = false;
				referenceVo.waiReferIsMutiSectionB = false;
				referenceVo.waiReferActionTypeStr = waiReferActionTypeStr;
				referenceVo.waiReferIdStr = waiReferIdStr;
				referenceVo.waiReferMarkStr = waiReferMarkStr;
				referenceVo.waiReferRowGroup = waiReferRowPathObj.waGroupIndex;
				referenceVo.waiReferRowRow = waiReferRowPathObj.waRowIndex;
				referenceVo.waiReferTitleStr = waiReferTitleStr;
				// This value replaces the false set above, so whether a search bar appears depends
				// on the reference action type alone.
				referenceVo.waiReferIsHaveSearchBarB = WADynamicReferType.getIsHaveSearchBar(waiReferActionTypeStr);
				referenceVo.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(waiReferActionTypeStr);
				referenceVo.waiCellCheckType = waiCellCheckType;
				referenceVo.waiFiledName = waiFiledName;
				referenceVo.waiFiledValue = waiFiledValue;
				Intent intent = new Intent();
				// Only the mode "multirefer" opens the multi-select picker; null or any other mode
				// opens the single-select one.
				if (waiReferModeStr != null && "multirefer".equals(waiReferModeStr)) {
					intent.setClass(ChangeCpListRegEditActivity.this, ReferenceMultiSelectActivity.class);
				} else {
					intent.setClass(ChangeCpListRegEditActivity.this, ReferenceSelectActivity.class);
				}
				intent.putExtra("reference.paramkey", referenceVo);
				startActivityForResult(intent, 0);

			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the value onOptionsItemSelected matches to start submission.
		MenuItem submitItem = menu.add(0, 0, 1, "提交");
		submitItem.setIcon(getResources().getDrawable(R.drawable.action_icon_confirm));
		MenuItemCompat.setShowAsAction(submitItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == 0)

		{
			submitCpRegRequest();

		}
		// super still runs for every item, including id 0, so the base class sees each selection.
		return super.onOptionsItemSelected(item);
	}

	private void submitCpRegRequest() {
		// A non-empty message from the row manager means validation failed; the message is shown
		// and nothing is sent. Both null and "" count as valid.
		String msg = detailRowItemManager.wafCheckValue(detailRowItemVO);
		if (msg != null && !msg.equals("")) {
			showMsgDialog(msg,false);
			return;
		}

		progressDlg.setMessage(getResources().getString(R.string.submittext));
		progressDlg.show();
		String serverURL = WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA;
		requestVO(serverURL, createSubmitRequestVO(), new WABaseActivity.OnVORequestedListener() {
			@Override
			public void onVORequested(VOHttpResponse voHttpResponse) {
				progressDlg.dismiss();
				WAComponentInstancesVO mWAComponentInstancesVO = voHttpResponse.getmWAComponentInstancesVO();
				if (null != mWAComponentInstancesVO) {
					WAComponentInstanceVO mWAComponentInstanceVO = mWAComponentInstancesVO.getComponent("WAHRATTENDANCE");
					if (null != mWAComponentInstanceVO) {
						Action vo = mWAComponentInstanceVO.getAction(ActionTypes.SUBMIT_CHECKPOINT_REGISTERAPPLY);
						// Success is flag 0, and the confirmation text is fixed here rather than
						// taken from the server.
						if (null != vo && null != vo.getResresulttags()) {
							if (vo.getResresulttags().getFlag() == 0) {
								MADialog.show(MADialog.DLG_TITLE, "考勤点注册变更已经提交成功!", new String[] { "确定" }, ChangeCpListRegEditActivity.this, new MADialog.DialogListener() {
									@Override
									public void onButtonClick(MADialog.ButtonFlag buttonFlag) {
										// Only the positive button closes the screen; cancelling
										// the dialog keeps the user on the form.
										if (buttonFlag == MADialog.ButtonFlag.POSITIVE) {
											Intent intent=new Intent();
											// Returns the same voucher key with RESULT_OK so the
											// caller can tell which voucher was edited.
											intent.putExtra("VoucherId", voucherId);
											setResult(RESULT_OK,intent);
											finish();
										}
									}

									@Override
									public void onCancel() {
									}
								});
								return;
							} else {
								showMsgDialog(vo.getResresulttags().getDesc(),false);
								return;
							}

						}
					}
				}
				// Reached when the response, component, action or result tags are missing.
				showMsgDialog(WAMessageText.RESPONSE_NO_DATA,false);
			}

			@Override
			public void onVORequestFailed(VOHttpResponse vo) {
				// A failed load closes the screen, but a failed submit only hides the dialog, so
				// the edited rows stay in place for another try.
				progressDlg.dismiss();
			}
		});
	}

	private WAComponentInstancesVO createSubmitRequestVO() {
		WAComponentInstancesVO requestVo = new WAComponentInstancesVO();

		WAComponentInstanceVO waComponentInstanceVO = requestVo.appendComponent("WAHRATTENDANCE");

		// The rows are serialized under the "form" key and sent together with the voucher key;
		// submitCpRegRequest validates them before this is built.
		waComponentInstanceVO.appendAction(ActionTypes.SUBMIT_CHECKPOINT_REGISTERAPPLY).appendParameter("form", detailRowItemManager.wafGetJsonsString(detailRowItemVO, "form"))
				.appendParameter("VoucherId", voucherId);

		return requestVo;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle("考勤点注册编辑");
	}

}
