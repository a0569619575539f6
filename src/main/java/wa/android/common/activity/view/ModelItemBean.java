/*
 * Serializable record for one module entry: an id, a display name, an image name, an int flag and
 * a delete flag. GridViewAdapter reads flag to decide how to turn the image name into a drawable,
 * and ModelListAdapter reads the delete flag to pick the checkbox image.
 */
package wa.android.common.activity.view;

import java.io.Serializable;

public class ModelItemBean implements Serializable {
    public String objectId;
    public String objectName;
    public String objectImg;
    /**
     * A value of 1 makes GridViewAdapter use objectImg as the drawable name unchanged.
     */
    private int flag = 0;
    private boolean isDeleteFlag = false;
    /**
     * Fixed at 1 so that serialized forms stay readable for as long as this value is kept.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Strings start empty rather than null; GridViewAdapter treats an empty objectImg as an item
     * with no icon.
     */
    public ModelItemBean() {

        objectId = "";
        objectName = "";
        objectImg = "";
        setDeleteFlag(false);

    }

    public ModelItemBean(String objectId, String objectName, String objectImg,
            int flag,boolean isDelete) {

        this.objectId = objectId;
        this.objectName = objectName;
        this.objectImg = objectImg;
        this.flag = flag;
        this.setDeleteFlag(isDelete);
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
