package wa.android.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brinemex.u8ma.utils.Utils;

/**
 * 按名称查找资源
 */
public class WASystemUtils {

	/**
	 * @return 资源id，没有该资源时为0
	 */
	public static int getImgResourceId(String name, String defType, String packageName, Context context) {
		if (name == null) {
			return 0;
		}
		return context.getResources().getIdentifier(name, defType, packageName);
	}

	/**
	 * @return 图片，没有该资源时为null
	 */
	public static Drawable getImgDrawableFromId(String name, String defType, String packageName, Context context) {
		int id = getImgResourceId(name, defType, packageName, context);
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	/**
	 * 应用内名为name的图片的资源id，没有时为0
	 */
	public static int getResIdFromName(Context context, String name) {
		return getImgResourceId(name, "drawable", context.getPackageName(), context);
	}

	/**
	 * dp换算为像素
	 */
	public static int dip2px(Context context, int dipValue) {
		return Utils.dip2px(context, dipValue);
	}
}
