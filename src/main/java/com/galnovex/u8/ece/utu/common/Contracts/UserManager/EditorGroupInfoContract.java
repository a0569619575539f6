package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.List;

/**
 * A change of a user's contact groups: groups added, renamed or deleted, people added to a group,
 * moved to another or removed.
 */
public class EditorGroupInfoContract extends ContractBase {
	public List<ContactGroupInfo> NewGroups;
	public List<ContactGroupInfo> ModifyGroups;
	public List<ContactGroupInfo> DelGroups;
	public List<PersonInfo> AddPersons;
	public List<PersonInfo> ModifyPersons;
	public List<PersonInfo> DelPersons;
}
