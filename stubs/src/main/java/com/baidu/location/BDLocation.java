// Stand-in for the Baidu location SDK's BDLocation: one fix. A failed fix has the type
// TypeServerError and Double.MIN_VALUE as latitude and longitude.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private int locType;
	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private float radius;
	private String addrStr;
	private String time;

	public BDLocation() {
	}

	BDLocation(int locType, double latitude, double longitude, float radius, String addrStr, String time) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addrStr = addrStr;
		this.time = time;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/** Accuracy, in metres. */
	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return addrStr;
	}

	/** When the fix was made: yyyy-MM-dd HH:mm:ss. */
	public String getTime() {
		return time;
	}

	// Speed, satellites and direction come with GPS fixes only, and the stand-in has no GPS
	// receiver; the mobile operator is not known to it either.

	public float getSpeed() {
		return 0f;
	}

	public int getSatelliteNumber() {
		return 0;
	}

	public float getDirection() {
		return 0f;
	}

	/** 0: unknown. */
	public int getOperators() {
		return 0;
	}
}
