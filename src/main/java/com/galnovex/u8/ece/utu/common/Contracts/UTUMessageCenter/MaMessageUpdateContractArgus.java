package com.galnovex.u8.ece.utu.common.Contracts.UTUMessageCenter;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * A change of a message centre message.
 */
public class MaMessageUpdateContractArgus extends ContractBase {
}
