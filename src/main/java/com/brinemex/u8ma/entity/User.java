/*
 * Holds the state of a logged-in user: identity, credentials, user type, UU login results, lists
 * of modules, widgets and accounts, and the permission ids the user holds. Permissions arrive as
 * one comma-separated string through loadAuthorityMap and are then checked with hasAuthority. Both
 * methods lower-case their input, so matching ignores case. reset empties the module and widget
 * lists, and the cloud app config decides whether module configuration must be sent.
 */
package com.brinemex.u8ma.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class User{

	private boolean isLoginUuSuccess = false;
	private String unit;// 登录单元
	private String userId;// 来源于login成功后返回，之后登出时使用
	private String personCode;// id
	private String personName;// 姓名
	private String userName;
	
	private String newpassword;//修改密码后用新密码重新发起登陆请求,此处记录新密码
	
	private boolean ischangpassword=false;// 是否弹出过修改密码的页面
	
	public String getNewpassword() {
		return newpassword;
	}

	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}

	public boolean isIschangpassword() {
		return ischangpassword;
	}

	public void setIschangpassword(boolean ischangpassword) {
		this.ischangpassword = ischangpassword;
	}


	public String getPersonName() {  
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getPersonCode() {
		return personCode;
	}

	public void setPersonCode(String personCode) {
		this.personCode = personCode;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * enum 用户身份标识
	 */
	public enum UserType {
		U8, UU, PDM
	}

	public UserType getUserType() {
		return userType;
	}

	public void setUserType(UserType userType) {
		this.userType = userType;
	}

	private UserType userType;

	private boolean UUEnabled;

	public boolean isUUEnabled() {
		return this.UUEnabled;
	}

	public void setUUEnabled(boolean uUEnabled) {
		UUEnabled = uUEnabled;
	}

	/**
	 * 根据配置的字符串加载权限Map
	 * 
	 * @param authority
	 */
	public void loadAuthorityMap(String authority) {
		// A fresh list replaces the old one on every call, so reloading drops earlier permissions.
		// An empty or null string leaves an empty list rather than null.
		this.holdAuthList = new ArrayList<String>();
		if (TextUtils.isEmpty(authority))
			return;
		// Lower-casing here and in hasAuthority makes lookups ignore case, so "Ab,CD" stores "ab"
		// and "cd". Items are not trimmed, so "ab, cd" stores " cd" with its leading space.
		authority = authority.toLowerCase();
		String[] authorities = authority.split(",");
		List<String> authorizationIds = Arrays.asList(authorities);
		this.holdAuthList.addAll(authorizationIds);
	}

	public boolean hasAuthority(String authority) {
		boolean bresult = false;
		// Until loadAuthorityMap or setHoldAuthList supplies a list, every check returns false.
		if (holdAuthList != null)
			bresult = holdAuthList.contains(authority.toLowerCase());
		return bresult;
	}

	/**
	 * These lists start empty, not null, and the getters hand out the same list objects, so
	 * callers fill them in place.
	 */
	private ArrayList<Module> modules = new ArrayList<Module>();// 当前用户的模块
	private ArrayList<Module> widgets = new ArrayList<Module>();// 当前用户的检索引擎
	private ArrayList<Account> accounts = new ArrayList<Account>();// 当前用户关联账套Account列表
	private String password;

	/**
	 * @return the modules
	 */
	public ArrayList<Module> getModules() {
		return modules;
	}

	/**
	 * @return the widgets
	 */
	public ArrayList<Module> getWidgets() {
		return widgets;
	}

	/**
	 * @return the accounts
	 */
	public ArrayList<Account> getAccounts() {
		return accounts;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		// Returns an empty string rather than null when no password is set.
		return password == null ? "" : password;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	private String loginName;

	/**
	 * @return the loginName
	 */
	public String getLoginName() {
		return loginName;
	}

	/**
	 * @param loginName
	 *            the loginName to set
	 */
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	/**
	 * 当前登录的账套信息
	 */
	private Account loginAccount;

	public Account getLoginAccount() {
		return this.loginAccount;
	}

	public void setLoginAccount(Account account) {
		this.loginAccount = account;
	}

	private ArrayList<String> holdAuthList;// 用户所拥有的权限id字符串

	public ArrayList<String> getHoldAuthList() {
		return holdAuthList;
	}

	/**
	 * Replaces the list wholesale. Because hasAuthority lower-cases its query, only entries
	 * already in lower case can ever match.
	 */
	public void setHoldAuthList(ArrayList<String> holdAuthList) {
		this.holdAuthList = holdAuthList;
	}

	public String getUsertoken() {
		return usertoken;
	}

	public void setUsertoken(String usertoken) {
		this.usertoken = usertoken;
	}

	private String usertoken;

	public boolean isLoginUuSuccess() {
		return isLoginUuSuccess;
	}

	public void setLoginUuSuccess(boolean isLoginUuSuccess) {
		this.isLoginUuSuccess = isLoginUuSuccess;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Jackson skips this field when the user is serialized or read back.
	 */
	@JsonIgnore
	private CloudAppConfig cloudAppConfig;

	public CloudAppConfig getCloudAppConfig() {
		return cloudAppConfig;
	}

	public void setCloudAppConfig(CloudAppConfig cloudAppConfig) {
		this.cloudAppConfig = cloudAppConfig;
	}

	public void reset() {
		// Only modules and widgets are cleared; accounts, permissions, credentials and the login
		// account stay as they are.
		if (this.modules != null)
			this.modules.clear();
		if (this.widgets != null)
			this.widgets.clear();
	}

	/**
	 * 是否需要从MA发送模块配置到服务端
	 * 
	 * @return
	 */
	@JsonIgnore
	public boolean isSendModuleConfigToMA() {
		// Having no config counts the same as a disabled one: both return true, so the
		// configuration is sent. Only an enabled config returns false.
		if (this.cloudAppConfig == null) {
			return true;
		}
		return !this.cloudAppConfig.isEnable();
	}

	private String UULoginError;

	public void setUULoginError(String error) {
		this.UULoginError = error;
	}

	public String getUULoginError() {
		return this.UULoginError;
	}
}
