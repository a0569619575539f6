/*
 * Carries the outcome of a reference selection. It holds the chosen id and value as single
 * strings, lists of chosen ids and values, the group and row of the cell that asked, a confirm
 * flag, and extension data. It implements Serializable so it can travel in a Bundle or Intent
 * extra. Its fields are public and are also reachable through getters and setters.
 */
package wa.android.common.conponets.ReferenceSelect;

import java.io.Serializable;
import java.util.ArrayList;

import nc.vo.wa.component.common.ExtendItemList;
import nc.vo.wa.component.common.ReferInfo;

public class ReferenceSelResultVO implements Serializable {

	private static final long serialVersionUID = 3715879765332412342L;
	public String waiSelItemIdStr = "";//返回选择信息的ID
	public String waiSelItemValueStr = "";//返回选择信息的VALUE
	public String cellCheckType = null;//通过回调判断cell类型
	public String filedName = null;//通过回调判断字段名字
	/**
	 * Both lists start empty, never null, on a new instance.
	 */
	public ArrayList<String> selectedId = new ArrayList<String>();
	public ArrayList<String> selectedValue = new ArrayList<String>();
	public ExtendItemList extendItemList;
	public ExtendItemList getExtendItemList() {
		return extendItemList;
	}
	public void setExtendItemList(ExtendItemList extendItemList) {
		this.extendItemList = extendItemList;
	}
	public String getFiledName() {
		return filedName;
	}
	public void setFiledName(String filedName) {
		this.filedName = filedName;
	}
	public String getCellCheckType() {
		return cellCheckType;
	}
	public void setCellCheckType(String cellCheckType) {
		this.cellCheckType = cellCheckType;
	}
	public int waiReferRowGroup = -1;//返回cell对应的Group行
	public int waiReferRowRow = -1;//返回cell对应的正在的行
	
	public boolean waiIsConfirm = false;
	
	public ReferInfo referInfo = null;// 返回数据的其他扩展类型
	
	/**
	 * Sets cellCheckType and filedName to empty strings, overriding their null initialisers, so
	 * getters on a new instance return "" rather than null. The two row numbers stay -1 until set.
	 */
	public ReferenceSelResultVO(){
		
		waiSelItemIdStr = "";
		waiSelItemValueStr = "";
		waiReferRowGroup = -1;
		waiReferRowRow = -1;
		waiIsConfirm = false;
		cellCheckType = "";
		filedName = "";
	}
	public String getWaiSelItemIdStr() {
		return waiSelItemIdStr;
	}
	public void setWaiSelItemIdStr(String waiSelItemIdStr) {
		this.waiSelItemIdStr = waiSelItemIdStr;
	}
	public String getWaiSelItemValueStr() {
		return waiSelItemValueStr;
	}
	public void setWaiSelItemValueStr(String waiSelItemValueStr) {
		this.waiSelItemValueStr = waiSelItemValueStr;
	}
	public int getWaiReferRowGroup() {
		return waiReferRowGroup;
	}
	public void setWaiReferRowGroup(int waiReferRowGroup) {
		this.waiReferRowGroup = waiReferRowGroup;
	}
	public int getWaiReferRowRow() {
		return waiReferRowRow;
	}
	public void setWaiReferRowRow(int waiReferRowRow) {
		this.waiReferRowRow = waiReferRowRow;
	}
	public boolean isWaiIsConfirm() {
		return waiIsConfirm;
	}
	public void setWaiIsConfirm(boolean waiIsConfirm) {
		this.waiIsConfirm = waiIsConfirm;
	}
	
	
		
}
