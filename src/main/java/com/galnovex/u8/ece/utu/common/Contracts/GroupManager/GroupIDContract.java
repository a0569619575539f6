/*
 * Identifies a group by UID, with a name, display name, group type and data source. Equality and
 * hashing look only at the UID, ignoring case.
 */
package com.galnovex.u8.ece.utu.common.Contracts.GroupManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Utils;

/**
 *讨论组ID封装
 * 
 * 
 */
public class GroupIDContract extends ContractBase {
	
	/** UID标识 **/
	public String UID;
	
	/** 名称标识 **/
	public String Name;
	
	/** 显示名称 **/
	public String DisplayName;
	
	/** 组类型 **/
	public GroupTypeEnum GroupType;
	
	/** 服务器 **/
	public String DataSource;
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof GroupIDContract)) {
			return false;
		}
		GroupIDContract groupIDObj = (GroupIDContract) obj;
		if (groupIDObj == null) {
			return false;
		}
		// Two null UIDs compare equal; a null UID never equals a non-null one.
		if (UID == null) {
			return groupIDObj.UID == null;
		}
		return UID.equalsIgnoreCase(groupIDObj.UID);
	}
	
	/**
	 * Folds each char to upper and then lower case before the 31-based hash, matching the
	 * case-insensitive equals. A UID that Utils.isNullOrEmpty flags hashes to 0.
	 */
	@Override
	public int hashCode() {
		if (Utils.isNullOrEmpty(UID)) {
			return 0;
		}
		int h = 0;
		for (int i = 0; i < UID.length(); i++) {
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(UID.charAt(i)));
		}
		return h;
	}
	
}
