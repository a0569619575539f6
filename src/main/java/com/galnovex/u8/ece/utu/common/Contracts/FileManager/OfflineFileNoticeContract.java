package com.galnovex.u8.ece.utu.common.Contracts.FileManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.List;

/**
 * 离线文件通知
 * 
 * 
 */
public class OfflineFileNoticeContract extends ContractBase {
	/** 通知信息集合 **/
	public List<OfflineFileNoticeMsgContract> Files;
}
