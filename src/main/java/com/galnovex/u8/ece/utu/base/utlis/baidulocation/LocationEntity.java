package com.galnovex.u8.ece.utu.base.utlis.baidulocation;

/**
 * The chat module's location result: the portal's location entity.
 */
public class LocationEntity extends com.brinemex.u8ma.bdmap.LocationEntity {

	/**
	 * Why the location failed, for the codes that tell the user: 63 the request didn't reach the
	 * location service, 68 the network failed and only an offline result was had.
	 */
	public String getErrorMsg() {
		if (getErrorCode() == 63)
			return "网络异常，没有成功向定位服务发起请求";
		if (getErrorCode() == 68)
			return "网络连接失败，定位结果不可用";
		return null;
	}
}
