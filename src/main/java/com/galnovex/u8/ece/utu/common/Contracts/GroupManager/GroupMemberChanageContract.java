package com.galnovex.u8.ece.utu.common.Contracts.GroupManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import java.util.List;

/**
 * A change of a group's members.
 */
public class GroupMemberChanageContract extends ContractBase {
	public GroupIDContract GroupID;
	public List<String> AddUsers;
	public List<String> RemoveUsers;
}
