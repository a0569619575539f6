package com.galnovex.u8.ece.utu.common.Contracts.FileManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.List;

/**
 * 删除文件【返回】
 * 
 * 
 */
public class DeleteFileReturnContract extends ContractBase {

	/** 删除文件结果集合 **/
	public List<DeleteFileReturnFileInfo> FileInfos;
}
