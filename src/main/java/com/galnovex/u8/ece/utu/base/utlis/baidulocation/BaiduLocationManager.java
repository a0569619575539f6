/*
 * Wraps the Baidu location client and reverse geocoder behind two callbacks. The constructor
 * configures the client through setLocationClient and, only if that succeeds, starts it and
 * creates the GeoCoder. Each fix arrives in MyLocationListener, is copied into a LocationEntity
 * and is passed to OnGetLocationInfo. A caller can hand that entity back to getInfos, and
 * OnGetAdressInfoLitser formats the reverse lookup result as "(lat, lng)name,address" and sends it
 * to OnGetAddressInfo. sendAsyncTask separately downloads a static map image for such a string off
 * the main thread and returns it, with the string, through OnAsyncTaskLocation.
 */
package com.galnovex.u8.ece.utu.base.utlis.baidulocation;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.io.File;

/**
 *定位管理类
 */
public class BaiduLocationManager {
	/**
	 * 定位
	 */
	public LocationClient mLocClient = null;
	private OnGetLocationInfo onGetLocationInfo;
	private MyLocationListener myLocationListener;
	
	/**
	 * 根据经纬度查询地名
	 */
	private GeoCoder mSearch = null;
	private OnGetAddressInfo onGetAddressInfo;
	private OnGetAdressInfoLitser ongetAdressInfoLitser;
	
	/**
	 * Set true by setLocationClient only after the options are applied; while it is false the
	 * client is never started and mSearch stays null.
	 */
	private boolean mLocationInit;//启动定位
	
