/*
 * Holds one warehouse's id, name and stock figures as strings, under root name warehouseinfo.
 * Lists of these appear in SaleAvaQuantity, ISaleAvaQuantity and InventoryAvaQuantity, and the
 * accessors pass values through unchanged.
 */
package nc.vo.wa.component.product;

import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("warehouseinfo")
public class WarehouseInfo {
  
  private String warehouseid;
  private String warehousename;
  /**
   * Available and on-hand quantities are text, so callers parse them before comparing or adding
   * them across warehouses.
   */
  private String warehouseavaquantity;
  private String warehousehavequantity;
  
  /**
   * Expected incoming and outgoing amounts for this warehouse, the counterparts of mayincome and
   * mayoutcome at product level.
   */
  private String warehousemayincome;
  private String warehousemayoutcome;
  
  public String getWarehouseid() {
    return warehouseid;
  }
  
  public void setWarehouseid(String warehouseid) {
    this.warehouseid = warehouseid;
  }
  
  public String getWarehousename() {
    return warehousename;
  }
  
  public void setWarehousename(String warehousename) {
    this.warehousename = warehousename;
  }
  
  public String getWarehouseavaquantity() {
    return warehouseavaquantity;
  }
  
  public void setWarehouseavaquantity(String warehouseavaquantity) {
    this.warehouseavaquantity = warehouseavaquantity;
  }
  
  public String getWarehousehavequantity() {
    return warehousehavequantity;
  }
  
  public void setWarehousehavequantity(String warehousehavequantity) {
    this.warehousehavequantity = warehousehavequantity;
  }
  
  public String getWarehousemayincome() {
    return warehousemayincome;
  }
  
  public void setWarehousemayincome(String warehousemayincome) {
    this.warehousemayincome = warehousemayincome;
  }
  
  public String getWarehousemayoutcome() {
    return warehousemayoutcome;
  }
  
  public void setWarehousemayoutcome(String warehousemayoutcome) {
    this.warehousemayoutcome = warehousemayoutcome;
  }


}
