/*
 * Holds the simplified public department list with its cache time; it is serialized uncompressed
 * and unencrypted, and getIsCacheSerializeResult returns true.
 */
package com.galnovex.u8.ece.utu.common.Contracts.UserManager;

import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;

import java.util.Date;
import java.util.List;

/**
 * 简单公共组织文本
 *
 */
public class SimpleDeptInfosContract extends ContractBase {
	/**
	 * 简单公共部门信息集合
	 */
	public List<SimpleDeptInfo> DeptInfos;

	/**
	 * 缓存时间
	 */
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
