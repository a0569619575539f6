/*
 * Handles a single incoming broadcast. It parses the payload, stores it, and on success inserts or
 * updates the one chat entry for broadcasts, both in the database and in the application's
 * chat-info map. It then forwards the broadcast as a message, posts a notification, and opens a
 * dialog when the broadcast must be read. If parsing or storing fails, processing stops with no
 * further effect.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess.BroadcastMessageProcess;

import android.content.Context;
import android.content.Intent;

import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.base.R;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.BroadcastData;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastContract;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.NotificationInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoType;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;
import com.galnovex.u8.ece.utu.common.Utils;
import com.brinemex.u8ma.core.App;

public class BroadcastMessageHandler extends MsgProcessBase {

    public static boolean isShowBroadCast;

	@Override
	public int[] getProcessTypes() {
		// Only the Broadcast message type is routed here.
		return new int[] { BroadcastMessageTypeEnum.Broadcast.value() };
	}

	@Override
	public void Process(MsgArgus Data) {
		
		if(Data == null)
		{
			return;
		}
		
		// A null result means the payload could not be parsed.
		BroadcastContract contract = ContractBase.getInstance(BroadcastContract.class, Data.Info);
		
		//解析广播
		if(contract == null)
		{
			return;
		}
		
		BroadcastData bd = new BroadcastData(UTUAppBase.getUTUAppBase().getContext());
		// The chat entry, forwarding, notification and dialog happen only when this insert
		// succeeds.
		boolean isSuc = bd.insertBroadcast(contract);
		bd.close();
		
		if(isSuc)
		{
			//存入成功，插入或更新ChatInfo数据
			ChatData cd = new ChatData(UTUAppBase.getUTUAppBase().getContext());
			
			// An empty id means no broadcast chat entry exists yet.
			String chatID = cd.getChatID(4);
			ChatInfoContract cic = changeToChatInfoContract(contract);
			if(Utils.isNullOrEmpty(chatID))
			{
				//如果原本没有广播，插入一条到chatinfo表里
				cd.insertChatInfo(cic);
			}else
			{
				//如果原本有广播，则更新最后一条消息，最后联系时间以及未读消息数
				cic.ChatID = chatID;
				// Reusing the existing id keeps every broadcast in one chat entry. The entry's
				// last message and time are replaced, and one unread message is added.
				cd.updateChatInfo(cic);
				cd.addUnReadCount(cic.ChatID, 1);
			}
			
			// The cached entry is reloaded from the database so it reflects the new unread count
			// and last message.
			if(getApplication().getChatInfomMap().containsKey(cic.ChatID))
			{
				getApplication().getChatInfomMap().remove(cic.ChatID);
			}
			
			getApplication().getChatInfomMap().put(cic.ChatID, cd.getChatInfo(cic.ChatID));

			cd.close();
			
			// Forwarded as a MESSAGE with the sender's source id.
			broadcastResult(contract, TranObjectType.MESSAGE, Data.getSourceID());
			
			//发送通知栏消息
			sendNotification(cic);
			tipBroadCast(App.current(),contract);
		}
	}
	//有紧急广播弹框窗口
	public static void tipBroadCast(Context context,BroadcastContract contract){
		// Acts only for broadcasts marked IsConstraintRead. The dialog activity is looked up by
		// name; NEW_TASK is needed because the caller passes a non-activity context. If the class
		// cannot be found, the stack trace is printed and no dialog opens.
		if(contract.IsConstraintRead){
			try {
				Intent intent = new Intent(context, Class.forName("com.galnovex.u8.ece.utu.activity.UTUDialog"));
				intent.putExtra("isShowBroadCast",true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("showBroadCasttitle",contract.Title);
				context.startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The message id becomes the chat id, which is kept only when no broadcast chat entry exists.
	 * The unread count starts at 1.
	 */
	private ChatInfoContract changeToChatInfoContract(BroadcastContract contract)
	{
		ChatInfoContract cic = new ChatInfoContract();
		cic.ChatID = contract.MessageID;
		cic.ChatName = UTUAppBase.getUTUAppBase().getContext().getResources().getString(R.string.systemBroadcast);
		cic.ChatType = ChatInfoType.Broadcast;
		cic.ContactTime = contract.SendTime;
		cic.LastMessage = contract.Title;
		cic.UnReadMsgCount = 1;
		
		return cic;
	}
	
	private void sendNotification(ChatInfoContract cic)
	{
		NotificationInfoContract nic = new NotificationInfoContract();
		nic.msgType = cic.ChatType; 
		nic.sourceID = cic.ChatID;
		nic.sourceName = cic.ChatName;
		nic.summaryMsg = cic.LastMessage;
		nic.time = cic.ContactTime.getTime();
		nic.photoType = 0;
		nic.photoName = "portrait_original_broadcast";
		// The notification carries an intent only when the activity class resolves.
		Class<?> cls = getClassByName("com.galnovex.u8.ece.utu.activity.BroadcastMsgActivity");
		if(cls != null)
		{
			nic.intent = new Intent(UTUAppBase.getUTUAppBase().getContext(),cls);
		}
		addMessageToNotification(nic);
	}
}
