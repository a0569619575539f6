package wa.android.expense.common;

/**
 * The expense module's name for the framework's App (its Log).
 */
public class App extends wa.android.common.App {
}
