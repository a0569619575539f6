/*
 * Holds a list of PersonVO under the root "personlist". Each entry is keyed "person".
 */
package nc.vo.wa.component.u8contacts;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 人员列表
 */
@JsonRootName("personlist")
public class PersonListVO {
   
    /**
     * The key "person" is fixed by this annotation rather than by the field name.
     */
    @JsonProperty("person")
    private List<PersonVO> personlist;

    public void setPersonlist(List<PersonVO> personlist) {
        this.personlist = personlist;
    }

    public List<PersonVO> getPersonlist() {
        return personlist;
    }

  
}
