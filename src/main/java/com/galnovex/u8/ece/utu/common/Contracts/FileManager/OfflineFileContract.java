package com.galnovex.u8.ece.utu.common.Contracts.FileManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.Date;

/**
 * 离线文件实体
 * 
 * 
 */
public class OfflineFileContract extends ContractBase {

	/** 离线文件GUID **/
	public String ID;

	/** 文件路径 **/
	public String FilePath;

	/** 显示文件名称(原始文件名) **/
	public String DisplayFileName;

	/** 文件大小 **/
	public long FileSize;

	/** 创建人 **/
	public String CreateBy;

	/** 创建时间 **/
	public Date CreateOn;

	/** 离线文件对应的UserID **/
	public String ToUserID;

	/** 文件存储方式 **/
	public String StorageType = "FileSystem";

	/** 剩余天数 **/
	public int RemainDays;

	/** 文件大小GB/MB/KB **/
	public String DisplayFileSize;

}
