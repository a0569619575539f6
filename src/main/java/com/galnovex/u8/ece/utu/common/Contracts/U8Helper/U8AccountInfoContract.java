package com.galnovex.u8.ece.utu.common.Contracts.U8Helper;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * U8的一个账套：编码与名称
 */
public class U8AccountInfoContract extends ContractBase {
	public String Code;
	public String Name;
}
