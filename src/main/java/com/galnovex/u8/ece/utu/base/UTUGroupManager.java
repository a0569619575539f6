/*
 * Builds group-chat requests from group IDs and sends them through UTUClient, either as plain
 * sends or as async queries whose callbacks decode the reply bytes. The internal callbacks write
 * results into the local ChatData store and then report through broadcastResult. Screens therefore
 * learn of changes by listening for the broadcast, not from return values.
 */
package com.galnovex.u8.ece.utu.base;

import android.content.Intent;

import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupInfoListContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.VoucherInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupManagerMessageType;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple2;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.ContactGroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Discussion-group requests, sent as numeric message types through UTUClient. Results come back as
 * broadcasts with action com.galnovex.u8.ece.utu.message.
 */
public class UTUGroupManager {
	/**
	 * Every request goes out through this client's send or asyncQuery.
	 */
	private UTUClient client;
	private UTUAppBase appBase;
	
	public UTUGroupManager(UTUClient client,UTUAppBase appBase) {
		this.client = client;
		this.appBase = appBase;
	}
	
	/**
     * 取得讨论组信息（成员），其中ChatID需要赋值，且必真；输出ChatInfo结构；
     * @param groupIDContract 
     * @param callback 回调方法
     */
	public void getDisChatInfo(GroupIDContract groupIDContract , UTUCallback callback) {
		// Variant with a caller-supplied callback: the raw reply goes to that callback and nothing
		// is stored locally. It passes 0 as the timeout instead of using the configured default.
		client.asyncQuery(GroupManagerMessageType.QueryVoucherGroupInfo, groupIDContract,callback, 0); 
	}
	
	/**
     * 讨论组邀请新成员，其中ChatID, Users需要赋值，且必真；输入UTUTuple2(GroupIDContract, List[])类型；
     * <b>发送消息，成功无返回值</b>
     * @param groupIDContract 
     * @param users 
     */
	public void addGroupMember(GroupIDContract groupIDContract , List<String> users) {
		UTUTuple2<GroupIDContract, List<String>> utuTuple2 = new UTUTuple2<GroupIDContract , List<String>>(groupIDContract,users);
		// Sent with no async cache, so no reply is awaited and the caller gets no confirmation.
		client.send(GroupManagerMessageType.AddMemberToVoucherGroup, utuTuple2, null);
	}
	/**
     * 取得讨论组信息回调
     */
	class GetDisChatInfoCallback extends UTUCallback{

		@Override
		public void onComplete(byte[] bytes) {
			// If decoding yields null, nothing is stored or broadcast. Otherwise the group ID's
			// UID and Name become ChatID and ChatName, the members are saved, the contact time is
			// refreshed, and the decoded VoucherInfoContract itself is broadcast.
			VoucherInfoContract info = VoucherInfoContract.getInstance(VoucherInfoContract.class, bytes);
			ChatData data = new ChatData(appBase.getContext());
			if(info!=null){
				ChatInfoContract chatInfo = new ChatInfoContract();
				chatInfo.ChatID = info.GouopID.UID;
				chatInfo.ChatName = info.GouopID.Name;
				chatInfo.Users = info.Users;
				data.updateChatInfo(chatInfo);
				data.updateChatContactTime(info.GouopID.UID);
				broadcastResult(info,TranObjectType.UPDATE_DISCHATINFO);
			}
		}
		
	}
	
	/**
     * 取得讨论组信息并更新本地数据，完成后发广播
     * <b>异步操作</b>
     * @param groupIDContract 
     */
	public void getDisChatInfo(GroupIDContract groupIDContract) {
		client.asyncQuery(GroupManagerMessageType.QueryVoucherGroupInfo, groupIDContract , new GetDisChatInfoCallback(), 0);
	}
	
	class GetDisChatInfoListCallback extends UTUCallback{
		@Override
		public void onComplete(byte[] bytes) {
			GroupInfoListContract infoListContract = GroupInfoListContract.getInstance(GroupInfoListContract.class, bytes);
			// An empty or undecodable list leaves the store untouched and sends no broadcast.
			// Otherwise the broadcast carries an empty ChatInfoContract, so listeners get no data
			// in it and have to read ChatData to see the changes.
			if(infoListContract!=null&&infoListContract.GroupInfos!=null&&infoListContract.GroupInfos.size()>0){
				new ChatData(appBase.getContext()).updateChatInfoList(infoListContract.GroupInfos);
				broadcastResult(new ChatInfoContract(),TranObjectType.UPDATE_DISCHATINFO);
			}
		}
	}
	
