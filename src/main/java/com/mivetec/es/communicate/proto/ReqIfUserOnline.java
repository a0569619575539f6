/*
 * Builds a request asking whether a user is online. The header carries the sender and the fixed
 * "_0" destination, and the queried user ID goes in the body as a length-prefixed UTF-8 string.
 */
package com.mivetec.es.communicate.proto;

import com.mivetec.es.communicate.common.Consts;
import com.mivetec.es.communicate.utils.SerializeUtils;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.DynamicChannelBuffer;

/**
 * 请求用户是否在线协议
 */
public class ReqIfUserOnline implements ReqRecord {

	private Header header = new Header();

	/**
	 * This is the queried user, separate from the header's sender ID, and it is not checked
	 * against the header's ID length limit.
	 */
	private String userID;

	public ReqIfUserOnline(int messageID, String senderID, String userID) {
		this.header.setClientType(Consts.ClientType.ANDROID.getType());
		this.header.setStartToken((byte) -1);
		this.header.setUserID(senderID);
		this.header.setDestUserID("_0");
		this.header.setMessageID(messageID);
		this.header.setMessageType(Consts.MessageType.REQ_OR_RESP_IF_USER_ONLINE.getType());

		this.userID = userID;
	}

	public ChannelBuffer serialize() throws Exception {
		ChannelBuffer buffer = new DynamicChannelBuffer(ByteOrder.LITTLE_ENDIAN, 128);
		byte[] userIDBytes = this.userID.getBytes("utf-8");
		// Example: user ID "u1" gives 4+2 = 6 body bytes, and the header records 10 because it
		// includes the length int.
		int msgBodyLen = 4 + userIDBytes.length;
		buffer.writeInt(msgBodyLen);
		SerializeUtils.writeDataWithIntLen(buffer, userIDBytes);
		header.setMessageBodyLen(4 + msgBodyLen);
		ChannelBuffer headerBuffer = this.header.serialize();
		headerBuffer.writeBytes(buffer);
		return headerBuffer;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	@Override
	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

}
