/*
 * Shows one salesperson's details and contact list. onCreate builds the layout and a progress
 * dialog, then initialData reads "SalesManId" from the intent and sends the request built by
 * createGetSalesmanDetailRequestVO. The response callback picks out component "WA00016" and action
 * GETSALESMANDETAIL, copies name, position and department into fields and collects each contact
 * entry into employeeContactData. It then calls updateEmployeeDetailView, which fills the header
 * text and turns each contact into a row whose icon and tap action depend on its type code.
 * loadNullLayout switches between that list and an empty-data placeholder.
 */
package wa.android.returns.activity;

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

public class ReturnsEmpDetailActivity extends BaseActivity {
	
	/**
	 * Filled only by the response callback; each entry holds the contact name in text1, the value
	 * in text2 and the type code in text3, which updateEmployeeDetailView uses to choose the row
	 * kind.
	 */
	private List<OPListItemViewData> employeeContactData ;
	/**
	 * psnId comes from the intent and is sent as "psnid"; the other four are reset to empty and
	 * then overwritten from the PersonDetailVO.
	 */
	private String psnId, salesManSex, salesManName, salesManJob, salesManOffice;
	/**
	 * Not cancelable, so it stays up until one of the two request callbacks dismisses it.
	 */
	private ProgressDialog progressDlg;
	private WADetailView detailView;
	
