package wa.android.common.printersdk;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The printer service: the sales and CRM loaders start it, and it runs the work thread that
 * connects a Bluetooth printer. The screens that print ask workThread whether a printer is
 * connected, and the printer list registers its handler here to hear the connection's result.
 */
public class DrawerService extends Service {

	/** The message that tells a handler a connection's result: arg1 1 connected, else failed; arg2 the caller's row. */
	public static final int MSG_CONNECT_RESULT = 100005;

	public static WorkThread workThread;

	private static final List<Handler> handlers = new ArrayList<Handler>();

	public static synchronized void addHandler(Handler handler) {
		if (!handlers.contains(handler))
			handlers.add(handler);
	}

	public static synchronized void delHandler(Handler handler) {
		handlers.remove(handler);
	}

	static synchronized void notifyHandlers(int what, int arg1, int arg2) {
		for (Handler handler : handlers)
			handler.obtainMessage(what, arg1, arg2).sendToTarget();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (workThread == null) {
			workThread = new WorkThread();
			workThread.start();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (workThread != null) {
			workThread.disconnect();
			workThread.quit();
			workThread = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
