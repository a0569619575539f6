package com.galnovex.u8.ece.utu.common.Contracts.FileManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.Date;

/**
 * 文件传送结束
 * 
 * 
 */
public class ServerRecFileCompleteContract extends ContractBase {
	/** 组ID **/
	public String GroupID;

	/** 文件名称 **/
	public String FileName;

	/** 创建人 **/
	public String CreateBy;

	/** 创建时间 **/
	public Date CreateOn;
}
