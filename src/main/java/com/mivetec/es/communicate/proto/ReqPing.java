/*
 * Builds a header-only ping request. One constructor addresses it to the fixed "_0" destination
 * and the other to a given user ID. No body is written, so the header's body length stays 0 and
 * serialize returns the header bytes.
 */
package com.mivetec.es.communicate.proto;

import com.mivetec.es.communicate.common.Consts;

import org.jboss.netty.buffer.ChannelBuffer;

public class ReqPing implements ReqRecord {

	private Header header = new Header();
	
	public ReqPing(int messageID, String senderID) {
		this.header.setClientType(Consts.ClientType.ANDROID.getType());
		this.header.setStartToken((byte) -1);
		this.header.setUserID(senderID);	
		this.header.setDestUserID("_0");
		this.header.setMessageID(messageID);
		this.header.setMessageType(Consts.MessageType.REQ_PING.getType());
	}
	
	/**
	 * The given destination must fit Header's ID limit, or serialize throws.
	 */
	public ReqPing(int messageID, String senderID,String destUserID) {
		this.header.setClientType(Consts.ClientType.ANDROID.getType());
		this.header.setStartToken((byte) -1);
		this.header.setUserID(senderID);	
		this.header.setDestUserID(destUserID);
		this.header.setMessageID(messageID);
		this.header.setMessageType(Consts.MessageType.REQ_PING.getType());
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
