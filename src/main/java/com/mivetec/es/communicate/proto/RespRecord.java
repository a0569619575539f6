package com.mivetec.es.communicate.proto;

import java.io.IOException;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * A message that the client reads: the header is read first and set, then the body.
 */
public interface RespRecord {

	Header getHeader();

	void setHeader(Header header);

	void deserialize(ChannelBuffer buffer) throws IOException;
}
