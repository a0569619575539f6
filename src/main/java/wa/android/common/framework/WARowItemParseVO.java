package wa.android.common.framework;

import java.util.ArrayList;

import nc.vo.wa.component.struct.WAGroup;

/**
 * Parsed detail-page data. The fields are public, so they can be written directly without the
 * setters.
 */
public class WARowItemParseVO {
	public ArrayList<WAGroup> waDetailGroupList = null;

	public String waContextStruct = null;

	public String waDetailTitle = null;// 刷新标题

	public String waDetailObjectId = null;// _objectid
	
	/**
	 * Defaults to false, so group names stay hidden unless this is set.
	 */
	public boolean waNeedShowGroupTitle = false;//是否需要在详情页面中显示分组的组名


	public WARowItemParseVO() {
		// The group list starts empty, not null, so it can be iterated on a fresh object.
		// waFGetGroup returns this same list, and adding to the result changes this object.
		waDetailGroupList = new ArrayList<WAGroup>();
	}

	public boolean isWaNeedShowGroupTitle() {
		return waNeedShowGroupTitle;
	}

	public void setWaNeedShowGroupTitle(boolean waNeedShowGroupTitle) {
		this.waNeedShowGroupTitle = waNeedShowGroupTitle;
	}

	/**
	 * @return the waDetailGroupList
	 */
	public ArrayList<WAGroup> waFGetGroup() {
		return waDetailGroupList;
	}

	/**
	 * @return the waContextStruct
	 */
	public String getWaContextStruct() {
		return waContextStruct;
	}

	/**
	 * @param waContextStruct
	 *            the waContextStruct to set
	 */
	public void setWaContextStruct(String waContextStruct) {
		this.waContextStruct = waContextStruct;
	}

	/**
	 * @return the waDetailTitle
	 */
	public String getWaDetailTitle() {
		return waDetailTitle;
	}

	/**
	 * @param waDetailTitle
	 *            the waDetailTitle to set
	 */
	public void setWaDetailTitle(String waDetailTitle) {
		this.waDetailTitle = waDetailTitle;
	}

	/**
	 * @return the waDetailObjectId
	 */
	public String getWaDetailObjectId() {
		return waDetailObjectId;
	}

	/**
	 * @param waDetailObjectId
	 *            the waDetailObjectId to set
	 */
	public void setWaDetailObjectId(String waDetailObjectId) {
		this.waDetailObjectId = waDetailObjectId;
	}

}
