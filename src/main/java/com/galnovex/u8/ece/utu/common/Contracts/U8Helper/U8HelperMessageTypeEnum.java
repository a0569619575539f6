package com.galnovex.u8.ece.utu.common.Contracts.U8Helper;

/**
 * U8助手消息类型。<br>
 * UTU客户端MessageType(500-600)<br>
 *
 */
public class U8HelperMessageTypeEnum {
	/**
	 * 获取U8带权限的UFNET服务器(加密和带用户权限)。<br>
	 */
	public static final int GetU8RightServerHead = 500;

	/**
	 * 获取crm服务器
	 */
	public static final int GetCrmServer = 501;

	/**
	 * 调用ufnet服务，发生错误
	 */
	public static final int UFNetServiceError = 502;

	/**
	 * 获取凭证模板。<br>
	 * GetVoucherTemplate 获取凭证的模板
	 */
	public static final int GetVoucherTemplate = 503;
	/**
	 * 获取服务器所有账套
	 */
	public static final int GetU8AllAccountList = 504;
	
	/**
	 * 获取指定UU用户的U8账套信息
	 */
	public static final int GetU8AccountList = 505;
	
	/**
	 * 根据UU用户的UID获取服务器中所有账套的信息
	 */
	public static final int GetUTUU8AllAccount = 506;
	/**
	 * 移动应用
	 */
	public static final int GetMaServer = 507;
	//获取单据的关联单据及模板的类型
	public static final int GetVoucherRelativesAndHtml = 508;
	
	//获取以待审和报销到账信息
	public static final int GetU8TaskVoucherInfo = 511;
}
