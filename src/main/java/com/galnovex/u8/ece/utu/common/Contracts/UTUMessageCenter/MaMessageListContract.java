package com.galnovex.u8.ece.utu.common.Contracts.UTUMessageCenter;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import java.util.List;

/**
 * A list of message centre messages.
 */
public class MaMessageListContract extends ContractBase {
	public List<MaMessageContract> MsgList;
}
