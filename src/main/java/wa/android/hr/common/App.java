package wa.android.hr.common;

import android.util.Log;

import wa.android.common.WABaseApp;
import wa.framework.component.network.VOHttpHandler;

/**
 * Application entry point; it copies this app's identity and debug settings into shared framework
 * statics at startup.
 */
public class App extends WABaseApp {

	public static String APPID = "HRATTENDANCE140122C";
	public static float APPVERSION = 1.0f;
	public static String ENTERPRISEID = "";

	public static String APP_ID = "HRATTENDANCE140122C";
	public static String APP_LV = "1.0";
	public static String APP_HV = "1.0";
	public static String APP_SERVER_NAME = "wa";
	public static String APP_SERVER_VERSION = "";
	public static boolean IS_DEBUG = true;

	@Override
	public void onCreate() 
	{		
		System.out.println(" - APP on create");		

		super.onCreate();		
		// This runs after super.onCreate(), so these values overwrite whatever the base class set
		// during its own start-up.
		WABaseApp.APP_LV = APP_LV;
		WABaseApp.APP_HV = APP_HV;
		WABaseApp.APP_SRCVER = APP_SRCVER;
		WABaseApp.APP_TYPE = APP_TYPE;
		
		// Network handler debugging follows the same IS_DEBUG switch as App.Log.
		VOHttpHandler.IS_DEBUG = IS_DEBUG;
	}

	@Override
	public void onTerminate() {
		System.out.println(" - App on terminate");
		super.onTerminate();
	}

	/**
	 * Print log when IS_DEBUG is set.
	 * 
	 * @param level 'i', 'e', 'w' or 'd'
	 * @param claz class whose name is used as the tag
	 * @param msg message to log
	 */
	public static void Log(char level, Class<?> claz, String msg) {

		// Nothing is logged when IS_DEBUG is false. Any level other than 'i', 'e', 'w' or 'd' is
		// silently dropped. claz must be non-null when logging is on.
		if (IS_DEBUG) {
			switch (level) {
			case 'i':
				Log.i(claz.getName(), msg);
				break;
			case 'e':
				Log.e(claz.getName(), msg);
				break;
			case 'w':
				Log.w(claz.getName(), msg);
				break;
			case 'd':
				Log.d(claz.getName(), msg);
				break;
			default:
				break;
			}
		}
	}
}
