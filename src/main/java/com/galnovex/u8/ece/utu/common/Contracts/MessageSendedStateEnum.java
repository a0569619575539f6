package com.galnovex.u8.ece.utu.common.Contracts;

/**
 * Where a sent message stands: on its way, arrived at the server, or failed.
 */
public enum MessageSendedStateEnum {
	Sending, Sucessed, fial
}
