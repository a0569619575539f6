package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import java.util.List;

/**
 * A list of persons.
 */
public class PersonListContract extends ContractBase {
	public List<PersonInfo> PersonList;
}
