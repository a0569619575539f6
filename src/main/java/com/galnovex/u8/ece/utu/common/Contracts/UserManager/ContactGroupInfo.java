package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.ArrayList;

/**
 * 联系人分组信息物理类
 */
public class ContactGroupInfo extends ContractBase {

	// #region [属性]联系人分组信息
	/**
	 	联系人分组的ID
	*/ 
	public String ID;
	/** 
	 联系人分组的名称
	*/
	public String Name;
	/** 
	 联系人分组的用户集合。
	*/
	public java.util.ArrayList<String> Users;


	/** 
	 更新时间。
	*/
	public String UpdateTime;

	// #endregion
}
