/*
 * Describes a discussion group: its ID, name, last message, contact time, member IDs and roles,
 * type and unread count. Members and roles are held as lists and converted to and from
 * comma-joined strings. Identity rests only on ChatID, compared without regard to case.
 */
package com.galnovex.u8.ece.utu.common.Contracts.GroupManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 讨论组Contract
 * 
 * 
 */
public class ChatInfoContract extends ContractBase {

	/** 讨论组ID **/
	public String ChatID;

	/** 讨论组名称 **/
	public String ChatName;

	/** 最后一条消息 **/
	public String LastMessage;

	/** 最后接触时间 **/
	public Date ContactTime = null;

	/** 用户列表(以ID存储) **/
	public List<String> Users = new ArrayList<>();

	/**
	 * Joins member IDs with commas: for example, [a, b] builds "a,b," and then drops the last
	 * character to give "a,b". A null or empty list gives "", and a single member is returned as
	 * is.
	 */
	public String getUsersStr() {
		String usersStr = "";
		if (Users == null) {
			return usersStr;
		} else if (Users.size() <= 0) {
			return usersStr;
		} else if (Users.size() == 1) {
			return Users.get(0);
		}

		for (String str : Users) {
			usersStr += str + ",";
		}

		usersStr = usersStr.substring(0, usersStr.length() - 1);

		return usersStr;
	}

	/** 用户角色 **/
	public List<String> UserRoles = new ArrayList<>();

	/**
	 * Uses the same comma join as getUsersStr but for roles, with no single-item shortcut; an
	 * empty list gives "".
	 */
	public String getUsersRoleStr() {
		String str = "";
		if (UserRoles.size() <= 0) {
			return str;
		}

		for (String s : UserRoles) {
			str += s + ",";
		}

		// 去掉末尾的逗号
		str = str.substring(0, str.length() - 1);

		return str;
	}

	/**
	 * Appends to Users rather than replacing it, so repeated calls accumulate. For example,
	 * "u1,u2" adds u1 and u2, while input that Utils.isNullOrEmpty flags changes nothing.
	 */
	public void setUsers(String users) {
		if (Utils.isNullOrEmpty(users)) {
			return;
		}
		if (!users.contains(",")) {
			Users.add(users);
			return;
		}
		// split drops trailing empty entries, so "a,b," adds two members, while "a,,b" also adds
		// an empty one in the middle.
		String[] arrUsers = users.split(",");
		if (arrUsers.length > 0) {
			for (String s : arrUsers) {
				Users.add(s);
			}
		}
	}

	/**
	 * Mirrors setUsers for UserRoles, appending each comma-separated role to the existing list.
	 */
	public void setUsersRoles(String roles) {
		if (Utils.isNullOrEmpty(roles)) {
			return;
		}
		if (!roles.contains(",")) {
			UserRoles.add(roles);
			return;
		}
		String[] arrRoles = roles.split(",");
		if (arrRoles.length > 0) {
			for (String s : arrRoles) {
				UserRoles.add(s);
			}
		}
	}

	/** 左上角超级管理员(U8讨论组超级管理员) UserID **/
	public String SuperManager;

	/** 是否被收藏 **/
	public boolean IsCollected;

	/** 讨论组类型，默认值为1，取值见ChatInfoType **/
	public int ChatType = 1;
	
	/** 未读消息数 **/
	public int UnReadMsgCount = 0;

	@Override
	public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }
        // A contract with no ChatID equals only itself, because the identity check above is then
        // its only way to return true.
        if ((obj == null) || (ChatID == null)) {
        	return false;
        } else if (!(obj instanceof ChatInfoContract)) {
            return false;
        }

        ChatInfoContract new_obj = (ChatInfoContract) obj;
        // Compares ChatID ignoring case, so "ABC" and "abc" name the same group.
        return ChatID.equalsIgnoreCase(new_obj.ChatID);
	}
	
	@Override
	public int hashCode() {
		if (ChatID == null) {
			return "".hashCode();
		}
		int h = 0;
		// Folds each code point to upper and then lower case before the usual 31-based hash, as
		// equalsIgnoreCase does. IDs that differ only in case therefore hash alike, and a null
		// ChatID hashes like an empty string.
		for (int i = 0; i < ChatID.length(); ) {
			int cp = ChatID.codePointAt(i);
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
			i += Character.charCount(cp);
		}
		return h;
	}

}
