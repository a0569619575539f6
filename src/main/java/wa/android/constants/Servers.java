package wa.android.constants;

/**
 * 服务器地址
 */
public class Servers extends WABaseServers {

	/** 网页模块(库存、订单、财务)的内容服务器 */
	public static String SERVER_OSS_CONTENT_URL = "https://content.vendor.example";

	/**
	 * 网页资源（单据网页、绩效、版本信息）的根地址：内容服务器
	 */
	public static String getWebResourceBaseUrl() {
		return SERVER_OSS_CONTENT_URL;
	}
}
