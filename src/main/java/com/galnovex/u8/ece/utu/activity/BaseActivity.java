/*
 * Abstract base for the app's screens: it connects them to two broadcast channels while they are
 * started and passes what arrives to hook methods, which do nothing here. onCreate gets the
 * app-local broadcast manager. onStart registers a system receiver for TranObject messages and a
 * local receiver for three actions: message-process, engine-connected and connection-interrupted.
 * It then announces the screen and checks the client connection. onStop unregisters both receivers
 * and announces again. Subclasses override getMessage, ProcessMessage, EngineConnected and
 * EngineDisconnected.
 */
package com.galnovex.u8.ece.utu.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.DisconnectTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.DisconnectedBroadcastParam;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;
import com.galnovex.u8.ece.utu.common.Utils;

public abstract class BaseActivity extends Activity {

	/**
	 * Set in onCreate and used by onStart, onStop and checkEngineConnected, so it must exist
	 * before the activity starts.
	 */
	LocalBroadcastManager localBroad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localBroad = LocalBroadcastManager.getInstance(getApplication());

	}
	private boolean hasSendBackKey = false;
	
	public void titleBtnClick(View v){		
		
		
	}
	

	public void close()
	{

		// The intent carries no message extra, so every started BaseActivity's MsgReceiver takes
		// its null branch and closes as well.
		Intent intent = new Intent();
		intent.setAction("com.galnovex.u8.ece.utu.message");
		sendBroadcast(intent);
		finish();
	}
		
	
	
	
	/**
	 * A TranObject extra goes to getMessage; an intent without one, such as the one close sends,
	 * closes this screen.
	 */
	private BroadcastReceiver MsgReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			
			TranObject msg = (TranObject) intent.getSerializableExtra("com.galnovex.u8.ece.utu.message.key");
			if (msg != null) {
				getMessage(msg);
			}
			else
				close();			
		}
	};
	/**
	 * Intents with no action are ignored; for a connection interruption, the
	 * DisconnectedBroadcastParam extra is handed to EngineDisconnected whatever its type.
	 */
	private BroadcastReceiver LocalMsgReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(Utils.isNullOrEmpty(action))
				return;
			if ("com.galnovex.u8.ece.utu.common.messageprocess".equals(action)) {
				MsgArgus msg = (MsgArgus) intent.getSerializableExtra("com.galnovex.u8.ece.utu.common.messageprocess.key");
				if (msg != null) {
					ProcessMessage(msg);
				}
			} else if ("com.galnovex.u8.ece.utu.base.ClientEngineBase.EngineConnected".equals(action)) {
				UTUApplication.getUTUAppBase().getIsRunning();
				EngineConnected();
			}else if("com.galnovex.u8.ece.utu.base.ClientEngineBase.ConnectionInterruptedListener".equals(action)){
				
				DisconnectedBroadcastParam mesParam = (DisconnectedBroadcastParam) intent.getSerializableExtra("com.galnovex.u8.ece.utu.base.ClientEngineBase.ConnectionInterruptedListener.Key");
				
				if (mesParam.DisconnectType == DisconnectTypeEnum.ConnectionInterrupted) {

					UTUApplication.getUTUAppBase().getIsRunning();

				}
				EngineDisconnected(mesParam);
				
				
			}
		}
	};

	
	@Override
	public void onStart()
	{
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galnovex.u8.ece.utu.message");
		// From API 33 a context-registered receiver must declare its export state; not exported
		// means only this app's broadcasts reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(MsgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(MsgReceiver, filter);
		
		// A fresh filter is needed because the first one already went to the system receiver.
		filter = new IntentFilter();
		filter.addAction("com.galnovex.u8.ece.utu.common.messageprocess");
		filter.addAction("com.galnovex.u8.ece.utu.base.ClientEngineBase.EngineConnected");
		filter.addAction("com.galnovex.u8.ece.utu.base.ClientEngineBase.ConnectionInterruptedListener");
		localBroad.registerReceiver(LocalMsgReceiver, filter);
		
		// Start and stop send the same action with no extra, so receivers cannot tell the two
		// apart.
		localBroad.sendBroadcast(new Intent("com.galnovex.u8.ece.utu.back_groud_running"));
		checkEngineConnected();
	}

	

	

	@Override
	protected void onStop()
	{
		super.onStop();
		// Each unregister has its own try, so a failure in the first still lets the second run.
		try{
		unregisterReceiver(MsgReceiver);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		try{
		localBroad.unregisterReceiver(LocalMsgReceiver);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		localBroad.sendBroadcast(new Intent("com.galnovex.u8.ece.utu.back_groud_running"));
	}
	

	public void getMessage(TranObject<?> msg) {
	}
	
	public void toast(String message, boolean above, int duration) {
		Toast toast = Toast.makeText(getApplicationContext(), message, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void toast(int resid, boolean above, int duration) {
		Toast toast = Toast.makeText(getApplicationContext(), resid, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	protected void EngineConnected() {
	}

	protected void ProcessMessage(MsgArgus msg) {
	}

	protected void EngineDisconnected(DisconnectedBroadcastParam msgparam) {
	}
	
	
	
	/**
	 * True only when the app base exists, reports running and its client is connected. When it is
	 * running but disconnected, it broadcasts the login-now action and returns false. When it is
	 * not running, it returns false without broadcasting.
	 */
	public boolean checkEngineConnected()
	{
		if(UTUApplication.getUTUAppBase()!=null && UTUApplication.getUTUAppBase().getIsRunning())
		{
			
			if(UTUApplication.getUTUAppBase().getClient().getConnected())
				return true;
			else
			{
				Intent broadcast = new Intent("com.galnovex.u8.ece.utu.login_right_now");
				localBroad.sendBroadcast(broadcast);
				return false;
			}
			
		}
		else
		{
			//若未启动
			return false;
		}
		 
	}

	
}
