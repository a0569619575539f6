// Stand-in for Huawei HMS push's HuaweiPush: the push API and its token request. There is no HMS
// push server: whether it gives this device a token is the setting `hms.push.token` (a system
// property; set and not empty: it does). getToken answers return code 0 when the client is
// connected with PUSH_API and the token is set, else return code 1.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public class HuaweiPush {
	public static final String TOKEN_PROPERTY = "hms.push.token";

	public static final Api PUSH_API = new Api();

	public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

	public static class HuaweiPushApi {
		public PendingResult<TokenResult> getToken(final HuaweiApiClient client) {
			return new PendingResult<TokenResult>() {
				@Override
				public TokenResult await() {
					String token = System.getProperty(TOKEN_PROPERTY);
					if (client.canUse(PUSH_API) && token != null && !token.isEmpty()) {
						return new TokenResult(new TokenResp(0));
					}
					return new TokenResult(new TokenResp(1));
				}
			};
		}
	}
}
