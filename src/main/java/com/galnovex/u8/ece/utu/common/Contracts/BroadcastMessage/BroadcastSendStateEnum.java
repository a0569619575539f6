package com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage;

/**
 * Whether a broadcast has been sent.
 */
public enum BroadcastSendStateEnum {
	Unsend, Sended
}
