package com.galnovex.u8.ece.utu.common.Contracts.GroupManager;

/**
 * 讨论组类型
 * 
 */
public class ChatInfoType {
	
	/**
	 * 审批
	 */
	public static final int Approval = 0;
	
	/**
	 * 普通
	 */
	public static final int Normal = 1;
	
	/**
	 * 讨论组
	 */
	public static final int Discussion = 2;
	
	/**
	 * 单据讨论组
	 */
	public static final int DocDiscussion = 3;
	
	/**
	 * 广播
	 */
	public static final int Broadcast = 4;
	
	/**
	 * 在线会话
	 */
	public static final int MaMessage = 5;
	
	/**
	 * 会议
	 */
	public static final int Conference = 6;

}
