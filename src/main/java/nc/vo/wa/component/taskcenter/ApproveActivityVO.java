package nc.vo.wa.component.taskcenter;

/**
 * 审批活动 <activity>：ActivityVo 的各项，以取值方法读出；isdefault 标出默认的活动
 */
public class ApproveActivityVO extends ActivityVo {

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public String getOperator() {
		return operator;
	}

	public String getTime() {
		return time;
	}

	public String getNote() {
		return note;
	}
}
