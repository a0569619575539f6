/*
 * Pairs a list of TaskButtonVO buttons with a status key and serializes them under the root
 * "taskbuttonlist". The list is written as "statusstruct" and the key as "statuskey". Both values
 * are stored and returned by reference, with no checks.
 */
package nc.vo.wa.component.taskcenter;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 待办按钮对象
 */
@JsonRootName(value="taskbuttonlist")
public class TaskButtonInfoVO {
    
    /**
     * The button items are keyed "statusstruct" instead of by the field name.
     */
    @JsonProperty(value = "statusstruct")
    private List<TaskButtonVO> buttonlist;
    
    /**
     * The status key travels as "statuskey". An empty or null value is passed through unchanged.
     */
    @JsonProperty(value = "statuskey")
    private String key;

    /**
     * @return 返回 buttonlist
     */
    public List<TaskButtonVO> getButtonlist() {
        return buttonlist;
    }

    /**
     * @参数 设置 buttonlist
     */
    public void setButtonlist(List<TaskButtonVO> buttonlist) {
        this.buttonlist = buttonlist;
    }

    /**
     * @return 返回 key
     */
    public String getKey() {
        return key;
    }

    /**
     * @参数 设置 key
     */
    public void setKey(String key) {
        this.key = key;
    }

   
}
