/*
 * Screen for a retroactive check-in (补签卡) on one date. On creation it sends a RETRIEVECHECKIN
 * request to the "WAHRATTENDANCE" component with the person id and date, then renders the returned
 * Form's groups through WARowItemManager into detailView. Reference rows open a selection
 * activity, and its result updates the row. Submitting validates the rows and then sends the form
 * as JSON under SUBMITRETRIEVECHECKIN. detailRowItemVO is the shared state: the load response
 * replaces it, and submit and reference updates read it.
 */
package wa.android.hrattendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import wa.android.hr.constants.ContextFlags;
import wa.android.hr.constants.MessageText;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.hrattendance.R;

public class RetrieveCheckInActivity extends BaseActivity {
	/**
	 * Comes from the ContextFlags.RETRIEVEV_DATA extra. It is sent with the load request and shown
	 * in the header.
	 */
	private String date; // 日期
	WADetailView detailView = null;
	WARowItemManager detailRowItemManager;
	/**
	 * Holds the form groups. detailRowItemManager renders it into detailView and serializes it on
	 * submit.
	 */
	WARowItemParseVO detailRowItemVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The date is read before super.onCreate, so it is already set for anything the base class
		// runs there.
		date = intent.getStringExtra(ContextFlags.RETRIEVEV_DATA);
		Log.i("-------date------", date);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_hr);

		detailView = (WADetailView) findViewById(R.id.retrieve_detailview);
		TextView tt = (TextView)findViewById(R.id.retrieve_titleview);
		tt.setText(R.string.checkinTitle);
		// The manager and progress dialog must exist before loadContent, which shows the dialog
		// and later renders through the manager.
		initBtnListener();
		initRowItemManager();
		initProgressDlg();
		loadContent();
	}

	private void initBtnListener() {
		Button submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setText(R.string.checkinSubmit);
		submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}

		});

	}

	private void loadContent() {
		progressDlg.show();

		String url = WABaseServers.getServerAddress(this)
				+ WABaseServers.SERVER_SERVLET_WA;

		WAComponentInstancesVO request = createRetrieveRequestVO();

		// A rendered form needs every level to be present: response, component, action, result
		// tags, flag 0 and a non-null Form. A nonzero flag shows the server's description. Any
		// other missing piece, including flag 0 with no form, falls through to the no-data
		// message.
		requestVO(url, request, new WABaseActivity.OnVORequestedListener() {

			@Override
			public void onVORequested(VOHttpResponse vo) {
				progressDlg.dismiss();
				WAComponentInstancesVO response = vo
						.getmWAComponentInstancesVO();
				if (response != null) {

					WAComponentInstanceVO mainComponentVO = response
							.getComponent("WAHRATTENDANCE");

					if (mainComponentVO != null) {
						Action retrieveAction = mainComponentVO
								.getAction(ActionTypes.RETRIEVECHECKIN);

						if (retrieveAction != null) {
							ResResultVO result = retrieveAction
									.getResresulttags();

							if (result != null) {
								int flag = result.getFlag();

								if (flag == 0) {
									Form form = (Form) result.getResultObject();

									if (form != null) {
										// Replaces the empty VO from initRowItemManager, adding
										// the groups in server order.
										detailRowItemVO = new WARowItemParseVO();
										for (WAGroup group : form.getGroups()) {
											detailRowItemVO.waDetailGroupList
													.add(group);

										}
										updateDetailView();
										return;
									}
								} else {
									String desc = result.getDesc();
									showMsgDialog(desc, true);
									return;
								}
							}
						}
					}
				}
				showMsgDialog(WAMessageText.RESPONSE_NO_DATA, true);
			}

			@Override
			public void onVORequestFailed(VOHttpResponse vo) {
				progressDlg.dismiss();
				// A failed load closes the screen instead of leaving an empty form.
				finish();
			}

		});
	}

	private void initRowItemManager() {
		detailRowItemManager = new WARowItemManager(this);
		detailRowItemVO = new WARowItemParseVO();

		// A click on a reference row is turned into a ReferenceSelVO and opens a selection screen
		// for a result.
		detailRowItemManager
				.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {

					@Override
					public void onReferRowClick(String waiReferIdStr,
							String waiReferActionTypeStr,
							String waiReferMarkStr, String waiReferTypeStr,
							String waiReferTitleStr, TWARowItemIndexPath path,
							String waiReferModeStr, String waiFiledName,
							String waiFiledValue, String waiCellCheckType) {
						ReferenceSelVO selVO = new ReferenceSelVO();
						selVO.waiReferIsHaveSearchBarB = false;
						selVO.waiReferIsMutiSectionB = false;
						selVO.waiReferActionTypeStr = waiReferActionTypeStr;
						selVO.waiReferIdStr = waiReferIdStr;
						selVO.waiReferMarkStr = waiReferMarkStr;
						// Group and row indices travel with the request so the chosen value can be
						// tied back to this row.
						selVO.waiReferRowGroup = path.waGroupIndex;
						selVO.waiReferRowRow = path.waRowIndex;
						selVO.waiReferTitleStr = waiReferTitleStr;

						// Overwrites the false set above with the value for this refer action
						// type.
						selVO.waiReferIsHaveSearchBarB = WADynamicReferType
								.getIsHaveSearchBar(waiReferActionTypeStr);
						selVO.waiReferConponetIdStr = WADynamicReferType
								.getReferComponetId(waiReferActionTypeStr);
						selVO.waiCellCheckType = waiCellCheckType;
						selVO.waiFiledName = waiFiledName;
						selVO.waiFiledValue = waiFiledValue;

						Intent intent = new Intent();
						// Only the mode "multirefer" opens multi-select. Null and all other modes
						// open single select.
						if (waiReferModeStr != null
								&& "multirefer".equals(waiReferModeStr)) {
							intent.setClass(RetrieveCheckInActivity.this,
									ReferenceMultiSelectActivity.class);
						} else {
							intent.setClass(RetrieveCheckInActivity.this,
									ReferenceSelectActivity.class);
						}
						intent.putExtra("reference.paramkey", selVO);
						// Request code 0. onActivityResult checks only the result code.
						startActivityForResult(intent, 0);

					}
				});
	}

	protected void updateDetailView() {
		// Clears old rows first so that parsing again does not duplicate them.
		detailView.removeAllViews();

		detailRowItemManager.wafParseRowItem(detailRowItemVO,
				RetrieveCheckInActivity.this, detailView);
		// Assumes the form yields at least one group.
		detailView.getGroup(0).hideGroupHeader();
	}

	/**
	 * 封装查询请求包
	 */
	private WAComponentInstancesVO createRetrieveRequestVO() {

		// 请求参数
		WAComponentInstancesVO compInstancesVO;
		compInstancesVO = new WAComponentInstancesVO();
		// The person id is read from the "PERSON_ID" preference.
		compInstancesVO.appendComponent("WAHRATTENDANCE")
				.appendAction(ActionTypes.RETRIEVECHECKIN)
				.appendParameter("personid", readPreference("PERSON_ID"))
				.appendParameter("date", date);

		return compInstancesVO;
	}

	private void submit() {
		// wafCheckValue returns a message when validation fails. A null or empty return means the
		// form passes, and only then is it sent.
		String pattern = detailRowItemManager.wafCheckValue(detailRowItemVO);
		if (pattern != null && !pattern.equals(""))
			showMsgDialog(pattern, false);
		else {
			progressDlg.setMessage(getResources().getString(
					R.string.submittext));
			progressDlg.show();

			String url = WABaseServers.getServerAddress(this)
					+ WABaseServers.SERVER_SERVLET_WA;

			WAComponentInstancesVO request = createSubmitRequestVO();

			requestVO(url, request, new WABaseActivity.OnVORequestedListener() {

				@Override
				public void onVORequested(VOHttpResponse vo) {
					progressDlg.dismiss();
					WAComponentInstancesVO response = vo
							.getmWAComponentInstancesVO();
					if (response != null) {

						WAComponentInstanceVO mainComponentVO = response
								.getComponent("WAHRATTENDANCE");

						if (mainComponentVO != null) {
							Action submitAction = mainComponentVO
									.getAction(ActionTypes.SUBMITRETRIEVECHECKIN);
							// Both the action and its result tags are needed. Flag 0 shows the
							// success text; any other flag shows the server's description.
							if (submitAction != null
									&& submitAction.getResresulttags() != null) {
								ResResultVO result = submitAction
										.getResresulttags();

								int flag = result.getFlag();
								if (flag == 0) {
									showMsgDialog(
											MessageText.RESPONSE_SUBMIT_OK,
											true);
									return;
								}
								String desc = submitAction
										.getResresulttags().getDesc();
								showMsgDialog(desc, false);
								return;
							}
						}
					}
					showMsgDialog(WAMessageText.RESPONSE_NO_DATA, false);
				}

				@Override
				public void onVORequestFailed(VOHttpResponse vo) {
					// On network failure only the dialog is closed, and the form stays as it is
					// for another attempt.
					progressDlg.dismiss();
				}

			});
		}
	}

	private WAComponentInstancesVO createSubmitRequestVO() {
		// 请求参数
		WAComponentInstancesVO compInstancesVO;
		compInstancesVO = new WAComponentInstancesVO();
		compInstancesVO.appendComponent("WAHRATTENDANCE")
				.appendAction(ActionTypes.SUBMITRETRIEVECHECKIN)
				.appendParameter("personid", readPreference("PERSON_ID"))
				.appendParameter("form",
						detailRowItemManager.wafGetJsonsString(detailRowItemVO,
								"form"));

		return compInstancesVO;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("补签卡");
		actionBar.showUpButton(true);
		View customView = LayoutInflater.from(this).inflate(
				R.layout.layout_checkrecord_actionbar_hr, null);
		TextView dateText = (TextView) customView
				.findViewById(R.id.text_date);
		dateText.setText(date);
		actionBar.showCustomView(customView);
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 34 is handled, reading the selection from "reference.result". Any other
		// code, such as a cancel, leaves the form unchanged.
		if (resultCode == 34) {

			ReferenceSelResultVO resultVO = (ReferenceSelResultVO) data
					.getSerializableExtra("reference.result");
			if (detailRowItemManager != null) {
				detailRowItemManager.wafUpdateRowItem(detailRowItemVO,
						RetrieveCheckInActivity.this, detailView, resultVO);
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated here, though true is still returned.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action_submit item goes through the same validation and request as the submit
		// button.
		if(item.getItemId() == R.id.action_submit){			
			RetrieveCheckInActivity.this.submit();
			return true;
		}else{
			return super.onOptionsItemSelected(item);
		}
	}

}
