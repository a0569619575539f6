/*
 * Carries public department data as raw bytes with its creation time, as a Date and as a query
 * string; no compression or encryption, and getIsCacheSerializeResult returns true.
 */
package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.Date;

/**
 * 公共部门信息文本
 *
 */
public class PublicGroupVersionContract extends ContractBase {
	/**
	 * 创建(修改)时间
	 */
	public Date CreateTime;
	/**
	 * 公共部门信息文本
	 */
	public byte[] DeptData;
	/**
	 * 查询用创建（修改）时间
	 */
	public String CreateTimeStr;
	@Override
	protected boolean getIsSerializeCompress() {
		return false;
	}

	@Override
	protected boolean getIsSerializeEncrypt() {
		return false;
	}
	
	@Override
	protected boolean getIsCacheSerializeResult() {
		return true;
	}
}
