/*
 * Holds the current Server and Session; App creates the one instance through the package-private
 * constructor and exposes it via App.context(). Both fields stay null until initServer and
 * initSession run, and each init call replaces the whole object, dropping anything set earlier,
 * such as a port from the other initServer overload.
 */
package com.brinemex.u8ma.core;

import com.brinemex.u8ma.entity.Server;

/**
 * 应用单个组件上下文，当前组件核心数据
 */
public class PortalContext {
	
	private Server     server;
	private Session    session;
	
	PortalContext(){}
	
	public void initServer(String serverIp, String serverPort) {
		server = new Server();
		server.setName(serverIp);
		server.setPort(serverPort);
	}
	
	public void initServer(String accountCode){
		server = new Server();
		server.setCompanyCode(accountCode);
	}
	
	public void initSession(String userName, String password) {
		session = new Session();
		session.getUser().setLoginName(userName);
		session.getUser().setPassword(password);
	}
	
	public Session getSession(){
		return session;
	}
	
	public Server getServer(){
		return server;
	}
	
}
