/*
 * Describes one product (app) and its modules, usually built from an AppVO. The constructor
 * converts each AppModuleVO into a Module and looks up the product's configuration by app id from
 * the product manager. The permission and loader fields stay at their defaults until set later
 * through setters, and lookups by key search the module list in order.
 */
package com.brinemex.u8ma.entity;

import com.brinemex.u8ma.component.ModuleLoader;
import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.app.AppModuleVO;
import nc.vo.wa.app.AppVO;

public class Product {

	private String name;
	private String appId;
	private String productCode;
	private boolean permitted;
	private String handler;
	private boolean permitRequired;
	private ProductConfiguration configuration;
	private boolean employeeRequired;
	/**
	 * The list is created in both constructors and is never replaced. Callers change it through
	 * the reference returned by getModules.
	 */
	private final List<Module> modules;
	private ModuleLoader loader;
	private boolean permissionChecked;
	private String permissionMessage;
	private boolean locked;
	private String defParams;
	
	public Product(){
		modules = new ArrayList<Module>();
	}
	
	public Product(AppVO appVO){
		modules = new ArrayList<Module>();
		setName(appVO.getAppname());
		setAppId(appVO.getAppid());
		setProductCode(appVO.getAppkey());
		setHandler(appVO.getLoader());
		// Each flag is true only when the VO holds exactly "1". Null or any other text gives
		// false.
		setPermitRequired("1".equals(appVO.getPermitrequired()));
		setEmployeeRequired("1".equals(appVO.getEmployeerequired()));
		setLocked("1".equals(appVO.getLocked()));
		// A VO without modules leaves the list empty rather than null.
		if (appVO.getModules() != null) {
			for (AppModuleVO moduleVO : appVO.getModules())
				modules.add(new Module(moduleVO));
		}
		setDefParams(appVO.getDefaultparams());

		// The configuration is read from the global product manager at construction time. That
		// manager must be ready before any Product is built from a VO.
		ProductConfiguration config = App.productManager().getProductConfigs().get(appVO.getAppid());
		setConfiguration(config);
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getProductCode() {
		return productCode;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public boolean isPermitted() {
		return permitted;
	}
	public void setPermitted(boolean permitted) {
		this.permitted = permitted;
	}
	public String getHandler() {
		return handler;
	}
	public void setHandler(String handler) {
		this.handler = handler;
	}
	public List<Module> getModules() {
		return modules;
	}
	public boolean isPermitRequired() {
		return permitRequired;
	}
	public void setPermitRequired(boolean permitRequired) {
		this.permitRequired = permitRequired;
	}

	public boolean isEmployeeRequired() {
		return employeeRequired;
	}

	public void setEmployeeRequired(boolean employeeRequired) {
		this.employeeRequired = employeeRequired;
	}

	public ModuleLoader getLoader() {
		return loader;
	}

	public void setLoader(ModuleLoader loader) {
		this.loader = loader;
	}
	
	/**
	 * The search is a linear scan with a case-sensitive equals on each module's key, so every
	 * module scanned needs a non-null key.
	 */
	public boolean containsModule(String key){
		if (modules != null) {
			for (Module module : modules) {
				if (module.getKey().equals(key))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the first module whose key equals the given key, or null if none does.
	 */
	public Module getModuleByKey(String key) {
		if (modules != null) {
			for (Module module : modules) {
				if (module.getKey().equals(key))
					return module;
			}
		}
		return null;
	}

	public ProductConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(ProductConfiguration configuration) {
		this.configuration = configuration;
	}

	public boolean isPermissionChecked() {
		return permissionChecked;
	}
 
	public void setPermissionChecked(boolean permissionChecked) {
		this.permissionChecked = permissionChecked;
	}

	public String getPermissionMessage() {
		return permissionMessage;
	}

	public void setPermissionMessage(String permissionMessage) {
		this.permissionMessage = permissionMessage;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getDefParams() {
		return defParams;
	}

	public void setDefParams(String defParams) {
		this.defParams = defParams;
	}
	
}
