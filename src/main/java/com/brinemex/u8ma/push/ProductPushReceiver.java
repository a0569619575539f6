/*
 * Routes each rebroadcast push message by its type string. "0" goes to the product manager, "2"
 * goes to a handler class loaded by name, "3" becomes a licence dialog or notification, and "12"
 * always becomes a custom notification. Every other type goes to MessageNotify.notify. Each
 * handler's exception is caught, so one failure does not affect later broadcasts.
 */
package com.brinemex.u8ma.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinemex.u8ma.component.MessageHandler;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.utils.Utils;

public class ProductPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PortalPushMessage message = intent.getParcelableExtra(PortalPushMessageReceiver.PUSH_MESSAGE);
		// A broadcast whose JSON failed to parse carries no message and stops here.
		if(message == null )
			return;
		//通用消息，由产品处理
		if("0".equals(message.getType())){
		   try {
			App.productManager().dispatchPushMessage(context, message);
		} catch (Exception e) {
			e.printStackTrace();
			// Only product dispatch failures are also written to the exception log.
			Utils.writeExceptionLog(e.toString());
		}
		}else if("2".equals(message.getType())){//优优消息处理
			try {
				// If this class is not on the classpath, the exception is caught and the message
				// is dropped without any notice.
				Class messageHandlerClass = Class.forName("com.galnovex.u8.ece.utu.base.push.UUPushMessageHandler");
				MessageHandler messageHandler =(MessageHandler) messageHandlerClass.newInstance();
				messageHandler.handleMessage(context, message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if("3".equals(message.getType())){//许可消息，弹出对话框
			try {
				MessageNotify.DialogNotify(context, message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if("12".equals(message.getType())){//业务消息，弹出通知栏
			try {
				MessageNotify.showNotification(context, message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{//其他消息由框架处理
			try {
				MessageNotify.notify(context,message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

}
