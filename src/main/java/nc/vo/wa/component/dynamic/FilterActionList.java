/*
 * Holds extend items plus a list of FilterAction serialized as filter under a filters root.
 */
package nc.vo.wa.component.dynamic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.ExtendItemList;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("filters")
public class  FilterActionList implements Serializable {
	
	
 private ExtendItemList extenditems;
 
 /**
  * Starts as an empty ArrayList, so a new instance can be added to at once; setFilters may still
  * replace it with null.
  */
 @JsonProperty("filter")
  private List<FilterAction> filters = new ArrayList<>();

public ExtendItemList getExtenditems() {
	return extenditems;
}

public void setExtenditems(ExtendItemList extenditems) {
	this.extenditems = extenditems;
}

public List<FilterAction> getFilters() {
	return filters;
}

public void setFilters(List<FilterAction> filters) {
	this.filters = filters;
}

}
