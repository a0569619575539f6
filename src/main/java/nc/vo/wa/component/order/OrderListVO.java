package nc.vo.wa.component.order;

import java.util.List;

import nc.vo.wa.component.struct.WAGroup;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("orderlist")
public class OrderListVO {

    /**
     * Groups travel under the key "group", so the field name orderlist never appears in JSON.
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
