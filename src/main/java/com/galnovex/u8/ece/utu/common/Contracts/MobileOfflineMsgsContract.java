package com.galnovex.u8.ece.utu.common.Contracts;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import java.util.List;

/**
 * The offline messages of one chat.
 */
public class MobileOfflineMsgsContract extends ContractBase {
	public String ChatID;
	public int MsgCount;
	public List<ChatMsgContact> Contacts;
}
