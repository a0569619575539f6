/*
 * Same row list as DispatchProductExecuteVO under root dispatchproductinfo; DispatchDetailVO does
 * not use this class and holds its rows as a bare RowVO list.
 */
package nc.vo.wa.component.dispatch;

import java.util.List;

import nc.vo.wa.component.struct.RowVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("dispatchproductinfo")
public class DispatchProductInfo {

	@JsonProperty("row")
	private List<RowVO> row;

	public void setRow(List<RowVO> row) {
		this.row = row;
	}

	public List<RowVO> getRow() {
		return row;
	}
}
