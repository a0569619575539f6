package com.brinemex.u8ma.component;

/**
 * 标准模块接口<p/>
 * 该接口标准用于明确program启动时对<b>模块</b>indent对象的行为
 */
public interface PortalIntegrationService {

	/**
	 * 启动模块
	 * @param listener 模块启动回调
	 */
	public void startup(OnStartupListener listener);

	/**
	 * 终止模块
	 */
	public void stop();

	/**
	 * 模块启动回调
	 */
	public interface OnStartupListener {
		
		/**
		 * 模块启动完毕
		 */
		public void onStartup();

		/**
		 * 模块启动失败
		 * @param msg 问题描述
		 */
		public void onError(String msg);

	}

}
