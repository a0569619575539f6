/*
 * Wraps product rows under the key row with root name orderproductinfo. OrderDetailVO uses the
 * same orderproductinfo key but holds the rows as a plain list rather than through this wrapper.
 */
package nc.vo.wa.component.order;

import java.util.List;

import nc.vo.wa.component.struct.RowVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("orderproductinfo")
public class OrderProductInfo {
    @JsonProperty("row")
    private List<RowVO> row;

    public void setRow(List<RowVO> row) {
        this.row = row;
    }

    public List<RowVO> getRow() {
        return row;
    }

}
