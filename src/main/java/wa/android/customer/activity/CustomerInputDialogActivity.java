/*
 * Takes an identifier typed by the user and sends an account-transfer update for the customer
 * passed in by the intent. onCreate reads the input view and then the extras "classid" and
 * "customerId". trans validates the input and sends one WACRMOBJECT / UPDATE_ACCOUNT_TRANSFER
 * request, then shows the server's description in a dialog. Confirming that dialog finishes with
 * RESULT_OK only when the flag is 0.
 */
package wa.android.customer.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * <P>功能：客户归属转移界面 
 * 
*/
public class CustomerInputDialogActivity extends WABaseActivity{

	private EditText mCustomerId;
	private String mAccount;
	/**
	 * The customer being transferred, sent as objectid.
	 */
	private String mTransCustomerId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touches outside the window do not close it, so the user leaves through the buttons or
		// back.
		this.setFinishOnTouchOutside(false);
		setContentView(R.layout.activity_customer_input_dialog);
		
		initView();
		initData();
		initListener();
	}
	private void initView(){
		mCustomerId = (EditText)findViewById(R.id.et_id);
	}
	private void initData(){
		Intent intent = getIntent();
		mAccount = intent.getStringExtra("classid");
		mTransCustomerId = intent.getStringExtra("customerId");
	}
	
	/**
	 * 确认转移
	 */
	public void trans(View v){
		// Trimming makes whitespace-only input count as empty and keeps surrounding spaces out of
		// the request.
		final String cId = mCustomerId.getText().toString().trim();
		if(cId.isEmpty()){
			Toast.makeText(this, "员工编号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The length is checked after trimming: 20 characters pass and 21 are rejected.
		if(cId.length()>20){
			MADialog.showDialog(this, "提示", "输入的字符不能超过20", new MADialog.Button("确定") {
				@Override
				public void onClick(View v, AlertDialog d) {
					d.dismiss();
				}
			}, null, false);
			return;
		}
		// Every character of this string is checked, including the separating commas, so input
		// containing a comma is also rejected.
		String str = "',&,<,>,\",＜,＞,＂";
		for (int i = 0; i < str.length(); i++) {
			if(cId.contains(""+str.charAt(i))){
				MADialog.showDialog(this, "提示", "输入的客户编号不能有',&,<,>,\",＜,＞,＂这些字符", new MADialog.Button("确定") {
					@Override
					public void onClick(View v, AlertDialog d) {
						d.dismiss();
					}
				}, null, false);
				return;
			}
		}
		
		WAComponentInstancesVO wacis = new WAComponentInstancesVO();
		wacis.appendComponent("WACRMOBJECT").
		appendAction(ActionTypes.UPDATE_ACCOUNT_TRANSFER)
		.appendParameter("objectid", mTransCustomerId)
		.appendParameter("classid", mAccount)
		.appendParameter("AccountNumber", cId);
		
		progressDlg.show();
		String url = Servers.getServerAddress(this)+Servers.SERVER_SERVLET_WA;
		requestVO(url, wacis, new OnVORequestedListener() {
			
			@Override
			public void onVORequested(VOHttpResponse voResponse) {
				progressDlg.dismiss();
				WAComponentInstancesVO waComponentInstancesVO = voResponse.getmWAComponentInstancesVO();
				final ResResultVO resResultVO = getResResultVOByComponentIdAndActionType(waComponentInstancesVO, "WACRMOBJECT", ActionTypes.UPDATE_ACCOUNT_TRANSFER);
				MADialog.showDialog(CustomerInputDialogActivity.this, "温馨提示", resResultVO.getDesc(), new MADialog.Button("确定") {

					@Override
					public void onClick(View v, AlertDialog d) {
						// Only flag 0 returns RESULT_OK to the caller. Otherwise the activity
						// stays open so the user can retry.
						if(resResultVO.getFlag()==0){
							d.dismiss();
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
							finish();
						}else{
							d.dismiss();
						}
					}
				}, null, false);
			}
			
			@Override
			public void onVORequestFailed(VOHttpResponse voResponse) {
				progressDlg.dismiss();
			}
		});
		
	}
	/**
	 * 取消转移
	 */
	public void cancel(View v){
		// No result is set, so the caller receives the default RESULT_CANCELED.
		finish();
	}
	private void initListener(){
		
	}
}
