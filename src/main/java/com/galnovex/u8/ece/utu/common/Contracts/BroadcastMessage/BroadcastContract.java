/*
 * Holds one system broadcast as public fields: sender, title, text, send time, type code,
 * recipient entries, forced-read flag, additional data and attachments. It is serialized through
 * ContractBase and is grouped by BroadcastPackageContract.
 */
package com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 系统广播Contract
 * 
 */
public class BroadcastContract extends ContractBase {

	/**
	 * 系统广播消息ID
	 */
	public String MessageID;

	/**
	 * 广播源用户ID
	 */
	public String SourceUserID;

	/**
	 * 广播标题
	 */
	public String Title;

	/**
	 * 广播消息
	 */
	public String Msg;

	/**
	 * 广播消息发送时间
	 */
	public Date SendTime;

	/**
	 * 广播消息类型
	 */
	public int MsgType;

	/**
	 * 目标用户的用户ID数组
	 */
	public ArrayList<BroadcastUserContract> TargetUserIDs;

	/**
	 * 是否强制阅读
	 */
	public boolean IsConstraintRead;

	/**
	 * 构造函数 ----- 赋值 IsConstraintRead = false;
	 */
	public BroadcastContract() {
		// A new broadcast does not force reading unless the flag is set afterwards.
		this.IsConstraintRead = false;
	}
	
	public BroadcastAdditionalContract Additional;

	/**
	 * 消息附件
	 */
	public List<BroadcastAttachmentContract> Attachments;
}
