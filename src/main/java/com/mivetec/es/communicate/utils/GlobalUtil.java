/*
 * Static entry points that pass settings on to Header and ClientCnxn; setMaxLengthOfUserID prints
 * any exception and returns normally.
 */
package com.mivetec.es.communicate.utils;

import com.mivetec.es.communicate.core.ClientCnxn;
import com.mivetec.es.communicate.proto.Header;

public class GlobalUtil {
	public static void setMaxLengthOfUserID(byte maxLengthOfUserID)
	{
		try {			
			Header.SetMaxLengthOfUserID(maxLengthOfUserID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置成员变量ClientCnxn static变量timeOutSecond，表示超时时间的秒数
	 */
	public static void setTimeOutSecond(int timeOutSecond)
	{
		ClientCnxn.setTimeOutSecond(timeOutSecond);
	}
}
