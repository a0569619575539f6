package com.galnovex.u8.ece.utu.common.Contracts.GroupManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.ContactGroupInfo;
import java.util.List;

/**
 * A list of groups.
 */
public class GroupInfoListContract extends ContractBase {
	public List<ContactGroupInfo> GroupInfos;
}
