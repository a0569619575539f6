package com.brinemex.u8ma.UI.entity;

/**
 * 首页轮播图：图片地址和点击打开的链接
 */
public class BannerImages {

	private String imageurl;
	private String linkurl;

	public String getImageurl() {
		return imageurl;
	}

	public String getLinkurl() {
		return linkurl;
	}
}
