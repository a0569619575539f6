/*
 * Builds a heartbeat request that is only a header addressed to "_0". No body is written and the
 * header's body length is never set, so it stays 0 and serialize returns just the header bytes.
 */
package com.mivetec.es.communicate.proto;

import com.mivetec.es.communicate.common.Consts;

import org.jboss.netty.buffer.ChannelBuffer;

public class ReqHeartBeat implements ReqRecord {

	private Header header = new Header();

	public ReqHeartBeat(int messageID, String senderID) {
		this.header.setClientType(Consts.ClientType.ANDROID.getType());
		this.header.setStartToken((byte) -1);
		this.header.setUserID(senderID);
		this.header.setDestUserID("_0");
		this.header.setMessageID(messageID);
		this.header.setMessageType(Consts.MessageType.REQ_HEART_BEAT.getType());
	}

	public ChannelBuffer serialize() throws Exception {
		return header.serialize();
	}

	@Override
	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

}
