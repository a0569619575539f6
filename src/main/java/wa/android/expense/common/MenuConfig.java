/*
 * Maps the three menu entries to their labels and screens: position 0 is the expense list, 1 the
 * audit list and 2 the attention list. Both methods must keep the same order, so that a tapped
 * position opens the screen whose label it shows.
 */
package wa.android.expense.common;

import android.content.Context;

import com.brinemex.u8.expense.R;

import wa.android.expense.common.audit.activity.AuditActivity;
import wa.android.expenses.activity.ExpensesListActivity;
import wa.android.expenses.activity.MyExpenseAttentionActivity;

public class MenuConfig {
	
	public static String[] getMenuString(Context context){
		String myAttention = context.getResources().getString(R.string.menu_myattention);
		String audit = context.getResources().getString(R.string.menu_auditlist);
		String billSingle = context.getResources().getString(R.string.menu_costexpenselist);
		// This array order sets the menu positions, not the order in which the strings are read
		// above.
		return new String[]{billSingle,audit,myAttention};
	}
	
	/**
	 * A position outside 0 to 2 falls to the default branch and opens the expense list instead of
	 * throwing.
	 */
	public static Class<?>getMenuClass(int position){
		Class<?> returnClass = ExpensesListActivity.class;
		Class<?>[] menuClass = new Class<?>[]{ExpensesListActivity.class,AuditActivity.class,MyExpenseAttentionActivity.class};
		switch(position){
		case 0:
			returnClass = menuClass[0];
			break;
		case 1:
			returnClass = menuClass[1];
			break;
		case 2:
			returnClass = menuClass[2];
			break;
		default:
			break;
		
		}
		return returnClass;
	}
}
