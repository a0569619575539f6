package com.brinemex.u8ma.view;

import android.graphics.drawable.Drawable;

import com.brinemex.u8ma.entity.PortalUnit;

/**
 * 工作台模块网格中的一项
 */
public class ModuleItem extends PortalUnit {

	private Drawable image;
	/** 对应的Module，或"更多"项的"Add_Module" */
	private Object tag;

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
