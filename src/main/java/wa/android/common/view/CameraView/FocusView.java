package wa.android.common.view.CameraView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 相机预览上的对焦框：对焦时在点击处画一个方框，对焦结束后消失
 */
public class FocusView extends View {

	private final Paint paint = new Paint();
	private float x = -1;
	private float y = -1;

	public FocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GREEN);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
	}

	public void showAt(float x, float y) {
		this.x = x;
		this.y = y;
		invalidate();
	}

	public void hide() {
		x = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (x >= 0) {
			float half = 60;
			canvas.drawRect(x - half, y - half, x + half, y + half, paint);
		}
	}
}
