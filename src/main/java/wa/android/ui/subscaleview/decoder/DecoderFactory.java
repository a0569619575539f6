/*
 * Generic factory contract whose make() builds a T and passes reflection failures on to the
 * caller.
 */
package wa.android.ui.subscaleview.decoder;

import java.lang.reflect.InvocationTargetException;

public interface DecoderFactory<T> {

    // creates an instance of T
    T make() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

}
