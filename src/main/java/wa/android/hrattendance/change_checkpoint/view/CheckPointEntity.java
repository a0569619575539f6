/*
 * Holds one checkpoint row's state for the list adapter: the DataItem it displays, a flag the row
 * button toggles, a range value and a kind string that the adapter compares with "near" and
 * "current". Access is through plain getters and setters with no checks.
 */
package wa.android.hrattendance.change_checkpoint.view;

import nc.vo.wa.component.common.DataItem;

public class CheckPointEntity {
	private DataItem dataItem;
	private boolean clickJoinFlag;//标记是否点击我要加入按钮
	/**
	 * Defaults to 0 and is only stored and returned in this class.
	 */
	private int rangeMyLocationPoint = 0;
	/**
	 * The no-arg constructor leaves this null, and the adapter then paints neither the join nor
	 * the leave state.
	 */
	private String nearOrCurrent = null;//标记是附近还是当前
	
	public CheckPointEntity() {
		super();
	}
	
	public CheckPointEntity(DataItem dataItem, boolean clickJoinFlag,
			int rangeMyLocationPoint, String nearOrCurrent) {
		super();
		this.dataItem = dataItem;
		this.clickJoinFlag = clickJoinFlag;
		this.rangeMyLocationPoint = rangeMyLocationPoint;
		this.nearOrCurrent = nearOrCurrent;
	}
	
	public boolean isClickJoinFlag() {
		return clickJoinFlag;
	}
	public void setClickJoinFlag(boolean clickJoinFlag) {
		this.clickJoinFlag = clickJoinFlag;
	}
	public int getRangeMyLocationPoint() {
		return rangeMyLocationPoint;
	}
	public void setRangeMyLocationPoint(int rangeMyLocationPoint) {
		this.rangeMyLocationPoint = rangeMyLocationPoint;
	}
	public DataItem getDataItem() {
		return dataItem;
	}
	public void setDataItem(DataItem dataItem) {
		this.dataItem = dataItem;
	}
	public String getNearOrCurrent() {
		return nearOrCurrent;
	}
	public void setNearOrCurrent(String nearOrCurrent) {
		this.nearOrCurrent = nearOrCurrent;
	}
	
}
