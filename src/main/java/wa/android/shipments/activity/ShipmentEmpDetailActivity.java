/*
 * Shows the detail of one person whose id arrives as the "SalesManId" intent extra. onCreate
 * builds the views, then initialData stores that id and sends a request for component WA00016 with
 * a GETSALESMANDETAIL action. The request carries the group id and user id from preferences plus
 * that id. The response callback copies name, sex, position and department into fields and
 * collects the contact entries. updateEmployeeDetailView then renders them. A non-cancelable
 * progress dialog stays up from the request until either callback dismisses it.
 */
package wa.android.shipments.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nc.vo.wa.component.common.ContactInfoVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.u8contacts.PersonDetailVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WALogUtil;
import wa.android.common.view.OnIconClickedActions;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class ShipmentEmpDetailActivity extends BaseActivity {
	private WADetailView detailView;
	private ProgressDialog progressDlg;

	/**
	 * Filled by the response callback: text1 holds the contact's property name, text2 its value
	 * and text3 the msgtype code that picks the row style.
	 */
	private List<OPListItemViewData> employeeContactData;
	private String psnId;// 当前接收过来的person's id
	private String salesManName;
	private String salesManSex;
	private String salesManJob;
	private String salesManOffice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialViews();
		initialData();
	}

	private void initialViews() {
		setContentView(R.layout.activity_employeedetail_crm);
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);

		detailView = (WADetailView) findViewById(R.id.employeede_detailview);

	}

	private void initialData() {
		employeeContactData = new ArrayList<OPListItemViewData>();
		// Precondition: the intent must carry extras holding "SalesManId". The id has to be stored
		// before createGetSalesmanDetailRequestVO runs, because that method reads the field.
		psnId = getIntent().getExtras().getString("SalesManId");
		// Reset to empty strings, so the text views show blank rather than null when the response
		// carries no PersonDetailVO.
		salesManOffice = "";
		salesManJob = "";
		salesManName = "";
		salesManSex = "";

		progressDlg.show();

		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createGetSalesmanDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO componentinstancesVO = response.getmWAComponentInstancesVO();

						if (componentinstancesVO == null) {
							toastMsg("componentinstancesVO in resResultVO is null");
							return;
						}
						ResResultVO resResultVO;
						// Every matching component and action is processed. Each one with flag 0
						// appends its contacts to the shared list and renders once.
						for (WAComponentInstanceVO waci : componentinstancesVO.getWaci()) {
							if (waci != null && "WA00016".equals(waci.getComponentid())) {
								for (Action action : waci.getActions().getActions()) {
									if (action != null && ActionTypes.GETSALESMANDETAIL.equals(action.getActiontype())) {
										resResultVO = action.getResresulttags();
										if (resResultVO == null) {
											WALogUtil.log('e', ShipmentEmpDetailActivity.class, "resResultVO is null ! ");
											// Null result tags are logged and the next action is
											// tried.
											continue;
										}
										int flag = resResultVO.getFlag();
										String desc = resResultVO.getDesc();
										if (flag == 0) {
											Iterator<ServiceCodeRes> serviceCodeResIterator = resResultVO
													.getServcieCodesRes().getScres().iterator();
											while (serviceCodeResIterator.hasNext()) {
												for (Object rowVO : serviceCodeResIterator.next().getResdata().getList()) {
													// If several PersonDetailVO rows arrive, the last
													// one's name, sex, position and department are kept,
													// while the contacts of all of them accumulate.
													if (rowVO != null && rowVO instanceof PersonDetailVO) {
														PersonDetailVO personVO = (PersonDetailVO) rowVO;
														salesManSex = personVO.getSex();
														salesManName = personVO.getName();
														salesManJob = personVO.getPosition();
														salesManOffice = personVO.getDept();
														for (ContactInfoVO contactinfoVO : personVO
																.getContactinfolist()) {
															String propname = contactinfoVO.getPropname();
															String propvalue = contactinfoVO.getPropvalue();
															OPListItemViewData contactInfo = new OPListItemViewData();
															contactInfo.setTwoText(propname, propvalue);
															contactInfo.setText3(contactinfoVO.getMsgtype());
															employeeContactData.add(contactInfo);
														}
													}
												}
											}
											// Renders only after all service-code results of this
											// action have been read.
											updateEmployeeDetailView();
										}
										// desc is only shown when the request failed and desc is
										// not null or blank.
										if (flag != 0 && desc != null && !"".equalsIgnoreCase(desc.trim())) {
											toastMsg(desc);
										}
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						WALogUtil.log('d', ShipmentEmpDetailActivity.class, "EmployeeDetailActivity fail responsed");
						progressDlg.dismiss();
					}
				});

	}

	/**
	 * Reveals the container and fills sex, name, job and office. With no contacts it shows the
	 * empty-data placeholder and stops. Otherwise it builds one group of contact rows and appends
	 * it to the detail view.
	 */
	public void updateEmployeeDetailView() {

		((LinearLayout) findViewById(R.id.employeedetail_totalll)).setVisibility(View.VISIBLE);
		TextView sexText = (TextView) findViewById(R.id.employeedetail_sex_text);
		// Sex code "2" shows the woman string and "1" the man string. Any other value, including
		// null or the initial empty string, shows the invalid string.
		if ("2".equals(salesManSex)) {
			sexText.setText(R.string.rowitem_selsex_woman);
		} else if ("1".equals(salesManSex)) {
			sexText.setText(R.string.rowitem_selsex_man);
		} else {
			sexText.setText(R.string.rowitem_selsex_invalid);
		}

		((TextView) findViewById(R.id.employeedetail_name_text)).setText(salesManName);
		((TextView) findViewById(R.id.employeedetail_job_text)).setText(salesManJob);
		((TextView) findViewById(R.id.employeedetail_office_text)).setText(salesManOffice);

		// Even when no contacts exist, the name, sex, job and office texts set above stay visible,
		// and only the detail view is swapped for the placeholder.
		if (employeeContactData.size() > 0) {
			loadNullLayout(false);
		} else {
			loadNullLayout(true);
			return;
		}

		// contact types sent by the server in msgtype
		String[] mMethodIds = new String[] { "0", "1", "2", "3", "4" };

		WADetailGroupView group = new WADetailGroupView(this);

		for (OPListItemViewData contact : employeeContactData) {
			String msgtype = contact.getText3();
			WADetailRowView rowView = null;
			// Row style follows msgtype: "0" becomes a mobile row, "1", "2" and "4" telephone
			// rows, and "3" a mail row.
			if (mMethodIds[0].equals(msgtype)) {// 手机
				rowView = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE_ICON_MOBILE);
				final String name = contact.getText1();
				final String valueStr = contact.getText2();
				rowView.setName(name);
				rowView.setValue(valueStr);
				// A click action is attached only when the value is non-empty, so a blank entry
				// shows as text without launching anything.
				if (!valueStr.equals("")) {
					rowView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							OnIconClickedActions.onMobileIconClicked(ShipmentEmpDetailActivity.this, valueStr);
						}
					});
				}
			} else if (mMethodIds[1].equals(msgtype) || mMethodIds[2].equals(msgtype) || mMethodIds[4].equals(msgtype)) {
				rowView = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE_ICON_TEL);
				String nameStr = contact.getText1();
				final String valueStr = contact.getText2();
				rowView.setName(nameStr);
				rowView.setValue(valueStr);
				if (!valueStr.equals("")) {
					rowView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							OnIconClickedActions.onTelIconClicked(ShipmentEmpDetailActivity.this, valueStr);
						}
					});
				}
			} else if (mMethodIds[3].equals(msgtype)) {// 电子邮件
				rowView = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE_ICON_MAIL);
				String name = contact.getText1();
				final String valueStr = contact.getText2();
				rowView.setName(name);
				rowView.setValue(valueStr);
				if (!valueStr.equals("")) {
					rowView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							OnIconClickedActions.onMailIconClicked(ShipmentEmpDetailActivity.this, valueStr);
						}
					});
				}
			}
			group.addRow(rowView);
		}
		// Each call appends a new group, so repeated renders add further groups instead of
		// replacing the earlier one.
		detailView.addGroup(group);
	}

	/**
	 * 获得人员的详细信息
	 * 
	 * @return
	 */
	public WAComponentInstancesVO createGetSalesmanDetailRequestVO() {
		// WA00016-GetSalesmanDetail
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		List<WAComponentInstanceVO> waci = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO instanceVO = new WAComponentInstanceVO();
		instanceVO.setComponentid("WA00016");
		Actions actions = new Actions();
		List<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETSALESMANDETAIL);// 获得人员的详细信息
		ReqParamsVO reqParams = new ReqParamsVO();
		List<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		// Group id and user id come from stored preferences under these keys. The psnid parameter
		// uses the field that initialData set from the intent.
		String groupId = readPreference("GROUP_ID");
		String userId = readPreference("USER_ID");

		paramlist.add(new ParamTagVO("groupid", groupId));
		paramlist.add(new ParamTagVO("usrid", userId));
		paramlist.add(new ParamTagVO("psnid", psnId));
		reqParams.setParamlist(paramlist);
		action.setParamstags(reqParams);
		actionList.add(action);
		actions.setActions(actionList);
		instanceVO.setActions(actions);
		waci.add(instanceVO);
		requestVO.setWaci(waci);
		return requestVO;
	}

	/**
	 * Clears the placeholder container first, so repeated calls never stack placeholders. true
	 * hides the detail view and inflates the empty-data layout, and false shows the detail view.
	 */
	public void loadNullLayout(boolean b) {
		LinearLayout contactnullll = (LinearLayout) findViewById(R.id.employeedetail_nulllinearlayout);
		contactnullll.removeAllViews();
		if (b) {
			detailView.setVisibility(View.GONE);
			contactnullll.addView(View.inflate(this, R.layout.layout_nulldata_crm, null));/* 没有数据时布局文件 */
		} else {
			detailView.setVisibility(View.VISIBLE);
			contactnullll.removeAllViews();
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("人员详情");
		// add this when using home as up
		actionBar.showUpButton(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button returns RESULT_OK with the launching intent and finishes. Other items go
		// to the superclass, but this method always returns true, so the event counts as handled.
		int id = item.getItemId();
		if (id == android.R.id.home) {
			setResult(Activity.RESULT_OK, getIntent());
			finish();
		} else {
			super.onOptionsItemSelected(item);
		}
		return true;
	}

}
