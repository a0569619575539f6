package com.galnovex.u8.ece.utu.base.MessageProcess.MaMessage;

import android.content.Intent;

import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.MaMessageData;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.NotificationInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoType;
import com.galnovex.u8.ece.utu.common.Contracts.UTUMessageCenter.MaMessageContract;
import com.galnovex.u8.ece.utu.common.Contracts.UTUMessageCenter.MaMessageListContract;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;

import java.util.HashMap;

/**
 * Handles message type 721. It saves the received list, keeps one chat entry per known AppId
 * (ChatType 5), syncs those entries to ChatData and the application's chat map, broadcasts the
 * newest one and raises a notification when it has unread messages.
 */
public class GetMaMessageSumInfoHandler extends MsgProcessBase{

	@Override
	public int[] getProcessTypes() {
		return new int[]{721};
	}

	@Override
	public void Process(MsgArgus msMsgArgus) {
		if (msMsgArgus == null || msMsgArgus.Info == null)
		{
			return;
		}
		MaMessageListContract maMessageListContract = ContractBase.getInstance(MaMessageListContract.class, msMsgArgus.Info);
		if (maMessageListContract == null || maMessageListContract.MsgList == null || maMessageListContract.MsgList.size() == 0)
		{
			return;
		}
		MaMessageData maMessageData = new MaMessageData(UTUAppBase.getUTUAppBase().getContext());
		// Stop if the save fails, so no chat entry or unread count is built from messages that
		// were not stored.
		if (!maMessageData.SaveMaMessage(maMessageListContract.MsgList))
		{
			return;
		}		
		//按AppId临时存放ChatInfo
		HashMap<String, ChatInfoContract> chatInfoAppList = new HashMap<String, ChatInfoContract>();
		// Read after the save, so the counts already include the messages just stored.
		HashMap<String, Integer> appUnRead = maMessageData.getAppIdUnreadCount();
		ChatInfoContract lastestChat = new ChatInfoContract();
		for(MaMessageContract maMessageContract:maMessageListContract.MsgList ){
			// Skipping AppIds missing from AppNameMap also keeps the getString call below from
			// unboxing a null resource id.
			if (MaAppList.AppNameMap.get(maMessageContract.AppId) == null)
			{
				continue;
			}	
			ChatInfoContract chatInfoContract;
			if (chatInfoAppList.containsKey(maMessageContract.AppId))
			{
				chatInfoContract = chatInfoAppList.get(maMessageContract.AppId);

			}else
			{
				chatInfoContract = new ChatInfoContract();
				chatInfoContract.ChatID= maMessageContract.AppId;
				chatInfoContract.ChatName = UTUAppBase.getUTUAppBase().getContext().getString(MaAppList.AppNameMap.get(maMessageContract.AppId));
				chatInfoContract.ChatType=ChatInfoType.MaMessage;
			}
			// Keeps the newest message's time and title per app. A message with the same SendTime
			// does not replace it, because before() is strict.
			if (chatInfoContract.ContactTime == null || chatInfoContract.ContactTime.before(maMessageContract.SendTime))
			{
				chatInfoContract.ContactTime = maMessageContract.SendTime;
				chatInfoContract.LastMessage = maMessageContract.MsgTitle;
			}
					
			chatInfoAppList.put(maMessageContract.AppId,chatInfoContract);
			
		}
		ChatData chatData = new ChatData(UTUAppBase.getUTUAppBase().getContext());
		for(ChatInfoContract chatItem:chatInfoAppList.values()){
			// An app with no unread count has its chat row deleted. It is then not stored, mapped
			// or considered as the newest chat.
			if (appUnRead.containsKey(chatItem.ChatID))
			{
				chatItem.UnReadMsgCount = appUnRead.get(chatItem.ChatID); 
			}else
			{
				chatData.delChatInfo(chatItem.ChatID);
				continue;
			}
			if (!chatData.isExistChatInfo(chatItem.ChatID)) {
				chatData.insertChatInfo(chatItem);
			} else {
				chatData.updateChatInfo(chatItem);
				chatData.setUnReadCount(chatItem.ChatID, chatItem.UnReadMsgCount, null);
			}
			if (getApplication().getChatInfomMap().containsKey(chatItem.ChatID))
			{
				getApplication().getChatInfomMap().remove(chatItem.ChatID);
			}
			// The map holds the row read back from ChatData, not the in-memory object.
			getApplication().getChatInfomMap().put(chatItem.ChatID, chatData.getChatInfo(chatItem.ChatID));
			// On equal times the first chat seen wins, which follows HashMap order.
			if (lastestChat.ContactTime == null || lastestChat.ContactTime.before(chatItem.ContactTime))
			{
				lastestChat = chatItem;
			}
			
		}
		
		// Broadcast even when every app was skipped, in which case lastestChat is the blank
		// object.
		this.broadcastResult(lastestChat, TranObjectType.MaMessage, msMsgArgus.getSourceID());
		// Only the newest chat can raise a notification. Other apps with unread messages do not.
		if (lastestChat.UnReadMsgCount > 0)
		{
			this.sendNotification(lastestChat);
		}
	}

	private void sendNotification(ChatInfoContract chatInfoContract){
		NotificationInfoContract notificationMessageContract = new NotificationInfoContract();
		notificationMessageContract.msgType = chatInfoContract.ChatType;
		notificationMessageContract.sourceID = chatInfoContract.ChatID;
		notificationMessageContract.sourceName = chatInfoContract.ChatName;
		notificationMessageContract.summaryMsg = chatInfoContract.LastMessage;
		notificationMessageContract.time = chatInfoContract.ContactTime.getTime();
		notificationMessageContract.photoType = 0;
		// ChatID holds the AppId here, so the AppId-keyed photo map applies.
		notificationMessageContract.photoName = MaAppList.AppPhotoMap.get(chatInfoContract.ChatID);
		
		// If the class cannot be resolved, the notification is still added, without an intent.
		Class<?> mTargetActivityCls = getClassByName("com.galnovex.u8.ece.utu.activity.MaMessageActivity");
		if (mTargetActivityCls != null) {
			notificationMessageContract.intent = new Intent(UTUAppBase
					.getUTUAppBase().getContext(), mTargetActivityCls);
			notificationMessageContract.intent.putExtra("chatID", chatInfoContract.ChatID);

		}
		this.addMessageToNotification(notificationMessageContract);
	}
	

}
