/*
 * Handles a batch of broadcasts delivered together. It stores the whole list, reads back the
 * latest stored broadcast, and uses it to insert or update the single broadcast chat entry. The
 * unread count rises by the number of broadcasts received. The cached chat info is refreshed and
 * only the latest broadcast is forwarded; no notification or dialog is shown.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess.BroadcastMessageProcess;

import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.base.R;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.BroadcastData;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastContract;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastPackageContract;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoType;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;
import com.galnovex.u8.ece.utu.common.Utils;

public class BroadcastPackageHandler extends MsgProcessBase {

	@Override
	public int[] getProcessTypes() {
		return new int[] { BroadcastMessageTypeEnum.BroadcastPackage.value() };
	}

	@Override
	public void Process(MsgArgus Data) {

		if(Data == null)
		{
			return;
		}
		
		BroadcastPackageContract contract = ContractBase.getInstance(BroadcastPackageContract.class, Data.Info);
		// A missing or empty list ends processing.
		if(contract == null || contract.BroadcastContractsList == null || contract.BroadcastContractsList.size() == 0)
		{
			return;
		}

		BroadcastData bd = new BroadcastData(UTUAppBase.getUTUAppBase().getContext());
		boolean isSuc = bd.insertBroadcast(contract.BroadcastContractsList);
		// Read back from storage after the insert. Its fields fill the chat entry and the
		// forwarded message.
		BroadcastContract latest = bd.getLatestBroadcast();
		
		if(isSuc)
		{
			//存入成功，插入或更新ChatInfo数据
			ChatData cd = new ChatData(UTUAppBase.getUTUAppBase().getContext());
			String chatID = cd.getChatID(4);
			ChatInfoContract cic = changeToChatInfoContract(latest);
			if(Utils.isNullOrEmpty(chatID))
			{
				//如果原本没有广播，插入一条到chatinfo表里
				cd.insertChatInfo(cic);
				// A new entry already counts 1 unread, so size minus one is added: with 5
				// broadcasts, 1 + 4 gives 5.
				if(contract.BroadcastContractsList.size() > 1)
				{
					//如果收到多条广播，更新未读数量
					cd.addUnReadCount(cic.ChatID, contract.BroadcastContractsList.size()-1);
				}
			}else
			{
				//如果原本有广播，则更新最后一条消息，最后联系时间以及未读消息数
				cic.ChatID = chatID;
				cd.updateChatInfo(cic);
				// An existing entry gets the full count: receiving 5 adds 5.
				cd.addUnReadCount(cic.ChatID, contract.BroadcastContractsList.size());
			}
			
			// The cached entry is reloaded from the database so it matches the updated counts.
			if(getApplication().getChatInfomMap().containsKey(cic.ChatID))
			{
				getApplication().getChatInfomMap().remove(cic.ChatID);
			}
			
			getApplication().getChatInfomMap().put(cic.ChatID, cd.getChatInfo(cic.ChatID));

			cd.close();
			
			// Only the latest broadcast is forwarded, not each one in the batch.
			broadcastResult(latest, TranObjectType.MESSAGE, Data.getSourceID());
		}
	}
	/**
	 * Same mapping as in the single-broadcast handler. The chat id defaults to the message id, and
	 * the unread count starts at 1.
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
}
