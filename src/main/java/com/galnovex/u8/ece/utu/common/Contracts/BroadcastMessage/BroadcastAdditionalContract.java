package com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

public class BroadcastAdditionalContract extends ContractBase {
	public String HyperLink;
}
