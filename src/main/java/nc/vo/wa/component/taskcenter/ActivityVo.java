/*
 * Serializable holder of one activity's public string fields, which Jackson can wrap under the
 * root name "activity" when root wrapping is on.
 */
package nc.vo.wa.component.taskcenter;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "activity")
public class ActivityVo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String isdefault;
	
	public String operator;

	public String time;

	public String note;
	
}
