/*
 * Names a component, holds its Class under the classname key, and records under isreturn whether
 * the component is returned.
 */
package nc.vo.wa.component.struct;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "componentvo")
public class ComponentVO {
	private String name;
	/**
	 * No setter exists; decoding fills this field through its annotation.
	 */
	@JsonProperty("classname")
	private Class voclass;
   
	@JsonProperty("isreturn")
	private boolean returnobject;
	
	
	public boolean isReturnobject() {
		return returnobject;
	}
	public void setReturnobject(boolean returnobject) {
		this.returnobject = returnobject;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Class getVoclass() {
		return voclass;
	}
}
