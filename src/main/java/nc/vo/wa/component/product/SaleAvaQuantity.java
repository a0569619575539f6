/*
 * Describes one product's saleable stock for Jackson under root name saleavaquantity: product
 * identity, spec and unit, quantity figures, a flag for whether free terms exist, and two lists.
 * The free-term list holds FreetermObject entries. The warehouse list holds WarehouseInfo entries,
 * each with that warehouse's own figures. Each accessor only stores or returns its field, so
 * whoever fills the object must keep the totals, the flag and the lists consistent.
 */
package nc.vo.wa.component.product;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("saleavaquantity")
public class SaleAvaQuantity {
  
  private String productid;
  private String productcode;
  private String productname;
  private String productspec;
  private String productunit;
  private String avaquantity;
  private String nowhavequantity;
  /**
   * The flag is a string and is not tied to contentfreeterm here, so a list can be present while
   * the flag says otherwise.
   */
  private String ishavafreeterm;
  /**
   * The warehouse count is stored apart from contentwarehouselist, so the count and the list size
   * are not kept in step.
   */
  private String warehousenum;
  
  /**
   * Product-level counterparts of warehousemayincome and warehousemayoutcome in WarehouseInfo.
   */
  private String mayincome;
  private String mayoutcome;
  
  /**
   * The key contentfreeterm is the same key used in ISaleAvaQuantity and InventoryAvaQuantity, but
   * the element type here is FreetermObject, not RowVO.
   */
  @JsonProperty("contentfreeterm")
  private List<FreetermObject> contentfreeterm;
  
  /**
   * Here the warehouse list keeps its Java name, contentwarehouselist, as the JSON key, while the
   * two inventory classes use contentlist.
   */
  @JsonProperty("contentwarehouselist")
  private List<WarehouseInfo> contentwarehouselist;
  
  //------get方法--------------------
  
  public String getProductid() {
    return productid;
  }
  
  public void setProductid(String productid) {
    this.productid = productid;
  }
  
  public String getProductcode() {
    return productcode;
  }
  
  public void setProductcode(String productcode) {
    this.productcode = productcode;
  }
  
  public String getProductname() {
    return productname;
  }
  
  public void setProductname(String productname) {
    this.productname = productname;
  }
  
  public String getProductspec() {
    return productspec;
  }
  
  public void setProductspec(String productspec) {
    this.productspec = productspec;
  }
  
  public String getProductunit() {
    return productunit;
  }
  
  public void setProductunit(String productunit) {
    this.productunit = productunit;
  }

public List<FreetermObject> getContentfreeterm() {
	return contentfreeterm;
}

public void setContentfreeterm(List<FreetermObject> list) {
	this.contentfreeterm = list;
}

public String getAvaquantity() {
	return avaquantity;
}

public void setAvaquantity(String avaquantity) {
	this.avaquantity = avaquantity;
}

public String getNowhavequantity() {
	return nowhavequantity;
}

public void setNowhavequantity(String nowhavequantity) {
	this.nowhavequantity = nowhavequantity;
}

public String getMayincome() {
	return mayincome;
}

public void setMayincome(String mayincome) {
	this.mayincome = mayincome;
}

public String getMayoutcome() {
	return mayoutcome;
}

public void setMayoutcome(String mayoutcome) {
	this.mayoutcome = mayoutcome;
}

public String getIshavafreeterm() {
	return ishavafreeterm;
}

public void setIshavafreeterm(String ishavafreeterm) {
	this.ishavafreeterm = ishavafreeterm;
}

public String getWarehousenum() {
	return warehousenum;
}

public void setWarehousenum(String warehousenum) {
	this.warehousenum = warehousenum;
}

public List<WarehouseInfo> getContentwarehouselist() {
	return contentwarehouselist;
}

public void setContentwarehouselist(List<WarehouseInfo> contentwarehouselist) {
	this.contentwarehouselist = contentwarehouselist;
}
  
  

}
