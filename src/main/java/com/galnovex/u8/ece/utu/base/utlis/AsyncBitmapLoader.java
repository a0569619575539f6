package com.galnovex.u8.ece.utu.base.utlis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.HashMap;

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
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= THUMBNAIL && options.outHeight / (sample * 2) >= THUMBNAIL)
			sample *= 2;
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}
}
