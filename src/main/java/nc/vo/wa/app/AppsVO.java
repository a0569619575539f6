package nc.vo.wa.app;

import java.util.List;

import garvalor.fasterxml.jackson.annotation.JsonProperty;
import garvalor.fasterxml.jackson.annotation.JsonRootName;

/**
 * 产品（应用端）列表 <apps>
 */
@JsonRootName(value = "apps")
public class AppsVO {

    @JsonProperty("app")
    private List<AppVO> apps;

    public List<AppVO> getApps() {
        return apps;
    }
}
