package com.galnovex.u8.ece.utu.common.Contracts.ChatManager;

/**
 * 聊天消息类型
 */
public class ChatMessageType {

	/**
	 * 普通消息
	 */
	public final static int OrdinaryMessage = 101;

	/**
	 * 系统消息
	 */
	public final static int SystemMessage = 102;

	/**
	 * 离线消息
	 */
	public final static int OffineMessage = 103;

	/**
	 * 获取留言消息
	 */
	public final static int GetLeaveMessage = 104;

	/**
	 * 讨论消息
	 */
	public final static int DiscussMessage = 105;
	/**
	 * 保存图片消息
	 */
	public final static int SaveLeaveImg = 106;
	/**
	 * 获取图片消息
	 */
	public final static int GetLivaeImg = 107;
	/**
	 * 讨论组图片消息
	 */
	public final static int DiscussImage = 108;
	/**
	 * 离线消息包
	 */
	public final static int OfflineMessagePackage = 109;
	/**
	 * 获取离线消息包
	 */
	public final static int GetOfflineMessagePackage = 110;
	/**
	 * 普通图片消息
	 */
	public final static int NormalImage = 111;
	/**
	 * 图片查询消息
	 */
	public final static int QueryImage = 112;
	/**
	 * 手机客户端离线消息请求
	 */
	public final static int OfflineMessageForMobile = 113;
	/**
	 * 聊天声音消息
	 */
	public final static int NormalAudio = 114;
	/**
	 * 讨论组声音消息
	 */
	public final static int DiscussAudio = 115;
	/**
	 * 与服务器同步消息
	 */
	public final static int SynchroMessages = 116;
	/***
	 * 消息已读/未读状态改变
	 */
	public final static int ChatMsgReadStateChanged = 117;
}
