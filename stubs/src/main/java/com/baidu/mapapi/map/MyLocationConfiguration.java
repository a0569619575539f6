// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the map shows the device's
// location: with its own icon (customMarker; null: a dot), and whether it shows the direction.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		/** The map does not follow the location. */
		NORMAL
	}

	final LocationMode locationMode;
	final boolean enableDirection;
	final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
