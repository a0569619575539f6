package nc.vo.wa.component.product;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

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
