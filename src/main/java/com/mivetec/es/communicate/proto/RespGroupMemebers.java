package com.mivetec.es.communicate.proto;

import com.mivetec.es.communicate.utils.SerializeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;

public class RespGroupMemebers implements RespRecord
{	
	private Header header;
	private int bodyLen;
	private List<String> membersOnline = new ArrayList<String>();
	private List<String> membersOffline = new ArrayList<String>();
	
	@Override
	public void deserialize(ChannelBuffer message)throws IOException
	{
		// Fields are read in wire order: body length, online count, online IDs, offline count,
		// offline IDs. IDs are appended to both lists. A count of zero or
		// less reads no IDs.
		this.bodyLen = message.readInt();
		int iUserSumOnline = message.readInt();
		int iUserSumOffline = 0;
		String userID;
		for(int i = 0; i < iUserSumOnline; i++)
		{
			userID = SerializeUtils.readStrIntLen(message);
			this.membersOnline.add(userID);
		}		
		// The offline count sits only after the last online ID, so the online loop must consume
		// every ID first.
		iUserSumOffline = message.readInt();
		for(int i = 0; i < iUserSumOffline; i++)
		{
			userID = SerializeUtils.readStrIntLen(message);
			this.membersOffline.add(userID);
		}
	}

	//------------------------------------------------- getter and setter methods --------------------------------------------------
	public int getBodyLen()
	{
		return bodyLen;
	}

	public void setBodyLen(int bodyLen)
	{
		this.bodyLen = bodyLen;
	}

	public List<String> getMembersOnline()
	{
		return membersOnline;
	}

	public void setMembersOnline(List<String> membersOnline)
	{
		this.membersOnline = membersOnline;
	}

	public List<String> getMembersOffline()
	{
		return membersOffline;
	}

	public void setMembersOffline(List<String> membersOffline)
	{
		this.membersOffline = membersOffline;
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
