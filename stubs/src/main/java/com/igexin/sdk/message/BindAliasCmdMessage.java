// Stand-in for the Getui push SDK's BindAliasCmdMessage: the result of binding an alias (action 10010).
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends SnCodeCmdMessage {
	public BindAliasCmdMessage(String sn, String code) {
		super(10010, sn, code);
	}
}
