/*
 * Carries response items under item and an untyped list under struct; both start null.
 */
package nc.vo.wa.component.struct;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "resdata")
public class ResDataVO {
	
	@JsonProperty("item")
	private List<ItemVO> item = null;
	@JsonProperty("struct")
	private ArrayList list=null;

	public List<ItemVO> getItem() {
		return item;
	}

	public void setItem(List<ItemVO> item) {
		this.item = item;
	}

	/**
	 * Never returns null: when list is null, a new empty ArrayList is returned but not stored, so
	 * adding to it leaves this object unchanged.
	 */
	public ArrayList getList() {
		
		return list==null?new ArrayList():list;
	}

	public void setList(ArrayList list) {
		this.list = list;
	}
	

}
