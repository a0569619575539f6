package nc.vo.wa.component.hr;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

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
