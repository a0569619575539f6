package wa.android.constants;

import android.content.Context;

/**
 * 移动服务器地址与servlet
 */
public class WABaseServers {
	public static final String SERVER_SERVLET_WA = "/servlet/waservlet";// wa业务servlet地址
	public static final String SERVER_SERVLET_LOGOUT = "/servlet/walogoutservlet";// 移动服务器登出

	/**
	 * 登录时保存在偏好设置COMMON中的服务器根地址SERVER_ADDRESS（协议到端口，不含/）
	 */
	public static String getServerAddress(Context context) {
		return context.getSharedPreferences("COMMON", Context.MODE_PRIVATE).getString("SERVER_ADDRESS", "");
	}
}
