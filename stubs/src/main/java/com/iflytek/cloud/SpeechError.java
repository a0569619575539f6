// Stand-in for the iFlytek speech SDK's SpeechError: why recognition failed.
package com.iflytek.cloud;

public class SpeechError extends Exception {
	/** Nothing was heard. */
	public static final int NO_SPEECH = 10118;

	private final int errorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
