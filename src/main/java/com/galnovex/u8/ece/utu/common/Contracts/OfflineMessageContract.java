package com.galnovex.u8.ece.utu.common.Contracts;

import java.util.Date;

/**
 * 
 * 离线消息
 * 
 */
public class OfflineMessageContract extends ContractBase {

	/**
	 * 离线消息ID
	 */
	public String OfflineMsgID;

	/**
	 * 目标用户ID
	 */
	public String TargetUserID;

	/**
	 * 创建时间
	 */
	public Date CreateTime;

	/**
	 * 消息类型
	 */
	public int MessageType;

	/**
	 * 消息内容
	 */
	public byte[] Msg;
	
	/**
	 * 源用户ID
	 */
	public String SrcUserID;

}
