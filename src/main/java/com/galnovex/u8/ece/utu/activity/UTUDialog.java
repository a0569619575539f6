/*
 * Shows a dialog-styled screen whose title, message, button texts and layout come from intent
 * extras: either a serialized UTUDialogArgus or a broadcast notice built from a title. OK sets
 * RESULT_OK and finishes, and cancel sets RESULT_CANCELED; in broadcast mode OK instead opens the
 * broadcast message screen. When the ISCHECK extra is set, a checkbox can switch
 * bReceiveNewMsgClosed in the user config. On OK that change is sent to the server, and it is
 * saved locally and applied to the app only after a success reply. isOutSideCancel controls
 * whether the close icon is shown and whether the back key closes the dialog.
 */
package com.galnovex.u8.ece.utu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.base.MessageProcess.BroadcastMessageProcess.BroadcastMessageHandler;
import com.galnovex.u8.ece.utu.base.UserConfig;
import com.galnovex.u8.ece.utu.base.db.UserConfigData;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.Utils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 自定义的Dialog
 */
public class UTUDialog extends BaseActivity {
	private LinearLayout llDialogBody;
	private RelativeLayout rlCancel, rlOK;
	private TextView tvTitle, tvMsg, tvLeft, tvRight;

	private ImageView imgvCancel;
	private CheckBox ckb_dialogs_check;
	private UserConfig userConfig;
	/**
	 * isOutSideCancel defaults to false, which hides the close icon and blocks the back key.
	 */
	private boolean isOutSideCancel,isBroadCastTips;
	/**
	 * Set only when ISCHECK is true; map is created only once the checkbox has been toggled.
	 * sure() needs all three before it sends anything.
	 */
	UserConfigData userConfigData;
	HashMap<String, Object> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before the layout is inflated so the layout takes the dialog style.
		setTheme(R.style.dialog);
		setContentView(R.layout.utu_dialog);
		initView();
		// addView is public and empty here, so an override can add child views into getContainer()
		// before the data is bound.
		addView();
		initData();

