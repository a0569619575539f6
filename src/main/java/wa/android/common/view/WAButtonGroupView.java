package wa.android.common.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * <p>一排按钮</p>
 * 每个按钮有标题和常态、按下两张背景；点击第 i 个按钮时回调 OnActionListener.doAction(标题, i)。
 * 有“更多”按钮时它排在最后，只按自身宽度显示，其余按钮平分剩下的宽度。
 */
public class WAButtonGroupView extends LinearLayout {

	public interface OnActionListener {
		/**
		 * @param tag  被点击按钮的标题
		 * @param type 被点击按钮的序号（从 0 开始）
		 */
		boolean doAction(String tag, int type);
	}

	private boolean isExistMoreButton = false;

	public WAButtonGroupView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public WAButtonGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * 最后一个按钮是否为“更多”按钮；在 setData 之前设置
	 */
	public void setIsExistMoreButton(boolean isExistMoreButton) {
		this.isExistMoreButton = isExistMoreButton;
	}

	/**
	 * 按标题重建按钮
	 *
	 * @param titles      按钮标题
	 * @param normalBgs   各按钮常态背景
	 * @param pressedBgs  各按钮按下时的背景
	 * @param listener    点击回调
	 */
	public void setData(final String[] titles, int[] normalBgs, int[] pressedBgs, final OnActionListener listener) {
		removeAllViews();
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		for (int i = 0; i < titles.length; i++) {
			Button button = new Button(getContext());
			button.setText(titles[i]);
			button.setGravity(Gravity.CENTER);
			button.setSingleLine(true);
			StateListDrawable background = new StateListDrawable();
			background.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(pressedBgs[i]));
			background.addState(new int[] {}, getResources().getDrawable(normalBgs[i]));
			button.setBackgroundDrawable(background);
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.doAction(titles[index], index);
					}
				}
			});
			LinearLayout.LayoutParams params;
			if (isExistMoreButton && i == titles.length - 1) {
				params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			} else {
				params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			}
			params.setMargins(margin, margin, margin, margin);
			addView(button, params);
		}
	}
}
