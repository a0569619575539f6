package wa.android.reportform.data;

import java.util.List;

/**
 * One order line of the order statistics: the inventory, customer and date it is listed by, and
 * the whole record (one value per column of the report's header).
 */
public class SOERGuideItem {
	private String invName;
	private String customerName;
	private String date;
	private List<String> bodyList;

	public SOERGuideItem(String invName, String customerName, String date) {
		this.invName = invName;
		this.customerName = customerName;
		this.date = date;
	}

	public String getInvName() {
		return invName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getDate() {
		return date;
	}

	public List<String> getBodyList() {
		return bodyList;
	}

	public void setBodyList(List<String> bodyList) {
		this.bodyList = bodyList;
	}
}
