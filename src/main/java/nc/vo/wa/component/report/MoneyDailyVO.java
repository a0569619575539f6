/*
 * Bean for a daily funds report sent through Jackson under the root moneydaily. It pairs a guide
 * column object with a header list of column titles and a list of table records under the key
 * recordes, spelled as it stands. Readers match each record to the header by position, so the two
 * lists are expected to be built together.
 */
package nc.vo.wa.component.report;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * <P>
 * <B>日常资金日报表Bean</B>
 * </P>
 * 
 */
@JsonRootName(value = "moneydaily")
public class MoneyDailyVO {
	/**
	 * 引导列数据
	 */
	@JsonProperty("guide")
	private GuideForX guide;

	/**
	 * 表格数据
	 */
	@JsonProperty("recordes")
	private List<RecordeVO> recordes;

	/**
	 * 标头
	 */
	@JsonProperty("header")
	private List<String> header;

	/**
	 * The guide uses GuideForX, whereas the sales order report uses GuideForT, so the two reports
	 * are not interchangeable.
	 */
	public GuideForX getGuide() {
		return this.guide;
	}

	public void setGuide(GuideForX guide) {
		this.guide = guide;
	}

	public List<RecordeVO> getRecordes() {
		return this.recordes;
	}

	public void setRecordes(List<RecordeVO> recordes) {
		this.recordes = recordes;
	}

	public List<String> getHeader() {
		return this.header;
	}

	public void setHeader(List<String> header) {
		this.header = header;
	}

}
