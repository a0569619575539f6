/*
 * Wraps a list of GroupVO entries so that personal groups travel as one JSON object under the
 * persongroup root.
 */
package nc.vo.wa.component.contacts;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("persongroup")
public class PersonGroupVO {
    /**
     * Each element is written under the key group. The list is null until it is set.
     */
    @JsonProperty("group")
    private List<GroupVO> persongrouplist;

    public List<GroupVO> getPersongrouplist() {
        return persongrouplist;
    }

    public void setPersongrouplist(List<GroupVO> persongrouplist) {
        this.persongrouplist = persongrouplist;
    }
}
