package nc.vo.wa.component.crm;

import java.util.List;

import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 动态对象 <crmobject>：对象 id、名称、所属类别名，分组的行，额外信息
 */
@JsonRootName("crmobject")
public class CRMObject {
	@JsonProperty("objectid")
	private String objectid;
	@JsonProperty("name")
	private String name;
	@JsonProperty("classname")
	private String classname;
	@JsonProperty("group")
	private List<WAGroup> groups;
	@JsonProperty("extenditems")
	private ExtendItemList extend;

	public String getObjectid() {
		return objectid;
	}

	public String getName() {
		return name;
	}

	public String getClassname() {
		return classname;
	}

	public List<WAGroup> getGroups() {
		return groups;
	}

	public ExtendItemList getExtend() {
		return extend;
	}
}
