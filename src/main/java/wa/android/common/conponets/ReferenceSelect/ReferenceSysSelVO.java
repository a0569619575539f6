/*
 * One row of the reference selection list. It holds a string map of display fields, read by key in
 * the adapter, a UiViewVO for the dynamic line, and the row's check flag.
 */
package wa.android.common.conponets.ReferenceSelect;

import java.util.Map;

import nc.vo.wa.component.common.UiViewVO;

public class ReferenceSysSelVO{
	private Map<String, String> map;
	private UiViewVO uiViewVO;
	/**
	 * Public and read directly by the adapter. It starts unchecked.
	 */
	public boolean waiReferIsCheck=false;
	public ReferenceSysSelVO()
	{
	
	}
	public ReferenceSysSelVO(Map<String, String> map,UiViewVO uiViewVO)
	{
		this.map=map;
		this.uiViewVO=uiViewVO;
	}
	
	public Map<String, String> getMap() {
		return map;
	}
	public void setMap(Map<String, String> map) {
		this.map = map;
	}
	public UiViewVO getUiViewVO() {
		return uiViewVO;
	}
	public void setUiViewVO(UiViewVO uiViewVO) {
		this.uiViewVO = uiViewVO;
	}
	

}
