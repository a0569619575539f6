package nc.vo.wa.component.product;

import nc.vo.wa.component.common.UiViewVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 存货列表项 <productinfo>：存货 id、编码、名称、规格、计量单位，图片附件（与 Attach 同名的键），列表的动态展示
 */
@JsonRootName("productinfo")
public class ProductInfo {
	@JsonProperty("productid")
	private String productid;
	@JsonProperty("productcode")
	private String productcode;
	@JsonProperty("productname")
	private String productname;
	@JsonProperty("productspec")
	private String productspec;
	@JsonProperty("productunit")
	private String productunit;
	@JsonProperty("fileid")
	private String fileid;
	@JsonProperty("filesize")
	private String filesize;
	@JsonProperty("fillename")
	private String fillename;
	@JsonProperty("filletype")
	private String filletype;
	@JsonProperty("downflag")
	private String downflag;
	@JsonProperty("uiview")
	private UiViewVO uiview;

	public String getProductid() {
		return productid;
	}

	public String getProductcode() {
		return productcode;
	}

	public String getProductname() {
		return productname;
	}

	public String getProductspec() {
		return productspec;
	}

	public String getProductunit() {
		return productunit;
	}

	public String getFileid() {
		return fileid;
	}

	public String getFilesize() {
		return filesize;
	}

	public String getFillename() {
		return fillename;
	}

	public String getFilletype() {
		return filletype;
	}

	public String getDownflag() {
		return downflag;
	}

	public UiViewVO getUiview() {
		return uiview;
	}
}
