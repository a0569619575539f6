/*
 * Carries a list of UserVO entries for reject nodes under the root "psnstructlist", with each
 * entry keyed "psnstruct". The accessors pass the list through as is.
 */
package nc.vo.wa.component.taskcenter;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 审批节点列表VO
 */
@JsonRootName("psnstructlist")
public class RejectNodeListVO {

    /**
     * The JSON key "psnstruct" is fixed here and is unrelated to the field name reject.
     */
    @JsonProperty("psnstruct")
    private List<UserVO> reject;

    /**
     * @return 返回 reject
     */
    public List<UserVO> getReject() {
        return reject;
    }

    /**
     * @参数 设置 reject
     */
    public void setReject(List<UserVO> reject) {
        this.reject = reject;
    }

}
