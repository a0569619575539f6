/*
 * Lists the kinds of file transfer, starting with an Unknow default.
 */
package com.galnovex.u8.ece.utu.common.Contracts.FileManager;

/**
 * 文件传送类型
 * 
 * 
 */
public enum TransferTypeEnum {
	Unknow, P2P, GroupFile, OfflineFile, UTUUpgrade, TransferImageInfo, MoreUserChat
}
