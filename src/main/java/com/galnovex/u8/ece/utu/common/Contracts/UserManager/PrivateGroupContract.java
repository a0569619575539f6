package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import java.util.List;

/**
 * A user's own contact group.
 */
public class PrivateGroupContract extends ContractBase {
	public List<ContactGroupInfo> GroupInfos;
	public List<PersonInfo> PersonInfos;
}
