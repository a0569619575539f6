// Stand-in for the Baidu map SDK's BitmapDescriptor: an image to draw on the map (a marker icon,
// an info window). One made from a resource is loaded when the map first draws it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
	private final int resId;
	private Bitmap bitmap;
	private boolean recycled;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	BitmapDescriptor(Bitmap bitmap) {
		this.resId = 0;
		this.bitmap = bitmap;
	}

	/** The image, or null once recycled. */
	Bitmap getBitmap(Context context) {
		if (bitmap == null && !recycled && resId != 0) {
			Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
			int w = Math.max(1, drawable.getIntrinsicWidth());
			int h = Math.max(1, drawable.getIntrinsicHeight());
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(new Canvas(bitmap));
		}
		return bitmap;
	}

	/** Frees the image; the map draws nothing for it afterwards. */
	public void recycle() {
		recycled = true;
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
