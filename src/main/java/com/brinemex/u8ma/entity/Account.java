package com.brinemex.u8ma.entity;

import java.io.Serializable;

/**
 * 账套
 */
public class Account implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String code;
	private String name;
	/** 账套列表中是否选中 */
	private boolean select;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
