/*
 * Lets the user enter a U8 user ID and password, fetches the account sets that user may use, and
 * opens U8AccountListActivity with them. On create the fields are pre-filled from the stored user
 * config. The login button checks the input and the connection, shows a progress dialog and starts
 * the request with a callback. The callback turns the response into a MapList field and posts a
 * GETACCOUNT message. handleMessage then runs on the main looper, because the Handler is created
 * in onCreate; it closes the dialog and either toasts or opens the list.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.UserConfig;
import com.galnovex.u8.ece.utu.common.Contracts.MapList;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.U8Helper.U8AccountInfoContract;
import com.galnovex.u8.ece.utu.common.Log;

import java.util.HashMap;
import java.util.List;

/**
 * 文件名： SetDefaultAccountActivity.java
 * 说    明：设置默认账套
 */
public class SetDefaultAccountActivity extends BaseActivity implements Handler.Callback {

	private UTUAppBase myApp;
	private static final int GETACCOUNT = 0;
	private String u8userId;      //U8用户ID号
	/**
	 * Replaced only when a response holds at least one account; it is filled by the callback and
	 * read later by showAccountList.
	 */
	private MapList accountMapList;//账套列表
	private EditText etUserId;
	private EditText etPassword;
	private UserConfig userConfig;
	private ProgressDialog pdDialog;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.set_default_account);
		this.myApp = UTUApplication.getUTUAppBase();
		handler = new Handler(this);
		initView();
		initData();
	}

	private void initView() {
		this.etUserId = (EditText) this.findViewById(R.id.et_set_default_account_userid);
		this.etPassword = (EditText) this.findViewById(R.id.et_set_default_account_pwd);
	}
	 
	private void initData() {
		userConfig = this.myApp.getUserConfig();
		// Without a user config both fields stay empty.
		if (userConfig == null) {
			return;
		}
		this.etUserId.setText(this.userConfig.defaultU8UserId);
		this.etPassword.setText(this.userConfig.defaultU8Password);
	}

	/**
	 * The title and the cancel button both go back; only the login button starts a request.
	 */
	public void itemClick(View view) {
		if (view.getId() == R.id.tv_default_account_title) {
			this.back();
		} else if (view.getId() == R.id.btn_set_default_account_login) {
			this.LoginU8();
		} else if (view.getId() == R.id.btn_set_default_account_cancel) {
			this.back();
		}
	}

	private void LoginU8() {
		Editable editable = this.etUserId.getText();
		if (editable == null || editable.length() == 0) {
			this.toast(R.string.userIdIsEmpty, true, 0);
			return;
		}
		// The connection is checked before the dialog is shown, so a refusal never leaves a dialog
		// open.
		if (!this.myApp.getClient().getConnected()) {
			this.toast(this.getString(R.string.offlineToLoginU8), true,
					0);
			return;
		}
		this.u8userId = String.valueOf(editable);
		// Only exceptions thrown while starting the request are caught here; they close the dialog
		// and show the failure toast.
		try {
			this.processDialog();
			this.myApp
					.getClient()
					.getUserManager()
					.getU8AccountList(
							u8userId,
							String.valueOf(this.etPassword.getText()),
							this.myApp.getCurrentCulture(), this.getAccountList());
		} catch (Exception ex) {
			this.pdDialogDismiss();
			this.toast(this.getString(R.string.failedToLoginU8), true, 0);
		}
	}

	/**
	 * The callback never touches views; it hands its result to handleMessage through the handler,
	 * using arg1 as the success flag.
	 */
	private UTUCallback getAccountList() {
		return new UTUCallback() {
			@Override
			public void onComplete(byte[] responseObject) {
				Message msg = new Message();
				msg.what = GETACCOUNT;
				Bundle data = new Bundle();
				UTUTuple1 results = UTUTuple1
						.getInstanceForList(responseObject,
								U8AccountInfoContract.class);
				// arg1 becomes 1 only for a non-empty parsed list; a null result, a null Item1 or
				// an empty list all give arg1 0 and put the no-rights text in the bundle.
				if (results != null && results.Item1 != null && ((List) results.Item1).size() != 0) {
					msg.arg1 = 1;
					accountMapList = new MapList();
					for (U8AccountInfoContract item : (List<U8AccountInfoContract>) results.Item1) {
						HashMap map = new HashMap();
						map.put("code", item.Code);
						map.put("name", item.Name);
						accountMapList.list.add(map);
					}

				} else {
					msg.arg1 = 0;
					data.putString("msg", getString(R.string.noAccountRight));
				}
				msg.setData(data);
				handler.sendMessage(msg);
			}
		};
	}

	/**
	 * The list is checked again because it can still be null. The user ID sent is the one used for
	 * the query, while the password is read from the field again.
	 */
	private void showAccountList() {
		if (accountMapList != null && accountMapList.list != null
				&& accountMapList.list.size() != 0) {
			Intent dialog = new Intent(this, U8AccountListActivity.class);
			dialog.putExtra("accountMapList", accountMapList);
			dialog.putExtra("u8UserId", this.u8userId);
			dialog.putExtra("u8Password", String.valueOf(this.etPassword.getText()));
			dialog.putExtra("saveToServer",
					true);
			this.startActivity(dialog);
		} else {
			this.toast(this.getString(R.string.noAccountRight), true, 0);
		}
	}

	private void processDialog() {
		if (pdDialog == null) {
			pdDialog = new ProgressDialog(this, R.style.progressdialog);
			pdDialog.setCancelable(true);
		}
		pdDialog.setMessage(this.getString(R.string.waiting));
		pdDialog.show();
	}

	private void pdDialogDismiss() {
		if (pdDialog != null) {
			pdDialog.dismiss();
		}
	}

	/**
	 * Sends a hardware back key press. Instrumentation's synchronous key methods must not be
	 * called on the main thread, so a new thread is used; any failure is only logged.
	 */
	private void back() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
				} catch (Exception e) {
					Log.e("assist", e.getMessage());
				}
			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case GETACCOUNT:
			this.pdDialogDismiss();
			if (msg.arg1 == 0) {
				this.toast(msg.getData().getString("msg"), true, 0);
			} else {
				this.showAccountList();
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, and for a plain
		// Handler that does nothing.
		return false;
	}
}
