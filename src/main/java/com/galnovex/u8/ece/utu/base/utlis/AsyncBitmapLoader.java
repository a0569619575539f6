package com.galnovex.u8.ece.utu.base.utlis;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import wa.android.common.utils.ImageUtils;

/**
 * Loads the thumbnails of local pictures off the main thread. A picture decoded before comes back
 * at once; else null, and the callback gets it on the main thread once decoded.
 */
public class AsyncBitmapLoader {

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	private static final int THUMBNAIL = 160;
	private final HashMap<String, SoftReference<Drawable>> cache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Drawable loadDrawable(final String path, final ImageCallback callback) {
		synchronized (cache) {
			SoftReference<Drawable> ref = cache.get(path);
			if (ref != null && ref.get() != null)
				return ref.get();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = decode(path);
				if (drawable == null)
					return;
				synchronized (cache) {
					cache.put(path, new SoftReference<Drawable>(drawable));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(drawable, path);
					}
				});
			}
		}).start();
		return null;
	}

	private static Drawable decode(String path) {
		Bitmap bitmap = ImageUtils.decodeSampled(path, THUMBNAIL, THUMBNAIL);
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}
}
