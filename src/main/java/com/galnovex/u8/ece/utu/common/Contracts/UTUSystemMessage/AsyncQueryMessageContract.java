/*
 * Reply to an asynchronous query, keyed by ID, with a success flag, error text, message type and
 * raw payload, serialized without compression or encryption.
 */
package com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * 异步操作返回消息
 */
public class AsyncQueryMessageContract extends ContractBase {
	public String ID;
	/**
	 * 错误信息。
	 */
	public String ErrorMsg;

	/**
	 * 是否成功
	 */
	public boolean IsSuccess;

	/**
	 * 消息类型
	 */
	public int MessageType;

	/**
	 * 信息 ,按MessageType来决定具体的格式
	 */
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
