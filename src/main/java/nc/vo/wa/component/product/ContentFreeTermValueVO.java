/*
 * Holds plain string values under the key freetermvalue, with root name contentfreetermvalue.
 */
package nc.vo.wa.component.product;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("contentfreetermvalue")
public class ContentFreeTermValueVO {

    /**
     * Starts empty, so getFreetermvalue returns an empty list rather than null until the setter
     * passes a different list.
     */
    @JsonProperty("freetermvalue")
    private List<String> freetermvalue = new ArrayList<String>();

    public List<String> getFreetermvalue() {
        return freetermvalue;
    }

    public void setFreetermvalue(List<String> freetermvalue) {
        this.freetermvalue = freetermvalue;
    }

     }
