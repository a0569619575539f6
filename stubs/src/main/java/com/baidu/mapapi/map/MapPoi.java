// Stand-in for the Baidu map SDK's MapPoi: a point of interest printed on the map. The stand-in
// map prints none, so it never hands one to OnMapClickListener.onMapPoiClick.
package com.baidu.mapapi.map;

public final class MapPoi {
	private MapPoi() {
	}
}
