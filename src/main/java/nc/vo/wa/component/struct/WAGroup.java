/*
 * Groups rows and typed record lists under one id and name: RowVO rows, a transfer flag, and
 * separate lists of action, order, dispatch, contact, customer, summary, voucher and quotation
 * records, plus a CodeCtrl control section. Each list has its own JSON key, and a group may fill
 * any subset of them. The class holds data only, and its accessors store and return references
 * without copies.
 */
package nc.vo.wa.component.struct;

import java.io.Serializable;
import java.util.List;

import nc.vo.wa.component.contacts.ContactInfo;
import nc.vo.wa.component.customer.CustomerInfo;
import nc.vo.wa.component.dispatch.DispatchInfoVO;
import nc.vo.wa.component.order.OrderInfoVO;
import nc.vo.wa.component.quotation.QuotationInfoVO;
import nc.vo.wa.component.routine.ActionInfoVO;
import nc.vo.wa.component.salechance.SummaryInfoVO;
import nc.vo.wa.component.voucher.VoucherInfoVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "group")
public class WAGroup implements Serializable {
  @JsonProperty(value = "id")
  private String id;
  @JsonProperty(value = "name")
  private String name;
  @JsonProperty(value = "row")
  public List<RowVO> row;
  /**
   * Carries no JSON annotation, so Jackson discovers it through the public getter and setter under
   * the name groupname.
   */
  private String groupname;
  //传递标识
  @JsonProperty(value = "defaultTransFlag")
  private int defaultTransFlag;
  @JsonProperty(value = "actioninfo")
  private List<ActionInfoVO> actioninfo;
  @JsonProperty(value = "orderinfo")
  private List<OrderInfoVO> orderlist;
  @JsonProperty(value = "dispatchinfo")
  private List<DispatchInfoVO> dispatchlist;
  @JsonProperty(value = "contactlist")
  private List<ContactInfo> contactinfo;
  @JsonProperty(value = "customerinfo")
  private List<CustomerInfo> customerinfo;
  @JsonProperty(value = "summaryinfo")
  private List<SummaryInfoVO> summaryinfo;
  @JsonProperty(value = "voucherinfo")
  private List<VoucherInfoVO> voucherinfo;
  /**报价单信息集合*/
  @JsonProperty(value = "quotationinfo")
  private List<QuotationInfoVO> quotationinfo;

  /**控制组信息*/
  @JsonProperty(value = "codectrl")
  private CodeCtrl codectrl;

  public List<QuotationInfoVO> getQuotationinfo() {
    return quotationinfo;
  }

  public void setQuotationinfo(List<QuotationInfoVO> quotationinfo) {
    this.quotationinfo = quotationinfo;
  }

  public void setActioninfo(List<ActionInfoVO> actioninfo) {
    this.actioninfo = actioninfo;
  }

  /**
   * Returns a raw List, so callers get Object elements and must cast them to ActionInfoVO. The
   * same holds for the order, contact and customer getters.
   */
  public List getActioninfo() {
    return actioninfo;
  }

  public void setRow(List<RowVO> row) {
    this.row = row;
  }

  public List<RowVO> getRow() {
    return row;
  }

  public void setGroupname(String groupname) {
    this.groupname = groupname;
  }

  public String getGroupname() {
    return groupname;
  }

  public void setOrderlist(List<OrderInfoVO> orderlist) {
    this.orderlist = orderlist;
  }

  public List getOrderlist() {
    return orderlist;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setContactinfo(List<ContactInfo> contactinfo) {
    this.contactinfo = contactinfo;
  }

  public List getContactinfo() {
    return contactinfo;
  }

  public void setCustomerinfo(List<CustomerInfo> customerinfo) {
    this.customerinfo = customerinfo;
  }

  public List getCustomerinfo() {
    return customerinfo;
  }

  public List<SummaryInfoVO> getSummaryinfo() {
    return summaryinfo;
  }

  public void setSummaryinfo(List<SummaryInfoVO> summaryinfo) {
    this.summaryinfo = summaryinfo;
  }

  public List<DispatchInfoVO> getDispatchlist() {
    return dispatchlist;
  }

  public void setDispatchlist(List<DispatchInfoVO> dispatchlist) {
    this.dispatchlist = dispatchlist;
  }

  public List<VoucherInfoVO> getVoucherinfo() {
    return voucherinfo;
  }

  public void setVoucherinfo(List<VoucherInfoVO> voucherinfo) {
    this.voucherinfo = voucherinfo;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public int getDefaultTransFlag() {
    return defaultTransFlag;
  }

  public void setDefaultTransFlag(int defaultTransFlag) {
    this.defaultTransFlag = defaultTransFlag;
  }

  public CodeCtrl getCodectrl() {
    return codectrl;
  }

  public void setCodectrl(CodeCtrl codectrl) {
    this.codectrl = codectrl;
  }

}
