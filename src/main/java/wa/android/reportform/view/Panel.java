package wa.android.reportform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A sliding panel: its first child is the handle, its second the content, which a tap on the
 * handle shows or hides. It starts closed.
 */
public class Panel extends LinearLayout {
	private View handle;
	private View content;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = getChildAt(0);
		content = getChildAt(1);
		content.setVisibility(GONE);
		handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(!isOpen(), true);
			}
		});
	}

	public boolean isOpen() {
		return content.getVisibility() == VISIBLE;
	}

	/**
	 * Opens or closes the content; the change shows at once, animate or not.
	 */
	public boolean setOpen(boolean open, boolean animate) {
		if (open == isOpen())
			return false;
		content.setVisibility(open ? VISIBLE : GONE);
		return true;
	}
}
