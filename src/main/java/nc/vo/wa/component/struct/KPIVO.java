/*
 * Pairs a list of KPIItemVO data points under datalist with a list of KPICondVO entries under
 * condlist.
 */
package nc.vo.wa.component.struct;

import java.io.Serializable;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "kpilist")
public class KPIVO implements Serializable {
	
    @JsonProperty("datalist")
	private List<KPIItemVO> datalist;
    @JsonProperty("condlist")
	private List<KPICondVO> condlist;
    
    
	public List<KPIItemVO> getDatalist() {
		return datalist;
	}
	public void setDatalist(List<KPIItemVO> datalist) {
		this.datalist = datalist;
	}
	/**
	 * The Metriclist accessors read and write the condlist field.
	 */
	public List<KPICondVO> getMetriclist() {
		return condlist;
	}
	public void setMetriclist(List<KPICondVO> metriclist) {
		this.condlist = metriclist;
	}

}
