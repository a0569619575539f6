/*
 * Lays out zoom-in and zoom-out buttons for a map. The two-argument constructor inflates the
 * buttons, and setMapView must be called next, because onClick and controlZoomShow read baiduMap
 * and the zoom limits it stores. Each click moves the zoom by one level. Every map status change
 * also re-runs controlZoomShow, so the buttons are disabled at the limits however the zoom was
 * changed.
 */
package wa.android.hrattendance.change_checkpoint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;

import galnovex.u8.ma.hrattendance.R;

/**
 * 自定义缩放控件
 *
 */
public class ZoomControlView extends RelativeLayout implements View.OnClickListener {

	private Button inBtn;
	private Button outBtn;
	private BaiduMap baiduMap;
	/**
	 * Copied from the map in setMapView and 0 until then.
	 */
	private float maxZoomLevel;
	private float minZoomLevel;
	/**
	 * Re-read before and after each click.
	 */
	private MapStatus mapStatus;

	public ZoomControlView(Context context, AttributeSet attr, int id) {
		super(context, attr, id);
	}

	public ZoomControlView(Context context, AttributeSet attr) {
		super(context, attr);
		this.init();
	}

	private void init() {
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(
				getContext()).inflate(R.layout.zoom_controls_layout_hr, null);
		inBtn = (Button) view.findViewById(R.id.zoomin);
		outBtn = (Button) view.findViewById(R.id.zoomout);
		inBtn.setOnClickListener(this);
		outBtn.setOnClickListener(this);
		this.addView(view);
	}

	@Override
	public void onClick(View v) {
		// Reads the current zoom so the step is relative. For example, at zoom 15.4 the zoom-in
		// button requests 16.4.
		mapStatus = baiduMap.getMapStatus();
		int id = v.getId();
		if (id == R.id.zoomin) {// 放大
			MapStatusUpdate zoomIn = MapStatusUpdateFactory.zoomTo(mapStatus.zoom + 1);
			baiduMap.setMapStatus(zoomIn);
			controlZoomShow();
		} else if (id == R.id.zoomout) {// 缩小
			MapStatusUpdate zoomOut = MapStatusUpdateFactory.zoomTo(mapStatus.zoom - 1);
			baiduMap.setMapStatus(zoomOut);
			controlZoomShow();
		}
		mapStatus = baiduMap.getMapStatus();
	}

	/**
	 * Must run before any button press. It registers the status listener, stores both limits and
	 * sets the initial button states.
	 */
	public void setMapView(MapView mapView) {
		baiduMap = mapView.getMap();
		baiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
		maxZoomLevel = baiduMap.getMaxZoomLevel();
		minZoomLevel = baiduMap.getMinZoomLevel();
		controlZoomShow();
	}

	private void controlZoomShow() {
		float mZoomLevel = baiduMap.getMapStatus().zoom;
		// 判断最大最小缩放级别 设置是否可以继续放大或缩小
		if (mZoomLevel >= maxZoomLevel) {
			inBtn.setBackgroundResource(R.drawable.locationchange_map_zoomin_forbidden);
			inBtn.setEnabled(false);
		} else {
			inBtn.setBackgroundResource(R.drawable.zoomin_seletor);
			inBtn.setEnabled(true);
		}
		if (mZoomLevel <= minZoomLevel) {
			outBtn.setBackgroundResource(R.drawable.locationchange_map_zoomout_forbidden);
			outBtn.setEnabled(false);
		} else {
			outBtn.setBackgroundResource(R.drawable.zoomout_seletor);
			outBtn.setEnabled(true);
		}
	}

	/**
	 * Only onMapStatusChange does any work, so the button states follow the map while it moves,
	 * including gesture zooms.
	 */
	BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

		@Override
		public void onMapStatusChangeStart(MapStatus status, int reason) {

		}

		@Override
		public void onMapStatusChangeStart(MapStatus status) {
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
		}

		@Override
		public void onMapStatusChange(MapStatus mapStatus) {
			controlZoomShow();
		}
	};

}
