package nc.vo.wa.app;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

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
