/*
 * Groups tasks for the task center under the root "taskstructlist". It holds a list of TaskGroupVO
 * keyed "group" next to a voucher type list. Both values are plain references set and read through
 * the accessors.
 */
package nc.vo.wa.component.taskcenter;

import java.util.List;

import nc.vo.wa.component.common.VoucherTypeList;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 任务组
 */
@JsonRootName("taskstructlist")
public class TaskListVO {
    
    /**
     * The group entries are written under the key "group".
     */
    @JsonProperty("group")
    private List<TaskGroupVO> group;
    
    /**
     * This field has no annotation, so its JSON key follows the bean name "vouchertypelist" taken
     * from the getter and setter.
     */
    private VoucherTypeList vouchertypelist;

    /**
     * @return 返回 group
     */
    public List<TaskGroupVO> getGroup() {
        return group;
    }

    /**
     * @参数 设置 group
     */
    public void setGroup(List<TaskGroupVO> group) {
        this.group = group;
    }

	/**
	 * @return 返回 vouchertypelist
	 */
	public VoucherTypeList getVouchertypelist() {
		return vouchertypelist;
	}

	/**
	 * @参数 设置 vouchertypelist
	 */
	public void setVouchertypelist(VoucherTypeList vouchertypelist) {
		this.vouchertypelist = vouchertypelist;
	}

}
