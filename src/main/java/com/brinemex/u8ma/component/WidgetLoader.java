/*
 * Contract for home-page widgets: load builds a module's view, update reports a fresh number later
 * through WidgetUpdateListener, and getCurrentNumber returns it synchronously.
 */
package com.brinemex.u8ma.component;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brinemex.u8ma.entity.Module;

/**
 * 首页模块加载器
 */
public interface WidgetLoader {
	
	public View load(Module module, FragmentActivity previousActivity);
	
	public void update(Module module, WidgetUpdateListener listener);
	
	public int getCurrentNumber(Module module);

	void notifyConfigMode(boolean isConfigMode);

	public interface WidgetUpdateListener {
		
		public void onUpdate(int newNumber, Module module);
		
	}

}
