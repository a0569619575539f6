/*
 * Holds one KPI data point, a dimension value, a metric value and a rank, all kept as Strings
 * under JSON keys matching their field names; KPIVO lists these under datalist.
 */
package nc.vo.wa.component.struct;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "item")
public class KPIItemVO implements Serializable {

	@JsonProperty("dimensionVal")
    private String dimensionVal;
    @JsonProperty("metricVal")
    private String metricVal;
    /**
     * The rank is text, not a number; nothing here parses it.
     */
    @JsonProperty("rank")
    private String rank;
    
    
	public String getDimensionVal() {
		return dimensionVal;
	}
	public void setDimensionVal(String dimensionVal) {
		this.dimensionVal = dimensionVal;
	}
	public String getMetricVal() {
		return metricVal;
	}
	public void setMetricVal(String metricVal) {
		this.metricVal = metricVal;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
    
    
    
}
