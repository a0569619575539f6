package com.galnovex.u8.ece.utu.common.Contracts.ChatManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import java.util.Date;

/**
 * A line of the recent-message list.
 */
public class RecentMsgEntity extends ContractBase {
	public String chatId;
	public String Name;
	public String lastMsg;
	public Date time;
	public int photoId;
	public int unreadMsgCount;
	public int AdditionalType;
	public String AdditionalKey;
}
