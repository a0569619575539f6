/*
 * Declares an empty type with no fields or methods.
 */
package nc.vo.wa.component.struct;

public class StyleVO {

}
