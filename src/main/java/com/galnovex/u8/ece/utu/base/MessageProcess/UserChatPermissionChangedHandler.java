/*
 * Reacts to a chat permission change by calling the client's setUserChatPermissionContract. The
 * payload is only checked for null, not decoded. A null argument, payload, application or client
 * ends the call quietly.
 */
package com.galnovex.u8.ece.utu.base.MessageProcess;

import com.galnovex.u8.ece.utu.base.MsgProcessBase;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUClient;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserManagerMessageType;

/** 
* @ClassName: UserChatPermissionChangedHandler 
* @Description: 用户会话权限变化
*/
public class UserChatPermissionChangedHandler extends MsgProcessBase {

	public UserChatPermissionChangedHandler() {
		super();
	}
	@Override
	public int[] getProcessTypes() {
		int[] types = {UserManagerMessageType.UserChatPermissionChanged};
		return types;
	}

	@Override
	public void Process(MsgArgus argus) { 
		// An empty but non-null payload still triggers the call.
		if(argus == null || argus.Info == null)
			return;
		
		UTUAppBase utuApp = UTUAppBase.getUTUAppBase();
		if(utuApp == null)
			return;
		UTUClient client = utuApp.getClient();
		if(client == null)
			return;
		client.setUserChatPermissionContract();
	}
}
