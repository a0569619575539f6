/*
 * Shows one place on a Baidu map, taken from a LocationEntity passed in the starting Intent. When
 * the entity has usable coordinates, the map centers there with a marker right away. When a
 * coordinate is zero but an address string exists, the address is geocoded asynchronously and the
 * marker is placed once the result arrives. Tapping a marker opens a popup showing the address,
 * and tapping the popup closes it. The MapView is told about resume, pause and destroy so the map
 * follows the activity's lifecycle.
 */
package com.brinemex.u8ma.bdmap;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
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
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.brinemex.u8ma.portal.framework.R;

import wa.android.uiframework.MAActionBar;
import wa.android.uiframework.MADialog;

public class BaiDuMapCommonActivity extends AppCompatActivity {

    private MapView mMapView;
    /**
     * Replaced in onCreate by the Intent extra, so after onCreate this can be null when the caller
     * passed no entity.
     */
    LocationEntity locationEntity = new LocationEntity();
    /**
     * Intent extra key under which callers put a Serializable LocationEntity for this activity.
     */
    public static final String INTENT_PARAMETER = "locationEntity";
    protected MAActionBar actionBar;
    private BaiduMap mBaiduMap;
    private InfoWindow mInfoWindow;
    private LocationEntity cachedLocation = new LocationEntity();
    private String address;
    /**
     * One descriptor is shared by every marker this activity adds. It is recycled in onDestroy,
     * after the map itself is destroyed.
     */
    BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.location_map_appoint_latlon_icon);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapview_baidu);
        // Must run before any setTitle call below, because actionBar is only assigned inside
        // initActionBar.
        initActionBar();
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // The zoom is set once here, and later recentering uses newLatLng, which moves the center
        // while keeping this level.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);

        Intent intent = getIntent();
        locationEntity = (LocationEntity) intent.getSerializableExtra(INTENT_PARAMETER);
        address = intent.getStringExtra("address");
        // On a missing entity or a missing address the method returns early, so no marker listener
        // is installed and the map stays at its default center.
        if (locationEntity == null) {
            MADialog.show("无法定位到指定地址", this, true);
            return;
        } else if (locationEntity.getLatitude() == 0 | locationEntity.getLongitude() == 0) {
            if (TextUtils.isEmpty(locationEntity.getAddStr())) {
                MADialog.show("无法定位到指定地址", this, true);
                return;
            } else {
                getLocationEntityByAddress(locationEntity.getAddStr());
                // The title is set now while the geocode runs in the background. The marker only
                // appears later, in onGetGeoCodeResult.
                actionBar.setTitle(locationEntity.getAddStr());
                // The click listener is registered on the map rather than on a marker, so it also
                // covers the marker added later by the geocode callback.
                initMarkOnclickListener();
                return;
            }
        }
        // With no address the title stays as the default set in initActionBar.
        if (locationEntity.getAddStr() != null) {
            actionBar.setTitle(locationEntity.getAddStr());
        }
        initMarkOnclickListener();
        locationToMapView(locationEntity);
    }

    private void getLocationEntityByAddress(String address) {

        // A new GeoCoder is made per lookup. Its answer arrives asynchronously in
        // mOnGetGeoCoderResultListener.
        GeoCoder mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);
        // The same text is passed both as the city and as the address to search for.
        mSearch.geocode(new GeoCodeOption().city(address).address(address));

    }

    /**
     * Initialized as a field, so it already exists when onCreate hands it to the GeoCoder.
     */
    private OnGetGeoCoderResultListener mOnGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {

        public void onGetGeoCodeResult(GeoCodeResult result) {
            // A null result or any error code ends with a dialog and no marker. Only a successful
            // result reaches locationToMapView.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                //详细地址有误
                MADialog.show("无法定位到正确的地址", BaiDuMapCommonActivity.this, true);
                return;
            }
            // Uses the LatLng overload, because the geocoder result has no LocationEntity.
            locationToMapView(result.getLocation());
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        }
    };

    private void initMarkOnclickListener() {
        // The button is built once and never attached to a layout. Its text is the address as it
        // is at this moment, and it is later turned into a bitmap by fromView, so later changes to
        // the entity do not update the popup.
        final Button button = new Button(getApplicationContext());
        button.setBackgroundResource(R.drawable.baidu_popup);
        button.setTextColor(Color.BLACK);
        button.setTextSize(12);
        button.setText(locationEntity.getAddStr());

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            // Any marker on the map opens the same popup. Returning true marks the click as
            // handled.
            public boolean onMarkerClick(final Marker marker) {
                //从marker中获取经纬度
                LatLng ll = marker.getPosition();
                //将marker所在的经纬度的信息转化成屏幕上的坐标
                Point p = mBaiduMap.getProjection().toScreenLocation(ll);
                // Projecting to screen and back yields the marker's position again, and with a y
                // offset of 0 the window is anchored right at the marker.
                LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
                //为弹出的InfoWindow添加点击事件
                InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                    public void onInfoWindowClick() {

                        mBaiduMap.hideInfoWindow();
                    }
                };
                //创建InfoWindow, 传入view, 地理坐标, y 轴偏移量
                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), llInfo, 0, listener);
                //显示InfoWindow
                mBaiduMap.showInfoWindow(mInfoWindow);
                return true;
            }
        });
    }

    /**
     * 在mapview中标记定位entity的经纬度并将地图中心移到该位置
     */
    public void locationToMapView(LocationEntity locationEntity) {

        //将mapview的中心定位到当前经纬度
        LatLng point = new LatLng(locationEntity.getLatitude(),
                locationEntity.getLongitude());

        // Each call adds another overlay and none is removed, so repeated calls leave several
        // markers on the map.
        MarkerOptions options = new MarkerOptions().position(point).icon(markerIcon).zIndex(0);
        mBaiduMap.addOverlay(options);

        // Moves the center to the marker while keeping the zoom level of 14 set in onCreate.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(point);
        mBaiduMap.setMapStatus(msu);
    }

    /**
     * Same steps as the LocationEntity overload, for a coordinate that already comes as a LatLng,
     * such as a geocode result.
     */
    public void locationToMapView(LatLng point) {

        MarkerOptions options = new MarkerOptions().position(point).icon(markerIcon).zIndex(0);
        mBaiduMap.addOverlay(options);

        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(point);
        mBaiduMap.setMapStatus(msu);
    }

    protected void initActionBar() {
        actionBar = MAActionBar.attach(this);
        actionBar.setTitle("地图定位");
        actionBar.showUpButton(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up button in the action bar closes the activity.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // Freed only after the map view is destroyed, so no marker still uses the bitmap at that
        // point.
        markerIcon.recycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }
}
