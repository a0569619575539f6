package com.brinemex.u8ma.component;

import android.support.v4.app.FragmentActivity;

import com.brinemex.u8ma.entity.Module;

/**
 * 模块加载工具
 */
public interface ModuleLoader {

	/**
	 * 加载模块
	 * @param module 要加载的模块
	 * @param previousActivity 当前Activity
	 */
	public void load(Module module, FragmentActivity previousActivity);
	
}
