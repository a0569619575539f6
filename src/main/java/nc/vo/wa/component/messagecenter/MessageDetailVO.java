package nc.vo.wa.component.messagecenter;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import nc.vo.wa.component.struct.DataVO;
import nc.vo.wa.component.struct.RowVO;

/**
 * 消息详情 <messagedetail>：标题、发送人、日期、类型、样式(0 文本，1 表头，2 表体)、内容、行数，
 * 表头行(row，名称与值两项)与表体(data，每行一个标题项及其子行)
 */
@JsonRootName("messagedetail")
public class MessageDetailVO {
	@JsonProperty("title")
	private String title;
	@JsonProperty("sendername")
	private String sendername;
	@JsonProperty("date")
	private String date;
	@JsonProperty("type")
	private String type;
	@JsonProperty("style")
	private String style;
	@JsonProperty("content")
	private String content;
	@JsonProperty("rowcnt")
	private String rowcnt;
	@JsonProperty("row")
	private List<RowVO> row;
	@JsonProperty("data")
	private DataVO data;

	public String getTitle() {
		return title;
	}

	public String getSendername() {
		return sendername;
	}

	public String getDate() {
		return date;
	}

	public String getType() {
		return type;
	}

	public String getStyle() {
		return style;
	}

	public String getContent() {
		return content;
	}

	public String getRowcnt() {
		return rowcnt;
	}

	public List<RowVO> getRow() {
		return row;
	}

	public DataVO getData() {
		return data;
	}
}
