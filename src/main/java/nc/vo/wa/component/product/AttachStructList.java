/*
 * Wraps a list of Attach entries under the JSON key attachstruct, with root name attachstructlist.
 */
package nc.vo.wa.component.product;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("attachstructlist")
public class AttachStructList {
  
  @JsonProperty("attachstruct")
  private List<Attach> list;
  
  public List<Attach> getList() {
    return list;
  }
  
  public void setList(List<Attach> list) {
    this.list = list;
  }
}
