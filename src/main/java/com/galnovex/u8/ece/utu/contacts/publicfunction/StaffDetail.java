package com.galnovex.u8.ece.utu.contacts.publicfunction;

import java.io.Serializable;

/**
 * 客户、供应商或其联系人：名称、编码、分类、职位
 */
public class StaffDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String id;
	public String category;
	public String position;
}
