// Stand-in for the iFlytek speech SDK's RecognizerResult: one piece of recognized speech, as the
// SDK's dictation JSON: {"sn":1,"ls":false,"ws":[{"cw":[{"w":"words"}]}]} ("ls": last piece).
package com.iflytek.cloud;

public class RecognizerResult {
	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
