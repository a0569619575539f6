package com.brinemex.u8ma.component;

import android.support.v4.app.FragmentActivity;

/**
 * 模块加载器接口<br>
 * 适用于将模块完全由业务module提供的情况下，由该模块加载入口点
 */
public interface ExportModuleLoader {
	
	/**
	 * 加载模块（加载入口）
	 * @param activity 当前Activity
	 * @param moduleName 加载的模块名称
	 */
	public void execute(FragmentActivity activity,String moduleName,Object... params);

}
