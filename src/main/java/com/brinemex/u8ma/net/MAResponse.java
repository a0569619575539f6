/*
 * Carries an HTTP result together with the parsed result object, and turns the numeric result code
 * into a message for the user.
 */
package com.brinemex.u8ma.net;

/**
 * 返回服务器请求结果
 */
public class MAResponse extends MAHttpResponse {
	/** 请求结果对象 */
	private Object resObject;
	
	public MAResponse() {
		super();
	}
	
	/**
	 * Copies code, data, content and headers from the raw response; resObject stays null until the
	 * caller sets it.
	 */
	public MAResponse(MAHttpResponse response) {
		super();
		super.setCode(response.getCode());
		super.setData(response.getData());
		super.setContent(response.getContent());
		super.setHeaders(response.getHeaders());
	}
	
	/**
	 * 根据指定的类型返回请求结果对象
	 * @param t 请求结果的类型
	 * @return 结果对象
	 */
	public <T> T getResObject(Class<T> t) {
		// The cast is unchecked and the class argument is not consulted, so a wrong type fails
		// only where the caller uses the value.
		if (resObject == null) {
			return null;
		}
		return (T)this.resObject;
	}
	
	
	/**
	 * 获取请求结果对象
	 * @return 请求结果
	 */
	public Object getResObject() {
		return resObject;
	}

	/**
	 * 设置返回对象
	 * @param resObject 返回对象
	 */
	public void setResObject(Object resObject) {
		this.resObject = resObject;
	}
	
	/**
	 * 根据服务器响应代码获取提示信息
	 * @return String - 提示信息
	 */
	public String getMessage() {
		// Codes 1 to 4 and 6 to 10 have text; 5 and any other code give 未知.
		if (super.getCode() == 1) {
			return "请求成功";
		} else if (super.getCode() == 2) {
			return "请求失败";
		} else if (super.getCode() == 3) {
			return "网络超时";
		} else if (super.getCode() == 4) {
			return "服务端处理超时";
		} else if (super.getCode() == 6) {
			return "服务端无法识别此操作,请在服务器更新相应模块补丁";
		} else if (super.getCode() == 7) {
			return "设备已禁用或未授权访问";
		} else if (super.getCode() == 8) {
			return "企业服务器处于离线状态,请检查服务器";
		} else if (super.getCode() == 9) {
			return "服务端无法处理此操作,请检查并更新服务器";
		} else if (super.getCode() == 10) {
			return "连接服务器超时,请检查网络和服务器";
		}else{
			return "未知";
		}
	}
}
