package com.mivetec.es.communicate.proto;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * A message that the client writes: its header and the whole frame.
 */
public interface ReqRecord {

	Header getHeader();

	ChannelBuffer serialize() throws Exception;
}
