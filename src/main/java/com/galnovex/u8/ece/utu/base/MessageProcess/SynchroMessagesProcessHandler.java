/*
 * Handles the sync-messages payload on a background thread. Each message is normalized (send
 * state, time, chat ID, group ID, style), and multi-part texts are split into separate rows
 * gathered in a map keyed by message UID. Chat info rows are created or updated once per run of
 * same-chat messages; group chats lacking members are requested from the server through
 * DisChatInfoCallBack. Then unread counts are set, messages written, and the local discussion list
 * reconciled with the server's. An OFFLINEMSGS broadcast follows each of these three stages.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess;

import android.content.Intent;

import com.galnovex.u8.ece.utu.base.MessageProcessHelper;
import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.db.DiscussionGroupData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.NotificationInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatSimpleInfoContact;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.SynchroMessagesContact;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatMessageType;
import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgContact;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.VoucherInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoType;
import com.galnovex.u8.ece.utu.common.Contracts.MessageSendedStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.MsgActionTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgConstants;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;
import com.galnovex.u8.ece.utu.common.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/** 
* @ClassName: SynchroMessagesProcessHandler 
* @Description: 同步消息处理
*/ 
public class SynchroMessagesProcessHandler extends MsgProcessBase
{
	public SynchroMessagesProcessHandler()
	{
		super();
	}

	@Override
	public int[] getProcessTypes() {
		int[] types = { ChatMessageType.SynchroMessages };
		return types;
	}

	@Override
	public void Process(MsgArgus argus) 
	{
		// Each message gets its own thread, so Process returns at once. The threads share one
		// lock in run, so two messages are processed one after the other.
		SynchroMessagesThread r = new SynchroMessagesThread(argus);
		r.start();
	}
	
