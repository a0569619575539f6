/*
 * Copies the current login state from App.context() into the shared COMMON preferences under the
 * key constants declared here, so code that reads those preferences sees the server URL, user id,
 * account id, session id and person code. simulate must run after the server and session have been
 * initialised on the portal context, because it dereferences both.
 */
package com.brinemex.u8ma.compatible;

import com.brinemex.u8ma.core.App;

public class CompatibleService {
	
	public static final String SERVER_ADDRESS = "SERVER_ADDRESS"; // 服务器地址
	public static final String USER_ID = "USER_ID";               // 登录员工
	public static final String GROUP_ID = "GROUP_ID";             // 帐套 
	public static final String GROUP_CODE = "GROUP_CODE";         // 帐套code
	public static final String GROUP_NAME = "GROUP_NAME";         // 帐套名称
	public static final String SESSION_ID_HEADER = "SESSION_ID_HEADER";
	public static final String SESSION_ID_SP = "SESSION_ID_SP";
	/**
	 * The stored key string is SERVICE_ID, not SERVICE_CODE, so readers must use this constant
	 * rather than its name.
	 */
	public static final String SERVICE_CODE = "SERVICE_ID";       // 服务code
	public static final String USER_NAME = "USER_NAME";
	public static final String USER_PASS = "USER_PASS";
	public static final String PERSON_ID = "PERSON_ID";
	
	public static final String PRODUCT_ID = "PRODUCT_ID";
	
	/**
	 * Each writePreference commits synchronously, so this makes five blocking disk writes;
	 * PERSON_ID receives the person code, and the session id goes under SESSION_ID_SP rather than
	 * SESSION_ID_HEADER.
	 */
	public static void simulate(){
		String serverAddress = App.context().getServer().getUrl();
		App.writePreference(SERVER_ADDRESS, serverAddress);
		
		String userId = App.context().getSession().getUser().getUserId();
		App.writePreference(USER_ID, userId);
		
		String groupId = App.context().getSession().getUser().getLoginAccount().getId();
		App.writePreference(GROUP_ID, groupId);
		
		String sessionId = App.context().getSession().getSessionId();
		App.writePreference(SESSION_ID_SP, sessionId);
		
		String personcode = App.context().getSession().getUser().getPersonCode();
		App.writePreference(PERSON_ID, personcode);
	}

}
