/*
 * Carries one broadcast attachment's metadata as public fields: ID, display name, relative and
 * full path, size, SHA-1, storage medium and owning broadcast ID. It is serialized through
 * ContractBase.
 */
package com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * 广播附件 Contract
 * 
 */
public class BroadcastAttachmentContract extends ContractBase {

	/**
	 * 广播附件唯一Id
	 */
	public String FileID;

	/**
	 * 文件显示名称
	 */
	public String DisplayFileName;

	/**
	 * 文件所在相对路径
	 */
	public String FilePath;

	/**
	 * 文件大小
	 */
	public long FileSize;

	/**
	 * Sha1值
	 */
	public String FileSHA1;

	/**
	 * 文件大小 显示
	 */
	public String DisplayFileSize;

	/**
	 * 文件长路径 （方便读写附件）
	 */
	public String FileFullPath;

	/**
	 * 文件所在存储介质类型
	 */
	public String StorageType;

	/**
	 * 广播唯一ID
	 */
	public String BroadcastID;

	/**
	 * 构造函数---给StorageType值赋值为"FileSystem"
	 */
	public BroadcastAttachmentContract() {
		// New instances report file-system storage until a sender overwrites the field.
		this.StorageType = "FileSystem";
	}
}
