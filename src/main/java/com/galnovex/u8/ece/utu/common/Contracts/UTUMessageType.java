package com.galnovex.u8.ece.utu.common.Contracts;

/**
 * UTU消息类型集合
 * 
 */
public class UTUMessageType {

	/**
	 * 系统消息类型
	 */
	public final static int UTUSystemMessageType = 1;

	/**
	 * 聊天消息类型
	 * 
	 */
	public final static int ChatMessageTypeEnum = 101;

	/**
	 * 组消息类型
	 */
	public final static int GroupManagerMessageTypeEnum = 301;

	/**
	 * 用户消息类型
	 */
	public final static int UserManagerMessageTypeEnum = 201;

	/**
	 * UTU系统升级消息类型
	 */
	public final static int UTUUpgradeMessageTypeEnum = 400;

	/**
	 * U8助手消息类型
	 */
	public final static int U8HelperMessageTypeEnum = 500;

	/**
	 * U8消息类型
	 */
	public final static int U8MessageTypeEnum = 600;

	/**
	 * UTU系统服务消息
	 */
	public final static int UTUMessageTypeEnum = 700;

	/**
	 * UTU系统广播消息
	 */
	public final static int BroadcastMessageTypeEnum = 800;
	
	/**
	 * 多媒体消息
	 */
	public final static int MultimediaManagerTypeEnum = 900;
	
	/**
	 * 文件消息
	 */
	public static final int FileManagerTypeEnum = 1000;


}
