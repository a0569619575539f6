/*
 * Binds one action type to the list of ServiceDetailVO entries it serves; ActionsService walks
 * these lists to map each service code to the action types that list it.
 */
package nc.vo.wa.component.struct;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "actionservice")
public class ActionService {

			@JsonProperty("servicedetail")
			private List<ServiceDetailVO>  m_serviceDetails;
			@JsonProperty("actiontype")
			private String m_actiontype;
			
			
			public List<ServiceDetailVO> getServiceDetailVO() {
				return m_serviceDetails;
			}

			public void setServiceDetailVO(List<ServiceDetailVO> serviceDetails) {
				this.m_serviceDetails = serviceDetails;
			}

			public String getActiontype() {
				return m_actiontype;
			}

			public void setActiontype(String actiontype) {
				this.m_actiontype = actiontype;
			}
			
	
}
