package nc.vo.wa.component.salarymanagement;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 某月工资 <salary>：年、月与各工资结构
 */
@JsonRootName("salary")
public class SalaryVO {
	@JsonProperty("year")
	private String year;
	@JsonProperty("month")
	private String month;
	@JsonProperty("salarystructure")
	private List<SalaryStructure> salaryStructureList;

	public String getYear() {
		return year;
	}

	public String getMonth() {
		return month;
	}

	public List<SalaryStructure> getSalaryStructureList() {
		return salaryStructureList;
	}
}
