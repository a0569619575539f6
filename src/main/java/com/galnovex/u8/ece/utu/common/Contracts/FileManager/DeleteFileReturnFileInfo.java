package com.galnovex.u8.ece.utu.common.Contracts.FileManager;

/**
 * 删除文件【返回】中每一个删除结果
 * 
 * 
 */
public class DeleteFileReturnFileInfo {
	/** 文件ID **/
	public String FileID;

	/** 是否删除成功 **/
	public boolean IsSuccess;

	/** 结果信息 **/
	public String Message;

}
