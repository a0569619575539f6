package wa.android.common.utils;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;

import wa.android.constants.Servers;

/**
 * 网页资源本地化：网页资源地址下的文件若在应用的assets/web中有同路径的副本，则由副本应答
 */
public class LoadLocalWebResource {
	private static final String ASSET_DIR = "web/";

	/**
	 * @return 本地副本的应答；不在网页资源地址下或没有副本时为null（由网络加载）
	 */
	public static WebResourceResponse loadLocalResouce(String url, Context context) {
		String base = Servers.getWebResourceBaseUrl();
		if (url == null || base == null || base.length() == 0 || !url.startsWith(base)) {
			return null;
		}
		String path = url.substring(base.length());
		int end = path.length();
		for (char c : new char[] { '?', '#' }) {
			int index = path.indexOf(c);
			if (index >= 0 && index < end) {
				end = index;
			}
		}
		path = path.substring(0, end);
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		if (path.length() == 0) {
			return null;
		}
		InputStream stream;
		try {
			stream = context.getAssets().open(ASSET_DIR + path);
		} catch (IOException e) {
			return null;
		}
		return new WebResourceResponse(getMimeType(path), "UTF-8", stream);
	}

	private static String getMimeType(String path) {
		String extension = path.lastIndexOf('.') < 0 ? "" : path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		if (mime != null) {
			return mime;
		}
		if ("js".equals(extension)) {
			return "application/javascript";
		} else if ("css".equals(extension)) {
			return "text/css";
		} else if ("html".equals(extension) || "htm".equals(extension)) {
			return "text/html";
		}
		return "application/octet-stream";
	}
}
