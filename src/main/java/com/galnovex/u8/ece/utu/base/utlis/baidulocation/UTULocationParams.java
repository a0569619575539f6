package com.galnovex.u8.ece.utu.base.utlis.baidulocation;

/**
 * Plain holder; unset fields stay null or 0.
 */
public class UTULocationParams {

	/* 地图名称 */
	public String MapName;
	/* 经度 */
	public float Longtitude;
	/* 纬度 */
	public float Latitude;
	/* 地址 */
	public String Address;
	/* 商户名称 */
	public String PoiName;
}
