// Stand-in for the Getui push SDK's UnBindAliasCmdMessage: the result of unbinding an alias (action 10011): the
// command's serial number and its result code ("0": done).
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends GTCmdMessage {
	private final String sn;
	private final String code;

	public UnBindAliasCmdMessage(String sn, String code) {
		super(10011);
		this.sn = sn;
		this.code = code;
	}

	public String getSn() {
		return sn;
	}

	public String getCode() {
		return code;
	}
}
