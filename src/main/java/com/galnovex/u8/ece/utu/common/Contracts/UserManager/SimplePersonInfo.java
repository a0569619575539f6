package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * A person in short.
 */
public class SimplePersonInfo extends ContractBase {
	public String UserId;
	public String UserName;
	public UserTypeEnum UserType;
}
