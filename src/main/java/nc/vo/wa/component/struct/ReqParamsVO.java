package nc.vo.wa.component.struct;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * The parameters of one action, written as "reqparams". The list key is the capitalised Params, as
 * in AssInfoVO and MethodParamsVO; the list stays null until it is set.
 */
@JsonRootName(value = "reqparams")
public class ReqParamsVO {
	@JsonProperty("servicecode")
	private String m_servicecode;
	@JsonProperty("Params")
	private List<ParamTagVO> paramlist = null;

	public String getServicecode() {
		return m_servicecode;
	}

	public List<ParamTagVO> getParamlist() {
		return paramlist;
	}

	public void setParamlist(List<ParamTagVO> paramlist) {
		this.paramlist = paramlist;
	}
}
