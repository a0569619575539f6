/*
 * Finds the device location through a MyLocationManager and reports success to a
 * CallbackLocationListener. The constructor stores the context and listener, runs initLogic to
 * build a Handler and the manager, then registers listening; initLogic must run first because
 * every other method uses myLocationManager. A REFRESH_LOCATION message carrying a non-null
 * Location reports success and unregisters. The GPS and network getters save latitude, longitude
 * and an islocation flag of "y" to preferences, report success and unregister. When the network
 * getter finds no location it posts LOCATION_OPEN_LISTENER to the same handler.
 */
package wa.android.common.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

/**
 * 客户端apk定位工具
 */
public class LocationUtil {
	/**
	 * Static, so each new instance replaces the context that every instance uses for preference
	 * writes.
	 */
	private static Context context;
	private MyLocationManager myLocationManager;

	private boolean isSuccessLocateByGPS = false;
	public final static int REFRESH_LOCATION = 0x100;
	public final static int LOCATION_OPEN_LISTENER = 0x200;
	private Handler mHandler;
	
	
	private CallbackLocationListener callbackLocationListener;
	
	
	public LocationUtil(Context _context,CallbackLocationListener _callbackLocationListener) {
		context =_context;	
		this.callbackLocationListener =_callbackLocationListener;
		
		initLogic();
		openListen();		
	}
	

	/**
	 * 初始化
	 */
	public void initLogic() {
		// Built before the manager, which is given this handler; a message whose location is null
		// causes no callback.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == REFRESH_LOCATION) {
					Location loc = (Location) msg.obj;

					if (loc != null) {
						callbackLocationListener.getLocationSuccess();
						onDestroy();
					}
				}
			}
		};

		myLocationManager = new MyLocationManager(context, mHandler ,callbackLocationListener);
		
		
	}

	/**
	 * 停止定位
	 */
	public void onDestroy() {
		myLocationManager.unRegisterListen();
	}

	/**
	 * 开启定位监听
	 */
	public void openListen() {
		myLocationManager.registerListen();
	}

	/**
	 * 关闭定位监听
	 */
	public void closeListen() {
		myLocationManager.unRegisterListen();
	}



	/**
	 * 获取GPS定位
	 */
	public void getLocationByGPS() {
		Location loc = myLocationManager.getLocationByGps();
		if (loc != null) {
			// Coordinates are stored as decimal strings, e.g. a latitude of 39.9 becomes "39.9".
			writePreference("latitude",loc.getLatitude()+"");
			writePreference("longitude",loc.getLongitude()+"");
			writePreference("islocation","y");

			callbackLocationListener.getLocationSuccess();
			isSuccessLocateByGPS = true;
			onDestroy();
		}
	}
	
	
	/**
	 * 获取网络位置
	 */
	public void getLocationByNetwork() {
		Location loc = myLocationManager.getLocationByNetwork();
		if (loc != null) {
			writePreference("latitude",loc.getLatitude()+"");
			writePreference("longitude",loc.getLongitude()+"");
			writePreference("islocation","y");
			callbackLocationListener.getLocationSuccess();
			onDestroy();
		} else {
			// No network location: no failure callback is made here, only a message to mHandler.
			Message msg = new Message();
			msg.what = LOCATION_OPEN_LISTENER;
			mHandler.sendMessage(msg);
		}
	}
	
	
	//写入保存坐标信息
	private void writePreference(String key,String data) {  
	    // Each key is committed on its own and synchronously to the private "location.file"
	    // preferences.
	    SharedPreferences save = context.getSharedPreferences("location.file", Context.MODE_PRIVATE);  
	    SharedPreferences.Editor editor = save.edit();  
	    editor.putString(key, data);  
	    editor.commit();
	}  
	
}
