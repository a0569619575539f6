package com.galnovex.u8.ece.utu.common.Contracts.FileManager;

/**
 * 下载文件返回结果
 * 
 * 
 */
public class DownloadReturnInfo {
	/** 文件ID **/
	public String FileID;

	/** 是否成功 **/
	public boolean IsSuccess;

	/** 错误信息 **/
	public String ErrorMessage;

	/** 后台处理完成后产生的ProjectID号 **/
	public String ProjectID;
}
