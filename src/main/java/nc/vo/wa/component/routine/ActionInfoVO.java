/*
 * Summarizes one action for Jackson under the root actioninfo: its id, theme, status, creator and
 * create time as strings, plus a UiViewVO under uiview. It shares four of these names with
 * ActionDetailListVO, so the two map the same JSON keys, but it has no group list. With no
 * annotations on its members, every JSON key comes from the getter and setter names.
 */
package nc.vo.wa.component.routine;

import java.io.Serializable;

import nc.vo.wa.component.common.UiViewVO;

import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "actioninfo")
public class ActionInfoVO implements Serializable {

	private UiViewVO uiview;
	public UiViewVO getUiview() {return uiview;}
	public void setUiview(UiViewVO uiview) {this.uiview = uiview;}

	private String actionid;

	public String getActionid() {
		return actionid;
	}

	public void setActionid(String actionid) {
		this.actionid = actionid;
	}

	private String actiontheme;

	public String getActiontheme() {
		return actiontheme;
	}

	public void setActiontheme(String actiontheme) {
		this.actiontheme = actiontheme;
	}

	private String actionstatus;

	public String getActionstatus() {
		return actionstatus;
	}

	public void setActionstatus(String actionstatus) {
		this.actionstatus = actionstatus;
	}

	private String actioncreater;

	public String getActioncreater() {
		return actioncreater;
	}

	public void setActioncreater(String actioncreater) {
		this.actioncreater = actioncreater;
	}

	private String actioncreatetime;

	public String getActioncreatetime() {
		return actioncreatetime;
	}

	public void setActioncreatetime(String actioncreatetime) {
		this.actioncreatetime = actioncreatetime;
	}

}
