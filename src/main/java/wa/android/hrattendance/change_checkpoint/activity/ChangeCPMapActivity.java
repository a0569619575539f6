/*
 * Shows a map where the user picks an attendance check point near their position, either joining
 * an existing one or registering a new location. On create it reads a permission flag, wires the
 * four range buttons and the map, then starts a location client that polls every second; the first
 * fix centres the map and requests nearby check points. The response's near items become
 * CheckPointEntity objects tagged with a distance band, and initOverLay draws markers for every
 * band up to the selected range. Marker, long-press, my-location and map clicks share selection
 * state and drive the bottom panel through updateBottomWeidgtStatus, whose button opens either the
 * join screen or the register screen. Reverse geocoding fills the panel address asynchronously and
 * stores it in myGeoLocationName for the register screen.
 */
package wa.android.hrattendance.change_checkpoint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.DataItem;
import nc.vo.wa.component.common.DataItemGroup;
import nc.vo.wa.component.common.DataItemList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.hr.activity.BaseActivity;
import wa.android.constants.WABaseServers;
import wa.android.hr.constants.ActionTypes;
import wa.android.hr.constants.WAPermission;
import wa.android.hrattendance.change_checkpoint.view.CheckPointEntity;
import wa.android.hrattendance.change_checkpoint.view.CommonHandler;
import wa.android.hrattendance.change_checkpoint.view.ZoomControlView;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;

import galnovex.u8.ma.hrattendance.R;

public class ChangeCPMapActivity extends BaseActivity {
	
	/**
	 * Set to null in onDestroy; the location listener checks it so fixes that arrive after
	 * destruction are ignored.
	 */
	MapView mMapView ;
	/**
	 * True until the first location fix, which alone centres the map and sends the check-point
	 * request, although fixes keep arriving every second.
	 */
	boolean isFirstLoc = true;
	/**
	 * Result of the "TM1202" permission check; it decides whether the bottom panel offers a
	 * register button and whether reverse-geocoded addresses are shown.
	 */
	private boolean isCheckReg = false;
	
	// 存放从服务器返回的所有附近考勤点的list
	List<CheckPointEntity> checkPoints = new ArrayList<CheckPointEntity>();
	// 存放限定半径范围内的考勤点的集合
	private List<CheckPointEntity> checkPointsCurrent = new ArrayList<CheckPointEntity>();
	
	/**
	 * Raw server response kept so initIntentDatas can rebuild its groups when the user joins a
	 * check point.
	 */
	private DataItemList dataItemList;
	// 2000,4000,6000,8000为常量
	public static final int RANGE_2000 = 2000;
	public static final int RANGE_4000 = 4000;
	public static final int RANGE_6000 = 6000;
	public static final int RANGE_8000 = 8000;
	
	// 设置百度地图缩放到2000的范围
	public final static int zoom2000 = 15;
	// 设置百度地图缩放到4000的范围
	public final static int zoom4000 = 14;
	// 设置百度地图缩放到6000的范围
	public final static int zoom6000 = 13;
	// 设置百度地图缩放到8000的范围
	public final static int zoom8000 = 12;
	
	/**
	 * Started in initBaiDuMap and stopped in onDestroy.
	 */
	LocationClient mLocClient;
	//自定义定位图标
	BitmapDescriptor bdIconMyLocationNormal;
	BitmapDescriptor bdIconMyLocationPress;
	BitmapDescriptor bdIconJoinCheckPointNormal;
	BitmapDescriptor bdIconJoinCheckPointPress;
	BaiduMap mBaiduMap ;

	/**
	 * Marker type values stored in each marker's extra-info bundle under MARKER_CHECKPOINT_TYPE;
	 * onMarkerClick branches on them.
	 */
	public static final String MARKER_TYPE_NEAR = "near";
	public static final String MARKER_TYPE_CURRENT = "current";
	public static final String MARKER_TYPE_LONGPRESS = "longPress";
	public static final String MARKER_CHECKPOINT_NAME = "checkPointName";
	public static final String MARKER_CHECKPOINT_ADDRESS = "checkPointAddress";
	public static final String MARKER_CHECKPOINT_TYPE = "markerType";
	public static final String MARKER_CHECKPOINT_ID = "checkPointId";
	// 传递位置经纬度信息
	public static final String REG_LOCATION_JINGWEIDU = "regLocationJingWeiDu";
	public static final String REG_LOCATION_ADDRESS = "regLocationAddress";
	
	// 缩放比例控件
	private ZoomControlView zcvZomm ;
	/**
	 * Latest location fix; it stays null until the first fix arrives and is used for distances,
	 * the request parameter and the register button.
	 */
	private BDLocation myLocation;
	
	/**
	 * Point chosen by the last long press; the register button sends it instead of myLocation
	 * while isClickLongPressCp is true.
	 */
	private BDLocation longPressLocation;
	
	private PopupWindow pWindow;

	LinearLayout llPW;
	
	TextView tvRange2000, tvRange4000, tvRange6000, tvRange8000, tvCpAddress;
	
	/**
	 * markerChangeLast is the selected near check-point marker, read by the join button for its
	 * id; markerLongClickLast is the marker at the long-press point, removed when another point is
	 * chosen.
	 */
	public Marker markerChangeLast, markerLongClickLast;
	GeoCoder mSearch = null;
	/**
	 * Address from the latest reverse-geocode result, or "" when geocoding fails; passed to the
	 * register screen as the address.
	 */
	private String myGeoLocationName = "";
	
