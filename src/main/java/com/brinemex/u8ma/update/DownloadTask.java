/*
 * Downloads a URL to a file on a background AsyncTask, and resumes from a partial file when one
 * exists. start runs a new task with the URL and the destination path. The callback's onStart runs
 * before the work and onProgress runs on the worker thread during it. onEnd runs afterwards with
 * the final path, or null on any failure. Bytes are written to path plus "_part", and that file is
 * renamed to path only once the stream ends.
 */
package com.brinemex.u8ma.update;

import android.os.AsyncTask;

import com.brinemex.u8ma.utils.FileUtils;
import com.brinemex.u8ma.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadTask extends AsyncTask<String, Integer, String> {
	private DownloadCallback mDownloadProgressCallback;

	public static void start(String url, String path, DownloadCallback callback) {
		DownloadTask downloadTask = new DownloadTask(callback);
		downloadTask.execute(url, path);
	}

	public DownloadTask(DownloadCallback callback) {
		mDownloadProgressCallback = callback;
	}

	/**
	 * Returns the final path only for a 200 or 206 reply read to the end of the stream; any other
	 * status or any exception gives null.
	 */
	public String download(String url, String path, DownloadCallback callback) {
		String tempPath = path + "_part";
		String result = null;
		InputStream is = null;
		FileOutputStream fos = null;
		HttpClient httpClient = null;
		try {
			long downloadedSize = getDownloadedSize(tempPath);
			HttpGet httpGet = new HttpGet(url);
			// A leftover part file sends a Range header, and on a 206 reply new bytes are appended
			// because the stream is opened in append mode.
			if (downloadedSize != 0) {
				httpGet.setHeader("Range", "bytes=" + downloadedSize + "-");
			}

			httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int httpCode = httpResponse.getStatusLine().getStatusCode();
			if (httpCode == 200 || httpCode == 206) {
				is = httpResponse.getEntity().getContent();
				if (httpCode == 200) {
					// A 200 means the server sent the whole file despite the Range header, so the
					// count restarts. The stream below then opens without append and truncates the
					// part file.
					downloadedSize = 0;
				}
				// The reply's length covers only the bytes still to come, so the bytes already on
				// disk are added. For example, 300,000 on disk plus 700,000 remaining gives a
				// total of 1,000,000.
				long totalSize = httpResponse.getEntity().getContentLength() + downloadedSize;
				byte[] tmp = new byte[1024];
				int beforeRead = 0;
				fos = new FileOutputStream(tempPath, httpCode == 206);
				while (true) {
					int nRead = is.read(tmp);
					if (nRead == -1) {
						break;
					} else {
						fos.write(tmp, 0, nRead);
						downloadedSize += nRead;
						beforeRead += nRead;
						// Progress is reported each time more than one percent has arrived since
						// the last report; with a total of 1,000,000 bytes, that is once
						// beforeRead passes 10,000.
						if (beforeRead > (totalSize / 100)) {
							callback.onProgress(totalSize, downloadedSize);
							beforeRead = 0;
						}
					}
				}
				String finalPath = tempPath.replace("_part", "");
				FileUtils.renameFile(tempPath, finalPath);
				result = finalPath;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Streams are closed and the connection manager is shut down whether the download
			// succeeded or failed.
			Utils.close(fos);
			Utils.close(is);
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;
	}

    /**
     * A missing part file counts as zero bytes, so no Range header is sent.
     */
    private static long getDownloadedSize(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }

        return file.length();
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
        mDownloadProgressCallback.onStart();
	}

	@Override
	protected String doInBackground(String... params) {
		// params must be the URL and then the path, the order in which start passes them.
		return download(params[0], params[1], mDownloadProgressCallback);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
        mDownloadProgressCallback.onEnd(result);
	}

    public interface DownloadCallback {

        void onStart();

        void onProgress(long totalSize, long downloadedSize);

        void onEnd(String apkPath);

        void onError();
    }
}
