package com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.List;

/**
 * 系统广播+附件Contract BroadcastPackageContract
 * 
 */
public class BroadcastPackageContract extends ContractBase {

	/**
	 * 系统广播消息集合
	 */
	public List<BroadcastContract> BroadcastContractsList;

	/**
	 * 行数
	 */
	public int RowCount;
	
}
