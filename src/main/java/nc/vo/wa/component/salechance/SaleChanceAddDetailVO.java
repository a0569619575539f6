/*
 * Holds a list of WAGroup entries under the group key and a linenum kept as a String;
 * SaleChanceEditDetailVO has the same shape and differs only in root name.
 */
package nc.vo.wa.component.salechance;

import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "salechanceadddetail")
public class SaleChanceAddDetailVO {
	@JsonProperty("group")
	private List<WAGroup> group;
	private String linenum;
	public List<WAGroup> getGroup() {
		return group;
	}
	public void setGroup(List<WAGroup> group) {
		this.group = group;
	}
	public String getLinenum() {
		return linenum;
	}
	public void setLinenum(String linenum) {
		this.linenum = linenum;
	}
}
