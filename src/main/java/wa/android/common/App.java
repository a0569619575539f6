/*
 * Application class that inherits WABaseApp's startup and adds an empty static Log method.
 */
package wa.android.common;

public class App extends WABaseApp {
    private final static boolean IS_DEBUG = false;

    public static void Log(char level, Class<?> cls, String msg) {
    }
}
