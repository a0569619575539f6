package com.galnovex.u8.ece.utu.contacts.publicfunction;

import java.io.Serializable;

/**
 * 明细的一行：标题、显示方式(mode)与值
 */
public class ClientDetialData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;
	private String type;
	private String value;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
