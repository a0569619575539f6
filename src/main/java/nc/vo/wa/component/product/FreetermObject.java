/*
 * Holds a free-term id with its content and its available quantity as strings, under root name
 * freetermobject. SaleAvaQuantity lists these under contentfreeterm.
 */
package nc.vo.wa.component.product;

import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("freetermobject")
public class FreetermObject {
  private String freetermid;
  private String freetermcontent;
  /**
   * The quantity is text, so callers must parse it before doing arithmetic; it is null when unset.
   */
  private String freetermavaquantity;
  
  public String getFreetermid() {
    return freetermid;
  }
  
  public void setFreetermid(String freetermid) {
    this.freetermid = freetermid;
  }
  
  public String getFreetermcontent() {
    return freetermcontent;
  }
  
  public void setFreetermcontent(String freetermcontent) {
    this.freetermcontent = freetermcontent;
  }
  
  public String getFreetermavaquantity() {
    return freetermavaquantity;
  }
  
  public void setFreetermavaquantity(String freetermavaquantity) {
    this.freetermavaquantity = freetermavaquantity;
  }
}
