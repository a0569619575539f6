/*
 * Shows a salesperson's profile and contact methods, fetched from the server for the id in the
 * "SalesManId" extra. onCreate builds the layout and a progress dialog, then sends one request for
 * component WA00016 with a GETSALESMANDETAIL action carrying group, user and person ids. The
 * response callback walks the returned components, actions and service results. It copies name,
 * sex, position and department from each PersonDetailVO, appends one row per contact to
 * employeeContactData and then renders the view. updateEmployeeDetailView turns the contacts into
 * tappable mobile, phone or mail rows, or shows a placeholder when there are none.
 */
package wa.android.order.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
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

public class EmployeeDetailActivity extends BaseActivity{

	/**
	 * Person id taken from the "SalesManId" extra and sent as the psnid request parameter.
	 */
	private String psnId = "";
	/**
	 * Contact rows parsed from the response. text1 holds the label, text2 the value (empty when
	 * the server sends null) and text3 the message type code that chooses the row style.
	 */
	private List<OPListItemViewData> employeeContactData;
	
	/**
	 * Profile fields reset to empty before the request. Each PersonDetailVO found overwrites them,
	 * so when several arrive the last one wins.
	 */
	private String salesManName = "";
	private String salesManOffice = "";
	private String salesManJob = "";
	private String salesManSex = "";
	
