package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * 用户通用配置
 *
 */
public class UserConfigCommonContract extends ContractBase {

	/**
	 * 是否允许震动对方窗口。
	 * 
	 */
	public boolean IsAllowShakeWindow;

	/** 
	 对外显示的U8账号。<br>
	 现暂时用于客服委派访客功能，并且业务人员和客服使用的【同一】U8账号时使用。
	*/
	public String U8AccountForPublicShow;
	/**
	 * 凭证树默认排序方式。<br>
	 * 0：未设置或自拟 1：单据编号 2：单据日期 3：金额更改到期附言摘要
	 */
	public int VoucherTreeOrderType;

}
