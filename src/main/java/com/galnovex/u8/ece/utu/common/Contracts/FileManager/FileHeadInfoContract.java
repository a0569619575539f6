package com.galnovex.u8.ece.utu.common.Contracts.FileManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * 上传文件头信息
 * 
 * 
 */
public class FileHeadInfoContract extends ContractBase {
	/** 文件Hash码(用于文件的完整性检验) **/
	public String FileHash;

	/** 文件名称 **/
	public String FileName;

	/** 文件大小 **/
	public long FileSize;

}
