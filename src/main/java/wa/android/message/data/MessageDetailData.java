package wa.android.message.data;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.messagecenter.MessageDetailVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ChildRowVO;
import nc.vo.wa.component.struct.ItemVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;

/**
 * A message as the detail screen shows it: title, sender, date, type, style (0 plain content, 1
 * head name/value pairs, 2 body lists), the content, the head pairs and the body lists. Each body
 * list starts with its title pair {"title", name}, followed by the line's name/value pairs.
 */
public class MessageDetailData {
	private String title;
	private String senderName;
	private String date;
	private String type;
	private String style;
	private String content;
	private String rowCount;
	private List<String[]> headerItemList = new ArrayList<String[]>();
	private List<List<String[]>> bodyItemList = new ArrayList<List<String[]>>();

	/**
	 * The message of the getMessageDetail answer; null when the action failed or holds none.
	 */
	public static MessageDetailData parseWAComponentInstancesVO(Action action) {
		ResResultVO result = action.getResresulttags();
		if (result == null || result.getFlag() != 0)
			return null;
		MessageDetailVO vo;
		try {
			List<?> list = result.getServcieCodesRes().getScres().get(0).getResdata().getList();
			vo = (MessageDetailVO) list.get(0);
		} catch (Exception e) {
			return null;
		}
		MessageDetailData data = new MessageDetailData();
		data.title = vo.getTitle();
		data.senderName = vo.getSendername();
		data.date = vo.getDate();
		data.type = vo.getType();
		data.style = vo.getStyle() == null ? "0" : vo.getStyle();
		data.content = vo.getContent();
		data.rowCount = vo.getRowcnt();
		if (vo.getRow() != null) {
			for (RowVO row : vo.getRow())
				data.headerItemList.add(pair(row.getItem()));
		}
		if (vo.getData() != null && vo.getData().getRow() != null) {
			for (RowVO row : vo.getData().getRow()) {
				List<String[]> line = new ArrayList<String[]>();
				line.add(new String[] { "title", first(row.getItem().get(0)) });
				if (row.getChild() != null) {
					for (ChildRowVO child : row.getChild())
						line.add(pair(child.getItem()));
				}
				data.bodyItemList.add(line);
			}
			if (data.rowCount == null)
				data.rowCount = String.valueOf(data.bodyItemList.size());
		}
		return data;
	}

	private static String[] pair(List<ItemVO> items) {
		return new String[] { first(items.get(0)), items.size() > 1 ? first(items.get(1)) : "" };
	}

	private static String first(ItemVO item) {
		return item.getValue() == null || item.getValue().isEmpty() ? "" : item.getValue().get(0);
	}

	public String getTitle() {
		return title;
	}

	public String getSenderName() {
		return senderName;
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

	public String getRowCount() {
		return rowCount;
	}

	public List<String[]> getHeaderItemList() {
		return headerItemList;
	}

	public List<List<String[]>> getBodyItemList() {
		return bodyItemList;
	}
}
