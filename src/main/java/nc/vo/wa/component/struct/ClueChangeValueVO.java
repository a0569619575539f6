package nc.vo.wa.component.struct;

import com.fasterxml.jackson.annotation.JsonProperty;

import nc.vo.wa.component.crm.CRMObject;

/**
 * 线索转换的值（DataValue 中的 JSON）：标志、描述，成功时为转换后的对象
 */
public class ClueChangeValueVO {
	@JsonProperty("flag")
	private int flag;
	@JsonProperty("desc")
	private String desc;
	@JsonProperty("crmobject")
	private CRMObject crmobject;

	public int getFlag() {
		return flag;
	}

	public String getDesc() {
		return desc;
	}

	public CRMObject getCrmobject() {
		return crmobject;
	}
}