	//活动创建
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initialViews must run before initialData, because initialData shows progressDlg and the
		// callback writes into detailView, both set up in initialViews.
		super.onCreate(savedInstanceState);
		initialViews();
		initialData();
	}
	
	//载入视图
	private void initialViews() {
		setContentView(R.layout.activity_employeedetail_crm);
		//progress_bar
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		detailView = (WADetailView) findViewById(R.id.employeede_detailview);
	}

	//获取参数
	private void initialData() {
		employeeContactData = new ArrayList<OPListItemViewData>();
		Bundle extras = getIntent().getExtras();
		// Read before the request is built, since createGetSalesmanDetailRequestVO puts psnId into
		// the parameters.
		psnId = extras.getString("SalesManId");
		// Starting from empty strings means the header shows blanks rather than null if no
		// PersonDetailVO arrives.
		salesManSex = "";
		salesManName = "";
		salesManJob = "";
		salesManOffice = "";
		progressDlg.show();
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, createGetSalesmanDetailRequestVO(),
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						// Dismissed before any parsing, so the dialog closes whether or not the
						// response carries usable data.
						progressDlg.dismiss();
						WAComponentInstancesVO componentinstancesVO = response
								.getmWAComponentInstancesVO();
						if (null == componentinstancesVO) {
							toastMsg("componentinstancesVO in resResultVO is null");
						} else {
							List<WAComponentInstanceVO> waList = componentinstancesVO
									.getWaci();
							for (WAComponentInstanceVO componentInstanceVO : waList) {
								if (null != componentInstanceVO) {
									// Only the component id used in the request is processed;
									// other instances in the response are ignored.
									if ("WA00016".equals(componentInstanceVO
											.getComponentid())) {
										List<Action> actionList = componentInstanceVO
												.getActions().getActions();
										for (Action action : actionList) {
											if (null != action) {
												if (ActionTypes.GETSALESMANDETAIL
														.equals(action.getActiontype())) {
													ResResultVO resResultVO = action
															.getResresulttags();
													// A missing result is logged and the loop moves on
													// to the next action instead of stopping.
													if (null == resResultVO) {
														WALogUtil.log('e',
																ReturnsEmpDetailActivity.class,
																"resResultVO is null ! ");
														continue;
													}
													int flag = resResultVO
															.getFlag();
													String desc = resResultVO
															.getDesc();
													// Data is read only when flag is 0; any other flag
													// falls through to the toast check below.
													if (flag == 0) {

														Iterator<ServiceCodeRes> it = resResultVO
																.getServcieCodesRes()
																.getScres()
																.iterator();
														while (it.hasNext()) {
															List<?> lst = it
																	.next()
																	.getResdata()
																	.getList();
															// Entries of other types are skipped. With several
															// PersonDetailVO entries, the header fields keep the
															// last one's values while contacts from all of them
															// accumulate.
															for (Object obj : lst) {
																if (obj != null
																		&& obj instanceof PersonDetailVO) {
																	salesManSex = ((PersonDetailVO) obj)
																			.getSex();
																	salesManName = ((PersonDetailVO) obj)
																			.getName();
																	salesManJob = ((PersonDetailVO) obj)
																			.getPosition();
																	salesManOffice = ((PersonDetailVO) obj)
																			.getDept();
																	List<ContactInfoVO> contactInfoVOList = ((PersonDetailVO) obj)
																			.getContactinfolist();

																	for (ContactInfoVO contactinfoVO : contactInfoVOList) {
																		String name = contactinfoVO
																				.getPropname();
																		String value = contactinfoVO
																				.getPropvalue();
																		OPListItemViewData new_data = new OPListItemViewData();
																		new_data.setTwoText(
																						name,
																						value);
																		new_data.setText3(contactinfoVO.getMsgtype());
																		employeeContactData
																				.add(new_data);
																	}
																}
															}
														}

														// Runs once per matching successful action after all
														// entries are collected; each run adds another group
														// to detailView.
														updateEmployeeDetailView();
													}
													// A nonzero flag shows the server description as a
													// toast, but only when it is non-null and not blank.
													if (flag != 0
															&& desc != null
														&& (!("".equalsIgnoreCase(desc.trim())))) {
														toastMsg(desc);
													}

												}
											}
										}
									}
								}
							}
						}
					}

					// invoke server failed or other error
					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						WALogUtil.log('d', ReturnsEmpDetailActivity.class,
								"EmployeeDetailActivity fail responsed");
						// On failure the screen is left as laid out, with the detail area not
						// filled.
						progressDlg.dismiss();
					}
				});
	}
	
	//更新人员详细页面
	public void updateEmployeeDetailView(){
		LinearLayout totalLayout = (LinearLayout) findViewById(R.id.employeedetail_totalll);
		// The detail block is made visible only once a successful response has been parsed.
		totalLayout.setVisibility(View.VISIBLE);
		TextView employeeName = (TextView) findViewById(R.id.employeedetail_name_text);
		employeeName.setText(salesManName);
		TextView employeeJob = (TextView) findViewById(R.id.employeedetail_job_text);
		employeeJob.setText(salesManJob);
		TextView employeeOffice = (TextView) findViewById(R.id.employeedetail_office_text);
		employeeOffice.setText(salesManOffice);
		// An empty contact list shows the placeholder instead of an empty group.
		if (employeeContactData.size() <= 0) {
			//无联系方式信息
			loadNullLayout(true);
		} else {
			//有联系方式信息
			loadNullLayout(false);
			// Each text3 code is matched against these entries: "0" gives a mobile row, "1", "2"
			// and "4" a telephone row, "3" a mail row.
			final String[] contactInfoType = { "0", "1", "2", "3", "4" };
			WADetailGroupView group = new WADetailGroupView(this);
			for (OPListItemViewData info : employeeContactData) {
				WADetailRowView row = null;
				final String contactInfoId = info.getText3();
				//生成row
				if(contactInfoType[0].equals(contactInfoId)){
					//手机
					row = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE_ICON_MOBILE);
					final String item1Text = info.getText1();
					final String item2Text = info.getText2();
					row.setName(item1Text);
					row.setValue(item2Text);
					//设置可操作
					if (!item2Text.equals("")) {
						row.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								//弹框选择动作
								OnIconClickedActions.onMobileIconClicked(ReturnsEmpDetailActivity.this, item2Text);
							}
						});
					}
				}else if (contactInfoType[1].equals(contactInfoId) || contactInfoType[2].equals(contactInfoId) || contactInfoType[4].equals(contactInfoId)) {
					//座机、传真、住宅
					row = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE_ICON_TEL);
					final String item1Text = info.getText1();
					final String item2Text = info.getText2();
					row.setName(item1Text);
					row.setValue(item2Text);
					//设置可操作
					if (!item2Text.equals("")) {
						row.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								//弹框选择动作
								OnIconClickedActions.onTelIconClicked(ReturnsEmpDetailActivity.this, item2Text);
							}
						});
					}
				}else if(contactInfoType[3].equals(contactInfoId)){
					//邮箱
					row = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE_ICON_MAIL);
					final String item1Text = info.getText1();
					final String item2Text = info.getText2();
					row.setName(item1Text);
					row.setValue(item2Text);
					//设置可操作
					if (!item2Text.equals("")) {
						row.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								//弹框选择动作
								OnIconClickedActions.onMailIconClicked(ReturnsEmpDetailActivity.this, item2Text);
							}
						});
					}
				}
				//添加row
				group.addRow(row);
			}
			//添加进视图
			detailView.addGroup(group);
		}
	}
	//获得人员详情
	public WAComponentInstancesVO createGetSalesmanDetailRequestVO() {
		// The request holds one component instance with one action, matching what the callback
		// looks for.
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> WACIs = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO WACI = new WAComponentInstanceVO();
		//Component id
		WACI.setComponentid("WA00016");
		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();
		Action action = new Action();
		//Action type
		action.setActiontype(ActionTypes.GETSALESMANDETAIL);
		//params
		ReqParamsVO paramsVO = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
		// Group and user ids come from stored preferences and go out with the person id as three
		// parameters.
		String groupid = readPreference("GROUP_ID");
		String usrid = readPreference("USER_ID");
		paramlist.add(new ParamTagVO("groupid", groupid));
		paramlist.add(new ParamTagVO("usrid", usrid));
		paramlist.add(new ParamTagVO("psnid",psnId));
		paramsVO.setParamlist(paramlist);
		//设置参数
		action.setParamstags(paramsVO);
		actionlist.add(action);
		actions.setActions(actionlist);
		WACI.setActions(actions);
		WACIs.add(WACI);
		requestVO.setWaci(WACIs);
		return requestVO;
	}
	//显示空界面
	public void loadNullLayout(boolean flag){
		LinearLayout nullLayout = (LinearLayout)findViewById(R.id.employeedetail_nulllinearlayout);
		// Clearing first keeps repeated calls from stacking several placeholders.
		nullLayout.removeAllViews();
		if(flag){
			//无数据
			detailView.setVisibility(View.GONE);
			nullLayout.addView(View.inflate(this, R.layout.layout_nulldata_crm, null));
		}else{
			//有数据
			detailView.setVisibility(View.VISIBLE);
			nullLayout.removeAllViews();
		}
	}
	@Override
	protected void initActionBar(){
		super.initActionBar();
		actionBar.setTitle("人员详情");
		actionBar.showUpButton(true);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up returns RESULT_OK with the launching intent before closing.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		default:
			super.onOptionsItemSelected(item);
		}
		// Every item reports as handled, including those passed to the superclass.
		return true;
	}
}
