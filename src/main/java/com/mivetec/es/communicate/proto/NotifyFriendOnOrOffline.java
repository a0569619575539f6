/*
 * Parses a notice that a friend went online or offline. After the body length int come a connected
 * flag byte and a length-prefixed friend ID. There is no serialize, and the header is not read
 * here, so it stays null until setHeader is called.
 */
package com.mivetec.es.communicate.proto;

import com.mivetec.es.communicate.utils.SerializeUtils;

import java.io.IOException;

import org.jboss.netty.buffer.ChannelBuffer;

public class NotifyFriendOnOrOffline implements RespRecord {

	private int bodyLen;
	private Header header;

	private byte connected;

	private String friendUserID;

	@Override
	public void deserialize(ChannelBuffer buffer) throws IOException {
		this.bodyLen = buffer.readInt();
		this.connected = buffer.readByte();
		this.friendUserID = SerializeUtils.readStrIntLen(buffer);
	}

	@Override
	public Header getHeader() {
		return header;
	}

	@Override
	public void setHeader(Header header) {
		this.header = header;
	}

	public int getBodyLen() {
		return bodyLen;
	}

	public void setBodyLen(int bodyLen) {
		this.bodyLen = bodyLen;
	}

	public byte getConnected() {
		return connected;
	}

	public void setConnected(byte connected) {
		this.connected = connected;
	}

	public String getFriendUserID() {
		return friendUserID;
	}

	public void setFriendUserID(String friendUserID) {
		this.friendUserID = friendUserID;
	}

}
