package nc.vo.wa.component.struct;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * A child (detail) row of a bill row: its items, label first and value second.
 */
@JsonRootName(value = "child")
public class ChildRowVO implements Serializable {
	@JsonProperty("item")
	private List<ItemVO> item;

	public List<ItemVO> getItem() {
		return item;
	}
}
