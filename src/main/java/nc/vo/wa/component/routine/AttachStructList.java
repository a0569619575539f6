package nc.vo.wa.component.routine;

import java.util.List;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value="attachstructlist")
public class AttachStructList {

    /**
     * Each AttachStruct is written under the singular key "attachstruct", not under the field
     * name.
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
