package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.OnlineStateEnum;

/**
 * The online states of users.
 */
public class UserOnlineStateContract extends ContractBase {
	public String UserID;
	public OnlineStateEnum OnlineState;
}
