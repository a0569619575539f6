/*
 * Carries a list of WAGroup entries as an order list for Jackson, with root name orderlist.
 */
package nc.vo.wa.component.order;

import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("orderlist")
public class OrderListVO {

    /**
     * Serialized under the key group rather than orderlist, so JSON producers must use group.
     */
    @JsonProperty("group")
    private List<WAGroup> orderlist;

    public List<WAGroup> getOrderlist() {
        return orderlist;
    }

    public void setOrderlist(List<WAGroup> orderlist) {
        this.orderlist = orderlist;
    }
}
