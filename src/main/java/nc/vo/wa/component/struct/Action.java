/*
 * Describes one action: its type, request parameters, result holder and two result-encryption
 * strings, each bound to a JSON key. appendParameter fills the request parameters step by step,
 * and Actions picks actions out of a list by type and by the service code inside these parameters.
 */
package nc.vo.wa.component.struct;

import java.util.ArrayList;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "actionservice")
public class Action {
		@JsonProperty("actiontype")
		private String actiontype;
		@JsonProperty("reqparams")
		private ReqParamsVO  m_paramstags;
		@JsonProperty("resresult")
		private ResResultVO resresulttags;
		@JsonProperty("resultencrypttype")
		private String resultencrypttype;
		@JsonProperty("isresultencrypt")
		private String isresultencrypt;
		public String getResultencrypttype() {
			return resultencrypttype;
		}
		public void setResultencrypttype(String resultencrypttype) {
			this.resultencrypttype = resultencrypttype;
		}
		public String getActiontype() {
			return actiontype;
		}
		public void setActiontype(String actiontype) {
			this.actiontype = actiontype;
		}
		@JsonIgnore
		public ReqParamsVO getParamstags() {
			return m_paramstags;
		}
		public void setParamstags(ReqParamsVO params) {
			this.m_paramstags = params;
		}
		public ResResultVO getResresulttags() {
			return resresulttags;
		}
		public void setResresulttags(ResResultVO resresulttags) {
			this.resresulttags = resresulttags;
		}
		
		/**
		 * Creates the ReqParamsVO and its list on first use, then appends one ParamTagVO;
		 * duplicate keys are not merged. It returns this, so
		 * a.appendParameter("k1","v1").appendParameter("k2","v2") leaves two tags in that order.
		 */
		public Action appendParameter(String pk,String value){
			if(m_paramstags==null)
				m_paramstags=new ReqParamsVO();
			if(m_paramstags.getParamlist()==null)
				m_paramstags.setParamlist(new ArrayList<ParamTagVO>());
			ParamTagVO tag=new ParamTagVO(pk,value);
			m_paramstags.getParamlist().add(tag);
			return this;
		}
		
}
