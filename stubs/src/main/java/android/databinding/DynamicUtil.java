// Stand-in for the data-binding runtime's DynamicUtil: helpers that generated bindings call on
// values of expressions.
package android.databinding;

public class DynamicUtil {
	/** A null Integer binds as 0. */
	public static int safeUnbox(Integer boxed) {
		return boxed == null ? 0 : boxed;
	}
}