	/**
     * 获取讨论组信息
     * @param chatIds 为讨论组id
     * <b>为异步操作</b>
     */
	public void getDisChatInfoList(List<String> chatIds){
		// Each ID becomes a ContactGroupInfo with only ID set. chatIds must be non-null because
		// the loop dereferences it; an empty list still sends a request with no entries.
		GroupInfoListContract infoListContract = new GroupInfoListContract();
		infoListContract.GroupInfos = new ArrayList<ContactGroupInfo>();
		for(String chatId : chatIds){
			ContactGroupInfo info = new ContactGroupInfo();
			info.ID = chatId;
			infoListContract.GroupInfos.add(info);
		}
		client.asyncQuery(GroupManagerMessageType.GetVoucherInfoChatList, infoListContract , new GetDisChatInfoListCallback(), 0);
	}
	
	/**
	 * Turns each outcome into a broadcast of (chatID, result) under the given type. The result is
	 * false when the reply is null or undecodable, on timeout and on error.
	 */
	private class UTUTupleBooleanCallBack extends UTUCallback{
		TranObjectType type = null;
		String chatID = "";
		public UTUTupleBooleanCallBack(String chatID,TranObjectType type) {
			this.type = type;
			this.chatID = chatID;
		}
		@Override
		public void onComplete(byte[] bytes) {
			boolean booleResult = false;
			if(bytes!=null){
				UTUTuple1 result = UTUTuple1.getInstance(bytes, Boolean.class);
				if(result!=null){
					booleResult = (Boolean) result.Item1;
				} 
			} 
			broadcastResult(new UTUTuple2<String, Boolean>(chatID,booleResult), type);
		}
		@Override
		public void onTimeout() {
			broadcastResult(new UTUTuple2<String, Boolean>(chatID,false), type);
		}
		@Override
		public void onError(CallbackErrorTypeEnum callbackErrorType,
				String message) {
			broadcastResult(new UTUTuple2<String, Boolean>(chatID,false), type);
		}
	}
	
	/**
     * 讨论组员退出讨论组
     * <b>异步操作 </b>
     * @param groupIDContract 
     */
	public void ExitGroup(GroupIDContract groupIDContract) {
		// A null contract is ignored and nothing is broadcast. The ID is wrapped in a UTUTuple1,
		// and the three-argument asyncQuery applies the configured timeout, unlike the 0 passed by
		// the info queries.
		if(groupIDContract == null) return;

		UTUTuple1<GroupIDContract> utuTuple1 = new UTUTuple1<GroupIDContract>(groupIDContract);
		client.asyncQuery(GroupManagerMessageType.ExitGroup, utuTuple1,
				new UTUTupleBooleanCallBack(groupIDContract.UID,TranObjectType.GROUP_EXIT));
	}
	
	/**
     * 发起人解散讨论组
     * <b>异步操作</b>
     * @param groupIDContract 
     */
	public void dissolveGroup(GroupIDContract groupIDContract) {
		if(groupIDContract == null) return;
		
		// The contract is sent unwrapped, unlike in ExitGroup, but the result is broadcast under
		// the same GROUP_EXIT type, so listeners cannot tell a dissolve from an exit by type
		// alone.
		client.asyncQuery(GroupManagerMessageType.DissolveGroup, groupIDContract,
				new UTUTupleBooleanCallBack(groupIDContract.UID,TranObjectType.GROUP_EXIT));
	}
	
	/**
	 * 发广播消息
	 */
	private void broadcastResult(ContractBase content,TranObjectType type){
		// Wraps the payload in a TranObject tagged with type and puts it under the extra key
		// shown; a receiver needs both the action and that key to read it.
		TranObject<ContractBase> tranObject = new TranObject<ContractBase>(type);
		tranObject.setObject(content);
		Intent intent = new Intent();
    	intent.setAction("com.galnovex.u8.ece.utu.message");
		intent.putExtra("com.galnovex.u8.ece.utu.message.key", tranObject);
		appBase.getContext().sendBroadcast(intent);
	}
}
