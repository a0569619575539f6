/*
 * Holds one selectable row: an id, the text shown and whether it is checked, starting empty and
 * unchecked.
 */
package wa.android.mobileservice.conponets.FreeTermReferenceSelect;

/**
 * 列表界面中 选择单个参照所对应的数据
 */

public class ReferenceSelListVO {
	public String 	waiReferId;			//标识
	public String 	waiReferValue;		//参照名称
	public boolean 	waiReferIsCheck;	//是否选中
	
	public ReferenceSelListVO(){
		this.waiReferId = "";
		this.waiReferValue = "";
		this.waiReferIsCheck = false;
	}
}
