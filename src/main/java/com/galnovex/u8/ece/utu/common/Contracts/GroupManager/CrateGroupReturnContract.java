package com.galnovex.u8.ece.utu.common.Contracts.GroupManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * The answer to a new group.
 */
public class CrateGroupReturnContract extends ContractBase {
	public boolean IsSuccess;
	public GroupIDContract GroupID;
	public String ErrorMessage;
}
