/*
 * Wraps a list of RowVO entries under the row key; the list stays null until it is set or decoded.
 */
package nc.vo.wa.component.salechance;

import java.util.List;

import nc.vo.wa.component.struct.RowVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "group")
public class Group {
	@JsonProperty("row")
	private List<RowVO> row;
	public void setRow(List<RowVO> row) {
		this.row = row;
	}
	public List<RowVO> getRow() {
		return row;
	}	

}
