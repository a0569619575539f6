package wa.android.constants;

/**
 * 框架运行期的标记
 */
public class WAPreferences {
	/**
	 * 本次运行中第一次打开动作编辑
	 */
	public static boolean WA_ISACTION_EDIT_FIRST = true;
}
