package com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage;

/**
 * Why the engine's connection ended.
 */
public enum DisconnectTypeEnum {
	ConnectionInterrupted, KickedOut, PushedOut, EngineClose
}
