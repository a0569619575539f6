/*
 * Summarizes one sale record for Jackson under root name orderinfo: id, code, amount, customer
 * name and date. All five are strings that pass through their accessors unchanged.
 */
package nc.vo.wa.component.product;

import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("orderinfo")
public class OrderInfo {
  private String prosaleid;
  private String prosalecode;
  /**
   * The amount is text, so its formatting and precision are whatever the producer supplied; parse
   * it before summing.
   */
  private String prosalemoney;
  private String prosalecusname;
  /**
   * The date is text, and no format is enforced here.
   */
  private String prosaledate;
  
  public String getProsaleid() {
    return prosaleid;
  }
  
  public void setProsaleid(String prosaleid) {
    this.prosaleid = prosaleid;
  }
  
  public String getProsalecode() {
    return prosalecode;
  }
  
  public void setProsalecode(String prosalecode) {
    this.prosalecode = prosalecode;
  }
  
  public String getProsalemoney() {
    return prosalemoney;
  }
  
  public void setProsalemoney(String prosalemoney) {
    this.prosalemoney = prosalemoney;
  }
  
  public String getProsalecusname() {
    return prosalecusname;
  }
  
  public void setProsalecusname(String prosalecusname) {
    this.prosalecusname = prosalecusname;
  }
  
  public String getProsaledate() {
    return prosaledate;
  }
  
  public void setProsaledate(String prosaledate) {
    this.prosaledate = prosaledate;
  }
}
