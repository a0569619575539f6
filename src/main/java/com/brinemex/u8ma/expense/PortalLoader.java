/*
 * Opens the expense list screen for the module whose key is "Expense" and shows the no-new-module
 * dialog for any other module.
 */
package com.brinemex.u8ma.expense;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.brinemex.u8ma.component.ModuleLoader;
import com.brinemex.u8ma.entity.Module;

import wa.android.common.utils.WADialogUtils;
import wa.android.expenses.activity.ExpensesListActivity;

public class PortalLoader implements ModuleLoader {


    @Override
    public void load(Module m, FragmentActivity context) {

        // The match is case-sensitive, and a null key falls through to the dialog.
        if ("Expense".equals(m.getKey())) {
            context.startActivity(new Intent(context,
                    ExpensesListActivity.class));
        }else
        {
            WADialogUtils.showNoNewodule(context);
        }
    }
}
