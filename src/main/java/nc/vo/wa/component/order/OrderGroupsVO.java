package nc.vo.wa.component.order;

import java.util.List;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("ordergroups")
public class OrderGroupsVO {

    /**
     * The JSON key is "groupinfo", not the field name, so renaming the field leaves the wire
     * format unchanged.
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
