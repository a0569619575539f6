package com.galnovex.u8.ece.utu.common.Contracts;

/**
 * What a logon token asks the server for: a real logon, or only the server's information.
 */
public enum LoginActinTypeEnum {
	Login, GetServerInfo
}
