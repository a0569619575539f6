/*
 * Holds a list of AuditResult entries under the root "auditresultlist". Each entry sits under the
 * key "auditresult".
 */
package nc.vo.wa.component.taskcenter;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("auditresultlist")
public class AuditResultList {
	
	@JsonProperty("auditresult")
	private List<AuditResult> auditresult;

	/**
	 * Giving the getter the same "auditresult" name as the field makes Jackson treat both as one
	 * property rather than two.
	 */
	@JsonProperty("auditresult")
	public List<AuditResult> getAuditresultlist() {
		return auditresult;
	}

	public void setAuditresultlist(List<AuditResult> auditresult) {
		this.auditresult = auditresult;
	}

}
