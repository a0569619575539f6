package wa.android.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * <p>手写签名板</p>
 * 在白底画板上用手指签名；“确定”把签名图交给调用方，“清除”重签，“取消”关闭。
 */
public class WritePadDialog extends Dialog {

	/**
	 * 签名完成：bitmap 是签名图（没有写时为 null）
	 */
	public interface DialogListener {
		void refreshActivity(Bitmap bitmap);
	}

	private final DialogListener listener;
	private PadView pad;

	public WritePadDialog(Context context, DialogListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("签名");
		Context context = getContext();
		int height = (int) (220 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		pad = new PadView(context);
		root.addView(pad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		LinearLayout buttons = new LinearLayout(context);
		root.addView(buttons);
		addButton(buttons, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.refreshActivity(pad.signed ? pad.bitmap : null);
				dismiss();
			}
		});
		addButton(buttons, "清除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pad.clear();
			}
		});
		addButton(buttons, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(root);
	}

	private static void addButton(LinearLayout bar, String text, View.OnClickListener click) {
		Button button = new Button(bar.getContext());
		button.setText(text);
		button.setOnClickListener(click);
		bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	/** 画板：笔迹画在与视图同大的位图上 */
	private static class PadView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();
		Bitmap bitmap;
		private Canvas canvas;
		boolean signed;

		PadView(Context context) {
			super(context);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(6);
			paint.setStrokeCap(Paint.Cap.ROUND);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			if (w > 0 && h > 0) {
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(bitmap);
				canvas.drawColor(Color.WHITE);
				signed = false;
			}
		}

		void clear() {
			if (canvas != null)
				canvas.drawColor(Color.WHITE);
			signed = false;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas c) {
			if (bitmap != null)
				c.drawBitmap(bitmap, 0, 0, null);
			c.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.reset();
				path.moveTo(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(event.getX(), event.getY());
				if (canvas != null) {
					canvas.drawPath(path, paint);
					signed = true;
				}
				path.reset();
				break;
			default:
				return false;
			}
			invalidate();
			return true;
		}
	}
}
