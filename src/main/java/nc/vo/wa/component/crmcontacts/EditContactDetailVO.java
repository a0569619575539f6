/*
 * Wraps the WAGroup sections that make up a contact edit detail. Its root name is
 * contacteditdetail, not the class name.
 */
package nc.vo.wa.component.crmcontacts;

import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("contacteditdetail")
public class EditContactDetailVO {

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
