/*
 * Holds an order's id, its attachment count as a string and a grouped content list, mapped by
 * Jackson under root name orderproductdetail. These three fields use the same JSON keys as in
 * OrderDetailVO, but without the code, opportunity, line or product rows.
 */
package nc.vo.wa.component.order;

import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("orderproductdetail")
public class OrderProductDetailVO {
  private String orderid;
  /**
   * Kept as text like the other counts in this package, and null until set.
   */
  private String attachmentnum;
  @JsonProperty("contentlist")
  private List<WAGroup> contentlist;
  public String getOrderid() {
    return orderid;
  }
  
  public void setOrderid(String orderid) {
    this.orderid = orderid;
  }
  
  public String getAttachmentnum() {
    return attachmentnum;
  }
  
  public void setAttachmentnum(String attachmentnum) {
    this.attachmentnum = attachmentnum;
  }
  
  public void setContentlist(List<WAGroup> contentlist) {
    this.contentlist = contentlist;
  }
  
  public List<WAGroup> getContentlist() {
    return contentlist;
  }
}
