package wa.android.multiImageSelector;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 从相册选图片：设置好之后 start() 打开 MultiImageSelectorActivity，选中的图片路径以
 * select_result（ArrayList&lt;String&gt;）、是否发原图以 isOriginal 随 RESULT_OK 交回。
 */
public class MultiImageSelector {

	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
	public static final String EXTRA_RESULT = "select_result";
	public static final String EXTRA_ORIGINAL = "isOriginal";
	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;

	private boolean showCamera = true;
	private int count = 9;
	private int mode = MODE_SINGLE;
	private ArrayList<String> origin;

	public static MultiImageSelector create() {
		return new MultiImageSelector();
	}

	/** 第一格是否为拍照 */
	public MultiImageSelector showCamera(boolean show) {
		showCamera = show;
		return this;
	}

	/** 最多选几张 */
	public MultiImageSelector count(int count) {
		this.count = count;
		return this;
	}

	/** 可选多张（否则点一张就选定返回） */
	public MultiImageSelector multi() {
		mode = MODE_MULTI;
		return this;
	}

	/** 已经选中的图片路径 */
	public MultiImageSelector origin(ArrayList<String> images) {
		origin = images;
		return this;
	}

	public void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
		intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
		intent.putExtra(EXTRA_SELECT_COUNT, count);
		intent.putExtra(EXTRA_SELECT_MODE, mode);
		if (origin != null) {
			intent.putStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST, origin);
		}
		activity.startActivityForResult(intent, requestCode);
	}
}
