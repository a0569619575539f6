package nc.vo.wa.component.crm;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.ExtendItemList;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 对象类别 <crmclass>：类别 id、名称、图标与其下的类型（没有类型时为空表：详情的菜单列出每个类别，
 * 也列出行动详情自建的开始、结束操作）
 */
@JsonRootName("crmclass")
public class CRMClass {
	@JsonProperty("classid")
	private String classid;
	@JsonProperty("name")
	private String name;
	@JsonProperty("image")
	private String image;
	@JsonProperty("crmtype")
	private List<CRMType> types = new ArrayList<CRMType>();
	@JsonProperty("extenditems")
	private ExtendItemList extenditems;

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public List<CRMType> getTypes() {
		return types;
	}

	public ExtendItemList getExtenditems() {
		return extenditems;
	}
}
