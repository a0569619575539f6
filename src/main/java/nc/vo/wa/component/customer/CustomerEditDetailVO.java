/*
 * Wraps the WAGroup sections that make up a customer edit detail, sent under the
 * customereditdetail root.
 */
package nc.vo.wa.component.customer;

import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("customereditdetail")
public class CustomerEditDetailVO {
    /**
     * Written under the key group in JSON. The list is null until it is set.
     */
    @JsonProperty("group")
    private List<WAGroup> group;

    public List<WAGroup> getGroup() {
        return group;
    }

    public void setGroup(List<WAGroup> group) {
        this.group = group;
    }
}
