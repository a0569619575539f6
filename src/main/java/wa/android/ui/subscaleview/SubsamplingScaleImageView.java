package wa.android.ui.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import java.io.InputStream;

import wa.android.ui.photoview.PhotoView;

/**
 * <p>显示大图的可缩放控件</p>
 * 图片按屏幕大小降采样后解码（大图不会整张读进内存），再像 PhotoView 一样缩放、拖动。
 */
public class SubsamplingScaleImageView extends PhotoView {

	public SubsamplingScaleImageView(Context context) {
		super(context);
	}

	public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示图片；读不出的图片不显示
	 */
	public void setImage(ImageSource source) {
		setImageBitmap(decode(source));
	}

	private Bitmap decode(ImageSource source) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			InputStream in = getContext().getContentResolver().openInputStream(source.getUri());
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// 放大到 2 倍时仍清楚
			int maxWidth = dm.widthPixels * 2, maxHeight = dm.heightPixels * 2;
			int sampleSize = 1;
			while (bounds.outWidth / sampleSize > maxWidth || bounds.outHeight / sampleSize > maxHeight) {
				sampleSize *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			in = getContext().getContentResolver().openInputStream(source.getUri());
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
