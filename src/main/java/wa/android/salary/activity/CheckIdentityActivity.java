/*
 * Screen that verifies the user by person code and ID card number before a salary password can be
 * set. The person code is prefilled from the session user and cannot be edited. On the button tap,
 * CheckIdentityHandler checks the card number locally; an empty message means it passed, and the
 * pair is posted as component WA00008, action SALARY__CHECK_PSNINFO_APP. When the reply's result
 * flag is "0", SetPasswordActivity opens for a result, and this screen finishes once that returns
 * RESULT_OK. Every other outcome shows a dialog.
 */
package wa.android.salary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.entity.User;
import com.brinemex.u8ma.net.MARequest;
import com.brinemex.u8ma.net.MARequestListener;
import com.brinemex.u8ma.net.MAResponse;
import com.brinemex.u8ma.utils.CheckDataListener;

import nc.vo.wa.component.salarymanagement.SalaryPswdFlagVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.hr.activity.BaseActivity;
import wa.android.salary.constants.ActionTypes;
import wa.android.u8.salary.R;
import wa.android.uiframework.MADialog;

public class CheckIdentityActivity extends BaseActivity{
	/**
	 * Request code that onActivityResult matches to recognise the return from SetPasswordActivity.
	 */
	private final static int REQUEST_SET_PASWORD = 0;
	private Button btnCheckIdentity;
	private EditText etPersonCode, etIdentityCard;

	CheckDataListener checkDataListener = null;

	public CheckIdentityActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_identity);
		
		init();
	}
	public void init(){
		etPersonCode=(EditText)findViewById(R.id.salary_et_person_code);
		// Not focusable, so the prefilled person code from the session cannot be changed by
		// typing.
		etPersonCode.setFocusable(false);
			User user=App.context().getSession().getUser();
		String personCode=user.getPersonCode();	
		etPersonCode.setText(personCode);
		
		etPersonCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		etIdentityCard=(EditText)findViewById(R.id.salary_et_identity_card);
		etIdentityCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		btnCheckIdentity=(Button)findViewById(R.id.salary_btn_check_identity);
		btnCheckIdentity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String personCode=etPersonCode.getText().toString();
				String identityCard=etIdentityCard.getText().toString();
				// checkID returns "" for a valid number and an error text otherwise; only the
				// empty case sends the request.
				String msg=checkID(identityCard);
	    		if("".equalsIgnoreCase(msg)){
	    			postData(personCode, identityCard);
	    		}else{
	    			toastMsg(msg);
	    		}

			}
		});
	}

    public void ckeckNull() {
    }
	
    public String checkID(String IDStr) {
      return new CheckIdentityHandler().ckeckData(IDStr);
    }
    
    public void postData(String personCode, String identityCard){
		
		
		MARequest request = new MARequest();
		WAComponentInstancesVO forms = new WAComponentInstancesVO();
		
		forms.appendComponent("WA00008")
        .appendAction(ActionTypes.SALARY__CHECK_PSNINFO_APP)
        .appendParameter("psnCode", personCode)
        .appendParameter("idCard", identityCard)
        .appendParameter("delFlag", "0");
				
		request.send(App.context().getServer().getUrl(Server.SERVER_SERVLET_WA), forms, new MARequestListener() {
			
			@Override
			public void onResponse(MAResponse response) {
				
				// Three levels must pass in order: response code 1 for the transport, action flag
				// 0 for the server call, then result flag "0" for the identity match itself.
				if (response.getCode() == 1) {
					WAComponentInstancesVO instance = response.getResObject(WAComponentInstancesVO.class);		
		    		Action action = instance.getComponent("WA00008")
		    									.getAction(ActionTypes.SALARY__CHECK_PSNINFO_APP);
		    		ResResultVO resresult =  action.getResresulttags();
		    		int flag = resresult.getFlag();
		    		
		    		if (flag == 0) {
		    			
		    			SalaryPswdFlagVO sv=(SalaryPswdFlagVO)resresult.getResultObject();
		    			if("0".equalsIgnoreCase(sv.getFlag())){
		    				Intent intent = new Intent(CheckIdentityActivity.this,SetPasswordActivity.class);
		    	    		startActivityForResult(intent, REQUEST_SET_PASWORD);
		    			}else{
		    				// The server answered normally but the identity did not match, so a
		    				// fixed notice is shown instead of the server's text.
		    				MADialog.show("提示", "服务器返回信息验证失败标识", CheckIdentityActivity.this);
		    			}
		    		}else {
		    			MADialog.show("提示", resresult.getDesc(), CheckIdentityActivity.this);
		    		}	
				} else {
					MADialog.show("提示", response.getMessage(), CheckIdentityActivity.this);
				}
	    		
			}
		});
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Both conditions are needed; backing out of the password screen without RESULT_OK keeps
    	// this screen open.
    	if (resultCode == RESULT_OK && requestCode == REQUEST_SET_PASWORD) {
    		finish();
    	}  
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on the back key, then still passes the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
    
	@Override
	protected void initActionBar() {
		super.initActionBar();
		this.actionBar.setTitle("身份验证");
		this.actionBar.showUpButton(true);
	}
	
}
