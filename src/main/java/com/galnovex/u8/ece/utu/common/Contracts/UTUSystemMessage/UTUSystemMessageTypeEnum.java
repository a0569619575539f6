/*
 * Lists system message kinds, each with a numeric code and a display name; value() returns the
 * code, which runs from 1 to 8 in declaration order.
 */
package com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage;

public enum UTUSystemMessageTypeEnum {

	/** 
	 获取服务器时间
	*/
	GetServerTime(1, "获取服务器时间"),  


	/** 
	 通过服务器转发消息
	*/
	TransferByServerMessage(2, "通过服务器转发消息"),  


	/** 
	 异步消息处理
	*/
	RequestAsyncQueryMessage(3, "异步消息处理"),  


	/** 
	 异步返回消息处理
	*/
	ResponseAsyncQueryMessage(4, "异步返回消息处理"),  


	/** 
	 系统消息
	*/
	SystemMessage(5, "系统消息"),  
	
	/** 
	 批量获取系统消息
	*/
	SystemMessageList(6, "批量获取系统消息"),  

	/**
	 移动日志
	 */
	MobileLog(7, "移动日志"),
	
	/**
	 获取服务器时间字符串格式
	 */
	GetServerTimeString(8, "获取服务器时间字符串格式");

	/**
	 * The code is fixed by the constructor, so it stays one above ordinal() only while the
	 * constants keep this order.
	 */
	private int _value;
	private String _name;

	private UTUSystemMessageTypeEnum(int value, String name) {
		this._value = value;
		this._name = name;
	}

	public int value() {
		return this._value;
	}

	public String getName() {
		return this._name;
	}
}
