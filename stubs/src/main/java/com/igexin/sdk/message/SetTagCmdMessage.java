// Stand-in for the Getui push SDK's SetTagCmdMessage: the result of setting a tag (action 10009).
package com.igexin.sdk.message;

public class SetTagCmdMessage extends SnCodeCmdMessage {
	public SetTagCmdMessage(String sn, String code) {
		super(10009, sn, code);
	}
}
