/*
 * Names a method under methodname, with its parameter tags under the capitalised Params key and a
 * ComponentVO list under resultvo.
 */
package nc.vo.wa.component.struct;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "method")
public class MethodParamsVO {
	
	@JsonProperty("methodname")
    private String m_methodname;
	/**
	 * Both lists start null and stay null until they are set or decoded.
	 */
	@JsonProperty("Params")
	private List<ParamTagVO> paramlist=null;
	@JsonProperty("resultvo")
	private List<ComponentVO> compentvolist=null;
	
	public String getMethodname() {
		return m_methodname;
	}
	public void setMethodname(String methodname) {
		this.m_methodname = methodname;
	}

	public List<ParamTagVO> getParamlist() {
		return paramlist;
	}
	public void setParamlist(List<ParamTagVO> paramlist) {
		this.paramlist = paramlist;
	}
}
