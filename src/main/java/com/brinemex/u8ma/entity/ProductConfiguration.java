/*
 * Holds the configuration of one product module: package name, color style, dependency list,
 * exported modules and push message settings. Exports are searched by key without regard to case.
 */
package com.brinemex.u8ma.entity;

import com.brinemex.u8ma.component.MessageHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品模块配置类.
 */
public class ProductConfiguration {

	/** 产品包名 */
	private String packageName;
	
	/** 颜色风格 */
	private String colorStyle;
	
	/** 依赖产品集合 */
	private List<String> dependencies = new ArrayList<String>();
	
	/**
	 * This stays null until setExports is called. getModuleExport treats null as having no
	 * exports.
	 */
	private List<ModuleExport> exports;
	
	private List<String> acceptPushMessageTypes;
	
	private String pushMessageHandler;
	
	private MessageHandler messageHander;

	
	public String getColorStyle() {
		return colorStyle;
	}

	public void setColorStyle(String colorStyle) {
		this.colorStyle = colorStyle;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String productName) {
		this.packageName = productName;
	}

	public List<String> getDependencies() {
		return dependencies;
	}

	public void setDependencies(List<String> dependencies) {
		this.dependencies = dependencies;
	}

	public List<ModuleExport> getExports() {
		return exports;
	}

	public void setExports(List<ModuleExport> staticExports) {
		this.exports = staticExports;
	}

	/**
	 * The comparison lowercases both sides, so "Customer" matches an export keyed "customer".
	 * Returns the first match, or null when there are no exports or no key matches. The key
	 * argument must not be null.
	 */
	public ModuleExport getModuleExport(String key) {
		if (exports != null) {
			for (ModuleExport export : exports) {
				if (export.getKey().toLowerCase().equals(key.toLowerCase()))
					return export;
			}
		}
		return null;
	}

	public List<String> getAcceptPushMessageTypes() {
		return acceptPushMessageTypes;
	}

	public void setAcceptPushMessageTypes(List<String> acceptPushMessageTypes) {
		this.acceptPushMessageTypes = acceptPushMessageTypes;
	}

	public String getPushMessageHandler() {
		return pushMessageHandler;
	}

	public void setPushMessageHandler(String pushMessageHandler) {
		this.pushMessageHandler = pushMessageHandler;
	}

	public MessageHandler getMessageHander() {
		return messageHander;
	}

	public void setMessageHander(MessageHandler messageHander) {
		this.messageHander = messageHander;
	}
	
}
