/*
 * Wraps a list of WAGroup entries under the JSON key group, with the root name summarylinelist.
 * The list is null until set.
 */
package nc.vo.wa.component.struct;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "summarylinelist")
public class SummaryLineListVO {
  @JsonProperty(value = "group")
  private List<WAGroup> group;

  public List<WAGroup> getGroup() {
    return group;
  }

  public void setGroup(List<WAGroup> group) {
    this.group = group;
  }


}
