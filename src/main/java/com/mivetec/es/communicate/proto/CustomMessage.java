/*
 * Carries an application payload with an information type and converts it to and from the wire
 * layout. The constructors set the header, choosing the message type from three flags. The
 * destination defaults to "_0" unless the longer constructor overrides it. deserialize reads only
 * the body, so the header is attached through setHeader.
 */
package com.mivetec.es.communicate.proto;

import com.mivetec.es.communicate.common.Consts;
import com.mivetec.es.communicate.utils.SerializeUtils;

import java.io.IOException;
import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.DynamicChannelBuffer;

public class CustomMessage implements RespRecord,ReqRecord {
	private Header header;
	private int bodyLen;
	private int informationType;
	private byte[] content;

	public CustomMessage(final int iMessageID, String fUserID, final int informationType, final byte[] content, final boolean isSync,final boolean isAck,final boolean isAsyn) {
		this.header = new Header();
		this.header.setClientType(Consts.ClientType.ANDROID.getType());
		this.header.setStartToken((byte) -1);
		this.header.setUserID(fUserID);
		this.header.setDestUserID("_0");
		this.header.setMessageID(iMessageID);
		// The flags are checked in order and the first true one wins: isSync=false, isAck=true,
		// isAsyn=true gives ACK_REQ, and all false gives SYN_NORMAL_MESSAGE.
		if(isSync == true){
			this.header.setMessageType(Consts.MessageType.SYN_REQ.getType());
		}else if(isAck == true){
			this.header.setMessageType(Consts.MessageType.ACK_REQ.getType());
		}else if(isAsyn == true){
			this.header.setMessageType(Consts.MessageType.ASYN_NORMAL_MESSAGE.getType());
		}else{
			this.header.setMessageType(Consts.MessageType.SYN_NORMAL_MESSAGE.getType());
		}
		this.informationType = informationType;
		this.content = content;
	}

	public CustomMessage(final int iMessageID, String fUserID,final String destUserID ,final int informationType, final byte[] content,final boolean isSync,final boolean isAck,final boolean isAsyn) {
		this(iMessageID, fUserID, informationType,content,isSync,isAck,isAsyn);
		// Runs after the delegated constructor has set "_0", replacing it.
		this.header.setDestUserID(destUserID);
	}
	
	public CustomMessage() {
		super();
	}

	@Override
	public ChannelBuffer serialize() throws Exception {
		ChannelBuffer buffer = new DynamicChannelBuffer(ByteOrder.LITTLE_ENDIAN,128);
		byte[] value = this.content;
		// The body after the length int holds 4 bytes for the content length prefix and 4 for
		// informationType, so 10 content bytes give 18 and the header 22. A null content throws
		// NullPointerException.
		int bodyLength = value.length + 4 +4;
		
		buffer.writeInt(bodyLength);		//消息体大小
		
		SerializeUtils.writeDataWithIntLen(buffer,value);
		buffer.writeInt(this.informationType);
		header.setMessageBodyLen(bodyLength + 4);
		ChannelBuffer header = this.header.serialize();
		header.writeBytes(buffer);
		
		return header;
	}

	@Override
	public void deserialize(ChannelBuffer buffer)throws IOException {
		this.bodyLen = buffer.readInt(); /// body 总长度
		int len = buffer.readInt();
		// Checked before readBytes, so a negative or larger-than-available length fails with
		// IOException instead of allocating.
		if (len < 0 || len > buffer.readableBytes()) {
			throw new IOException("Invalid content length: " + len);
		}
		ChannelBuffer contentBuffer =  buffer.readBytes(len);
		
		this.content = contentBuffer.array();
		this.informationType = buffer.readInt();
		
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

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public int getInformationType() {
		return informationType;
	}

	public void setInformationType(int informationType) {
		this.informationType = informationType;
	}

}
