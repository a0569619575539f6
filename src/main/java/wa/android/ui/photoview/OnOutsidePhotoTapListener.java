package wa.android.ui.photoview;

import android.widget.ImageView;

/**
 * 单击的监听
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive taps outside of the photo.
     * 
     * @param imageView
     *            - ImageView the user tapped.
     */
    public void onOutsidePhotoTap(ImageView imageView);
}
