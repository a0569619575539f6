/*
 * Holds a salary plan's name and its detail rows as RowVO entries, bound to the detailList key;
 * splanname has no annotation, so its JSON key comes from its getter.
 */
package nc.vo.wa.component.salarymanagement;

import java.util.List;

import nc.vo.wa.component.struct.RowVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "salarystructure")
public class SalaryStructure {
	@JsonProperty("detailList")
	private List<RowVO> detailList;
	private String splanname;
	public String getSplanname() {
		return splanname;
	}
	public void setSplanname(String splanname) {
		this.splanname = splanname;
	}
	public List<RowVO> getDetailList() {
		return detailList;
	}
	public void setDetailList(List<RowVO> detailList) {
		this.detailList = detailList;
	}
}
