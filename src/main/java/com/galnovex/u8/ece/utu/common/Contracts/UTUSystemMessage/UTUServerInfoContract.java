package com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * The IM server's own information, answered to a server-information logon.
 */
public class UTUServerInfoContract extends ContractBase {
	public long ServerID;
	public int HeartbeatTimeout;
}
