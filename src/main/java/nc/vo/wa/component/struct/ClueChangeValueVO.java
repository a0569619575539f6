package nc.vo.wa.component.struct;

import nc.vo.wa.component.crm.CRMObject;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

/**
 * 线索转换的结果：flag 非 0 时 desc 为提示，否则 crmobject 为转换后展示的对象
 */
@JsonRootName(value = "cluechangevalue")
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
