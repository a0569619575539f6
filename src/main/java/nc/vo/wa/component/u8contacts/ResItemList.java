/*
 * Holds a list of ResItem under the root "resitemlist". Each entry is keyed "resitem".
 */
package nc.vo.wa.component.u8contacts;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "resitemlist")
public class ResItemList {
    @JsonProperty("resitem")
    private List<ResItem> resitemlist;

    public void setResitemlist(List<ResItem> resitemlist) {
        this.resitemlist = resitemlist;
    }

    public List<ResItem> getResitemlist() {
        return resitemlist;
    }
}
