// Stand-in for the Baidu map SDK's PolylineOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
	private List<LatLng> points;
	private int color = 0xff000000;
	private int width = 5;
	private boolean visible = true;

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	/** ARGB. */
	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	/** In pixels. */
	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	@Override
	Overlay createOverlay() {
		// a line of fewer than two points is drawn as nothing
		Polyline line = new Polyline();
		line.points = points == null ? new ArrayList<LatLng>() : new ArrayList<LatLng>(points);
		line.color = color;
		line.width = width;
		line.visible = visible;
		return line;
	}
}
