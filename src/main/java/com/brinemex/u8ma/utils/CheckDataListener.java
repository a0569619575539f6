package com.brinemex.u8ma.utils;

/**
 * 输入数据校验：通过时返回""，否则返回提示信息
 */
public interface CheckDataListener {

	String ckeckData(String data);
}
