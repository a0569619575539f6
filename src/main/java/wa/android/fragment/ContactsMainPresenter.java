/*
 * Click callbacks for the main contacts screen, implemented by ContactsMainFragment.
 */
package wa.android.fragment;

import android.view.View;

public interface ContactsMainPresenter {
    void employee_click(View v);

    void client_click(View v);

    void supplier_click(View v);
}
