/*
 * Carries the accept-or-reject answer for a file transfer in both directions: deserialize reads an
 * incoming reply, while the constructors plus serialize build an outgoing one. Fields run int
 * length, agree byte, long, path, long, project ID, long received count, reject cause, and
 * deserialize reads them in the same order serialize writes them. serialize puts the header first
 * and appends this body after it, and it calls getBytes on projectID and rejectCause, so both must
 * be non-null.
 */
package com.mivetec.es.communicate.proto;

import com.mivetec.es.communicate.common.Consts;
import com.mivetec.es.communicate.utils.SerializeUtils;

import java.io.IOException;
import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.DynamicChannelBuffer;

/**
 * 确定接收或拒绝文件
 */
public class RespSendFile implements ReqRecord,RespRecord
{	
	private Header header;
	private int bodyLength;
	private byte agree;
	/**
	 * These defaults stay in place until deserialize overwrites them; serialize sends the two
	 * longs as they are.
	 */
	private long disrupttedFileReceivedCount = 0;
	private String disrupttedFileRelativePath = "";
	private long disrupttedFileSize = 0;
	private String projectID;
	private long receivedCount;
	private String rejectCause;
	
	public RespSendFile()
	{}
	
	/**
	 * Builds an outgoing reply: the header marks an Android client with start token -1,
	 * destination "_0" and type FILE_REJECT_OR_ACCEPT_REQ.
	 */
	public RespSendFile(int messageID, String userID,byte agree,String sProjectID, long nReceivedCount,String rejectCause)
	{
		this.header = new Header();
		this.header.setClientType(Consts.ClientType.ANDROID.getType());//java客户端的类型为Android
		this.header.setStartToken((byte) -1);
		this.header.setUserID(userID);
		this.header.setDestUserID("_0");
		this.header.setMessageID(messageID);
		this.header.setMessageType(Consts.MessageType.FILE_REJECT_OR_ACCEPT_REQ.getType());				
		this.agree = agree;
		this.projectID = sProjectID;
		this.receivedCount = nReceivedCount;
		this.rejectCause=rejectCause;
	}
	
	@Override
	public void deserialize(ChannelBuffer message) throws IOException
	{
		this.bodyLength = message.readInt();
		this.agree = message.readByte();
		this.disrupttedFileReceivedCount = message.readLong();
		this.disrupttedFileRelativePath = SerializeUtils.readStrIntLen(message);
		this.disrupttedFileSize = message.readLong();
		this.projectID = SerializeUtils.readStrIntLen(message);
		this.receivedCount = message.readLong();
		this.rejectCause=SerializeUtils.readStrIntLen(message);
	}
	@Override
	public ChannelBuffer serialize() throws IOException,Exception
	{
		// The body goes into its own little-endian buffer that starts at 128 bytes and grows as it
		// is written.
		DynamicChannelBuffer writeBuffer = new DynamicChannelBuffer(ByteOrder.LITTLE_ENDIAN,128);	
		
		byte[] projectIDbytes = this.projectID.getBytes("utf-8");
		byte[] rejectCauseBytes = this.rejectCause.getBytes("utf-8");		
		// The fixed parts sum to 37 (4+1+8+4+8+8+4) plus both strings' UTF-8 lengths; with a
		// 2-byte projectID and an empty rejectCause this gives 39, and the header is then told 43.
		this.bodyLength =4+
						1+//agree占了1个字节
						8+//long型占了多少字节
						4+//存储文件相对路径的字节长度的值所需字节数
						8+//long型占了多少字节
						projectIDbytes.length+
						8+//this.receivedCount通过long来记录,long型占了多少字节
						+4+rejectCauseBytes.length;
				
		writeBuffer.writeInt(this.bodyLength);
		writeBuffer.writeByte(this.agree);
		writeBuffer.writeLong(this.disrupttedFileReceivedCount);
		// Only the int 0 goes into the path slot, so disrupttedFileRelativePath is never written,
		// whatever it holds.
		writeBuffer.writeInt(0);
		writeBuffer.writeLong(this.disrupttedFileSize);
		SerializeUtils.writeDataWithIntLen(writeBuffer, projectIDbytes);
		writeBuffer.writeLong(this.receivedCount);				
		SerializeUtils.writeDataWithIntLen(writeBuffer, rejectCauseBytes);
		
		// The header must be non-null here: the argument constructors set it, while the no-arg one
		// needs setHeader first. The body bytes are then appended to the buffer the header
		// returns.
		this.header.setMessageBodyLen(this.bodyLength+4);
		ChannelBuffer headerBuff = this.header.serialize();
		headerBuff.writeBytes(writeBuffer);
		return headerBuff;
	}
	
	/**
	 * Delegates to the six-argument constructor, then replaces its "_0" destination with
	 * destUserID.
	 */
	public RespSendFile(int messageID, String userID,String destUserID,byte agree,String sProjectID, long nReceivedCount,String rejectCause)
	{
		this(messageID,userID,agree,sProjectID,nReceivedCount,rejectCause);
		this.header.setDestUserID(destUserID);
	}
	public byte getAgree()
	{
		return agree;
	}

	public long getDisrupttedFileReceivedCount()
	{
		return disrupttedFileReceivedCount;
	}

	public String getDisrupttedFileRelativePath()
	{
		return disrupttedFileRelativePath;
	}

	public long getDisrupttedFileSize()
	{
		return disrupttedFileSize;
	}
	public Header getHeader()
	{
		return header;
	}
	
	public String getProjectID()
	{
		return projectID;
	}

	public long getReceivedCount()
	{
		return receivedCount;
	}

	public String getRejectCause()
	{
		return rejectCause;
	}

	public void setAgree(byte agree)
	{
		this.agree = agree;
	}

	public void setDisrupttedFileReceivedCount(long disrupttedFileReceivedCount)
	{
		this.disrupttedFileReceivedCount = disrupttedFileReceivedCount;
	}

	public void setDisrupttedFileRelativePath(String disrupttedFileRelativePath)
	{
		this.disrupttedFileRelativePath = disrupttedFileRelativePath;
	}

	public void setDisrupttedFileSize(long disrupttedFileSize)
	{
		this.disrupttedFileSize = disrupttedFileSize;
	}

	public void setHeader(Header header)
	{
		this.header = header;
	}

	public void setProjectID(String sProjectID)
	{
		this.projectID = sProjectID;
	}

	public void setReceivedCount(long nReceivedCount)
	{
		this.receivedCount = nReceivedCount;
	}

	public void setRejectCause(String rejectCause)
	{
		this.rejectCause=rejectCause;
	}
	
}
