/*
 * Carries the server's current time both as a Date and as a preformatted string.
 */
package com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.Date;

public class UTUServerTimeContract extends ContractBase {

	// #region [属性]服务器时间

	/** 
	 服务器当前时间
	*/
	public java.util.Date ServerTime;
	
	
	/**
	 * 服务器时间字符串，客户端优化使用
	 */
	public String ServerTimeStr;

	// #endregion
}
