package nc.vo.wa.component.u8contacts;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * 通讯录人员 <person>：人员 id、姓名与部门
 */
@JsonRootName("person")
public class PersonVO implements Serializable {
	@JsonProperty("personid")
	private String personid;
	@JsonProperty("name")
	private String name;
	@JsonProperty("dept")
	private String dept;

	public String getPersonid() {
		return personid;
	}

	public String getName() {
		return name;
	}

	public String getDept() {
		return dept;
	}
}
