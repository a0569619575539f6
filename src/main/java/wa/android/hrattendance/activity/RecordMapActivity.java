/*
 * Shows one day's attendance punch records as markers on a Baidu map. When the intent's "isShow"
 * flag is set, onCreate keeps only the records with a usable "location". updateMapView groups
 * those records into points, sorts the points from latest to earliest by the "time" of each
 * point's first record, and fills geoPointlist with their coordinates. addPointToMapView and
 * drawLineToMapView both read that list, so they must run after it. The header shows the intent's
 * date, and the menu button opens the list view for the same date.
 */
package wa.android.hrattendance.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import wa.android.common.hr.activity.BaseActivity;

import galnovex.u8.ma.hrattendance.R;

public class RecordMapActivity extends BaseActivity {
	public static final String RECORDDATE = "recorddate";
	/**
	 * Key prefix for records with no name. A counter is appended so that each such record becomes
	 * its own point.
	 */
	private String nullpointName = "nopointname";// 为空时使用的点名
	private BaiduMap mBaiduMap;
	private MapView mMapView = null;
	private String recordlistDate = ""; // 默认显示的日期（顶部用）
	// 地图上的气泡
	private InfoWindow mInfoWindow;
	/**
	 * Records kept from the intent: only those whose "location" is non-null, non-empty and not
	 * just ",".
	 */
	private List<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
	/**
	 * Point key to records. Records with the same ordinary name share one key, while nameless
	 * records and "无考勤" records get numbered keys so each stays a separate point.
	 */
	private HashMap<String, List<HashMap<String, String>>> pointSet = new HashMap<String, List<HashMap<String, String>>>();// 点的集合(mark名相同)
	/**
	 * Each entry is one point's record list. It is filled and sorted latest-first in
	 * updateMapView.
	 */
	List<ArrayList<HashMap<String, String>>> pointList;// 按时间倒序排列显示在地图上的点
	/**
	 * Filled in the same order as geoPointlist, so index n in both lists refers to the same point.
	 */
	private List<List<HashMap<String, String>>> popupListGroup = new ArrayList<List<HashMap<String, String>>>();
	/** 点在地图上的坐标 */
	private List<LatLng> geoPointlist = new ArrayList<LatLng>();// 路径点