	/**
	 * Holds the arguments of one sync message for run.
	 */
	public class SynchroMessagesThread extends Thread
	{
		MsgArgus args;
		public SynchroMessagesThread(){}
		public SynchroMessagesThread(MsgArgus args)
		{
			this.args=args;
		}
		public void run()
		{
			// The lock is the outer class object, so it spans every handler instance and every
			// thread; the synchronized process adds only a per-thread lock.
			synchronized (SynchroMessagesProcessHandler.class)
			{
				process(this.args);
			}
		}
		public synchronized void process(MsgArgus argus)
		{
			// Maps a message UID to the rows to store under it: one entry for a plain message, or
			// one per part when dealMsg splits the text.
			Hashtable<String, List<ChatMsgContact>> msgGroup = new Hashtable<String, List<ChatMsgContact>>();
			
			SynchroMessagesContact contact = ContractBase.getInstance(SynchroMessagesContact.class, argus.Info);
			// An undecodable payload ends the thread with no database change and no broadcast.
			if (contact == null) return;
			
			List<ChatInfoContract> needOperatChatInfos = new ArrayList<ChatInfoContract>();
			
			MessageProcessHelper helper = new MessageProcessHelper(getApplication());
			helper.setCount(0);
			helper.IsBroadcastContact = false;
			helper.IsRequerChatInfo = false;
			
			ChatData data = new ChatData(UTUAppBase.getUTUAppBase().getContext());
			
			// ChatID of the last message whose chat info was handled. It starts empty, so the
			// first message with a chat ID always qualifies.
			String tempChatID = "";
			
			List<ChatMsgContact> msgs = new ArrayList<ChatMsgContact>();
			List<ChatInfoContract> chatInfos = new ArrayList<ChatInfoContract>();
			if(contact.Msgs != null){
				for (ChatMsgContact msg : contact.Msgs) {
					// Every synced message is stored in the Sucessed state, as are the split parts
					// built below.
					msg.SendedState = MessageSendedStateEnum.Sucessed;
					
					if(!(Utils.isNullOrEmpty(msg.TimeSendedStr)))
					{
						// Only the millisecond pattern is tried; on a parse failure TimeSended
						// keeps the decoded value.
						SimpleDateFormat myFmt1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
						try
						{
							msg.TimeSended = myFmt1.parse(msg.TimeSendedStr);
						}
						catch(Exception e)
						{
						}
					}
					
					String chatInfoTitle = "";
					
					if(msg.MsgType == ChatMessageType.OrdinaryMessage)
					{
						if(msg.MsgActionType == MsgActionTypeEnum.ShakeWindow)
						{
							msg.Text = new ChatData(UTUAppBase.getUTUAppBase().getContext()).getSysMsg(msg);
						}
						
						// For one-to-one messages the chat is keyed by the other party: if the
						// sender is the current user, the recipient is used. For example, a
						// message from user a to the current user gives title a, and the chat ID
						// is built from a and the current user's ID.
						chatInfoTitle = msg.FromUserID;
						if(chatInfoTitle.equals(getApplication().getClient().getCurrentUserID()))
							chatInfoTitle = msg.ToUserID;
						msg.ChatID = data.createChatID(chatInfoTitle, getApplication().getClient().getCurrentUserID());
					}
					else if(msg.GroupID==null && contact.DisscussUIDs != null)
					{
						// Finds the discussion entry whose ChatID matches the message's, ignoring
						// case, and builds a GroupID from it. The loop does not stop early, so
						// with several matches the last one wins.
						for (ChatSimpleInfoContact chatSimpleInfoContact : contact.DisscussUIDs) 
						{
							if(chatSimpleInfoContact.ChatID.equalsIgnoreCase(msg.ChatID))
							{
								msg.GroupID = new GroupIDContract();
								msg.GroupID.UID = msg.ChatID;
								msg.GroupID.GroupType = chatSimpleInfoContact.GroupType;
								msg.GroupID.Name = chatSimpleInfoContact.ChatName;
							}
						}
						// A discussion message with no matching entry is dropped entirely: it is
						// not stored and no chat info is touched.
						if(msg.GroupID == null)
							continue;
					}
					
					// dealMsg yields the text in one or more parts. One part keeps the original
					// object; more than one produces a new row per part.
					List<String> tempMsgs = MessageProcessHelper.dealMsg(msg.Text, msg.MsgActionType);
					if(tempMsgs.size() == 1){
						msg.Text = tempMsgs.get(0);
						if (msg.MsgActionType == MsgActionTypeEnum.Location)
							msg.MsgStyle = ChatMsgConstants.LOCATION;
						else if (msg.MsgActionType == MsgActionTypeEnum.UTUFile)
							msg.MsgStyle = ChatMsgConstants.UTUFile;
						else
						{
							// Location and UTUFile action types take precedence. Otherwise the
							// text prefix decides, and ShakeWindow applies only when no prefix
							// matches.
							if(msg.Text.startsWith("UTUImage:")){
								msg.MsgStyle = ChatMsgConstants.IMAGE;
							}else if(msg.Text.startsWith("UTUAudio:")){
								msg.MsgStyle = ChatMsgConstants.AUDIO;
							}else if(msg.Text.startsWith("UTUShare:")){
								msg.MsgStyle = ChatMsgConstants.SHARE;
							}
							else if (msg.MsgActionType == MsgActionTypeEnum.ShakeWindow) //系统消息
								msg.MsgStyle = ChatMsgConstants.SHAKE_WINDOW;
							else
							{
								msg.MsgStyle = ChatMsgConstants.NORMAL;
							}
						}
						
						msgs.add(msg);
						
						//创建需要同步的消息组
						if(!msgGroup.containsKey(msg.UID)){
							msgGroup.put(msg.UID, new ArrayList<ChatMsgContact>());
							msgGroup.get(msg.UID).add(msg);
						}
					}else{
						//分解多个连续消息
						for (int i = 0; i < tempMsgs.size(); i++) {
							ChatMsgContact contact4Sync = new ChatMsgContact();
							contact4Sync.ChatID = msg.ChatID;
							contact4Sync.UID = msg.UID;
							contact4Sync.ChatName = msg.ChatName;
							if(tempMsgs.get(i).startsWith("UTUImage:")){
								contact4Sync.MsgStyle = ChatMsgConstants.IMAGE;
							}else if(tempMsgs.get(i).startsWith("UTUAudio:")){
								contact4Sync.MsgStyle = ChatMsgConstants.AUDIO;
							}else{
								contact4Sync.MsgStyle = ChatMsgConstants.NORMAL;
							}
							// The part index i is passed to AddMillisecond with the original send
							// time, so each part's time is computed from the original and its
							// position while all parts share one UID.
							contact4Sync.TimeSended = helper.AddMillisecond(msg.TimeSended, i);
							contact4Sync.Text = tempMsgs.get(i);
							contact4Sync.ChatID = msg.ChatID;
							contact4Sync.MsgType = msg.MsgType;
							contact4Sync.FromUserID = msg.FromUserID;
							contact4Sync.SendedState = MessageSendedStateEnum.Sucessed;
							contact4Sync.ToUserID = msg.ToUserID;
							contact4Sync.GroupID = msg.GroupID;

							msgs.add(contact4Sync);
							
							//创建需要同步的消息组
							if(!msgGroup.containsKey(contact4Sync.UID)){
								msgGroup.put(contact4Sync.UID, new ArrayList<ChatMsgContact>());
							}
							msgGroup.get(contact4Sync.UID).add(contact4Sync);
						}
					}
					// Chat info is touched once per run of consecutive messages with the same chat
					// ID, using the first message of the run. For chat IDs A, A, B, A this handles
					// A, then B, then A again.
					if(!tempChatID.equals(msg.ChatID) && !(Utils.isNullOrEmpty(msg.ChatID)))
					{
						// New chats are only collected here and inserted after the loop, so group
						// chats with unknown members can be requested from the server instead.
						if(!data.isExistChatInfo(msg.ChatID))
						{
							ChatInfoContract newci = new ChatInfoContract();
							newci.LastMessage = msg.Text;
							newci.ContactTime = msg.TimeSended;
							newci.ChatID = msg.ChatID;
							
							if(msg.MsgType == ChatMessageType.OrdinaryMessage)
							{
								// The chat is named after the other party's UserName when their
								// person info is found, falling back to their user ID.
								String tmpTo = msg.FromUserID;
								PersonInfo info;
								if(msg.FromUserID.equals(getApplication().getClient().getCurrentUserID()))
								{
									info = data.getPersonInfo(msg.ToUserID);
									tmpTo = msg.ToUserID;
								}
								else
									info = data.getPersonInfo(msg.FromUserID);
								
								if(info != null){
									tmpTo = info.UserName;
								}
								newci.ChatName = tmpTo;
								newci.setUsers(chatInfoTitle);
							}
							else if(msg.MsgType == ChatMessageType.DiscussMessage)
							{
								// With a discussion list, setChatInfoData fills users, name and
								// type from it. Without one, only the type comes from the GroupID,
								// and the empty user list sends the chat down the server request
								// path below.
								if(contact.DisscussUIDs != null){
									//临时群组
									setChatInfoData(newci, contact.DisscussUIDs);
								}else if(msg.GroupID != null){
									//普通群组
									if(msg.GroupID.GroupType == GroupTypeEnum.Normal){
										newci.ChatType = ChatInfoType.Discussion;
									}else{
										newci.ChatType = ChatInfoType.DocDiscussion;
									}
								}
							}
							chatInfos.add(newci);
						}
						else
						{
							//更新会话信息
							ChatInfoContract tempInfo = new ChatInfoContract();
							// Existing chats are updated right away with the latest time and text
							// rather than queued.
							tempInfo.ChatID = msg.ChatID;
							tempInfo.ContactTime = msg.TimeSended;
							tempInfo.LastMessage = msg.Text;
							data.updateChatInfo(tempInfo);
						}
						tempChatID = msg.ChatID;
					}
				}
			}
			
			if(chatInfos.size() > 0)
			{
				for (ChatInfoContract newci : chatInfos) 
				{
					if(newci.ChatType == ChatInfoType.Discussion || newci.ChatType == ChatInfoType.DocDiscussion)
					{
						// Group chats with no known members and no discussion list are not
						// inserted here. They are requested from the server, and the callback gets
						// this chat's last message text.
						if((newci.Users == null || newci.Users.size() == 0) && contact.DisscussUIDs == null)
						{
							//成员未知时向服务器请求会话信息
							GroupIDContract gidc = new GroupIDContract();
							gidc.UID = newci.ChatID;
							ChatMsgContact lastMsg = new ChatMsgContact();
							lastMsg.ChatID = newci.ChatID;
							lastMsg.Text = newci.LastMessage;
							// The callback keeps this ChatData and the source ID; of the
							// placeholder message it uses only the text.
							DisChatInfoCallBack d = new DisChatInfoCallBack(argus.getSourceID(), data, UTUAppBase.getUTUAppBase(), lastMsg);
							UTUAppBase.getUTUAppBase().getClient().getGroupManager().getDisChatInfo(gidc, d);

							continue;
						}
					}
					data.insertChatInfo(newci);
				}
			}
			
			if(contact.OfflineMsgInfos != null){
				for (ChatSimpleInfoContact simpleInfo : contact.OfflineMsgInfos) {
					// An ID containing @ is converted with createChatID and the current user's ID,
					// as for one-to-one messages; other IDs are used as given.
					if(simpleInfo.ChatID.contains("@")){
						simpleInfo.ChatID = data.createChatID(simpleInfo.ChatID, getApplication().getClient().getCurrentUserID());
					}
					data.setUnReadCount(simpleInfo.ChatID, simpleInfo.OfflineMsgCount, null);
				}
			}
			
			//历史会话更新完毕，广播会话
			broadcastContact(argus.getSourceID());
			
			//同步消息
			if(msgs.size() > 0)
			{
				// Hashtable key order is unspecified, so message groups are written in no fixed
				// order.
				Enumeration<String> keys = msgGroup.keys();
				while (keys.hasMoreElements()) {
					String tempKey = keys.nextElement();
					List<ChatMsgContact> temp = msgGroup.get(tempKey);
					if(temp == null || temp.size() == 0){
						continue;
					}
					
					// A single row is inserted as is. When several rows share one UID, any stored
					// row with that UID is deleted first, and then each part is inserted with the
					// extra flag set.
					if(temp.size() == 1){
						data.insert(temp.get(0));
					}else{
						data.deleteMsgByUID(temp.get(0).UID);
						for (ChatMsgContact chatMsgContact : temp) {
							data.insert(chatMsgContact, true);
						}
					}
				}
			}
			
			//同步消息完毕，广播会话
			broadcastContact(argus.getSourceID());
			
			//更新讨论组
			if (contact.DisscussUIDs != null)
			{
				// Reconciles local discussions with the server list: unknown IDs are inserted,
				// known ones updated, the collected flag stored for each, and local IDs absent
				// from the list deleted. With local d1, d2 and server d2, d3, d3 is inserted, d2
				// updated and d1 deleted.
				List<String> disIDs = new ArrayList<String>();
				List<String> diss = new DiscussionGroupData(UTUAppBase.getUTUAppBase().getContext()).getDiscussionIDs();
				for(ChatSimpleInfoContact chatSimpleInfo : contact.DisscussUIDs)
				{
					disIDs.add(chatSimpleInfo.ChatID);
					if (!diss.contains(chatSimpleInfo.ChatID))
					{
						ChatInfoContract chatInfo = new ChatInfoContract();
						chatInfo.ChatID = chatSimpleInfo.ChatID;
						chatInfo.Users = chatSimpleInfo.Users;
						chatInfo.ChatName = chatSimpleInfo.ChatName;
						// A missing update time falls back to the current time.
						chatInfo.ContactTime = chatSimpleInfo.UpdateTime != null ? chatSimpleInfo.UpdateTime : new Date();
						if(chatSimpleInfo.GroupType == GroupTypeEnum.Normal){
							chatInfo.ChatType = ChatInfoType.Discussion;
						}else{
							chatInfo.ChatType = ChatInfoType.DocDiscussion;
						}
						chatInfo.IsCollected = chatSimpleInfo.IsCollected; 
						data.insertChatInfo(chatInfo);
					}
					else
						data.updateChatInfo(chatSimpleInfo);
					
					data.setDiscussionCollected(chatSimpleInfo.ChatID, chatSimpleInfo.IsCollected ? 1 : 0);
				}
				// After removeAll, diss holds only the local discussions the server no longer
				// lists.
				diss.removeAll(disIDs);
				for (String delChatID : diss) {
					data.delChatInfo(delChatID);
				}
			}
			
			//广播最终结果
			broadcastContact(argus.getSourceID());
		}
		
