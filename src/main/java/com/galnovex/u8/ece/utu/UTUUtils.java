package com.galnovex.u8.ece.utu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galnovex.u8.ece.utu.common.Utils;

/**
 * 界面用的尺寸与图片工具
 */
public class UTUUtils {

	public static int dip2px(Context context, int dip) {
		return Utils.dip2px(context, dip);
	}

	/**
	 * The picture in the bytes, scaled down by a power of two while it stays at least the given
	 * size; null for no bytes or no picture.
	 */
	public static Bitmap decodeBitmapFromByteArray(byte[] bytes, int width, int height) {
		if (bytes == null || bytes.length == 0)
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	/**
	 * A medal's picture from the server by its attachment ID, kept in the cache file; null while
	 * the server hands out no medal pictures.
	 */
	public static Bitmap getBitmapFromNet(String attachmentID, String cacheFile, Context context) {
		return null;
	}
}
