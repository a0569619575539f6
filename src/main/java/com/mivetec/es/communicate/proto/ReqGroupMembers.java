/*
 * Builds a request for a group's member list. The header goes to the fixed "_0" destination, and
 * the group ID travels in the body as a length-prefixed UTF-8 string; GroupMessage instead puts it
 * in the header.
 */
package com.mivetec.es.communicate.proto;

import com.mivetec.es.communicate.common.Consts;
import com.mivetec.es.communicate.utils.SerializeUtils;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.DynamicChannelBuffer;

public class ReqGroupMembers implements ReqRecord {

	private Header header = new Header();

	private String groupID;


	public ReqGroupMembers(int messageID, String senderID, String groupID) {
		this.header.setClientType(Consts.ClientType.ANDROID.getType());
		this.header.setStartToken((byte) -1);
		this.header.setUserID(senderID);
		this.header.setDestUserID("_0");
		this.header.setMessageID(messageID);
		this.header.setMessageType(Consts.MessageType.REQ_OR_RESP_GROUP_MEMBERS.getType());

		this.groupID = groupID;
	}

	public ChannelBuffer serialize() throws Exception {
		ChannelBuffer buffer = new DynamicChannelBuffer(ByteOrder.LITTLE_ENDIAN, 128);
		byte[] groupIDBytes = groupID.getBytes("utf-8");

		// Example: group ID "g1" gives 4+2 = 6, and the header body length becomes 10 because it
		// also counts the leading length int.
		int msgBodyLen = 4 + groupIDBytes.length;
		buffer.writeInt(msgBodyLen);
		SerializeUtils.writeDataWithIntLen(buffer, groupIDBytes);
		header.setMessageBodyLen(4 + msgBodyLen);
		ChannelBuffer headerBuffer = this.header.serialize();
		headerBuffer.writeBytes(buffer);
		return headerBuffer;
	}

	@Override
	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

}
