/*
 * Holds three string values with plain getters and setters and no annotations, so mapping goes by
 * the accessor names. The fields are package-private and null until set.
 */
package nc.vo.wa.component.common;

import java.io.Serializable;

public class ValueVO implements Serializable{
	String ccrechppass;
	String ccrechpname;
	String bizdataid;

	public String getCcrechppass() {
		return ccrechppass;
	}

	public void setCcrechppass(String ccrechppass) {
		this.ccrechppass = ccrechppass;
	}

	public String getCcrechpname() {
		return ccrechpname;
	}

	public void setCcrechpname(String ccrechpname) {
		this.ccrechpname = ccrechpname;
	}

	public String getBizdataid() {
		return bizdataid;
	}

	public void setBizdataid(String bizdataid) {
		this.bizdataid = bizdataid;
	}
}
