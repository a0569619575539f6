package com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * A system message about a group.
 */
public class GroupSystemMessageContract extends ContractBase {
	public String GroupId;
	public String GroupName;
	public String Manager;
	public String ExitGroupUser;
	public int OperationType;
}
