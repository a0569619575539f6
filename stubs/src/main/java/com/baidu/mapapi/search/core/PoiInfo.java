// Stand-in for the Baidu search SDK's PoiInfo: a point of interest near a reverse-geocoded point.
// The stand-in's geocoder knows places, not points of interest, so it lists none.
package com.baidu.mapapi.search.core;

public class PoiInfo {
	public String name;
	public String address;
}
