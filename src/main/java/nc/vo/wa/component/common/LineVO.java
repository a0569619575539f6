/*
 * Represents one line as a list of spans, under the Jackson root name line, with each span mapped
 * through the span property. The class is Serializable.
 */
package nc.vo.wa.component.common;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "line")
public class LineVO implements Serializable{

	@JsonProperty("span")
	private List<SpanVO> spanList;

	public List<SpanVO> getSpanList() {
		return spanList;
	}

	public void setSpanList(List<SpanVO> value) {
		spanList = value;
	}
}
