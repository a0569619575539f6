/*
 * Builds and parses a group broadcast message. The body is little-endian and holds the
 * busy-channel action, a length-prefixed content array, a length-prefixed UTF-8 group ID and an
 * information type. The constructor fills a header addressed to the group. serialize encodes the
 * body first, stores its size in the header, then returns the header bytes followed by the body.
 * deserialize reads only the body, so the header must already be consumed from the buffer and
 * given through setHeader.
 */
package com.mivetec.es.communicate.proto;

import com.mivetec.es.communicate.common.Consts;
import com.mivetec.es.communicate.utils.SerializeUtils;

import java.io.IOException;
import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.DynamicChannelBuffer;

public class GroupMessage implements RespRecord, ReqRecord {

	private int bodyLen;

	private Header header;

	private Consts.ActionTypeOnChannelIsBusy action;

	private byte[] content;

	private String groupID;

	private int informationType;


	public GroupMessage() {

	}

	/**
	 * The group ID also becomes the header's destination, so it must fit Header's ID length limit
	 * or serialize throws.
	 */
	public GroupMessage(int messageID, String senderID, Consts.ActionTypeOnChannelIsBusy action, byte[] content, String groupID, int informationType) {
		this.header = new Header();
		this.header.setClientType(Consts.ClientType.ANDROID.getType());
		this.header.setStartToken((byte) -1);
		this.header.setUserID(senderID);
		this.header.setDestUserID(groupID);
		this.header.setMessageID(messageID);
		this.header.setMessageType(Consts.MessageType.REQ_OR_NOTIFY_BROADCAST.getType());

		this.action = action;
		this.content = content;
		this.groupID = groupID;
		this.informationType = informationType;
	}

	public ChannelBuffer serialize() throws Exception {
		ChannelBuffer buffer = new DynamicChannelBuffer(ByteOrder.LITTLE_ENDIAN, 128);
		byte[] groupIDBytes = groupID.getBytes("utf-8");
		// Counts every byte after the leading length int: the content and its 4-byte prefix, the
		// group ID and its prefix, the action int and the information type int. Example: 10
		// content bytes and group ID "g1" give 10+4+2+4+4+4 = 28.
		int msgBodyLen = this.content.length + 4 + groupIDBytes.length + 4 + 4 + 4;
		buffer.writeInt(msgBodyLen);
		buffer.writeInt(this.action.getValue());
		SerializeUtils.writeDataWithIntLen(buffer, this.content);
		SerializeUtils.writeDataWithIntLen(buffer, groupIDBytes);
		buffer.writeInt(this.informationType);
		// The header's body length also counts the leading length int, so it is 32 in the example.
		// It must be set before header.serialize runs.
		header.setMessageBodyLen(4 + msgBodyLen);
		ChannelBuffer headerBuffer = this.header.serialize();
		headerBuffer.writeBytes(buffer);
		return headerBuffer;
	}

	public void deserialize(ChannelBuffer buffer) throws IOException {
		this.bodyLen = buffer.readInt();

		int tempAction = buffer.readInt();
		this.action = Consts.ActionTypeOnChannelIsBusy.getActionTypeByCode(tempAction);

		// The length is checked before the array is allocated, so a negative or oversized value
		// fails with IOException instead of reading past the end.
		int len = buffer.readInt();
		if (len < 0 || len > buffer.readableBytes())
			throw new IOException("Invalid content length: " + len);
		byte[] contentBytes = new byte[len];
		buffer.readBytes(contentBytes);
		this.content = contentBytes;

		this.groupID = SerializeUtils.readStrIntLen(buffer);
		this.informationType = buffer.readInt();

	}

	public int getBodyLen() {
		return bodyLen;
	}

	public void setBodyLen(int bodyLen) {
		this.bodyLen = bodyLen;
	}

	public Consts.ActionTypeOnChannelIsBusy getAction() {
		return action;
	}

	public void setAction(Consts.ActionTypeOnChannelIsBusy action) {
		this.action = action;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] text) {
		this.content = text;
	}

	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String sender) {
		this.groupID = sender;
	}

	public int getInformationType() {
		return informationType;
	}

	public void setInformationType(int informationType) {
		this.informationType = informationType;
	}

	@Override
	public Header getHeader() {
		return header;
	}

	@Override
	public void setHeader(Header header) {
		this.header = header;
	}

}
