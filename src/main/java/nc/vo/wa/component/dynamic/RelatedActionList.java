package nc.vo.wa.component.dynamic;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 动态表单中某项的关联动作：{"update": [{"target": {...}, "source": {...}}]}
 */
@JsonRootName("related")
public class RelatedActionList implements Serializable {

	@JsonProperty("update")
	private List<UpdateAction> updateActions;

	public List<UpdateAction> getUpdateActions() {
		return updateActions;
	}
}
