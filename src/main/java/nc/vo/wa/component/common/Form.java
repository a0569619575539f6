package nc.vo.wa.component.common;

import java.io.Serializable;
import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 表单 <form>：名称、标题，分组的行，额外信息，及其明细表单
 */
@JsonRootName("form")
public class Form implements Serializable {
	@JsonProperty("name")
	private String name;
	@JsonProperty("title")
	private String title;
	@JsonProperty("group")
	private List<WAGroup> groups;
	@JsonProperty("extenditems")
	private ExtendItemList extend;
	@JsonProperty("form")
	private List<Form> forms;

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public List<WAGroup> getGroups() {
		return groups;
	}

	public ExtendItemList getExtend() {
		return extend;
	}

	public List<Form> getForms() {
		return forms;
	}
}
