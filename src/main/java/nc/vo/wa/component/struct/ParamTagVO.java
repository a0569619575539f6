package nc.vo.wa.component.struct;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * One request parameter, a key and its value, written as {"id": key, "value": value} in the
 * "Params" lists of ReqParamsVO, AssInfoVO, MethodParamsVO and SessionParamsVO.
 */
@JsonRootName(value = "param")
public class ParamTagVO {
	@JsonProperty("id")
	private String m_paramkey;
	@JsonProperty("value")
	private String m_paramvalue;

	public ParamTagVO() {
	}

	public ParamTagVO(String paramkey, String paramvalue) {
		this.m_paramkey = paramkey;
		this.m_paramvalue = paramvalue;
	}

	public void setParamkey(String paramkey) {
		this.m_paramkey = paramkey;
	}

	public void setParamvalue(String paramvalue) {
		this.m_paramvalue = paramvalue;
	}

	public String getValue() {
		return m_paramvalue;
	}
}
