/*
 * Handles the ResponseAction multimedia message type, which getProcessTypes returns. Process
 * converts the message Info into a MultimediaActionContract through ContractBase.getInstance.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess.MultimediaManager;

import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.MultimediaActionContract;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.MultimediaManagerTypeEnum;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;

public class ResponseActionHandler extends MsgProcessBase {

	@Override
	public int[] getProcessTypes() {
		return new int[] { MultimediaManagerTypeEnum.ResponseAction };
	}

	@Override
	public void Process(MsgArgus msMsgArgus) {
		MultimediaActionContract multimediaActionContract=ContractBase.getInstance(MultimediaActionContract.class, msMsgArgus.Info);
		
	}

}
