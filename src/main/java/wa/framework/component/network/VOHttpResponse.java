package wa.framework.component.network;

import nc.vo.wa.component.struct.WAComponentInstancesVO;

import org.apache.http.Header;

/**
 * 一次VO请求的结果：服务器返回并解析后的组件实例、请求头与返回头、HTTP状态码
 */
public class VOHttpResponse {
	private WAComponentInstancesVO mWAComponentInstancesVO;
	private Header[] requestHeaders;
	private Header[] responseHeaders;
	private int statusCode;

	public VOHttpResponse(WAComponentInstancesVO mWAComponentInstancesVO, Header[] requestHeaders, Header[] responseHeaders, int statusCode) {
		this.mWAComponentInstancesVO = mWAComponentInstancesVO;
		this.requestHeaders = requestHeaders;
		this.responseHeaders = responseHeaders;
		this.statusCode = statusCode;
	}

	public WAComponentInstancesVO getmWAComponentInstancesVO() {
		return mWAComponentInstancesVO;
	}

	public Header[] getResponseHeaders() {
		return responseHeaders;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
