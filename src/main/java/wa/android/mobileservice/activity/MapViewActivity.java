/*
 * Shows one place on a Baidu map. A caller passes a title, an optional "latitude,longitude" string
 * and a place text through show(). onCreate either drops a marker straight from the coordinates
 * or, when they are empty, starts a geocode of the place text whose answer arrives in
 * onGetGeoCodeResult. The map view is forwarded pause, resume and destroy events, and the geocoder
 * is released on destroy when one was created. With the simulator debug flag set no map work is
 * done, and only the action bar is set up.
 */
package wa.android.mobileservice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import wa.android.FrameWorkConfig;

import galnovex.u8.ma.mobileservice.R;

public class MapViewActivity extends BaseActivity implements OnGetGeoCoderResultListener {

	MapView mMapView;
	BaiduMap mBaiduMap;

	private SDKReceiver mReceiver;
	public final static String TITLE_KEY = "titlekey";
	public final static String ITEMID_KEY = "itemidkey";
	public final static String ITEMVALUE_KEY = "itemvaluekey";
	String titleString = "";
	String itemIdString = "";
	String itemValueString = "";

	/**
	 * Created only in the geocode branch of onCreate, so it stays null when coordinates were
	 * given.
	 */
	GeoCoder mSearch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_view_ms);
		initProgressDlg();
		// show() always puts all three extras, so getExtras() is non-null when the activity is
		// started that way.
		titleString = getIntent().getExtras().getString(TITLE_KEY);
		itemIdString = getIntent().getExtras().getString(ITEMID_KEY);
		itemValueString = getIntent().getExtras().getString(ITEMVALUE_KEY);
		Log.e("mapdebug", "titleString==" + titleString);
		Log.e("mapdebug", "itemIdString==" + itemIdString);
		Log.e("mapdebug", "itemValueString==" + itemValueString);
		// 获取地图控件引用
		if(!FrameWorkConfig.WA_ISDEBUG_SIMULATOR){
			mMapView = (MapView) findViewById(R.id.bmapView);
			mBaiduMap = mMapView.getMap();

			if (!TextUtils.isEmpty(itemIdString)) {
				// Coordinates come latitude first: "31.2,121.5" puts the marker at latitude 31.2,
				// longitude 121.5. With fewer than two parts nothing is drawn, and the place text
				// is not tried either.
				String[] array = itemIdString.split(",");// 纬度,经度
				if (array.length >= 2) {
					float locLatitude = Float.valueOf(array[0]);
					float locLongitude = Float.valueOf(array[1]);
					// 地图初始化
					mBaiduMap.clear();
					LatLng latLng = new LatLng(locLatitude, locLongitude);
					OverlayOptions overlayOptions = new MarkerOptions()
							.position(latLng)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka));
					mBaiduMap.addOverlay(overlayOptions);
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));

				}
			} else {
				mSearch = GeoCoder.newInstance();
				mSearch.setOnGetGeoCodeResultListener(this);
				if (itemValueString != null) {
					progressDlg.show();
					// The same text is passed as both city and address. The progress dialog stays
					// up until the result callback dismisses it.
					mSearch.geocode(new GeoCodeOption().city(itemValueString)
							.address(itemValueString));
				}
			}
		}

		initActionBar();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Dismissed first so the dialog also closes on the failure path.
		progressDlg.dismiss();
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapViewActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// Clearing drops any earlier overlay so only the found location is marked.
		mBaiduMap.clear();
		if (result.getLocation() != null) {
			Log.e("mapdebug", "纬度：" + result.getLocation().latitude);
			Log.e("mapdebug", "经度：" + result.getLocation().longitude);
			OverlayOptions overlayOptions = new MarkerOptions()
					.position(result.getLocation())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka));
			mBaiduMap.addOverlay(overlayOptions);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
			Toast.makeText(
					MapViewActivity.this,
					String.format("纬度：%f 经度：%f", result.getLocation().latitude,
							result.getLocation().longitude), Toast.LENGTH_LONG)
					.show();
		} else {
			Toast.makeText(
					MapViewActivity.this,
					String.format("定位信息出错！"), Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapViewActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		mBaiduMap.clear();
		OverlayOptions overlayOptions = new MarkerOptions()
				.position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_marka));
		mBaiduMap.addOverlay(overlayOptions);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));

		Toast.makeText(MapViewActivity.this, result.getAddress(),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Matches the broadcast action exactly against two strings; any other action is only
			// logged.
			String s = intent.getAction();
			Log.d("tag", "action: " + s);
			if (s.equals("permission check error")) {
				toastMsg("key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
			} else if (s.equals("network error")) {
				toastMsg("网络出错");
			}
		}
	}

	public static void show(Context context, String title, String itemId,
			String itemValue) {
		Intent it = new Intent();
		// The extras keys set here are the ones onCreate reads back.
		it.setClass(context.getApplicationContext(), MapViewActivity.class);
		it.putExtra(TITLE_KEY, title);
		it.putExtra(ITEMID_KEY, itemId);
		it.putExtra(ITEMVALUE_KEY, itemValue);
		context.startActivity(it);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		// Falls back to an empty title when the extra was absent.
		actionBar.setTitle(titleString != null ? titleString : "");
		actionBar.showUpButton(true);
	}

	@Override
	protected void onPause() {
		// mMapView is null in simulator mode, which is why each lifecycle hook checks it first.
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
		super.onDestroy();
	}
}
