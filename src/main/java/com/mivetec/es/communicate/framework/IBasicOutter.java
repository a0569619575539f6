/*
 * Contract for the basic session operations a client engine exposes: logon, online-user queries,
 * ping, heartbeat, kicking others out, and handling being pushed or kicked out itself.
 */
package com.mivetec.es.communicate.framework;

import com.mivetec.es.communicate.framework.model.AgileIPE;
import com.mivetec.es.communicate.proto.RespLogon;

import java.util.List;

public interface IBasicOutter {
	
	/// <summary>
    /// 判断当前连接的服务器是否已经初始化
    /// </summary>
    boolean isInitialized();
	
	void beingPushedOut();

	void beingKickedOut();
	
    RespLogon logon(String userID, String password);

	AgileIPE getMyIPE();

	List<String> getAllOnlineUsers();

	boolean isUserOnline(String userID);

	void sendHeartBeatMessage();

	int ping();

	int ping(String receiverID);

	void kickOut(String receiverID);

}
