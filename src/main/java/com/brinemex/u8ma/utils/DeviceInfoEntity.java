package com.brinemex.u8ma.utils;

/**
 * 设备信息
 */
public class DeviceInfoEntity {

	private String phoneModel;
	private String phoneFacturer;
	/** phone或pad */
	private String phoneOrPadStr;
	/** 高x宽 */
	private String resolution;
	/** 当前网络类型名称 */
	private String netContentTypeName;

	public String getPhoneModel() {
		return phoneModel;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public String getPhoneFacturer() {
		return phoneFacturer;
	}

	public void setPhoneFacturer(String phoneFacturer) {
		this.phoneFacturer = phoneFacturer;
	}

	public String getPhoneOrPadStr() {
		return phoneOrPadStr;
	}

	public void setPhoneOrPadStr(String phoneOrPadStr) {
		this.phoneOrPadStr = phoneOrPadStr;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getNetContentTypeName() {
		return netContentTypeName;
	}

	public void setNetContentTypeName(String netContentTypeName) {
		this.netContentTypeName = netContentTypeName;
	}
}
