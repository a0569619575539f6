/*
 * Shows a list of accounts passed in through the intent, preselects the current one and applies
 * the user's choice in one of two modes chosen by the saveToServer extra. In server mode it sends
 * a user-config change through the client's user manager and shows a progress dialog. The reply
 * arrives on another thread, goes through the Handler and reaches handleMessage on the UI thread,
 * which on success stores the default user id, password and account locally and opens the assist
 * settings screen. In the other mode it records the account for public display locally and in a
 * fire-and-forget server query. It then returns a result intent naming a public group screen and
 * closes itself with a simulated back key. The clicked row's code and name are kept in fields so
 * these later steps can read them.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.adapter.RadioListAdapter;
import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.IUTUCallback;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.UserConfig;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.UserConfigData;
import com.galnovex.u8.ece.utu.common.Contracts.MapList;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple2;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PublicGroupMultiLevelEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserConfigCommonContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserConfigContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserManagerMessageType;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.Utils;

import java.io.Serializable;
import java.util.HashMap;

public class U8AccountListActivity extends BaseActivity implements
		Handler.Callback {

	private ListView lvAccount;
	private RadioListAdapter adapter;
	private UTUAppBase myApp;
	private ProgressDialog pdDialog;
	private Handler handler;
	private UserConfig userConfig;

	/**
	 * Stays null when the intent has no list; then no adapter is set and no row can be clicked.
	 */
	private MapList accountMapList;
	private boolean saveToServer;
	/**
	 * Used both as the Handler message code and as the toast identifier.
	 */
	private final static int CHANGE_ACCOUNT = 0;
	private String account;
	private String accountName;
	private String u8UserId, u8Pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.u8account_list);
		myApp = UTUApplication.getUTUAppBase();
		// Created in onCreate, so it is bound to the main thread's Looper and delivers callback
		// results to handleMessage on the UI thread.
		handler = new Handler(this);
		// initView must run before initData, which sets the adapter on the list view it finds.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		lvAccount = (ListView) findViewById(R.id.lv_u8account);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		userConfig = myApp.getUserConfig();

		Intent intent = getIntent();
		Serializable mapListSer = intent.getSerializableExtra("accountMapList");
		if (mapListSer != null)
			accountMapList = (MapList) mapListSer;
		saveToServer = intent.getBooleanExtra("saveToServer", false);
		u8UserId = intent.getStringExtra("u8UserId");
		u8Pwd = intent.getStringExtra("u8Password");

		String defaultAccount = "";
		// The preselected row depends on mode: the stored default account in server mode,
		// otherwise the account used for public display.
		if (saveToServer)
			defaultAccount = userConfig.defaultU8Account;
		else
			defaultAccount = userConfig.u8AccountForPublicShow;

		if (accountMapList != null) {
			if (defaultAccount != null)
				adapter = new RadioListAdapter(this, accountMapList,
						defaultAccount);
			else
				adapter = new RadioListAdapter(this, accountMapList, null);

			lvAccount.setAdapter(adapter);
		}
	}

	private void initListener() {
		lvAccount
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						account = String.valueOf(accountMapList.list.get(
								position).get("code"));
						accountName = String.valueOf(accountMapList.list.get(
								position).get("name"));

						accountSelected();
					}
				});
	}

	/**
	 * The title and the cancel image both close the screen; clicks on any other view are ignored.
	 */
	public void itemClick(View view) {

		int id = view.getId();

		if (id == R.id.tv_default_account_list_title
				|| id == R.id.imgv_account_list_cancel) {
			back();
		}
	}

	private void accountSelected() {
		// Nothing happens until a row has supplied a non-empty account code.
		if (Utils.isNullOrEmpty(account))
			return;
		// While offline only a toast is shown and no state changes.
		if (!myApp.getClient().getConnected()) {
			toast(getString(R.string.offlineToChangeAccount), true, CHANGE_ACCOUNT);
			return;
		}

		if (saveToServer) {
			// If the chosen account and user id are already the defaults, the server round trip is
			// skipped and the assist screen opens directly.
			if (account.equalsIgnoreCase(userConfig.defaultU8Account)
					&& u8UserId
							.equalsIgnoreCase(userConfig.defaultU8UserId)) {
				goToAssistActivity();
				return;
			}

			// Only the public-display account takes the new value; the shake-window and
			// voucher-order settings are copied from the current config.
			UserConfigContract userConfigInfo = new UserConfigContract();
			userConfigInfo.CommonConfig = new UserConfigCommonContract();
			userConfigInfo.CommonConfig.U8AccountForPublicShow = account;
			userConfigInfo.CommonConfig.IsAllowShakeWindow = userConfig.isAllowShakeWindow;
			userConfigInfo.CommonConfig.VoucherTreeOrderType = userConfig.voucherTreeOrderType;

			// Shown before the request starts and dismissed in handleMessage once a result message
			// arrives.
			processDialog();

			myApp.getClient().getUserManager()
					.changeUserConfig(userConfigInfo, changeU8Account());
		} else {
			// Choosing the current public account returns result code 0 (RESULT_CANCELED) with no
			// account name extra.
			if(account.equalsIgnoreCase(userConfig.u8AccountForPublicShow)){
				goToPublicGroup(0);
				return;
			}
			
			// The choice is saved before the RESULT_OK result is built, so goToPublicGroup reads
			// the updated config.
			saveU8AccountForPublicGroup();
			goToPublicGroup(Activity.RESULT_OK);
		}

	}

	/**
	 * Every reported outcome is passed to sendMessage with CHANGE_ACCOUNT. The result code is
	 * RESULT_OK only when the reply decodes to a tuple whose Item1 is true; otherwise it is 0.
	 */
	private UTUCallback changeU8Account() {
		return new UTUCallback() {

			@Override
			public void onComplete(byte[] results) {
				int resultCode = 0;
				String msg;
				// A reply that fails to decode, or decodes with a null item, counts as a failure.
				final UTUTuple1<Boolean> result = (UTUTuple1<Boolean>) UTUTuple1
						.getInstance(results, Boolean.class);

				if (result != null && result.Item1 != null && result.Item1) {
					resultCode = Activity.RESULT_OK;
					msg = getString(R.string.successToChangeAccount);
				} else
					msg = getString(R.string.failedToChangeAccount);

				sendMessage(CHANGE_ACCOUNT, resultCode, msg);
			}

			@Override
			public void onTimeout() {
				sendMessage(CHANGE_ACCOUNT, 0,
						getString(R.string.timeoutToChangeAccount));
			}

			@Override
			public void onError(CallbackErrorTypeEnum errorType, String msg) {
				String errorMsg = getString(R.string.failedToChangeAccount);
				// For example a server message "x" is appended to give the failure text, a colon
				// and "x".
				if (!Utils.isNullOrEmpty(msg))
					errorMsg += ":" + msg;

				// Only these three error types post a message; for any other type handleMessage is
				// never reached.
				switch (errorType) {
				case Abort:
				case ConnectionInterrupted:
				case CustomError:
					sendMessage(CHANGE_ACCOUNT, 0, errorMsg);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * The result code goes in arg1 and the text in the bundle under "msg", where handleMessage
	 * reads them back.
	 */
	private void sendMessage(int item, int resultCode, String msg) {
		Message msgObj = new Message();
		msgObj.what = item;
		msgObj.arg1 = resultCode;

		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		msgObj.setData(bundle);
		handler.sendMessage(msgObj);
	}

	/**
	 * 显示处理中的进度框
	 */
	private void processDialog() {

		// The dialog is created once and reused for later requests.
		if (pdDialog == null) {

			pdDialog = new ProgressDialog(U8AccountListActivity.this,
					R.style.progressdialog);
			pdDialog.setCancelable(true);

		}

		pdDialog.setMessage(getString(R.string.doing));
		pdDialog.show();
	}

	private void pdDialogDismiss() {
		if (pdDialog != null)
			pdDialog.dismiss();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == CHANGE_ACCOUNT) {
			pdDialogDismiss();
			toast(msg.getData().getString("msg"), true, CHANGE_ACCOUNT);

			if (msg.arg1 == Activity.RESULT_OK) {
				saveDefaultU8Account();
				goToAssistActivity();
			} 
		}

		// Returning false also lets the Handler's own handleMessage see the message.
		return false;
	}

	/**
	 * Updates the in-memory config and then persists the three default fields locally under keys
	 * named after those fields.
	 */
	private void saveDefaultU8Account() {
		userConfig.defaultU8UserId = u8UserId;
		userConfig.defaultU8Password = u8Pwd;
		userConfig.defaultU8Account = account;
		myApp.setUserConfig(userConfig);

		// 保存到本地
		HashMap<String, Object> updateValue = new HashMap<String, Object>();
		updateValue.put("defaultU8UserId", userConfig.defaultU8UserId);
		updateValue.put("defaultU8Password", userConfig.defaultU8Password);
		updateValue.put("defaultU8Account", userConfig.defaultU8Account);

		UserConfigData userConfigData = new UserConfigData(
				getApplicationContext());
		userConfigData.save(updateValue);
	}

	private void saveU8AccountForPublicGroup() {
		// 更新服务器端
		UTUTuple2<String, String> param = new UTUTuple2<String, String>(myApp
				.getClient().getCurrentUserID(), account);
		// The callback ignores every outcome, so the local save below runs whatever the server
		// replies.
		myApp.getClient().asyncQuery(UserManagerMessageType.SetDefalutU8Account, param,
				new IUTUCallback() {

					@Override
					public void onComplete(byte[] results) {
						return;
					}

					@Override
					public void onTimeout() {
					}

					@Override
					public void onError(CallbackErrorTypeEnum errorType,
							String msg) {
					}
				});

		userConfig.u8AccountForPublicShow = account;
		userConfig.u8AccountForPublicShowName = accountName;
		myApp.setUserConfig(userConfig);

		// 保存到本地
		HashMap<String, Object> updateValue = new HashMap<String, Object>();
		updateValue.put("u8AccountForPublicShow",
				userConfig.u8AccountForPublicShow);
		updateValue.put("u8AccountForPublicShowName",
				userConfig.u8AccountForPublicShowName);

		UserConfigData userConfigData = new UserConfigData(
				getApplicationContext());
		userConfigData.save(updateValue);
	}

	private void goToAssistActivity() {
		Intent intent = new Intent(this, AssistSettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Picks the target screen from the configured group level. When the level is neither Multiple
	 * nor Single, more than 100 local contacts selects the level screen: 101 contacts picks
	 * PublicGroupLevelActivity, while 100 picks PublicGroupActivity.
	 */
	private void goToPublicGroup(int resultCode) {
		UserConfig userConfig = myApp.getUserConfig();
		
		Intent intent = null;
		if (userConfig.publicGroupLevel == PublicGroupMultiLevelEnum.Multiple) {
			intent = new Intent(this, PublicGroupLevelActivity.class);
		} else if (userConfig.publicGroupLevel == PublicGroupMultiLevelEnum.Single) {
			intent = new Intent(this, PublicGroupActivity.class);
		} else {
			ChatData ls = new ChatData(this);
			int contactCount = ls.getPersonCount();
			if (contactCount > 100) {
				intent = new Intent(this, PublicGroupLevelActivity.class);
			} else
				intent = new Intent(this, PublicGroupActivity.class);
		}

		// 清空打开的存在的activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The account name is returned only when the account actually changed.
		if (resultCode == Activity.RESULT_OK)
			intent.putExtra("accountName", accountName);

		// The intent is not started here; it goes back to the caller as the result before this
		// screen closes.
		setResult(resultCode, intent);
		back();
	}

	/**
	 * 返回上一个activity
	 */
	private void back() {
		// The back key is sent from a new thread because Instrumentation's synchronous key methods
		// cannot be called on the main thread. Failures are only logged.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Instrumentation ints = new Instrumentation();
					ints.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
				} catch (Exception e) {
					Log.e("U8AccountList", e.getMessage());
				}
			}
		}).start();
	}
}
