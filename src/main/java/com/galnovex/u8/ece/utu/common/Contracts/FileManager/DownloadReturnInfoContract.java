package com.galnovex.u8.ece.utu.common.Contracts.FileManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.List;

/**
 * 下载文件【返回】
 * 
 * 
 */
public class DownloadReturnInfoContract extends ContractBase {
	/** 下载返回集合 **/
	public List<DownloadReturnInfo> ReturnInfos;
}
