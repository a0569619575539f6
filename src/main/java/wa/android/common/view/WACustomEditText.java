package wa.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 多行输入框：放在可滚动的详情页里时，文字超出高度可在框内上下滚动，
 * 滚动期间外层滚动视图不抢走触摸事件
 */
public class WACustomEditText extends EditText {

	public WACustomEditText(Context context) {
		super(context);
	}

	public WACustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WACustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean scrollable = canScrollVertically(1) || canScrollVertically(-1);
		if (getParent() != null) {
			int action = event.getAction();
			getParent().requestDisallowInterceptTouchEvent(
					scrollable && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		}
		return super.onTouchEvent(event);
	}
}
