package com.galnovex.u8.ece.utu.base.utlis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.galnovex.u8.ece.utu.common.Contracts.DeviceManager.DeviceInfoContract;

/**
 * The device's network state, and the device information a logon sends.
 */
public class UUNetworkManager {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * The active network's type name (WIFI, MOBILE...), empty with none.
	 */
	public static String getNetWorkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info == null ? "" : info.getTypeName();
	}

	public static boolean checkNetWork(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isAvailable();
	}

	public static DeviceInfoContract getDeviceInfo(Context context) {
		DeviceInfoContract info = new DeviceInfoContract();
		info.OSType = "Android";
		info.ClientIdentifier = context.getPackageName();
		info.ClientVersion = String.valueOf(Build.VERSION.SDK_INT);
		info.MacAddress = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		info.Device = Build.DEVICE;
		info.Manufacturer = Build.MANUFACTURER;
		info.SDK = Build.VERSION.SDK_INT;
		info.OSVersion = Build.VERSION.RELEASE;
		info.Display = Build.DISPLAY;
		info.NetType = getNetWorkType(context);
		return info;
	}
}
