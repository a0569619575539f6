package nc.vo.wa.component.contacts;

import java.util.List;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("enterprisegrpup")
public class EnterpriseGroupVO {
    /**
     * The JSON key is "enterprise", not the field name; the getter returns null until a list is
     * set.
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
