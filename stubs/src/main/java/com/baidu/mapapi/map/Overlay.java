// Stand-in for the Baidu map SDK's Overlay: something drawn on the map (a marker, a line).
package com.baidu.mapapi.map;

public abstract class Overlay {
	BaiduMap map;
	int zIndex;
	boolean visible = true;

	/** Takes it off the map. */
	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
			map = null;
		}
	}
}
