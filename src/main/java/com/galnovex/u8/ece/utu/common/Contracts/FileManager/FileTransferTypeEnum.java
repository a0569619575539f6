package com.galnovex.u8.ece.utu.common.Contracts.FileManager;

/**
 * 文件传送类型 Feedback:1 在线反馈 DiscussionFile:2 讨论组文件 OfflineFile:3 离线文件
 * BroadcastAttachment:4 广播附件
 * 
 * 
 */
public enum FileTransferTypeEnum {
	/**
	 * None takes ordinal 0, so Feedback is 1, matching the numbering above.
	 */
	None, Feedback, DiscussionFile, OfflineFile, BroadcastAttachment
}
