/*
 * Fixed protocol settings returned by static getters, plus a builder for generated API user IDs.
 */
package com.galnovex.u8.ece.utu.common;

import java.util.UUID;

public class UTUCommonConfig {
	static final int SPLIT_ChAR = 0x1D;
	
	static final Character UserIDTypeSplitChar = (char)0x12;

	
	public static String getUserIDTypeSplitChar(){
		return UserIDTypeSplitChar.toString();
	}
	
	public static void setMaxUserIDLength() {

	}

	
	static public String getAPIUserID(String userAccNo) {
		// The positional format puts the prefix, then the account, then a fresh random UUID,
		// joined by the 0x1D character: "_0_SYS_" + sep + userAccNo + sep + uuid, so every call
		// returns a different ID.
		return String.format("%2$s%1$s%3$s%1$s%4$s",String.valueOf((char)SPLIT_ChAR),getAPIUserIDPrefix(),userAccNo,UUID.randomUUID().toString());
	}

	static public String getAPIUserIDPrefix() {
		return "_0_SYS_";
	}


	public static int getTimeoutInSec() {
		return 30;
	}


	public static int getMaxLengthOfMessage() {
		// 2048 * 1024 = 2,097,152.
		return 2048 * 1024;
	}

	public static String getUserIDSplitChar() {
		return "@";
	}

	public static String getDefaultSystemID() {

		return "U8";
	}
	
	public static String getUTUVersion(){
		return "U8V11.0SP";
	}
}
