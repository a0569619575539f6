package com.brinemex.u8ma.utils;

import com.brinemex.u8ma.net.MAHttpResponse;

/**
 * 许可验证结果回调
 */
public interface OnPermissionResponseListener {

	void getPermissionListener(MAHttpResponse.UUPermissionResponse response);
}
