package com.galnovex.u8.ece.utu.common.Contracts.FileManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * 下载文件注释(UserID,FileID,FileType)
 * 
 * 
 */
public class DownloadFileCommentContract extends ContractBase {
	/** 发送给用户ID **/
	public String ToUserID;

	/** 文件ID(存放在服务器上的) **/
	public String FileID;

	/** 接收文件路径 **/
	public String RecFilePath;

	/** 文件类型 **/
	public FileTransferTypeEnum FileType;

	/** 文件名字(原始文件名字) **/
	public String FileName;

	/** 需要显示的文件名字 如：upgrade.apk **/
	public String DisplayFileName;

	/** 组ID **/
	public String ChatID;
}
