package com.brinemex.u8ma.view;

import android.graphics.drawable.Drawable;

/**
 * 工作台模块网格中的一项
 */
public class ModuleItem {

	private String appId;
	private String key;
	private String name;
	private Drawable image;
	/** 对应的Module，或"更多"项的"Add_Module" */
	private Object tag;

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

	public Drawable getImage() {
		return image;
	}

	public void setImage(Drawable image) {
		this.image = image;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
