package com.galnovex.u8.ece.utu.base.tran;

import java.io.Serializable;

/**
 * What the engine hands to the screens in a broadcast: the kind of news and its object.
 */
public class TranObject<T> implements Serializable {

	private TranObjectType type;
	private T object;
	private String fromUser;

	public TranObject(TranObjectType type) {
		this.type = type;
	}

	public TranObjectType getType() {
		return type;
	}

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}
}
