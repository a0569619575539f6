package com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * A log line the client sends to the server.
 */
public class MobileLogContract extends ContractBase {
	public String UserId;
	public String ActionType;
	public String Location;
	public String MacAddress;
	public String NetType;
	public String Memo;
}
