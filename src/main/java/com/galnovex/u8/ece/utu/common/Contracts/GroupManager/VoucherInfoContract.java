/*
 * Holds a voucher discussion group: the voucher's ID, type, code, subject, content and image
 * bytes, members with roles, group ID, super manager, creator and where chat history is kept. Only
 * toString adds behaviour.
 */
package com.galnovex.u8.ece.utu.common.Contracts.GroupManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 单据讨论组Contract
 * 
 * 
 */
public class VoucherInfoContract extends ContractBase {

	/**
	 * 单据ID
	 */
	public String ID;

	/**
	 * 单据类型
	 */
	public String DocType;

	/**
	 * 单据标识
	 */
	public String Code;

	/**
	 * 单据主题
	 */
	public String Name;

	/**
	 * 单据内容
	 */
	public String Content;

	/**
	 * 单据图片内容
	 */
	public byte[] ContentByte;

	/**
	 * 单据数据源
	 */
	public String DataSource;

	/**
	 * 系统标识
	 */
	public String SystemIdentifier;

	/**
	 * 用户列表(以ID存储)
	 */
	public ArrayList<String> Users;

	/**
	 * 用户角色
	 */
	public HashMap<String, String> UserRoles;

	/**
	 * 领域名称
	 */
	public String FieldName;

	/**
	 * U8登录的token
	 */
	public String U8LoginToken;

	/**
	 * SuperManager 讨论组超级管理员
	 */
	public String SuperManager;

	/**
	 * 讨论组ID
	 */
	public GroupIDContract GouopID;

	/**
	 * 讨论组内容命令行
	 */
	public String CmdLine;

	/**
	 * 摘要信息
	 */
	public String SummaryInfo;

	/**
	 * 讨论组是否被收藏
	 */
	public boolean IsCollected;

	/**
	 * 创建者
	 */
	public String CreateBy;

	/**
	 * 是否保存聊天信息到服务器 true;保存在服务器,false:保存到手机端
	 */
	public boolean IsSaveMessageToServer;

	/**
	 * Prints ID, Code, Name, Content, DocType, FieldName and U8LoginToken through positional %n$s
	 * arguments. Null fields print as "null", and all other fields are left out.
	 */
	@Override
	public String toString() {
		try {
			return String
					.format("ID:%1$s,Code:%2$s,Name:%3$s,Content:%4$s,DocType:%5$s,FieldName:%6$s,U8LoginToken:%7$s",
							this.ID, this.Code, this.Name, this.Content,
							this.DocType, this.FieldName, this.U8LoginToken);

		} catch (Exception ex) {
			// If formatting throws, the superclass representation is returned instead.
			return super.toString();
		}
	}
}
