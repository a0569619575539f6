/*
 * Handles the ResponseConnect multimedia message type, which getProcessTypes returns. Process
 * parses the message Info as a RequestConnectContract through ContractBase.getInstance.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess.MultimediaManager;

import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.MultimediaManagerTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.RequestConnectContract;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;

public class ResponseConnectHandler extends MsgProcessBase {

	@Override
	public int[] getProcessTypes() {
		return new int[] {MultimediaManagerTypeEnum.ResponseConnect };
	}

	@Override
	public void Process(MsgArgus msMsgArgus) {
		
		RequestConnectContract requestConnectContract= ContractBase.getInstance(
				RequestConnectContract.class, msMsgArgus.Info);

	}

}
