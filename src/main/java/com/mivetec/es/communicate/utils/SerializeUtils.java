package com.mivetec.es.communicate.utils;

import java.io.IOException;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Field encodings of the wire format: byte arrays with an int length before them, and strings in
 * a fixed field of a length byte and maxLen bytes filled up with zeros.
 */
public class SerializeUtils {

	public static void writeDataWithIntLen(ChannelBuffer buffer, byte[] data) {
		if (data == null)
			data = new byte[0];
		buffer.writeInt(data.length);
		buffer.writeBytes(data);
	}

	public static String readStrIntLen(ChannelBuffer buffer) throws IOException {
		int len = buffer.readInt();
		if (len < 0 || len > buffer.readableBytes())
			throw new IOException("Invalid string length: " + len);
		byte[] bytes = new byte[len];
		buffer.readBytes(bytes);
		return new String(bytes, "utf-8");
	}

	public static void writeDataWithByteLenFillZeo(ChannelBuffer buffer, byte[] data, int maxLen) {
		buffer.writeByte(data.length);
		buffer.writeBytes(data);
		buffer.writeZero(maxLen - data.length);
	}

	public static String readStrByteLenFixLen(ChannelBuffer buffer, byte maxLen) throws IOException {
		int fieldLen = maxLen & 0xFF;
		int len = buffer.readUnsignedByte();
		if (len > fieldLen)
			throw new IOException("Invalid string length: " + len);
		byte[] bytes = new byte[fieldLen];
		buffer.readBytes(bytes);
		return new String(bytes, 0, len, "utf-8");
	}
}
