/*
 * Wraps the WAGroup sections of a customer information list, sent under the customerinfolist root.
 */
package nc.vo.wa.component.customer;

import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("customerinfolist")
public class CustomerInfoList {

    /**
     * Written as group, although the accessors use the name grouplist.
     */
    @JsonProperty("group")
    private List<WAGroup> grouplist;

    public List<WAGroup> getGrouplist() {
        return grouplist;
    }

    public void setGrouplist(List<WAGroup> grouplist) {
        this.grouplist = grouplist;
    }
}
