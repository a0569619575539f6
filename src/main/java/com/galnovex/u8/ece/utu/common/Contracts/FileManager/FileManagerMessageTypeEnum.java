package com.galnovex.u8.ece.utu.common.Contracts.FileManager;

/**
 * 文件管理相关协议
 * 
 * 
 */
public class FileManagerMessageTypeEnum {
	/** 获取讨论组关联的文件列表 **/
	public static int GetFileList = 1000;

	/** 上传文件头信息 **/
	public static int UploadFileHeadInfo = 1001;

	/** 下载文件 **/
	public static int DownloadFile = 1002;

	/** 删除文件 **/
	public static int DeleteFile = 1003;

	/** 服务器接收文件完成 **/
	public static int ServerRecFileComplete = 1004;

	/** 重命名文件 **/
	public static int RenameFile = 1005;

	/** 离线文件【通知】 **/
	public static int OfflineFileNotice = 1006;

	/** 获取离线文件 **/
	public static int GetOfflineFileList = 1007;
	
	/** 同步离线文件通知 **/
	public static int SynchroOfflineFileNotice = 1008;
}
