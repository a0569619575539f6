package com.brinemex.u8ma.push;

import java.io.Serializable;

/**
 * 推送消息的附加参数：handle为"1"时点击消息按parameter(MessageParameter的JSON)打开模块
 */
public class Param implements Serializable {

	private static final long serialVersionUID = 1L;

	public String handle;
	public String parameter;
}
