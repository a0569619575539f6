/*
 * Custom profile data for one user, keyed by UserId: photo bytes, photo name and type, and a
 * signature.
 */
package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * 人员自定义信息
 */
public class PersonCustomInfo extends ContractBase {
	public String UserId;

	public byte[] PhotoImage;

	/**
	 * 用户头像名称,默认是portrait_original_default_none
	 */
	public String PhotoName = "portrait_original_default_none";

	/**
	 * 0,非系统图标 1：系统图标
	 */
	public int PhotoType = 0;

	public String Signature;

}
