package com.brinemex.u8ma.portal;

import com.baidu.location.LocationClient;

/**
 * 用户协议：同意后才允许第三方SDK(定位)收集信息
 */
public class ProtocolController {

	public static void onProtocolOpts(boolean agreed) {
		LocationClient.setAgreePrivacy(agreed);
	}
}
