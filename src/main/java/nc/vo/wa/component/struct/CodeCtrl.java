/*
 * Carries two strings, account and paccount, each under the JSON key of the same name, inside the
 * codectrl root.
 */
package nc.vo.wa.component.struct;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "codectrl")
public class CodeCtrl {
	@JsonProperty("account")
	private String account;
	@JsonProperty("paccount")
	private String paccount;
	public String getPaccount() {
		return paccount;
	}
	public void setPaccount(String paccount) {
		this.paccount = paccount;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	
}
