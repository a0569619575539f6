package nc.vo.wa.component.hr;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 上班时段 <period>：开始、结束时间
 */
@JsonRootName("period")
public class Period implements Serializable {
	@JsonProperty("start")
	private String start;
	@JsonProperty("end")
	private String end;

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}
}
