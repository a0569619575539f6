package com.galnovex.u8.ece.utu.common.Contracts.ChatManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgContact;
import java.util.List;

/**
 * The messages to synchronise since a date.
 */
public class SynchroMessagesContact extends ContractBase {
	public List<ChatMsgContact> Msgs;
	public List<ChatSimpleInfoContact> DisscussUIDs;
	public List<ChatSimpleInfoContact> OfflineMsgInfos;
}
