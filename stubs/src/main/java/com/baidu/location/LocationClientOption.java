// Stand-in for the Baidu location SDK's LocationClientOption: how a LocationClient locates.
// The stand-in uses the address flag and the scan span; the other options are kept as given.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String coorType = "gcj02";
	boolean isNeedAddress;
	boolean needDeviceDirect;
	boolean openGps;
	int scanSpan;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	/** The coordinate system asked for; the setting's coordinates are handed on as they are. */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Whether fixes carry the address. */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Milliseconds between fixes while started; below 1000: one fix per start or request. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
