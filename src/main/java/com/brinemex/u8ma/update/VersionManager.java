/*
 * Checks a server JSON file for a newer app version and asks the user to update. It downloads the
 * APK and installs it only when its signatures match the installed app. checkUpdate fetches on a
 * CheckVersionTask, whose result reaches handleVersionInfo on the main thread. A confirmed dialog
 * calls downloadVersion, which drives DownloadTask and shows progress in a notification. The
 * progress and error notifications share one id, so each replaces the one before. A failed
 * download leaves a one-shot receiver waiting for the error notification's tap, which restarts the
 * download with the same URL and path.
 */
package com.brinemex.u8ma.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brinemex.u8ma.R;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.net.MAHttpClient;
import com.brinemex.u8ma.net.MAHttpResponse;
import com.brinemex.u8ma.utils.FileUtils;
import com.brinemex.u8ma.utils.NotificationUtil;
import com.brinemex.u8ma.view.MAActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import wa.android.constants.Servers;
import wa.android.uiframework.MADialog;

public class VersionManager {
	private static final String VERSION_CHECK_URL = "/app/u8/v125/android/info.json";
	private static final String NOTIFY_TIP_ERROR_CLICK = "com.brinemex.u8ma.NOTIFY_TIP_ERROR_CLICK";
	private static final String NOTIFY_TIP_ERROR_DEL = "com.brinemex.u8ma.NOTIFY_TIP_ERROR_DEL";
    private static final String NOTIFY_TIP_DOWNLOAD_FINISH = "com.brinemex.u8ma.NOTIFY_TIP_ERROR_CLICK";
	/**
	 * Shared id for the progress and error notifications, and the request code of the error's
	 * delete intent.
	 */
	private static final int NOTIFY_ID_VERSION_DOWNLOAD_TIP = 100;

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static VersionManager mInstance;
	/**
	 * Fetched when the singleton is built, so App.getContext must already work at that point.
	 */
	private NotificationManager mManager = NotificationUtil.getNotificationManager(App.getContext());

