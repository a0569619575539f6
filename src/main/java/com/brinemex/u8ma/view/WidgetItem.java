package com.brinemex.u8ma.view;

import android.view.View;

/**
 * 工作台小部件
 */
public class WidgetItem {

	private String appId;
	private String key;
	private String name;
	/** 对应的Module */
	private Object tag;
	/** 小部件加载器生成的视图 */
	private View view;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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
