/*
 * Encodes and decodes the fixed little-endian header that comes before every message. It holds a
 * start token, client type, message type, message ID and body length, then the sender and
 * destination IDs in fixed-width fields. The ID width and the total header length are static and
 * shared by all instances, so SetMaxLengthOfUserID changes how every later header is written and
 * read. Request classes fill a header, set its body length, call serialize and append their body
 * to the returned buffer.
 */
package com.mivetec.es.communicate.proto;

import com.mivetec.es.communicate.common.Consts;
import com.mivetec.es.communicate.utils.SerializeUtils;

import java.io.IOException;
import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.DynamicChannelBuffer;

public class Header {

	/**
	 * These shared defaults pair 11 ID bytes with a 36-byte header, the same pair that
	 * SetMaxLengthOfUserID computes for 11.
	 */
	static int MaxLengthOfUserID = 11;
	static int MessageHeaderLength = 36;

	private byte startToken = (byte) -1;
	private byte clientType;
	private short messageType;
	private int messageID;
	private int messageBodyLen;
	private String userID;
	private String destUserID;

	public Header() {
		this.clientType = Consts.ClientType.ANDROID.getType();
	}

	/**
	 * Both IDs must be non-null, since length() is called on them, and each must be at most
	 * MaxLengthOfUserID characters long. Otherwise an exception is thrown before anything is
	 * written.
	 */
	public ChannelBuffer serialize() throws Exception {

		if (this.userID.length() > MaxLengthOfUserID)
			throw new Exception("Length of UserID " + this.userID + " exceed limited !");
		if (this.destUserID.length() > MaxLengthOfUserID)
			throw new Exception("Length of destUserID " + this.destUserID + " exceed limited !");

		ChannelBuffer buffer = new DynamicChannelBuffer(ByteOrder.LITTLE_ENDIAN, MessageHeaderLength);
		// These five fields take 12 bytes (1+1+2+4+4), the fixed part of SetMaxLengthOfUserID's
		// formula.
		buffer.writeByte(this.startToken);
		buffer.writeByte(this.clientType);
		buffer.writeShort(this.messageType);
		buffer.writeInt(this.messageID);
		buffer.writeInt(this.messageBodyLen);

		//填充用户ID
		SerializeUtils.writeDataWithByteLenFillZeo(buffer, this.userID.getBytes("utf-8"), Header.MaxLengthOfUserID);
		SerializeUtils.writeDataWithByteLenFillZeo(buffer, this.destUserID.getBytes("utf-8"), Header.MaxLengthOfUserID);

		return buffer;
	}

	public void deserialize(ChannelBuffer buffer) throws IOException {
		this.startToken = buffer.readByte();
		this.clientType = buffer.readByte();
		this.messageType = buffer.readShort();
		this.messageID = buffer.readInt();
		this.messageBodyLen = buffer.readInt();
		// Reads use the same current static width as serialize, so both ends must agree on it.
		this.userID = SerializeUtils.readStrByteLenFixLen(buffer, (byte) Header.MaxLengthOfUserID);
		this.destUserID = SerializeUtils.readStrByteLenFixLen(buffer, (byte) Header.MaxLengthOfUserID);
	}

	public byte getStartToken() {
		return startToken;
	}

	public void setStartToken(byte startToken) {
		this.startToken = startToken;
	}

	public byte getClientType() {
		return clientType;
	}

	public void setClientType(byte clientType) {
		this.clientType = clientType;
	}

	public short getMessageType() {
		return messageType;
	}

	public void setMessageType(short messageType) {
		this.messageType = messageType;
	}

	public int getMessageID() {
		return messageID;
	}

	public void setMessageID(int messageID) {
		this.messageID = messageID;
	}

	public int getMessageBodyLen() {
		return messageBodyLen;
	}

	public void setMessageBodyLen(int contentLen) {
		this.messageBodyLen = contentLen;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getDestUserID() {
		return destUserID;
	}

	public void setDestUserID(String destUserID) {
		this.destUserID = destUserID;
	}

	/**
	 * hashCode and equals use the same seven fields, so equal headers hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + clientType;
		result = prime * result + ((destUserID == null) ? 0 : destUserID.hashCode());
		result = prime * result + messageBodyLen;
		result = prime * result + messageID;
		result = prime * result + messageType;
		result = prime * result + startToken;
		result = prime * result + ((userID == null) ? 0 : userID.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Header other = (Header) obj;
		if (clientType != other.clientType)
			return false;
		if (destUserID == null) {
			if (other.destUserID != null)
				return false;
		} else if (!destUserID.equals(other.destUserID))
			return false;
		if (messageBodyLen != other.messageBodyLen)
			return false;
		if (messageID != other.messageID)
			return false;
		if (messageType != other.messageType)
			return false;
		if (startToken != other.startToken)
			return false;
		if (userID == null) {
			if (other.userID != null)
				return false;
		} else if (!userID.equals(other.userID))
			return false;
		return true;
	}

	/**
	* 设置用户ID的最大长度：消息头长度按4字节对齐，用户ID最大长度由对齐后的消息头长度反算得出。
	* (值小于1会抛出异常)
	* @param maxLen
	* @throws Exception
	*/
	public static void SetMaxLengthOfUserID(byte maxLen) throws Exception {
		if (maxLen < 1)
			throw new Exception("maxLen must be greater than 0 !");
		if (maxLen > 255)
			throw new Exception("maxLen must be less than 255 !");
		// The length is 12 fixed bytes plus two ID fields of maxLen plus 2 more, rounded up to a
		// multiple of 4. The ID width is then recomputed from the rounded length. Example: maxLen
		// 10 gives 34, which rounds to 36, and (36-14)/2 = 11, so the stored width can exceed the
		// requested one.
		int msgHeadLen = 12 + 2 * maxLen + 2;
		int msgFixLen = msgHeadLen / 4 * 4;
		if ((msgHeadLen % 4) > 0)
			msgFixLen += 4;
		Header.MessageHeaderLength = msgFixLen;
		msgFixLen -= 14;
		Header.MaxLengthOfUserID = msgFixLen / 2;

	}

	public static int getMessageHeaderLength() {
		return MessageHeaderLength;
	}

}
