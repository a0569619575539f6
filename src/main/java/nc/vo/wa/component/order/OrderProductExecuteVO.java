/*
 * Wraps product rows of type RowVO under the JSON key row, with root name orderproductexecute. It
 * has the same shape as OrderProductInfo and differs only in root name.
 */
package nc.vo.wa.component.order;

import java.util.List;

import nc.vo.wa.component.struct.RowVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("orderproductexecute")
public class OrderProductExecuteVO {

    @JsonProperty("row")
    private List<RowVO> row;

    public void setRow(List<RowVO> row) {
        this.row = row;
    }

    public List<RowVO> getRow() {
        return row;
    }
}
