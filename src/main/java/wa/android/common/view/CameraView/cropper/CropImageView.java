package wa.android.common.view.CameraView.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可裁剪的图片：显示图片和裁剪框，拖动裁剪框的角改变它的大小，可旋转图片；getCroppedImage 裁出框内的图片
 */
public class CropImageView extends ImageView {

	private final Paint framePaint = new Paint();
	private Bitmap bitmap;
	/** 裁剪框，图片坐标；新图片时为整张图片 */
	private RectF crop = new RectF();

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(4);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		crop = bm == null ? new RectF() : new RectF(0, 0, bm.getWidth(), bm.getHeight());
		super.setImageBitmap(bm);
		fit();
	}

	/** 图片顺时针旋转 degrees 度，裁剪框回到整张图片 */
	public void rotateImage(int degrees) {
		if (bitmap == null)
			return;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
	}

	public CropperImage getCroppedImage() {
		int left = Math.round(crop.left), top = Math.round(crop.top);
		int width = Math.max(1, Math.round(crop.width())), height = Math.max(1, Math.round(crop.height()));
		Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
		return new CropperImage(cropped, left, top, width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** 图片居中缩放到视图内 */
	private void fit() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0)
			return;
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {
			RectF shown = new RectF();
			getImageMatrix().mapRect(shown, crop);
			canvas.drawRect(shown, framePaint);
		}
	}

	/** 拖动裁剪框离手指最近的角 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null)
			return false;
		Matrix inverse = new Matrix();
		getImageMatrix().invert(inverse);
		float[] point = { event.getX(), event.getY() };
		inverse.mapPoints(point);
		float x = Math.max(0, Math.min(bitmap.getWidth(), point[0]));
		float y = Math.max(0, Math.min(bitmap.getHeight(), point[1]));
		if (Math.abs(x - crop.left) < Math.abs(x - crop.right))
			crop.left = Math.min(x, crop.right - 1);
		else
			crop.right = Math.max(x, crop.left + 1);
		if (Math.abs(y - crop.top) < Math.abs(y - crop.bottom))
			crop.top = Math.min(y, crop.bottom - 1);
		else
			crop.bottom = Math.max(y, crop.top + 1);
		invalidate();
		return true;
	}
}
