/*
 * Body of an expense voucher, holding its lines under the JSON key line.
 */
package nc.vo.wa.component.ne;

import java.io.Serializable;
import java.util.List;

import nc.vo.wa.component.common.ExtendItemList;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("body")
public class ExpenseVouchBody implements Serializable {
	
	@JsonProperty("line")
	private List<ExpenseVouchLine> lines;
	
	@JsonProperty("extenditems")
	private ExtendItemList extenditems;

	public List<ExpenseVouchLine> getLines() {
		return lines;
	}

	public void setLines(List<ExpenseVouchLine> lines) {
		this.lines = lines;
	}
}
