/*
 * Handles the RequestAction multimedia message type, which getProcessTypes names as the one this
 * handler takes. Process converts the message Info into a MultimediaActionContract through
 * ContractBase.getInstance.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess.MultimediaManager;

import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.MultimediaActionContract;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.MultimediaManagerTypeEnum;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;

public class RequestActionHandler extends MsgProcessBase {

	@Override
	public int[] getProcessTypes() {
		return new int[] {MultimediaManagerTypeEnum.RequestAction };
	}

	@Override
	public void Process(MsgArgus msMsgArgus) {
		MultimediaActionContract responseActionContract=ContractBase.getInstance(
				MultimediaActionContract.class, msMsgArgus.Info);

	}

}
