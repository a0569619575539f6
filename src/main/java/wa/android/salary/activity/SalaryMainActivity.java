/*
 * Entry screen for the salary query. When SalaryConfig.needPass is set, it shows a password form
 * whose query button sends a SALARY_GET request. A success flag stores the response in
 * SalaryDetailActivity.cacheVO and opens the detail screen, which then displays it without
 * requesting again. Without a password requirement it opens the detail screen at once, and that
 * screen requests data itself. The typed password is also kept in SalaryConfig.pass so that later
 * month requests can resend it.
 */
package wa.android.salary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinemex.u8ma.bdmap.BaiduLocationManager;
import com.brinemex.u8ma.bdmap.LocationEntity;
import com.brinemex.u8ma.bdmap.OnGetLocationInfo;

import java.util.ArrayList;

import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.hr.activity.BaseActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.constants.Servers;
import wa.android.salary.SalaryConfig;
import wa.android.salary.constants.ActionTypes;
import wa.android.u8.salary.R;
import wa.framework.component.network.VOHttpResponse;

public class SalaryMainActivity extends BaseActivity {

	private EditText passEditText;
	private Button queryBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SalaryConfig.needPass) {
			// 需要输入查询密码
			setContentView(R.layout.activity_salary_main_salary);
			initProgressDlg();
			
			TextView tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
			tvForgetPassword.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SalaryMainActivity.this,CheckIdentityActivity.class);
					SalaryMainActivity.this.startActivity(intent);
				}
			});
			
			
			passEditText = (EditText) findViewById(R.id.salary_main_passEditText);
			Button btn_change_password = (Button) findViewById(R.id.salary_main_changePwdBtn);
			btn_change_password.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SalaryMainActivity.this,SalaryChangePassActivity.class);
					SalaryMainActivity.this.startActivity(intent);
				}
			});
			
			queryBtn = (Button) findViewById(R.id.salary_main_queryBtn);
			
			// The location test button is wired up but hidden below, so the lookup only runs if
			// its visibility is changed.
			Button btnTestLocation = (Button)findViewById(R.id.salary_main_btn_testlocation);
			btnTestLocation.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BaiduLocationManager.getLocationEntityByGeoCoder(SalaryMainActivity.this, 17, new OnGetLocationInfo(){

						@Override
						public void getLocationInfo(LocationEntity result) {
							toastMsg(result.getLatitude()+"+"+result.getLongitude());
						}
					});
				}
			});
			btnTestLocation.setVisibility(View.GONE);
			
			queryBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//query
					WAComponentInstancesVO vo = new WAComponentInstancesVO();
					ArrayList<WAComponentInstanceVO> wacis = new ArrayList<WAComponentInstanceVO>();
					WAComponentInstanceVO waci = new WAComponentInstanceVO();
					waci.setComponentid("WA00008");
					Actions actions = new Actions();
					ArrayList<Action> alist = new ArrayList<Action>();
					Action action = new Action();
					action.setActiontype(ActionTypes.SALARY_GET);
					ReqParamsVO paramsVO = new ReqParamsVO();
					ArrayList<ParamTagVO> paramlist = new ArrayList<ParamTagVO>();
					String groupid = readPreference("GROUP_ID");
					String usrid = readPreference("USER_ID");
					paramlist.add(new ParamTagVO("groupid", groupid));
					paramlist.add(new ParamTagVO("usrid", usrid));
					if (SalaryConfig.needPass) {
						// Saved globally before sending so SalaryDetailActivity's month requests
						// reuse the same password; it is saved even if the check then fails.
						String pass = passEditText.getText().toString();
						SalaryConfig.pass = pass;
						paramlist.add(new ParamTagVO("salarypswd", pass));
					}
					// Year and month are sent empty, and the detail screen reads the actual year
					// and month from the returned SalaryVO.
					paramlist.add(new ParamTagVO("syear", ""));
					paramlist.add(new ParamTagVO("smonth", ""));
					paramsVO.setParamlist(paramlist);
					action.setParamstags(paramsVO);
					alist.add(action);
					actions.setActions(alist);
					waci.setActions(actions);
					wacis.add(waci);
					vo.setWaci(wacis);
					
					progressDlg.show();
					
					requestVO(Servers.getServerAddress(SalaryMainActivity.this)
							+ Servers.SERVER_SERVLET_WA,vo, new WABaseActivity.OnVORequestedListener() {

						@Override
						public void onVORequested(VOHttpResponse vo) {
							// Elapsed handling time is printed to standard output for timing only.
							long a = System.currentTimeMillis();

							// A null response only closes the dialog and leaves the form open.
							if (null == vo) {
								progressDlg.dismiss();
								return;
							}
							WAComponentInstancesVO waci = vo.getmWAComponentInstancesVO();
							WAComponentInstanceVO wacv = waci.getWaci().get(0);
							Actions actions = wacv.getActions();
							Action action = actions.getActions().get(0);
							int flag = action.getResresulttags().getFlag();
							// Flag 0 passes the response on through the static cache. Any other
							// flag shows the server's description after a fixed failure prefix and
							// keeps the form open for another try.
							if (0 == flag) {
								SalaryDetailActivity.cacheVO = vo;
								goDetailActivity();

							}else{
								toastMsg("验证失败"+action.getResresulttags().getDesc());
							}
							long b = System.currentTimeMillis();
							System.out.println("数据处理耗时："+(b-a));
							progressDlg.dismiss();
						}

						@Override
						public void onVORequestFailed(VOHttpResponse vo) {
							progressDlg.dismiss();
						}
					});
				}
			});

		} else {
			
			// With no password needed, the detail screen starts with whatever cacheVO holds and
			// requests a month itself when it is null.
			goDetailActivity();
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("薪资查询");
		actionBar.showUpButton(true);
		
	}
	
	/**
	 * finish removes this screen from the back stack, so going back from the details skips the
	 * password form.
	 */
	private void goDetailActivity() {
		Intent intent = new Intent(this, SalaryDetailActivity.class);
		startActivity(intent);
		finish();
	}
}
