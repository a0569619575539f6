/*
 * Package-private callback contract receiving drag offsets, fling start point and velocity, and
 * scale factor with focus.
 */
package wa.android.ui.photoview;

/**
 * 内部监听处理
 */
interface OnGestureListener {
	// 拖动
	public void onDrag(float dx, float dy);

	public void onFling(float startX, float startY, float velocityX,
			float velocityY);

	// 手势缩放
	public void onScale(float scaleFactor, float focusX, float focusY);

}
