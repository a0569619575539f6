package com.brinemex.u8ma.net;

/**
 * 响应监听器.
 */
public interface MARequestListener {
	
	/**
	 * 向服务器发送请求响应的消息
	 * @param response 向服务器请求返回后的对象
	 */
	void onResponse(MAResponse response);
}
