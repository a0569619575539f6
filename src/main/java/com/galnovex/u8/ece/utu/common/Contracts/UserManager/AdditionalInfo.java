package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * One more line of a person's information: its kind, its label, its value and the key it is
 * known by ("OPhone": the office phone).
 */
public class AdditionalInfo extends ContractBase {
	public AdditionalInfoTypeEnum Type;
	public String Text;
	public String Value;
	public String Key;
}