		/**
		 * Copies users, name and type from the first entry whose ChatID equals the new chat's,
		 * case-sensitively. With no match, newci is left unchanged.
		 */
		private void setChatInfoData(ChatInfoContract newci, List<ChatSimpleInfoContact> disChatSimpleInfo){
			for (ChatSimpleInfoContact simpleInfo : disChatSimpleInfo) {
				if(simpleInfo.ChatID.equals(newci.ChatID)){
					newci.Users = simpleInfo.Users;
					newci.ChatName = simpleInfo.ChatName;
					if(simpleInfo.GroupType == GroupTypeEnum.Normal){
						newci.ChatType = ChatInfoType.Discussion;
					}else{
						newci.ChatType = ChatInfoType.DocDiscussion;
					}
					return;
				}
			}
		}
		
		/**
		 * Sums the sizes of all lists into msgCount, and temp ends as the list of the last entry
		 * iterated. One chat hands that list to NormalMessageProcess. Several chats produce one
		 * summary listing every chat key and the total count, with its source ID taken from the
		 * first message of that last list.
		 */
		private void sendNotification(HashMap<String, List<ChatMsgContact>> msgs){
			if(msgs == null || msgs.size() == 0){
				return;
			}
			
			List<ChatMsgContact> temp = null;
			int msgCount = 0;
			try {
				for (Map.Entry<String, List<ChatMsgContact>> entry : msgs.entrySet()) {
					temp = entry.getValue();
					msgCount += temp.size();
				}
			} catch (Exception e) {
				Log.e("sendNotification", e.getMessage());
			}
			
			if(temp == null || temp.size() == 0)
				return;
			
			if(msgs.size() == 1){
				NormalMessageProcess normalProcess = new NormalMessageProcess();
				normalProcess.setApplication(getApplication());
				normalProcess.sendNotification(temp);
			}else{
				ChatMsgContact msgContact = temp.get(0);
				NotificationInfoContract niContract = new NotificationInfoContract();
				niContract.sourceID = msgContact.ChatID;
				niContract.sourceIDList.addAll(msgs.keySet());
				niContract.msgCount = msgCount;
				addMessageToNotification(niContract);
			}
		}
		
