package com.galnovex.u8.ece.utu.common.Contracts.FileManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * 查找群组文件列表
 * 
 * 
 */
public class QueryGroupFileListContract extends ContractBase {
	/** 群组ID **/
	public String GroupID;
}
