/*
 * Holds a single free-text condition description, named conditiondescription as the root when
 * Jackson root wrapping is enabled.
 */
package nc.vo.wa.component.contacts;

import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("conditiondescription")
public class ConditionDescriptionVO {

    private String conditionDesc;

    public String getConditionDesc() {
        return conditionDesc;
    }

    public void setConditionDesc(String conditionDesc) {
        this.conditionDesc = conditionDesc;
    }
}
