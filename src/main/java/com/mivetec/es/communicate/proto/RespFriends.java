package com.mivetec.es.communicate.proto;

import com.mivetec.es.communicate.utils.SerializeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Body: int body length, int count, then each user ID with its int length.
 */
public class RespFriends implements RespRecord {

	private Header header;
	private int bodyLen;
	private List<String> userList = new ArrayList<String>();

	@Override
	public void deserialize(ChannelBuffer buffer) throws IOException {
		this.bodyLen = buffer.readInt();
		int count = buffer.readInt();
		for (int i = 0; i < count; i++) {
			this.userList.add(SerializeUtils.readStrIntLen(buffer));
		}
	}

	public List<String> getUserList() {
		return userList;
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
