package com.galnovex.u8.ece.utu.common.Contracts.FileManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.Date;

/**
 * 离线文件消息通知【文件上传成功】
 * 
 * 
 */
public class OfflineFileNoticeMsgContract extends ContractBase {

	/** 离线文件的唯一ID GUID标识 **/
	public String ID;

	/** 存储路径 **/
	public String FilePath;

	/** 显示文件名称(原始文件名) **/
	public String DisplayFileName;

	/** 文件大小 **/
	public long FileSize;

	/** 创建人 **/
	public String CreateBy;

	/** 创建时间 **/
	public Date CreateOn;

	/** 接收用户ID **/
	public String ToUserID;
	
	/** 创建时间字符串 **/
	public String CreateOnStr;
}
