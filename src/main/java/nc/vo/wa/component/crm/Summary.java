package nc.vo.wa.component.crm;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 相关对象汇总 <summary>：类别 id、名称与数量，键与 WACacheSummaryUtils 的缓存相同
 */
@JsonRootName("summary")
public class Summary {
	@JsonProperty("classid")
	private String classid;
	@JsonProperty("name")
	private String name;
	@JsonProperty("count")
	private String count;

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

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
