package nc.vo.wa.component.struct;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 工作看板的一项：名称、数值、所属模块（Activity、Account、Opportunity、Contract、DispatchList、Task ...）
 * 与数值所含对象的 id 串
 */
@JsonRootName(value = "bord")
public class WorkBoardItemVO implements Serializable {
	@JsonProperty("name")
	private String name;
	@JsonProperty("value")
	private String value;
	@JsonProperty("moduleid")
	private String moduleId;
	@JsonProperty("ids")
	private String ids;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public String getModuleId() {
		return moduleId;
	}

	public String getIds() {
		return ids;
	}
}
