/*
 * Holds two int codes, 0x20 and 0x30, for distinct result cases.
 */
package wa.android.crm.constants;

public class CommonResultCode {

	public static final int ADD_MODELITEM             = 0x20;        //选择新建项
	public static final int SET_MANAGER               = 0x30;        //设置管理人员
}
