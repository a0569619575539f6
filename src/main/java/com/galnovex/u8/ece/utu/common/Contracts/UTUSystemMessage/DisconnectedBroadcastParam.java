package com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * The reason and text of a lost connection, handed on in the disconnected broadcast.
 */
public class DisconnectedBroadcastParam extends ContractBase {
	public DisconnectTypeEnum DisconnectType;
	public String Msg;
}
