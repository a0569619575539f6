package com.galnovex.u8.ece.utu.common.Contracts.FileManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.List;

/**
 * 删除文件【请求】
 * 
 * 
 */
public class DeleteFileContract extends ContractBase {

	/** 删除文件GUID 集合 **/
	public List<String> FileIDs;
}
