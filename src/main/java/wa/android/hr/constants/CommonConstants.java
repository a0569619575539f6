/*
 * Shared keys, status codes and sizes; unlike ActionTypes, every field here is final with a
 * constant initializer, so the values are fixed at compile time and copied into the code that uses
 * them.
 */
package wa.android.hr.constants;

public class CommonConstants {
    /**
     * The value is spelled checkpiontlist, so anything stored or looked up under this key must use
     * exactly that spelling.
     */
    public static final String CHECK_POINT_LIST = "checkpiontlist";
    public static final int CHECK_POINT_TYPE_REG = 0;
    public static final int CHECK_POINT_TYPE_JOIN =1;
 	public static final String CHECK_POINT_TYPE_NEAR = "near";
    public static final String CHECK_POINT_TYPE_CURRENT = "current";

    public static final String  REFACTION_TYPE="refactiontype";
    public static final String  FORM="form";
    public static final String  SUCCESS="success";

    /**
     * Point codes are strings, not ints, so compare them with equals; they are also not
     * contiguous, jumping from 3 to 10, with -1 outside the run.
     */
    public static final String POINT_NO ="0";
    public static final String POINT_RED ="1";
    public static final String POINT_YELLOW ="2";
    public static final String POINT_GREEN ="3";
    public static final String POINT_WHITE ="10";
    public static final String POINT_DAY_OFF ="-1";

    //单据状态
    public static final String STATUS_LEAVE_SAVE = "0";
    public static final String STATUS_LEAVE_AUDITING = "1";
    public static final String STATUS_LEAVE_AGREE = "2";
    public static final String STATUS_LEAVE_DISAGREE = "-1";
    public static final String STATUS_LEAVE_ALL = "";

    public static final int PAGE_SIZE=25;
    public static final String VOUCHER_ID ="VoucherId";

}
