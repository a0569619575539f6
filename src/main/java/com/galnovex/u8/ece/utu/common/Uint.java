package com.galnovex.u8.ece.utu.common;

/**
 * An unsigned 32-bit value, held in a long.
 */
public class Uint {

	private final long value;

	public Uint(long value) {
		this.value = value & 0xffffffffL;
	}

	public long getValue() {
		return value;
	}
}
