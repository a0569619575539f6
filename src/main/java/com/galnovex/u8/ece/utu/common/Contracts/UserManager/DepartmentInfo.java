package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * A department and its people.
 */
public class DepartmentInfo extends ContractBase {
	public String ID;
	public String Code;
	public String Name;
	public String SupDeptID;
	public String SystemCode;
	public int UserCount;
	public int OnlineCount;
	public String Additional;
}
