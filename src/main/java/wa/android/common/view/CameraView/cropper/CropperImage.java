package wa.android.common.view.CameraView.cropper;

import android.graphics.Bitmap;

/**
 * 裁剪的结果：裁出的图片及它在原图上的位置和大小
 */
public class CropperImage {

	private final float x;
	private final float y;
	private final float width;
	private final float height;
	private Bitmap bitmap;

	public CropperImage(Bitmap bitmap, float x, float y, float width, float height) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
