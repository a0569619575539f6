/*
 * Lets the user set an initial salary password. The old-password field is hidden, the user types a
 * new password twice, and the confirm button checks the pair with checkTwoPsd before postData
 * sends it. postData builds a request for component WA00008 with action SALARY__INIT_PSWD_APP and
 * sends it to the WA servlet URL of the current server. It then reads the reply back from that
 * same component and action. Only when the response code is 1, the result flag is 0 and the status
 * is "0" does the screen show the server's description and let the user finish with RESULT_OK;
 * every other outcome shows a dialog and the screen stays open.
 */
package wa.android.salary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Server;
import com.brinemex.u8ma.net.MARequest;
import com.brinemex.u8ma.net.MARequestListener;
import com.brinemex.u8ma.net.MAResponse;

import nc.vo.wa.component.salarymanagement.SalaryResultVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.hr.activity.BaseActivity;
import wa.android.salary.constants.ActionTypes;
import wa.android.salary.constants.ComponentIds;
import wa.android.uiframework.MADialog;

public class SetPasswordActivity extends BaseActivity
{
	private EditText srcPassEditText = null;// 原密码
	private EditText newPassEditText = null;// 新密码
	private EditText repeatPassEditText = null;// 重复密码
	private Button confirmBtn = null;// 确认修改
	/**
	 * Result codes from checkTwoPsd, which the confirm handler maps to dialog messages.
	 * checkTwoPsd never returns PSD_NO, so the handler's final else branch covers any other code.
	 */
	public static final int PSD_YES = 0;
	public static final int PSD_SHORT = 1;
	public static final int PSD_NULL = 2;
	public static final int PSD_DIFFERENCE = 3;
	public static final int PSD_NO = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(wa.android.u8.salary.R.layout.activity_salary_changepass_salary);
		init();
	}
	
	public void init()
	{
		srcPassEditText = (EditText)findViewById(wa.android.u8.salary.R.id.salary_changepass_srcpassEditText);
		// The old-password field is hidden because postData sends only the new password, which the
		// user confirms by typing it twice.
		srcPassEditText.setVisibility(View.GONE);
		newPassEditText = (EditText)findViewById(wa.android.u8.salary.R.id.salary_changepass_newpassEditText);
		newPassEditText.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// nothing todo
			}
		});
		
		repeatPassEditText = (EditText)findViewById(wa.android.u8.salary.R.id.salary_changepass_repeatpassEditText);
		repeatPassEditText.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// nothing todo
			}
		});
		confirmBtn = (Button)findViewById(wa.android.u8.salary.R.id.salary_changepass_confirmBtn);
		
		confirmBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Both values are read when the button is clicked and passed as typed, without
				// trimming, so spaces count toward the length check.
				String newPsd = newPassEditText.getText().toString();
				String repeatPsd = repeatPassEditText.getText().toString();
				int checkCode = checkTwoPsd(newPsd, repeatPsd);
				// For example, "abc123" typed twice gives PSD_YES and is posted, while "abc123"
				// and "abc124" give PSD_DIFFERENCE and the mismatch dialog.
				if (checkCode == PSD_YES)
				{
					
					postData(newPsd);
				}
				else if (checkCode == PSD_DIFFERENCE)
				{
					MADialog.show("提示", "两次输入的密码必须相同", SetPasswordActivity.this);
				}
				else if (checkCode == PSD_NULL)
				{
					MADialog.show("提示", "密码不能为空", SetPasswordActivity.this);
				}
				else if (checkCode == PSD_SHORT)
				{
					MADialog.show("提示", "密码不能少于6位", SetPasswordActivity.this);
				}
				else
				{
					MADialog.show("提示", "请验证密码合法性", SetPasswordActivity.this);
				}
				
			}
		});
		
	}
	
	/**
	 * Sends the new password in plain form under the parameter "newpswd" and handles the reply in
	 * the listener. Each failure level gets its own dialog: the transport code, then the action
	 * flag, then the status in the result object.
	 */
	public void postData(String newPsd)
	{
		MARequest request = new MARequest();
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		waComponentInstancesVO.appendComponent(
				ComponentIds.WA00008).appendAction(ActionTypes.SALARY__INIT_PSWD_APP).appendParameter("newpswd",newPsd);
	
		request.send(App.context().getServer().getUrl(Server.SERVER_SERVLET_WA), waComponentInstancesVO, new MARequestListener()
		{
			
			@Override
			public void onResponse(MAResponse response)
			{
				int responseCode = response.getCode();
				// Any code other than 1 shows the server's message and stops before the reply body
				// is parsed.
				if (responseCode != 1)
				{
					MADialog.show("提示", response.getMessage(), SetPasswordActivity.this);
					return;
				}
				// The reply is looked up by the same component id and action type that were sent,
				// so both constants must match what the server echoes back.
				WAComponentInstancesVO vo = response.getResObject(WAComponentInstancesVO.class);
				WAComponentInstanceVO waComponentInstanceVO = vo.getComponent(ComponentIds.WA00008);
				Action action = waComponentInstanceVO.getAction(ActionTypes.SALARY__INIT_PSWD_APP);
				ResResultVO resresultVO = action.getResresulttags();
				// Only when the flag is 0 is the result object cast to SalaryResultVO; its status
				// is then compared with "0", ignoring case.
				if(resresultVO.getFlag()==0){
					SalaryResultVO salaryResultVO = (SalaryResultVO)resresultVO.getResultObject();
					if("0".equalsIgnoreCase(salaryResultVO.getStatus()))
					{
						MADialog.show("提示", salaryResultVO.getDesc(),new String[]{"确定"},SetPasswordActivity.this,new MADialog.DialogListener(){

							@Override
							public void onButtonClick(MADialog.ButtonFlag buttonFlag)
							{
								// Only the positive button ends the screen; RESULT_OK with an
								// empty Intent tells the caller that the password was set.
								if(MADialog.ButtonFlag.POSITIVE ==buttonFlag)
								{
									Intent intent=new Intent();
									setResult(Activity.RESULT_OK, intent);
									finish();
								}
							}

							@Override
							public void onCancel()
							{
								// nothing todo
							}
							
						});
					}else{
						MADialog.show("提示", "服务器返回信息验证失败标识", SetPasswordActivity.this);
					}
				}else{
					MADialog.show("提示", resresultVO.getDesc(), SetPasswordActivity.this);
				}
				
			}
		});
	}
	
	/**
	 * Checks run in order: empty, then match, then length. A mismatch is reported before a short
	 * length. For example, "abc12" and "abc12" count as matching but are 5 characters long, so the
	 * result is PSD_SHORT.
	 */
	public int checkTwoPsd(String newPsd, String repeatPsd)
	{
		int tag = PSD_YES;
		// A value made only of spaces does not count as empty here, so it goes on to the match and
		// length checks.
		if (newPsd == null || repeatPsd == null || "".equalsIgnoreCase(newPsd) || "".equalsIgnoreCase(repeatPsd))
		{
			tag = PSD_NULL;
			return tag;
		}
		// The comparison respects letter case.
		if (newPsd.equals(repeatPsd))
		{
			// For example, "12345" has length 5 and gives PSD_SHORT, while "123456" has length 6
			// and gives PSD_YES.
			if(newPsd.length()<6)
			{
				tag = PSD_SHORT;
			}else
			{
				tag = PSD_YES;
			}
			
		}
		else
		{
			tag = PSD_DIFFERENCE;
		}
		
		return tag;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes without calling setResult, so the caller gets the default canceled result;
		// the key event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void initActionBar()
	{
		super.initActionBar();
		actionBar.setTitle("设置密码");
		actionBar.showUpButton(true);
	}
	
}
