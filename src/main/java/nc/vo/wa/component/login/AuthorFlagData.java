/*
 * Carries the result of an authorization code check as one string field, authorflag, which Jackson
 * maps under the root name authorflagdata.
 */
package nc.vo.wa.component.login;

import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 验证授权码返回信息
 */
@JsonRootName("authorflagdata")
public class AuthorFlagData {

	private String authorflag;

	public String getAuthorflag() {
		return authorflag;
	}

	public void setAuthorflag(String authorflag) {
		this.authorflag = authorflag;
	}

}
