package nc.vo.wa.component.common;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 数据项 <dataitem>：键、名称、值，附加说明 tag 与额外信息
 */
@JsonRootName(value = "dataitem")
public class DataItem implements Serializable {
	@JsonProperty("key")
	private String key;
	@JsonProperty("name")
	private String name;
	@JsonProperty("value")
	private String value;
	@JsonProperty("tag")
	private String tag;
	@JsonProperty("extenditems")
	private ExtendItemList extend;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public ExtendItemList getExtend() {
		return extend;
	}
}
