/*
 * Carries a single flag string, wrapped under the appabilityflagdata root name when root wrapping
 * is on.
 */
package nc.vo.wa.component.struct;

import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "appabilityflagdata")
public class AppAbilityFlagVO {
	
	private String appabilityflag;

	public String getAppabilityflag() {
		return appabilityflag;
	}

	public void setAppabilityflag(String appabilityflag) {
		this.appabilityflag = appabilityflag;
	}
}
