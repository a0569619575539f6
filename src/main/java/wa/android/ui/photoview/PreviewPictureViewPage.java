/*
 * ViewPager whose touch interception can be turned off through a flag. While the flag is true, the
 * pager intercepts as a normal ViewPager does. When the flag is false, it never intercepts, so
 * child views keep every touch event. An IllegalArgumentException thrown by the base interception
 * is caught and treated as no interception.
 */
package wa.android.ui.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PreviewPictureViewPage extends ViewPager {

	/**
	 * Defaults to true, so the pager pages normally until setWillInterceptTouch(false) is called.
	 */
	private boolean willInterceptTouch = true;
	
	public PreviewPictureViewPage(Context context) {
		super(context);
	}
	
	public PreviewPictureViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (willInterceptTouch) {
			try {
				// The exception is printed and the method falls through to return false, so the
				// gesture goes to the children instead of crashing.
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			return false;
		} else {
			return willInterceptTouch;
		}
	}
	
	public void setWillInterceptTouch(boolean willInterceptTouch) {
		this.willInterceptTouch = willInterceptTouch;
	}
	
	public boolean isWillInterceptTouch() {
		return willInterceptTouch;
	}

}
