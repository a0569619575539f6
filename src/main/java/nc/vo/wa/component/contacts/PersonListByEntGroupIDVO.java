/*
 * Wraps the people found for one enterprise group id. Each entry uses the u8contacts PersonVO and
 * is written under the personlistbyentgroupid root.
 */
package nc.vo.wa.component.contacts;

import java.util.List;

import nc.vo.wa.component.u8contacts.PersonVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("personlistbyentgroupid")
public class PersonListByEntGroupIDVO {
    /**
     * Written as person in JSON. The list is null until it is set.
     */
    @JsonProperty("person")
    private List<PersonVO> personlist;

    public List<PersonVO> getPersonlist() {
        return personlist;
    }

    public void setPersonlist(List<PersonVO> personlist) {
        this.personlist = personlist;
    }
}
