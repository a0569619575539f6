/*
 * Wraps a plain list of people under the personlist root, with each element written under the key
 * person.
 */
package nc.vo.wa.component.contacts;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("personlist")
public class PersonListVO {
    /**
     * PersonVO is not imported here, so it resolves within this package, while the sibling
     * person-list wrappers import the u8contacts one.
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
