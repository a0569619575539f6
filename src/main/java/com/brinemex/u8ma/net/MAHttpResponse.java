package com.brinemex.u8ma.net;

import java.util.HashMap;

/**
 * HTTP请求结果
 * <p>code: 1 成功, 2 请求失败, 3 网络超时, 4 服务端处理超时, 5 数据解析错误,
 * 6 服务端无法识别(400), 7 未授权(403), 8 服务器离线(404), 9 服务端错误(500), 10 网关超时(504)
 */
public class MAHttpResponse {

	private int code;
	/** 文本形式的响应内容 */
	private String data;
	/** 字节形式的响应内容 */
	private byte[] content;
	private HashMap<String, String> headers = new HashMap<String, String>();

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public HashMap<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	/**
	 * 公有云许可验证结果
	 */
	public class UUPermissionResponse {
		public boolean suss;
		public String desc;
		public int responseCode;
	}
}
