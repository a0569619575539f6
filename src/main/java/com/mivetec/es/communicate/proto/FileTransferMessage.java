/*
 * Announces a file transfer project with its comment, source path, folder flag, last modification
 * time and total size, and converts it to and from the wire layout. The constructors build the
 * header with the file transfer type and read the modification time from the local file system.
 * The destination is "_0" unless the longer constructor sets one. deserialize reads the body
 * fields in the order serialize writes them, with the header attached through setHeader.
 */
package com.mivetec.es.communicate.proto;

import com.mivetec.es.communicate.common.Consts;
import com.mivetec.es.communicate.utils.SerializeUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.DynamicChannelBuffer;

public class FileTransferMessage implements ReqRecord, RespRecord {
	private Header header;
	private String comment;
	private int bodyLength;
	private String originPath;
	/**
	 * Starts at 0 and has no setter, so only deserialize can change it.
	 */
	private byte isFolder = 0;
	private String projectID;
	private long totalSize;
	private long lastUpdateTime;
	
	public FileTransferMessage() {
		super();
	}

	public FileTransferMessage(int messageID, String fromUserID, String originPath, String projectID, long totalSize, String comment) {
		this.header = new Header();
		this.header.setClientType(Consts.ClientType.ANDROID.getType());
		this.header.setStartToken((byte) -1);
		this.header.setUserID(fromUserID);
		this.header.setDestUserID("_0");
		this.header.setMessageID(messageID);
		this.header.setMessageType(Consts.MessageType.FILE_TRANSFER.getType());
		this.comment = comment;
		this.originPath = originPath;
		this.projectID = projectID;
		this.totalSize = totalSize;
		// File.lastModified returns 0 when the file does not exist or an I/O error occurs. The
		// value is taken once here, so later changes to the file need setLastUpdateTime.
		this.lastUpdateTime = new File(originPath).lastModified();
	}

	@Override
	public void deserialize(ChannelBuffer buffer) throws IOException {
		this.bodyLength = buffer.readInt(); // / body 总长度
		this.comment = SerializeUtils.readStrIntLen(buffer);
		this.isFolder = buffer.readByte();
		this.lastUpdateTime = buffer.readLong();
		this.originPath  =SerializeUtils.readStrIntLen(buffer);
		this.projectID =SerializeUtils.readStrIntLen(buffer);
		this.totalSize = buffer.readLong();
	}

	public FileTransferMessage(int messageID, String fromUserID, String toUserID, String originPath, String projectID, long totalSize,
			String comment) {
		this(messageID, fromUserID, originPath, projectID, totalSize,comment);
		this.header.setDestUserID(toUserID);
	}
	
	public String getComment() {
		return comment;
	}

	@Override
	public Header getHeader() {
		return this.header;
	}

	public byte getIsFolder() {
		return this.isFolder;
	}

	public long getLastUpdateTime() {
		return this.lastUpdateTime;
	}

	public String getOriginPath() {
		return this.originPath;
	}

	public String getProjectID() {
		return this.projectID;
	}

	public long getTotalSize() {
		return this.totalSize;
	}

	@Override
	public ChannelBuffer serialize() throws IOException, Exception {
		DynamicChannelBuffer buffer = new DynamicChannelBuffer(ByteOrder.LITTLE_ENDIAN, 128);
		// The body length counts fields after the length int: each string adds a 4-byte length
		// prefix, isFolder 1, lastUpdateTime 8 and totalSize 8. Comment "hi", originPath
		// "/sdcard/a.txt" (13 bytes) and projectID "p1" give 2+4+1+8+4+13+4+2+8 = 46, and the
		// header 50. comment, originPath and projectID must be non-null or getBytes throws.
		byte[] comentBytes = this.comment.getBytes("UTF-8");
		byte[] originPathBytes = this.originPath.getBytes("UTF-8");
		byte[] projectIDBytes = this.projectID.getBytes("UTF-8");
		
		/// body 大小
		this.bodyLength = comentBytes.length + 4 
				+ 1 + 8 
				+ 4 + originPathBytes.length 
				+ 4 + projectIDBytes.length
				+ 8;

		buffer.writeInt(this.bodyLength); 
		SerializeUtils.writeDataWithIntLen(buffer, comentBytes);
		buffer.writeByte(this.isFolder);
		buffer.writeLong(this.lastUpdateTime);
		SerializeUtils.writeDataWithIntLen(buffer, originPathBytes);
		SerializeUtils.writeDataWithIntLen(buffer, projectIDBytes);
		buffer.writeLong(this.totalSize);
		this.header.setMessageBodyLen(bodyLength+4);

		ChannelBuffer header = this.header.serialize();
		header.writeBytes(buffer);

		return header;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public void setHeader(final Header header) {
		this.header = header;
	}

	public void setLastUpdateTime(final long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setOriginPath(final String originPath) {
		this.originPath = originPath;
	}

	public void setProjectID(final String projectID) {
		this.projectID = projectID;
	}

	public void setTotalSize(final long totalSize) {
		this.totalSize = totalSize;
	}
}
