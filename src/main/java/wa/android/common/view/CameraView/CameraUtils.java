package wa.android.common.view.CameraView;

import android.content.Context;

/**
 * 相机预览、名片图片的尺寸
 */
public class CameraUtils {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getWidthInPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
