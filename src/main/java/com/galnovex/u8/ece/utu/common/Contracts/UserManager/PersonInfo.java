/*
 * Describes one contact: identity codes, name, department, rank, phone, email, user type,
 * timestamps, custom profile and an optional list of additional info.
 */
package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonInfo extends ContractBase {
	public String UserId;

	public String UserCode;

	public String SystemCode;

	public String UserName;

	public String DeptCode;

	public String Dept;

	public String JobRank;

	public String Phone;

	public String UserEmail;

	/**
	 * 用户类型
	 */
	public UserTypeEnum UserType;

	public Date ContactTime;

	/**
	 * 追加信息
	 */
	public List<AdditionalInfo> AdditionalInfos;

	public String Additional;

	/**
	 * 客服登陆传过来的客服人员排序标志
	 */
	public int Order;

	public Date ModifyTime;

	public PersonCustomInfo CustomInfo;

	/**
	 * 返回追加信息，无追加信息时返回null
	 */
	public AdditionalInfosContacts getAdditionalInfosContacts() {
		// A null or empty list both yield null. Otherwise the result holds a new list with the
		// same element references, so adding or removing entries there leaves this person's list
		// unchanged.
		if (AdditionalInfos == null || AdditionalInfos.size() == 0)
			return null;

		AdditionalInfosContacts contacts = new AdditionalInfosContacts();
		contacts.AdditionalInfos = new ArrayList<AdditionalInfo>();
		for (AdditionalInfo info : AdditionalInfos) {
			contacts.AdditionalInfos.add(info);
		}
		return contacts;
	}
}
