/*
 * Groups the group info entries of a quotation under the JSON key groupinfo, inside the root name
 * quotationgroups.
 */
package nc.vo.wa.component.quotation;

import java.util.List;

import nc.vo.wa.component.order.GroupInfoVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "quotationgroups")
public class QuotationGroupsVO {
  /**
   * The annotation renames the property that the field and its accessors share, so JSON uses
   * groupinfo and never groupinfolist.
   */
  @JsonProperty("groupinfo")
  private List<GroupInfoVO> groupinfolist;

  public List<GroupInfoVO> getGroupinfolist() {
    return groupinfolist;
  }

  public void setGroupinfolist(List<GroupInfoVO> groupinfolist) {
    this.groupinfolist = groupinfolist;
  }
}