	/**
	 * Returns null if the package lookup throws.
	 */
	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo info = null;
		try {
			PackageManager pManager = context.getPackageManager();
			String packageName = context.getPackageName();
			info = pManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * True only when the archive parses, has at least one signature and carries this app's package
	 * name, and its signatures equal the installed ones. The comparison is by set, so order does
	 * not matter. Any exception gives false.
	 */
	private static boolean isSignedAsInstalled(Context context, String apkPath) {
		try {
			PackageManager pManager = context.getPackageManager();
			PackageInfo archive = pManager.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed == null || installed.signatures == null
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void installAPK(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileUtils.getFileUri(context, new File(apkPath)),
				"application/vnd.android.package-archive");
		// Needed because onEnd passes the application context, not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判断是否是7.0
			// The grant lets the installer read the Uri that FileUtils.getFileUri returned.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		context.startActivity(intent);
	}

	public static VersionManager getInstance() {
		if(mInstance == null) {
			mInstance = new VersionManager();
		}
		return mInstance;
	}

	/**
	 * Runs on the worker thread. A null response, a code other than 1 or any exception gives null,
	 * which handleVersionInfo reports as a check error.
	 */
	private VersionInfo getVersionInfo() {
		VersionInfo info = null;
		try {
			MAHttpResponse response = MAHttpClient
					.get(Servers.getWebResourceBaseUrl() + VERSION_CHECK_URL);
			if (response != null) {
				if (response.getCode() == 1) {
					String responseText = response.getData();
					// Drops a leading byte-order mark, so Gson gets the JSON text from its first
					// character.
					if (responseText != null && responseText.startsWith("\ufeff")) {
						responseText = responseText.substring(1);
					}
					info = new Gson().fromJson(responseText, VersionInfo.class);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	public void checkUpdate(boolean needTip) {
		new CheckVersionTask(needTip).execute();
	}

	/**
	 * Deletes the APK file named after the installed version, which a finished download of this
	 * version left behind.
	 */
	public void delVersionApk() {
		PackageInfo packageInfo = getPackageInfo(App.getContext());
		String versionFile = getVersionDownloadFilePath(App.getContext(), packageInfo.versionName);
		if (!TextUtils.isEmpty(versionFile)) {
			File apk = new File(versionFile);
			if (apk.exists()) {
				apk.delete();
			}
		}
	}

	/**
	 * Returns null when the external cache dir is unavailable. For example, version "1.2.5" gives
	 * <cache dir>/version1.2.5.apk.
	 */
	public static String getVersionDownloadFilePath(Context context, String version) {
		File dir = context.getExternalCacheDir();
		String apkPath = null;
		if (dir != null) {
			apkPath = dir.getPath() + "/version" + version + ".apk";
		}
		return apkPath;
	}

	/**
	 * Must run on the main thread because it shows a dialog and toasts; CheckVersionTask calls it
	 * from onPostExecute.
	 */
	public void handleVersionInfo(final VersionInfo info, final boolean needTip) {
		final Context context = App.getContext();
		if (info != null) {
			PackageInfo pInfo = getPackageInfo(context);
			// Only a strictly higher version code prompts the user; equal or lower counts as up to
			// date.
			if (info.getVersionCode() > pInfo.versionCode) {
				String title = "版本更新提示";
				String content = context.getString(R.string.portal_app_version_title) + info.getVersion() + '\n'
						+ info.getDescription();
				String[] buttons = new String[] { "更新", "取消" };

				MADialog.show(title, content, buttons, MAActivity.getTopActivity(), new MADialog.DialogListener() {

					@Override
					public void onButtonClick(MADialog.ButtonFlag buttonflag) {
						if (buttonflag == MADialog.ButtonFlag.POSITIVE) {
							String path = getVersionDownloadFilePath(context, info.getVersion());
							// An empty path means there is no external cache dir, so the user is
							// told and nothing is downloaded.
							if (TextUtils.isEmpty(path)) {
								Toast.makeText(context, R.string.portal_app_version_download_no_sdcard, Toast.LENGTH_SHORT).show();
							} else {
								downloadVersion(info.getUrl(), path);
							}
						}
					}

					// Dismissing the dialog does nothing.
					@Override
					public void onCancel() {
					}
				});
			} else {
				if (needTip) {
					Toast.makeText(context, R.string.portal_app_check_version_no_new, Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			if (needTip) {
				Toast.makeText(context, R.string.portal_app_check_version_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * url and path are final so the error receiver can retry with the same values.
	 */
	private void downloadVersion(final String url, final String path) {
		DownloadTask.start(url, path, new DownloadTask.DownloadCallback() {
            @Override
            public void onStart() {
                Toast.makeText(App.getContext(), "正在下载新版本,请稍后.", Toast.LENGTH_SHORT).show();
                notifyDownloadProgress(0);
            }

            @Override
            public void onProgress(long totalSize, long downloadedSize) {
                // Multiplying before dividing keeps the integer percent exact; 250,000 of
                // 1,000,000 bytes gives 25.
                int progress = (int) ((downloadedSize * 100) / totalSize);
                notifyDownloadProgress(progress);
            }

            @Override
            public void onEnd(String apkPath) {
                // A null path is reported as a download error.
                if (!TextUtils.isEmpty(apkPath)) {
                    // The progress notification is removed before the signature check decides what
                    // to do.
                    mManager.cancel(NOTIFY_ID_VERSION_DOWNLOAD_TIP);
                    if (isSignedAsInstalled(App.getContext(), apkPath)) {
                        installAPK(App.getContext(), apkPath);
                    } else {
                        // An APK whose signatures do not match is deleted and reported as a
                        // download error, not installed.
                        new File(apkPath).delete();
                        Toast.makeText(App.getContext(), R.string.portal_app_version_download_error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    onError();
                }
            }

            @Override
            public void onError() {
                notifyDownloadError();

                // Each failure registers its own receiver for both the tap and the delete action.
                IntentFilter filter = new IntentFilter();
                filter.addAction(NOTIFY_TIP_ERROR_CLICK);
                filter.addAction(NOTIFY_TIP_ERROR_DEL);
                BroadcastReceiver receiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context c, Intent intent) {
                        // The receiver removes itself on its first broadcast, so it fires once;
                        // tapping retries, while swiping the notification away only clears it.
                        App.getContext().unregisterReceiver(this);
                        if (NOTIFY_TIP_ERROR_CLICK.equals(intent.getAction())) {
                            File dir = c.getExternalCacheDir();
                            if (dir != null) {
                                // The retry passes the same path, so a part file left by the
                                // failed attempt lets DownloadTask resume.
                                downloadVersion(url, path);
                            } else {
                                Toast.makeText(c, R.string.portal_app_version_download_no_sdcard, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                };
                App.getContext().registerReceiver(receiver, filter);
            }
        });
	}

    private void notifyDownloadError() {
        Context context = App.getContext();
        Intent intentClick = new Intent(NOTIFY_TIP_ERROR_CLICK);
        // Request code 1 with FLAG_UPDATE_CURRENT means repeated errors reuse one click
        // PendingIntent.
        PendingIntent intentError = PendingIntent.getBroadcast(context, 1, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "push_channel");
        builder.setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.portal_app_version_download_error))
                .setContentIntent(intentError)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(true)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.app_icon_android);
        Intent intentDel = new Intent(NOTIFY_TIP_ERROR_DEL);
        // 错误通知，删除时什么都不做
        builder.setDeleteIntent(PendingIntent.getBroadcast(context, NOTIFY_ID_VERSION_DOWNLOAD_TIP,
                intentDel, 0));
        Notification errorNotify = builder.build();
        // Assigning the field replaces all the builder's flags with FLAG_AUTO_CANCEL alone,
        // clearing the ongoing flag set above so the user can swipe the error away.
        errorNotify.flags = Notification.FLAG_AUTO_CANCEL;
        // Posting under the progress id replaces any progress notification still showing.
        mManager.notify(NOTIFY_ID_VERSION_DOWNLOAD_TIP, errorNotify);
    }

    private void notifyDownloadProgress(int progress) {
        Context context = App.getContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"push_channel");
        builder.setSmallIcon(R.drawable.app_icon_android);
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setShowWhen(false);
        // The title string resource is formatted with the percent as its argument.
        builder.setContentTitle(context.getString(R.string.portal_app_version_download_progress, progress));
        // A determinate bar with a maximum of 100, matching the percent computed in onProgress.
        builder.setProgress(100, progress, false);
        builder.setOngoing(true);
        builder.setShowWhen(false);
        Notification updateNotify = builder.build();
        mManager.notify(NOTIFY_ID_VERSION_DOWNLOAD_TIP, updateNotify);
    }

	/**
	 * An inner class so it can call the singleton's methods. getVersionInfo runs in the
	 * background, and onPostExecute passes the result to handleVersionInfo on the main thread.
	 */
	class CheckVersionTask extends AsyncTask<Integer, Integer, VersionInfo> {

		private boolean mNeedTip = false;

		public CheckVersionTask(boolean needTip) {
			mNeedTip = needTip;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected VersionInfo doInBackground(Integer... params) {
			return getVersionInfo();
		}

		@Override
		protected void onPostExecute(VersionInfo result) {
			super.onPostExecute(result);
			handleVersionInfo(result, mNeedTip);
		}
	}
}
