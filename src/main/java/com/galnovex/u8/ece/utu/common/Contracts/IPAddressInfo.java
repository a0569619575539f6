package com.galnovex.u8.ece.utu.common.Contracts;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * A host name and port.
 */
public class IPAddressInfo extends ContractBase {
	public String HostName;
	public int Port;
}
