package com.galnovex.u8.ece.utu.common.Contracts.DeviceManager;

/**
 * 设备类型
 * 
 */
public class DeviceInfoContract {
	/** 操作系统类型 **/
	public String OSType;
	
	/** 渠道标记 **/
	public String ClientIdentifier;
	
	/** 客户端版本号 **/
	public String ClientVersion;
	
	/** Mac地址(Mac地址、Meid地址) **/
	public String MacAddress;
	
	/** 手机SIM国际移动设备识别码 **/
	public String IMEICode;
	
	/** 手机SIM国际移动用户识别码 **/
	public String IMSICode;
	
	/** 设备类型[android，iphone,ipad] **/
	public String Device;
	
	/** 制造商 **/
	public String Manufacturer;
	
	/** SDK版本 **/
	public int SDK;
	
	/** OS版本 **/
	public String OSVersion;
	
	/** 手机类型 **/
	public String PhoneType;
	
	/** 设备型号 **/
	public String Display;
	
	/** 网络类型 **/
	public String NetType;
}
