package wa.android.ui.subscaleview;

import android.net.Uri;

/**
 * SubsamplingScaleImageView 要显示的图片来源
 */
public final class ImageSource {

	private final Uri uri;

	private ImageSource(Uri uri) {
		this.uri = uri;
	}

	/**
	 * 文件路径或 uri 字符串；没有 scheme 的当作本地文件
	 */
	public static ImageSource uri(String uri) {
		if (!uri.contains("://")) {
			if (uri.startsWith("/")) {
				uri = uri.substring(1);
			}
			uri = "file:///" + uri;
		}
		return new ImageSource(Uri.parse(uri));
	}

	public Uri getUri() {
		return uri;
	}
}
