package wa.framework.component.network;

import android.util.Log;

/**
 * VO网络处理的调试开关与日志
 */
public class VOHttpHandler {
	/**
	 * 为true时输出网络处理日志
	 */
	public static boolean IS_DEBUG = false;

	/**
	 * @param level 0:debug 1:info 2:warn 其他:error
	 * @param cls   日志tag所用的类
	 * @param msg   日志内容
	 */
	public static void Log(int level, Class<?> cls, String msg) {
		if (!IS_DEBUG) {
			return;
		}
		switch (level) {
		case 0:
			Log.d(cls.getName(), msg);
			break;
		case 1:
			Log.i(cls.getName(), msg);
			break;
		case 2:
			Log.w(cls.getName(), msg);
			break;
		default:
			Log.e(cls.getName(), msg);
			break;
		}
	}
}
