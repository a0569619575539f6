/*
 * Returns organization navigation entries under the root "orgnavlist". It holds a result count and
 * a list of OrgNavVO items keyed "orgnav". The count and the list are set on their own, so nothing
 * keeps them in step.
 */
package nc.vo.wa.component.u8contacts;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "orgnavlist")
public class OrgNavListVO {
    // 结果数量
    private String resultpsncnt;

    // 返回列表
    @JsonProperty(value = "orgnav")
    private List<OrgNavVO> orgnavlist;

    /**
     * @return 返回 resultpsncnt
     */
    public String getResultpsncnt() {
        // The count is kept as a string, so any arithmetic on it needs parsing first.
        return resultpsncnt;
    }

    /**
     * @参数 设置 resultpsncnt
     */
    public void setResultpsncnt(String resultpsncnt) {
        this.resultpsncnt = resultpsncnt;
    }

    /**
     * @return 返回 orgnavlist
     */
    public List<OrgNavVO> getOrgnavlist() {
        return orgnavlist;
    }

    /**
     * @参数 设置 orgnavlist
     */
    public void setOrgnavlist(List<OrgNavVO> orgnavlist) {
        // The list is stored as given, and a null or empty list is accepted.
        this.orgnavlist = orgnavlist;
    }
}
