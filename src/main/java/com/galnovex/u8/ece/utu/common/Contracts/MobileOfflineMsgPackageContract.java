package com.galnovex.u8.ece.utu.common.Contracts;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import java.util.List;

/**
 * A package of the messages that came while the user was offline.
 */
public class MobileOfflineMsgPackageContract extends ContractBase {
	public List<MobileOfflineMsgsContract> OfflineMsgs;
}
