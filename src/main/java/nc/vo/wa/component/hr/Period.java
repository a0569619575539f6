package nc.vo.wa.component.hr;

import java.io.Serializable;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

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
