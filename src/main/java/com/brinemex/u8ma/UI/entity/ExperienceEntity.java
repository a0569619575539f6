package com.brinemex.u8ma.UI.entity;

import com.brinemex.u8ma.entity.Account;

import java.util.List;

/**
 * 体验账套：企业服务识别码、账套和可选的体验用户(角色)
 */
public class ExperienceEntity {

	private String entcode;
	private Account account;
	private List<UsersBean> users;

	public String getEntcode() {
		return entcode;
	}

	public Account getAccount() {
		return account;
	}

	public List<UsersBean> getUsers() {
		return users;
	}

	public static class UsersBean {
		private String role;
		private String userid;
		private String password;

		public String getRole() {
			return role;
		}

		public String getUserid() {
			return userid;
		}

		public String getPassword() {
			return password;
		}
	}
}
