package wa.android.common.location;

/**
 * 获得定位接口
 */
public interface CallbackLocationListener {
	/**获得定位成功*/
	public void getLocationSuccess();
	/**获得定位失败*/
	public void getLocationFailture();
}
