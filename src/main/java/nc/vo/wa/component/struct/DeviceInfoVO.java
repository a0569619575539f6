/*
 * Collects device, network and app facts as public String fields, each bound to a lowercase JSON
 * key. The fields can be set directly or through accessors, and several accessors spell the name
 * differently from the field, such as getWFAddress for wfaddress. getDeviceid is the only method
 * with logic: when no id was given, it builds one from imei and wfaddress and caches it.
 */
package nc.vo.wa.component.struct;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "deviceinfo")
public class DeviceInfoVO {
	/**
	 * Left null unless it is set directly or decoded; getDeviceid fills it on the first read.
	 */
	@JsonProperty("deviceid")
	public String deviceid;
	@JsonProperty("screensi")
	public String screensi;
	@JsonProperty("resolution")
	public String resolution;
	@JsonProperty("wfaddress")
	public String wfaddress;
	@JsonProperty("iccid")
	public String iccid;           
	@JsonProperty("btaddress")
	public String btaddress;            
	@JsonProperty("ip")
	public String ip;                   
	@JsonProperty("imei")
	public String imei;                 
	@JsonProperty("os")
	public String os;                   
	@JsonProperty("osversion")
	public String osversion;            
	@JsonProperty("type")
	public String type;                 
	@JsonProperty("devicetype")
	public String devicetype;            
	@JsonProperty("carrier")
	public String carrier;               
	@JsonProperty("imsi")
	public String imsi;                 
	@JsonProperty("phonenumber")
	public String phonenumber;          
	@JsonProperty("model")
	public String model;
	@JsonProperty("devicetoken")
	public String devicetoken;
	@JsonProperty("brand")
	public String brand;
	@JsonProperty("nettype")
	public String nettype;
	@JsonProperty("devlanguage")
	public String devlanguage;
	@JsonProperty("appid")
	public String appid;
	@JsonProperty("appversion")
	public String appversion;
	@JsonProperty("serial")
	public String serial;
	
	public String getDevlanguage() {
		return devlanguage;
	}
	public void setDevlanguage(String devlanguage) {
		this.devlanguage = devlanguage;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	/**
	 * These two read and write the appversion field under the AppVersion spelling.
	 */
	public String getAppVersion() {
		return appversion;
	}
	public void setAppVersion(String appversion) {
		this.appversion = appversion;
	}
	public String getDevicetoken() {
		return devicetoken;
	}
	public void setDevicetoken(String devicetoken) {
		this.devicetoken = devicetoken;
	}
	public String getScreensi() {
		return screensi;
	}
	public void setScreensi(String screensi) {
		this.screensi = screensi;
	}
	public String getResolution() {
		return resolution;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	/**
	 * The WFAddress and BTAddress accessors read and write the wfaddress and btaddress fields.
	 */
	public String getWFAddress() {
		return wfaddress;
	}
	public void setWFAddress(String wFAddress) {
		this.wfaddress = wFAddress;
	}
	public String getIccid() {
		return iccid;
	}
	public void setSerial(String serial) {
		this.serial = serial;
	}
	public String getSerial() {
		return serial;
	}
	public void setIccid(String iccid) {
		this.iccid = iccid;
	}
	public String getBTAddress() {
		return btaddress;
	}
	public void setBTAddress(String bTAddress) {
		this.btaddress = bTAddress;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	/**
	 * These two read and write the imei field despite the Imie spelling.
	 */
	public String getImie() {
		return imei;
	}
	public void setImie(String imie) {
		this.imei = imie;
	}
	public String getOs() {
		return os;
	}
	public void setOs(String os) {
		this.os = os;
	}
	public String getOsversion() {
		return osversion;
	}
	public void setOsversion(String osversion) {
		this.osversion = osversion;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDeviceType() {
		return devicetype;
	}
	public void setDeviceType(String deviceType) {
		this.devicetype = deviceType;
	}
	public String getCarrier() {
		return carrier;
	}
	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public String getPhonenumber() {
		return phonenumber;
	}
	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getNetType() {
		return nettype;
	}
	public void setNetType(String netType) {
		this.nettype = netType;
	}
	/**
	 * When deviceid is null, joins imei then wfaddress, skipping whichever is null, and stores the
	 * result so later reads return it unchanged. Example: imei "A1" and wfaddress "B2" give
	 * "A1B2"; with only imei "A1" the id is "A1". Once stored, changing imei or wfaddress no
	 * longer changes the id.
	 */
	public String getDeviceid() {
		// If both parts are null, the stored id is an empty string rather than null, so this
		// branch does not run again.
		if(deviceid==null){
			StringBuffer sb = new StringBuffer();
			if(imei!=null){
				sb.append(imei);
			}
			if(wfaddress!=null){
				sb.append(wfaddress);
			}
			deviceid = sb.toString();
		}
		return deviceid;
	}
}
