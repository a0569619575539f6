package com.brinemex.u8ma.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;

/**
 * 设备信息读取
 */
public class DeviceInfoManager {

	/**
	 * WIFI网卡的MAC地址(大写，冒号分隔)；取不到时返回空串
	 */
	public static String getWifiMac(Context context) {
		try {
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			byte[] address = wlan == null ? null : wlan.getHardwareAddress();
			if (address != null && address.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (byte b : address) {
					if (sb.length() > 0)
						sb.append(':');
					sb.append(String.format("%02X", b & 0xff));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			if (info != null && info.getMacAddress() != null)
				return info.getMacAddress().toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static DeviceInfoEntity getDeviceInfo(Context context) {
		DeviceInfoEntity entity = new DeviceInfoEntity();
		entity.setPhoneModel(Build.MODEL);
		entity.setPhoneFacturer(Build.MANUFACTURER);
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		entity.setPhoneOrPadStr(size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone");
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		entity.setResolution(dm.heightPixels + "x" + dm.widthPixels);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
		entity.setNetContentTypeName(net == null ? "" : net.getTypeName());
		return entity;
	}
}
