/*
 * Carries a list of CRMType entries together with an optional ExtendItemList of extra items. Both
 * are bound by Jackson under the typelist root.
 */
package nc.vo.wa.component.crm;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.ExtendItemList;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("typelist")
public class TypeList {
	
	/**
	 * Unlike items, this starts as null and is filled only through the setter.
	 */
	private ExtendItemList extenditems;
	
	/**
	 * Starts as an empty ArrayList, so getItems returns an empty list rather than null until
	 * setItems replaces it, possibly with null.
	 */
	@JsonProperty("crmtype")
    protected List<CRMType> items = new ArrayList<CRMType>();
    
    public List<CRMType> getItems() {
        return items;
    }
    
    public void setItems(List<CRMType> items) {
        this.items = items;
    }

    public ExtendItemList getExtenditems() {
		return extenditems;
	}

	public void setExtenditems(ExtendItemList extenditems) {
		this.extenditems = extenditems;
	}
    
}
