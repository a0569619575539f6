package wa.android.expenses.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A task's approval history: who submitted it and when, then one item per step (name, date,
 * note, action, psnid).
 */
public class ApproveHistoryData implements Serializable {

	private String maker;
	private String psnid;
	private String makeDate;
	private List<Map<String, String>> items;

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
