/*
 * A TextView that acts as a two-state checkbox by swapping its background drawable: the checked
 * drawable for true and the forbidden one for false.
 */
package wa.android.mobileservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import galnovex.u8.ma.mobileservice.R;

public class CommonCheckBox extends TextView {
    private static final int RES_YES = R.drawable.commonkit_checkbox_checked_normal;
    private static final int RES_NO = R.drawable.commonkit_checkbox_checked_forbidden;

    private boolean checked = false;

    public CommonCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applies the initial false state so the unchecked background shows as soon as the view is
        // created.
        setChecked(checked);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setBackgroundResource(checked ? RES_YES : RES_NO);
    }

    public boolean isChecked() {
        return checked;
    }

}
