/*
 * Holds a list of approval activities under the root name "activitylist", with each entry keyed
 * "activity". ActivityVoList uses the same root and item names but holds ActivityVo items, so the
 * class picked for reading decides which item type is built.
 */
package nc.vo.wa.component.taskcenter;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 审批活动列表
 */
@JsonRootName("activitylist")
public class ApproveActivityListVO implements Serializable {
	
    /**
     * The key "activity" comes from this annotation, so renaming the field leaves the JSON
     * unchanged.
     */
    @JsonProperty("activity")
    private List<ApproveActivityVO> activityList;

    /**
     * @return 返回 activityList
     */
    public List<ApproveActivityVO> getActivityList() {
        return activityList;
    }

    /**
     * @param 对 activityList 进行赋值
     */
    public void setActivityList(List<ApproveActivityVO> activityList) {
        this.activityList = activityList;
    }

}
