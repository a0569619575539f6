// Stand-in for the Baidu location SDK's LocationClient. There is no positioning: the device's
// position is the setting `baidu.location.lat` / `baidu.location.lng` (system properties, bd09ll
// degrees), with `baidu.location.addr` its address and `baidu.location.radius` its accuracy in
// metres. Unset: each fix fails (TypeServerError). Every fix is a network fix (no GPS receiver).
// Fixes reach the listeners on the main thread: one on start() and on each requestLocation(),
// and one every scan span while started when the option sets a span of 1000 ms or more.
// As the SDK asks, setAgreePrivacy(true) must come before a client is made.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	public static final String LATITUDE_PROPERTY = "baidu.location.lat";
	public static final String LONGITUDE_PROPERTY = "baidu.location.lng";
	public static final String ADDRESS_PROPERTY = "baidu.location.addr";
	public static final String RADIUS_PROPERTY = "baidu.location.radius";

	private static boolean sPrivacyAgreed;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mScan = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			deliver();
			if (mOption.scanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	/** Whether the user agreed to the SDK's privacy terms. */
	public static void setAgreePrivacy(boolean agreed) {
		sPrivacyAgreed = agreed;
	}

	public LocationClient(Context context) throws Exception {
		if (!sPrivacyAgreed) {
			throw new Exception("the privacy terms of the location SDK are not agreed: call LocationClient.setAgreePrivacy(true) first");
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.post(mScan);
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** Asks for one more fix; 0 when it is on its way, 1 when the client isn't started. */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mStarted) {
					deliver();
				}
			}
		});
		return 0;
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mScan);
	}

	private void deliver() {
		BDLocation location = locate();
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private BDLocation locate() {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		String lat = System.getProperty(LATITUDE_PROPERTY);
		String lng = System.getProperty(LONGITUDE_PROPERTY);
		if (lat == null || lng == null) {
			return new BDLocation(BDLocation.TypeServerError, Double.MIN_VALUE, Double.MIN_VALUE, 0f, null, time);
		}
		String radius = System.getProperty(RADIUS_PROPERTY);
		return new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(lat), Double.parseDouble(lng),
				radius == null ? 0f : Float.parseFloat(radius),
				mOption.isNeedAddress ? System.getProperty(ADDRESS_PROPERTY) : null, time);
	}
}
