package nc.vo.wa.component.crm;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 对象类型 <crmtype>：类型 id、名称、图标
 */
@JsonRootName("crmtype")
public class CRMType {
	@JsonProperty("typeid")
	private String typeid;
	@JsonProperty("name")
	private String name;
	@JsonProperty("image")
	private String image;

	public String getTypeid() {
		return typeid;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}
}