		setMode();
	}

	@SuppressLint("NewApi")
	private void setMode() {
		int version = Build.VERSION.SDK_INT;
		// setFinishOnTouchOutside exists only from API 11, so older versions skip the call.
		if (version > 10)
			setFinishOnTouchOutside(false);
	}

	public void initView() {
		llDialogBody = (LinearLayout) findViewById(R.id.ll_dialog_body);
		imgvCancel = (ImageView) findViewById(R.id.imgv_dialog_cancel);
		rlCancel = (RelativeLayout) findViewById(R.id.rl_dialog_cancel);
		rlOK = (RelativeLayout) findViewById(R.id.rl_dialog_ok);
		tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
		tvMsg = (TextView) findViewById(R.id.tv_dialog_msg);
		tvLeft = (TextView) findViewById(R.id.tv_dialog_sure);
		tvRight = (TextView) findViewById(R.id.tv_dialog_cancel);
		ckb_dialogs_check=(CheckBox) findViewById(R.id.ckb_dialogs_check);

		imgvCancel.setOnClickListener(getClickListener());
		rlCancel.setOnClickListener(getClickListener());
		rlOK.setOnClickListener(getClickListener());
	}

	private View.OnClickListener getClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int id = view.getId();

				// One listener serves all three views and dispatches on the view id.
				if (id == R.id.rl_dialog_cancel || id == R.id.imgv_dialog_cancel)
					cancel();
				else if (id == R.id.rl_dialog_ok)
					sure();
			}
		};
	}

	/**
	 * 添加子布局
	 */
	public void addView() {

	}

	/**
	 * 取消关闭dialog
	 */
	private void cancel() {
		setResult(Activity.RESULT_CANCELED);
		finish();

	}

	/**
	 * 确定关闭dialog
	 */
	public void sure() {
		// In broadcast mode the static flag is cleared and the broadcast screen is opened, and the
		// dialog finishes without setting a result.
		if(isBroadCastTips){
			isBroadCastTips=false;
			BroadcastMessageHandler.isShowBroadCast=false;
			startActivity(new Intent(UTUDialog.this,BroadcastMsgActivity.class));
			finish();
			return;
		}
		// The setting is sent only when the checkbox was toggled, because map is still null
		// otherwise.
		if (userConfigData!=null&&map!=null&&userConfig!=null) {
			UTUApplication.getUTUApplication().ReceiveNewMsgClosedToServer(UTUApplication.getUTUAppBase().getClient().getCurrentUserID(), userConfig.bReceiveNewMsgClosed, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// A reply with code 5 and arg1 of 1 saves the map locally and applies the
					// config; any other arg1 changes nothing.
					if (msg.what==5) {
						if (msg.arg1==1) {
							userConfigData.save(map);
							UTUApplication.getUTUAppBase().setUserConfig(userConfig);
						}else{
							int errorInt=msg.arg1;
							switch (errorInt) {
							case 0://保存本地失败
								break;

							default:
								break;
							}
						}
					}
				}
			});
		}
		
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		setResult(Activity.RESULT_OK);
		finish();
	}

	public LinearLayout getContainer() {
		return llDialogBody;
	}

	public TextView getEditView() {
		return tvMsg;
	}

	/**
	 * 初始化Dialog的显示数据
	 */
	public void initData() {
		Intent intent = getIntent();
		isBroadCastTips=intent.getBooleanExtra("isShowBroadCast", false);
		boolean isChecked=intent.getBooleanExtra("ISCHECK", false);
		String broadCastTitle=intent.getStringExtra("showBroadCasttitle");
		Serializable argus = intent.getSerializableExtra("UTUDialog_Argus");
		
		
		//压置没有消息时不让显示空白的dialog
		if (argus==null&&!isBroadCastTips&&TextUtils.isEmpty(broadCastTitle)) {
			return;
		}
		
		String msg = null, title = null, leftBtn = null, rightBtn = null;
		boolean showBtnPic = false;
		int btnCount = 0;

		if (argus != null) {
			UTUDialogArgus dialogArgus = new UTUDialogArgus();
			// If the cast fails, the error is logged and the field defaults of a fresh
			// UTUDialogArgus are used instead.
			try {
				dialogArgus = (UTUDialogArgus) argus;
			} catch (Exception e) {
				Log.e("UTUDiaolg", "类型转换出错：" + e.getMessage());
			}

			msg = dialogArgus.msg;
			title = dialogArgus.title;
			leftBtn = dialogArgus.leftBtnText;
			rightBtn = dialogArgus.rightBtnText;
			showBtnPic = dialogArgus.showBtnPic;
			btnCount = dialogArgus.btnCount;
			isOutSideCancel = dialogArgus.isOutSideCancel;
		} else if (isBroadCastTips && !TextUtils.isEmpty(broadCastTitle)) {
			leftBtn = getString(R.string.read_broadcast);
			rightBtn = getString(R.string.cancle_read_broadcast);
			msg = String.format(getString(R.string.hava_broadcast_tips), broadCastTitle);
			title = getString(R.string.systemBroadcast);
			isOutSideCancel = true;
			showBtnPic=false;
			btnCount=2;
		}

		if (!Utils.isNullOrEmpty(title))
			tvTitle.setText(title);
		if(tvMsg !=null)
			tvMsg.setText(Html.fromHtml(msg));
		if (isChecked) {
			userConfig = UTUApplication.getUTUAppBase().getUserConfig();
			userConfigData = new UserConfigData(this);
			// Falls back to the config stored in the database when the app holds none.
			if (userConfig==null) {
				userConfig=userConfigData.getUserConfig();
			}
			
			// The checkbox appears only while receiving is not yet closed, so it always starts
			// unchecked.
			if (!userConfig.bReceiveNewMsgClosed) {
				ckb_dialogs_check.setChecked(userConfig.bReceiveNewMsgClosed);
				ckb_dialogs_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean checked) {
						Drawable d;
						if (checked) {
							// Swaps the checkbox picture to match its state and records the new
							// value in userConfig and map; nothing is persisted until OK.
							d=getResources().getDrawable(R.drawable.commonkit_checkbox_checked_normal);
							d.setBounds(0, 0 ,d.getMinimumWidth(), d.getMinimumHeight());
						}else{
							d=getResources().getDrawable(R.drawable.commonkit_checkbox_checked_forbidden);
							d.setBounds(0, 0 ,d.getMinimumWidth(), d.getMinimumHeight());
						}
						ckb_dialogs_check.setCompoundDrawables(d, null, null, null);
						map=new HashMap<String, Object>();
						userConfig.bReceiveNewMsgClosed=checked;
						map.put("bReceiveNewMsgClosed", userConfig.bReceiveNewMsgClosed);
					}
				});
				String checkTips=intent.getStringExtra("CHECKTIPS");
				ckb_dialogs_check.setText(checkTips);
				ckb_dialogs_check.setVisibility(View.VISIBLE);				
			}
		} 

		// A count of 1 hides the cancel button; any other count keeps both buttons.
		if (btnCount == 1)
			rlCancel.setVisibility(View.GONE);

		if (!Utils.isNullOrEmpty(leftBtn))
			tvLeft.setText(leftBtn);

		if (!Utils.isNullOrEmpty(rightBtn))
			tvRight.setText(rightBtn);

		// Without button pictures, both dividers and both button icons are hidden.
		if (!showBtnPic) {
			View vCancel = findViewById(R.id.cancel_divider);
			View vUtuCancel = findViewById(R.id.imgv_utudialog_cancel);
			View vOk = findViewById(R.id.ok_divider);
			View vUtuOk = findViewById(R.id.imgv_utudialog_ok);

			vCancel.setVisibility(View.GONE);
			vUtuCancel.setVisibility(View.GONE);

			vOk.setVisibility(View.GONE);
			vUtuOk.setVisibility(View.GONE);
		}

		if (!isOutSideCancel)
			imgvCancel.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// The back key is ignored when the dialog is not closable; otherwise cancel() sets
		// RESULT_CANCELED and finishes before the default handling runs.
		if (!isOutSideCancel)
			return;

		cancel();

		super.onBackPressed();
	}
}