		/**
		 * Completes a request for a discussion's chat info, using the captured ChatData and
		 * placeholder message when the server's reply arrives.
		 */
		public class DisChatInfoCallBack extends UTUCallback
		{
			String sourceID;
			ChatData chatData;
			UTUAppBase app;
			ChatMsgContact contact;
			public DisChatInfoCallBack(String sourceID, ChatData data, UTUAppBase app,ChatMsgContact contact)
			{
				this.sourceID = sourceID;
				this.chatData = data;
				this.app = app;
				this.contact = contact;
			}
			@Override
			public void onComplete(byte[] message)
			{
				VoucherInfoContract vic = VoucherInfoContract.getInstance(VoucherInfoContract.class, message);
				if (vic != null)
				{
					// If a chat ID already exists locally for this group UID, the reply is
					// ignored. Otherwise the chat info is inserted with the placeholder's last
					// text and its contact time is updated.
					if(!(Utils.isNullOrEmpty(chatData.getChatID(vic.GouopID.UID))))
						return;
					
					chatData.insertDisChatInfo(vic, contact.Text);
					chatData.updateChatContactTime(vic.GouopID.UID);
				}
			}
		}
	}
	
	/**
	 * Returns false after updating the local chat info when chatInfo's ID is in the list, and true
	 * when it is absent.
	 */
	private boolean isExitGroup(List<ChatSimpleInfoContact> dis, ChatInfoContract chatInfo, ChatData data)
	{
		for (ChatSimpleInfoContact chatSimpleInfoContact : dis) 
		{
			if(chatSimpleInfoContact.ChatID.equals(chatInfo.ChatID))
			{
				data.updateChatInfo(chatSimpleInfoContact);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Sends an OFFLINEMSGS broadcast with an empty string payload and the message's source ID,
	 * using the shared message action and extra key.
	 */
	private void broadcastContact(String sourceID)
	{
		TranObject<String> tans = new TranObject<String>(TranObjectType.OFFLINEMSGS);
		tans.setObject("");
		tans.setFromUser(sourceID);
		Intent it = new Intent();
		it.setAction("com.galnovex.u8.ece.utu.message");
		it.putExtra("com.galnovex.u8.ece.utu.message.key", tans);
		UTUAppBase.getUTUAppBase().getContext().sendBroadcast(it);
	}
}
