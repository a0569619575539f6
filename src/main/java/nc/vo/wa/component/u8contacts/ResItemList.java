package nc.vo.wa.component.u8contacts;

import java.util.List;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "resitemlist")
public class ResItemList {
    /**
     * Each entry goes out as "resitem" inside "resitemlist", not under the field name.
     */
    @JsonProperty("resitem")
    private List<ResItem> resitemlist;

    public void setResitemlist(List<ResItem> resitemlist) {
        this.resitemlist = resitemlist;
    }

    public List<ResItem> getResitemlist() {
        return resitemlist;
    }
}
