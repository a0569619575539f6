/*
 * Holds a list of PubPersonVO under the root "contentlist". Each entry is keyed "pubperson".
 */
package nc.vo.wa.component.u8contacts;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "contentlist")
public class PubPersonListVO {
    @JsonProperty("pubperson")
    private List<PubPersonVO> contentlist;

    public void setContentlist(List<PubPersonVO> contentlist) {
        this.contentlist = contentlist;
    }

    public List<PubPersonVO> getContentlist() {
        return contentlist;
    }

}
