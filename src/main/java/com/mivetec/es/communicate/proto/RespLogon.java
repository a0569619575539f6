/*
 * Decodes a logon reply body from a Netty ChannelBuffer into fields the caller reads through
 * getters; the header is set separately through setHeader. deserialize reads in fixed wire order:
 * int body length, the failure text, one byte, the int logon result, then two single bytes.
 */
package com.mivetec.es.communicate.proto;

import com.mivetec.es.communicate.utils.SerializeUtils;

import java.io.IOException;

import org.jboss.netty.buffer.ChannelBuffer;

public class RespLogon implements RespRecord
{
	private Header header;
	private int bodyLen;
	private String failureCause;
	private byte groupRelationEnabled;
	/**
	 * Starts at 1 and keeps that value until deserialize or setLogonResult overwrites it.
	 */
	private int logonResult=1;
	private byte p2p;
	private byte useAsP2PServer;
	@Override
	public void deserialize(ChannelBuffer message) throws IOException
	{
		// Each read advances the buffer's reader index, so this order must match the sender's
		// layout exactly; a wrong width shifts every later field, and too short a buffer makes
		// Netty throw.
		this.bodyLen = message.readInt();
		this.failureCause = SerializeUtils.readStrIntLen(message);
		this.groupRelationEnabled = message.readByte();		
		this.logonResult = message.readInt();

		this.p2p=message.readByte();
		this.useAsP2PServer=message.readByte();
	}
	
	//----------------------------------------- getter and setter methods ----------------------------------------------------
	public int getBodyLen()
	{
		return bodyLen;
	}

	public void setBodyLen(int bodyLen)
	{
		this.bodyLen = bodyLen;
	}

	public String getFailureCause()
	{
		return failureCause;
	}

	public void setFailureCause(String failureCause)
	{
		this.failureCause = failureCause;
	}

	public byte getGroupRelationEnabled()
	{
		return groupRelationEnabled;
	}

	public void setGroupRelationEnabled(byte groupRelationEnabled)
	{
		this.groupRelationEnabled = groupRelationEnabled;
	}

	public int getLogonResult()
	{
		return logonResult;
	}

	public void setLogonResult(int logonResult)
	{
		this.logonResult = logonResult;
	}

	public byte getP2p()
	{
		return p2p;
	}

	public void setP2p(byte p2p)
	{
		this.p2p = p2p;
	}
	
	public byte getUseAsP2PServer()
	{
		return this.useAsP2PServer;
	}
	public void setUseAsP2PServer(byte useAsP2PServer)
	{
		this.useAsP2PServer = useAsP2PServer;
	}

	@Override
	public Header getHeader()
	{
		return header;
	}

	@Override
	public void setHeader(Header header)
	{
		this.header = header;		
	}

}
