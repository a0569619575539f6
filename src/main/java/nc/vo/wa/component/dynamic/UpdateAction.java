/*
 * Groups an update action's condition, target and source objects for JSON under an update root;
 * being Serializable, the three referenced types must be serializable too when set, or Java
 * serialization fails.
 */
package nc.vo.wa.component.dynamic;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 动态表单传递参数action中的update
 *
 */
@JsonRootName("update")
public class UpdateAction implements Serializable {
	private ActionCondition condition;
	//赋值目标
	private ActionTarget target;
	// 数据来源类型为store时，对应的库存量
	private ActionSource source;
	public ActionCondition getCondition() {
		return condition;
	}
	
	public ActionTarget getTarget() {
		return target;
	}
	public void setTarget(ActionTarget target) {
		this.target = target;
	}
	public ActionSource getSource() {
		return source;
	}
	public void setSource(ActionSource source) {
		this.source = source;
	}
}
