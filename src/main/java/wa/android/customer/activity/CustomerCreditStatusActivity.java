/*
 * Fetches one customer's credit status from the server and shows it as grouped label and value
 * rows. onCreate shows a progress dialog that cannot be cancelled, reads the customer id from the
 * intent extra "id", finds detailView, and then calls getCustomerCreditStatus.
 * getCustomerCreditStatus sends the request built by createCustomerCreditStatusRequestVO. Its
 * success callback walks the response down to CustomerCreditStatus groups and adds one
 * WADetailGroupView per WAGroup to detailView. It then shows or hides nodataPanel depending on
 * whether detailView got any children. Both callbacks dismiss the dialog and read detailView, so
 * both fields must be set before the request is sent.
 */
package wa.android.customer.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.customer.CustomerCreditStatus;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailRowView.RowType;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class CustomerCreditStatusActivity extends BaseActivity {
	/**
	 * Receives one group view per WAGroup in the response. Its child count alone decides whether
	 * the no-data panel is shown.
	 */
	private WADetailView detailView;
	/**
	 * Created and shown in onCreate and dismissed in both request callbacks, so it covers only the
	 * single request this screen makes.
	 */
	private ProgressDialog loginProgressDialog;

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(this.getString(R.string.customerCreditStatus));
		actionBar.showUpButton(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_creditstatus_crm);

		loginProgressDialog = new ProgressDialog(this);
		loginProgressDialog.setMessage(getString(R.string.progressDlgMsg));
		loginProgressDialog.setIndeterminate(true);
		// With cancelling off, the dialog cannot be closed by the user, so it stays up until a
		// callback dismisses it.
		loginProgressDialog.setCancelable(false);
		loginProgressDialog.show();

		// The id is passed through unchanged as the "id" request parameter.
		String id = this.getIntent().getStringExtra("id");
		// This must be looked up before the request starts, because the callback adds groups to
		// it.
		detailView = (WADetailView) findViewById(R.id.customer_CreditStatus);
		getCustomerCreditStatus(id);
	}

	private void getCustomerCreditStatus(String customerId) {
		// The endpoint is the configured server address followed by the WA servlet path.
		String url = Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA;
		requestVO(url, createCustomerCreditStatusRequestVO(customerId),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse voResponse) {
						WAComponentInstancesVO newWacis = voResponse
								.getmWAComponentInstancesVO();
						// The dialog is dismissed before any parsing, so it closes even when the
						// response holds nothing to render.
						CustomerCreditStatusActivity.this.loginProgressDialog
								.dismiss();
						String actionType;
						// With no component list, all parsing is skipped and the child-count check
						// below shows the no-data panel.
						if (newWacis != null) {
							List<WAComponentInstanceVO> comps = newWacis
									.getWaci();
							for (WAComponentInstanceVO comp : comps) {
								// Only components with id WA00013 are read, matched
								// case-insensitively; this is the same id the request is built
								// with.
								if (comp != null
										&& "WA00013".equalsIgnoreCase(comp
												.getComponentid())) {
									List<Action> actions = comp.getActions()
											.getActions();
									for (Action action : actions) {
										if (action != null
												&& ActionTypes.GETCUSTOMERCREDITSTATUS
														.equalsIgnoreCase(action
																.getActiontype())) {
											ResResultVO resResultVO = action
													.getResresulttags();
											// An action without a result object is skipped with no
											// message shown.
											if (resResultVO == null)
												continue;
											int flag = resResultVO.getFlag();
											String desc = resResultVO.getDesc();
											// Only flag 0 renders data. Any other flag falls
											// through to the message logic below.
											switch (flag) {
											case 0:
												List<ServiceCodeRes> servicecodes = resResultVO
														.getServcieCodesRes()
														.getScres();
												for (ServiceCodeRes serviceCodeRes : servicecodes) {
													// A service code with no resdata contributes nothing
													// and is skipped.
													if (serviceCodeRes
															.getResdata() == null)
														continue;
													List<Object> datas = serviceCodeRes
															.getResdata()
															.getList();
													for (Object data : datas) {
														// Entries of any other type are ignored; instanceof
														// is also false for null.
														if (data != null
																&& data instanceof CustomerCreditStatus) {
															CustomerCreditStatus dataWAComponentInstanceVO = (CustomerCreditStatus) data;
															List<?> datagroups = dataWAComponentInstanceVO
																	.getGroup();
															for (Object datagroup : datagroups) {
																if (datagroup != null
																		&& datagroup instanceof WAGroup) {
																	// A group view is added for every WAGroup, even one
																	// with no rows. An empty group therefore still
																	// counts as a child and hides the no-data panel.
																	WADetailGroupView detailGroupView = new WADetailGroupView(
																			CustomerCreditStatusActivity.this);
																	if (((WAGroup) datagroup)
																			.getRow() != null) {
																		List<?> rows = ((WAGroup) datagroup)
																				.getRow();
																		for (Object row : rows) {
																			if (row != null
																					&& row instanceof RowVO) {
																				// Item 0 supplies the label and item 1 supplies the
																				// value and display mode. A row with, say, three
																				// items shows a toast and is skipped, while the
																				// group's other rows still render.
																				if (((RowVO) row)
																						.getItem()
																						.size() != 2) {
																					Toast.makeText(
																							CustomerCreditStatusActivity.this
																									.getApplicationContext(),
																							"控件格式不允许，每个item只能有两组数据",
																							Toast.LENGTH_SHORT)
																							.show();
																					continue;
																				}
																				RowType rt;
																				// Item 1's mode picks the row type. Only the first
																				// string of each item's value list is used.
																				String mode = ((RowVO) row)
																						.getItem()
																						.get(1)
																						.getMode();
																				// "text", "telphone", "cellphone" and "email" map to
																				// plain, phone-icon, mobile-icon and mail-icon rows.
																				// A mode matching none of the branches adds no row
																				// and shows no message.
																				if (mode.equals("text")) {
																					rt = RowType.NAME_C_VALUE;
																					detailGroupView
																							.addRow(new WADetailRowView(
																									CustomerCreditStatusActivity.this,
																									rt,
																									((RowVO) row)
																											.getItem()
																											.get(0)
																											.getValue()
																											.get(0),
																									((RowVO) row)
																											.getItem()
																											.get(1)
																											.getValue()
																											.get(0)));
																				} else if (mode
																						.equals("telphone")) {
																					rt = RowType.NAME_C_VALUE_ICON_TEL;
																					detailGroupView
																							.addRow(new WADetailRowView(
																									CustomerCreditStatusActivity.this,
																									rt,
																									((RowVO) row)
																											.getItem()
																											.get(0)
																											.getValue()
																											.get(0),
																									((RowVO) row)
																											.getItem()
																											.get(1)
																											.getValue()
																											.get(0)));
																				} else if (mode
																						.equals("cellphone")) {
																					rt = RowType.NAME_C_VALUE_ICON_MOBILE;
																					detailGroupView
																							.addRow(new WADetailRowView(
																									CustomerCreditStatusActivity.this,
																									rt,
																									((RowVO) row)
																											.getItem()
																											.get(0)
																											.getValue()
																											.get(0),
																									((RowVO) row)
																											.getItem()
																											.get(1)
																											.getValue()
																											.get(0)));
																				} else if (mode
																						.equals("email")) {
																					rt = RowType.NAME_C_VALUE_ICON_MAIL;
																					detailGroupView
																							.addRow(new WADetailRowView(
																									CustomerCreditStatusActivity.this,
																									rt,
																									((RowVO) row)
																											.getItem()
																											.get(0)
																											.getValue()
																											.get(0),
																									((RowVO) row)
																											.getItem()
																											.get(1)
																											.getValue()
																											.get(0)));
																				} else if (mode
																						.equals("textarea")) {
																					// A long-text row holds a single joined string. For
																					// example, label "Note" and value "late" become
																					// "Note:late".
																					rt = RowType.LONGTEXT;
																					WADetailRowView rowView = new WADetailRowView(
																							CustomerCreditStatusActivity.this,
																							rt);
																					rowView.setValue(((RowVO) row)
																							.getItem()
																							.get(0)
																							.getValue()
																							.get(0)
																							+ ":"
																							+ ((RowVO) row)
																									.getItem()
																									.get(1)
																									.getValue()
																									.get(0));
																					detailGroupView
																							.addRow(rowView);
																				}
																			}
																		}
																	}
																	// The group is added only after all of its rows have
																	// been processed.
																	detailView
																			.addGroup(detailGroupView);
																}
															}
														}
													}
												}
												break;
											default:
												break;
											}
											// This check runs for every flag except 0. A non-blank
											// desc is shown as is, and only a blank desc produces
											// the generic message.
											if (flag == 0)
												continue;
											// The fallback message names the action type constant,
											// so a toast still appears when the server sends no
											// description.
											if (!"".equalsIgnoreCase(desc
													.trim()))
												actionType = desc;
											else
												actionType = "unknown error happend when "
														+ ActionTypes.GETCUSTOMERCREDITSTATUS;
											CustomerCreditStatusActivity.this
													.toastMsg(actionType);
										}
									}
								}
							}
						}
						// This check runs after every successful response, whatever the flags. A
						// screen whose only action failed therefore also shows the no-data panel.
						if (CustomerCreditStatusActivity.this.detailView
								.getChildCount() == 0)
							((LinearLayout) findViewById(R.id.nodataPanel))
									.setVisibility(View.VISIBLE);
						else
							((LinearLayout) findViewById(R.id.nodataPanel))
									.setVisibility(View.GONE);
					}

					@Override
					public void onVORequestFailed(VOHttpResponse voResponse) {
						CustomerCreditStatusActivity.this.loginProgressDialog
								.dismiss();
						((LinearLayout) findViewById(R.id.nodataPanel))
								.setVisibility(View.VISIBLE);
					}
				});
	}

	@SuppressWarnings("unchecked")
	private WAComponentInstancesVO createCustomerCreditStatusRequestVO(
			String customerId) {
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();

		@SuppressWarnings("rawtypes")
		ArrayList<WAComponentInstanceVO> waComponentInstanceVOList = new ArrayList();

		WAComponentInstanceVO waComponentInstanceVO = new WAComponentInstanceVO();

		waComponentInstanceVO.setComponentid("WA00013");

		Actions actions = new Actions();

		@SuppressWarnings("rawtypes")
		ArrayList<Action> actionList = new ArrayList();

		Action action = new Action();
		action.setActiontype(ActionTypes.GETCUSTOMERCREDITSTATUS);

		ReqParamsVO reqParamsVO = new ReqParamsVO();

		@SuppressWarnings("rawtypes")
		ArrayList<ParamTagVO> params = new ArrayList();

		ParamTagVO param0 = new ParamTagVO("groupid", readPreference("GROUP_ID"));

		ParamTagVO param1 = new ParamTagVO("usrid", readPreference("USER_ID"));

		ParamTagVO param2 = new ParamTagVO("id", customerId);

		params.add(param0);
		params.add(param1);
		params.add(param2);
		reqParamsVO.setParamlist(params);
		action.setParamstags(reqParamsVO);

		actionList.add(action);

		actions.setActions(actionList);
		waComponentInstanceVO.setActions(actions);

		waComponentInstanceVOList.add(waComponentInstanceVO);
		// The single component is wrapped in a list because the request structure holds a list of
		// component instances.
		waComponentInstancesVO.setWaci(waComponentInstanceVOList);

		return waComponentInstancesVO;
	}
}
