/*
 * Builds a friend-list request with the fixed "_0" destination. The body is a just-online flag
 * byte and a length-prefixed tag. One constructor sets the flag, and the other sets a tag and
 * leaves the flag at 0. serialize sizes the body, stores that size in the header and appends the
 * body to the header bytes.
 */
package com.mivetec.es.communicate.proto;

import com.mivetec.es.communicate.common.Consts;
import com.mivetec.es.communicate.utils.SerializeUtils;
import com.mivetec.es.communicate.utils.StringUtils;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.DynamicChannelBuffer;

public class ReqFriends implements ReqRecord {

	private Header header = new Header();
	private String tag;
	private byte justOnline;


	/**
	 * 该构造函数用于获取当前登录用户好友列表
	 */
	public ReqFriends(int messageID, String senderID, boolean justOnlineFlag) {
		this.header.setClientType(Consts.ClientType.ANDROID.getType());
		this.header.setStartToken((byte) -1);
		this.header.setUserID(senderID);
		this.header.setDestUserID("_0");
		this.header.setMessageID(messageID);
		this.header.setMessageType(Consts.MessageType.REQ_OR_RESP_FRIENDS.getType());
                if(justOnlineFlag)
                    this.justOnline=1;
                else
                    this.justOnline=0;
	}

	/**
	 * 该构造函数用于根据标签获取当前登录用户的好友
	 */
	public ReqFriends(int messageID, String senderID, String tag) {
		this.header.setClientType(Consts.ClientType.ANDROID.getType());
		this.header.setStartToken((byte) -1);
		this.header.setUserID(senderID);
		this.header.setDestUserID("_0");
		this.header.setMessageID(messageID);
		this.header.setMessageType(Consts.MessageType.REQ_OR_RESP_FRIENDS.getType());
		this.tag = tag;
	}

	public ChannelBuffer serialize() throws Exception {
		ChannelBuffer buffer = new DynamicChannelBuffer(ByteOrder.LITTLE_ENDIAN, 128);
		// A blank tag is sent as zero tag bytes, so only its length prefix remains.
		byte[] tagbody = new byte[0];
		if (StringUtils.isNotBlank(this.tag))
			tagbody = this.tag.getBytes("utf-8");

		// The count is 1 flag byte, a 4-byte tag length and the tag bytes. With no tag this is 5,
		// and the header records 9 because it includes the length int.
		int msgBodyLen = 1  + 4 + tagbody.length;
		buffer.writeInt(msgBodyLen);
		buffer.writeByte(justOnline);
		SerializeUtils.writeDataWithIntLen(buffer, tagbody);
		header.setMessageBodyLen(4 + msgBodyLen);
		ChannelBuffer headerBuffer = this.header.serialize();
		headerBuffer.writeBytes(buffer);
		return headerBuffer;
	}

	@Override
	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

}
