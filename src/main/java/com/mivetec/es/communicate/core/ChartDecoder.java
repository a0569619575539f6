/*
 * A Netty frame decoder that cuts the byte stream into whole messages. It reads a fixed-length
 * header, takes the body length from it, and emits one buffer holding header and body once both
 * have arrived. Returning null makes FrameDecoder keep the bytes and call again when more data
 * comes.
 */
package com.mivetec.es.communicate.core;

import com.mivetec.es.communicate.proto.Header;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.CorruptedFrameException;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

public class ChartDecoder extends FrameDecoder
{
	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel,
			ChannelBuffer buffer) throws Exception {
		
		buffer.markReaderIndex();

		// 至少要获得头的长度，如果接下来要读取的长度不足以判断，则将在解码器中保存当前通道的数据等待下一帧数据到来
		if (buffer.readableBytes() < Header.getMessageHeaderLength()) {
			return null;
		}
		
		byte[] header = new byte[Header.getMessageHeaderLength()];
		buffer.readBytes(header);
		ChannelBuffer headerBuffer = ChannelBuffers.wrappedBuffer(
				ByteOrder.LITTLE_ENDIAN, header);
		Header h = new Header();
		h.deserialize(headerBuffer);
		// Rewinds the header copy so the returned buffer starts at its first header byte.
		headerBuffer.resetReaderIndex();
		
		int messageBodyLen = h.getMessageBodyLen();

		if (messageBodyLen < 0) {
			throw new CorruptedFrameException("negative message body length: " + messageBodyLen);
		}

		// 当前可读字节小于消息体长度
		if (buffer.readableBytes() < messageBodyLen) {
			// The header was already consumed, so rewind to the mark to reread it on the next
			// call. For example, a body length of 10 with only 6 bytes left waits here.
			buffer.resetReaderIndex();
			return null;
		}

		byte[] bytes = new byte[messageBodyLen];
		ChannelBuffer dst = ChannelBuffers.wrappedBuffer(ByteOrder.LITTLE_ENDIAN, bytes);

		buffer.readBytes(bytes);
		
		return ChannelBuffers.wrappedBuffer(headerBuffer, dst);
	}
}
