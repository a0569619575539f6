/*
 * Holds one reference option: its id, its shown text and whether it is checked, starting empty and
 * unchecked.
 */
package wa.android.common.conponets.FreeTermReferenceSelect;

public class ReferenceSelListVO {
	public String waiReferId = "";
	public String waiReferValue = "";
	public boolean waiReferIsCheck = false;
	public ReferenceSelListVO(){
		this.waiReferId = "";
		this.waiReferValue = "";
		this.waiReferIsCheck = false;
	}
}
