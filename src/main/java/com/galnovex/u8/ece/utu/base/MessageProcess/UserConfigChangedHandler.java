/*
 * Applies a user configuration change from the server. The payload is decoded, merged into the
 * stored configuration, saved, and pushed to the application. The change is then announced by a
 * userconfig_changed broadcast that carries no extras. A payload with neither a common nor a
 * mobile section stops before any write or broadcast.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess;

import android.content.Intent;

import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UserConfig;
import com.galnovex.u8.ece.utu.base.db.UserConfigData;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PublicGroupMultiLevelEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserConfigContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserManagerMessageType;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;

/** 
* @ClassName: UserConfigChangedHandler 
* @Description: 用户配置发生更改
*/
public class UserConfigChangedHandler extends MsgProcessBase {

	public UserConfigChangedHandler() {
		super();
	}
	@Override
	public int[] getProcessTypes() {
		int[] types = {UserManagerMessageType.ChangeUserConfig};
		return types; 
	}

	@Override
	public void Process(MsgArgus argus) {
		if(argus == null || argus.Info == null)
			return;
		
		UserConfigContract contract = ContractBase.getInstance(UserConfigContract.class, argus.Info);
		if(contract == null)
			return;
		
		if(contract.CommonConfig == null && contract.MobileConfig == null)
			return;
		
		updateUserConfg(contract);
		//发一个广播，通知客户层更新 
		Intent it = new Intent();
		it.setAction("com.galnovex.u8.ece.utu.userconfig_changed");
		UTUAppBase.getUTUAppBase().getContext().sendBroadcast(it);
	}
	
	/**
	 * Starts from the stored config and overwrites only the fields of the sections present. For
	 * example, a message with only CommonConfig leaves publicGroupLevel and isAllowPcAndMobile as
	 * they were.
	 */
	private void updateUserConfg(UserConfigContract contract)
	{
		UserConfigData ucd = new UserConfigData(UTUAppBase.getUTUAppBase().getContext());
		UserConfig origin = ucd.getUserConfig();
		
		if (contract.CommonConfig != null)
		{
			origin.u8AccountForPublicShow = contract.CommonConfig.U8AccountForPublicShow;
			origin.voucherTreeOrderType = contract.CommonConfig.VoucherTreeOrderType;
			origin.isAllowShakeWindow = contract.CommonConfig.IsAllowShakeWindow;
		}
		
		if (contract.MobileConfig != null)
		{
			// The raw level value is mapped to PublicGroupMultiLevelEnum by UserConfig.getEnum
			// before being stored.
			origin.publicGroupLevel = (PublicGroupMultiLevelEnum) UserConfig.getEnum(PublicGroupMultiLevelEnum.class, contract.MobileConfig.PublicGroupLevel);
			origin.isAllowPcAndMobile = contract.MobileConfig.IsAllowPcAndMobile;
		}
		
		// The values are saved before setUserConfig, so the database and the in-memory config hold
		// the same object's values.
		ucd.save(origin.toHashMap());
		getApplication().setUserConfig(origin);
	}
}
