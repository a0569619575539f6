package com.brinemex.u8ma.observer;

/**
 * 观察者通知的数据：类型和值
 */
public class ObserverReturnData {

	public enum ObserverReturnType {
		IS_ONLINE, COMPANY_COUNT
	}

	private ObserverReturnType type;
	private String value;

	public ObserverReturnType getType() {
		return type;
	}

	public void setType(ObserverReturnType type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
