/*
 * Bean for the sales order execution tracking report under the root salesorderexec, with the same
 * three JSON keys as the daily funds report: guide, header and recordes. The only structural
 * difference is that the guide is a GuideForT. Header titles and the record list are filled
 * separately through their setters, with nothing in the bean keeping them aligned.
 */
package nc.vo.wa.component.report;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * <P>
 * <B>销售订单执行情况跟踪表Bean</B>
 * </P>
 * 
 */
@JsonRootName(value = "salesorderexec")
public class SalesOrderVO {
	/**
	 * 引导列数据
	 */
	@JsonProperty("guide")
	private GuideForT guide;

	/**
	 * 标头
	 */
	@JsonProperty("header")
	private List<String> header;

	/**
	 * 表格数据
	 */
	@JsonProperty("recordes")
	private List<RecordeVO> recordes;

	public GuideForT getGuide() {
		return this.guide;
	}

	public void setGuide(GuideForT guide) {
		this.guide = guide;
	}

	public List<String> getHeader() {
		return this.header;
	}

	public void setHeader(List<String> header) {
		this.header = header;
	}

	public List<RecordeVO> getRecordes() {
		return this.recordes;
	}

	public void setRecordes(List<RecordeVO> recordes) {
		this.recordes = recordes;
	}

}
