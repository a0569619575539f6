// Stand-in for android-viewbadger's BadgeView: a small TextView (a count, a word) shown on a
// corner of a target view. The target is put into a FrameLayout that takes its place and its
// layout parameters in its parent, and the badge lies over it; a target without a parent gets no
// badge on screen. Positions: 1 top left, 2 top right (the default), 3 bottom left, 4 bottom
// right, 5 centre; any other number keeps the default.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
	private static final int DEFAULT_BACKGROUND = Color.parseColor("#CCFF0000");

	private final GradientDrawable mBackground = new GradientDrawable();

	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		mBackground.setCornerRadius(8 * density);
		mBackground.setColor(DEFAULT_BACKGROUND);
		setBackground(mBackground);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		int padH = (int) (5 * density);
		setPadding(padH, 0, padH, 0);
		setVisibility(View.GONE);
		attachTo(target);
		setBadgePosition(2);
	}

	private void attachTo(View target) {
		if (!(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout container;
		if (parent instanceof BadgeContainer) {
			container = (FrameLayout) parent;
		} else {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			parent.removeView(target);
			container = new BadgeContainer(getContext());
			parent.addView(container, index, params);
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setBadgePosition(int position) {
		int gravity;
		switch (position) {
			case 1:
				gravity = Gravity.TOP | Gravity.LEFT;
				break;
			case 3:
				gravity = Gravity.BOTTOM | Gravity.LEFT;
				break;
			case 4:
				gravity = Gravity.BOTTOM | Gravity.RIGHT;
				break;
			case 5:
				gravity = Gravity.CENTER;
				break;
			default:
				gravity = Gravity.TOP | Gravity.RIGHT;
				break;
		}
		if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
			requestLayout();
		}
	}

	public void setBadgeBackgroundColor(int color) {
		mBackground.setColor(color);
		invalidate();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/** The frame that holds a target and its badges in the target's place. */
	private static final class BadgeContainer extends FrameLayout {
		BadgeContainer(Context context) {
			super(context);
		}
	}
}
