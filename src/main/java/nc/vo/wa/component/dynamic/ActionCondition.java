package nc.vo.wa.component.dynamic;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 关联动作的执行条件。The client reads none of its parts: it is only carried along with its
 * UpdateAction.
 */
@JsonRootName("condition")
public class ActionCondition implements Serializable {
}
