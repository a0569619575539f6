/*
 * Builds a header-only ping acknowledgement from the sender to the given destination user. With no
 * body, the header's body length stays 0, and serialize throws if either ID is null or too long
 * for Header.
 */
package com.mivetec.es.communicate.proto;

import com.mivetec.es.communicate.common.Consts;

import org.jboss.netty.buffer.ChannelBuffer;

public class ReqPingAck implements ReqRecord {

	private Header header = new Header();
	
	public ReqPingAck(int messageID, String senderID ,String destUserID) {
		this.header.setClientType(Consts.ClientType.ANDROID.getType());
		this.header.setStartToken((byte) -1);
		this.header.setUserID(senderID);	
		this.header.setDestUserID(destUserID);
		this.header.setMessageID(messageID);
		this.header.setMessageType(Consts.MessageType.REQ_PING_ACK.getType());
	}

	@Override
	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	@Override
	public ChannelBuffer serialize() throws Exception {
		return header.serialize();
	}

}
