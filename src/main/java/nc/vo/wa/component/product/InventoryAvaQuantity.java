/*
 * Carries an item's stock figures as strings (available, on hand, incoming, outgoing and a
 * warehouse count), plus free-term rows and one WarehouseInfo per warehouse, under root name
 * inventoryavaquantity. Each accessor only stores or returns its field, so no total is checked
 * against the warehouse list.
 */
package nc.vo.wa.component.product;

import java.util.List;

import nc.vo.wa.component.struct.RowVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("inventoryavaquantity")
public class InventoryAvaQuantity {
  
  private String avaquantity;
  private String nowhavequantity;
  private String mayincome;
  private List<RowVO> contentfreeterm;
  private String mayoutcome;
  /**
   * Stored apart from contentlist and not derived from its size, so the two can disagree when set
   * independently.
   */
  private String warehousenum;
  
  /**
   * Here the JSON key and the Java name are both contentlist. ISaleAvaQuantity maps a differently
   * named field onto the same key.
   */
  @JsonProperty("contentlist")
  private List<WarehouseInfo> contentlist;
  
  public List<RowVO> getContentfreeterm() {
    return contentfreeterm;
  }
  
  public void setContentfreeterm(List<RowVO> contentfreeterm) {
    this.contentfreeterm = contentfreeterm;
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
  
  public String getWarehousenum() {
    return warehousenum;
  }
  
  public void setWarehousenum(String warehousenum) {
    this.warehousenum = warehousenum;
  }
  
  public List<WarehouseInfo> getContentlist() {
    return contentlist;
  }
  
  public void setContentlist(List<WarehouseInfo> contentlist) {
    this.contentlist = contentlist;
  }
}
