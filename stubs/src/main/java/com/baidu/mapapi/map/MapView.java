// Stand-in for the Baidu map SDK's MapView: a plain View with no map tiles. It draws its
// BaiduMap's overlays (markers, lines), the device's location, the info window and, unless
// hidden, two zoom buttons (+ above -, bottom right) on a plain background, and passes taps and
// long presses to the map's listeners: a tap on a zoom button zooms, on the info window calls its
// listener, on a marker the marker listener, near the device's location the my-location
// listener, elsewhere the map-click listener; a long press calls the long-click listener.
// While paused or after onDestroy it takes no touches.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private static final int BACKGROUND = 0xFFF2EFE9;
	private static final int MARKER_COLOUR = 0xFFE53935;
	private static final int LOCATION_COLOUR = 0xFF1E88E5;
	private static final float TOUCH_DP = 24f;
	private static final float BUTTON_DP = 40f;

	private final BaiduMap mMap = new BaiduMap(this);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector mGestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			tap(e.getX(), e.getY());
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (mMap.mapLongClickListener != null) {
				mMap.mapLongClickListener.onMapLongClick(toLatLng(e.getX(), e.getY()));
			}
		}
	});
	private boolean mZoomControls = true;
	private boolean mPaused;
	private boolean mDestroyed;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void showZoomControls(boolean show) {
		mZoomControls = show;
		invalidate();
	}

	public void onResume() {
		mPaused = false;
		invalidate();
	}

	public void onPause() {
		mPaused = true;
	}

	/** Ends the map: its overlays go and it takes no more touches. */
	public void onDestroy() {
		mDestroyed = true;
		mMap.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPaused || mDestroyed) {
			return false;
		}
		return mGestures.onTouchEvent(event) || super.onTouchEvent(event);
	}

	private float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	private LatLng toLatLng(float x, float y) {
		return mMap.getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y)));
	}

	private RectF zoomButton(boolean zoomIn) {
		float size = dp(BUTTON_DP);
		float right = getWidth() - dp(8);
		float bottom = getHeight() - dp(8) - (zoomIn ? size : 0);
		return new RectF(right - size, bottom - size, right, bottom);
	}

	/** Where an image anchored by its bottom centre at the point lies; a TOUCH_DP square without image. */
	private RectF anchored(Point p, Bitmap bitmap, int yOffset) {
		float w = bitmap != null ? bitmap.getWidth() : dp(TOUCH_DP);
		float h = bitmap != null ? bitmap.getHeight() : dp(TOUCH_DP);
		return new RectF(p.x - w / 2, p.y + yOffset - h, p.x + w / 2, p.y + yOffset);
	}

	private void tap(float x, float y) {
		if (mZoomControls) {
			for (boolean zoomIn : new boolean[] { true, false }) {
				if (zoomButton(zoomIn).contains(x, y)) {
					float zoom = mMap.getMapStatus().zoom + (zoomIn ? 1 : -1);
					mMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
					return;
				}
			}
		}
		Projection projection = mMap.getProjection();
		InfoWindow window = mMap.infoWindow;
		if (window != null && anchored(projection.toScreenLocation(window.position),
				window.bitmap.getBitmap(getContext()), window.yOffset).contains(x, y)) {
			if (window.listener != null) {
				window.listener.onInfoWindowClick();
			}
			return;
		}
		for (int i = mMap.overlays.size() - 1; i >= 0; i--) {
			Overlay overlay = mMap.overlays.get(i);
			if (overlay instanceof Marker && overlay.visible) {
				Marker marker = (Marker) overlay;
				Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getContext());
				if (anchored(projection.toScreenLocation(marker.position), icon, 0).contains(x, y)) {
					if (mMap.markerClickListener != null) {
						mMap.markerClickListener.onMarkerClick(marker);
					}
					return;
				}
			}
		}
		MyLocationData location = mMap.myLocationData;
		if (mMap.myLocationEnabled && location != null && mMap.myLocationClickListener != null) {
			Point p = projection.toScreenLocation(new LatLng(location.latitude, location.longitude));
			if (Math.hypot(p.x - x, p.y - y) <= dp(TOUCH_DP) && mMap.myLocationClickListener.onMyLocationClick()) {
				return;
			}
		}
		if (mMap.mapClickListener != null) {
			mMap.mapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		Projection projection = mMap.getProjection();
		for (Overlay overlay : mMap.overlays) {
			if (!overlay.visible) {
				continue;
			}
			if (overlay instanceof Polyline) {
				Polyline line = (Polyline) overlay;
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(line.color);
				mPaint.setStrokeWidth(line.width);
				for (int i = 1; i < line.points.size(); i++) {
					Point a = projection.toScreenLocation(line.points.get(i - 1));
					Point b = projection.toScreenLocation(line.points.get(i));
					canvas.drawLine(a.x, a.y, b.x, b.y, mPaint);
				}
			} else if (overlay instanceof Marker) {
				Marker marker = (Marker) overlay;
				drawImage(canvas, projection.toScreenLocation(marker.position),
						marker.icon == null ? null : marker.icon.getBitmap(getContext()), 0, MARKER_COLOUR);
			}
		}
		MyLocationData location = mMap.myLocationData;
		if (mMap.myLocationEnabled && location != null) {
			Point p = projection.toScreenLocation(new LatLng(location.latitude, location.longitude));
			MyLocationConfiguration configuration = mMap.myLocationConfiguration;
			Bitmap icon = configuration == null || configuration.customMarker == null ? null
					: configuration.customMarker.getBitmap(getContext());
			if (icon != null) {
				canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
			} else {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(LOCATION_COLOUR);
				canvas.drawCircle(p.x, p.y, dp(6), mPaint);
			}
		}
		InfoWindow window = mMap.infoWindow;
		if (window != null) {
			drawImage(canvas, projection.toScreenLocation(window.position), window.bitmap.getBitmap(getContext()),
					window.yOffset, MARKER_COLOUR);
		}
		if (mZoomControls) {
			mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setTextSize(dp(24));
			for (boolean zoomIn : new boolean[] { true, false }) {
				RectF r = zoomButton(zoomIn);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(0xFFFFFFFF);
				canvas.drawRect(r, mPaint);
				mPaint.setColor(0xFF333333);
				canvas.drawText(zoomIn ? "+" : "-", r.centerX(), r.centerY() + dp(8), mPaint);
			}
		}
	}

	private void drawImage(Canvas canvas, Point p, Bitmap bitmap, int yOffset, int fallbackColour) {
		RectF r = anchored(p, bitmap, yOffset);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, r.left, r.top, null);
		} else {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(fallbackColour);
			canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 3, mPaint);
		}
	}
}
