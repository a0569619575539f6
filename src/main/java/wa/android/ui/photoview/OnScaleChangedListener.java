/*
 * Callback receiving a scale factor together with its focus point.
 */
package wa.android.ui.photoview;

/**
 * 控件拉伸监听
 */
public interface OnScaleChangedListener {

	public void onScaleChange(float scaleFactor, float focusX, float focusY);
}
