/*
 * Builds a kick-out request that names a target user. The header carries the sender and the fixed
 * "_0" destination, and the target user ID goes in the body as a length-prefixed UTF-8 string,
 * laid out as in ReqIfUserOnline.
 */
package com.mivetec.es.communicate.proto;

import com.mivetec.es.communicate.common.Consts;
import com.mivetec.es.communicate.utils.SerializeUtils;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.DynamicChannelBuffer;

public class ReqKickOut implements ReqRecord {

	private Header header = new Header();

	private String userID;
	
	

	public ReqKickOut(int messageID, String senderID, String userID) {
		this.header.setClientType(Consts.ClientType.ANDROID.getType());
		this.header.setStartToken((byte) -1);
		this.header.setUserID(senderID);
		this.header.setDestUserID("_0");
		this.header.setMessageID(messageID);
		this.header.setMessageType(Consts.MessageType.REQ_KICK_OUT.getType());

		this.userID = userID;
	}

	public ChannelBuffer serialize() throws Exception {
		ChannelBuffer buffer = new DynamicChannelBuffer(ByteOrder.LITTLE_ENDIAN, 128);
		byte[] userIDBytes = this.userID.getBytes("utf-8");
		// The count is the 4-byte length prefix plus the UTF-8 bytes, which may outnumber the
		// characters. The header then records 4 more for the length int itself.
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
