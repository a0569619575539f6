/*
 * Holds one shared string key and two integer flags.
 */
package wa.android.mobileservice.constants;

public class ContextFlags {

	public static String RETRIEVEV_DATA = "retrieve_date";

	public static final int RETRIEVE_SUBMIT = 1;// 补发送

    public static final int ACT_SCANCODE =0x101;//扫描的结果

}
