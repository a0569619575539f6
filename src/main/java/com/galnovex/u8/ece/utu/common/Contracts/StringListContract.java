package com.galnovex.u8.ece.utu.common.Contracts;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import java.util.List;

/**
 * A list of texts.
 */
public class StringListContract extends ContractBase {
	public List<String> StringList;
}
