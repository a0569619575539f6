/*
 * Background task that decodes the department data carried in a public group version contract,
 * inserts all its users through the given PublicGroupData, then closes that store.
 */
package com.galnovex.u8.ece.utu.base;

import com.galnovex.u8.ece.utu.base.db.PublicGroupData;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfosContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PublicGroupVersionContract;

public class InsertUserRunable implements Runnable {
	private PublicGroupData groupData;
	private PublicGroupVersionContract versionContract;

	public InsertUserRunable() {

	}

	public InsertUserRunable(PublicGroupData groupData, PublicGroupVersionContract versionContract) {

		this.groupData = groupData;
		this.versionContract = versionContract;

	}

	/**
	 * Needs the two-argument constructor, because the empty one leaves both fields null. groupData
	 * is closed here, so it should not be reused afterwards.
	 */
	public void run() {
		DeptInfosContract vci = ContractBase.getInstance(
				DeptInfosContract.class, versionContract.DeptData);

		groupData.insertAllUser(vci);
		groupData.close();
	}

}
