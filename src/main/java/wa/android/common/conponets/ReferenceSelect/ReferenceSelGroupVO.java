/*
 * Declares a class with no fields or methods.
 */
package wa.android.common.conponets.ReferenceSelect;

public class ReferenceSelGroupVO {

}
