/*
 * Describes one reference entry: its id, name, mnemonic code, specification, an optional UI view
 * and a set of extra items, under the Jackson root name referinfo.
 */
package nc.vo.wa.component.common;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 参照信息<referinfo>
 * 
 * 
 */
@JsonRootName("referinfo")
public class ReferInfo implements Serializable{

	private String referid;
	private String refername;
	private String refermnemcode;
	private String cinvstd;
	private UiViewVO uiview;
    /**
     * Starts as an empty ExtendItemList rather than null, so lookups through getExtend return
     * their defaults for an entry that had no extenditems. setExtend can still replace it,
     * including with null.
     */
    @JsonProperty("extenditems")
	private ExtendItemList extenditems = new ExtendItemList();

	public UiViewVO getUiview() {
		return uiview;
	}

	public void setUiview(UiViewVO uiview) {
		this.uiview = uiview;
	}
	
	public String getCinvstd() {
		return cinvstd;
	}

	public void setCinvstd(String cInvStd) {
		this.cinvstd = cInvStd;
	}
	public String getReferid() {
		return referid;
	}
	public void setReferid(String referid) {
		this.referid = referid;
	}
	public String getRefername() {
		return refername;
	}
	public void setRefername(String refername) {
		this.refername = refername;
	}
	
	/**
	 * These capitalised accessor names do not follow the lowercase get/set bean pattern, so
	 * bean-based mapping does not treat refermnemcode as a property through them.
	 */
	public String GetRefermnemcode() {
		return refermnemcode;
	}
	public void SetRefermnemcode(String value) {
		this.refermnemcode = value;
	}
	public ExtendItemList getExtend() {
		return extenditems;
	}

	public void setExtend(ExtendItemList extend) {
		this.extenditems = extend;
	}
}