	/**
	 * True while the long-press marker is the active choice; set by a long press, cleared when my
	 * location or a near marker is clicked.
	 */
	private boolean isClickLongPressCp = false;
	
	private List<TextView> tvs = new ArrayList<TextView>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_cp_map_hr);
		// The permission lookup must run before isPermissible is read on the next line.
		WAPermission.get(this, null);
		isCheckReg = WAPermission.isPermissible("TM1202");

		// The progress dialog must exist before initBaiDuMap starts location, because the first
		// fix calls requestCheckPointDatas, which shows it.
		initProgressDlg();
		
		// Range buttons are wired before the map so a button press can already find mBaiduMap
		// assigned by the time any click is handled.
		initWegdit();
		
		initBaiDuMap();
	}
	
	
	/**
	 * 地图相关所有方法
	 */
	public void initBaiDuMap() {

		//定位图标
		bdIconMyLocationNormal = BitmapDescriptorFactory.fromResource(R.drawable.locationchange_map_register_normal);
		bdIconMyLocationPress = BitmapDescriptorFactory.fromResource(R.drawable.locationchange_map_register_pressed);
		bdIconJoinCheckPointNormal = BitmapDescriptorFactory.fromResource(R.drawable.locationchange_map_join_normal);
		bdIconJoinCheckPointPress = BitmapDescriptorFactory.fromResource(R.drawable.locationchange_map_join_pressed);
		
		

		// Zoom is driven by the custom ZoomControlView and the range buttons instead of the map's
		// built-in controls.
		mMapView  = (MapView) findViewById(R.id.bmapView);
		// 隐藏百度地图上面的放大 缩小按钮
		mMapView.showZoomControls(false);
		
		// 百度地图定制缩放按钮
		zcvZomm = (ZoomControlView) this.findViewById(R.id.ZoomControlView);
		zcvZomm.setMapView(mMapView);
		
		// Starts at zoom2000, matching the 2000 m range that the first response is filtered with.
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 设置百度地图初次缩放级别
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom2000).build()));
		
		// 设置初始点击状态以及入参 false 为非定位点击
		setMyLocationClick(false);
		// 定位初始化
		try
		{
			// A failed construction is only printed; the registerLocationListener call below then
			// runs on a null client.
			mLocClient = new LocationClient(this);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Runs on every fix (scan span 1000 ms); each fix moves the my-location dot, but only the
		// first one triggers the network request.
		mLocClient.registerLocationListener(new BDLocationListener()
		{
			@Override
			public void onReceiveLocation(BDLocation bdLocation)
			{
				// map view 销毁后不在处理新接收的位置
				if (bdLocation == null || mMapView == null)
					return;

				// Stored before the request is sent, because createRequestVo and setList read
				// myLocation for the position and the distances.
				myLocation = bdLocation;

				MyLocationData locData = new MyLocationData.Builder().accuracy(bdLocation.getRadius()).direction(100)
						.latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();

				// The accuracy circle uses the fix radius; direction is fixed at 100 rather than
				// taken from the fix.
				mBaiduMap.setMyLocationData(locData);
				// 首次定位成功后，将地图移动到当前位置
				if (isFirstLoc)
				{
					// Cleared before the request so later fixes cannot send it again.
					isFirstLoc = false;

					MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.newLatLng(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
					mBaiduMap.animateMapStatus(mapstatusupdate);
					
					//发起网络请求获取数据
					requestCheckPointDatas();
					
				}
				
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll is the map SDK's own latitude/longitude system, so fixes can be drawn without
		// conversion; the scan span sets a fix every 1000 ms.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		// 关键点：实现 BaiduMap.OnMyLocationClickListener
		mBaiduMap.setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {

			@Override
			public boolean onMyLocationClick() {
				// Choosing my location drops any long-press marker and makes the register button
				// use myLocation again.
				if (markerLongClickLast != null){
					markerLongClickLast.remove();
					isClickLongPressCp = false;
				}
				// 点击我的位置
				setMyLocationClick(true);
				// 更新底部弹框状态
				updateBottomWeidgtStatus(0, "我的位置", "正在获取地理信息...");
				// The panel shows a placeholder address until the reverse-geocode callback writes
				// the real one into tvCpAddress.
				LatLng cenpt = new LatLng(myLocation.getLatitude(),myLocation.getLongitude());
				//反Geo搜索
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(cenpt));
				return true;
			}
		});
		
		// A long press creates a temporary pressed-icon marker, deselects the near marker and my
		// location, and geocodes the point for the panel.
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
			
			@Override
			public void onMapLongClick(LatLng latLng) {
				if (latLng != null){
					// Wrapped in a BDLocation so the register button can read it the same way as
					// myLocation.
					BDLocation drawLocation = new BDLocation();
					drawLocation.setLatitude(latLng.latitude);
					drawLocation.setLongitude(latLng.longitude);
					
					longPressLocation = drawLocation;
					
					// Set before the panel is updated so the register button installed there sends
					// this point.
					isClickLongPressCp = true;
					// 移除上一个长按选取的点的覆盖物
					if (markerLongClickLast != null)
						markerLongClickLast.remove();
					// 设置点击的位置非定位点
					setMyLocationClick(false);
					// 前一个选中的覆盖物设置正常状态的覆盖物
					if (markerChangeLast != null)
						markerChangeLast.setIcon(bdIconJoinCheckPointNormal);

					MarkerOptions options = new MarkerOptions().position(latLng)
							 .icon(bdIconMyLocationPress) ;
					// The marker is tagged longPress so a later click on it goes to the longPress
					// branch of onMarkerClick.
					Marker marker = (Marker) mBaiduMap.addOverlay(options);
					// 将附加信息放在覆盖物中 传递给getExtraInfo()

					Bundle bundle = new Bundle();
					bundle.putString(MARKER_CHECKPOINT_TYPE, MARKER_TYPE_LONGPRESS);
					marker.setExtraInfo(bundle);

					// Kept so the next long press, a my-location click or a near-marker click can
					// remove it.
					markerLongClickLast = marker;
					
					// 更新底部弹框状态
					updateBottomWeidgtStatus(0, "我选取的点", "正在获取地理信息...");
					//反Geo搜索
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(latLng));
				}
			}
		});
		
		// 关键点：实现 BaiduMap.OnMarkerClickListener
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Every marker in this activity gets an extra-info bundle when added, so the type
				// lookup has a bundle to read.
				Bundle bundle = marker.getExtraInfo();
				String markerType = bundle.getString(MARKER_CHECKPOINT_TYPE);
				// 当附近店前点选中标注
				if (MARKER_TYPE_NEAR.equals(markerType)) {
					if (markerLongClickLast != null){
						markerLongClickLast.remove();
						isClickLongPressCp = false;
					}
					// Near marker: the long-press choice is dropped, this marker gets the pressed
					// icon, and the panel switches to type 1 with the join button.
					setMarkClickStatus(marker);
					String chenckPointName = bundle.getString(MARKER_CHECKPOINT_NAME);
					String chenckPointAddress = bundle
							.getString(MARKER_CHECKPOINT_ADDRESS);
					updateBottomWeidgtStatus(1, chenckPointName,
							chenckPointAddress);
				} else if (MARKER_TYPE_LONGPRESS.equals(markerType)) {// 长按地图选择点的覆盖物

					// Clicking the long-press marker again re-highlights it and shows the last
					// geocoded address without geocoding again.
					if (markerLongClickLast != null){
						markerLongClickLast.setIcon(bdIconMyLocationPress);
					}

					// myGeoLocationName is never null here (it is "" after a failed lookup), so
					// this branch always updates the panel.
					if (null != myGeoLocationName) {
						updateBottomWeidgtStatus(0, "我选取的点", myGeoLocationName);
					}
				}
				return true;
			}
		});
		
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		// Only reverse geocoding is used; the forward-geocode callback is left empty. The click
		// listeners above call mSearch only when they fire, after this assignment.
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
		    @Override
		    public void onGetGeoCodeResult(GeoCodeResult result) {
		    }

		    @Override
		    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		        // On failure the stored name is reset to "" so the register screen never receives
		        // an address from an earlier point.
		        if (result == null
		                || result.error != SearchResult.ERRORNO.NO_ERROR) {
		        	myGeoLocationName = "";
		        	tvCpAddress.setText("暂未获取到地理信息");
		        }else{
		        	// The address is stored in every case but written to the panel only with the
		        	// register permission; without it the panel keeps its prompt text.
		        	myGeoLocationName = result.getAddress();
		        	if (isCheckReg) {
        				tvCpAddress.setText(result.getAddress());
		        	} 
		        }
		    }
		});
		
		
		// 关键点：实现 BaiduMap.OnMapClickListener
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			// A plain map tap deselects my location, the near marker and the long-press marker
			// (which keeps its overlay but gets the normal icon), then hides the panel.
			@Override
			public void onMapClick(LatLng point) {
				// 设置点击在我的位置图标为普通状态非选中状态
				setMyLocationClick(false);
				// 前一个选中的覆盖物置为 非选中状态图片方法
				if (markerChangeLast != null) {
					markerChangeLast
							.setIcon(bdIconJoinCheckPointNormal);
				}

				// The long-press marker is only dimmed, not removed, so it can be clicked again to
				// restore its panel.
				if (markerLongClickLast != null){
					markerLongClickLast.setIcon(bdIconMyLocationNormal);
				}
				// 隐藏底部弹出的PopWindow
				setPwGone();

			}

			@Override
			public void onMapPoiClick(MapPoi poi) {
			}
		});
	}

	/**
	 * 该方法为设置覆盖物选中状态的方法 设置覆盖物选中图标的所有方法
	 */
	public void setMarkClickStatus(Marker marker) {
		// 设置点击在我的位置图标为普通状态非选中状态
		setMyLocationClick(false);
		// 前一个选中的覆盖物置为 非选中状态图片方法
		if (markerChangeLast != null) {
			markerChangeLast.setIcon(bdIconJoinCheckPointNormal);
		}

		// setMyLocationClick has already reset and nulled the previous selection, so this marker
		// becomes the only pressed near marker.
		markerChangeLast = marker;
		marker.setIcon(bdIconJoinCheckPointPress);
	}

	/**
	 * 设置地图缩放到指定级别 入参的范围为（0-19）
	 * 
	 * @param zoom
	 */
	public void setBdMapZoom(int zoom) {
		// Keeps the current centre and changes only the zoom level; the range buttons pass 15, 14,
		// 13 or 12 for 2000 to 8000 m.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).build()));
	}

	/**
	 * 设置点击我的位置选中状态以及非选中状态的方法 
	 * 入参为true 点击在我的位置注册图标
	 * false 为点击在我的位置普通状态的中心点图标
	 */
	public void setMyLocationClick(boolean isMyLocationClick) {
		// 当有选中点击覆盖物时清空选中点覆盖 物以及存入变量
		if (markerChangeLast != null) {
			// Any selected near marker is deselected and forgotten, so the join button must be
			// reached through a fresh marker click.
			markerChangeLast.setIcon(bdIconJoinCheckPointNormal);
			markerChangeLast = null;
		}
		// true shows the pressed icon on the my-location dot, false the normal icon; NORMAL mode
		// means the map does not follow the location.
		if (isMyLocationClick) {
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, false,
					bdIconMyLocationPress));
		} else {
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, false,
					bdIconMyLocationNormal));
		}

	}
	
	/**
	 * 计算两点之间的距离，返回值单位是米
	 */
	private static final double EARTH_RADIUS = 6378137.0;  

    /**
     * Degrees to radians, e.g. 180 becomes pi.
     */
    private static double rad(double d) {  
        return d * Math.PI / 180.0;  
    }  

    /**
     * Haversine great-circle distance in metres on a sphere with radius EARTH_RADIUS. Example: two
     * points with the same longitude and latitudes 0.01 degrees apart give a = 1.7453e-4 rad, s =
     * a, times 6378137 = about 1113.195 m, which setList puts in the 2000 band.
     */
    public static double distanceOfTwoPoints(double lat1, double lng1, double lat2, double lng2) {  
        double radLat1 = rad(lat1);  
        double radLat2 = rad(lat2);  
        double a = radLat1 - radLat2;  
        double b = rad(lng1) - rad(lng2);  
        // a and b are the latitude and longitude differences in radians; the asin/sqrt form stays
        // accurate for short distances.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));  
        s = s * EARTH_RADIUS;  
        // Rounds to four decimal places, e.g. 1113.19491 becomes 1113.1949.
        s = Math.round(s * 10000) / 10000.0;  
        return s;  
    }

	/** 
	 * 设置范围按钮界面的 的状态
	 * @param tv
	 */
	public void setRangeTvBg(TextView tv) {
		// Buttons are compared by identity; exactly one button gets its pressed drawable, and any
		// other view passed in changes nothing. Left, middle and right drawables follow the button
		// positions.
		if (tv == tvRange2000) {
			tvRange2000
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.locationchange_scopebtn_left_pressed));
			tvRange4000
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.locationchange_scopebtn_middle_normal));
			tvRange6000
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.locationchange_scopebtn_middle_normal));
			tvRange8000
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.locationchange_scopebtn_right_normal));
		} else if (tv == tvRange4000) {
			tvRange2000.setBackgroundDrawable(getResources().getDrawable(R.drawable.locationchange_scopebtn_left_normal));
			tvRange4000
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.locationchange_scopebtn_middle_pressed));
			tvRange6000
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.locationchange_scopebtn_middle_normal));
			tvRange8000
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.locationchange_scopebtn_right_normal));
		} else if (tv == tvRange6000) {
			tvRange2000.setBackgroundDrawable(getResources().getDrawable(R.drawable.locationchange_scopebtn_left_normal));
			tvRange4000
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.locationchange_scopebtn_middle_normal));
			tvRange6000
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.locationchange_scopebtn_middle_pressed));
			tvRange8000
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.locationchange_scopebtn_right_normal));
		} else if (tv == tvRange8000) {
			tvRange2000.setBackgroundDrawable(getResources().getDrawable(R.drawable.locationchange_scopebtn_left_normal));
			tvRange4000
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.locationchange_scopebtn_middle_normal));
			tvRange6000
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.locationchange_scopebtn_middle_normal));
			tvRange8000
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.locationchange_scopebtn_right_pressed));
		}
	}
	
	/**
	 * 初始化按钮监听事件
	 */
	public void initWegdit() {
		// 范围按钮控件初始化
		tvRange2000 = (TextView) findViewById(R.id.textView1);
		// The four range buttons are taken from the layout in order, 2000 to 8000 m.
		tvRange4000 = (TextView) findViewById(R.id.textView2);
		tvRange6000 = (TextView) findViewById(R.id.textView3);
		tvRange8000 = (TextView) findViewById(R.id.textView4);
		tvs.add(tvRange2000);
		tvs.add(tvRange4000);
		tvs.add(tvRange6000);
		tvs.add(tvRange8000);
		
		// 点击00-2km按钮方法
		tvRange2000.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button passes its own zoom and range pair; updateStatusClickRangeBotton
				// then highlights it, zooms, clears all overlays and the panel, deselects, and
				// redraws markers for that range, e.g. the 4000 button gives zoom 14 and markers
				// for the 2000 and 4000 bands.
				updateStatusClickRangeBotton((TextView) v, zoom2000, RANGE_2000);
			}
		});

		// 点击02-4km按钮方法
		tvRange4000.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateStatusClickRangeBotton((TextView) v, zoom4000, RANGE_4000);
			}
		});

		// 点击04-6km按钮方法
		tvRange6000.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateStatusClickRangeBotton((TextView) v, zoom6000, RANGE_6000);
			}

		});

		// 点击06-8km按钮方法
		tvRange8000.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateStatusClickRangeBotton((TextView) v, zoom8000, RANGE_8000);
			}
		});
		
	}
	
	
	/**
	 * 2、当根据所选取的范围进行筛选的时候需要同时传递按钮TV、选择的缩放级别 ，以及筛选的范围 
	 * @param tv
	 * @param zoom
	 * @param range
	 */
	public void updateStatusClickRangeBotton(TextView tv,int zoom ,int range){
		
		// 设置选中以及非选中状态的背景
		setRangeTvBg(tv);
		// 设置百度地图缩放级别
		setBdMapZoom(zoom);
		// 清空覆盖物清空方法
		clearOverlay(null);
		// 隐藏底部弹出的PopupWindow 
		setPwGone();
		// 当前选中的点击覆盖物变量清空
		setMyLocationClick(false);
		// 初始化覆盖物范围
		initOverLay(range);
	}

	/**
	 * 清空覆盖物范围
	 */
	public void clearOverlay(View view) {
		// Removes every overlay, near markers and the long-press marker alike; the filtered list
		// is emptied so it matches the now empty map.
		mBaiduMap.clear();
		checkPointsCurrent.clear();
	}

	

	/**
	 * 设置底部弹出框消失的方法
	 */
	public void setPwGone() {
		// llPW is null until updateBottomWeidgtStatus first runs, so this is a no-op before then.
		if (llPW != null && llPW.isShown()) {
			llPW.setVisibility(View.GONE);
		}
	}

	/**
	 * 服务器取回数据datalist 然后设置到checkPoints的list里边
	 * 
	 * @param datas
	 */
	public List<CheckPointEntity> setList(DataItemList datas){
		// Only the first group of the response is read, and only when its key is "near" (ignoring
		// case).
		List<DataItemGroup> datagroups = datas.getDatagroups();
		
		DataItemGroup group1 = datagroups.get(0);
		if(null != group1){
			if(MARKER_TYPE_NEAR.equalsIgnoreCase(group1.getGroupkey())) {
				List<DataItem> list = group1.getItems();
				for(int i=0;i<list.size();i++){
					DataItem dataItem = list.get(i);
					// Each item's value holds the coordinates as a "first,second" string parsed by
					// getLatLongFromString.
					LatLng latlng = getLatLongFromString(dataItem.getValue());
					CheckPointEntity cpe = new CheckPointEntity();
					cpe.setDataItem(dataItem);
					// Without a fix no band is assigned, and initOverLay then keeps the entity
					// only if its unset range equals one of the range constants.
					if(null != myLocation){
						double distance =  distanceOfTwoPoints(myLocation.getLatitude(), myLocation.getLongitude(), latlng.latitude, latlng.longitude);
						
						// Bands are half-open intervals: 0-2000 m gives 2000, above 2000 up to
						// 4000 gives 4000, and so on; beyond 8000 m no band is assigned.
						if(distance <=RANGE_2000 ){
							// 从myLoaction中获取到其范围信息
							cpe.setRangeMyLocationPoint(RANGE_2000);
						}else if( distance >RANGE_2000 && distance <=RANGE_4000 ){
							cpe.setRangeMyLocationPoint(RANGE_4000);
						}else if( distance > RANGE_4000 && distance <= RANGE_6000 ){
							cpe.setRangeMyLocationPoint(RANGE_6000);
						}else if( distance >RANGE_6000 && distance <=RANGE_8000){
							cpe.setRangeMyLocationPoint(RANGE_8000);
						}
					}
					// 设置附近还是当前 icon状态
					cpe.setNearOrCurrent(MARKER_TYPE_NEAR);
					// Entities are appended to the shared checkPoints list, which this method does
					// not clear.
					checkPoints.add(cpe);
				}
				
			}else if(MARKER_TYPE_CURRENT.equalsIgnoreCase(group1.getGroupkey())){
				
			}
		}
		
		
		// Returns the same shared list object that initOverLay reads.
		return checkPoints;
	}
	
	/**
	 * 传进来的参数格式为117.238294,39.46582893,
	 * 根据逗号分割成经纬度 再转换成需要的double类型返回 为一个LatLng 需要的数据类型
	 * @param latLon
	 * @return
	 */
	public LatLng getLatLongFromString(String latLon){
		String [] parts = latLon.split(",");
		// parts[0] becomes latitude and parts[1] longitude; a value without a comma or with a
		// non-numeric part throws.
		return new LatLng(Double.valueOf(parts[0]), Double.valueOf(parts[1]));
	}

	/**
	 * 初始化百度地图覆盖物的方法
	 * 1、按所选范围筛选附近考勤点，并为其添加覆盖物
	 */

	public void initOverLay(int range) {
		// The filtered list is rebuilt from scratch on every call, so it always reflects only the
		// latest range.
		checkPointsCurrent.clear();
		if (checkPoints != null && checkPoints.size() > 0) {
			Log.i("++++++附近考勤点的总数++++",checkPoints.size()+"");
			int allNums = checkPoints.size();
			for (int i = 0; i < allNums; i++) {
				
				CheckPointEntity cpe = checkPoints.get(i);
				
				// Ranges are cumulative: a range keeps every entity whose band is at or below it,
				// e.g. 6000 keeps the 2000, 4000 and 6000 bands.
				if (range == RANGE_2000) {
					if (cpe.getRangeMyLocationPoint() == RANGE_2000) { // 2km的范围
						checkPointsCurrent.add(cpe);
					}
				} else if (range == RANGE_4000) {
					if (cpe.getRangeMyLocationPoint() == RANGE_2000
							|| cpe.getRangeMyLocationPoint() == RANGE_4000) { // 4km的范围
						checkPointsCurrent.add(cpe);
					}
				} else if (range == RANGE_6000) {
					if ( cpe.getRangeMyLocationPoint() == RANGE_2000
							|| cpe.getRangeMyLocationPoint() == RANGE_4000
							|| cpe.getRangeMyLocationPoint() == RANGE_6000) { // 6km的范围
						checkPointsCurrent.add(cpe);
					}
				} else if (range == RANGE_8000) {
					if (cpe.getRangeMyLocationPoint() == RANGE_2000
							|| cpe.getRangeMyLocationPoint() == RANGE_4000
							|| cpe.getRangeMyLocationPoint() == RANGE_6000
							|| cpe.getRangeMyLocationPoint() == RANGE_8000) { // 8km的范围
						checkPointsCurrent.add(cpe);
					} 
				}

			}

			if(checkPointsCurrent != null && checkPointsCurrent.size() > 0){
				Log.i("++++++符合查询条件的点的总数++++",checkPointsCurrent.size()+"");
				int alls = checkPointsCurrent.size();
				for(int i=0;i<alls;i++){
					
					CheckPointEntity cpe =  checkPointsCurrent.get(i);
					DataItem item = cpe.getDataItem();
					
					// Markers are placed from the item value again, not from stored coordinates.
					LatLng ll = getLatLongFromString(item.getValue());
					
					MarkerOptions options = new MarkerOptions().position(ll).icon(bdIconJoinCheckPointNormal);
					
					Marker markerLoc = (Marker) mBaiduMap.addOverlay(options);
					
					// The bundle carries what onMarkerClick shows in the panel (name, and tag as
					// address), the key read by the join button, and the type that selects the
					// near branch.
					Bundle b = new Bundle();
					b.putString(MARKER_CHECKPOINT_NAME, item.getName());
					b.putString(MARKER_CHECKPOINT_ADDRESS, item.getTag());
					b.putString(MARKER_CHECKPOINT_ID, item.getKey());
					b.putString(MARKER_CHECKPOINT_TYPE, MARKER_TYPE_NEAR);
					markerLoc.setExtraInfo(b);
					
				}
				
			}
			
		}

	}
	
	/**
	 * 当选择加入进入界面之后需要组装该列表
	 * @param checkPointsCurrent
	 * 其中，组装的规则是groupId是字符串的near和curent 如果为其他的则显示为名称 先根据key是near来提取
	 * items，先组装范围内的数据，组装成DataItemGroup 之后再加入之前升训的列表中的均可
	 */
	public DataItemList initIntentDatas(List<CheckPointEntity> checkPointsCurrent){
		DataItemList datas = new DataItemList();
		List<DataItemGroup> tmpgroups = new ArrayList<DataItemGroup>();
		// Needs a successful response; dataItemList is assigned only in requestCheckPointDatas.
		List<DataItemGroup> groups =  dataItemList.getDatagroups();
		for(int i=0;i<groups.size();i++){
			DataItemGroup g = groups.get(i);
			// Groups keep their server order: a "near" group is replaced by one holding only the
			// items of the given filtered list, "current" is copied unchanged, and groups with any
			// other key are dropped.
			if(MARKER_TYPE_NEAR.equals(g.getGroupkey())){ // 附近考勤点的修改
				DataItemGroup nearCheckPointList = new DataItemGroup();
				nearCheckPointList.setGroupkey("near");
				nearCheckPointList.setGroupname("附近考勤点");
				List<DataItem> items = new ArrayList<DataItem>();
				for(int j=0;j<checkPointsCurrent.size();j++){
					CheckPointEntity cpe = checkPointsCurrent.get(j);
					DataItem d = cpe.getDataItem();
					items.add(d);
				}
				nearCheckPointList.setItems(items);
				tmpgroups.add(nearCheckPointList);
			}else  if("current".equals(g.getGroupkey())) { // 当前考勤点的复制
				tmpgroups.add(g);
			}
		}
		datas.setDatagroups(tmpgroups);
		return datas;
	}
	
	/**
	 * 请求附近考勤点的数据
	 */
	public void requestCheckPointDatas(){
		progressDlg.show();
		// Posts the request built from the current location; the dialog shown above is dismissed
		// in both callbacks.
		requestVO(WABaseServers.getServerAddress(this)+WABaseServers.SERVER_SERVLET_WA,createRequestVo(),new WABaseActivity.OnVORequestedListener(){

			@Override
			public void onVORequested(VOHttpResponse response) {

				progressDlg.dismiss();
				WAComponentInstancesVO vo = response.getmWAComponentInstancesVO();
				if(vo != null){
					WAComponentInstanceVO compvo = vo.getComponent("WAHRATTENDANCE");
					if(compvo != null){
						Action action = compvo.getAction(ActionTypes.GET_CHECK_POINT_LIST);
						if(null != action){
							ResResultVO resVo = action.getResresulttags();
							if(null != resVo){
								int flag = resVo.getFlag();
								String desc = resVo.getDesc();
								// flag 0 means success; the markers are drawn only when
								// CommonHandler reports near check points in the result, otherwise
								// the map stays empty.
								if(flag == 0){
									boolean isHave = CommonHandler.isHaveNearCheckPoint(resVo);
									if(isHave){
										Object obj = resVo.getResultObject();
										// Stored for initIntentDatas before being converted into
										// entities.
										dataItemList = (DataItemList)obj;
										setList(dataItemList);
										// Matches the initial zoom2000 and the 2000 button; that
										// button's pressed background is not set here.
										initOverLay(RANGE_2000); // 初始显示2000范围
									}
								}else{
									showErrorMsg(desc);
								}
								// 显示我的位置并获取其地理信息
								setMyLocationClick(true);
								updateBottomWeidgtStatus(0, "我的位置", "正在获取地理信息...");
								LatLng cenpt = new LatLng(myLocation.getLatitude(),myLocation.getLongitude());
								//反Geo搜索
								mSearch.reverseGeoCode(new ReverseGeoCodeOption()
										.location(cenpt));
							}
						}
					}
				}
			}

			@Override
			public void onVORequestFailed(VOHttpResponse response) {

				progressDlg.dismiss();
				
				// A failure without a response shows nothing; otherwise the result description is
				// shown when present.
				if(null == response) return ;
				WAComponentInstancesVO vo = response.getmWAComponentInstancesVO();
				if(vo != null){
					WAComponentInstanceVO compvo = vo.getComponent("WAHRATTENDANCE");
					if(compvo != null){
						Action action = compvo.getAction(ActionTypes.GET_CHECK_POINT_LIST);
						if(null != action){
							ResResultVO resVo = action.getResresulttags();
							if(null != resVo){
								String desc = resVo.getDesc();
								showErrorMsg(desc);
							}
						}
					}
				}
			}
			
		});
		
	}
	
	private void showErrorMsg(String msg) {
		
		// A one-button dialog whose callbacks do nothing, so it only informs the user.
		MADialog.show("提示", msg, new String[]{getString(R.string.confirm)}, this, new MADialog.DialogListener() {
			
			@Override
			public void onCancel() {
				
			}
			
			@Override
			public void onButtonClick(MADialog.ButtonFlag flag) {
				
				
			}
		});

	}

	/**
	 * 组装获取附近考勤点的请求，参数为人员ID和位置坐标（纬度,经度）
	 */
	public WAComponentInstancesVO createRequestVo(){
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		
		// Without a fix the returned VO has no component or action.
		if(null != myLocation){
			// Parameters are the person id read from preferences and the location as
			// "latitude,longitude".
			vo.appendComponent("WAHRATTENDANCE")
			.appendAction(ActionTypes.GET_CHECK_POINT_LIST)
			.appendParameter("personid", readPreference("PERSON_ID"))
			.appendParameter("location", myLocation.getLatitude() + "," + myLocation.getLongitude());
		}
		return vo;
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
    	// If inflating the menu throws, the base menu is still created.
    	try {
    		getMenuInflater().inflate(R.menu.check_point_action_munu, menu);
            return super.onCreateOptionsMenu(menu);	
		} catch (Exception e) {
			return super.onCreateOptionsMenu(menu);
		}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // The menu entry opens the check-point list screen; the item is still passed to the base
        // class.
        if (menuItem.getItemId() == R.id.check_point_change)
        {
            Intent intent = new Intent(this, ChangeCPListMainActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(menuItem);
    }
    
    
    @Override
    protected View getMessageCountContainerView(){
    	// Gives the base activity the action_menulist view to use as its message-count container.
    	return findViewById(R.id.action_menulist);
    }

    
    /**
	 * 该方法为更新底部弹框的标题以及点击动作的方法 
	 * 0为没有点击覆盖物之前 即点击地图非覆盖物以及我的位置 
	 * 1为点击覆盖物之后
	 * 参数说明 ：type：0为未选中，1：为选中 title：标题 content：内容
	 * 为某个点的地理信息
	 */
	@SuppressWarnings("deprecation")
	public void updateBottomWeidgtStatus(int type, String title, String content) {
		// Views are looked up again on every call; tvCpAddress is assigned here, so the
		// reverse-geocode callback needs this method to have run before it writes the address.
		llPW = (LinearLayout) findViewById(R.id.rl_view_click_pw);
		llPW.setVisibility(View.VISIBLE);
		
		TextView tvTitle = (TextView) findViewById(R.id.tv_map_checkpoint_name);
		tvCpAddress = (TextView) findViewById(R.id.tv_map_checkpoint_address);
		// 底部弹框中的加入和注册按钮
		TextView tvRegJoin = (TextView) findViewById(R.id.tv_map_btn_regJoin);

		ImageView img = (ImageView) findViewById(R.id.imageView1);

		tvTitle.setText(title);
		tvCpAddress.setText(content);

		// 未选中地图搜索覆盖物之前
		if (0 == type) {
			// Type 0 (my location or a long-press point): with the permission the button becomes
			// "register"; without it the icon and button are hidden and a prompt replaces the
			// address.
			if (isCheckReg) {
				tvRegJoin
						.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkpoint_map_pop_right_reg_bg));
				tvRegJoin.setText("注册");
				tvRegJoin.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.checkpoint_map_right_textview_reg_drawtop_bg, 0, 0, 0);
				tvRegJoin.setTextColor(getResources().getColorStateList(
						R.color.checkpoint_map_right_textview_textcolor_reg_bg));

				// A new listener replaces the previous one on each call, so the button always acts
				// on the state read when it is clicked.
				tvRegJoin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// isClickLongPressCp chooses the long-press point over myLocation; nothing
						// happens if the chosen location is null.
						if(isClickLongPressCp){
							if(longPressLocation != null){
								Intent intent = new Intent(ChangeCPMapActivity.this, CheckPointRegActivity.class);
								Bundle  bundle = new Bundle();
								bundle.putString(REG_LOCATION_JINGWEIDU, longPressLocation.getLatitude()+","+longPressLocation.getLongitude());
								// The address sent is whatever the latest reverse geocode stored,
								// which can still be "" if the lookup has not returned yet.
								bundle.putString(REG_LOCATION_ADDRESS, myGeoLocationName);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}else{
							if(myLocation != null){
								Intent intent = new Intent(ChangeCPMapActivity.this, CheckPointRegActivity.class);
								Bundle  bundle = new Bundle();
								bundle.putString(REG_LOCATION_JINGWEIDU, myLocation.getLatitude()+","+myLocation.getLongitude());
								bundle.putString(REG_LOCATION_ADDRESS, myGeoLocationName);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						}
					}
				});
			} else {
				img.setVisibility(View.GONE);
				tvRegJoin.setVisibility(View.GONE);
				tvCpAddress.setText("请点击气泡选择加入附近考勤点");
			}

		} else if (1 == type) {// 选中具有考勤点的覆盖物
			// Type 1 re-shows the icon and button that type 0 may have hidden without the
			// permission.
			img.setVisibility(View.VISIBLE);
			tvRegJoin.setVisibility(View.VISIBLE);
			tvRegJoin.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkpoint_map_pop_right_join_bg));
			tvRegJoin.setText("加入");
			tvRegJoin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkpoint_map_right_textview_join_drawtop_bg,
					0, 0, 0);
			tvRegJoin.setTextColor(getResources().getColorStateList(R.color.checkpoint_map_right_textview_textcolor_join_bg));

			tvRegJoin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChangeCPMapActivity.this, JoinCheckPointActivity.class);
					Bundle bundle = new Bundle();
					// Sends the groups rebuilt from the current filtered list and the id of the
					// selected marker; markerChangeLast is the marker set by the click that showed
					// this panel.
					bundle.putSerializable("checkpiontlist", initIntentDatas((checkPointsCurrent)));
					bundle.putString("checkPointId", markerChangeLast.getExtraInfo().getString(MARKER_CHECKPOINT_ID));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

		}
	}
	

	@Override
	protected void initActionBar() {
		
		// The base bar is set up first, then gets an up button and the title.
		super.initActionBar();
		actionBar.showUpButton(true);
		actionBar.setTitle("添加考勤点");
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity dismisses pWindow if it is showing and drops the
        // reference.
        if (pWindow != null && pWindow.isShowing()) {
            pWindow.dismiss();
            pWindow = null;
        }
        return super.onTouchEvent(event);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back dismisses the popup if it is showing and otherwise finishes. Only Back is
		// consumed; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 判断popwindow是否显示
			if (pWindow != null && pWindow.isShowing()) {
				pWindow.dismiss();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onPause() {
		// The map view follows the activity lifecycle so it pauses and resumes with it.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Location updates stop before mMapView is nulled; any late fix then hits the null check
		// in the listener and is ignored.
		mLocClient.stop();
		mSearch.destroy();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		// Icons are recycled only after the map is destroyed, so no marker or location layer still
		// draws them.
		bdIconJoinCheckPointNormal.recycle();
		bdIconJoinCheckPointPress.recycle();
		bdIconMyLocationNormal.recycle();
		bdIconMyLocationPress.recycle();
		myLocation = null;
		longPressLocation = null;
		super.onDestroy();
	}
	
	@Override
	protected boolean supportShowMessageCount() {
		// Turns on the base activity's message-count display.
		return true;
	}
	
	/*
	 * 2、造一些数据
	 */
	public DataItemList initFalseDatas(){
		// Builds a DataItemList with a single "near" group of four items, each with a coordinate
		// value, name, tag and key in the shape setList and initOverLay read.
		List<DataItem> items = new ArrayList<DataItem>();
		DataItem item  = new DataItem();
		item.setValue("116.238927,40.070055");
		item.setName("示例考勤点");
		item.setTag("示例路1号示例软件");
		item.setKey("0");
		
		DataItem item1  = new DataItem();
		item1.setValue("116.238927,40.078681");
		item1.setName("永丰考勤点");
		item1.setTag("永丰产业基地339号");
		item1.setKey("1");
		
		DataItem item3  = new DataItem();
		item3.setValue("116.249572,40.061724");
		item3.setName("亮甲店考勤点");
		item3.setTag("亮甲店路559号");
		item3.setKey("3");
		
		DataItem item4  = new DataItem();
		item4.setValue("116.226135,40.090881");
		item4.setName("生态园考勤点");
		item4.setTag("生态园57号");
		item4.setKey("4");
		
		items.add(item);
		items.add(item1);
		items.add(item3);
		items.add(item4);
		// The group key "near" is what setList matches on the first group.
		DataItemGroup group = new DataItemGroup();
		group.setGroupname("附近考勤点");
		group.setGroupkey("near");
		group.setItems(items);
		List<DataItemGroup> groups = new ArrayList<DataItemGroup>();
		groups.add(group);
		DataItemList list = new DataItemList();
		list.setDatagroups(groups);
		
		return list;
		
	}
}
