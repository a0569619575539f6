/*
 * Holds the public department list with its creation time; it is serialized uncompressed and
 * unencrypted, and getIsCacheSerializeResult returns true.
 */
package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.Date;
import java.util.List;

/**
 * 公共部门信息集合
 *
 */
public class DeptInfosContract extends ContractBase {
	public java.util.List<DeptInfo> DeptInfos;
	public java.util.Date createTiem;
	@Override
	protected boolean getIsSerializeCompress() {
		return false;
	}

	@Override
	protected boolean getIsSerializeEncrypt() {
		return false;
	}
	
	@Override
	protected boolean getIsCacheSerializeResult() {
		return true;
	}
}
