package com.galnovex.u8.ece.utu.common.Contracts.FileManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.List;

/**
 * 群组文件列表
 * 
 * 
 */
public class GroupFileListContract extends ContractBase {
	/** 文件信息集合 **/
	public List<GroupFileInfoContract> Files;
}
