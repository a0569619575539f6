package com.brinemex.u8ma.view;

import android.view.View;

import com.brinemex.u8ma.entity.PortalUnit;

/**
 * 工作台小部件
 */
public class WidgetItem extends PortalUnit {

	/** 对应的Module */
	private Object tag;
	/** 小部件加载器生成的视图 */
	private View view;

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
}
