/*
 * Holds one sale chance entry as six String fields and a UiViewVO, reached only through plain
 * accessors; GroupVO lists these under the salechanceInfo key.
 */
package nc.vo.wa.component.salechance;

import nc.vo.wa.component.common.UiViewVO;

import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "salechanceInfo")
public class SaleChanceInfoVO {
	/**
	 * No field carries a JsonProperty annotation, so each JSON key comes from its getter name,
	 * such as salechanceid.
	 */
	private String salechanceid;
	private String salechancename;
	private String salechancetype;
    /**
     * The success rate is stored as a String; nothing here parses or range-checks it, so any text
     * passes through.
     */
    private String salechancesuccessrate;
    private String salechancestage;
    private String salechancecusname;
    private UiViewVO uiview;
    
    
	public String getSalechanceid() {
		return salechanceid;
	}
	public void setSalechanceid(String salechanceid) {
		this.salechanceid = salechanceid;
	}
	public String getSalechancename() {
		return salechancename;
	}
	public void setSalechancename(String salechancename) {
		this.salechancename = salechancename;
	}
	public String getSalechancetype() {
		return salechancetype;
	}
	public void setSalechancetype(String salechancetype) {
		this.salechancetype = salechancetype;
	}
	public String getSalechancesuccessrate() {
		return salechancesuccessrate;
	}
	public void setSalechancesuccessrate(String salechancesuccessrate) {
		this.salechancesuccessrate = salechancesuccessrate;
	}
	public String getSalechancestage() {
		return salechancestage;
	}
	public void setSalechancestage(String salechancestage) {
		this.salechancestage = salechancestage;
	}
	public String getSalechancecusname() {
		return salechancecusname;
	}
	public void setSalechancecusname(String salechancecusname) {
		this.salechancecusname = salechancecusname;
	}
	public UiViewVO getUiview() {
		return uiview;
	}
	public void setUiview(UiViewVO uiview) {
		this.uiview = uiview;
	}
	
}
