/*
 * Bean for the stock remainder report under the root stockremain. Unlike the other report beans it
 * has no guide column: only a header list of column titles and the table records under recordes.
 * Both are plain lists set and read directly.
 */
package nc.vo.wa.component.report;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * <P>
 * <B>库存管理-库存余量表Bean</B>
 * </P>
 * 
 */
@JsonRootName(value = "stockremain")
public class StockRemainVO {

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
