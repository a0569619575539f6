/*
 * Carries one indexed fragment of a binary blob and converts it to and from the wire layout. The
 * full constructor fills a header with sender, destination, message ID and the blob type. The
 * empty one serves deserialize, which reads only the body, so the header must come through
 * setHeader. serialize builds the little-endian body, then appends it after the serialized header.
 */
package com.mivetec.es.communicate.proto;

import com.mivetec.es.communicate.common.Consts;

import java.io.IOException;
import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.DynamicChannelBuffer;

public class BlobMessage implements RespRecord,ReqRecord{
	private Header header;
	private int bodyLen;
	private int blobID;
	private byte[] fragment;
	private int fragmentIndex;
	private int informationType;
	private byte isLast;
	
	public BlobMessage(int messagID,String userID,String destID,final int informationType,final int blobId,
			final byte []fragment,final int fragmentIndex,final boolean isLast){
		this.header = new Header();
		this.header.setClientType(Consts.ClientType.ANDROID.getType());
		this.header.setStartToken((byte) -1);
		this.header.setUserID(userID);
		this.header.setDestUserID(destID);
		this.header.setMessageID(messagID);
		this.header.setMessageType(Consts.MessageType.BLOB.getType());
		
		this.blobID = blobId;
		this.fragment = fragment;
		this.fragmentIndex = fragmentIndex;
		this.informationType = informationType;
		
		// Stored as one byte on the wire, with true as 1 and false as 0. deserialize keeps the raw
		// byte, so getIsLast returns whatever the peer sent.
		if(isLast == true){
			this.isLast = (byte)0x01;
		}else{
			this.isLast = (byte)0x00;
		}
	}
	
	public BlobMessage() {
		super();
	}

	@Override
	public ChannelBuffer serialize() throws Exception {
		ChannelBuffer buffer = new DynamicChannelBuffer(ByteOrder.LITTLE_ENDIAN,128);
		// Counts every body field after the length int itself: 4 for blobID, 4 for the fragment
		// length prefix, 4 for fragmentIndex, 4 for informationType and 1 for isLast. A 100-byte
		// fragment gives 117; a null fragment throws NullPointerException here.
		int bodyLength = this.fragment.length + 4 + 4 + 4 + 4 + 1;
		
		buffer.writeInt(bodyLength);		//消息体大小
		
		buffer.writeInt(this.blobID);
		buffer.writeInt(this.fragment.length);
		buffer.writeBytes(this.fragment);
		buffer.writeInt(this.fragmentIndex);
		buffer.writeInt(this.informationType);
		buffer.writeByte(this.isLast);
		// The header's body length adds the 4-byte length int, e.g. 121 for that fragment. This
		// line still uses the Header field; from the next line on, header names the local buffer
		// that shadows it.
		header.setMessageBodyLen(bodyLength + 4);
		ChannelBuffer header = this.header.serialize();
		header.writeBytes(buffer);
		
		return header;
	}

	@Override
	public void deserialize(ChannelBuffer buffer)throws IOException {
		this.bodyLen = buffer.readInt(); /// body 总长度
		this.blobID = buffer.readInt();
		int len =  buffer.readInt();
		// Rejects a negative or oversized length before readBytes allocates and copies that many
		// bytes.
		if (len < 0 || len > buffer.readableBytes()) {
			throw new IOException("Invalid fragment length: " + len);
		}
		ChannelBuffer fragmentbuffer = buffer.readBytes(len);
		this.fragment = fragmentbuffer.array();
		
		this.fragmentIndex = buffer.readInt();
		this.informationType = buffer.readInt();
		this.isLast = buffer.readByte();
	}

	@Override
	public Header getHeader() {
		return header;
	}

	@Override
	public void setHeader(Header header) {
		this.header = header;
	}
	
	public int getBodyLen() {
		return bodyLen;
	}

	public void setBodyLen(int bodyLen) {
		this.bodyLen = bodyLen;
	}

	public int getBlobID() {
		return blobID;
	}

	public void setBlobID(int blobID) {
		this.blobID = blobID;
	}

	public byte[] getFragment() {
		return fragment;
	}

	public void setFragment(byte[] fragment) {
		this.fragment = fragment;
	}

	public int getFragmentIndex() {
		return fragmentIndex;
	}

	public void setFragmentIndex(int fragmentIndex) {
		this.fragmentIndex = fragmentIndex;
	}

	public int getInformationType() {
		return informationType;
	}

	public void setInformationType(int informationType) {
		this.informationType = informationType;
	}

	public byte getIsLast() {
		return isLast;
	}

	public void setIsLast(byte isLast) {
		this.isLast = isLast;
	}
}
