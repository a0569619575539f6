// Stand-in for the Baidu map SDK's SDKInitializer. The real one loads the SDK's native code and
// checks the app's key; the stand-in map and search need neither, so it only keeps the
// application context the SDK was started with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}
}