	private Marker lastmarker = null;// 上一个mark
	/**
	 * Set from the "isShow" extra. When false, nothing is drawn and only a toast is shown.
	 */
	private boolean isShow = false;
	// 标记点图标
	BitmapDescriptor bdA = BitmapDescriptorFactory
	        .fromResource(R.drawable.record_map_point_normal);
	BitmapDescriptor bdB = BitmapDescriptorFactory
	        .fromResource(R.drawable.record_map_point_pressed);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recordmap_hr);
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14);// 设置缩放级别
		mBaiduMap.setMapStatus(mapStatusUpdate);
		// 接收日志数据
		recordlistDate = getIntent().getStringExtra(RECORDDATE);
		isShow = getIntent().getBooleanExtra("isShow", false);
		if (isShow) {
			recordlistDate = getIntent().getStringExtra(RECORDDATE);
			// The "listdata" extra is cast unchecked to a list of maps read by key ("location",
			// "name", "time", "address").
			List<HashMap<String, String>> listdata = (List<HashMap<String, String>>) getIntent()
					.getExtras().get("listdata");

			if (listdata != null && listdata.size() > 0) {
				for (int i = 0; i < listdata.size(); i++) {
					HashMap<String, String> bean = listdata.get(i);
					if (bean.get("location") != null && !bean.get("location").equals("") && !bean.get("location").equals(",")) {
						listItem.add(bean);
					}
				}

			}
			// Order matters: updateMapView builds geoPointlist, which the two drawing calls after
			// it read.
			initMarkOnclickListener();
			updateMapView();
			addPointToMapView();
			drawLineToMapView();
		} else {
			toastMsg("无移动打卡记录");
		}
	}

	private void drawLineToMapView() {
		// A line needs at least two points. With zero or one point, only markers are shown.
		if(geoPointlist.size()>1){
			LatLng[] pointsSize = new LatLng[geoPointlist.size()];
			for (int j = 0; j < geoPointlist.size(); j++) 
				pointsSize[j] = geoPointlist.get(j);
			
			// The line follows geoPointlist order, so it runs from the latest point to the
			// earliest.
			PolylineOptions overlayOptions = new PolylineOptions()
			.points(geoPointlist).color(0x7e0000ff).visible(true).width(2);
		    mBaiduMap.addOverlay(overlayOptions);
		
		}
	}

	/**
	 * Groups listItem into pointSet, orders the groups by time, then converts each group's first
	 * record into a map coordinate.
	 */
	protected void updateMapView() {
		// One counter is shared by nameless and "无考勤" keys. For example, nameless, "无考勤", nameless
		// records get keys nopointname1, <name>2, nopointname3, so no key repeats.
		int i = 1;
		for (HashMap<String, String> map : listItem) {
			// A null or empty name fails both branches below, so a nameless record lands only
			// here. Its copy is labelled "外出".
			if (map.get("name") == null || "".equals(map.get("name"))) {
				List<HashMap<String, String>> mApList = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> mpmap = new HashMap<String, String>();
				mpmap.put("time", map.get("time"));
				mpmap.put("location", map.get("location"));
				mpmap.put("address", map.get("address"));

				mpmap.put("name", "外出");
				mApList.add(mpmap);
				pointSet.put(nullpointName+i, mApList);
				i++;
			} 
			// Each record whose name contains "无考勤" becomes its own point keyed by name plus
			// counter, even if the name repeats.
			if (map.get("name") != null && map.get("name").contains("无考勤")) {//如果打卡位置为无考勤，需要将其独立出来，做为独立的点。
				List<HashMap<String, String>> mApList = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> mpmap = new HashMap<String, String>();
				mpmap.put("time", map.get("time"));
				mpmap.put("location", map.get("location"));
				mpmap.put("address", map.get("address"));
				mpmap.put("name", map.get("name"));
				mApList.add(mpmap);
				pointSet.put(map.get("name")+i, mApList);
				i++;
			} else if (map.get("name") != null && !"".equals(map.get("name"))) {//打卡位置不为无考勤的按照地址归纳起来
				List<HashMap<String, String>> mApList = pointSet.get(map
						.get("name"));
				if (mApList != null && mApList.size() != 0) {
					HashMap<String, String> mpmap = new HashMap<String, String>();
					mpmap.put("time", map.get("time"));
					mpmap.put("location", map.get("location"));
					mpmap.put("address", map.get("address"));
					mpmap.put("name", map.get("name"));
					mApList.add(mpmap);
					pointSet.put(map.get("name"), mApList);
				} else {
					List<HashMap<String, String>> mApList1 = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> mpmap = new HashMap<String, String>();
					mpmap.put("time", map.get("time"));
					mpmap.put("location", map.get("location"));
					mpmap.put("address", map.get("address"));
					mpmap.put("name", map.get("name"));
					mApList1.add(mpmap);
					pointSet.put(map.get("name"), mApList1);
				}
			}
		}

		// 按每个点首条记录的时间倒序排列各点
		Iterator<String> iterator = pointSet.keySet().iterator();
        // Points are gathered in HashMap iteration order, which is unspecified; the sort below
        // fixes the order.
        pointList = new ArrayList<ArrayList<HashMap<String, String>>>();
		while (iterator.hasNext()) {
			Object key = iterator.next();
			List<HashMap<String, String>> entry = pointSet.get(key);
			// Safe to cast because every list stored in pointSet above is created as an ArrayList.
			ArrayList<HashMap<String, String>> currentPointList = (ArrayList<HashMap<String, String>>) entry;
			pointList.add(currentPointList);
		}
		// Bubble sort that swaps whenever the left time is earlier. For example, "08:30" then
		// "12:00" swaps to "12:00", "08:30", giving a latest-first order. Equal times stay in
		// place.
		for (int m = 1; m < pointList.size(); m++) {
			for (int j = 0; j < pointList.size() - m; j++) {
				String time1 = pointList.get(j).get(0).get("time");
				String time2 = pointList.get(j + 1).get(0).get("time");
				if (isDateBefore(time1, time2)) {
					ArrayList<HashMap<String, String>> currentPoint = pointList
							.get(j);
					ArrayList<HashMap<String, String>> nextPoint = pointList
							.get(j + 1);
					pointList.set(j, nextPoint);
					pointList.set(j + 1, currentPoint);
				}
			}

		}
		// Rebuilt here, so addPointToMapView and drawLineToMapView see only the sorted points.
		geoPointlist = new ArrayList<LatLng>();
		for (int n = 0; n < pointList.size(); n++) {

			// A grouped point is placed at its first record's location. The other records in the
			// group do not move it.
			HashMap<String, String> firstRecord = pointList.get(n).get(0);
			popupListGroup.add(pointList.get(n));
			/** 点在地图上的坐标 */

			String[] location = firstRecord.get("location").split(",");
			/** 点在地图上的纬度 */
			Double geoLat = Double.valueOf(location[0]).doubleValue();
			/** 点在地图上的经度 */
			Double geoLng = Double.valueOf(location[1]).doubleValue();

			LatLng point = new LatLng(geoLat, geoLng);
			geoPointlist.add(point);
		}
	}

	/**
	 * 向地图上添加点
	 * */
	private void addPointToMapView() {
		// zIndex follows list position. Each marker uses the same bdA icon.
		for (int j = 0; j < geoPointlist.size(); j++) {
			LatLng llA = geoPointlist.get(j);
			
			MarkerOptions ooA = new MarkerOptions().position(llA).icon(bdA)
					.zIndex(j);
			
			mBaiduMap.addOverlay(ooA);
		}

		// Centers the map on the first point, which after sorting is the one with the latest time.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(geoPointlist.get(0));
		mBaiduMap.setMapStatus(u);
		
	}

	private void initMarkOnclickListener() {
		// Marker clicks do nothing further and return true.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				return true;
			}
		});
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle("出勤记录");
		View customView = LayoutInflater.from(this).inflate(
				R.layout.layout_checkrecord_actionbar_hr, null);
		TextView dateText = (TextView) customView
				.findViewById(R.id.text_date);
		// Shows the date string from the intent's RECORDDATE extra unchanged.
		dateText.setText(recordlistDate);
		actionBar.showCustomView(customView);

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.checkmap, menu);
		MenuItem menuItem = menu.findItem(R.id.action_switch_view);
		View customView = MenuItemCompat.getActionView(menuItem);
		ImageButton btn = (ImageButton) customView
				.findViewById(R.id.button_switch);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到列表视图
				
				Intent intent = new Intent();

				HashMap<String, String> map = new HashMap<String, String>();
				map.put(RECORDDATE, recordlistDate);
				// The list view receives the same date so it opens on the day shown here.
				intent.putExtra(RECORDDATE, recordlistDate);
				intent.setClass(RecordMapActivity.this, RecordListActivity.class);
				// If RecordListActivity is already in the task, the activities above it are
				// cleared and it is reused instead of stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			
			}
		});
		return true;
	}

	/**
	 * 第一个时间早于第二个时间返回true
	 * */
	@SuppressLint("SimpleDateFormat")
	public boolean isDateBefore(String one, String two) {
		boolean isbefore = false;
		Date date1 = new Date();
		Date date2 = new Date();
		// Only "HH:mm" is parsed, so both values are times of day on the same base date. For
		// example, "09:05" against "17:30" gives true. If a parse fails, the affected value keeps
		// its new Date() instant from above.
		SimpleDateFormat sdformat = new SimpleDateFormat("HH:mm");
		try {
			date1 = sdformat.parse(one);
			date2 = sdformat.parse(two);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Strictly earlier, so equal times return false.
		if (date1.before(date2)) {
			isbefore = true;
		}
		return isbefore;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView lifecycle is forwarded from each activity callback: destroy, resume and
		// pause.
		mMapView.onDestroy();
		// Frees the marker bitmaps once the map is gone.
		bdA.recycle();
		bdB.recycle();
	}
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
}
