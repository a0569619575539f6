/*
 * Wraps a list of CRMClass entries for JSON, under the classlist root when root wrapping is
 * enabled.
 */
package nc.vo.wa.component.crm;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("classlist")
public class ClassList{
    
    /**
     * Written under the key crmclass. Protected access lets subclasses and classes in this package
     * read the list directly.
     */
    @JsonProperty("crmclass")
    protected List<CRMClass> items;
    
    public List<CRMClass> getItems() {
        return items;
    }
    
    public void setItems(List<CRMClass> items) {
        this.items = items;
    }
    
}
