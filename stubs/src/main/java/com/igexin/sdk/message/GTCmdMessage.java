// Stand-in for the Getui push SDK's GTCmdMessage: the result of a command (bind alias, set tag,
// feedback, ...) that the SDK hands to the app's GTIntentService. getAction() tells which command:
// 10006 feedback, 10009 set tag, 10010 bind alias, 10011 unbind alias.
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTCmdMessage implements Serializable {
	private final int action;

	public GTCmdMessage(int action) {
		this.action = action;
	}

	public int getAction() {
		return action;
	}
}
