/*
 * Keeps server time as a millisecond offset from the device clock, so later reads follow the
 * server's clock rather than the phone's own setting. getTimeFromServer must run first: it stores
 * appBase, seeds the offset from a given date and starts a timer. The timer's task calls
 * updateServerTime at once and then every 15 minutes. Each successful reply is parsed and the
 * offset recomputed, and getServerTime applies the offset to the current device time.
 */
package com.galnovex.u8.ece.utu.base;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.UTUServerTimeContract;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.UTUSystemMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 服务器时间帮助类，用于获取服务器时间，可以防止手机系统时间被修改 Descriptions:
 * 
 */
public class TimeHelper {
	private static UTUAppBase appBase;

	private static Timer serverTimeTimer; // 定时器
	private static Date serverTime; // 服务器时间

	/**
	 * Device time minus server time, in milliseconds; getServerTime subtracts it from the device
	 * clock.
	 */
	private static long spanTime;
	/**
	 * Set while a query is outstanding, so overlapping calls send no second query; for example, a
	 * timer tick during a slow reply is skipped. Every callback path and the catch clear it.
	 */
	private static boolean isUpdateTimeFromServer;

	/**
	 * 同步服务器时间
	 */
	public static void updateServerTime() {
		// With no connected client nothing is asked, and the offset keeps its last value until the
		// next timer tick.
		if (appBase.getClient() == null || !appBase.getClient().getConnected()) {
			return;
		}
		if (isUpdateTimeFromServer) {
			return;
		}
		isUpdateTimeFromServer = true;
		try {
			appBase.getClient().asyncQuery(UTUSystemMessageTypeEnum.GetServerTimeString.value(),
					new UTUTuple1(), new UTUCallback() {
						@Override
						public void onComplete(byte[] bytes) {
							UTUServerTimeContract serverTimeContrat = ContractBase.getInstance(
									UTUServerTimeContract.class, bytes);
							if (serverTimeContrat != null && serverTimeContrat.ServerTimeStr != null) {
								SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
								try {
									serverTime = dateFormat.parse(serverTimeContrat.ServerTimeStr);
								} catch (ParseException e) {
									e.printStackTrace();
								}
								// Example: device at 10:00:05.000 and server string 10:00:02.000
								// give 3000 - 1000 = 2000, so getServerTime later reports device
								// time minus 2 seconds.
								spanTime = new Date().getTime() - serverTime.getTime() - 1000;
							}
							isUpdateTimeFromServer = false;
						}

						@Override
						public void onTimeout() {
							isUpdateTimeFromServer = false;
						}

						@Override
						public void onError(CallbackErrorTypeEnum error, String reason) {
							isUpdateTimeFromServer = false;
						}
					});
		} catch (Exception e) {
			Log.e("updateServerTime", e.getMessage());
			isUpdateTimeFromServer = false;
		}
	}

	/**
	 * 获取服务器时间
	 * 
	 * @return
	 */
	public static Date getServerTime() {
		// Before any seeding this falls back to plain device time.
		if (TimeHelper.serverTime == null) {
			return new Date();
		}
		Date nowDate = new Date();
		// The stored Date is updated and returned itself. With spanTime 2000 and device time
		// 12:00:10, it reads 12:00:08.
		serverTime.setTime(nowDate.getTime() - spanTime);
		return serverTime;
	}

	/**
	 * 从服务器获取时间，获取成功后，每隔15分钟更新一次
	 * 
	 * @param appBase
	 * @param value
	 */
	public static void getTimeFromServer(UTUAppBase appBase, Date value) {
		TimeHelper.appBase = appBase;
		serverTime = value;
		Date nowDate = new Date();
		// This first offset has no 1000 ms adjustment, unlike the one computed from a query reply.
		spanTime = nowDate.getTime() - serverTime.getTime();
		serverTimeTimer = new Timer();
		// A zero delay sends the first query right away; the period is 900000 ms.
		serverTimeTimer.schedule(new MyTask(), 0l, 15l * 60l * 1000l); // 每隔15分钟开始执行
	}

	public static int getSecond(long timeSpan) {
		if (timeSpan < 1000)
			return 0;
		// Whole seconds by truncating division, so 125999 gives 125; anything under 1000,
		// negatives included, gives 0.
		return Integer.parseInt(String.valueOf(timeSpan / 1000));
	}

	/**
	 * Uses the same pattern as getSecond for minutes, with getHour and getDay following it;
	 * 7200000 gives 120 minutes, 2 hours and 0 days.
	 */
	public static int getMinute(long timeSpan) {
		if (timeSpan < 1000 * 60)
			return 0;
		return Integer.parseInt(String.valueOf(timeSpan / (1000 * 60)));
	}

	public static int getHour(long timeSpan) {
		if (timeSpan < 1000 * 60 * 60)
			return 0;
		return Integer.parseInt(String.valueOf(timeSpan / (1000 * 60 * 60)));
	}

	public static int getDay(long timeSpan) {
		if (timeSpan < 1000 * 60 * 60 * 24)
			return 0;
		return Integer.parseInt(String.valueOf(timeSpan / (1000 * 60 * 60 * 24)));
	}

	/**
	 * Asks the server for its time again.
	 */
	static class MyTask extends TimerTask {
		@Override
		public void run() {
			updateServerTime();
		}
	}
}
