/*
 * Base for support fragments that listen for app messages and engine connection events while
 * started, passing each one to an empty hook that subclasses override. onCreate caches the
 * application context, the local broadcast manager and the app base, so it must run before onStart
 * uses them. onStart registers a context receiver for message intents and a local receiver for
 * message-process, engine-connected and connection-interrupted actions, sends a background-running
 * broadcast and checks the connection. onStop undoes both registrations and sends the same
 * broadcast.
 */
package com.galnovex.u8.ece.utu.activity.fragment;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.DisconnectTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.DisconnectedBroadcastParam;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;
import com.galnovex.u8.ece.utu.common.Utils;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {
	// 上下文对象
	public Context context;
	// 应用程序对象
	public Application app;
	// 广播对象
	LocalBroadcastManager localBroad;
	// 是否已经发送了返回按钮事件
	private boolean hasSendBackKey = false;
	
	public UTUAppBase myApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context outlives the activity, so MsgReceiver stays registered until
		// onStop removes it.
		context = getActivity().getApplicationContext();
		app = getActivity().getApplication();
		localBroad = LocalBroadcastManager.getInstance(app);
		// May be null; every use below checks for that.
		myApp = UTUApplication.getUTUAppBase();
	}

	/**
	 * 字符串的吐司
	 * 
	 * @param text
	 *            吐司内容
	 */
	public void toast(String text,boolean bPos,int duration) {
		// duration goes straight to Toast, so it takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG,
		// and the toast is centred on screen.
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 资源ID的吐司
	 * 
	 * @param res
	 *            吐司内容
	 */
	public void toast(int res,boolean bPos,int duration) {
		Toast toast = Toast.makeText(context, res, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 标题按钮点击事件
	 */
	public void titleBtnClick(View v) {
	}

	public void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.galnovex.u8.ece.utu.message");
		// RECEIVER_NOT_EXPORTED exists from API 33 and keeps broadcasts from other apps out; older
		// versions use the overload without flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(this.MsgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(this.MsgReceiver, intentFilter);
		IntentFilter localFilter = new IntentFilter();
		localFilter
				.addAction("com.galnovex.u8.ece.utu.common.messageprocess");
		localFilter
				.addAction("com.galnovex.u8.ece.utu.base.ClientEngineBase.EngineConnected");
		localFilter
				.addAction("com.galnovex.u8.ece.utu.base.ClientEngineBase.ConnectionInterruptedListener");

		// The local receiver only gets intents sent through this same in-process
		// LocalBroadcastManager.
		this.localBroad.registerReceiver(this.LocalMsgReceiver, localFilter);

		Intent intent = new Intent(
				"com.galnovex.u8.ece.utu.back_groud_running");
		// Start and stop send the identical intent with no extras, so a receiver cannot tell them
		// apart from the intent alone.
		this.localBroad.sendBroadcast(intent);
		// May send a login broadcast; the returned flag is not used here.
		checkEngineConnected();
	}

	public void onStop() {
		super.onStop();

		// Each unregister is guarded separately, so a failure in the first, such as the receiver
		// not being registered, still lets the second and the broadcast run.
		try {
			context.unregisterReceiver(this.MsgReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.localBroad.unregisterReceiver(this.LocalMsgReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent intent = new Intent(
				"com.galnovex.u8.ece.utu.back_groud_running");
		this.localBroad.sendBroadcast(intent);
	}

	private BroadcastReceiver MsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			TranObject<?> msg = (TranObject<?>) intent
					.getSerializableExtra("com.galnovex.u8.ece.utu.message.key");
			// A missing or null message extra is treated as a close request.
			if (msg != null) {
				getMessage(msg);
			} else {
				close();
			}
		}
	};

	private BroadcastReceiver LocalMsgReceiver = new BroadcastReceiver() {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Intents without an action are ignored.
			if (Utils.isNullOrEmpty(action))
				return;
			if ("com.galnovex.u8.ece.utu.common.messageprocess"
					.equals(action)) {
				MsgArgus msgArgus = (MsgArgus) intent
						.getSerializableExtra("com.galnovex.u8.ece.utu.common.messageprocess.key");

				// A missing argument object is dropped without calling the hook.
				if (msgArgus != null) {
					ProcessMessage(msgArgus);
				}
			} else if ("com.galnovex.u8.ece.utu.base.ClientEngineBase.EngineConnected"
					.equals(action)) {
				if (myApp!=null)
					myApp.getIsRunning();
				EngineConnected();
			} else if ("com.galnovex.u8.ece.utu.base.ClientEngineBase.ConnectionInterruptedListener"
					.equals(action)) {
				DisconnectedBroadcastParam disconnectedParam = (DisconnectedBroadcastParam) intent
						.getSerializableExtra("com.galnovex.u8.ece.utu.base.ClientEngineBase.ConnectionInterruptedListener.Key");
				if (disconnectedParam.DisconnectType == DisconnectTypeEnum.ConnectionInterrupted) {
					if (myApp!=null)
						myApp.getIsRunning();
				}
				// The hook runs for every disconnect type, not only ConnectionInterrupted.
				EngineDisconnected(disconnectedParam);
			}
		}
	};

	/**
	 * 根据消息返回来的Target, Code,msg,Data执行相应的操作
	 * 
	 * @param msg
	 *            消息内容
	 */
	public void getMessage(TranObject<?> msg) {
	}

	/**
	 * 收到的消息广播不含消息对象时调用
	 */
	public void close() {
	}

	protected void ProcessMessage(MsgArgus msgArgus) {
	}

	/**
	 * 检查客户端引擎是否已连接，运行中但未连接时发送立即登录广播
	 * 
	 * @return 已连接返回true
	 */
	public boolean checkEngineConnected() {
		// True only when the app is running and its client is connected; running but disconnected
		// sends a login_right_now broadcast and returns false, and a null or stopped app returns
		// false with no broadcast.
		if (myApp != null && myApp.getIsRunning()) {
			if (myApp.getClient().getConnected()) {
				return true;
			} else {
				Intent login = new Intent(
						"com.galnovex.u8.ece.utu.login_right_now");
				localBroad.sendBroadcast(login);
				return false;
			}
		}

		return false;
	}

	/**
	 * 当客户端引擎已连接后的处理过程
	 */
	protected void EngineConnected() {
	}

	/**
	 * 当客户端引擎连接被断开后的处理过程
	 */
	protected void EngineDisconnected(
			DisconnectedBroadcastParam disconnectedParam) {
	}
}
