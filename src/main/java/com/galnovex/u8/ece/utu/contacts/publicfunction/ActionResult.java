package com.galnovex.u8.ece.utu.contacts.publicfunction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个action的返回结果：类型、标志(0成功)、描述，及解析出的明细、人员与联系人
 */
public class ActionResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String actiontype;
	private int flag;
	private String desc;
	private List<ClientDetialData> detialDatas = new ArrayList<ClientDetialData>();
	private List<StaffDetail> staffDetails = new ArrayList<StaffDetail>();
	private List<StaffDetail> contacts = new ArrayList<StaffDetail>();

	public String getActiontype() {
		return actiontype;
	}

	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<ClientDetialData> getDetialDatas() {
		return detialDatas;
	}

	public List<StaffDetail> getStaffDetails() {
		return staffDetails;
	}

	public List<StaffDetail> getContacts() {
		return contacts;
	}
}
