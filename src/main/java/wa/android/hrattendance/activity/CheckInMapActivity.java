/*
 * Shows a single location on a Baidu map, zoomed to level 14 and centred on that location. The
 * location arrives as the "locationEntity" intent extra, and its address becomes the screen title
 * when present. Tapping the marker opens an info window showing the address, and tapping the
 * window hides it. The activity passes its resume, pause and destroy calls on to the MapView, and
 * it releases the marker icon on destroy.
 */
package wa.android.hrattendance.activity;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.brinemex.u8ma.bdmap.LocationEntity;

import wa.android.common.hr.activity.BaseActivity;

import galnovex.u8.ma.hrattendance.R;

/** 现场定位地图页面 */
public class CheckInMapActivity extends BaseActivity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private InfoWindow mInfoWindow;
	/**
	 * onCreate replaces this default with the entity passed in the intent.
	 */
	LocationEntity locationEntity = new LocationEntity();
	/**
	 * The icon is loaded once for the activity and shared by the marker. It is recycled in
	 * onDestroy, so it must not be used after that.
	 */
	BitmapDescriptor markerIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.locationchange_map_register_normal);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkin_map_hr);

		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// The zoom level is set first, and it stays in effect when locationToMapView later moves
		// the map to the marker.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
       // 获取定位信息
		locationEntity = (LocationEntity)getIntent().getSerializableExtra("locationEntity");
		if(locationEntity != null && locationEntity.getAddStr() != null){
			actionBar.setTitle(locationEntity.getAddStr());
		}	
		// initMarkOnclickListener reads locationEntity, so it must run after the intent extra has
		// been assigned above.
		initMarkOnclickListener();
		locationToMapView(locationEntity);
	}

	private void initMarkOnclickListener() {
		// The button is never added to a layout. Each time the marker is tapped,
		// BitmapDescriptorFactory.fromView turns it into a bitmap for the info window.
		final Button button = new Button(getApplicationContext());
		button.setBackgroundResource(R.drawable.baidu_popup);
		button.setTextColor(Color.BLACK);
		button.setTextSize(12);
		button.setText(locationEntity.getAddStr());

		BaiduMap.OnMarkerClickListener listener = new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				LatLng ll = marker.getPosition();
				// The marker position is turned into a screen point and back again, and the info
				// window is anchored there with a vertical offset of 0.
				Point p = mBaiduMap.getProjection().toScreenLocation(ll);
				LatLng llInfo = mBaiduMap.getProjection()
						.fromScreenLocation(p);
				InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						mBaiduMap.hideInfoWindow();
					}
				};
				mInfoWindow = new InfoWindow(BitmapDescriptorFactory
						.fromView(button), llInfo, 0, listener);
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Returning true tells the map the marker click has been handled.
				return true;
			}
		};
		mBaiduMap.setOnMarkerClickListener(listener);
	}

	/** 把经纬度信息添加到地图上 */
	public void locationToMapView(LocationEntity locationEntity) {
		LatLng point = new LatLng(locationEntity.getLongitude(), locationEntity
				.getLatitude());
		MarkerOptions markerOptions = new MarkerOptions().position(point).icon(
				markerIcon).zIndex(0);
		// The marker is drawn at z-index 0, then the map is centred on the same point while
		// keeping the current zoom.
		mBaiduMap.addOverlay(markerOptions);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
		mBaiduMap.setMapStatus(u);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
	   this.actionBar.setTitle("地图定位");
		this.actionBar.showUpButton(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView gets its destroy call here, just as it gets resume and pause below.
		mMapView.onDestroy();
		markerIcon.recycle();
	}

	/**
	 * 生命周期流程方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	/**
	 * 生命周期流程方法
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
}
