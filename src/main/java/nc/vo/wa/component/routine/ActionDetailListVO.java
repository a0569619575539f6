/*
 * Holds an action's detail for Jackson: a list of groups under the key group plus theme, status,
 * creator, create time and customer type as plain strings under the root actiondetaillist.
 * Properties without annotations take their JSON keys from accessor names. Field order has no
 * effect on mapping, so the annotated list field declared after its accessors still binds to them.
 */
package nc.vo.wa.component.routine;

import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "actiondetaillist")
public class ActionDetailListVO {

	/**
	 * actionCreaterTime and actioncreatetime are separate properties with separate keys, so
	 * setting one never fills the other.
	 */
	private String actionCreaterTime;

	public String getActionCreaterTime() {
		return actionCreaterTime;
	}

	public void setActionCreaterTime(String actionCreaterTime) {
		this.actionCreaterTime = actionCreaterTime;
	}

	public void setActiondetaillist(List<WAGroup> actiondetaillist) {
		this.actiondetaillist = actiondetaillist;
	}

	public List<WAGroup> getActiondetaillist() {
		return actiondetaillist;
	}

	/**
	 * The rename applies to the property formed by this field and the getActiondetaillist and
	 * setActiondetaillist pair.
	 */
	@JsonProperty("group")
	private List<WAGroup> actiondetaillist;

	private String actiontheme;
	private String actionstatus;
	private String actioncreater;
	private String actioncreatetime;
	private String customertype;
	

	public String getActiontheme() {
		return actiontheme;
	}

	public void setActiontheme(String actiontheme) {
		this.actiontheme = actiontheme;
	}

	public String getActionstatus() {
		return actionstatus;
	}

	public void setActionstatus(String actionstatus) {
		this.actionstatus = actionstatus;
	}

	public String getActioncreater() {
		return actioncreater;
	}

	public void setActioncreater(String actioncreater) {
		this.actioncreater = actioncreater;
	}

	public String getActioncreatetime() {
		return actioncreatetime;
	}

	public void setActioncreatetime(String actioncreatetime) {
		this.actioncreatetime = actioncreatetime;
	}

	public String getCustomertype() {
		return customertype;
	}

	public void setCustomertype(String customertype) {
		this.customertype = customertype;
	}
}
