/*
 * Handler registered for message type 720 through getProcessTypes; its Process takes no action.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess.MaMessage;

import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;

public class MaMessagArrivedInServereHandler extends MsgProcessBase {

	@Override
	public int[] getProcessTypes() {
		return new int[]{720};
	}

	@Override
	public void Process(MsgArgus msMsgArgus) {
	}

}
