/*
 * Base for message handlers: a subclass reports the message types it takes and processes each
 * MsgArgus, and inherits helpers to publish results. HandlerFactor sets the client and application
 * right after creating each instance, and the broadcast helpers need the application to be set.
 */
package com.galnovex.u8.ece.utu.base;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.NotificationInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;

public abstract class  MsgProcessBase {
	public abstract void Process(MsgArgus msg);
	
	public abstract int[] getProcessTypes();
	
	private UTUClient _client;
	
	private LocalBroadcastManager localBroadcastManager;
	public UTUClient getUTUClient()
	{
		return _client;
	}
	
	public void setUTUClient(UTUClient c)
	{
		_client =c;
	}
	
	private UTUAppBase application;

	public UTUAppBase getApplication() {
		return application;
	}

	public void setApplication(UTUAppBase application) {
		this.application = application;
	}
	

	/**
	 * Null info is ignored, and anything else goes out as an in-process local broadcast under the
	 * notification action and key.
	 */
	public void addMessageToNotification(NotificationInfoContract info)
	{
		if (info == null)
			return;
		LocalBroadcastManager.getInstance(application.getContext()).sendBroadcast(new Intent("com.galnovex.u8.ece.utu.common.notification").putExtra("com.galnovex.u8.ece.utu.common.notification.key", info));
	}
	
	/**
	 * Logs and returns null when the class cannot be found.
	 */
	public Class<?> getClassByName(String name)
	{
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	

	/**
	 * broadcastResult and SystembroadcastResult differ only in action and extra key. Both wrap the
	 * contract with its type and sender and send a broadcast restricted to this package.
	 */
	public void broadcastResult(ContractBase contract, TranObjectType type, String fromuser)
	{
		TranObject<ContractBase> tran = new TranObject<ContractBase>(type);
		tran.setObject(contract);
		tran.setFromUser(fromuser);
		Intent intent = new Intent();
		intent.setAction("com.galnovex.u8.ece.utu.message");
		intent.setPackage(application.getContext().getPackageName());
		intent.putExtra("com.galnovex.u8.ece.utu.message.key", tran);
		application.getContext().sendBroadcast(intent);
	}	
	
	public void SystembroadcastResult(ContractBase contract, TranObjectType type, String fromuser)
	{
		TranObject<ContractBase> tran = new TranObject<ContractBase>(type);
		tran.setObject(contract);
		tran.setFromUser(fromuser);
		Intent intent = new Intent();
		intent.setAction("com.galnovex.u8.ece.utu.broadcastmessage");
		intent.setPackage(application.getContext().getPackageName());
		intent.putExtra("com.galnovex.u8.ece.utu.broadcastmessage.key", tran);
		application.getContext().sendBroadcast(intent);
	}
	
	/**
	 * Uses the in-process broadcast manager, created on first use, and the caller picks both the
	 * action and the extra key.
	 */
	public void localBroadcastResult(ContractBase contract, String action, String actionkay)
	{
		if (localBroadcastManager == null)
			localBroadcastManager = LocalBroadcastManager.getInstance(application.getContext());
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra(actionkay, contract);
		localBroadcastManager.sendBroadcast(intent);
	}	
}
