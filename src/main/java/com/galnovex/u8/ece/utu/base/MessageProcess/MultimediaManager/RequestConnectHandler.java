/*
 * Handles the RequestConnect multimedia message type, which getProcessTypes returns. Process
 * parses the message Info as a ResponseConnectContract through ContractBase.getInstance.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess.MultimediaManager;

import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.MultimediaManagerTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ResponseConnectContract;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;

public class RequestConnectHandler extends MsgProcessBase {

	@Override
	public int[] getProcessTypes() {
		return new int[] {MultimediaManagerTypeEnum.RequestConnect };
	}

	@Override
	public void Process(MsgArgus msMsgArgus) {
		ResponseConnectContract requestConnectContract = ContractBase.getInstance(
				ResponseConnectContract.class, msMsgArgus.Info);
		// A null result from getInstance ends processing here.
		if(requestConnectContract==null){
			return;
		}

	}

}
