// Stand-in for Huawei HMS push's TokenResult: what HuaweiPushApi.getToken(client).await() gives.
package com.huawei.hms.support.api.push;

public class TokenResult {
	private final TokenResp tokenRes;

	public TokenResult(TokenResp tokenRes) {
		this.tokenRes = tokenRes;
	}

	public TokenResp getTokenRes() {
		return tokenRes;
	}
}
