/*
 * Wraps a list of employee sales performance records for Jackson under the root name
 * saleschartsvo; the list is stored and returned as given, without copying.
 */
package nc.vo.wa.component.medal;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("saleschartsvo")
public class SaleschartsVO {
	// 员工销售业绩
	private List<SalesperformanceVO> salesperformancevo;


	public List<SalesperformanceVO> getSalesperformancevo() {
		return salesperformancevo;
	}

	public void setSalesperformanceVO(
			List<SalesperformanceVO> salesperformancevo) {
		this.salesperformancevo = salesperformancevo;
	}


}
