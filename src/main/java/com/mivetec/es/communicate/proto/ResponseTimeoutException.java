package com.mivetec.es.communicate.proto;

/**
 * No response came within the engine's wait time.
 */
public class ResponseTimeoutException extends RuntimeException {

	public ResponseTimeoutException() {
		super("response timeout");
	}
}
