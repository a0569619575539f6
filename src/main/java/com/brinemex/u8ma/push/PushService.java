package com.brinemex.u8ma.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 推送服务的宿主Service，由推送SDK初始化时指定；不提供绑定
 */
public class PushService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
