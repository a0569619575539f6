/*
 * Callback for a fling between two motion events, returning a boolean result.
 */
package wa.android.ui.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
