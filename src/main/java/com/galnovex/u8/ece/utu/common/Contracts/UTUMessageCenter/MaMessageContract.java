package com.galnovex.u8.ece.utu.common.Contracts.UTUMessageCenter;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import java.util.Date;

/**
 * A message of the mobile application's message centre.
 */
public class MaMessageContract extends ContractBase {
	public String MessageID;
	public String AppId;
	public String Account;
	public String AccountName;
	public String FromUserId;
	public String MsgTitle;
	public String MsgTaskId;
	public int MsgType;
	public Date SendTime;
	public String SendTimeStr;
	public int UnreadCount;
}
