/*
 * Uploads the stored exception log to a crash-log endpoint when the service starts. If no log file
 * exists, the service stops at once. Otherwise a background thread builds one multipart/form-data
 * body with app version, Wi-Fi MAC, a fixed time zone, the current time, the app id, an empty dump
 * log and the log file contents. It posts the body and reads a JSON reply. Today's log file is
 * deleted only when the HTTP status is 200 and the reply's "success" is true.
 */
package com.brinemex.u8ma.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.brinemex.u8ma.portal.PortalApp;
import com.brinemex.u8ma.utils.DeviceInfoManager;
import com.brinemex.u8ma.utils.MAVersionManager;
import com.brinemex.u8ma.utils.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpectionLogService extends Service {
	public static final String USER_ID = "userId";

	@Override
	public void onCreate() {

		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The file check runs on the calling thread, so an absent log costs no thread or
		// connection.
		if (Utils.isExistExpectionLogFile()) {
			Log.i("expection","++++++111+++++++");
			UpLoadTask();
		} else {
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 上传数据log文件
	 */
	public void UpLoadTask() {

		// Network access has to leave the main thread, because Android throws
		// NetworkOnMainThreadException for sockets opened there.
		new Thread() {

			@Override
			public void run() {
				super.run();
				HttpURLConnection httpURLConnection = null;
				try {
					String uploadUrl;
					String end = "\r\n";
					String twoHyphens = "--";
					String boundary = "----------------------------73WB6KGKNKRRHZGF7NZR";
					// 上传地址
					uploadUrl = "http://m.crashlog.example/Home" + "/UpLoadDumpMessage";
					URL url = new URL(uploadUrl);

					httpURLConnection = (HttpURLConnection) url
							.openConnection();
					// 2 * 100000000 gives 200000000 milliseconds for both the read and connect
					// timeouts.
					httpURLConnection.setReadTimeout(2 * 100000000);
					httpURLConnection.setConnectTimeout(2 * 100000000);
					httpURLConnection.setDoInput(true);
					httpURLConnection.setDoOutput(true);
					httpURLConnection.setUseCaches(false);
					httpURLConnection.setRequestMethod("POST");
					httpURLConnection
							.setRequestProperty("Charset", "utf-8");
					// 维持长链接
					httpURLConnection.setRequestProperty("connection",
							"keep-alive");
					// The boundary declared here must match the one written between parts below,
					// or the server cannot split the fields.
					httpURLConnection.setRequestProperty("Content-Type",
							"multipart/form-data;" + "boundary=" + boundary);
					OutputStream po = httpURLConnection.getOutputStream();
					DataOutputStream request = new DataOutputStream(po);
					// Each part is "--" + boundary + CRLF, a Content-Disposition line, a blank
					// CRLF line, then the value followed by CRLF.
					StringBuilder sb = new StringBuilder();
					// 添加参数cVersion;
					sb.append(twoHyphens);
					sb.append(boundary);
					sb.append(end);
					sb.append("Content-Disposition: form-data; name=\"cVersion\";"
							+ end);
					sb.append(end);
					sb.append(MAVersionManager.getVersion(ExpectionLogService.this) + end);
					// 添加参数cUniqueStr;
					sb.append(twoHyphens);
					sb.append(boundary);
					sb.append(end);
					sb.append("Content-Disposition: form-data; name=\"cUniqueStr\";"
							+ end);
					sb.append(end);
					sb.append(getMacAddress() + end);
					// 添加参数cTimeZones;
					sb.append(twoHyphens);
					sb.append(boundary);
					sb.append(end);
					sb.append("Content-Disposition: form-data; name=\"cTimeZones\";"
							+ end);
					sb.append(end);

					// The time zone is a fixed string and is not read from the device.
					sb.append("+8" + end);
					// 添加参数cDateTime;
					sb.append(twoHyphens);
					sb.append(boundary);
					sb.append(end);
					sb.append("Content-Disposition: form-data; name=\"cDateTime\";"
							+ end);
					sb.append(end);
					// If the current time is empty, nothing is appended, not even CRLF, so the
					// next boundary line directly follows the part's blank line.
					sb.append((TextUtils.isEmpty(Utils.getCurrentTime()) ? "" : Utils.getCurrentTime() + end));
					// 添加参数cAppId;
					sb.append(twoHyphens);
					sb.append(boundary);
					sb.append(end);
					sb.append("Content-Disposition: form-data; name=\"cAppId\";"
							+ end);
					sb.append(end);
					sb.append("U8MAPORTAL" + end);
					// 添加参数cDumpLog;

					sb.append(twoHyphens);
					sb.append(boundary);
					sb.append(end);
					sb.append("Content-Disposition: form-data; name=\"cDumpLog\"; "
							+ "Content-Type: text/plain charset=utf-8;" + end);
					sb.append(end);
					// The dump-log field is always sent with an empty value. The log content goes
					// in StackTrace instead.
					sb.append("" + end);
					// 添加参数StackTrace;
					sb.append(twoHyphens);
					sb.append(boundary);
					sb.append(end);
					sb.append("Content-Disposition: form-data; name=\"StackTrace\"; "
							+ "Content-Type: text/plain charset=utf-8;" + end);
					sb.append(end);
					sb.append(Utils.upLoadLogFile() + end);

					sb.append(twoHyphens);
					sb.append(boundary);
					// The closing delimiter is the boundary with a trailing "--", which ends the
					// multipart body.
					sb.append(twoHyphens + end);
					// The whole body is encoded as UTF-8 in a single write, matching the declared
					// charset.
					request.write(sb.toString().getBytes("UTF-8"));

					Utils.writeTest(sb.toString());

					request.flush();
					request.close();


					// getResponseCode blocks until the server's status line arrives. Its value is
					// kept for the success check below.
					int responseCode = httpURLConnection.getResponseCode();
					httpURLConnection.getResponseMessage();
					try {
						BufferedReader bufferedReader = new BufferedReader(
								new InputStreamReader(
										httpURLConnection.getInputStream()));
						StringBuilder stringBuilder = new StringBuilder();
						String line = null;
						while ((line = bufferedReader.readLine()) != null) {
							stringBuilder.append(line);
						}

						JSONObject jsonObject = new JSONObject(
								stringBuilder.toString());
						// If "success" is absent, get throws a JSONException, which is caught
						// below, and the file is kept.
						boolean success = (Boolean) jsonObject.get("success");
						Log.i("expection","++++++toString+++++"+stringBuilder.toString());
						Log.i("expection","++++++success+++++"+success);
						// Both the status code and the JSON flag must hold. For example, a 200
						// with success false keeps the file for a later upload.
						if (responseCode == 200 && success) {
							Log.i("expection","++++++delete+++++");
							Utils.deleteTodayExpectionLogFile();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The connection is released and stopSelf runs in the finally block, also
					// after a URL, protocol or I/O exception.
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (ProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (httpURLConnection != null) {
						httpURLConnection.disconnect();
					}
					stopSelf();
				}
			}
		}.start();
	}

	/**
	 * Uses the application context from PortalApp, not the service, to read the Wi-Fi MAC that is
	 * sent as cUniqueStr.
	 */
	private String getMacAddress() {
		return DeviceInfoManager.getWifiMac(PortalApp.getContext());
	}
}
