/*
 * Callback interface reporting whether a file edit succeeded or failed.
 */
package wa.android.ui.photoview;

/**
 * 用来定位GPS的监听
 */
public interface OnBaiduLocationForGPS {
	public void editFileSuccess();
	public void editFileFail();

}
