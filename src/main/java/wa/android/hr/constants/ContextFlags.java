/*
 * Two shared flags: a final int code and a reassignable string key.
 */
package wa.android.hr.constants;

public class ContextFlags {
    public static final int RETRIEVE_SUBMIT = 1;
    public static String RETRIEVEV_DATA ="retrieve_date";
}
