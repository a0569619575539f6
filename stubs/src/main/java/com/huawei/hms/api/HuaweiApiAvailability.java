// Stand-in for Huawei HMS's HuaweiApiAvailability. The stand-in has no HMS installer or updater,
// so no connection error can be resolved by the user.
package com.huawei.hms.api;

import android.app.Activity;

public class HuaweiApiAvailability {
	private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

	public static HuaweiApiAvailability getInstance() {
		return INSTANCE;
	}

	public boolean isUserResolvableError(int errorCode) {
		return false;
	}

	/** Only for errors that isUserResolvableError accepts: none here. */
	public void resolveError(Activity activity, int errorCode, int requestCode) {
		throw new IllegalArgumentException("HMS error " + errorCode + " cannot be resolved by the user");
	}
}
