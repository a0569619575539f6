package com.mivetec.es.communicate.proto;

import java.io.IOException;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * The answer to a ping: a header with no body.
 */
public class RespPing implements RespRecord {

	private Header header;

	@Override
	public void deserialize(ChannelBuffer buffer) throws IOException {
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
