/*
 * Wraps the report list as a list of report groups, written under the JSON key group inside the
 * root reportlist.
 */
package nc.vo.wa.component.report;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "reportlist")
public class ReprotListVO {

    @JsonProperty("group")
    private List<ReprotGroupVO> list;

    public List<ReprotGroupVO> getList() {
	return this.list;
    }

    public void setList(List<ReprotGroupVO> list) {
	this.list = list;
    }

}
