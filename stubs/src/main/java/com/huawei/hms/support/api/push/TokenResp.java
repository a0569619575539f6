// Stand-in for Huawei HMS push's token response: the return code of a token request (0: a token
// was given).
package com.huawei.hms.support.api.push;

public class TokenResp {
	private final int retCode;

	public TokenResp(int retCode) {
		this.retCode = retCode;
	}

	public int getRetCode() {
		return retCode;
	}
}
