/*
 * Wraps FreeTermVO entries under the key freeterm, with root name contentfreeterm.
 */
package nc.vo.wa.component.product;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("contentfreeterm")
public class ContentFreeTermVO {
    
    /**
     * Starts as an empty list, so a new instance returns an empty list instead of null. Passing
     * null to the setter replaces it.
     */
    @JsonProperty("freeterm")
    private List<FreeTermVO> freeterm = new ArrayList<FreeTermVO>();

    public List<FreeTermVO> getFreeterm() {
        return freeterm;
    }

    public void setFreeterm(List<FreeTermVO> freeterm) {
        this.freeterm = freeterm;
    }
}
