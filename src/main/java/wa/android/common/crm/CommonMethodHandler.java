package wa.android.common.crm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.brinemex.u8ma.bdmap.BaiDuMapCommonActivity;
import com.brinemex.u8ma.bdmap.LocationEntity;

/**
 * CRM 的通用跳转
 */
public class CommonMethodHandler {

	/**
	 * 跳转公用地图：pointS 为“纬度,经度”，addStr 为地址；经纬度取不到时提示
	 */
	public static void intentCommonMapActivity(Context context, String pointS, String addStr) {
		try {
			if (TextUtils.isEmpty(pointS))
				throw new NumberFormatException(pointS);
			String[] pointArr = pointS.split(",");
			LocationEntity locationEntity = new LocationEntity();
			locationEntity.setLatitude(Double.valueOf(pointArr[0]));
			locationEntity.setLongitude(Double.valueOf(pointArr[1]));
			locationEntity.setAddStr(addStr);
			Intent mapIntent = new Intent(context, BaiDuMapCommonActivity.class);
			mapIntent.putExtra("locationEntity", locationEntity);
			context.startActivity(mapIntent);
		} catch (RuntimeException e) {
			Toast.makeText(context, "获取地址经纬度异常,无法跳转地图", Toast.LENGTH_SHORT).show();
		}
	}
}
