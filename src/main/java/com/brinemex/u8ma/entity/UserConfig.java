/*
 * Carries the list of AppModuleVO module entries for a user, read and replaced through a plain
 * getter and setter.
 */
package com.brinemex.u8ma.entity;

import java.util.List;

import nc.vo.wa.app.AppModuleVO;

/**
 * @category 用户对应的模块配置，用来在登录后进行模块刷新时使用
 * 
 */
public class UserConfig {
	private List<AppModuleVO> usermodules;


	public List<AppModuleVO> getUsermodules() {
		return usermodules;
	}


	public void setUsermodules(List<AppModuleVO> usermodules) {
		this.usermodules = usermodules;
	}
}
