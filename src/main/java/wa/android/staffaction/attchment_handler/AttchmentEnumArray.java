/*
 * Names the two attachment file kinds and the add and subtract operations applied to the
 * attachment counter.
 */
package wa.android.staffaction.attchment_handler;

public class AttchmentEnumArray {
    public enum AttchmentType {
        JPG, M4A
    }

    public enum OperitorType {
        ATTCHMENT_TYPE_ADD, ATTCHMENT_TYPE_MINUS
    }
}
