package com.galnovex.u8.ece.utu.common.Contracts;

/**
 * 消息动作类型
 * 
 */
public class MsgActionTypeEnum {

	/**
	 * None
	 */
	public final static int None = 0;

	/**
	 * 抖屏
	 */
	public final static int ShakeWindow = 1;

	/**
	 * UTU位置消息
	 */
	public final static int Location = 2;

	/**
	 * UTU文件消息
	 */
	public final static int UTUFile = 3;

}
