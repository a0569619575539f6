/*
 * Carries a request to cancel a file transfer project, with a cause text, an internal error byte
 * and the project ID, and converts it to and from the wire layout. The message type is passed in
 * by the caller, not fixed. deserialize reads the body fields in the same order serialize writes
 * them, and the header is set apart through setHeader.
 */
package com.mivetec.es.communicate.proto;

import com.mivetec.es.communicate.common.Consts;
import com.mivetec.es.communicate.utils.SerializeUtils;

import java.io.IOException;
import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.DynamicChannelBuffer;

public class CancleFileTransferMessage implements ReqRecord, RespRecord {
	private Header header;
	private int bodyLen;
	private String cause;
	private byte innerError;
	private String projectID;

	public CancleFileTransferMessage(int messageID, String fromUserID,
			Consts.MessageType type, String cause, byte innerError, String projectID) {
		// Sends to "_0" when no destination user is given.
		this(messageID, fromUserID, "_0", type, cause, innerError, projectID);
	}

	public CancleFileTransferMessage(int messagID, String userID,
			String destUserID, Consts.MessageType type, String cause, byte innerError,
			String projectID) {
		this.header = new Header();
		this.header.setClientType(Consts.ClientType.ANDROID.getType());
		this.header.setStartToken((byte) -1);
 		this.header.setUserID(userID);
		this.header.setDestUserID(destUserID);
		this.header.setMessageID(messagID);
		this.header.setMessageType(type.getType());
		this.cause = cause;
		this.innerError = innerError;
		this.projectID = projectID;
	}

	public CancleFileTransferMessage() {
		super();
	}

	@Override
	public void deserialize(ChannelBuffer buffer) throws IOException {
		this.bodyLen = buffer.readInt(); // / body 总长度
		this.cause = SerializeUtils.readStrIntLen(buffer);
		this.innerError = buffer.readByte();
		this.projectID = SerializeUtils.readStrIntLen(buffer);
	}

	public String getCause() {
		return this.cause;
	}

	@Override
	public Header getHeader() {
		return header;
	}

	public byte getInnerError() {
		return this.innerError;
	}

	public String getProjectID() {
		return this.projectID;
	}

	@Override
	public ChannelBuffer serialize() throws IOException, Exception {
		ChannelBuffer buffer = new DynamicChannelBuffer(
				ByteOrder.LITTLE_ENDIAN, 128);
		// Lengths are counted in UTF-8 bytes, not characters, matching what is written. cause and
		// projectID must be non-null or getBytes throws NullPointerException.
		byte[] causeBytes = this.cause.getBytes("utf-8");
		byte[] projectIDBytes = this.projectID.getBytes("utf-8");
		// Each string adds a 4-byte length prefix, plus 1 for innerError. Cause "timeout" and
		// projectID "p1" give 7+4+1+4+2 = 18, and the header gets 22 to include the length int.
		// The result also stays in bodyLen.
		this.bodyLen = causeBytes.length + 4 + 1 + 4 + projectIDBytes.length;

		buffer.writeInt(this.bodyLen); // 消息体大小
		SerializeUtils.writeDataWithIntLen(buffer, causeBytes);
		buffer.writeByte(this.innerError);
		SerializeUtils.writeDataWithIntLen(buffer, projectIDBytes);
		this.header.setMessageBodyLen(bodyLen + 4);
		ChannelBuffer header = this.header.serialize();

		header.writeBytes(buffer);
		return header;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	@Override
	public void setHeader(Header header) {
		this.header = header;
	}

	public void setInnerError(byte innerError) {
		this.innerError = innerError;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}
}
