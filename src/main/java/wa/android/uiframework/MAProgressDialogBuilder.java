package wa.android.uiframework;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

/**
 * ProgressDialogFragment 封装类
 * A fragment-based wrapper for ProgressDialog.
 */
public class MAProgressDialogBuilder extends ProgressDialogFragment {
    /**
     * IMPORTANT - Always Dismiss the dialog using the builder.dismiss();
     */
    public static MAProgressDialog build(FragmentActivity fragmentActivity){
        // Passes the activity's base context rather than the activity itself, along with its
        // support fragment manager.
        return new MAProgressDialog(fragmentActivity.getBaseContext(),fragmentActivity.getSupportFragmentManager());
    }
    /**
     * Makes the library's progress builder available through build(), which calls this protected
     * constructor.
     */
    public static class MAProgressDialog extends ProgressDialogBuilder {

        /**
         * Creates a new builder instance.
         *
         * @param context the context
         * @param fragmentManager fragment manager
         */
        protected MAProgressDialog(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager);
        }

    }
}
