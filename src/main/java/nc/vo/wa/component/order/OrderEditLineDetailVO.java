/*
 * Wraps a list of WAGroup entries under the JSON key group, with root name ordereditlinedetail;
 * the list is stored and returned as given.
 */
package nc.vo.wa.component.order;

import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("ordereditlinedetail")
public class OrderEditLineDetailVO {

    @JsonProperty("group")
    private List<WAGroup> group;

    public List<WAGroup> getGroup() {
        return group;
    }

    public void setGroup(List<WAGroup> group) {
        this.group = group;
    }
}
