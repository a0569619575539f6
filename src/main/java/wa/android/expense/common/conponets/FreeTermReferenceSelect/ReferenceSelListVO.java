/*
 * Holds one selectable row's id, display value and check state, defaulting to empty strings and
 * unchecked.
 */
package wa.android.expense.common.conponets.FreeTermReferenceSelect;

public class ReferenceSelListVO {

	public ReferenceSelListVO(){
		waiReferId = "";
		waiReferValue = "";
		waiReferIsCheck = false;
	}
	
	public String waiReferId;
	public String waiReferValue;
	public boolean waiReferIsCheck;
}
