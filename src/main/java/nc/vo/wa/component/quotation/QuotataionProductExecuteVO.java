/*
 * Carries the rows of a quotation product execution record; Jackson maps the row list to the key
 * row under the root name quotationproductexecute.
 */
package nc.vo.wa.component.quotation;

import java.util.List;

import nc.vo.wa.component.struct.RowVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "quotationproductexecute")
public class QuotataionProductExecuteVO {
  @JsonProperty("row")
  private List<RowVO> row;

  public void setRow(List<RowVO> row) {
    this.row = row;
  }

  public List<RowVO> getRow() {
    return row;
  }

}
