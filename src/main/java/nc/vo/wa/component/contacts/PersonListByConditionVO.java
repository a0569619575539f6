/*
 * Wraps the people returned for a condition search. Each entry uses the u8contacts PersonVO and is
 * written under the personlistbycondition root.
 */
package nc.vo.wa.component.contacts;

import java.util.List;

import nc.vo.wa.component.u8contacts.PersonVO;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("personlistbycondition")
public class PersonListByConditionVO {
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
