package wa.android.task.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A task's approval history: who submitted it and when, then one entry per handler (name, date,
 * note, action, psnid).
 */
public class ApproveHistoryData {
	private String maker;
	private String psnid;
	private String makeDate;
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();

	public String getMaker() {
		return maker;
	}

	public void setMaker(String maker) {
		this.maker = maker;
	}

	public String getPsnid() {
		return psnid;
	}

	public void setPsnid(String psnid) {
		this.psnid = psnid;
	}

	public String getMakeDate() {
		return makeDate;
	}

	public void setMakeDate(String makeDate) {
		this.makeDate = makeDate;
	}

	public List<Map<String, String>> getItems() {
		return items;
	}

	public void setItems(List<Map<String, String>> items) {
		this.items = items;
	}
}
