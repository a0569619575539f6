package com.mivetec.es.communicate.proto;

import com.mivetec.es.communicate.utils.SerializeUtils;

import java.io.IOException;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Body: int body length, the address as the server sees it (string with int length), int port.
 */
public class RespMyIP implements RespRecord {

	private Header header;
	private int bodyLen;
	private String ip;
	private int port;

	@Override
	public void deserialize(ChannelBuffer buffer) throws IOException {
		this.bodyLen = buffer.readInt();
		this.ip = SerializeUtils.readStrIntLen(buffer);
		this.port = buffer.readInt();
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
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
