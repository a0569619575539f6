/*
 * Wraps RowVO rows under the key row for a dispatchproductexecute root; its shape matches
 * DispatchProductInfo and only the root name differs.
 */
package nc.vo.wa.component.dispatch;

import java.util.List;

import nc.vo.wa.component.struct.RowVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("dispatchproductexecute")
public class DispatchProductExecuteVO {

	@JsonProperty("row")
	private List<RowVO> row;

	public void setRow(List<RowVO> row) {
		this.row = row;
	}

	public List<RowVO> getRow() {
		return row;
	}
}
