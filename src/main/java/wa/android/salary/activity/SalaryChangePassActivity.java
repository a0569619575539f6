/*
 * Screen for changing the salary query password. The user enters the old password, the new one and
 * the new one repeated. Confirm checks locally that the two new entries match, then sends a
 * WA00008 SALARY_PASSCHANGE request with the group and user ids from preferences and the trimmed
 * old and new passwords. The progress dialog set up in onCreate is shown while the request runs
 * and dismissed in both the success and failure callbacks. Status "0" in the first result leads to
 * a success dialog that returns to SalaryMainActivity; any other status or a nonzero flag shows a
 * failure dialog with the server's description.
 */
package wa.android.salary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.salarymanagement.SalaryResultVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.hr.activity.BaseActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.constants.Servers;
import wa.android.salary.constants.ActionTypes;
import wa.android.u8.salary.R;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;

public class SalaryChangePassActivity extends BaseActivity{
	private EditText srcPassEditText;
	private EditText newPassEditText;
	private EditText repeatPassEditText;
	
	private Button confirmBtn;
	private ImageView cancelBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salary_changepass_salary);
		// initProgressDlg must run first, because it creates the progressDlg that setMessage and
		// later show/dismiss use.
		this.initProgressDlg();
		this.progressDlg.setMessage(getString(R.string.changing_pass));
		
		srcPassEditText = (EditText)findViewById(R.id.salary_changepass_srcpassEditText);
		newPassEditText = (EditText)findViewById(R.id.salary_changepass_newpassEditText);
		repeatPassEditText = (EditText)findViewById(R.id.salary_changepass_repeatpassEditText);
		confirmBtn = (Button)findViewById(R.id.salary_changepass_confirmBtn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String orgPass = srcPassEditText.getText().toString();
				// The match check compares untrimmed text while the request sends trimmed values,
				// so "abc " and "abc" count as different here.
				if (!newPassEditText.getText().toString().equals(repeatPassEditText.getText().toString())) {
					toastMsg(getString(R.string.newPass_donot_match));
					return;
				}
				sendChangePassRequest();				
			}
		});
	}
	@Override
	protected void initActionBar() {
		super.initActionBar();
		this.actionBar.setTitle("修改查询密码");
		this.actionBar.showUpButton(true);
	}
	private void sendChangePassRequest(){
		// Nesting the server expects: one component instance, one action, and four parameters in
		// the order groupid, usrid, oldpswd, newpswd.
		WAComponentInstancesVO requestVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waciList = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO wacivo = new WAComponentInstanceVO();
				wacivo.setComponentid("WA00008");
				Actions actions = new Actions();
			    ArrayList<Action> actionList = new ArrayList<Action>();
					Action action = new Action();
					action.setActiontype(ActionTypes.SALARY_PASSCHANGE);
					ReqParamsVO reqParams = new ReqParamsVO();
			        ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
				        String userID = readPreference("USER_ID");
				        String groupID = readPreference("GROUP_ID");
				        ParamTagVO pgroupid = new ParamTagVO("groupid",groupID);
				        ParamTagVO pusrid = new ParamTagVO("usrid",userID);
				        ParamTagVO poldpswd = new ParamTagVO("oldpswd",srcPassEditText.getText().toString().trim());
				    	ParamTagVO pnewpswd = new ParamTagVO("newpswd",newPassEditText.getText().toString().trim());
			        paramList.add(pgroupid);
			        paramList.add(pusrid);
			        paramList.add(poldpswd);
			        paramList.add(pnewpswd);
				reqParams.setParamlist(paramList);
				action.setParamstags(reqParams);
			    actionList.add(action);
			actions.setActions(actionList);
			wacivo.setActions(actions);
			waciList.add(wacivo);
		requestVO.setWaci(waciList);
			progressDlg.show();
		    // The full URL is the configured server address plus the WA servlet path; the listener
		    // is called back with the parsed response.
		    requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, requestVO, new WABaseActivity.OnVORequestedListener(){
				@Override
				public void onVORequested(VOHttpResponse response) {
					List<WAComponentInstanceVO> waciList = response.getmWAComponentInstancesVO().getWaci();
					// An empty component list shows nothing to the user; the progress dialog is
					// still dismissed below.
					if(waciList == null || waciList.isEmpty()){
						
					}else{
						WAComponentInstancesVO result = response.getmWAComponentInstancesVO();
						// Reads only the first component and first action, since the request
						// carried exactly one of each.
						Action action = result.getWaci().get(0).getActions().getActions().get(0);
						ResResultVO resresulttags = action.getResresulttags();
						// Flag 0 means the call was handled; the first SalaryResultVO's status
						// then tells success ("0") from a refused change.
						if(resresulttags.getFlag() == 0){
							SalaryResultVO rr = (SalaryResultVO) (resresulttags.getServcieCodesRes()
									.getScres().get(0)).getResdata().getList().get(0);
							if("0".equalsIgnoreCase(rr.getStatus())){
								changePassSuccessed();
							}else{
								changePassFailed(rr.getDesc());
							}
						}else{
							changePassFailed(resresulttags.getDesc());
						}
						
				    }
					progressDlg.dismiss();
				}
		    	@Override
		    	public void onVORequestFailed(VOHttpResponse response){
		    		// A failed request only closes the progress dialog and shows no message.
		    		progressDlg.dismiss();
		    	}
		    });
	}
	private void changePassSuccessed(){
		MADialog.show(getString(R.string.change_pass), getString(R.string.suc_change_pass), new String[]{getString(R.string.confirm)}, this, new MADialog.DialogListener() {
			
			@Override
			public void onCancel() {
			}

			@Override
			public void onButtonClick(MADialog.ButtonFlag btnFlag) {
				Intent intent = new Intent(SalaryChangePassActivity.this, SalaryMainActivity.class);
				// CLEAR_TOP removes any activities above an existing SalaryMainActivity, and this
				// screen finishes, so back does not return here.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				SalaryChangePassActivity.this.finish();				
			}
		});
	}
	private void changePassFailed(String desc) {
		// The generic failure text and the server's description go on separate lines; the button
		// does nothing, so the user stays on this screen to try again.
		MADialog.show(getString(R.string.change_pass), getString(R.string.fail_change_pass)+"\n"+ desc, new String[]{getString(R.string.confirm)}, this, new MADialog.DialogListener() {
			
			@Override
			public void onCancel() {
				
			}

			@Override
			public void onButtonClick(MADialog.ButtonFlag btnFlag) {
				
			}
		});
	}

}
