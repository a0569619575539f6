package com.galnovex.u8.ece.utu.common.Contracts.FileManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.List;

/**
 * 下载文件【请求】
 * 
 * 
 */
public class DownloadFileContract extends ContractBase {
	/** 群组ID **/
	public String ChatID;

	/** 文件ID(存放在服务器上的) **/
	public List<String> FileIDs;

	/** 接收文件路径 **/
	public String RecFilePath;

	/** CDMA/WAP/GPRS/3G/WIFI **/
	public String NetType;

	/** 资源类型 **/
	public FileTransferTypeEnum FileType;
}
