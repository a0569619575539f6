package com.mivetec.es.communicate.proto;

import com.mivetec.es.communicate.utils.SerializeUtils;

import java.io.IOException;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Body: int body length, the group member's user ID with its int length.
 */
public class NotifyGroupMemberOffline implements RespRecord {

	private Header header;
	private int bodyLen;
	private String memberID;

	@Override
	public void deserialize(ChannelBuffer buffer) throws IOException {
		this.bodyLen = buffer.readInt();
		this.memberID = SerializeUtils.readStrIntLen(buffer);
	}

	public String getMemberID() {
		return memberID;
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
