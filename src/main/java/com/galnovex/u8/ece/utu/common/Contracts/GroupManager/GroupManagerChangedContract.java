package com.galnovex.u8.ece.utu.common.Contracts.GroupManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * A change of a group's manager.
 */
public class GroupManagerChangedContract extends ContractBase {
	public String GroupId;
	public String SuperManager;
}
