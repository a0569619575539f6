// Stand-in for Huawei HMS's HuaweiApiClient: the connection of the app to HMS on the device.
// Whether HMS is there is the setting `hms.available` (a system property; "true": there). connect
// answers on the main thread: onConnected when HMS is there, else onConnectionFailed with
// ConnectionResult.SERVICE_MISSING. disconnect ends the connection.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class HuaweiApiClient {
	public static final String AVAILABLE_PROPERTY = "hms.available";

	public interface ConnectionCallbacks {
		void onConnected();

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final List<Api> apis = new ArrayList<Api>();
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
		}

		public Builder addApi(Api api) {
			apis.add(api);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public HuaweiApiClient build() {
			return new HuaweiApiClient(this);
		}
	}

	private final List<Api> mApis;
	private final List<ConnectionCallbacks> mCallbacks;
	private final List<OnConnectionFailedListener> mFailedListeners;
	private boolean mConnecting;
	private boolean mConnected;

	private HuaweiApiClient(Builder builder) {
		mApis = new ArrayList<Api>(builder.apis);
		mCallbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
		mFailedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
	}

	public void connect(Activity activity) {
		mConnecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mConnecting = false;
				mConnected = Boolean.parseBoolean(System.getProperty(AVAILABLE_PROPERTY));
				if (mConnected) {
					for (ConnectionCallbacks callback : mCallbacks) {
						callback.onConnected();
					}
				} else {
					for (OnConnectionFailedListener listener : mFailedListeners) {
						listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
					}
				}
			}
		});
	}

	public void disconnect() {
		mConnecting = false;
		mConnected = false;
	}

	public boolean isConnecting() {
		return mConnecting;
	}

	public boolean isConnected() {
		return mConnected;
	}

	/** Whether the client is connected and was built with this api. */
	public boolean canUse(Api api) {
		return mConnected && mApis.contains(api);
	}
}
