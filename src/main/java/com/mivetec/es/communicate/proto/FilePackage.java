/*
 * Carries one chunk of file data for a transfer project, with a one-byte index and a package type,
 * and converts it to and from the wire layout. Three constructors build the header with the file
 * package type. The two shorter ones fix packageType at 0, and one of them sends to "_0".
 * deserialize reads only the body and discards its length field, so the header is set through
 * setHeader.
 */
package com.mivetec.es.communicate.proto;

import com.mivetec.es.communicate.common.Consts;
import com.mivetec.es.communicate.utils.SerializeUtils;

import java.io.IOException;
import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.DynamicChannelBuffer;

/**
 * 文件传输数据包。
 */
public class FilePackage implements ReqRecord, RespRecord {

	private Header header;
	private byte[] data;
	/**
	 * A signed byte, so the index on the wire is limited to -128 to 127.
	 */
	private byte index;
	private String projectID;
	private int packageType = 0;

	// 此重载不使用传入的packageType，固定为0
	public FilePackage(final int iMessageID, String fromUserID, byte[] data,
			final byte index, final int packageType, final String projectID) {
		this(iMessageID, fromUserID, "_0", data, index, 0, projectID);
	}

	public FilePackage(final int messageID, final String fromUserID,
			final String toUserID, final byte[] data, final byte index,
			final String projectID) {
		this(messageID, fromUserID, toUserID, data, index, 0, projectID);
	}

	public FilePackage(final int messageID, final String fromUserID,
			final String toUserID, final byte[] data, final byte index,
			final int packageType, final String projectID) {
		this.header = new Header();
		this.header.setClientType(Consts.ClientType.ANDROID.getType());
		this.header.setStartToken((byte) -1);
		this.header.setUserID(fromUserID);
		this.header.setDestUserID(toUserID);
		this.header.setMessageID(messageID);
		this.header.setMessageType(Consts.MessageType.FILE_PACKAGE.getType());

		this.data = data;
		this.index = index;
		this.packageType = packageType;
		this.projectID = projectID;
	}

	/**
	 * Leaves every field unset for deserialize; projectID stays null and packageType 0 until read
	 * or set.
	 */
	public FilePackage() {
		super();
	}

	@Override
	public void deserialize(ChannelBuffer buffer)throws IOException {
		// The body length is read only to advance past it and is not kept.
		buffer.readInt();
		int len = buffer.readInt();
		if (len < 0 || len > buffer.readableBytes()) {
			throw new IOException("Invalid data length: " + len);
		}
		ChannelBuffer dataBuffer = buffer.readBytes(len);
		this.data = dataBuffer.array();
		this.index = buffer.readByte();
		this.packageType = buffer.readInt();
		this.projectID = SerializeUtils.readStrIntLen(buffer);
	}

	public byte[] getData() {
		return data;
	}

	@Override
	public Header getHeader() {
		return this.header;
	}

	public byte getIndex() {
		return index;
	}

	public int getPackageType() {
		return this.packageType;
	}

	public String getProjectID() {
		return this.projectID;
	}

	@Override
	public ChannelBuffer serialize() throws IOException, Exception {
		DynamicChannelBuffer buffer = new DynamicChannelBuffer(
				ByteOrder.LITTLE_ENDIAN, 128);
		// Counts body fields after the length int: data length prefix 4, index 1, packageType 4
		// and projectID length prefix 4, plus the bytes of data and the UTF-8 bytes of projectID.
		// A 2048-byte chunk with projectID "abc" gives 2064, and the header 2068.
		int bodyLength = this.data.length + 4 + 1 + 4 + 4
				+ this.projectID.getBytes("utf-8").length;
		buffer.writeInt(bodyLength); //// body 大小

		SerializeUtils.writeDataWithIntLen(buffer, this.data);
		buffer.writeByte(this.index);
		buffer.writeInt(this.packageType);
		SerializeUtils.writeDataWithIntLen(buffer,
				this.projectID.getBytes("utf-8"));
		this.header.setMessageBodyLen(bodyLength + 4);

		ChannelBuffer header = this.header.serialize();
		header.writeBytes(buffer);

		return header;
	}
	
	public void setData(byte[] data) {
		this.data = data;
	}

	@Override
	public void setHeader(Header header) {
		this.header = header;
	}

	public void setIndex(byte index) {
		this.index = index;
	}

	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}

}
