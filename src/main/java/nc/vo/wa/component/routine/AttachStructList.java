/*
 * Wraps a list of attachment structures, written under the JSON key attachstruct inside the root
 * attachstructlist.
 */
package nc.vo.wa.component.routine;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value="attachstructlist")
public class AttachStructList {

    /**
     * The JSON key is singular while the Java property is named for the whole list, so each array
     * element is one AttachStruct.
     */
    @JsonProperty("attachstruct")
    private List<AttachStruct> attachstructlist;

    public void setAttachstructlist(List<AttachStruct> attachstructlist) {
        this.attachstructlist = attachstructlist;
    }

    public List<AttachStruct> getAttachstructlist() {
        return attachstructlist;
    }
}
