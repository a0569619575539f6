/*
 * Message the server relays from SourceUserID to each ID in ToUserIDs, with a typed raw payload;
 * both overrides turn off compression and encryption.
 */
package com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.ArrayList;

/**
 * UTU通过服务器转发消息
 */
public class TransferByServerMessageContract extends ContractBase {
	public String SourceUserID;

	public java.util.ArrayList<String> ToUserIDs;

	public int MessageType;

	public byte[] Info;

	@Override
	protected boolean getIsSerializeCompress() {
		return false;
	}

	@Override
	protected boolean getIsSerializeEncrypt() {
		return false;
	}
}
