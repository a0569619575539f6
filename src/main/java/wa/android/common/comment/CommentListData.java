/*
 * Holds one comment row as six strings, filled by CommentListActivity from each server item.
 */
package wa.android.common.comment;

public class CommentListData {
	/**
	 * These three are the fields the adapter puts on screen.
	 */
	private String userName;
	private String userTime;
	private String textContent;
	/**
	 * Compared with the signed-in user's person code to allow deletion.
	 */
	private String subScript;
	private String itemId;
	private String imageStr;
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

	public String getImageStr() {
		return imageStr;
	}
	public void setImageStr(String imageStr) {
		this.imageStr = imageStr;
	}
	
}
