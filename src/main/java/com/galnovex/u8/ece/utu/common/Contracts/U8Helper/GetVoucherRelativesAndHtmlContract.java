package com.galnovex.u8.ece.utu.common.Contracts.U8Helper;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

/**
 * 获取标准业务的单据及模板<BR>
 *
 */
public class GetVoucherRelativesAndHtmlContract extends ContractBase {

	// #region 字段

	/**
	 * ID标识
	 */
	public String VoucherId;
	/**
	 * 模板ID
	 */
	public String TemplateId;
	/**
	 * UU账户登陆信息
	 */
	public String UserToken;
	/**
	 * 卡片号
	 */
	public String CardNum;
	/**
	 * 要查询的类别(如：SB,SC...)
	 */
	public String ClassID;
	/**
	 * 任务ID
	 */
	public String TaskID;

	// #endregion

	// #region 扩展字段
	/**
	 * 是否CRM单据
	 */
	public boolean IsCRM = false;
	/**
	 * 是否任务
	 */
	public boolean IsTask = false;

	// #endregion
}
