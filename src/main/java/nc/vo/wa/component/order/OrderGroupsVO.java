/*
 * Wraps a list of GroupInfoVO entries for Jackson under the root name ordergroups.
 */
package nc.vo.wa.component.order;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("ordergroups")
public class OrderGroupsVO {

    /**
     * The Java property is groupinfolist, but JSON reads and writes it as groupinfo.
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
