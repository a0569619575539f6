/*
 * Holds one product-class reference entry made of four string fields, under the Jackson root name
 * productclassinfo. The class has no annotations on its fields, so mapping relies on its accessor
 * names.
 */
package nc.vo.wa.component.common;

import com.fasterxml.jackson.annotation.JsonRootName;

/***
 * 存货分类档案 <productclassinfo>
 */
@JsonRootName("productclassinfo")
public class ProductClassReferInfo {
	
	private String cinvccode;
	private String cinvcname;
	private String iinvcgrade;
	private String binvcend;
	public String getCinvccode() {
		return cinvccode;
	}
	public void setCinvccode(String cinvccode) {
		this.cinvccode = cinvccode;
	}
	/**
	 * These accessors use the name cInvcname, while the field is cinvcname. Renaming either one
	 * changes which name reflection-based mapping sees.
	 */
	public String getcInvcname() {
		return cinvcname;
	}
	public void setcInvcname(String cInvcname) {
		this.cinvcname = cInvcname;
	}
	public String getIinvcgrade() {
		return iinvcgrade;
	}
	public void setIinvcgrade(String iInvcgrade) {
		this.iinvcgrade = iInvcgrade;
	}
	public String getBinvcend() {
		return binvcend;
	}
	public void setBinvcend(String bInvcend) {
		this.binvcend = bInvcend;
	}

}
