package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

/**
 * The result of a logon; its ordinal is the protocol's logon result (0 succeeded).
 */
public enum LoginResultEnum {
	Succeed, Failed
}
