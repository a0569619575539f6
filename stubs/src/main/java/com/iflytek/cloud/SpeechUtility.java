// Stand-in for the iFlytek speech SDK's SpeechUtility: the SDK's start, with its parameters
// ("appid=...,key=value"). There is no speech engine to start: it keeps the parameters.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private static SpeechUtility sUtility;

	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		sUtility = new SpeechUtility(params);
		return sUtility;
	}
}
