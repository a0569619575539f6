/*
 * Component identifier strings kept as final constants; most fields repeat their value as their
 * name, while NEVOUCHER and WA_CREATEEDIT_WACRMREF hold differently spelled values.
 */
package wa.android.expense.constants;

public class ComponentIds {

	public static final String WA00012 = "WA00012";
	public static final String WA00013 = "WA00013";

	public static final String WA00001 = "WA00001";
	public static final String WA00002 = "WA00002";
	public static final String WA00015 = "WA00015";

	public static final String WA00000 = "WA00000";
	public static final String WA00004 = "WA00004";
	public static final String NEVOUCHER = "WANEVOUCH";

	public static final String WA_CREATEEDIT_WACRMREF = "WACRMREF";
}
