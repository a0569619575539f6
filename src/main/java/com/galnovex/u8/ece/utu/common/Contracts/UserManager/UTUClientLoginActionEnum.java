/*
 * Actions a client may take at login: none, or one of three relogin variants.
 */
package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

public enum UTUClientLoginActionEnum
{
	/**
	 无
	 */
	None,
	
	
	/**
	 重新登陆
	 */
	Relogin,

	/**
	 重新登陆，并覆盖原来的用户ID
	 */
	ReloginAndReplaceOldUserID,

	/**
	 重新登陆，并修改密码。
	 */
	ReloginChangePassword
}
