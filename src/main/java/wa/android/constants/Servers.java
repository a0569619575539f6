package wa.android.constants;

/**
 * 服务器地址
 */
public class Servers {

	/** 网页模块(库存、订单、财务)的内容服务器 */
	public static String SERVER_OSS_CONTENT_URL = "https://content.vendor.example";
}
