/*
 * Holds the text description of a search condition under the Jackson root name searchcondition,
 * mapped through conditiondesc. The value is null until set.
 */
package nc.vo.wa.component.common;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/***
 * <searchcondition>
 */
@JsonRootName("searchcondition")
public class SearchConditionVO {
	@JsonProperty("conditiondesc")
	private String conditiondesc;

	public String getConditiondesc() {
		return conditiondesc;
	}

	public void setConditiondesc(String conditiondesc) {
		this.conditiondesc = conditiondesc;
	}
}
