package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

/**
 * The sound of a new message: the system's notification sound or the module's own.
 */
public enum NewMsgNotificationSoundType {
	System, UU
}
