package wa.android.mobileservice.constants;

/**
 * 服务模块运行期的标记
 */
public class WAPreferences {
	/**
	 * 本次运行中第一次打开撰写反馈（有暂存时询问是否恢复）
	 */
	public static boolean WA_WRITERESULT_FIRST = true;
	/**
	 * 本次运行中第一次打开新建行动（有暂存时询问是否恢复）
	 */
	public static boolean WA_ISACTION_CREATE_FIRST = true;
}
