/*
 * Holds a list of ParamTagVO entries under the capitalised Params key; the list is null until
 * setParamlist or decoding fills it.
 */
package nc.vo.wa.component.struct;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "assinfo")
public class AssInfoVO {
	@JsonProperty("Params")
	private List<ParamTagVO> paramlist=null;

	public List<ParamTagVO> getParamlist() {
		return paramlist;
	}

	public void setParamlist(List<ParamTagVO> paramlist) {
		this.paramlist = paramlist;
	}

	


}
