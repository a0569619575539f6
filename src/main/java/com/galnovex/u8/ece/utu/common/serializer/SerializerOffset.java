package com.galnovex.u8.ece.utu.common.serializer;

/**
 * The read position in a byte array, moved on by each value read.
 */
public class SerializerOffset {

	private int offset;

	public SerializerOffset() {
	}

	public SerializerOffset(int offset) {
		this.offset = offset;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void addOffset(int count) {
		this.offset += count;
	}
}
