/*
 * Wraps a list of EnterpriseVO entries so they can be sent or read as one JSON object with a named
 * root element.
 */
package nc.vo.wa.component.contacts;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("enterprisegrpup")
public class EnterpriseGroupVO {
    /**
     * Serialized as enterprise rather than by the field name. It stays null until a list is set.
     */
    @JsonProperty("enterprise")
    private List<EnterpriseVO> enterprisegrouplist;

    public List<EnterpriseVO> getEnterprisegrouplist() {
        return enterprisegrouplist;
    }

    public void setEnterprisegrouplist(List<EnterpriseVO> enterprisegrouplist) {
        this.enterprisegrouplist = enterprisegrouplist;
    }
}
