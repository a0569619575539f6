package com.brinemex.u8ma.entity;

/**
 * 云端应用配置保存结果
 */
public class CloudAppConfigSaveResponse {

	private boolean success;
	private String desc;

	public boolean isSuccess() {
		return success;
	}

	public String getDesc() {
		return desc;
	}
}
