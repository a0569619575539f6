package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * 移动聊天配置
 *
 */
public class UserConfigMobileContract extends ContractBase {

	/**
	 * 公共部门层级。<br>
	 * 0：不显示 1：当前账套 2：所有账套
	 * 
	 */
	public int PublicGroupLevel;

	/**
	 * 是否允许PC与移动端互通。包括聊天语音等
	 *
	 */
	public boolean IsAllowPcAndMobile;
}
