package com.brinemex.u8ma.entity;

import java.io.Serializable;

/**
 * 单点登录结果
 */
public class SSOLoginResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String desc;
	private User user;

	public boolean isSuccess() {
		return success;
	}

	public String getDesc() {
		return desc;
	}

	public User getUser() {
		return user;
	}

	/**
	 * 单点登录的用户
	 */
	public static class User implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 企业服务识别码 */
		private String entcode;
		/** 账套 */
		private String groupid;
		private String userid;
		/** 单点登录的登录凭据 */
		private String password;
		/** 要打开的产品及模块 */
		private String appid;
		private String moduleid;
		/** 外部应用编码及标题 */
		private String appname;
		private String apptitle;

		public String getEntcode() {
			return entcode;
		}

		public String getGroupid() {
			return groupid;
		}

		public String getUserid() {
			return userid;
		}

		public String getPassword() {
			return password;
		}

		public String getAppid() {
			return appid;
		}

		public String getModuleid() {
			return moduleid;
		}

		public String getAppname() {
			return appname;
		}

		public String getApptitle() {
			return apptitle;
		}
	}
}
