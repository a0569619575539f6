package nc.vo.wa.component.report;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 销售分析 <salesituationreportlist>
 */
@JsonRootName("salesituationreportlist")
public class SaleSituationReportlist {
	@JsonProperty("salesituation")
	private List<Salesituation> salesituationlist;

	public List<Salesituation> getSalesituationlist() {
		return salesituationlist;
	}
}
