package com.galnovex.u8.ece.utu.customcontrol;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The picture viewer's image: one finger drags it, two fingers zoom it (1x to 4x); it stays within
 * the visible screen (setScreen_W, setScreen_H) as far as its size allows.
 */
public class DragImageView extends ImageView {

	private Activity mActivity;
	private int screenW;
	private int screenH;
	private float lastX, lastY, startDistance, startScale = 1f;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmActivity(Activity activity) {
		this.mActivity = activity;
	}

	public void setScreen_W(int width) {
		this.screenW = width;
	}

	public void setScreen_H(int height) {
		this.screenH = height;
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			startScale = getScaleX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2 && startDistance > 0) {
				float scale = Math.max(1f, Math.min(4f, startScale * distance(event) / startDistance));
				setScaleX(scale);
				setScaleY(scale);
			} else {
				if (!Float.isNaN(lastX)) {
					move(event.getRawX() - lastX, event.getRawY() - lastY);
				}
				lastX = event.getRawX();
				lastY = event.getRawY();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			startDistance = 0;
			lastX = Float.NaN;
			lastY = Float.NaN;
			break;
		default:
			break;
		}
		super.onTouchEvent(event);
		return true;
	}

	/** moves the picture, no further than its zoomed part beyond the screen on each side */
	private void move(float dx, float dy) {
		float spareX = Math.max(0, (getWidth() * getScaleX() - (screenW > 0 ? screenW : getWidth())) / 2);
		float spareY = Math.max(0, (getHeight() * getScaleY() - (screenH > 0 ? screenH : getHeight())) / 2);
		setTranslationX(Math.max(-spareX, Math.min(spareX, getTranslationX() + dx)));
		setTranslationY(Math.max(-spareY, Math.min(spareY, getTranslationY() + dy)));
	}
}
