package wa.android.common.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

/**
 * 系统定位（GPS与网络）：位置更新时保存坐标，再以REFRESH_LOCATION通知LocationUtil
 */
public class MyLocationManager {
	private static final long MIN_TIME = 1000;

	private Context context;
	private Handler handler;
	private CallbackLocationListener callbackLocationListener;
	private LocationManager locationManager;

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			SharedPreferences.Editor editor = context.getSharedPreferences("location.file", Context.MODE_PRIVATE).edit();
			editor.putString("latitude", location.getLatitude() + "");
			editor.putString("longitude", location.getLongitude() + "");
			editor.putString("islocation", "y");
			editor.commit();
			handler.sendMessage(handler.obtainMessage(LocationUtil.REFRESH_LOCATION, location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public MyLocationManager(Context context, Handler handler, CallbackLocationListener callbackLocationListener) {
		this.context = context;
		this.handler = handler;
		this.callbackLocationListener = callbackLocationListener;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 在可用的定位方式上监听位置；没有可用的定位方式或没有定位权限时回调定位失败
	 */
	public void registerListen() {
		boolean listening = false;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, MIN_TIME, 0, locationListener);
					listening = true;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		if (!listening) {
			callbackLocationListener.getLocationFailture();
		}
	}

	public void unRegisterListen() {
		locationManager.removeUpdates(locationListener);
	}

	public Location getLocationByGps() {
		return getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	public Location getLocationByNetwork() {
		return getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	private Location getLastKnownLocation(String provider) {
		try {
			return locationManager.getLastKnownLocation(provider);
		} catch (SecurityException | IllegalArgumentException e) {
			return null;
		}
	}
}
