/*
 * Pairs a group name with its list of SaleChanceInfoVO entries; SaleChanceListVO holds these under
 * its group key.
 */
package nc.vo.wa.component.salechance;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "group")
public class GroupVO {
	@JsonProperty("groupname")
	private String groupname;
	/**
	 * Field and getter share one property, so the JSON key is salechanceInfo in camel case while
	 * the Java name is lower case.
	 */
	@JsonProperty("salechanceInfo")
	private List<SaleChanceInfoVO> salechanceinfo; 
	public String getGroupname() {
		return groupname;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public List<SaleChanceInfoVO> getSalechanceinfo() {
		return salechanceinfo;
	}
	public void setSalechanceinfo(List<SaleChanceInfoVO> salechanceinfo) {
		this.salechanceinfo = salechanceinfo;
	}
	
	
}
