/*
 * Holds cloud app settings, most stored as raw numbers or strings. It turns them into boolean
 * checks that are true only for the value 1 or "1", and it parses the attachment size on demand.
 */
package com.brinemex.u8ma.entity;

public class CloudAppConfig {
	private int flag;//=1启用
	private int banuserset;
	private UserConfig userconfig;
	private String fixaddress;
	private String uploadlocalfile;//uploadlocalfile = 1上传本地文件
	private String needattachment;//上传云附件大小
	/**
	 * This starts at 1, while every other int field starts at 0 until it is set.
	 */
	private int showaddressbook = 1;

	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public UserConfig getUserconfig() {
		return userconfig;
	}
	public void setUserconfig(UserConfig userconfig) {
		this.userconfig = userconfig;
	}
	
	public boolean isEnable(){
		return 1 == flag;
	}
	
	/**
	 * The getter and setter work on banuserset, so banUserSet is true only after a 1 is stored
	 * here.
	 */
	public int getCanuserset() {
		return banuserset;
	}
	public void setCanuserset(int banuserset) {
		this.banuserset = banuserset;
	}
	
	public boolean banUserSet(){
		return 1 == banuserset;
	}
	public String getFixaddress() {
		return fixaddress;
	}
	public void setFixaddress(String fixaddress) {
		this.fixaddress = fixaddress;
	}
	public String getUploadlocalfile() {
		return uploadlocalfile;
	}
	public void setUploadlocalfile(String uploadlocalfile) {
		this.uploadlocalfile = uploadlocalfile;
	}
	/**
	 * The result is true only when fixaddress is exactly "1". Null, "0" or any other text gives
	 * false.
	 */
	public boolean isAddressCanEdit(){
		return "1".equals(fixaddress);
	}
	public boolean isUploadLocalFile(){
		return "1".equals(uploadlocalfile);
	}
	/**
	 * The stored string is parsed on each call, and any failure falls back to 0. For example, "20"
	 * gives 20, while null or "abc" gives 0.
	 */
	public int getActionAttchSize() {
		int size = 0;
		try {
			size = Integer.parseInt(needattachment);
		} catch (Exception e) {
		}
		return size;
	}
	public void setActionAttchSize(String actionAttchsize) {
		this.needattachment = actionAttchsize;
	}
	public int getShowaddressbook() {
		return showaddressbook;
	}
	public void setShowaddressbook(int showaddressbook) {
		this.showaddressbook = showaddressbook;
	}
}
