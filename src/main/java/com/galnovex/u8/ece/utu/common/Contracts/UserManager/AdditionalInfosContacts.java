package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.List;

/**
 * A person's additional information lines, stored together.
 */
public class AdditionalInfosContacts extends ContractBase {
	public List<AdditionalInfo> AdditionalInfos;
}
