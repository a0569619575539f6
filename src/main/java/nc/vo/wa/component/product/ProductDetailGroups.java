package nc.vo.wa.component.product;

import java.util.List;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("groupinfolist")
public class ProductDetailGroups {

    /**
     * Elements use the key "groupinfo", the same key OrderGroupsVO uses for its list.
     */
    @JsonProperty("groupinfo")
    private List<GroupInfo> list;

    public List<GroupInfo> getList() {
        return list;
    }

    public void setList(List<GroupInfo> list) {
        this.list = list;
    }
}
