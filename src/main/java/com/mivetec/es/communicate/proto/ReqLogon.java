/*
 * Builds a logon request. The header carries the sender ID and the fixed "_0" destination, and the
 * body holds the password and then the system token, each as a length-prefixed UTF-8 string.
 * serialize stores the body size in the header before encoding the header and appends the body
 * after the header bytes.
 */
package com.mivetec.es.communicate.proto;

import com.mivetec.es.communicate.common.Consts;
import com.mivetec.es.communicate.utils.SerializeUtils;
import com.mivetec.es.communicate.utils.StringUtils;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.DynamicChannelBuffer;

public class ReqLogon implements ReqRecord {

	private Header header = new Header();
	private String password;
        private String systemToken;

	/**
	 * The token comes before the password in the argument list but is written after it in the
	 * body.
	 */
	public ReqLogon(int messageID, String senderID, String systemToken,String password) {
		this.header.setClientType(Consts.ClientType.ANDROID.getType());
		this.header.setStartToken((byte) -1);
		this.header.setUserID(senderID);
		this.header.setDestUserID("_0");
		this.header.setMessageID(messageID);
		this.header.setMessageType(Consts.MessageType.REQ_OR_RESP_LOGON.getType());

		this.password = password;
                this.systemToken=systemToken;
	}

	public ChannelBuffer serialize() throws Exception {
		// Blank values are replaced with empty strings in the fields themselves, so each is
		// encoded with a zero length and the getters return "" afterwards.
		if (StringUtils.isBlank(this.password))
			this.password = "";
                if(StringUtils.isBlank(this.systemToken))
                    this.systemToken="";
                                
		byte[] pwdbody = this.password.getBytes("utf-8");
		byte[] sysTokenBody=this.systemToken.getBytes("utf-8");
		ChannelBuffer buffer = new DynamicChannelBuffer(ByteOrder.LITTLE_ENDIAN, 128);
		// Example: password "abc" and an empty token give 4+3+4+0 = 11, and the header records 15.
		int msgBodyLen = 4 +
                        pwdbody.length +
                        4 +
                        sysTokenBody.length;
		buffer.writeInt(msgBodyLen);
		SerializeUtils.writeDataWithIntLen(buffer, pwdbody);
                SerializeUtils.writeDataWithIntLen(buffer, sysTokenBody);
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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

    /**
     * @return the systemToken
     */
    public String getSystemToken() {
        return systemToken;
    }

    /**
     * @param systemToken the systemToken to set
     */
    public void setSystemToken(String systemToken) {
        this.systemToken = systemToken;
    }

}
