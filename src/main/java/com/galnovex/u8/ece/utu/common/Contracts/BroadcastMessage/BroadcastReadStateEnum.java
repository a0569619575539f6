package com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage;

/**
 * Whether a broadcast has been read.
 */
public enum BroadcastReadStateEnum {
	Unread, Readed;

	public int getValue() {
		return ordinal();
	}
}
