/*
 * Describes one module of a product, filled from an AppModuleVO or through setters. It also holds
 * an optional tag object that does not keep its referent alive.
 */
package com.brinemex.u8ma.entity;

import java.lang.ref.WeakReference;

import nc.vo.wa.app.AppModuleVO;

public class Module extends PortalUnit {

	private String imageKey;
	private boolean permitRequired = true;
	private int type;
	private String loader;
	private String defaultParam;
	
	/**
	 * A weak reference lets the tag object be garbage-collected even while this module is still
	 * held.
	 */
	private WeakReference<Object> tag;
	
	public Module(){}
	/**
	 * Converts the VO's string flags into typed fields. The type becomes 1 only for "1" and 0 for
	 * anything else, null included. permitRequired becomes true only for "1", which overrides the
	 * field's default of true.
	 */
	public Module(AppModuleVO moduleVO){
		setAppId(moduleVO.getAppid());
		setAuthId(moduleVO.getAuthid());
		setImageKey(moduleVO.getImagekey());
		setType("1".equals(moduleVO.getType()) ? 1 : 0 );
		setKey(moduleVO.getKey());
		setName(moduleVO.getName());
		setLoader(moduleVO.getLoader());
		setDefaultParam(moduleVO.getDefaultparams());
		setPermitRequired("1".equals(moduleVO.getPermitrequired()));
		
	}
	
	public String getImageKey() {
		return imageKey;
	}
	public void setImageKey(String imageKey) {
		this.imageKey = imageKey;
	}
	public boolean isPermitRequired() {
		return permitRequired;
	}
	public void setPermitRequired(boolean permitRequired) {
		this.permitRequired = permitRequired;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getLoader() {
		return loader;
	}
	public void setLoader(String loader) {
		this.loader = loader;
	}

	public String getDefaultParam() {
		return defaultParam;
	}

	public void setDefaultParam(String defParam) {
		this.defaultParam = defParam;
	}
	
	/**
	 * Returns null both when no tag was ever set and when the tagged object has already been
	 * collected.
	 */
	public Object getTag() {
		if (tag != null)
			return tag.get();
		return null;
	}

	/**
	 * Each call wraps the new object in a fresh weak reference. Passing null gives a reference
	 * whose get returns null.
	 */
	public void setTag(Object tag) {
		this.tag = new WeakReference<Object>(tag);
	}
	
}
