/*
 * Holds an item's stock figures as strings (available, on hand, incoming, outgoing and a warehouse
 * count), along with free-term rows and a per-warehouse breakdown, for Jackson. Its fields and
 * JSON keys match InventoryAvaQuantity; only the Java names of the warehouse-list accessors
 * differ.
 */
package nc.vo.wa.component.product;

import java.util.List;

import nc.vo.wa.component.struct.RowVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Uses the same root name as InventoryAvaQuantity, so a wrapped JSON document alone does not tell
 * the two classes apart; the target class must be named when reading.
 */
@JsonRootName("inventoryavaquantity")
public class ISaleAvaQuantity {
  
  private String avaquantity;
  private String nowhavequantity;
  private String mayincome;
  /**
   * Free-term data here is generic RowVO rows. SaleAvaQuantity uses FreetermObject under the same
   * contentfreeterm key.
   */
  private List<RowVO> contentfreeterm;
  private String mayoutcome;
  private String warehousenum;
  
  /**
   * The Java property contentwarehouselist is read and written as contentlist, the same key
   * InventoryAvaQuantity uses.
   */
  @JsonProperty("contentlist")
  private List<WarehouseInfo> contentwarehouselist;
  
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
  
  public List<WarehouseInfo> getContentwarehouselist() {
    return contentwarehouselist;
  }
  
  public void setContentwarehouselist(List<WarehouseInfo> contentwarehouselist) {
    this.contentwarehouselist = contentwarehouselist;
  }
}
