package nc.vo.wa.component.hr;

import java.util.List;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

/**
 * 打卡记录列表 <checklist>
 */
@JsonRootName("checklist")
public class CheckList {
	@JsonProperty("checkrecord")
	private List<CheckRecord> checkRecords;

	public List<CheckRecord> getCheckRecords() {
		return checkRecords;
	}
}
