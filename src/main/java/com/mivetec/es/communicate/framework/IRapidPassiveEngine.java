package com.mivetec.es.communicate.framework;

import android.content.Context;

import com.mivetec.es.communicate.framework.model.AgileIPE;
import com.mivetec.es.communicate.proto.RespLogon;

/**
 * The client engine: logs on to the server and hands out the outters.
 */
public interface IRapidPassiveEngine {

	RespLogon initialize(String userID, String password, String serverIP, int serverPort,
			ICustomizeHandler customizeHandler, Context context);

	void Close();

	boolean connected();

	boolean channelIsBusy();

	String getCurrentUserID();

	String getSystemToken();

	void setSystemToken(String token);

	AgileIPE getServerAddress();

	IBasicOutter getBasicOutter();

	ICustomizeOutter getCustomizeOutter();

	ICustomizeHandler getCustomizeHandler();

	IFriendsOutter getFriendsOutter();

	IGroupOutter getGroupOutter();

	int getHeartBeatSpanInSecs();

	void setHeartBeatSpanInSecs(int intervalInSecs);

	int getWaitResponseTimeoutInSecs();

	void setWaitResponseTimeoutInSecs(int waitResponseTimeoutInSecs);
}
