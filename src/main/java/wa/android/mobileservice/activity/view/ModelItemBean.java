/*
 * Holds one entry for the grid and list adapters: an id, a display name, an icon name, an integer
 * flag and a delete flag, and it is serializable so it can be passed whole.
 */
package wa.android.mobileservice.activity.view;

import java.io.Serializable;

public class ModelItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * String fields start as empty strings, so readers see "" rather than null unless null is
	 * passed in.
	 */
	public String objectId = "";

	public String objectName = "";
	public String objectImg = "";

	/**
	 * With the no-argument constructor, flag stays 0 and the delete flag false.
	 */
	private int flag = 0;
	private boolean isDeleteFlag = false;
	public ModelItemBean(){
		objectId = "";
		objectName = "";
		objectImg = "";
		this.setDeleteFlag(false);
	}
	
	public ModelItemBean(String objectId, String objectName, String objectImg,int flag, boolean isDeleteFlag){
		this.objectId = objectId;
		this.objectName = objectName;
		this.objectImg = objectImg;
		this.flag = flag;
		this.setDeleteFlag(isDeleteFlag);
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getObjectImg() {
		return objectImg;
	}

	public void setObjectImg(String objectImg) {
		this.objectImg = objectImg;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public boolean isDeleteFlag() {
		return isDeleteFlag;
	}

	public void setDeleteFlag(boolean isDeleteFlag) {
		this.isDeleteFlag = isDeleteFlag;
	}
}
