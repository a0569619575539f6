/*
 * Carries the WAGroup list of a dispatchlist root.
 */
package nc.vo.wa.component.dispatch;

import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("dispatchlist")
public class DispatchListVO {

	/**
	 * Serialized under group rather than dispatchlist, the same key DispatchEditLineDetailVO uses
	 * for its list.
	 */
	@JsonProperty("group")
	private List<WAGroup> dispatchlist;

	public List<WAGroup> getDispatchlist() {
		return dispatchlist;
	}

	public void setDispatchlist(List<WAGroup> dispatchlist) {
		this.dispatchlist = dispatchlist;
	}
}
