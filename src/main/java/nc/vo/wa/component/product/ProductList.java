package nc.vo.wa.component.product;

import java.util.List;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

/**
 * 存货列表 <productlist>
 */
@JsonRootName("productlist")
public class ProductList {
	@JsonProperty("productinfo")
	private List<ProductInfo> list;

	public List<ProductInfo> getList() {
		return list;
	}
}
