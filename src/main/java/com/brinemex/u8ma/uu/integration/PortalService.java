/*
 * Connects the portal to the messaging client. It hands out one lazily built message tab. On
 * startup it gathers the server address and the session user's credentials and logs the client in.
 * stop shuts down the client base only while it reports running.
 */
package com.brinemex.u8ma.uu.integration;

import android.widget.Toast;

import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.common.Utils;
import com.brinemex.u8ma.component.PortalFrame;
import com.brinemex.u8ma.component.PortalFrameIntegrationService;
import com.brinemex.u8ma.component.PortalIntegrationService;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.User;

public class PortalService implements PortalFrameIntegrationService {

	private MessageFrame frame;
	private UTUApplication utuApplication = null;

	@Override
	public PortalFrame getFrame() {
		// Built on first request and reused afterwards, so every caller gets the same tab
		// instance.
		if (frame == null) {
			frame = new MessageFrame();
		}
		return frame;
	}

	@Override
	public void startup(PortalIntegrationService.OnStartupListener listener) {
		utuApplication = UTUApplication.getInstance(App.current());
		String server = App.context().getServer().getUUServerName();
		String port = App.context().getServer().getUUServerPort();
		User user = App.context().getSession().getUser();
		String loginName = user.getLoginName();
		String password = user.getPassword();
		String newpassword = user.getNewpassword();
		boolean ischangpassword = user.isIschangpassword();
		User.UserType userType = user.getUserType();
		// U8 users sign in with their user id rather than their login name.
		if (userType == User.UserType.U8) {
			loginName = user.getUserId();
		}
		// For a user named alice of type UU this gives alice@UU, which the next step turns into
		// alice@utu; the whole account is lowercased by that rewrite.
		String account = String.format("%1$s@%2$s", loginName, userType.name());
		// 自动将***@UU替换为***@UTU
		if (account.toLowerCase().endsWith("@uu")) {
			account = account.toLowerCase().replace("@uu", "@utu");
		}
		String serverPort = String.format("%1$s:%2$s", server, port);
		// Missing server or port ends startup silently without a login. An empty login name shows
		// a toast before returning.
		if (Utils.isNullOrEmpty(server) || Utils.isNullOrEmpty(port)) {
			return;
		}
		if (Utils.isNullOrEmpty(loginName)) {
			Toast.makeText(App.current(), "会员名称不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		utuApplication.loginInfo(serverPort, account, password, ischangpassword, newpassword);
	}

	@Override
	public void stop() {
		UTUAppBase uTUAppBase = UTUApplication.getUTUAppBase();
		// Guarded so a stop before startup, or a second stop, does nothing.
		if (uTUAppBase != null && uTUAppBase.getIsRunning()) {
			uTUAppBase.setIsRunning(false);
			uTUAppBase.closeClient();
			uTUAppBase.exit();
		}
	}

}
