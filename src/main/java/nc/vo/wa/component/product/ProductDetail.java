package nc.vo.wa.component.product;

import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 存货详情 <productdetail>：表头名称，存货编码、名称、规格、主计量单位，分组的行
 */
@JsonRootName("productdetail")
public class ProductDetail {
	@JsonProperty("name")
	private String name;
	@JsonProperty("cinvcode")
	private String cInvCode;
	@JsonProperty("cinvname")
	private String cInvName;
	@JsonProperty("cinvstd")
	private String cInvStd;
	@JsonProperty("ccomunitname")
	private String cComUnitName;
	@JsonProperty("contentlist")
	private List<WAGroup> contentlist;

	public String getName() {
		return name;
	}

	public String getcInvCode() {
		return cInvCode;
	}

	public String getcInvName() {
		return cInvName;
	}

	public String getcInvStd() {
		return cInvStd;
	}

	public String getcComUnitName() {
		return cComUnitName;
	}

	public List<WAGroup> getContentlist() {
		return contentlist;
	}
}
