package wa.android.common.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public class WALocationUtil {
	
	public interface WALocationListener{ 
		
		/** 位置改变
		* @param location
		* @param loc
		* @param type
		 */
		public void onLocationChanged(Location location,TWALonLaStruct loc,WA_LocationType type);
		public void onLocationProviderEnable(String provider,WA_LocationType type);
		public void onLocationProviderDisabled(String provider,WA_LocationType type);
		public void onLocationStatucChange(String provider, int status, Bundle extras,WA_LocationType type);
		public void onLocationFailure();
	}
	
	public enum WA_LocationErrType{
		LOCERR_SUCESS,
		LOCERR_LISTENNULL,
		LOCERR_LOCING,
		LOCERR_GPSNOTOPEN,
		LOCERR_ENABLEGPS,
		LOCERR_ENABLENETWORK,
		
	}; 
	
	public static final String WA_GPSNET_PROVIDER = "gpsnet";
	
	private static boolean isget = false;

	private static Handler cwjHandler;
	
	private static final int WA_GetLocTime=180*1000;//<全局定义获取位置信息的超时时间
	static LocationListener locationNetListener;
	static LocationListener locationGpsListener;
	/** 获取当前的GPS是否开启 
	* <p>Function: getGPSState</p>
	* @param context
	* @return
	 */
	public static boolean getGPSState(Context context){
	        return Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER);
	}
	
	/** 切换GPS开关 
	* <p>Function: toggleGPS</p>
	* @param context
	 */
	public static void toggleGPS(Context context){
		Intent intent = new Intent();
		intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
		intent.addCategory("android.intent.category.ALTERNATIVE");
		intent.setData(Uri.parse("custom:3"));

		try {
			PendingIntent.getBroadcast(context, 0, intent, 0).send();
		} catch (PendingIntent.CanceledException e) {

			e.printStackTrace();
		}
	}
	
	/***
	 * 获取一个经纬度,有最长时间限制，超出返回失败,并且只返回一个位置信息
	 * @param context		- 上下文
	 * @param loctype		- 用于获取位置信息的类型
	 * @param listener		- 位置监听类
	 * @return 错误类型，成功时为LOCERR_SUCESS
	 */
	public static WA_LocationErrType getLonLatitude(final Context context, WA_LocationType loctype,final WALocationListener listener){
		final LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		cwjHandler = new Handler();
		String WA_CUR_USEPROVIDER="";
		WA_LocationErrType locationErr = WA_LocationErrType.LOCERR_SUCESS;
		switch(loctype){
		case WA_GPS_LOCATION:
			WA_CUR_USEPROVIDER = LocationManager.GPS_PROVIDER;
			break;
		case WA_NETWORK_LOCATION:
			WA_CUR_USEPROVIDER = LocationManager.NETWORK_PROVIDER;
			break;
		case WA_PASSIVE_LOCATION:
			WA_CUR_USEPROVIDER = LocationManager.PASSIVE_PROVIDER;
			break;
		case WA_GPSNET_LOCATION:
			WA_CUR_USEPROVIDER = WA_GPSNET_PROVIDER;// <-同时调用GPS及网络
			break;
		}
		if(listener==null){
			locationErr = WA_LocationErrType.LOCERR_LISTENNULL;
		}
		if(loctype == WA_LocationType.WA_GPS_LOCATION){
			if(!getGPSState(context)){
				locationErr = WA_LocationErrType.LOCERR_GPSNOTOPEN;
			}
			if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				locationErr = WA_LocationErrType.LOCERR_ENABLEGPS;
			}
		}
		if(loctype == WA_LocationType.WA_NETWORK_LOCATION){
			if(!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
				locationErr = WA_LocationErrType.LOCERR_ENABLENETWORK;
			}
		}
		
		if(locationGpsListener!=null&&locationNetListener!=null){
			locationErr = WA_LocationErrType.LOCERR_LOCING;
		}
		
		if(locationErr==WA_LocationErrType.LOCERR_SUCESS){
					locationGpsListener = new LocationListener() {
						
						@Override
						public void onLocationChanged(Location location) {
							//回调监听对象接口的对应方法
							  final TWALonLaStruct lonlatitude = new TWALonLaStruct();
							  lonlatitude.lontitude = location.getLongitude();
							  lonlatitude.latitude = location.getLatitude();
							  isget=true;
							  cwjHandler.post(new Runnable() {
									
									@Override
									public void run() {
										listener.onLocationChanged(location,lonlatitude,WA_LocationType.WA_GPS_LOCATION);
									}
							  });
							  removeAllListener(locationManager);
						}
						
						@Override
						public void onProviderEnabled(final String provider) {
							cwjHandler.post(new Runnable() {
								
								@Override
								public void run() {
									listener.onLocationProviderEnable(provider,WA_LocationType.WA_GPS_LOCATION);
								}
							});
						}
						
						@Override
						public void onProviderDisabled(final String provider) {
							cwjHandler.post(new Runnable() {
								
								@Override
								public void run() {
									listener.onLocationProviderDisabled(provider,WA_LocationType.WA_GPS_LOCATION);
								}
							});
						}
						
						@Override
						public void onStatusChanged(final String provider, final int status, final Bundle extras) {
							cwjHandler.post(new Runnable() {
								
								@Override
								public void run() {
									listener.onLocationStatucChange(provider,status,extras,WA_LocationType.WA_GPS_LOCATION);
								}
							});
						}
					};
					
					
					locationNetListener = new LocationListener() {
						
						@Override
						public void onLocationChanged(Location location) {
							//回调监听对象接口的对应方法
							  final TWALonLaStruct lonlatitude = new TWALonLaStruct();
							  lonlatitude.lontitude = location.getLongitude();
							  lonlatitude.latitude = location.getLatitude();
							  isget=true;
							  cwjHandler.post(new Runnable() {
									
									@Override
									public void run() {
										listener.onLocationChanged(location,lonlatitude,WA_LocationType.WA_NETWORK_LOCATION);
									}
							  });
							  removeAllListener(locationManager);
						}
						
						@Override
						public void onProviderEnabled(final String provider) {
							cwjHandler.post(new Runnable() {
								
								@Override
								public void run() {
									listener.onLocationProviderEnable(provider,WA_LocationType.WA_NETWORK_LOCATION);
								}
							});
							
						}
						
						@Override
						public void onProviderDisabled(final String provider) {
							cwjHandler.post(new Runnable() {
								
								@Override
								public void run() {
									listener.onLocationProviderDisabled(provider,WA_LocationType.WA_NETWORK_LOCATION);
								}
							});
						}
						
						@Override
						public void onStatusChanged(final String provider, final int status, final Bundle extras) {
							cwjHandler.post(new Runnable() {
								
								@Override
								public void run() {
									listener.onLocationStatucChange(provider,status,extras,WA_LocationType.WA_NETWORK_LOCATION);
								}
							});
						}
					};
					
					
				     	
				    if(WA_CUR_USEPROVIDER.endsWith(WA_GPSNET_PROVIDER)){
				    	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,WA_GetLocTime, 1, locationGpsListener);
				    	locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,WA_GetLocTime, 1, locationNetListener);
				    }else{
				    	locationManager.requestLocationUpdates(WA_CUR_USEPROVIDER,WA_GetLocTime, 1, locationGpsListener);
				    }
				     
				    
				    // 超时后仍未获取到位置则回调失败，并移除所有监听
				    Runnable myRunnable=new Runnable()
				    {
				    	
				      public void run()
				      {
				    	  Looper.prepare();
				    	  try {
				    		  Thread.sleep(WA_GetLocTime+10);
				    	  } catch (Exception e1) {
				    		  e1.printStackTrace();
				    	  }
				    	  if(!isget){
				    		  cwjHandler.post(new Runnable() {
								
								@Override
								public void run() {
									listener.onLocationFailure();
								}
				    		  });
				    	  }
				    	  removeAllListener(locationManager);
				    	 
				      }
				    };
				 
				    Thread t = new Thread(myRunnable);
				    t.start();
		}
		return locationErr;
		
	}
	
	private static void removeAllListener(LocationManager locationManager){
		
		if(locationGpsListener!=null){
		    locationManager.removeUpdates(locationGpsListener);
		    locationGpsListener=null;
		}
	    if(locationNetListener!=null){
	    	locationManager.removeUpdates(locationNetListener);
	    	locationNetListener=null;
	    }
		    
	}
	
	public static void cancelLocation(Context context){
		final LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		removeAllListener(locationManager);
	}
	
	public static class TWALonLaStruct{
		
		public double lontitude;
		public double latitude;
		
		public TWALonLaStruct(){
			lontitude =-1.0;
			latitude =-1.0;
		}
	}
	
	public enum WA_LocationType{
		WA_GPS_LOCATION,
		WA_NETWORK_LOCATION,
		WA_PASSIVE_LOCATION,
		WA_GPSNET_LOCATION,
	}
}
