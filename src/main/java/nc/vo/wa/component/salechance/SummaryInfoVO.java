package nc.vo.wa.component.salechance;

import java.io.Serializable;
import java.util.List;

import nc.vo.wa.component.struct.RowVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 表体汇总 <summaryinfo>：表体的行
 */
@JsonRootName("summaryinfo")
public class SummaryInfoVO implements Serializable {
	@JsonProperty("row")
	private List<RowVO> row;

	public List<RowVO> getRow() {
		return row;
	}
}
