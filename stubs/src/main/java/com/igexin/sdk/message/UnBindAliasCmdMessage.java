// Stand-in for the Getui push SDK's UnBindAliasCmdMessage: the result of unbinding an alias (action 10011).
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends SnCodeCmdMessage {
	public UnBindAliasCmdMessage(String sn, String code) {
		super(10011, sn, code);
	}
}
