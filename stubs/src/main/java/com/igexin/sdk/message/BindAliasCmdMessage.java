// Stand-in for the Getui push SDK's BindAliasCmdMessage: the result of binding an alias (action 10010): the
// command's serial number and its result code ("0": done).
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends GTCmdMessage {
	private final String sn;
	private final String code;

	public BindAliasCmdMessage(String sn, String code) {
		super(10010);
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
