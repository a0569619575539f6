/*
 * Callback handed a RectF each time the observed matrix changes.
 */
package wa.android.ui.photoview;

import android.graphics.RectF;

/**
 * 控件变化状态
 */
public interface OnMatrixChangedListener {

	public void onMatrixChanged(RectF rect);
}
