/*
 * Asks the server for a new checkpoint-registration form filled in from a location and an address,
 * lets the user complete it, and submits it. onCreate reads the coordinate and address extras and
 * passes them to initDetailContent. That method sends them, with the stored person id, under
 * APPLY_REGISTER_CHECKPOINT and copies the returned Form's groups into detailRowItemVO for
 * updateDetailView to draw. Reference rows open pickers via the listener from initRowItemManager.
 * The submit item validates the rows, sends them as JSON with the person id under
 * SUBMIT_CHECKPOINT_REGISTERAPPLY, and on success shows the server's message and closes the
 * screen.
 */
package wa.android.hrattendance.change_checkpoint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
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


public class CheckPointRegActivity extends BaseActivity {

	WARowItemManager detailRowItemManager;
	private WADetailView detailView;
	/**
	 * Holds the groups of the last loaded form; each successful load replaces it, and validation
	 * and submit both read it.
	 */
	WARowItemParseVO detailRowItemVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkpoint_reg_hr);

		detailView = (WADetailView) findViewById(R.id.detailview_checkpoint_reg);
		// Both values come from the launch bundle. The coordinate string is passed on unchanged,
		// while a null or empty address becomes "" before it is sent.
		Bundle extras = getIntent().getExtras();
		String regLocationJingWeiDu = extras.getString("regLocationJingWeiDu");
		String regLocationAddress = extras.getString("regLocationAddress");

		// The progress dialog and row manager must be set up before initDetailContent, which shows
		// the dialog at once and draws through the manager in its callback.
		initProgressDlg();
		initRowItemManager();
		initDetailContent(regLocationJingWeiDu, TextUtils.isEmpty(regLocationAddress) ? "" : regLocationAddress);
	}

	/**
	 * If the request fails, the screen closes. If the response lacks the component, action, result
	 * or form, it falls through to the no-data message.
	 */
	public void initDetailContent(String regLocationJingWeiDu, String regLocationAddress) {
		progressDlg.show();
		String serverURL = WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA;
		requestVO(serverURL, createRequestVo(regLocationJingWeiDu, regLocationAddress), new WABaseActivity.OnVORequestedListener() {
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
								// A non-zero flag is a server-side refusal; its description is
								// shown and no rows are drawn.
								if (mResResultVO.getFlag() != 0) {
									showMsgDialog(mResResultVO.getDesc(),true);
									return;
								}
								Form mForm = (Form) mResResultVO.getResultObject();
								if (null != mForm) {
									// Starting from a fresh parse object means a form with 2
									// groups gives exactly 2 entries, with nothing left over from
									// a previous load.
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
		// Clearing first keeps a reload from drawing the rows twice.
		detailView.removeAllViews();
		detailRowItemManager.wafParseRowItem(detailRowItemVO, this, detailView);
		// Relies on at least one group having been drawn; the first group's header is hidden.
		detailView.getGroup(0).hideGroupHeader();
	}

	public WAComponentInstancesVO createRequestVo(String regLocationJingWeiDu, String regLocationAddress) {
		WAComponentInstancesVO requestVo = new WAComponentInstancesVO();

		WAComponentInstanceVO waComponentInstanceVO = requestVo.appendComponent("WAHRATTENDANCE");

		// The person id comes from a stored preference via readPreference. Location and address
		// are the values from onCreate, so a null address arrives here as "".
		waComponentInstanceVO.appendAction(ActionTypes.APPLY_REGISTER_CHECKPOINT).appendParameter("personid", readPreference("PERSON_ID")).appendParameter("location", regLocationJingWeiDu)
				.appendParameter("address", regLocationAddress);

		return requestVo;
	}

	private void initRowItemManager() {
		detailRowItemManager = new WARowItemManager(this);
		detailRowItemVO = new WARowItemParseVO();

		// Each reference-row click copies the row's reference settings and its group/row position
		// into a ReferenceSelVO, so the picker knows which cell it serves, then starts the picker
		// with request code 0.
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
				// This value replaces the false set above, so the search bar depends on the
				// reference action type alone.
				referenceVo.waiReferIsHaveSearchBarB = WADynamicReferType.getIsHaveSearchBar(waiReferActionTypeStr);
				referenceVo.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(waiReferActionTypeStr);
				referenceVo.waiCellCheckType = waiCellCheckType;
				referenceVo.waiFiledName = waiFiledName;
				referenceVo.waiFiledValue = waiFiledValue;
				Intent intent = new Intent();
				// Only the mode "multirefer" opens the multi-select picker; null or any other mode
				// opens the single-select one.
				if (waiReferModeStr != null && "multirefer".equals(waiReferModeStr)) {
					intent.setClass(CheckPointRegActivity.this, ReferenceMultiSelectActivity.class);
				} else {
					intent.setClass(CheckPointRegActivity.this, ReferenceSelectActivity.class);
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
		return super.onOptionsItemSelected(item);
	}

	private void submitCpRegRequest() {
		// A non-empty message means validation failed; the message is shown and no request is
		// sent. Both null and "" count as valid.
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
						if (null != vo && null != vo.getResresulttags()) {
							if (vo.getResresulttags().getFlag() == 0) {
								// On flag 0 the dialog shows the server's own description, while
								// any other flag shows that description through showMsgDialog.
								MADialog.show(MADialog.DLG_TITLE, vo.getResresulttags().getDesc(), new String[] { "确定" }, CheckPointRegActivity.this, new MADialog.DialogListener() {
									@Override
									public void onButtonClick(MADialog.ButtonFlag buttonFlag) {
										// Only the positive button closes the screen, and finish
										// is called without setResult.
										if (buttonFlag == MADialog.ButtonFlag.POSITIVE) {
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
				// the entered rows stay for another try.
				progressDlg.dismiss();
			}
		});
	}

	private WAComponentInstancesVO createSubmitRequestVO() {
		WAComponentInstancesVO requestVo = new WAComponentInstancesVO();

		WAComponentInstanceVO waComponentInstanceVO = requestVo.appendComponent("WAHRATTENDANCE");

		// Submit sends the person id and the rows serialized under "form", but not the location or
		// address that were passed at load.
		waComponentInstanceVO.appendAction(ActionTypes.SUBMIT_CHECKPOINT_REGISTERAPPLY).appendParameter("personid", readPreference("PERSON_ID"))
				.appendParameter("form", detailRowItemManager.wafGetJsonsString(detailRowItemVO, "form"));

		return requestVo;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle("考勤点注册");
	}

}