	private ProgressDialog progressDlg;
	private WADetailView detailView;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialViews();
		initialData();
	}
	
	private void initialViews() {
        setContentView(R.layout.activity_employeedetail_crm);
        
        // The dialog cannot be cancelled, so it stays on screen until the success or failure
        // callback dismisses it.
        progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		
		detailView = (WADetailView)findViewById(R.id.employeede_detailview);
	}

	private void initialData() {
		employeeContactData = new ArrayList<OPListItemViewData>();
		
		Bundle bundle = getIntent().getExtras();
		// getExtras() returns null when the intent has no extras, so the caller must supply
		// SalesManId.
		psnId = bundle.getString("SalesManId");
		salesManOffice = "";
		salesManJob = "";
		salesManName = "";
		salesManSex = "";
		
		progressDlg.show();
		WALogUtil.log('d', EmployeeDetailActivity.class, "get EmployeeDetailActivity");
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createGetSalesmanDetailRequestVO(), new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse vohttpresponse) {
						progressDlg.dismiss();
						WAComponentInstancesVO componentinstancesVO = vohttpresponse.getmWAComponentInstancesVO();
						if (componentinstancesVO == null) {
							WALogUtil.log('e', EmployeeDetailActivity.class, "componentinstancesVO in resResultVO is null ! ");
						} else {
							List<WAComponentInstanceVO> waci = componentinstancesVO.getWaci();
							for (WAComponentInstanceVO instance : waci) {
								// Only components with id WA00016, the id used in the request, are
								// read; any other components are skipped.
								if (instance == null || !"WA00016".equals(instance.getComponentid())) {
									continue;
								}
								List<Action> actions = instance.getActions().getActions();
								for (Action action : actions) {
									if (action == null
											|| !ActionTypes.GETSALESMANDETAIL.equals(action.getActiontype())) {
										continue;
									}
									ResResultVO resResultVO = action.getResresulttags();
									if (resResultVO == null) {
										WALogUtil.log('e', EmployeeDetailActivity.class, "resResultVO is null ! ");
										continue;
									}
									int flag = resResultVO.getFlag();
									String resultDesc = resResultVO.getDesc();
									// Flag 0 counts as success. Any other flag skips parsing, and
									// this action does not update the view.
									if (flag == 0) {
										List<ServiceCodeRes> codesresList = resResultVO.getServcieCodesRes().getScres();
										for (ServiceCodeRes serviceCodeRes : codesresList) {
											List<?> list = serviceCodeRes.getResdata().getList();
											// Entries that are not PersonDetailVO are skipped.
											// Contacts from every person found accumulate in one
											// list while the profile fields keep only the last
											// person.
											for (Object personObj : list) {
												if (personObj == null || !(personObj instanceof PersonDetailVO)) {
													continue;
												}
												PersonDetailVO psvo = (PersonDetailVO)personObj;
												salesManSex = psvo.getSex();
												salesManName = psvo.getName();
												salesManJob = psvo.getPosition();
												salesManOffice = psvo.getDept();
												List<ContactInfoVO> contactList = psvo.getContactinfolist();
												for (ContactInfoVO contact : contactList) {
													String propname = contact.getPropname();
													String propvalue = contact.getPropvalue() == null ? "" : contact.getPropvalue();
													OPListItemViewData itemviewdata = new OPListItemViewData();
													itemviewdata.setTwoText(propname, propvalue);
													itemviewdata.setText3(contact.getMsgtype());
													employeeContactData.add(itemviewdata);
												}
											}
										}
										// Called once this action's service results are all
										// parsed; each call adds a new group to detailView built
										// from every contact collected so far.
										updateEmployeeDetailView();
									}
									// An empty or whitespace-only description logs a warning
									// whatever the flag was.
									if (resultDesc != null && "".equalsIgnoreCase(resultDesc.trim())) {
										WALogUtil.log('w', EmployeeDetailActivity.class, "unknown error happend when getSalesmanDetail");
									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse vohttpresponse) {
						// On failure the callback only logs and hides the dialog; the profile and
						// contact views are not updated.
						WALogUtil.log('d', EmployeeDetailActivity.class, "EmployeeDetailActivity fail responsed");
						progressDlg.dismiss();
					}
				});
	}
		
	
	/**
	 * Fills the profile text views from the fields, then renders contacts. It also makes the
	 * profile section visible, which happens only after a successful response.
	 */
	public void updateEmployeeDetailView() {
		((LinearLayout) findViewById(R.id.employeedetail_totalll)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.employeedetail_name_text)).setText(salesManName);
		((TextView) findViewById(R.id.employeedetail_job_text)).setText(salesManJob);
		((TextView) findViewById(R.id.employeedetail_office_text)).setText(salesManOffice);
		TextView sexText=((TextView) findViewById(R.id.employeedetail_sex_text));
		// Sex code 1 shows the male label and 2 the female label; any other value, null included,
		// hides the field.
		if ("1".equalsIgnoreCase(salesManSex)) {
			sexText.setText("男");
		} else if ("2".equalsIgnoreCase(salesManSex)) {
			sexText.setText("女");
		} else {
			sexText.setVisibility(View.GONE);			
		}
		
		//显示空列表
		if (employeeContactData.size() <=0 ) {
			// With no contacts the placeholder is shown and no group is built, but the profile
			// text set above stays visible.
			loadNullLayout(true);
			return;
		}
		loadNullLayout(false);
		
		//联系方式类型 0：移动电话,1、2、4：电话,3：Email
		String[] msgType = new String[]{"0", "1", "2", "3", "4"};
		// A single group holds every contact row and is added to detailView once, after the loop.
		WADetailGroupView groupView = new WADetailGroupView(this);			
		for (OPListItemViewData item : employeeContactData) {
			WADetailRowView detailRowView = null;
			String type = item.getText3();
			// Type 0 gets a mobile row, types 1, 2 and 4 a phone row, and type 3 a mail row.
			// Tapping a row passes its value to the matching OnIconClickedActions handler.
			if (msgType[0].equals(type)) {
				detailRowView = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE_ICON_MOBILE);
				String name = item.getText1();
				final String value = item.getText2();
				detailRowView.setName(name);
				detailRowView.setValue(value);
				// An empty value gets no click handler; null values were already turned into empty
				// strings during parsing.
				if (!value.equals("")) {
					detailRowView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OnIconClickedActions.onMobileIconClicked(EmployeeDetailActivity.this, value);
						}
					});
				}
			} else if (msgType[1].equals(type) || msgType[2].equals(type) || msgType[4].equals(type)) {
				detailRowView = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE_ICON_TEL);
				final String name = item.getText1();
				final String value = item.getText2();
				detailRowView.setName(name);
				detailRowView.setValue(value);
				if (!value.equals("")) {
					detailRowView.setOnClickListener(new View.OnClickListener() {	
						@Override
						public void onClick(View v) {							
							OnIconClickedActions.onTelIconClicked(EmployeeDetailActivity.this, value);
						}
					});
				}
			} else if (msgType[3].equals(type)) {
				detailRowView = new WADetailRowView(this, WADetailRowView.RowType.NAME_C_VALUE_ICON_MAIL);
				String name = item.getText1();
				final String value = item.getText2();
				detailRowView.setName(name);
				detailRowView.setValue(value);
				if (!value.equals("")) {
					detailRowView.setOnClickListener(new View.OnClickListener() {	
						@Override
						public void onClick(View v) {							
							OnIconClickedActions.onMailIconClicked(EmployeeDetailActivity.this, value);
						}
					});
				}
			}
			groupView.addRow(detailRowView);
		}
		detailView.addGroup(groupView);
	}

	/**
	 * Builds the request: one WA00016 component with one GETSALESMANDETAIL action. Its parameters
	 * are groupid and usrid from the GROUP_ID and USER_ID preferences, plus psnid.
	 */
	public WAComponentInstancesVO createGetSalesmanDetailRequestVO() {
		WAComponentInstancesVO componentinstances = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waci = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO instance = new WAComponentInstanceVO();
		instance.setComponentid("WA00016");
		Actions actions = new Actions();
		ArrayList<Action> actionarr = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETSALESMANDETAIL);
		ReqParamsVO paramtags = new ReqParamsVO();
		ArrayList<ParamTagVO> list = new ArrayList<ParamTagVO>();
		String companyid = readPreference("GROUP_ID");
		String userid = readPreference("USER_ID");
		list.add(new ParamTagVO("groupid", companyid));
		list.add(new ParamTagVO("usrid", userid));
		list.add(new ParamTagVO("psnid", psnId));
		paramtags.setParamlist(list);

		action.setParamstags(paramtags);
		actionarr.add(action);
		actions.setActions(actionarr);
		instance.setActions(actions);
		waci.add(instance);
		componentinstances.setWaci(waci);
		return componentinstances;
	}

	/**
	 * true hides detailView and shows the placeholder. false shows detailView.
	 */
	public void loadNullLayout(boolean isListNull){
        LinearLayout nulllayout = (LinearLayout) findViewById(R.id.employeedetail_nulllinearlayout);
        // Cleared on every call, so repeated calls never stack more than one placeholder.
        nulllayout.removeAllViews();
		if (isListNull){
			detailView.setVisibility(View.GONE);
			View nullview = View.inflate(this, R.layout.layout_nulldata_crm, null);
	        nulllayout.addView(nullview);
		}else {
			detailView.setVisibility(View.VISIBLE);
			nulllayout.removeAllViews();
		}
	}
	
	@Override
    protected void initActionBar(){
        super.initActionBar();
        actionBar.setTitle(getResources().getString(R.string.saleman_detail));
        actionBar.showUpButton(true);
    }
}
