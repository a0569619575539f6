/*
 * Holds the fields of one comment row as a mutable bean, where each getter returns what its setter
 * last stored and every field is null until set. CommentListViewAdapter reads the user name, time
 * and text content from it when it binds a row.
 */
package wa.android.staffaction.adapter;

public class CommentListData {
	private String userName;
	private String userTime;
	private String textContent;
	private String subScript;
	private String itemId;
	private String imageStr;
	
	public String getImageStr() {
		return imageStr;
	}
	public void setImageStr(String imageStr) {
		this.imageStr = imageStr;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserTime() {
		return userTime;
	}
	public void setUserTime(String userTime) {
		this.userTime = userTime;
	}
	public String getTextContent() {
		return textContent;
	}
	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}
	public String getSubScript() {
		return subScript;
	}
	public void setSubScript(String subScript) {
		this.subScript = subScript;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	
	
}
