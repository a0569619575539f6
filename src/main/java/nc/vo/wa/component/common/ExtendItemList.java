/*
 * Holds extra key-value items under the Jackson root name extenditems, with each element mapped
 * through extenditem. The four lookups scan the list in order and stop at the first item whose key
 * equals the argument, so when keys are duplicated the earliest item wins. When the list is null
 * or no key matches, isContains returns false, get returns null, and getValue and getName return
 * an empty string.
 */
package nc.vo.wa.component.common;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 额外信息 <extenditems>
 * 
 */
@JsonRootName(value = "extenditems")
public class ExtendItemList implements Serializable{

	@JsonProperty("extenditem")
	private List<ExtendItem> items;

	public List<ExtendItem> getItems() {
		return items;
	}

	public void setItems(List<ExtendItem> extenditems) {
		this.items = extenditems;
	}

	public boolean isContains(String key) {
		if (items != null) {
			for (ExtendItem item : items) {
				if (item.getKey().equals(key)) {
					return true;
				}
			}
		}
		return false;
	}
	public ExtendItem get(String key) {
		if (items != null) {
			for (ExtendItem item : items) {
				if (item.getKey().equals(key)) {
					return item;
				}
			}
		}
		return null;
	}
	public String getValue(String key) {
		if (items != null) {
			for (ExtendItem item : items) {
				if (item.getKey().equals(key)) {
					return item.getValue();
				}
			}
		}
		return "";
	}
	public String getName(String key) {
		if (items != null) {
			for (ExtendItem item : items) {
				if (item.getKey().equals(key)) {
					return item.getName();
				}
			}
		}
		return "";
	}
}
