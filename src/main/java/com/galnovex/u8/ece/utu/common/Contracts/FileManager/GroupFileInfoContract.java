package com.galnovex.u8.ece.utu.common.Contracts.FileManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.Date;

/**
 * 文件信息
 * 
 * 
 */
public class GroupFileInfoContract extends ContractBase {
	/** 文件ID **/
	public String ID;

	/** 文件存储路径，这个路径是加密的 **/
	public String FilePath;

	/** 显示文件名称(原始文件名) **/
	public String DisplayFileName;

	/** 文件大小 **/
	public long FileSize;

	/** 创建人 **/
	public String CreateBy;

	/** 创建时间 **/
	public Date CreateOn;

	/** 群组ID **/
	public String GroupID;

	/** 下载次数 **/
	public int DownloadCount;

	/** 文件存储方式 **/
	public String StorageType;

}