	private Context context;
	public BaiduLocationManager(Context context,OnGetLocationInfo onGetLocationInfo)
	{
		SDKInitializer.initialize(context);
		this.context=context;
		
		try {
			mLocClient = new LocationClient(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		this.onGetLocationInfo=onGetLocationInfo;
		
		//设置定位参数
		setLocationClient();
		
		// Registered before start() so that fixes delivered after starting already have a
		// listener.
		myLocationListener=new MyLocationListener();
		mLocClient.registerLocationListener(myLocationListener);
		
		if(mLocationInit){
			Log.i("++++++定位+++++","++++++定位+++++");
			mLocClient.start();//启动定位
			 // A single fix is requested only once the client reports that it has started.
			 if (mLocClient.isStarted()) {
		            mLocClient.requestLocation();
		        }
			 
			//创建根据经纬度查询地名对象
			ongetAdressInfoLitser=new OnGetAdressInfoLitser();
			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(ongetAdressInfoLitser);
		}else{
			Log.i("++++++设置定位参数异常+++++","++++++设置定位参数异常+++++");
		}
	}
	
	/**
	 * 定位结果的接口
	 */
	public interface OnGetLocationInfo{
		public void getLocationInfo(LocationEntity locationEntity);
	}
	
	/**
	 * 根据定位结果查询地名，结果通过onGetAddressInfo返回
	 */
	public void getInfos(LocationEntity locationEntity,OnGetAddressInfo onGetAddressInfo){
		// Only the latest handler is kept, so a later call replaces it and an earlier pending
		// lookup reports to the newer handler. mSearch exists only when the constructor started
		// location, so this call needs that setup to have succeeded.
		this.onGetAddressInfo=onGetAddressInfo;
		// 定位结果中经纬度是互换存放的
		LatLng latLng=new LatLng(locationEntity.getLongitude(), locationEntity.getLatitude());
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}
	
	/**
	 * 设置定位参数
	 */
	public void setLocationClient()
	{
		try {
			LocationClientOption mOption = new LocationClientOption();
			//获取系统GPS的可用情况
			LocationManager locationManager=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Options are applied only when the GPS provider is enabled; otherwise mLocationInit
			// keeps its default false and the constructor skips starting.
			boolean boo=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			
			if(boo){
//				定位模式：Battery_Saving、Device_Sensors、Hight_Accuracy
				mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //设置高精度模式
				//返回的定位结果是百度经纬度
				mOption.setCoorType("bd09ll");

				         //可选，默认false,设置是否使用gps
				mOption.setOpenGps(true);

				         //可选，默认false，设置是否需要地址信息，默认不需要
				mOption.setIsNeedAddress(true);

				         //可选，默认false,设置是否使用设备的方向信息
				mOption.setNeedDeviceDirect(false);
				mLocClient.setLocOption(mOption);
				
				mLocationInit=true;
			}
		} catch (Exception e) {
			mLocationInit=false;
			e.printStackTrace();
		}
	}
	
	/**
	 * 实现实位回到监听  
	 */
	public class MyLocationListener implements BDLocationListener {

	@Override
		public void onReceiveLocation(BDLocation location) {
			/*
			 * 返回码：61 ： GPS定位结果； 
			 * 返回码：161： 网络定位结果； 
			 */
			{
				Log.i("++++返回+++","++++返回+++");
				LocationEntity locationEntity=new LocationEntity();
				locationEntity.setTime(location.getTime());
				locationEntity.setErrorCode(location.getLocType());
				// The fix's latitude goes into the longitude field and its longitude into the
				// latitude field. getInfos swaps them back, and other code reading LocationEntity
				// must do the same.
				locationEntity.setLongitude(location.getLatitude()); 
				locationEntity.setLatitude(location.getLongitude());
				locationEntity.setRadius(location.getRadius());
				
				// Extra fields depend on the fix type: speed, satellites and direction come only
				// with GPS fixes, and address and operator only with network fixes. Any other
				// type, failures included, carries just time, code, coordinates and radius.
				if(location.getLocType()==BDLocation.TypeGpsLocation)
				{
					locationEntity.setSpeed(location.getSpeed());
					locationEntity.setSatelliteNumber(location.getSatelliteNumber());
					locationEntity.setDirection(location.getDirection());
				}else if(location.getLocType()==BDLocation.TypeNetWorkLocation){
					locationEntity.setAddStr(location.getAddrStr());
					locationEntity.setOperators(location.getOperators());
				}
				
				
				if(onGetLocationInfo!=null)
				{
					onGetLocationInfo.getLocationInfo(locationEntity);
				}
				
			}
		}
	}
	
	/**
	 * 获取地名的结果的接口
	 */
	public interface OnGetAddressInfo{
		public void GetAddressInfo(String info);
	}
	
	/**
	 * 根据经纬度查询地名的监听
	 */
	public class OnGetAdressInfoLitser implements OnGetGeoCoderResultListener {
		
		/**
		 * Forward geocoding is never requested by this class, so this result is ignored.
		 */
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}
		
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			
			// A null result or any search error shows a toast through the application context and
			// reports nothing to onGetAddressInfo.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(context.getApplicationContext(),"抱歉，未能找到结果", Toast.LENGTH_LONG).show();
				return;
			}else{
				String strLocation=null;
				// The first POI wins, and if its name or address is null nothing is reported. The
				// plain address, labelled 位置分享, is used only when there is no POI. The text
				// has the "(lat, lng)name,address" form that UTULocationManager parses, e.g.
				// "(39.9, 116.4)name,addr".
				if(result.getPoiList()!=null&&!result.getPoiList().isEmpty())
				{
					PoiInfo PoiAddress=result.getPoiList().get(0);
					if(PoiAddress.name!=null&&PoiAddress.address!=null){
						strLocation= String.format("(%1$s, %2$s)%3$s,%4$s", result.getLocation().latitude, result.getLocation().longitude, PoiAddress.name,PoiAddress.address);
						onGetAddressInfo.GetAddressInfo(strLocation);
					}
				}
				else if(result.getAddress()!=null){
					strLocation= String.format("(%1$s, %2$s)%3$s,%4$s", result.getLocation().latitude, result.getLocation().longitude, "位置分享",result.getAddress());
					onGetAddressInfo.GetAddressInfo(strLocation);
				}
				if(strLocation!=null){
					Log.d("Location:",strLocation);
				}
			}
		}
	}
	
	
	/**
	 * 异步线程下载截图的接口
	 */
	public interface OnAsyncTaskLocation{
		public void sendLocationInfo(String info,Bitmap bitmap);
	}
	
 /**
  * Hold the most recent downloader and its bitmap; each call to sendAsyncTask overwrites both.
  */
 private UUDownLoad uuDownLoadnew;
 private Bitmap downbitmap;
 public void sendAsyncTask(String imageName, String imagePath,
   String Thumbnail_PATHS, final String locationInfo,
   final OnAsyncTaskLocation onAsyncTaskLocation) {
  // The constructor parses locationInfo into the map URL and the caption text, so a string in the
  // "(lat, lng)name,address" form is expected.
  final UUDownLoad downLoad = uuDownLoadnew = new UUDownLoad(locationInfo, imageName, imagePath,
    Thumbnail_PATHS);
  // 实现异步线程操作
  new AsyncTask<String, Integer, String>() {

   @Override
   protected String doInBackground(String... params) {
    // 下载地图
    downLoad.downloadImage();
    // locationInfo is passed through execute and returned unchanged, so that onPostExecute can
    // hand it to the callback.
    return params[0];

   }

   @Override
   protected void onPostExecute(String result) {
    super.onPostExecute(result);
    // 对地图进行的处理
    File file = new File(downLoad.imagePath
      + downLoad.imageName);
    // This runs on the main thread. downloadImage deletes any old file first, so a missing file
    // means the download failed and no callback is made. imagePath must end with a separator for
    // this concatenated path to match the downloaded file.
    if (file.exists()) {
     downbitmap = downLoad.saveImage(file,
       downLoad.Thumbnail_PATHS);
     if (onAsyncTaskLocation != null && downbitmap != null) {
      onAsyncTaskLocation.sendLocationInfo(
        result, downbitmap);
     }
    }
   }
  }.execute(locationInfo);
 }
}
