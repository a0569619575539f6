package nc.vo.wa.component.order;

import java.util.List;

import nc.vo.wa.component.struct.RowVO;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

/**
 * Same "row" shape as OrderProductExecuteVO. Only the root name differs, and only when root
 * wrapping is on.
 */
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
