/*
 * Carries a quotation list as a list of groups, written under the JSON key group inside the root
 * quotationlist.
 */
package nc.vo.wa.component.quotation;

import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "quotationlist")
public class QuotationListVO {
  @JsonProperty("group")
  private List<WAGroup> quotationlist;

  /**
   * The getter's name yields quotatiolist, which differs from the field name, so this annotation
   * keeps both on the single key group.
   */
  @JsonProperty("group")
  public List<WAGroup> getQuotatiolist() {
    return quotationlist;
  }

  public void setQuotatiolist(List<WAGroup> quotationlist) {
    this.quotationlist = quotationlist;
  }

}
