/*
 * Chat permission flags for one user, identified by UserId; each boolean defaults to false, so an
 * unset contract restricts nothing and does not allow broadcast.
 */
package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * 用户聊天权限。<br>
 *
 */
public class UserChatPermissionContract extends ContractBase {

	public String UserId;
	
	/** 
	 仅限运维发起聊天
	*/
	public boolean ShowOperatorsOnly;
	
	/** 
	 禁止聊天窗口远程操作
	*/
	public boolean DisableRemoteChat;

	/** 
	 禁止聊天窗口录音
	*/
	public boolean DisableVoiceChat;

	/** 
	 禁止聊天窗口录制视频
	*/
	public boolean DisableVideoChat;

	/** 
	 禁止聊天窗口发送图片
	*/
	public boolean DisableImageChat;

	/** 
	 禁止聊天窗口发送文件
	*/
	public boolean DisableFileChat;
	
	/** 
	 允许发送广播消息
	*/
	public boolean EnableSendBroadcast;
}
