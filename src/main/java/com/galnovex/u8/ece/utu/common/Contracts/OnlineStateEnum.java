package com.galnovex.u8.ece.utu.common.Contracts;

/**
 * A user's online state as the contacts and the logon show it.
 */
public enum OnlineStateEnum {
	online, busy, leave, offline
}
