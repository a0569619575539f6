/*
 * Module-name constants and a loader that appends one expense module, with a Chinese title, to the
 * caller's list.
 */
package wa.android.expense.constants;

import java.util.List;

import wa.android.expense.common.Module;
import wa.android.expenses.ExpensesMoudule;
import wa.android.expenses.activity.ExpensesListActivity;

public class Modules {
	public static String MODULE_MESSAGE = "MODULE_MESSAGE";
	public static String MODULE_ORDERSANDPRODUCTS = "MODULE_ORDERSANDPRODUCTS";
	public static String MODULE_SALARY = "MODULE_SALARY";
	
	public static void loadModules(List<Module> l) {
    	Module m = null;
		// The expense module takes MODULE_ORDERSANDPRODUCTS as its name and ExpensesListActivity
		// as its main class.
		m = new ExpensesMoudule(MODULE_ORDERSANDPRODUCTS, ExpensesListActivity.class);
		m.setTitle("报销");
		l.add(m);
    }

}
