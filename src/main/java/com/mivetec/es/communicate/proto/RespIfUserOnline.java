package com.mivetec.es.communicate.proto;

import java.io.IOException;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Body: int body length, one byte, 1 when the user asked about is online.
 */
public class RespIfUserOnline implements RespRecord {

	private Header header;
	private int bodyLen;
	private byte online;

	@Override
	public void deserialize(ChannelBuffer buffer) throws IOException {
		this.bodyLen = buffer.readInt();
		this.online = buffer.readByte();
	}

	public byte getOnline() {
		return online;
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
