package com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import java.util.List;

/**
 * A list of system messages.
 */
public class SystemMessageListContract extends ContractBase {
	public List<SystemMessageContract> List;
}
