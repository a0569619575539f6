/*
 * Wraps GroupInfoVO entries under the key groupinfo with root name groupinfolist. OrderGroupsVO
 * has the same list and key under the root name ordergroups.
 */
package nc.vo.wa.component.product;

import java.util.List;

import nc.vo.wa.component.order.GroupInfoVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("groupinfolist")
public class ProductDetailGroups {

    @JsonProperty("groupinfo")
    private List<GroupInfoVO> list;

    public List<GroupInfoVO> getList() {
        return list;
    }

    public void setList(List<GroupInfoVO> list) {
        this.list = list;
    }
}
